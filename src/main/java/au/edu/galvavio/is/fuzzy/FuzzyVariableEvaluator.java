package au.edu.galvavio.is.fuzzy;

import java.awt.Graphics2D;
import java.awt.geom.Rectangle2D;
import java.util.Vector;

//#############################################################################
//#
//#  The right-hand side of a fuzzy rule: what the output variable is set to
//#   when the rule fires.  LHS is the rule's vector of FuzzyConditions.
//#
//#############################################################################

public interface FuzzyVariableEvaluator {

  // draw at full height in the viewport, mapping the window onto it
  // ---------------------------------------------------------------
  public void draw(Graphics2D g, Vector LHS,
		   Rectangle2D.Double viewport, 
		   Rectangle2D.Double window);

  // draw cut or scaled to the given rule strength
  // ---------------------------------------------
  public void drawScaled(Graphics2D g, Vector LHS,
			 Rectangle2D.Double viewport, 
			 Rectangle2D.Double window, 
			 double strength);

}
