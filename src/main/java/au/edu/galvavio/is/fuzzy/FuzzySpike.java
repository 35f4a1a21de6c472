package au.edu.galvavio.is.fuzzy;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.geom.Rectangle2D;
import java.util.Vector;

//#############################################################################
//#
//#  A fuzzy spike: a singleton at one value of an output variable, the
//#   right-hand side of a Sugeno rule.
//#
//#############################################################################

public class FuzzySpike implements FuzzyVariableEvaluator {

  // constructor for a constant spike
  // --------------------------------
  public FuzzySpike(FuzzyVariable output, double value) {
    this.output = output;
    function = new FuzzySpikeConstant(value);
  }

  // the function giving the spike's value
  // -------------------------------------
  public FuzzySpikeConstant getFunction() { return function; }

  // the value of the spike for the given conditions
  // -----------------------------------------------
  public double evaluate(Vector LHS) { return function.evaluate(LHS); }

  // draw the spike at full height
  // -----------------------------
  public void draw(Graphics2D g, Vector LHS,
		   Rectangle2D.Double viewport, 
		   Rectangle2D.Double window) {
    g.setColor(FuzzyVariable.BORDER_COLOR);
    drawSpike(g, LHS, viewport, window, 1.0);
  }

  // draw the spike with its height at the given strength
  // ----------------------------------------------------
  public void drawScaled(Graphics2D g, Vector LHS,
			 Rectangle2D.Double viewport, 
			 Rectangle2D.Double window, 
			 double strength) {
    g.setColor(Color.red);
    drawSpike(g, LHS, viewport, window, strength);
  }

  // a vertical line from 0 up to the height, at the spike's value
  // -------------------------------------------------------------
  private void drawSpike(Graphics2D g, Vector LHS,
			 Rectangle2D.Double viewport, 
			 Rectangle2D.Double window, 
			 double height) {
    int x = (int)(viewport.x + viewport.width * 
		  (evaluate(LHS) - window.x) / window.width);
    g.fillRect(x - 1,
	       (int)(viewport.y + viewport.height - 
		     viewport.height * (height - window.y) / window.height),
	       3,
	       (int)(viewport.height * height / window.height));
  }

  // override toString
  // -----------------
  public String toString() { return output.format(evaluate(null)); }

  
  // private data
  // ------------
  private FuzzyVariable output;
  private FuzzySpikeConstant function;

}
