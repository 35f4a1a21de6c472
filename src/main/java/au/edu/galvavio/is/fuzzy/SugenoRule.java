package au.edu.galvavio.is.fuzzy;

//#############################################################################
//#
//#  Direct extension of FuzzyRule whose right-hand side is a fuzzy spike.
//#  The rule value is the value of the spike evaluated at the rule's LHS.
//#
//#############################################################################

public class SugenoRule extends FuzzyRule {

  // constructor
  // -----------
  public SugenoRule(FuzzyVariable outputVariable,
		    FuzzySpike RHS,
		    TNorm tNorm) {
    super(outputVariable, RHS, tNorm);
  }

  // alt constructor
  // ---------------
  public SugenoRule(FuzzyVariable outputVariable,
		    FuzzySpike RHS) {
    // Without an explicit t-norm, conditions are combined with the min t-norm.
    this(outputVariable, RHS, MinTNorm.getTNorm());
  }

  /**
   * Wraps a constant output value in a spike on the output variable.
   */
  public SugenoRule(FuzzyVariable outputVariable,
		    double outputValue) {
    this(outputVariable, new FuzzySpike(outputVariable, outputValue), MinTNorm.getTNorm());
  }

  // get the RHS value (the value of the RHS spike, evaluated at this.LHS)
  // ---------------------------------------------------------------------
  public double getValue() throws FuzzyException {
    // Every constructor stores a FuzzySpike as RHS, which this cast relies on.
    FuzzySpike spike = (FuzzySpike)RHS;
    return spike.evaluate(LHS);
  }


}
