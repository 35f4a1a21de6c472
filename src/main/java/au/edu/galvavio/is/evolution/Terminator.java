package au.edu.galvavio.is.evolution;

/**
 * Interface for algorithms to decide when evolution should be stopped.
 *
 */
public interface Terminator
{
	/**
	 * Decides whether evolution should stop.
	 *
	 * @param population		current generation
	 * @param bestFitness		current best fitness score
	 * @param generation		current generation number
	 *
	 * @return true if evolution should stop, false otherwise
	 */
	public boolean terminate(Evolvable[] population, double bestFitness, int generation);
}
