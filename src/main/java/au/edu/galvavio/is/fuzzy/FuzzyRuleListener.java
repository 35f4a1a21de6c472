package au.edu.galvavio.is.fuzzy;

/** An interface for any object which wishes to be informed when the strength
	of a fuzzy rule changes. **/
	
public interface FuzzyRuleListener
{
	/** This method is called when the strength of the given rule changes. **/
	public void update(FuzzyRule rule);
}
