package au.edu.galvavio.is.neural;

/**
 * Binary step (0,+1) transfer function
 */

public class StepTransferFunction extends TransferFunction
{
    /**
     * Private constructor
     */
    private
    StepTransferFunction() {}

    /**
     * Return +1 if total >= 0, 0 if total < 0
     */
    public double
    evaluate ( double oldActivation, double inputTotal )
    {
	// A total of exactly 0 gives 1. The derivative is 0, so only error-driven rules such as the
	// perceptron's can train it.
	return inputTotal >= 0 ? 1 : 0 ;
    }

    /**
     * Compute the derivative value on an activation value
     */
    public double
    prime ( double value )
    {
	return 0 ;
    }

    /* Step transfer function object */
    public static final StepTransferFunction STEP = new StepTransferFunction() ;
}
