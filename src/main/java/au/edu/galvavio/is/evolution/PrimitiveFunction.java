package au.edu.galvavio.is.evolution;

/**
 * Abstract class for primitive functions or elements for the construction and manipulation of genetic programs.
 * These may be functions (which take arguments) or terminals (which take none).
 */
public abstract class PrimitiveFunction
{
	/**
	 * Constructor for functions and terminals
	 * Class arguments are required by the genetic program construction code.
	 *
	 * @param name		the name of the function or terminal. 
	 *					The name of a function should use the proper upper and lower case.
	 *					Examples are "PI" for terminal, and "Sqrt" for a one-argument function.
	 * @param argTypes	argument classes for functions.
	 *					This should be null if working with terminals. 
	 * @param returnType	the class of value returned by the evaluate method. 
	 */	
	public PrimitiveFunction(String name, Class[] argTypes, Class returnType)
	{
		this.name = name;
		this.argTypes = argTypes;
		this.returnType = returnType;
	}
	
	
	/**
	 * Method to evaluate the function or terminal when required by the genetic program.
	 *
	 * @param args	array of arguments for functions.
	 */
	public abstract Object evaluate(Object[] args);
	
	
	/**
	 * Retrieves the name of the function or terminal.
	 * 
	 * @return primitive function's name
	 */
	public String getName()
	{
		return name;
	}
	
	
	/** 
	 * Retrieves the argument types of the primitive function
	 */
	public Class[] getArgTypes()
	{
		return argTypes;
	}
	
	
	/**
	 * @return the return type of the primitive function or terminal
	 */
	public Class getReturnType()
	{
		return returnType;
	}

	
	/**
	 * Creates a copy of a pre-defined primitive function or terminal for use in construction and manipulation of genetic programs.
	 * Non-factory functions and terminals return themselves.
	 * Factories return a new primitive function created by make, which they are required to override.
	 *
	 * @return the primitive function to use
	 */
	public PrimitiveFunction copy()
	{
		// A non-factory instance is returned as is, so the same object may sit in many programs.
		if (isFactory())
		{
			return make();
		}
		else
		{
			return this;
		}
	}
	
	
	/**
	 * Confirms if the primitive function is a factory for ephemeral functions (ie terminals).
	 *
	 * @return true if ephemeral, false otherwise
	 */
	public boolean isFactory()
	{
		// Subclasses that return true here must also override make, otherwise copy returns null.
		return false;
	}
	
	
	/**
	 * The process of defining a minimal size for a genetic program.
	 * This may not be relevant in all applications.
	 *
	 * @return minimum size value
	 */
	public int minSize()
	{
		// Null argTypes marks a terminal of size 1. A two-argument function gives 1 + 2 = 3.
		if (argTypes == null)
			return 1;
		else
			return 1 + argTypes.length;
	}
	
	
	/**
	 * Creates a new ephemeral primitive function when required by an ephemeral primitive factory.
	 *
	 */
	public PrimitiveFunction make()
	{
		return null;
	}


	/**
	 * Creates a string representation of the primitive function or terminal.
	 *
	 * @return string representation
	 */
	public String toString()
	{
		// A null argTypes marks a terminal, which prints just its return type and name.
		if (argTypes == null)
			return returnType + " " + name; // just terminal
		String result = returnType + " " + name + "(";
		for (int i = 0; i < argTypes.length; i++)
		{
			result += argTypes[i];
			if (i < argTypes.length-1)
				result += ", ";
		}
		result += ")";
		
		return result;
	}
	
	/**
	 * Creates a string representation.
	 *
	 * @param args	argument list for functions
	 *
	 * @return string representation of functions or terminals
	 */
	public String toString(String[] args)
	{
		if (argTypes == null)
		{
			return name; // just terminal
		}
		// The output is prefix form, e.g. "( Sqrt x )". args needs at least argTypes.length
		// entries.
		String result = "( " + name + " ";
		for (int i = 0; i < argTypes.length; i++)
		{
			result += args[i];
			if (i < argTypes.length-1)
				result += " ";
		}
		result += " )";
		
		return result;
	}


	///////// DATA ////////

	protected String name = "";
	private Class[] argTypes;
	private Class returnType;
}
