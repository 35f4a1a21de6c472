package au.edu.galvavio.is.neural;

/**
 * Binary bipolar (-1,+1) transfer function
 */

public class SignumTransferFunction extends TransferFunction
{
    private
    SignumTransferFunction() {}

    /**
     * Return +1 if total >= 0, -1 if total < 0
     */
    public double
    evaluate ( double oldActivation, double inputTotal )
    {
	// A total of exactly 0 gives +1. The derivative is 0 everywhere, so gradient rules get no
	// signal from this unit.
	return inputTotal >= 0 ? 1 : -1 ;
    }

    /**
     * Compute the derivative value on an activation value
     */
    public double
    prime ( double value )
    {
	return 0 ;
    }

    /* Signum transfer function object */
    public static final SignumTransferFunction SIGNUM = new SignumTransferFunction() ;
}
