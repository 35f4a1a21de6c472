package au.edu.galvavio.is.fuzzy;

/** This exception is thrown when the value of a fuzzy variable is read
	before any value has been set. **/
	
public class FuzzyVariableNotSetException extends FuzzyException
{	FuzzyVariableNotSetException(String message) { super(message); }
}
