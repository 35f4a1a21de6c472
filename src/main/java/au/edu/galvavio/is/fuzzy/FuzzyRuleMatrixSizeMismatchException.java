package au.edu.galvavio.is.fuzzy;

/** This exception is thrown by methods in the FuzzyRuleSet class when you try to 
	put the wrong number of rules into a matrix. **/
	
public class FuzzyRuleMatrixSizeMismatchException extends FuzzyException
{	FuzzyRuleMatrixSizeMismatchException(String message) { super(message); }
}
