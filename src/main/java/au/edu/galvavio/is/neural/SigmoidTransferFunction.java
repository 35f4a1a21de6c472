package au.edu.galvavio.is.neural;

/**
 * Logistic sigmoid transfer function
 */

public class SigmoidTransferFunction extends TransferFunction
{
    private
    SigmoidTransferFunction() {}

    /**
     * Evaluate the logistic sigmoid on total
     */
    public double
    evaluate ( double oldActivation, double inputTotal )
    {
	return 1 / (1 + Math.exp ( -inputTotal )) ;
    }

    /**
     * Compute the derivative value on an activation value
     */
    public double
    prime ( double value )
    {
	// Works from the input total x: e/(1+e)^2 equals s(x)(1-s(x)), so prime(0) = 0.25.
	double e = Math.exp ( -value ) ;
	return e / ( ( 1 + e ) * ( 1 + e ) ) ;
    }

    /* Sigmoid transfer function object */
    public static final SigmoidTransferFunction SIGMOID = new SigmoidTransferFunction() ;
}
