package au.edu.galvavio.is.fuzzy;

//#############################################################################
//#
//#  An intersection operator on two fuzzy sets, implemented by the And
//#   method.
//#
//#############################################################################

public abstract class TNorm {

  /**
   * Combines two membership degrees into the degree of their intersection.
   */
  public abstract double And(double x1, double x2);

  public String toString() {
    return "T-norm";
  }

}
