package au.edu.galvavio.is.evolution;

/**
 * Terminate evolution after a fixed number of generations.
 */
public class GenerationsTerminator implements Terminator
{
	/** The maximum allowable number of generations in a single evolution. */
	private int maxGenerations;

	/**
	 * Construct a GenerationsTerminator with specified number of maximum
	 * generations per evolution.
	 * 
	 * @param maxGenerations
	 *            The number of generations.
	 */
	public GenerationsTerminator( int maxGenerations)
	{
		// A value of zero or less makes terminate return true at the first check.
		this.maxGenerations = maxGenerations;
	}

	/**
	 * Determine whether evolution should stop.
	 * 
	 * @param population
	 *            The current set of Evolvables.
	 * @param bestFitness
	 *            The best fitness observed so far. Not used by this class.
	 * @param generations
	 *            The number of evolutionary generations so far elapsed.
	 * @return true If the evolution should stop, false otherwise.
	 */
	public boolean terminate( Evolvable[] population, double bestFitness,
			int generations)
	{
		// Uses >=, so evolution stops as soon as the count reaches maxGenerations.
		return generations >= maxGenerations;
	}
}
