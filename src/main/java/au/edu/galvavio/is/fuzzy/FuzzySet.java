package au.edu.galvavio.is.fuzzy;

import java.awt.Graphics2D;
import java.awt.geom.Rectangle2D;

//#############################################################################
//#
//#  A linguistic value, such as "cold": a name and a membership function.
//#
//#############################################################################

public class FuzzySet {

  // constructor
  // -----------
  public FuzzySet(String name, FuzzyMembershipFunction function) {
    this.name = name;
    this.function = function;
  }

  // degree of membership of the value in this set
  // ---------------------------------------------
  public double membership(double value) {
    return function.membership(value);
  }

  // draw the membership function
  // ----------------------------
  public void draw(Graphics2D g, 
		   Rectangle2D.Double viewport, 
		   Rectangle2D.Double window) {
    function.draw(g, viewport, window);
  }

  // the name of the set
  // -------------------
  public String toString() { return name; }

  
  // private data
  // ------------
  private String name;
  private FuzzyMembershipFunction function;

}
