package au.edu.galvavio.is.evolution;

/**
 * Scale the fitnesses linearly so that the lowest fitness maps to scaleMin
 * and the highest fitness maps to scaleMax.
 */
public class LinearScaler implements FitnessScaler
{
	/** The value of the minimum scaled fitness. */
	private double scaleMin;
	/** The value of the maximum scaled fitness, also used when all fitnesses are equal. */
	private double scaleMax;
	
	/** Prepare to scale fitnesses between scaleMin and scaleMax.
	 * @param scaleMin The minimum value to which the lowest fitness will be scaled.
	 * @param scaleMax The maximum value to which the highest fitness will be scaled.
	 */
	public LinearScaler( double scaleMin, double scaleMax)
	{
		this.scaleMin = scaleMin;
		this.scaleMax = scaleMax;
	}

	/**
	 * Scale the fitnesses linearly into the range scaleMin to scaleMax.
	 */
	public void scale( double[] fitnesses, double[] scaledFitnesses)
	{
		// fitnesses must hold at least one value, and scaledFitnesses must be at least as long.
		double min = fitnesses[ 0];
		double max = fitnesses[ 0];
		for( int i = 1; i < fitnesses.length; i++)
		{
			min = Math.min( min, fitnesses[ i]);
			max = Math.max( max, fitnesses[ i]);
		}
		// When all values are equal, the formula would divide by zero, so every fitness gets
		// scaleMax instead.
		if( min == max)
		{
			for( int i = 0; i < fitnesses.length; i++)
				scaledFitnesses[ i] = scaleMax;
		}
		else
		{
			// For example, fitnesses from 2 to 10 scaled to 1..5 send 6 to 1 + 4*(6-2)/8 = 3.
			for( int i = 0; i < fitnesses.length; i++)
				scaledFitnesses[ i] = scaleMin + (scaleMax - scaleMin) *
						(fitnesses[ i] - min) / (max - min);
		}
	}
}
