/*
 * Thrown when a variable terminal is given a value of a different class.
 */
package au.edu.galvavio.is.evolution;

class VariableTerminalClassMismatchException extends EvolutionException
{
	public VariableTerminalClassMismatchException(String message)
	{
		super(message);
	}
}
