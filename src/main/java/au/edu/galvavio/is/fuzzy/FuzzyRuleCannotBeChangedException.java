package au.edu.galvavio.is.fuzzy;

/** This exception is thrown by methods in the FuzzyRule class; check out
	the various methods for the kinds of conditions under which they are thrown. **/
	
public class FuzzyRuleCannotBeChangedException extends FuzzyException
{	FuzzyRuleCannotBeChangedException(String message) { super(message); }
}
