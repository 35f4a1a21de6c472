package au.edu.galvavio.is.evolution;

import java.util.Random;

/**
 * Make a generational genetic programming algorithm from an Evolvable.
 *  Similar to the generational genetic algorithm, but with crossovers and
 *  mutations handled a bit differently: each new individual is produced by
 *  either crossover, mutation or plain reproduction.
 *  Currently implemented using the expression-tree class.
 */
public class GeneticProgrammingAlgorithm extends EvolutionaryAlgorithm
{
	/**
	 * Construct a GeneticProgrammingAlgorithm to generate Evolvables with the given
	 * population size, random number generator, mutation probability,
	 * crossover probability, and a range of termination criteria.
	 * 
	 * @param random
	 *            Random number generation.
	 * @param maxSize
	 *            The maximum size of the Evolvables (expression
	 *            trees) to construct.
	 * @param functions
	 *            The set of functions and terminals available to implement
	 *            the evolvable (expression trees).
	 * @param returnType
	 *            The top-level Evolvable (entire expression tree) return
	 *            type (e.g. Integer).
	 * @param popSize
	 *            The population size.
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
	 * @exception EvolutionException
	 *                if the EvolvableExpressionTrees cannot be constructed for whatever
	 *                reason.
	 */
	public GeneticProgrammingAlgorithm( Random random, int maxSize, PrimitiveFunction[] functions,
			Class returnType, int popSize, double mutationProbability,
			double crossoverProbability, Evaluator evaluator,
			Terminator terminator, Selector selector)
			throws EvolutionException
	{
		// These four values, in this order, are the constructor arguments for each
		// EvolvableExpressionTree the superclass creates.
		super( EvolvableExpressionTree.class, new Object[] { random, functions, returnType, new Integer( maxSize)},
				popSize, random, mutationProbability, crossoverProbability,
				evaluator, terminator);
		this.selector = selector;
	}

	/** Calculate a new generation of Evolvables with fitness-weighted selection. */
	@Override
	public void evolve() throws EvolutionException
	{
		// Prepare the selection algorithm for next round (e.g. tournament or roulette).
		selector.initSelection( fitnesses);

		// Carry the first Evolvable over unchanged.
		next[0].copy( population[ 0]);
		// Index 0 is always carried over here; there is no elitism switch.
		next[0].develop();
		int i = 1;
		// The bound keeps room for the i + 1 that crossover writes. The loop ends with i at
		// length, or at length-1 for the hanging case below.
		while( i < population.length - 1)
		{
			// Choose a configuration based on probabilities.
			// The sum crossoverProbability + mutationProbability
			//  is assumed < 1.
			double rand = random.nextDouble();
			// rand falls into bands: [0, c) is crossover, [c, c+m) is mutation, and the rest is
			// reproduction. With c 0.7 and m 0.2, 10% of draws reproduce; if c+m is 1 or more,
			// reproduction never happens.
			if( rand < crossoverProbability)
			{
				// Choose as many selections per generation as there are genomes.
				// One genome may be selected with many others.
				int current1 = selector.nextSelection();
				int current2 = selector.nextSelection();
	
				// Copy two existing Evolvables to two new ones.
				next[ i].copy( population[ current1]);
				next[ i + 1].copy( population[ current2]);
	
				// Cross them over.
				next[ i].crossover( next[ i + 1]);
	
				// Move on.
				next[ i].develop();
				next[ i + 1].develop();
				i += 2;
			}
			else if( rand < mutationProbability + crossoverProbability)
			{
				// Mutation: copy one selected Evolvable and always mutate it.
				int current = selector.nextSelection();
				next[ i].copy( population[ current]);
				// mutationProbability already decided that this branch runs, so the copy is
				// mutated at rate 1.0.
				next[ i].mutate( 1.0);
				next[ i].develop();
				i++;
			}
			else
			{
				// Reproduction: copy one selected Evolvable unchanged.
				int current = selector.nextSelection();
				next[ i].copy( population[ current]);
				next[ i].develop();
				i++;
			}
		}
		// If there is a hanging Evolvable, possibly mutate it.
		if( i == population.length - 1)
		{
			int current = selector.nextSelection();
			next[ i].copy( population[ current]);
			// The last slot uses mutationProbability alone, not the banded choice above.
			if( random.nextDouble() < mutationProbability)
				next[ i].mutate( 1.0);
			next[ i].develop();
		}
		// Swap the current and next populations.
		Evolvable[] swap = population;
		// The arrays are swapped, so the old generation becomes the buffer for the next call.
		population = next;
		next = swap;
	}

	/** Classes that will be used to select individuals from the current population. */
	private Selector selector;
}
