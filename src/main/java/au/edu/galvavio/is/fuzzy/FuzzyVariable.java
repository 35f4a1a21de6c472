package au.edu.galvavio.is.fuzzy;

import java.awt.Color;
import java.text.NumberFormat;
import java.util.Vector;

//#############################################################################
//#
//#  A fuzzy variable: a name, a range min..max, the fuzzy sets which are its
//#   linguistic values, and a crisp value once one has been set.
//#
//#############################################################################

public class FuzzyVariable {

  // constructor
  // -----------
  public FuzzyVariable(String name, double min, double max) {
    this.name = name;
    this.min = min;
    this.max = max;
    linguisticValues = new Vector();
    valueSet = false;
  }

  // add a linguistic value (a fuzzy set) to this variable
  // -----------------------------------------------------
  public void addLinguisticValue(FuzzySet set) {
    linguisticValues.add(set);
  }

  // the linguistic values, in the order added
  // -----------------------------------------
  public FuzzySet[] getLinguisticValuesAsArray() {
    FuzzySet[] sets = new FuzzySet[linguisticValues.size()];
    linguisticValues.copyInto(sets);
    return sets;
  }

  // do what they look like they should do
  // -------------------------------------
  public String getName() { return name; }
  public double getMin() { return min; }
  public double getMax() { return max; }

  // set the crisp value
  // -------------------
  public void setValue(double value) {
    this.value = value;
    valueSet = true;
  }

  // get the crisp value, if one has been set
  // ----------------------------------------
  public double getValue() throws FuzzyVariableNotSetException {
    if (!valueSet) {
      throw new FuzzyVariableNotSetException
	("The fuzzy variable " + name + " has no value set.");
    }
    return value;
  }

  // the crisp value as text
  // -----------------------
  public String getValueString() {
    return format(value);
  }

  // format a number of this variable
  // --------------------------------
  public String format(double x) {
    return format.format(x);
  }

  // colours used to draw the linguistic values
  // ------------------------------------------
  public static final Color INTERIOR_COLOR = new Color(200, 220, 255);
  public static final Color BORDER_COLOR = Color.blue;

  
  // private data
  // ------------
  private String name;
  private double min;
  private double max;
  private Vector linguisticValues;
  private double value;
  private boolean valueSet;

  private static NumberFormat format = NumberFormat.getNumberInstance();
  static { format.setMaximumFractionDigits(3); format.setGroupingUsed(false); }

}
