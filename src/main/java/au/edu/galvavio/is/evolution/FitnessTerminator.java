package au.edu.galvavio.is.evolution;

/**
 * Termination based upon the value of the best evolvable fitness found.
 */
public class FitnessTerminator implements Terminator
{
	/** The fitness that, if reached, will terminate an evolution. */
	private double targetFitness;

	/**
	 * Constructor: terminate when the best evolvable has a fitness at least
	 * equal to 'fitness'.
	 * 
	 * @param fitness
	 *            The desired target fitness.
	 */
	public FitnessTerminator( double fitness)
	{
		targetFitness = fitness;
	}

	/**
	 * Determine whether evolution should stop.
	 * 
	 * @param population
	 *            The current set of Evolvables.
	 * @param bestFitness
	 *            The best fitness observed so far.
	 * @param generations
	 *            The number of evolutionary generations so far elapsed.
	 * @return true
	 *            If the evolution should stop, false otherwise.
	 */
	public boolean terminate( Evolvable[] population, double bestFitness,
			int generations)
	{
		// Higher fitness counts as better: evolution stops once the best fitness reaches the
		// target or goes above it.
		return bestFitness >= targetFitness;
	}
}
