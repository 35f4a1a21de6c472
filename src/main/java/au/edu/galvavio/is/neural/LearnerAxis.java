package au.edu.galvavio.is.neural;

import java.text.DecimalFormat;

/**
 * Computes tick positions and labels for a graph axis. The range only grows, and it always
 * includes zero. The axis stays uninitialised until it has a non-empty range.
 */
public class LearnerAxis {
  /**
   * Returns an axis with values that are very sensible for percent
   * labels.
   */
  public static LearnerAxis getPercentAxis() {
    return PERCENT_AXIS;
  }

  /**
   * Adds the value to the axis. If the axis has been initialised, then
   * the range is adjusted to ensure the new value gets displayed.
   */
  public void addValue(double value) {
    if (status==ZERO) {
      // The first value always pulls zero into the range, so an axis of only positive values
      // starts at 0.
      min = Math.min(0.0,value);
      max = Math.max(0.0,value);
      status = ONE;
    } else {
      min = Math.min(min,value);
      max = Math.max(max,value);
    } // if
    updateMinMax(); 
  } // addValue()

  /**
   * Adds the two values to the axis. Each of the values is guaranteed to
   * be displayed on the axis.
   */
  public void addValue(double value1, double value2) {
    addValue(value1);
    addValue(value2);
  } // addValue()

  /**
   * Called whenever the range of values on the axis changes. Afterwards,
   * the ticks and labels (which exactly divide up the axis nicely) are
   * recalculated.
   */
  private void updateMinMax() {
    if (status==ZERO) return;
    // A single value, or only zeros, gives no width yet, so ticks stays null and the axis stays
    // uninitialised.
    if (min==max) return;
    // The existing ticks already cover the new range, so they are kept unchanged.
    if (status==INITIALISED && min>=ticks[0] && max<=ticks[ticks.length-1]) return;
    if (max>min) status = INITIALISED;
    // The step starts as a power of ten taken from the largest magnitude;
    // if that gives too few ticks the step is divided by 5 or by 2.
    exponent = (int)Math.round(-0.5 + Math.max(log10abs(min),log10abs(max)));
    step = Math.pow(10.0,exponent);
    int low = (int)Math.round(-0.5 + min / step);
    int high = (int)Math.round(0.5 + max / step);
    int nTicks = high-low+1;
    boolean redo = false;
    if (nTicks==2) {
      step /= 5.0;
      exponent--;
      redo = true;
    } else
    if (nTicks<5) {
      step /= 2.0;
      exponent--;
      redo = true;
    } // if
    if (redo) {
      low = (int)Math.round(-0.5 + min / step);
      high = (int)Math.round(0.5 + max / step);
      nTicks = high-low+1;
    } // if
    // Each time the step is reduced the exponent drops by one, so a step of 0.5 or 0.2 still gets
    // one decimal place.
    decimals = Math.max(0,-exponent);
    format.setMaximumFractionDigits(decimals);
    ticks = new double[nTicks];
    labels = new String[nTicks];
    for (int tick=low; tick<=high; tick++) {
      ticks[tick-low] = tick * step;
      labels[tick-low] = format.format(ticks[tick-low]);
    } // for
  } // updateMinMax()

  /**
   * Returns an array of tick values that exactly divide this axis
   * up nicely.
   */
  public double[] getTicks() {
    return ticks;
  } // getTicks()

  /**
   * The width of the axis (the difference between the maximum and
   * minimum tick values).
   */
  public double getWidth() {
    // Valid only once initialised; ticks is null before then.
    return ticks[ticks.length-1]-ticks[0];
  } // getWidth()

  /**
   * Returns an array of labels that exactly divide this axis
   * up nicely.
   */
  public String[] getLabels() {
    return labels;
  } // getLabels()

  /**
   * Formats and returns using the number of decimal places on
   * this axis.
   */
  public String format(double x) {
    return format.format(x);
  } // format()

  /**
   * Returns true once the axis has been initialised with some scale.
   */
  public boolean isInitialised() {
    return status == INITIALISED;
  } // isInitialised()

  public String toString() {
    if (status != INITIALISED) return "axis not initialised";
    String result = "| ";
    for (int i=0; i<labels.length; i++) {
      result += labels[i];
      if (i<labels.length) result += "| ";
    } // for
    return result;
  } // toString()

  /**
   * Returns the log base 10 of the magnitude of x.
   */
  private static double log10abs(double x) {
    return Math.log(Math.abs(x)) / log10;
  } // log10abs()

  private static final int ZERO = 0;
  private static final int ONE = 1;
  private static final int INITIALISED = 2;
  private int status = ZERO;
  private double min, max;
  private int exponent, decimals;
  private double step;
  private double[] ticks = null;
  private String[] labels = null;
  private DecimalFormat format = new DecimalFormat();
  private static double log10 = Math.log(10.0);

  /**
   * One instance is shared by every caller, so calling addValue on it would change it for all of
   * them.
   */
  private static LearnerAxis PERCENT_AXIS;
  static {
    PERCENT_AXIS = new LearnerAxis();
    // Fields are set directly to a fixed grid of 0 to 100 in steps of 10, which is ready without
    // any addValue call.
    PERCENT_AXIS.status = INITIALISED;
    PERCENT_AXIS.min = 0;
    PERCENT_AXIS.max = 100;
    PERCENT_AXIS.exponent = 2;
    PERCENT_AXIS.decimals = 0;
    PERCENT_AXIS.step = 10;
    PERCENT_AXIS.ticks = new double[] {0,10,20,30,40,50,60,70,80,90,100};
    PERCENT_AXIS.labels = new String[] {"0","10","20","30","40","50","60","70","80","90","100"};
  } // static init
} // class LearnerAxis
