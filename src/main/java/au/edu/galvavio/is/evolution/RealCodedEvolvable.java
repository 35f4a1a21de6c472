package au.edu.galvavio.is.evolution;

import java.util.Random;

/**
 * Abstract class for the real-coded representation of individuals in evolutionary computation search spaces.
 * Crossovers are provided for either one-point or two-point (section), while mutation
 * is provided using a Gaussian distribution.
 */
public abstract class RealCodedEvolvable extends Evolvable
{
	/**
	 * Constructor sets up the random vector.
	 *
	 * @param mutationRate	scaling factor for mutation
	 * @param crossoverType type of crossover: 0 for one-point, anything else for section crossover
	 */
	public RealCodedEvolvable(Random random, int chromosomeLength, double mutationRate, int crossoverType)
	{
		this.random = random;
		gaussian = new GaussianRandom(random);
		this.mutationRate = mutationRate;
		this.crossoverType = crossoverType;
		chromosome = new double[chromosomeLength];
		
		for (int i = 0; i < chromosomeLength; i++)
		{
			// Initial genes lie in [-1, 1).
			chromosome[i] = 2.0 * (random.nextDouble() - 0.5);
		}
	}

	
	/**
	 * Sets up a new random vector.
	 */
	public void randomise()
	{
		chromosome = new double[chromosome.length];
		for (int i = 0; i < chromosome.length; i++)
		{
			chromosome[i] = 2.0 * (random.nextDouble() - 0.5);
		}
	}

	
	/**
	 * Copies a parent into this individual.
	 *
	 * @param parent individual to be copied in
	 */
	public void copy(Evolvable parent)
	{
		RealCodedEvolvable realParent = (RealCodedEvolvable)parent;
		// Assumes the parent has the same chromosome length. Values are copied, not shared.
		System.arraycopy(realParent.chromosome, 0, chromosome, 0, chromosome.length);
	}
	
	
	/**
	 * Mutates the individual, by perturbing each value in the chromosome according to a Gaussian distribution,
	 * where the perturbation is scaled by the mutation rate.
	 * 
	 * @param prob the probability of mutation
	 */
	public void mutate(double prob)
	{
		for (int i = 0; i < chromosome.length; i++)
		{
			// Each gene is tested for mutation separately, so prob acts per gene and not per
			// individual.
			if (random.nextDouble() < prob)
			{
				// Scales the GaussianRandom draw, centred on zero, by 2 * mutationRate.
				chromosome[i] += 2.0 * mutationRate * gaussian.nextDouble();
			}
		}
	}
	
	
	/**
	 * Crossover with another individual.
	 *
	 * @param mate  other parent of offspring produced
	 */
	public void crossover(Evolvable mate)
	{
		RealCodedEvolvable realMate = (RealCodedEvolvable)mate;
		
		// Both branches modify the mate as well as this individual.
		if (crossoverType == EvolutionaryAlgorithm.ONEPOINT)
		{
			// one point crossover
			int point = random.nextInt(chromosome.length);
			// Genes below point are swapped. A point of 0 swaps nothing.
			for (int i = 0; i < point; i++)
			{
				double swap = chromosome[i];
				chromosome[i] = realMate.chromosome[i];
				realMate.chromosome[i] = swap;
			}
		}
		else
		{
			// section crossover
			int point1 = random.nextInt(chromosome.length);
			int point2 = random.nextInt(chromosome.length);
			if (point2 < point1)
			{
				int swap = point1;
				point1 = point2;
				point2 = swap;
			}
			// This section is half-open, point1 to point2 - 1, unlike the inclusive section in
			// PermutationEvolvable. Equal points swap nothing.
			for (int i = point1; i < point2; i++)
			{
				double swap = chromosome[i];
				chromosome[i] = realMate.chromosome[i];
				realMate.chromosome[i] = swap;
			}
		}
	}

	
	protected Random random;
	protected GaussianRandom gaussian;
	protected double[] chromosome;
	protected double mutationRate;
	protected int crossoverType;
}
