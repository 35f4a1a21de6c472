package au.edu.galvavio.is.fuzzy;

import java.util.Arrays;
import java.util.Enumeration;
import java.util.Vector;

//#############################################################################
//#
//#  A set of fuzzy rules, kept in the order added.  Subclasses supply the
//#   inference, forwardChain.
//#
//#############################################################################

public abstract class FuzzyRuleSet {

  // constructor
  // -----------
  public FuzzyRuleSet() {
    rules = null;
    tNorm = MinTNorm.getTNorm();
    aggregateListeners = new Vector();
  }

  // add a rule at the end of the list; it can no longer be changed
  // ---------------------------------------------------------------
  public void addRule(FuzzyRule rule) throws FuzzyRuleSetConstructionException {
    rule.setCompleted();
    RuleNode node = new RuleNode(rule);
    if (rules == null) {
      rules = node;
    } else {
      RuleNode last = rules;
      while (last.getNext() != null) {
	last = last.getNext();
      }
      last.next = node;
    }
  }

  // set the output variables from the input variables
  // -------------------------------------------------
  public abstract void forwardChain() throws FuzzyException;

  // the rules for outputVariable, one for each pair of a row set and a
  // column set, at [row][column]; null where no rule has both conditions
  // --------------------------------------------------------------------
  public FuzzyRule[][] getRuleMatrix(FuzzyVariable rowVar, FuzzySet[] rows,
				     FuzzyVariable colVar, FuzzySet[] cols,
				     FuzzyVariable outputVariable) {
    FuzzyRule[][] matrix = new FuzzyRule[rows.length][cols.length];
    for (RuleNode r = rules; r != null; r = r.getNext()) {
      FuzzyRule rule = r.getRule();
      int row = -1;
      int col = -1;
      Enumeration e = rule.getConditions().elements();
      while (e.hasMoreElements()) {
	FuzzyCondition condition = (FuzzyCondition)e.nextElement();
	int inRows = Arrays.asList(rows).indexOf(condition.getLinguisticValue());
	int inCols = Arrays.asList(cols).indexOf(condition.getLinguisticValue());
	if (condition.getVariable() == rowVar && inRows >= 0) {
	  row = inRows;
	}
	if (condition.getVariable() == colVar && inCols >= 0) {
	  col = inCols;
	}
      }
      // the first such rule in the list is kept
      // ---------------------------------------
      if (rule.getOutputVariable() == outputVariable && row >= 0 && col >= 0 &&
	  matrix[row][col] == null) {
	matrix[row][col] = rule;
      }
    }
    return matrix;
  }

  // register an aggregation panel
  // -----------------------------
  void addAggregateListener(FuzzyAggregatePanel panel) {
    aggregateListeners.add(panel);
  }

  // tell the aggregation panels of this output variable that it has changed
  // -----------------------------------------------------------------------
  void updateAggregateListeners(FuzzyVariable var) {
    Enumeration e = aggregateListeners.elements();
    while (e.hasMoreElements()) {
      ((FuzzyAggregatePanel)e.nextElement()).update(var);
    }
  }

  // a node of the list of rules
  // ---------------------------
  protected static class RuleNode {
    RuleNode(FuzzyRule rule) { this.rule = rule; }
    public FuzzyRule getRule() { return rule; }
    public RuleNode getNext() { return next; }
    private FuzzyRule rule;
    private RuleNode next;
  }

  
  // data
  // ----
  protected RuleNode rules;
  protected TNorm tNorm;
  private Vector aggregateListeners;

}
