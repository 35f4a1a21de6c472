package au.edu.galvavio.is.neural;

/**
 * Class modeling an input neuron in neural network models.
 *
 * @see Neuron
 */

public class InputNeuron extends Neuron {

    /** Constructs an neuron which has a zero bias and the linear transfer function. */
    public InputNeuron() {
	super(LinearTransferFunction.LINEAR, 0.0);
    }

    /** Constructs an neuron which has the specified bias and the linear transfer function. */
    public InputNeuron(double bias) {
	super(LinearTransferFunction.LINEAR, bias);
    }

    /**
     * Overriding the superclass method, this function simply returns.  We do not use the
     * input buffer in this class, as the input must always be set by the method {@link
     * #setInput}.
     */

    public void update() { }

    /**
     * Sets the value of the input for this neuron.  The value is stored in the
     * <code>input</code> attribute, and <code>input + bias</code> is stored in
     * the activation buffer to be used as the output.
     *
     * @param         value     the input to the network
     */

    public void setInput(double value) {
	input = value;
	// The output is set directly as input plus the weight of the bias connection (input 0), for
	// example 2 + 0.5 = 2.5. update is empty, so nothing overwrites it.
	activation = value+getInputConnection(0).getWeight();
    }

}
