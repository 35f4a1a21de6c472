package au.edu.galvavio.is.fuzzy;

/** The superclass of all exceptions thrown by the classes of this package. **/
	
public class FuzzyException extends Exception
{	FuzzyException(String message) { super(message); }
}
