package au.edu.galvavio.is.fuzzy;

import java.awt.Graphics2D;
import java.awt.geom.Rectangle2D;

//#############################################################################
//#
//#  The shape of a fuzzy set: the degree of membership of each value.
//#
//#############################################################################

public interface FuzzyMembershipFunction {

  // degree of membership of the value, 0.0 <= membership <= 1.0
  // ------------------------------------------------------------
  public double membership(double value);

  // draw the function in the viewport, mapping the window onto it
  // -------------------------------------------------------------
  public void draw(Graphics2D g, 
		   Rectangle2D.Double viewport, 
		   Rectangle2D.Double window);

}
