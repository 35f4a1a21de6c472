package au.edu.galvavio.is.evolution;

public class VariableTerminal extends Terminal
{
	public VariableTerminal(String name, Object value)
	{
		super(name, value);
		this.value = value;
	}
	
	
	/**
	 * Sets a new value, which must be of the same class as the current one.
	 */
	public void setValue(Object value)
	throws VariableTerminalClassMismatchException
	{
		// Requires an exact class match, so subclasses are rejected. A null value throws
		// NullPointerException.
		if (value.getClass() != this.value.getClass())
			throw new VariableTerminalClassMismatchException("");

		this.value = value;
	}
}
