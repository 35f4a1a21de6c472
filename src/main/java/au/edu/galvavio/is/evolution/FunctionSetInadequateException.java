package au.edu.galvavio.is.evolution;

/**
 * Exception when using PrimitiveFunctions to construct EvolvableExpressionTrees:
 *  the PrimitiveFunction set provided to construct the tree is inadequate in
 *  general or for the EvolvableExpressionTree parameters specified.
 */

class FunctionSetInadequateException extends EvolutionException
{
	/**
	 * Package-private, so only classes in this package can throw it.
	 */
	FunctionSetInadequateException( String message)
	{
		super( message);
	}
}
