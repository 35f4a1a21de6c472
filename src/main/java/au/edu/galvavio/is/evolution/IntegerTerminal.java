package au.edu.galvavio.is.evolution;

import java.util.Random;

/**
 * A terminal symbol in an expression tree.  Initialises to a random integer value.
 */
public class IntegerTerminal extends Terminal
{
	/** The upper and lower limit (inclusive) to the integer value. */
	private int min, max;

	/** The Random to use to change values when performing make(). */
	private Random random;
	
	/**
	 * Construct an IntegerTerminal with a random integer value between min
	 *  and max inclusive.  It is a factory, and also uses a Random to generate
	 *  itself for make().
	 * @param min The lower limit to the returned integer.
	 * @param max The upper limit to the returned integer.
	 * @param random The random number generator to use in picking an integer and,
	 *   if make() is invoked, choosing another integer.
	 */
	public IntegerTerminal( int min, int max, Random random)
	{
		// max - min + 1 must be positive, so min greater than max throws IllegalArgumentException.
		// For example, -5 and 5 give 11 possible values. The name can only be set after the value
		// is drawn, so it starts empty.
		super( "", new Integer( min + random.nextInt( max - min + 1)));
		this.min = min;
		this.max = max;
		this.random = random;
		name = "" + ((Integer)value).intValue();
	}
	
	/**
	 * Return true because this is a factory.
	 */
	@Override
	public boolean isFactory()
	{
		return true;
	}

	/**
	 * Return a new IntegerTerminal with a random value between 'min' and 'max' selected at construction.
	 */
	@Override
	public PrimitiveFunction make()
	{
		// Each made terminal draws a new value from the same range with the shared Random.
		return new IntegerTerminal( min, max, random);
	}
}
