package au.edu.galvavio.is.fuzzy;

import java.util.Arrays;

//#############################################################################
//#
//#  A condition "variable IS linguistic value" on the left-hand side of a
//#   fuzzy rule.  Its truth is the membership of the variable's value in the
//#   fuzzy set.
//#
//#############################################################################

public class FuzzyCondition {

  // constructor
  // -----------
  public FuzzyCondition(FuzzyVariable variable, FuzzySet linguisticValue)
    throws FuzzyVariableHasNoSuchLinguisticValueException {
    // the set must be one of the variable's own linguistic values
    // ------------------------------------------------------------
    if (!Arrays.asList(variable.getLinguisticValuesAsArray()).contains(linguisticValue)) {
      throw new FuzzyVariableHasNoSuchLinguisticValueException
	("The fuzzy variable " + variable.getName() + 
	 " has no linguistic value " + linguisticValue + ".");
    }
    this.variable = variable;
    this.linguisticValue = linguisticValue;
  }

  // do what they look like they should do
  // -------------------------------------
  public FuzzyVariable getVariable() { return variable; }
  public FuzzySet getLinguisticValue() { return linguisticValue; }

  // the degree to which this condition holds
  // ----------------------------------------
  public double evaluate() throws FuzzyVariableNotSetException {
    return linguisticValue.membership(variable.getValue());
  }

  // override toString
  // -----------------
  public String toString() {
    return variable.getName() + " IS " + linguisticValue;
  }

  
  // private data
  // ------------
  private FuzzyVariable variable;
  private FuzzySet linguisticValue;

}
