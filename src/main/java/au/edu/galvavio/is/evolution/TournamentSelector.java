/*
 * Chooses indices by tournament: initSelection keeps its own copy of the fitnesses, and each
 * nextSelection draws size random indices with replacement and keeps the one with the highest
 * fitness.
 */
package au.edu.galvavio.is.evolution;

import java.util.Random;

/**
 * Class for the tournament method of selection.
 * Select N individuals at random and select the best.
 *
 */
public class TournamentSelector implements Selector
{
	public TournamentSelector(Random random, int tournamentSize)
	{
		this.random = random;
		size = tournamentSize;
	}
	
	
	public void initSelection(double[] fitnesses)
	{
		if (this.fitnesses == null || this.fitnesses.length != fitnesses.length)
		{
			this.fitnesses = new double[fitnesses.length];
		}
		
		System.arraycopy(fitnesses, 0, this.fitnesses, 0, fitnesses.length);
	}


	public int nextSelection()
	{
		int selection = random.nextInt(fitnesses.length);
		// The first draw counts as one entrant, so a size of 1 or less gives uniform random picks,
		// and ties keep the earlier entrant.
		for (int i = 1; i < size; i++)
		{
			int newSelection = random.nextInt(fitnesses.length);
			if (fitnesses[newSelection] > fitnesses[selection])
			{
				selection = newSelection;
			}
		}
		return selection;
	}
	

	////// DATA //////
	
	private Random random;
	private double[] fitnesses;
	private int size;
}
