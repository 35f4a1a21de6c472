package au.edu.galvavio.is.evolution;

import java.util.Random;

/**
 * Class for roulette wheel selection.
 *
 */
public class RouletteWheelSelector implements Selector
{
	/**
	 * Constructor
	 *
	 * @param random	The random number generator
	 */
	public RouletteWheelSelector(Random random)
	{
		this.random = random;
	}


	/**
	 * Sets up for a new round of selection,
	 * and gets everything clear and waiting for new selections.
	 * The parameter here is the array of all fitness/comparison values of the last population.
	 */
	public void initSelection(double[] fitnesses)
	{
		// The array is reused while the population size stays the same. At least one fitness is
		// required.
		if (cumulativeFitnesses == null || fitnesses.length != cumulativeFitnesses.length)
		{
			cumulativeFitnesses = new double[fitnesses.length];
		}
		
		// Running totals: fitnesses {1, 3, 2} give {1, 4, 6} with total 6.
		cumulativeFitnesses[0] = fitnesses[0];
		total = cumulativeFitnesses[0];
		for (int i = 1; i < fitnesses.length; i++)
		{
			cumulativeFitnesses[i] = total + fitnesses[i];
			total = cumulativeFitnesses[i];
		}
	}


	/**
	 * Provides the population index of the next individual to be selected.
	 *
	 * @return individual selection index
	 */
	public int nextSelection()
	{
		double r = total * random.nextDouble();
		int current;
		// Picks the first index whose running total reaches r. With {1, 4, 6}, r = 3.5 selects
		// index 1. Since r < total, the scan stops within the array.
		for (current = 0; cumulativeFitnesses[current] < r; current++);
		return current;
	}


	//////// DATA ///////
	
	private double[] cumulativeFitnesses;
	private double total;
	private Random random;
}
