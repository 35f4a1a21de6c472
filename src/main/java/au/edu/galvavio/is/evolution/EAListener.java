package au.edu.galvavio.is.evolution;

/**
 * Interface for objects to be told of the progress of an EvolutionaryAlgorithm.
 */
public interface EAListener
{
	/**
	 * Called once the initial population has been evaluated.
	 */
	public void adviseInit();

	/**
	 * Called after each generation has been evaluated.
	 */
	public void adviseUpdate();

	/**
	 * Called when the run has ended.
	 */
	public void adviseDone();
}
