package au.edu.galvavio.is.neural;

import java.util.Random;

/**
 * Probabilistic thermal thresholding of total input to a neuron
 */

public class ThermalHopfieldTransferFunction extends TransferFunction
{
    /**
     * Public constructor
     */
    public
    ThermalHopfieldTransferFunction ( Random random )
    {
	this.random = random ;
	temperature = 0.0 ;
    }

    /**
     * Apply thermalised thresholding to the total.
     *
     *  If the temperature is 0, this is just a binary +-1 threshold
     */
    public double
    evaluate ( double oldActivation, double inputTotal )
    {
	double prob ;

	// At temperature 0 the unit is deterministic, and a total of exactly 0 keeps the previous
	// activation.
	if ( temperature == 0 )
	    return inputTotal > 0 ? 1.0 : ( inputTotal == 0 ? oldActivation : -1.0 ) ;
	else
	{
	    // Probability of +1. For example, a total of 0.5 at temperature 1 gives 1/(1+e^-1), about
	    // 0.73. A higher temperature pulls it towards 0.5.
	    prob = 1 / ( 1 + Math.exp ( -2 * inputTotal / temperature ) ) ;
	    // When the draw fails, a zero total keeps the old activation instead of going to -1.
	    return random.nextDouble() < prob ? 1.0 :
		( inputTotal == 0 ? oldActivation: -1.0 ) ;
	}
    }

    /**
     * Doesn't make sense for the derivative to return anything other than 0
     */
    public double
    prime ( double value )
    {
	return 0 ;
    }

    /**
     * Set the temperature (defaults to 0)
     */
    public void
    setTemperature ( double temp )
    {
	this.temperature = temp ;
    }

    /**
     * Return the temperature
     */
    public double
    getTemperature()
    {
	return temperature ;
    }

    private Random  random ;

    /* Thermalised thresholding temperature */
    private double  temperature ;
}
