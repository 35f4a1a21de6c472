package au.edu.galvavio.is.evolution;

import java.util.Random;

/**
 * Draws normally distributed numbers from a given random number generator.
 */
public class GaussianRandom
{
	public GaussianRandom(Random random)
	{
		this.random = random;
	}

	/**
	 * Returns a draw from the standard normal distribution: mean 0, standard deviation 1.
	 */
	public double nextDouble()
	{
		return random.nextGaussian();
	}

	/**
	 * Returns a draw from the normal distribution with mean 0 and the given standard deviation.
	 */
	public double nextDouble(double sd)
	{
		return sd * random.nextGaussian();
	}

	private Random random;
}
