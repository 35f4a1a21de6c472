package au.edu.galvavio.is.fuzzy;

//#############################################################################
//#
//#  MinTNorm uses the "minimum" t-norm.
//#  And/min(x1, x2) = min(x1, x2)
//#
//#  This class uses the Singleton pattern to ensure that there is only ONE
//#   minimum t-norm object.
//#
//#############################################################################

public class MinTNorm extends TNorm {

  // can use the object, but can't create another one.
  // -------------------------------------------------
  private MinTNorm() { }

  // get the singleton minimum t-norm object
  // ---------------------------------------
  public static TNorm getTNorm() { return tNorm; }

  // perform the AND operation
  // -------------------------
  public double And(double x1, double x2) { return Math.min(x1, x2); }

  // override toString
  // -----------------
  public String toString() { return "min"; }

  // singleton minimum t-norm object
  // -------------------------------
  private static TNorm tNorm = new MinTNorm();

}
