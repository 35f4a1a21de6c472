package au.edu.galvavio.is.neural;

/**
 * Class modeling a Hopfield transfer function.
 */

public class HopfieldTransferFunction extends TransferFunction {
    /**
     * Private so that HOPFIELD is the only instance.
     */
    private HopfieldTransferFunction() { }

    // Returns 1 for positive input, -1 for negative input, and the old activation for zero input
    public double evaluate(double oldActivation, double inputTotal) {
	// A zero input keeps the previous state rather than choosing a sign, so ties never flip a
	// neuron.
	return (inputTotal > 0)?1:(inputTotal == 0)?oldActivation:-1;
    }

    // Returns 0
    public double prime(double value) {
	return 0.0;
    }

    /**
     * Constant instance of this transfer function.
     */
    public static final HopfieldTransferFunction HOPFIELD = new HopfieldTransferFunction();
}
