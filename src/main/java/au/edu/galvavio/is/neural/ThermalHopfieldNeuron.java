/*
 * Neuron whose transfer function is a new ThermalHopfieldTransferFunction on the given Random; the
 * temperature methods cast the transfer field back to that type to reach its setting.
 */
package au.edu.galvavio.is.neural;

import java.util.Random;

/**
 * Hopfield neuron with a thermalised probabilistic threshold
 */

public class ThermalHopfieldNeuron extends Neuron
{
    public
    ThermalHopfieldNeuron ( Random random )
    {
	// Temperature starts at 0, so output is a fixed ±1 threshold that keeps the old activation
	// when the total is exactly 0.
	super ( new ThermalHopfieldTransferFunction(random), 0.0 ) ;
    }

    public
    ThermalHopfieldNeuron ( Random random, double bias )
    {
	super ( new ThermalHopfieldTransferFunction(random), bias ) ;
    }

    /**
     * The cast holds only while transfer is still the function set by the constructors.
     */
    public void
    setTemperature ( double temp )
    {
	((ThermalHopfieldTransferFunction) transfer).setTemperature ( temp ) ;
    }

    public double
    getTemperature()
    {
	return ((ThermalHopfieldTransferFunction) transfer).getTemperature() ;
    }
}
