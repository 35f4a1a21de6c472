package au.edu.galvavio.is.evolution;

/**
 * Exception for anything that goes wrong in an evolutionary algorithm, such as an Evolvable
 *  that cannot be constructed from the parameters given.
 */
public class EvolutionException extends Exception
{
	public EvolutionException( String message)
	{
		super( message);
	}
}
