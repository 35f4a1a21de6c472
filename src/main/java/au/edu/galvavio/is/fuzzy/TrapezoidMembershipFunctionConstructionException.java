package au.edu.galvavio.is.fuzzy;

//#############################################################################
//#
//#  Thrown by TrapezoidMembershipFunctions to indicate that the set of
//#   supplied X-values is not consistent with the required form:
//#   x0 <= x1 <= x2 <= x3
//#
//#############################################################################

public class TrapezoidMembershipFunctionConstructionException 
  extends FuzzyException {

  // constructor
  // -----------
  public TrapezoidMembershipFunctionConstructionException(String message) {
    // Thrown by the trapezoid constructor and setDefiningXValues. Equal neighbouring x-values are
    // accepted, not rejected.
    super(message);
  }

}
