package au.edu.galvavio.is.neural;

/**
 * The bias transfer function always returns 1.0, the value of the bias.
 */
public class BiasTransferFunction extends TransferFunction {

    /**
     * Private so that BIAS is the only instance.
     */
    private BiasTransferFunction() {}

    public double evaluate(double oldActivation, double inputTotal) {
	return 1.0;
    }

    /**
     * Zero, because the output never changes with the input total.
     */
    public double prime(double value) {
	return 0.0;
    }

    /**
     * Constant instance of this transfer function
     */
    public static final BiasTransferFunction BIAS = new BiasTransferFunction();

}
