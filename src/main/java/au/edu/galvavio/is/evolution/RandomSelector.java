package au.edu.galvavio.is.evolution;

import java.util.Random;

/**
 * Class for random selection.
 *
 */
public class RandomSelector implements Selector
{
	/**
	 * Constructor
	 *
	 * @param random	The random number generator
	 */
	public RandomSelector(Random random)
	{
		this.random = random;
	}
	
	
	/**
	 * Sets up for a new round of selection,
	 * and gets everything clear and waiting for new selections.
	 * The parameter here is the array of all fit/comparison values of the last population.
	 */
	public void initSelection(double[] fitnesses)
	{
		size = fitnesses.length;
	}
	
	
	/**
	 * Provides the population index of the next individual to be selected.
	 *
	 * @return individual selection index
	 */
	public int nextSelection()
	{
		// Fitness values are ignored. Throws IllegalArgumentException if initSelection was never
		// called or got an empty array.
		return random.nextInt(size);
	}


	///////// DATA //////
	
	private Random random;
	private int size;
}
