package au.edu.galvavio.is.fuzzy;

//############################################################################
//#
//#  Signals that a membership function is not a trapezoid membership
//#   function, but something else.
//#
//#  ############################################################################
public class NotTrapezoidMembershipFunctionException extends FuzzyException {
    
    // constructor
    // -----------
    NotTrapezoidMembershipFunctionException(String message) {
	// The constructor is package-private, so only classes in this package can create this
	// exception.
	super(message);
    }
    
}
