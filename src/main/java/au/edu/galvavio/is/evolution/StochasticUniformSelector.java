/*
 * Selects indices in proportion to fitness using evenly spaced pointers: initSelection must run
 * first, building cumulative fitness sums and one random starting pointer that nextSelection then
 * walks.
 */
package au.edu.galvavio.is.evolution;

import java.util.Random;

/**
 * Class for stochastic uniform selection: evenly spaced pointers from a single random start.
 *
 */
public class StochasticUniformSelector implements Selector
{
	public StochasticUniformSelector(Random random)
	{
		this.random = random;
	}
	
	
	public void initSelection(double[] fitnesses)
	{
		if (cumulativeFitnesses == null || fitnesses.length != cumulativeFitnesses.length)
		{
			cumulativeFitnesses = new double[fitnesses.length];
		}
		
		cumulativeFitnesses[0] = fitnesses[0];
		total = cumulativeFitnesses[0];
		for (int i = 1; i < fitnesses.length; i++)
		{
			cumulativeFitnesses[i] = total + fitnesses[i];
			total = cumulativeFitnesses[i];
		}
		
		r = total * random.nextDouble();
	}


	public int nextSelection()
	{
		int current;
		for (current = 0; cumulativeFitnesses[current] < r; current++);
		
		// The step is the total divided by the population size; e.g. cumulative sums 1,4 give a
		// step of 2, so a start of 0.5 picks index 0, then 2.5 picks index 1.
		r += total / cumulativeFitnesses.length;
		if (r > total) r -= total;

		return current;
	}


	////// DATA //////
	
	private double[] cumulativeFitnesses;
	private double total;
	private double r;
	private Random random;
}
