/*
 * Identity transfer function: the output is the input total, ignoring the old activation, and its
 * derivative is the constant one.
 */
package au.edu.galvavio.is.neural;

public class LinearTransferFunction extends TransferFunction {
	/**
	 * Private, so callers use the shared LINEAR instance.
	 */
	private LinearTransferFunction() {}

	public double evaluate(double oldActivation, double inputTotal) {
		return inputTotal;
	} // evaluate()

	public double prime(double value) {
		return 1;
	} // prime()

	/**
	 * A stateless instance.
	 */
	public final static LinearTransferFunction LINEAR = new LinearTransferFunction();
}
