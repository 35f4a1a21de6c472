/*
 * A leaf node that returns the same value on every evaluation, typed by that value's class.
 */
package au.edu.galvavio.is.evolution;

public class Terminal extends PrimitiveFunction
{
	public Terminal(String name, Object value)
	{
		super(name, null, value.getClass());
		this.value = value;
	}
	
	
	/**
	 * Returns the terminal's value.
	 */
	public Object evaluate(Object[] args)
	{
		return value;
	}


	////// DATA ///////

	protected Object value;
}
