/*
 * Models a trapezoid-shaped membership function given by four ordered x-values: membership rises
 * linearly from 0 at min to 1 at leftTop, stays at 1 up to rightTop and falls to 0 at max. The
 * four values live both in named fields, which membership, drawing and toFRS read, and in xValues,
 * which the getters and tick marks read. The constructor and setDefiningXValues update both copies
 * together. draw and drawScaled map the shape into a viewport through setPolygon, which rewrites
 * one reusable four-point Polygon in place.
 */
package au.edu.galvavio.is.fuzzy;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Polygon;
import java.awt.geom.Rectangle2D;

//#############################################################################
//#
//#  The following characteristics are set at construction time:
//#   min, left-top, right-top, max
//#  such that:  min <= leftTop <= rightTop <= max
//#
//#  Then, these are accessed as follows:
//#   point 0: min
//#   point 1: leftTop
//#   point 2: rightTop
//#   point 3: max
//#
//#############################################################################

public class TrapezoidMembershipFunction implements FuzzyMembershipFunction {

  // constructor
  // -----------
  public TrapezoidMembershipFunction(double min, double leftTop, 
				     double rightTop, double max)
    throws TrapezoidMembershipFunctionConstructionException {
    // Equal neighbours pass the check: min == leftTop gives a left shoulder, and leftTop ==
    // rightTop gives a triangle; on failure no field is assigned.
    if ((min <= leftTop) && (leftTop <= rightTop) && 
	(rightTop <= max)) {
      this.min = min;
      this.leftTop = leftTop;
      this.rightTop = rightTop;
      this.max = max;
    } else {
      throw new TrapezoidMembershipFunctionConstructionException
	("Trapezoid membership function must have min <= leftTop <= righTop <= max");
    }
    xValues = new double[4];
    xValues[0] = min;
    xValues[1] = leftTop;
    xValues[2] = rightTop;
    xValues[3] = max;
    // the polygon for drawing purposes
    // --------------------------------
    polygon = new Polygon();
    // Four placeholder points size the polygon's arrays, so setPolygon can overwrite xpoints and
    // ypoints in place on every draw.
    polygon.addPoint(0, 0);
    polygon.addPoint(0, 0);
    polygon.addPoint(0, 0);
    polygon.addPoint(0, 0);
  }

  public void getDefiningXValues(double[] xValues) {
    // Copies into the caller's array, which needs room for at least 4 values.
    System.arraycopy(this.xValues, 0, xValues, 0, 4);
  }

  public void setDefiningXValues(double[] xValues) 
    throws TrapezoidMembershipFunctionConstructionException {
    // The length is checked before the ordering so the reads by index below stay in bounds; a
    // rejected array leaves every field unchanged.
    if (xValues.length != 4) {
      throw new TrapezoidMembershipFunctionConstructionException
	("There must be 4 x-values to define a trapezoid membership function");
    }
    if ((xValues[0] <= xValues[1]) && (xValues[1] <= xValues[2]) && 
	(xValues[2] <= xValues[3])) {
      min = xValues[0];
      leftTop = xValues[1];
      rightTop = xValues[2];
      max = xValues[3];
      System.arraycopy(xValues, 0, this.xValues, 0, 4);
    } else {
      throw new TrapezoidMembershipFunctionConstructionException
	("Trapezoid membership function must have min <= leftTop <= righTop <= max");
    }    
  }
 
  // does what it looks like it should do
  // ------------------------------------
  public double membership(double value) {
    if (value < min || value > max) {
      return 0.0;
    } else if (value >= leftTop && value <= rightTop) {
      return 1.0;
    } else if (value < leftTop) {
      // Neither slope divides by zero: reaching this line needs min <= value < leftTop, so leftTop
      // > min, and the last branch likewise needs rightTop < value <= max. Example with 0, 2, 4,
      // 8: value 1 gives 0.5, and value 6 gives (8 − 6)/(8 − 4) = 0.5.
      return (value - min) / (leftTop - min);
    } else {
      return (max - value) / (max - rightTop);
    }
  } 
  
  // do what they look like they should do
  // -------------------------------------
  public double getMinSupport() { return min; }
  public double getMaxSupport() { return max; }

  // tick marks are x-values along the x-axis of the membership function
  // for the trapezoid function, there are 4 marks
  // ------------------------------------------------------------------
  public double[] getTickMarks() {
    // Returns the stored array itself, so writes by a caller would change xValues without touching
    // the fields that membership reads.
    return xValues;
  }

  // draw in the main panel
  // ----------------------
  public void draw(Graphics2D g, 
		   Rectangle2D.Double viewport, 
		   Rectangle2D.Double window) {
    setPolygon(viewport, window, 1.0);
    g.setColor(FuzzyVariable.INTERIOR_COLOR);
    g.fill(polygon);
    g.setColor(FuzzyVariable.BORDER_COLOR);
    g.draw(polygon);
  }

  // scaled version, drawn with its height cut at the given strength
  // ---------------------------------------------------------------
  public void drawScaled(Graphics2D g, 
			 Rectangle2D.Double viewport, 
			 Rectangle2D.Double window, 
			 double strength) {
    // The polygon's top edge is set at strength and the red line is drawn at that same screen
    // height; the shape is then filled in red with no border.
    setPolygon(viewport, window, strength);
    g.setColor(Color.red);
    g.drawLine((int)viewport.x,
               (int)(viewport.y + viewport.height - 
		     viewport.height * 
		     (strength - window.y) / window.height),
	       (int)(viewport.x + viewport.width),
               (int)(viewport.y + viewport.height - 
		     viewport.height * 
		     (strength - window.y) / window.height));
    g.fill(polygon);
  }

  // set the polygon in the required viewport and window
  // ---------------------------------------------------
  private void setPolygon(Rectangle2D.Double viewport, 
			  Rectangle2D.Double window, double strength) {
    // World x maps to viewport.x + viewport.width·(x − window.x)/window.width, and y is flipped so
    // larger values sit higher. Example: a viewport 100 wide and 50 high at the origin, with
    // window x 0..10 and y 0..1, puts leftTop 2 at x 20, strength 1 at y 0 and membership 0 at y
    // 50.
    polygon.xpoints[0] = 
      (int)(viewport.x + viewport.width * (min - window.x) / window.width);
    polygon.ypoints[0] = 
      (int)(viewport.y + viewport.height - 
	    viewport.height * (0.0D - window.y) / window.height);
    
    polygon.xpoints[1] = 
      (int)(viewport.x + viewport.width * (leftTop - 
					   window.x) / window.width);
    polygon.ypoints[1] = 
      (int)(viewport.y + viewport.height - 
	    viewport.height * (strength - window.y) / window.height);
    
    polygon.xpoints[2] = 
      (int)(viewport.x + viewport.width * (rightTop - 
					   window.x) / window.width);
    polygon.ypoints[2] = 
      (int)(viewport.y + viewport.height - 
	    viewport.height * (strength - window.y) / window.height);
    
    polygon.xpoints[3] = 
      (int)(viewport.x + viewport.width * (max - window.x) / window.width);
    polygon.ypoints[3] = 
      (int)(viewport.y + viewport.height - 
	    viewport.height * (0.0D - window.y) / window.height);
  }

  // write membership function to FRS file
  // ------------------------------------
  public String toFRS(FuzzyVariable var) {
    // Writes the four values in point order, each passed through var.format and separated by
    // single spaces.
    return ( var.format(this.min) + " " +
	     var.format(this.leftTop) + " " +
	     var.format(this.rightTop) + " " +
	     var.format(this.max) );
  }

  
  // private data
  // ------------
  private double min;
  private double max;
  private double leftTop;
  private double rightTop;

  /**
   * Holds the same four values as the fields, in point order 0 to 3.
   */
  private double[] xValues;
  private Polygon polygon;

}
