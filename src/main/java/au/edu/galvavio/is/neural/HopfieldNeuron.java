package au.edu.galvavio.is.neural;

/**
 * Class modeling a neuron used in Hopfield networks.
 */

public class HopfieldNeuron extends Neuron {

    /** Constructs a Hopfield neuron with bias 0. */
    public HopfieldNeuron() {
	// The HOPFIELD function keeps outputs at +1 or -1 once set.
	super(HopfieldTransferFunction.HOPFIELD, 0.0);
    }

    /** Constructs a Hopfield neuron with the given bias. */
    public HopfieldNeuron(double bias) {
	super(HopfieldTransferFunction.HOPFIELD, bias);
    }

}
