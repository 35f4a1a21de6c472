package au.edu.galvavio.is.evolution;

/**
 * Scale Evolvable fitnesses for more diverse selection weightings in selection
 * algorithms that use such weightings.
 */
public interface FitnessScaler
{
	/**
	 * Scale the fitnesses from (against) the fitness array to the scaledFitness
	 * array, if any scaling is necessary.
	 * 
	 * @param fitness
	 *            The fitness array to scale.
	 * @param scaledFitness
	 *            The result is written here.
	 */
	void scale( double[] fitness, double[] scaledFitness);
}
