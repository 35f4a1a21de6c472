package au.edu.galvavio.is.neural;

/**
 * The transfer function for a neural network neuron.
 */

public abstract class TransferFunction
{
    /**
     * Evaluate the transfer function on an old activation value and
     * a total input value
     */
    public abstract double
    evaluate ( double oldActivation, double inputTotal ) ;

    /**
     * Compute the derivative value on an activation value
     */
    public abstract double
    prime ( double value ) ;
}
