package au.edu.galvavio.is.fuzzy;

/** This exception is thrown by methods in the FuzzyRuleSet classes when a rule
	cannot be added to a rule set, such as a rule of the wrong kind. **/
	
public class FuzzyRuleSetConstructionException extends FuzzyException
{	FuzzyRuleSetConstructionException(String message) { super(message); }
}
