package au.edu.galvavio.is.evolution;

import java.util.Random;

/**
 * Make a generational genetic algorithm from an Evolvable.
 */
public class GeneticAlgorithm extends EvolutionaryAlgorithm
{
	/**
	 * Construct a GeneticAlgorithm to generate Evolvables of the given class
	 * with the given constructor parameters, population size, random number
	 * generator, mutation probability, crossover probability, and a range of
	 * termination criteria.
	 * 
	 * @param evolvable
	 *            The class of the Evolvable to be operated on.
	 * @param constructorParams
	 *            The parameters for calling the Evolvable's constructor.
	 * @param popSize
	 *            The population size.
	 * @param random
	 *            Random number generation.
	 * @param mutationProbability
	 *            mutationProbability.
	 * @param crossoverProbability
	 *            whether to employ crossover: \crossoverProbability= 0.0
	 *            disables crossover.
	 * @param evaluator
	 *            Class used to assign a fitness value to an Evolvable.
	 * @param terminator
	 *            The class to be invoked to determine whether a termination
	 *            criterion has been reached.
	 * @param selector
	 *            The selection algorithm (e.g. tournament, roulette, random)
	 *            used to select Evolvables for crossover and mutation.
	 * @param elitist
	 *            Whether the next generation should immediately inherit the
	 *            first Evolvable of the previous generation unchanged.
	 * @exception EvolutionException
	 *                if the Evolvable cannot be constructed for whatever
	 *                reason.
	 */
	public GeneticAlgorithm( Class evolvable, Object[] constructorParams,
			int popSize, Random random, double mutationProbability,
			double crossoverProbability, Evaluator evaluator,
			Terminator terminator, Selector selector, boolean elitist)
			throws EvolutionException
	{
		super( evolvable, constructorParams, popSize, random,
				mutationProbability, crossoverProbability, evaluator,
				terminator);
		// Without a scaler, scaledFitnesses keeps its field initialiser, which runs after super
		// returns. It is the same array as fitnesses, so selection uses the raw fitnesses.
		scaler = null;
		this.selector = selector;
		this.elitist = elitist;
	}

	/**
	 * Construct a GeneticAlgorithm to generate Evolvables of the given class
	 * with the given constructor parameters, population size, random number
	 * generator, mutation probability, crossover probability, and a range of
	 * termination criteria.
	 * 
	 * @param evolvable
	 *            The class of the Evolvable to be operated on.
	 * @param constructorParams
	 *            The parameters for calling the Evolvable's constructor.
	 * @param popSize
	 *            The population size.
	 * @param random
	 *            Random number generation.
	 * @param mutationProbability
	 *            mutationProbability.
	 * @param crossoverProbability
	 *            whether to employ crossover: \crossoverProbability= 0.0
	 *            disables crossover.
	 * @param evaluator
	 *            Class used to assign a fitness value to an Evolvable.
	 * @param scaler
	 *            Class used for scaling the fitness for better Evolvable
	 *            selection diversity.
	 * @param terminator
	 *            The class to be invoked to determine whether a termination
	 *            criterion has been reached.
	 * @param selector
	 *            The selection algorithm (e.g. tournament, roulette, random)
	 *            used to select Evolvables for crossover and mutation.
	 * @param elitist
	 *            Whether the next generation should immediately inherit the
	 *            first Evolvable of the previous generation unchanged.
	 * @exception EvolutionException
	 *                if the Evolvable cannot be constructed for whatever
	 *                reason.
	 */
	public GeneticAlgorithm( Class evolvable, Object[] constructorParams,
			int popSize, Random random, double mutationProbability,
			double crossoverProbability, Evaluator evaluator,
			FitnessScaler scaler, Terminator terminator, Selector selector,
			boolean elitist) throws EvolutionException
	{
		this( evolvable, constructorParams, popSize, random,
				mutationProbability, crossoverProbability, evaluator,
				terminator, selector, elitist);
		this.scaler = scaler;
		// A separate array is needed once a scaler is set. It must be made after this(...),
		// because fitnesses is only allocated by the superclass constructor.
		scaledFitnesses = new double[ fitnesses.length];
	}

	/** 
	 * Calculate a new generation of Evolvables with fitness-weighted selection.
	 */
	@Override
	void evolve() throws EvolutionException
	{
		// Scaling runs every generation, because the fitnesses change between generations.
		if (scaler != null)
			scaler.scale( fitnesses, scaledFitnesses);

		// Prepare the selection algorithm for next round
		// (e.g. tournament or roulette) &emdash; they may pick the same
		// Evolvable many times.
		selector.initSelection( scaledFitnesses);

		int i = 0;
		int current1, current2;

		// Elitism: carry the first Evolvable over unchanged.
		if (elitist)
		{
			// Elitism keeps index 0 of the current population, whatever sits there.
			next[ 0].copy( population[ 0]);
			next[ 0].develop();
			i++;
		}

		// Fill the next generation in pairs.
		while (i < population.length - 1)
		{
			// Choose as many selections per generation as there are genomes.
			// One genome may be selected with many others.
			current1 = selector.nextSelection();
			// Selections may repeat, so both parents can be the same individual.
			current2 = selector.nextSelection();

			// Copy two existing Evolvables to two new ones.
			next[ i].copy( population[ current1]);
			// Work is done on copies in next, so population stays unchanged while the generation
			// is built.
			next[ i + 1].copy( population[ current2]);

			// Possibly cross them over &emdash; could be with itself.
			if (random.nextDouble() < crossoverProbability)
				next[ i].crossover( next[ i + 1]);

			// Possibly mutate them &emdash; including as a result of crossover
			// with itself.
			next[ i].mutate( mutationProbability);
			// develop runs only after all operators for this individual are done.
			next[ i].develop();
			next[ i + 1].mutate( mutationProbability);
			next[ i + 1].develop();

			// Move on.
			i += 2;
		}
		// If there is a hanging Evolvable, mutate it.
		if (i == population.length - 1)
		{
			// One slot is left over when the count of slots to fill is odd. For example, 10
			// individuals with elitism fill slot 0, then pairs 1 to 8, then slot 9 here; without
			// elitism the pairs fill 0 to 9 and nothing is left over.
			current1 = selector.nextSelection();
			next[ i].copy( population[ current1]);
			next[ i].mutate( mutationProbability);
			next[ i].develop();
		}
		// Swap 'next' and 'current' references.
		Evolvable[] swap = population;
		// The arrays are swapped, not copied; next now holds the old generation, which the next
		// call overwrites.
		population = next;
		next = swap;
	}

	/** The method used to construct the scaled fitness array. */
	private FitnessScaler scaler;

	/**
	 * The scaled fitness array to be used for selection if a scaler is
	 * available.
	 */
	private double[] scaledFitnesses = fitnesses;

	/**
	 * Classes that will be used to select individuals from the current
	 * population.
	 */
	private Selector selector;

	/**
	 * Whether the first Evolvable in each generation will be copied unchanged
	 * to the top of the next.
	 */
	private boolean elitist;
}
