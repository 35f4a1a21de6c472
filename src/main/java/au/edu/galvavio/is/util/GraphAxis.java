package au.edu.galvavio.is.util;

import java.text.DecimalFormat;

/**
* The GraphAxis class is used to dynamically determine tick marks for axis labels.
* The class is initialised by successive calls to addValue; the tick 
* marks are then available as getTicks and getLabels.
*/
public class GraphAxis {
  /** 
  * status==ZERO means no value yet, ONE means a single distinct value,
  * INITIALISED means ticks and labels are available
  */  
  private static final int ZERO = 0;
  private static final int ONE = 1;
  private static final int INITIALISED = 2;
  private int status = ZERO;
  /** the value added to this axis */  
  public void addValue(double value) {
    // first value initialises min/max
    if (status == ZERO) {
      min = value;
      max = value;
      status = ONE;
    } else {
      min = Math.min(min, value);
      max = Math.max(max, value);
    }
    
    // do nothing until min < max
    if (status == ZERO)
      return;
    // Equal values keep status ONE, so ticks and labels stay null.
    if (min == max)
      return;

    // done if initialised and still within range
    if (status == INITIALISED && min >= ticks[0] && max <= ticks[ticks.length-1])
      return;
    
    // min != max for the first time or new extremes: re-initialise
    if (max > min)
      status = INITIALISED;
    // Exponent comes from the larger magnitude. A zero bound gives -Infinity from the log, which
    // max ignores, and min != max means the other bound is nonzero.
    exponent = (int)Math.round(-0.5 + Math.max(log10abs(min), log10abs(max)));
    step = Math.pow(10, exponent);
    // round(x - 0.5) acts as floor(x). E.g. min 3, max 47: exponent 1, step 10, i_start 0, i_end
    // 5, so six ticks 0..50.
    int i_start = (int)Math.round(-0.5 + min / step);
    // round(x + 0.5) is floor(x) + 1, so a max that is an exact multiple of step gets one tick
    // above it.
    int i_end   = (int)Math.round( 0.5 + max / step);
    
    // less than 5 ticks: reduce step by factor 5 (2 ticks) or 2 (3 or 4 ticks)
    int intervals = i_end - i_start + 1;
    boolean compress = true;
    if (intervals == 2) {
      step /= 5;
      exponent--;
    } else if (intervals < 5) {
      step /= 2;
      exponent--;
    } else
      compress = false;
    
    // recompute the tick range with the reduced step size
    if (compress) {
      i_start = (int)Math.round(-0.5 + min / step);
      i_end   = (int)Math.round( 0.5 + max / step);
      intervals = i_end - i_start + 1;
    }
    
    // set up ticks and labels
    decimals = Math.max(0, -exponent);
    format.setMaximumFractionDigits(decimals);
    ticks = new double[intervals];
    labels = new String[ticks.length];
    for (int i = i_start; i <= i_end; i++) {
      ticks[i-i_start] = i * step;
      labels[i-i_start] = format.format(ticks[i-i_start]);
    } 
  }
  /** array of tick marks as quantities */  
  public  double[] getTicks() { return ticks; }
  /** width of this axis (done for convenience) */  
  public  double getWidth() { return ticks[ticks.length-1] - ticks[0]; }
  /** array of tick mark labels as String */
  public  String[] getLabels() { return labels; }
  /** format a quantity for use with this axis */
  public String format(double x) {
    // Uses the fraction digits set by the latest re-initialisation.
    return format.format(x);
  }
  /** determine if this axis is initialised */
  public boolean isInitialised() {
    return status == INITIALISED;
  }
  /** this axis as a String; suitable for use with an ASCII graph */
  public String toString() {
    if (status != INITIALISED)
      return "axis not initialised";
    String result = "| ";
    for (int i = 0; i < labels.length; i++) {
      result += labels[i];
      if (i < labels.length)
        result += "| ";
    }
    return result;
  }  
  /** return the logarithm of the absolute value to base 10 */
  private static double log10abs(double x) {
    return Math.log(Math.abs(x)) / log10;
  }
  // minimum and maximum value; determines ticks and labels
  private double min;
  private double max;
  // power of 10: interval length = step = 10**exponent. zero or positive -> no decimals
  private int exponent;
  private int decimals;
  private double step;
  // tick marks and labels
  private double[] ticks = null;
  private String[] labels = null;
  private DecimalFormat format = new DecimalFormat();
  // natural logarithm of 10.0
  static private double log10 = Math.log(10.0);
}
