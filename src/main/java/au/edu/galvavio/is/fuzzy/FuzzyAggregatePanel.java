package au.edu.galvavio.is.fuzzy;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.geom.Rectangle2D;
import java.util.Vector;

import javax.swing.JPanel;

/** A panel which draws the aggregation of the rules of a rule set that are firing for one
	output variable, and the output value. **/

public class FuzzyAggregatePanel extends JPanel
{	/** The rule set whose rules are aggregated. **/
	private FuzzyRuleSet ruleSet;
	
	/** The output variable whose rules are aggregated. **/
	private FuzzyVariable outputVariable;

	/** Construct a new panel which draws the aggregation of the firing rules for the given output
		variable, and repaints whenever the rule set sets that variable. **/
	public FuzzyAggregatePanel(FuzzyRuleSet ruleSet, FuzzyVariable outputVariable)
	{	this.ruleSet = ruleSet;
		this.outputVariable = outputVariable;
		setBackground(Color.white);
		setPreferredSize(new Dimension(600,150));
		ruleSet.addAggregateListener(this);
	}
	
	/** Called by the rule set when it has set the given output variable. **/
	void update(FuzzyVariable var)
	{	if (var == outputVariable)
			repaint();
	}

	public void paintComponent(Graphics g)
	{	Graphics2D g2 = (Graphics2D)g;
		super.paintComponent(g2);

		final double GAP = 10;

		Vector firing = new Vector();
		for (FuzzyRuleSet.RuleNode r = ruleSet.rules; r != null; r = r.getNext())
		{	FuzzyRule rule = r.getRule();
			if (rule.getOutputVariable() == outputVariable && rule.isFiring())
				firing.add(rule);
		}
		Rectangle2D.Double rect = new Rectangle2D.Double(GAP, GAP, getWidth()-2*GAP, getHeight()-2*GAP);
		g2.setColor(Color.black);
		FuzzyRule.drawAggregateRHS(firing, outputVariable, g2, rect);
	}
}
