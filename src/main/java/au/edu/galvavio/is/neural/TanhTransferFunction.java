package au.edu.galvavio.is.neural;

/**
 * Scaled tanh transfer function
 */

public class TanhTransferFunction extends TransferFunction
{
    public
    TanhTransferFunction ( double amplitude, double slope )
    {
	this.amplitude = amplitude ;
	this.slope = slope ;
    }

    private
    TanhTransferFunction()
    {
	this ( 1.716, 0.667 ) ;
    }
    
    /**
     * Evaluate tanh on total
     */
    public double
    evaluate ( double oldActivation, double inputTotal )
    {
	// Equals amplitude * tanh(slope * x / 2), so the output lies in (-amplitude, amplitude) and is
	// 0 at x = 0.
	return 2 * amplitude / ( 1 + Math.exp ( -slope * inputTotal ) ) - amplitude ;
    }

    /**
     * Compute the derivative value on an activation value
     */
    public double
    prime ( double value )
    {
	// The derivative with respect to the input total. At x = 0 it is amplitude * slope / 2.
	double e = Math.exp ( -slope * value ) ;
	return 2 * amplitude * slope * e / ( ( 1 + e ) * ( 1 + e ) ) ;
    }

    /* Tanh amplitude and slope */
    private double amplitude ;
    private double slope ;

    /* Tanh transfer function object */
    public static final TanhTransferFunction TANH = new TanhTransferFunction() ;
}
