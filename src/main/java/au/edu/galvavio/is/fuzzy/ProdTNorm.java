package au.edu.galvavio.is.fuzzy;

//#############################################################################
//#
//#  ProdTNorm uses the "product" t-norm.
//#  And/prod(x1, x2) = x1 * x2
//#
//#  This class uses the Singleton pattern to ensure that there is only ONE
//#   product t-norm object.
//#
//#############################################################################

public class ProdTNorm extends TNorm {

  // can use the object, but can't create another one.
  // -------------------------------------------------
  private ProdTNorm() { }

  // get the singleton product t-norm object
  // ---------------------------------------
  public static TNorm getTNorm() { return tNorm; }

  // perform the AND operation
  // -------------------------
  public double And(double x1, double x2) { return (x1 * x2); }

  // override toString
  // -----------------
  public String toString() { return "prod"; }

  // singleton product t-norm object
  // -------------------------------
  private static TNorm tNorm = new ProdTNorm();

}
