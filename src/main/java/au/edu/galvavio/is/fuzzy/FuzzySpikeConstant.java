package au.edu.galvavio.is.fuzzy;

import java.util.Vector;

//#############################################################################
//#
//#  The function of a fuzzy spike whose value does not depend on any input
//#   variable: a constant.
//#
//#############################################################################

public class FuzzySpikeConstant {

  // constructor
  // -----------
  public FuzzySpikeConstant(double value) {
    this.value = value;
  }

  // the value, whatever the rule's conditions
  // -----------------------------------------
  public double evaluate(Vector LHS) { return value; }

  
  // private data
  // ------------
  private double value;

}
