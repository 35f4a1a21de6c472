package au.edu.galvavio.is.evolution;

/**
 * Interface for the user's fitness function: assigns a fitness to every individual of a
 *  population. Higher fitness is better.
 */
public interface Evaluator
{
	/**
	 * Sets the fitness of each Evolvable, with setFitness.
	 *
	 * @param population	the individuals to be evaluated
	 */
	public void evaluate(Evolvable[] population);
}
