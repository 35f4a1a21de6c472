package au.edu.galvavio.is.evolution;

/**
 * Interface for selectors to decide which individuals should be chosen for the next iteration in the evolutionary computation process.
 *
 */
public interface Selector
{
	/**
	 * Sets up for a new round of selection,
	 * and gets everything clear and waiting for new selections.
	 * The parameter here is the array of all fitness/comparison values of the last population.
	 */
	public void initSelection(double[] values);
	
	/**
	 * Provides the population index of the next individual to be selected.
	 *
	 * @return individual selection index
	 */
	public int nextSelection();
}
