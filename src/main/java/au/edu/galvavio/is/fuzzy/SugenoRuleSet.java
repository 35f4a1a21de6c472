/*
 * Collects fuzzy rules whose right-hand sides are fuzzy spikes and evaluates them by a
 * strength-weighted average. Each construction overload builds a SugenoRule with the set's tNorm
 * and passes it to addRule(FuzzyRule). That method rejects anything that is not a SugenoRule,
 * hands the rule to the superclass list and records its spike once in spikes. The matrix methods
 * check every dimension first and then feed each cell through the condition overloads.
 * forwardChain walks the superclass's rule list, groups consecutive rules by output variable and
 * sets each variable from its group. getConstantSpikes reads the recorded spikes.
 */
package au.edu.galvavio.is.fuzzy;

import java.util.Vector;

//#############################################################################
//#
//#  Builds a rule set using Sugeno-style rules.  Direct link to output 
//#   variable.
//#
//#############################################################################

public class SugenoRuleSet extends FuzzyRuleSet {

  // constructor
  // -----------
  public SugenoRuleSet() {
    // tNorm is left as the superclass constructor sets it, and the overloads below pass that field
    // to every SugenoRule they build.
    super();
    spikes = new Vector();
  }

  /**
   * The t-norm is stored before any rule exists, so every rule built by the overloads below
   * combines its conditions with it; rules passed ready-made to addRule(FuzzyRule) keep their own.
   */
  public SugenoRuleSet(TNorm tNorm) {
    super();
    this.tNorm = tNorm;
    spikes = new Vector();
  }


  // add a rule
  // ----------
  public void addRule(FuzzyRule rule) throws FuzzyRuleSetConstructionException {
    
    // the rule must be a Sugeno rule
    // ------------------------------
    if (rule instanceof SugenoRule) {
      super.addRule(rule);
    } else {
      // Rejecting here keeps the rule list limited to SugenoRule instances, which the FuzzySpike
      // cast below and the SugenoRule cast in forwardChain rely on.
      throw new FuzzyRuleSetConstructionException
        ("Rule: " + rule + " is not a Sugeno style rule.");
    }

    // keep a record of all spikes used in the rule set
    // ------------------------------------------------
    FuzzySpike spike = (FuzzySpike)rule.getRHS();
    // contains compares with equals, so a spike shared by several rules is listed once, in order
    // of first use; getConstantSpikes returns spikes in that order.
    if (!spikes.contains(spike)) {
      spikes.add(spike);
    }
  }

  // shortcut for a single-condition rule with a constant output
  // -----------------------------------------------------------
  public void addRule(FuzzyVariable inputVariable, 
		      FuzzySet inputValue,
		      FuzzyVariable outputVariable,
		      double outputValue)
    throws FuzzyException {
    // The FuzzySpike argument selects the FuzzyVariableEvaluator overload, which turns the
    // condition into a one-condition rule.
    addRule(new FuzzyCondition(inputVariable, inputValue),
	    outputVariable,
	    new FuzzySpike(outputVariable, outputValue));
  }

  // override addRule in FuzzyRuleSet
  // --------------------------------
  public void addRule(FuzzyCondition LHS, FuzzyVariable outputVariable, FuzzyVariableEvaluator RHS)
    throws FuzzyRuleSetConstructionException {
    // Any other evaluator is refused before a rule is built, so a failed call leaves the set
    // unchanged.
    if (RHS instanceof FuzzySpike) {
      SugenoRule rule = new SugenoRule(outputVariable, (FuzzySpike)RHS, tNorm);
      // A FuzzyRuleCannotBeChangedException from addCondition is discarded, and the rule is still
      // passed to addRule.
      try { rule.addCondition(LHS); } 
      catch (FuzzyRuleCannotBeChangedException rcce) { /* ignore */ }
      addRule(rule);
    } else {
      throw new FuzzyRuleSetConstructionException
	("RHS: " + RHS + " is not a fuzzy spike.");
    }
  }

  public void addRule(FuzzyCondition first, FuzzyCondition second, 
		      FuzzyVariable outputVariable, FuzzyVariableEvaluator RHS)
    throws FuzzyRuleSetConstructionException {
    if (RHS instanceof FuzzySpike) {
      SugenoRule rule = new SugenoRule(outputVariable, (FuzzySpike)RHS, tNorm);
      try { 
	rule.addCondition(first); 
	rule.addCondition(second);
      } catch (FuzzyRuleCannotBeChangedException rcce) { /* ignore */ }
      addRule(rule);
    } else {
      throw new FuzzyRuleSetConstructionException
	("RHS: " + RHS + " is not a fuzzy spike.");
    }
  }

  public void addRule(FuzzyCondition first, FuzzyCondition second, 
		      FuzzyCondition third, 
		      FuzzyVariable outputVariable, FuzzyVariableEvaluator RHS)
    throws FuzzyRuleSetConstructionException {
    if (RHS instanceof FuzzySpike) {
      SugenoRule rule = new SugenoRule(outputVariable, (FuzzySpike)RHS, tNorm);
      try { 
	rule.addCondition(first); 
	rule.addCondition(second);
	rule.addCondition(third);
      } catch (FuzzyRuleCannotBeChangedException rcce) { /* ignore */ }
      addRule(rule);
    } else {
      throw new FuzzyRuleSetConstructionException
	("RHS: " + RHS + " is not a fuzzy spike.");
    }
  }

  /**
   * The constant becomes a new FuzzySpike on the output variable, so two calls with the same
   * number create two spike objects; whether spikes keeps one or both depends on FuzzySpike's
   * equals.
   */
  public void addRule(FuzzyCondition LHS, FuzzyVariable outputVariable, double outputValue)
    throws FuzzyRuleSetConstructionException {
    SugenoRule rule = new SugenoRule
      (outputVariable, 
       new FuzzySpike(outputVariable, outputValue), 
       tNorm);
    try { rule.addCondition(LHS); } 
    catch (FuzzyRuleCannotBeChangedException rcce) { /* ignore */ }
    addRule(rule);
  }
  
  public void addRule(FuzzyCondition first, FuzzyCondition second, 
		      FuzzyVariable outputVariable, 
		      double outputValue)
    throws FuzzyRuleSetConstructionException {
    SugenoRule rule = new SugenoRule
      (outputVariable, 
       new FuzzySpike(outputVariable, outputValue), 
       tNorm);
    try { 
      rule.addCondition(first); 
      rule.addCondition(second); 
    } catch (FuzzyRuleCannotBeChangedException rcce) { /* ignore */ }
    addRule(rule);
  }

  public void addRule(FuzzyCondition first, FuzzyCondition second, 
		      FuzzyCondition third, 
		      FuzzyVariable outputVariable, 
		      double outputValue)
    throws FuzzyRuleSetConstructionException {
    SugenoRule rule = new SugenoRule
      (outputVariable, 
       new FuzzySpike(outputVariable, outputValue), 
       tNorm);
    try { 
      rule.addCondition(first); 
      rule.addCondition(second); 
      rule.addCondition(third); 
    } catch (FuzzyRuleCannotBeChangedException rcce) { /* ignore */ }
    addRule(rule);
  }

  // shortcut for adding rules en-masse from a 2-D matrix
  // ----------------------------------------------------
  public void addRuleMatrix(// rows
    FuzzyVariable rowVar, FuzzySet[] rows,
    // columns
    FuzzyVariable colVar, FuzzySet[] cols,
    // output matrix
    FuzzyVariable outputVariable, double[][] RHS)
    throws FuzzyVariableHasNoSuchLinguisticValueException,
    FuzzyRuleSetConstructionException,
    FuzzyRuleMatrixSizeMismatchException { 
    // check that dimensions match
    String error = "";
    // The header with the expected sizes is built before any check, so every mismatch message
    // starts with it and then names the first dimension that is off.
    error += "\n\tYou are trying to add a matrix of rules with ";
    error += "\n\t\t" + rows.length + " rows (one for each fuzzy set for the fuzzy variable " + rowVar.getName() + "), and";
    error += "\n\t\t" + cols.length + " columns (one for each fuzzy set for the fuzzy variable " + colVar.getName() + ").";
    error += "\n\tBut the matrix that you have provided has ";
    // Example: rows has 3 sets but RHS has 2 arrays, so the message ends "too few rows (only 2)."
    // and nothing is added.
    if (rows.length != RHS.length) {
      if (RHS.length < rows.length) {
	error += "too few rows (only " + RHS.length + ").";
      } else {
	error += "too many rows (it has " + RHS.length + ").";
      }
      error += "\n\n\tTo fix this, first check that you have the right fuzzy sets for " + rowVar.getName() + ", then make sure the matrix has the right number of rows to match.";
      throw new FuzzyRuleMatrixSizeMismatchException(error);
    }
    // Every row is checked before any rule is added, so a size error never leaves a partial matrix
    // in the set; only the first bad row is reported, numbered from 1.
    for (int r = 0; r < rows.length; r++) {
      if (cols.length != RHS[r].length) {
	if (RHS[r].length < cols.length) {
	  error += "too few columns in row " + (1 + r) + " (only " + RHS[r].length + ").";
	} else {
	  error += "too many columns in row " + (1 + r) + " (it has " + RHS[r].length + ").";
	}
	error += "\n\n\tTo fix this, first check that you have the right fuzzy sets for " + colVar.getName() + ", then make sure the matrix has the right number of columns in row " + (1 + r) + " to match.";
	throw new FuzzyRuleMatrixSizeMismatchException(error);
      }
    }
    
    // add all the rules one at a time
    // -------------------------------
    for (int r = 0; r < rows.length; r++) {
      for (int c = 0; c < cols.length; c++) {
	// Rules are added row by row: with 2 row sets and 3 column sets, RHS[0][0..2] come first, then
	// RHS[1][0..2], 6 rules in all, each with the row condition first and the column condition
	// second.
	addRule(new FuzzyCondition(rowVar, rows[r]), 
		new FuzzyCondition(colVar, cols[c]), 
		outputVariable, 
		new FuzzySpike(outputVariable, RHS[r][c]));
      }
    }
  }

  public void add3DRuleMatrix(// layers
    FuzzyVariable layerVar, FuzzySet[] layers,
    // rows
    FuzzyVariable rowVar, FuzzySet[] rows,
    // columns
    FuzzyVariable colVar, FuzzySet[] cols,
    // output matrix
    FuzzyVariable outputVariable, double[][][] RHS)
    throws FuzzyVariableHasNoSuchLinguisticValueException,
    FuzzyRuleSetConstructionException,
    FuzzyRuleMatrixSizeMismatchException { 
    // check that dimensions match
    String error = "";
    error += "\n\tYou are trying to add a matrix of rules with ";
    error += "\n\t\t" + layers.length + " layers (one for each fuzzy set for the fuzzy variable " + layerVar.getName() + "), and";
    error += "\n\t\t" + rows.length + " rows (one for each fuzzy set for the fuzzy variable " + rowVar.getName() + "), and";
    error += "\n\t\t" + cols.length + " columns (one for each fuzzy set for the fuzzy variable " + colVar.getName() + ").";
    error += "\n\tBut the matrix that you have provided has ";
    // Layer count, then each layer's row count, then each row's column count are checked, and the
    // first mismatch throws before any rule is added.
    if (layers.length != RHS.length) {
      if (RHS.length < layers.length) {
	error += "too few layers (only " + RHS.length + ").";
      } else {
	error += "too many layers (it has " + RHS.length + ").";
      }
      error += "\n\n\tTo fix this, first check that you have the right fuzzy sets for " + layerVar.getName() + ", then make sure the matrix has the right number of layers to match.";
      throw new FuzzyRuleMatrixSizeMismatchException(error);
    }
    for (int l = 0; l < layers.length; l++) {
      if (rows.length != RHS[l].length) {
	if (RHS[l].length < rows.length) {
	  error += "too few rows in layer " + (1 + l) + " (only " + RHS[l].length + ").";
	} else {
	  error += "too many rows in layer " + (1 + l) + " (it has " + RHS[l].length + ").";
	}
	error += "\n\n\tTo fix this, first check that you have the right fuzzy sets for " + rowVar.getName() + ", then make sure the matrix has the right number of rows in layer " + (1 + l) + " to match.";
	throw new FuzzyRuleMatrixSizeMismatchException(error);
      }
      for (int r = 0; r < rows.length; r++) {
	if (cols.length != RHS[l][r].length) {
	  if (RHS[l][r].length < cols.length) {
	    error += "too few columns in layer " + (1 + l) + ", row " + (1 + r) + " (only " + RHS[l][r].length + ").";
	  } else {
	    error += "too many columns in layer " + (1 + l) + ", row " + (1 + r) + " (it has " + RHS[l][r].length + ").";
	  }
	  error += "\n\n\tTo fix this, first check that you have the right fuzzy sets for " + colVar.getName() + ", then make sure the matrix has the right number of columns in layer " + (1 + l) + ", row " + (1 + r) + " to match.";
	  throw new FuzzyRuleMatrixSizeMismatchException(error);
	}
      }
    }
      

    // add all the rules one at a time
    // -------------------------------
    for (int l = 0; l < layers.length; l++) {
      for (int r = 0; r < rows.length; r++) {
	for (int c = 0; c < cols.length; c++) {
	  // Cell [l][r][c] gives a rule whose conditions are layer, row and column, in that order; 2
	  // layer sets, 3 row sets and 4 column sets give 24 rules.
	  addRule(new FuzzyCondition(layerVar, layers[l]), 
		  new FuzzyCondition(rowVar, rows[r]), 
		  new FuzzyCondition(colVar, cols[c]),
		  outputVariable, 
		  new FuzzySpike(outputVariable, RHS[l][r][c]));
	}
      }
    }
  }


  // forwardChain - override forwardChain in FuzzyRuleSet
  // ----------------------------------------------------
  public void forwardChain() throws FuzzyException {
    
    // var is the output variable of the current run of consecutive rules, and totalStrength and
    // totalValue add up over that run only.
    RuleNode r = rules;
    FuzzyVariable thisVar, var = null;
    double strength, value;
    double totalStrength = 0.0D;
    double totalValue = 0.0D;
    
    while(r != null) {
      SugenoRule rule = (SugenoRule)r.getRule();
      thisVar = rule.getOutputVariable();
      
      // if output variable of current rule differs from previous rule's
      // variable, then we have done all rules for the output variable
      // so calculate the new value for this variable
      // ------------------------------------------------------------------
      if (thisVar != var) {
	
	// Variables are compared by reference and grouped by adjacency, so rules for one variable need
	// to sit together in the list; a variable split into two runs is set twice and keeps the
	// second run's average. If no rule in the run fired, the variable keeps its previous value. On
	// the first rule var is still null, but totalStrength is 0, so setValue is not reached.
	if (totalStrength > 0.0D) {
	  var.setValue(totalValue / totalStrength);
	}
	
	// update fuzzy variable 
	// listeners, and start next
        // variable at this rule below
	// -----------------------------------------
	updateAggregateListeners(var);
	// The reset starts a fresh run for thisVar, so one variable's sums never carry into the next.
	var = thisVar;
	totalStrength = 0.0D;
	totalValue = 0.0D;
      }

      // Only rules with positive strength contribute, and only their spike is evaluated. Example:
      // strengths 0.2 and 0.6 with spike values 10 and 30 give (0.2·10 + 0.6·30) / 0.8 = 25.
      strength = rule.getStrength();
      if (strength > 0.0D) {
	value = rule.getValue();
	totalValue += strength * value;
	totalStrength += strength;
      } 
      // Rule listeners are notified for every rule, whether it fired or not.
      rule.updateListeners();
      
      r = r.getNext();
      // The last run has no later change of variable to close it, so its average and listener
      // update are applied here when the list ends; an empty rule list does neither.
      if (r == null) {
	if (totalStrength > 0.0D) {
	  var.setValue(totalValue / totalStrength);
	}
	// update fuzzy variable listeners after chaining
	// ----------------------------------------------
	updateAggregateListeners(var);
      }
    }
    
  }
  

  // get all the spikes for the rule set that don't have reference to a variable
  // ---------------------------------------------------------------------------
  public FuzzySpike[] getConstantSpikes() {
    // count the number of input-variable-free spikes
    // ----------------------------------------------
    int nConstantSpikes = 0;
    FuzzySpike s;
    // The first pass counts spikes whose function is a FuzzySpikeConstant so the array can be
    // sized exactly; the second pass fills it in recorded order.
    for (int i = 0; i < spikes.size(); i++) {
      s = (FuzzySpike)spikes.get(i);
      if (s.getFunction() instanceof FuzzySpikeConstant) {
	nConstantSpikes++;
      }
    }
    // With no constant spikes the result is null, not an empty array, so callers must check for
    // null.
    if (nConstantSpikes == 0) { return null; }
    FuzzySpike[] sp = new FuzzySpike[nConstantSpikes];
    nConstantSpikes = 0;
    for (int i = 0; i < spikes.size(); i++) {
      s = (FuzzySpike)spikes.get(i);
      if (s.getFunction() instanceof FuzzySpikeConstant) {
	sp[nConstantSpikes] = (FuzzySpike)spikes.get(i);
	nConstantSpikes++;
      }
    }
    return sp;
  }


  // private field spikes - all spikes used in the rule set
  // ------------------------------------------------------
  private Vector spikes;
  

}
