package au.edu.galvavio.is.evolution;

import java.util.Random;

/**
 * Abstract class for the representation of individuals in evolutionary computation search spaces which involve permutations.
 * The crossover and mutation operations are adapted here to work with permutation problems.
 */
public abstract class PermutationEvolvable extends Evolvable
{
	/**
	 * Constructor sets up a random permutation.
	 */
	public PermutationEvolvable(Random random, int chromosomeLength)
	{
		// Fills the chromosome with 0..n-1, then shuffles it, so every individual starts as a
		// permutation of those values.
		this.random = random;
		chromosome = new int[chromosomeLength];
		
		for (int i = 0; i < chromosome.length; i++)
		{
			chromosome[i] = i;
		}

		// Fisher-Yates: each pass swaps the last unfixed slot with a slot at or before it, so every
		// permutation is equally likely. Lengths 0 and 1 skip the loop.
		for (int i = 0; i < chromosome.length-1; i++)
		{
			int index = random.nextInt(chromosome.length - i);
			int swap = chromosome[index];
			chromosome[index] = chromosome[chromosome.length - 1 - i];
			chromosome[chromosome.length - i - 1] = swap;
		}
	}

	/**
	 * Sets up a new random permutation.
	 */
	public void randomise()
	{
		chromosome = new int[chromosome.length];
		for (int i = 0; i < chromosome.length; i++)
		{
			chromosome[i] = i;
		}

		// Same shuffle as the constructor. The stored Random is reused, so this does not reset the
		// sequence.
		for (int i = 0; i < chromosome.length-1; i++)
		{
			int index = random.nextInt(chromosome.length - i);
			int swap = chromosome[index];
			chromosome[index] = chromosome[chromosome.length - 1 - i];
			chromosome[chromosome.length - i - 1] = swap;
		}
	}


	/**
	 * Copies a parent into this individual.
	 *
	 * @param parent individual to be copied in
	 */
	public void copy(Evolvable parent)
	{
		PermutationEvolvable permParent = (PermutationEvolvable)parent;
		// Assumes the parent has the same chromosome length. The parent's values are copied into
		// this array, not shared.
		System.arraycopy(permParent.chromosome, 0, chromosome, 0, chromosome.length);
	}


	/**
	 * Mutates the individual, by an inversion of part of the chromosome, according to the specified probability.
	 * 
	 * @param prob the probability of mutation
	 */
	public void mutate(double prob)
	{
		if (random.nextDouble() < prob)
		{
			// inversion
			int point1 = random.nextInt(chromosome.length);
			int point2 = random.nextInt(chromosome.length);
			if (point2 < point1)
			{
				int swap = point1;
				point1 = point2;
				point2 = swap;
			}
			// Reverses the closed range point1..point2 by swapping mirrored pairs. For 2..5 the
			// pairs are (2,5) and (3,4). For 2..6 the middle swaps 4 with itself. Equal points
			// change nothing.
			for (int i = point1; i <= point1 + (point2-point1)/2; i++)
			{
				int swap = chromosome[i];
				chromosome[i] = chromosome[point1 + point2 - i];
				chromosome[point1 + point2 - i] = swap;
			}
		}
	}
	
	
	private int prevIndex(int index)
	{
		return (index > 0) ? index-1 : chromosome.length-1;
	}
	
	
	private int nextIndex(int index)
	{
		return (index < chromosome.length-1) ? index+1 : 0;
	}


	/**
	 * Crossover with another individual.
	 * 
	 * @param mate  other parent of offspring produced
	 */
	public void crossover(Evolvable mate)
	{
		PermutationEvolvable permMate = (PermutationEvolvable)mate;
		
		// section crossover
		int point1 = random.nextInt(chromosome.length);
		int point2 = random.nextInt(chromosome.length);
		if (point2 < point1)
		{
			int swap = point1;
			point1 = point2;
			point2 = swap;
		}
		// The section includes point2. Both this individual and the mate are changed.
		for (int i = point1; i <= point2; i++)
		{
			// Both values are read before either switchOver runs, because switchOver rewrites
			// these positions.
			int val1 = chromosome[i];
			int val2 = permMate.chromosome[i];
			// Exchanging val1 and val2 throughout each chromosome gives this[i]=val2 and
			// mate[i]=val1, while both stay permutations. If val1 equals val2, nothing changes.
			switchOver(val1, val2);
			permMate.switchOver(val1, val2);
		}
	}


	// Swaps the positions of two values in the permutation, using -1 as a temporary marker.
	private void switchOver(int val1, int val2)
	{
		// The -1 marker only works because permutation values are never negative.
		for (int i = 0; i < chromosome.length; i++)
		{
			if (chromosome[i] == val1)
				chromosome[i] = -1;
		}
		for (int i = 0; i < chromosome.length; i++)
		{
			if (chromosome[i] == val2)
				chromosome[i] = val1;
		}
		for (int i = 0; i < chromosome.length; i++)
		{
			if (chromosome[i] == -1)
				chromosome[i] = val2;
		}
	}

	/**
	 * Creates a string representation of the individual.
	 *
	 * @return the individual's string representation
	 */
	public String toString()
	{
		String result = "";
		for (int i = 0; i < chromosome.length; i++)
		{
			result += chromosome[i];
			if (i < chromosome.length-1)
				result += ", ";
		}

		return result;
	}
	
	
	protected Random random;
	protected int[] chromosome;
}
