package au.edu.galvavio.is.fuzzy;

/** This exception is thrown when a condition names a fuzzy set which is not
	one of the linguistic values of its variable. **/
	
public class FuzzyVariableHasNoSuchLinguisticValueException extends FuzzyException
{	FuzzyVariableHasNoSuchLinguisticValueException(String message) { super(message); }
}
