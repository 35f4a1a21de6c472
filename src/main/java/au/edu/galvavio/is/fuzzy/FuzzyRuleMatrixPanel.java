package au.edu.galvavio.is.fuzzy;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.border.TitledBorder;

/** A GUI window which draws a matrix of rule consequents and buttons. **/

public class FuzzyRuleMatrixPanel extends JPanel
{	/** This is the main GUI window in which this is displayed. **/
	private JFrame viewer;
	
	/** Matrix of rules. **/
	private FuzzyRule[][] rules;
	
	/** Currently selected button. **/
	private RuleButton currentButton;
	
	/** The panel which displays the currently selected rule
		in the matrix, directly above the matrix. **/
	private FuzzyRulePanel rulePanel;
	
	/** Construct a new matrix of rules for the given output variable, given the input variables and
		the fuzzy sets describing these variables which determine the various antecedents
		of this matrix. Only those rules which have the given output variables are
		drawn in this matrix.
	**/
	public FuzzyRuleMatrixPanel(FuzzyRuleSet ruleSet, FuzzyVariable rowVar, FuzzySet[] rows, FuzzyVariable colVar, FuzzySet[] cols, FuzzyVariable outputVariable)
	{	this.rules = ruleSet.getRuleMatrix(rowVar, rows, colVar, cols, outputVariable);
		setLayout(new BorderLayout()); // North: rulePanel; Center: matrixPanel; South: aggregation zone
		// Draw the currently selected rule
		rulePanel = new FuzzyRulePanel(rules[0][0]); // Make first rule the current rule
		rulePanel.setBorder(new TitledBorder("Selected rule"));
		add(rulePanel, BorderLayout.NORTH);
		// Draw the rules matrix
		MatrixPanel matrixPanel = new MatrixPanel(rules, rowVar, rows, colVar, cols, outputVariable);
		matrixPanel.setBorder(new TitledBorder("Matrix of rules for " + outputVariable.getName()));
		add(matrixPanel, BorderLayout.CENTER);
		// Draw the aggregation and defuzzification zone
		FuzzyAggregatePanel faPanel = new FuzzyAggregatePanel(ruleSet, outputVariable);
		faPanel.setBorder(new TitledBorder("Aggregation and dufuzzification"));
		add(faPanel, BorderLayout.SOUTH);
	}
	
	/** Same as the other constructor, but this uses the linguistic values of the given variables
		as the fuzzy sets to be used. **/
	public FuzzyRuleMatrixPanel(FuzzyRuleSet ruleSet, FuzzyVariable rowVar, FuzzyVariable colVar, FuzzyVariable outputVariable)
	{	this(ruleSet, rowVar, rowVar.getLinguisticValuesAsArray(), colVar, colVar.getLinguisticValuesAsArray(), outputVariable);
	}

	/** Display a window which graphically displays this rule matrix. **/
	public void display()
	{		if (viewer == null)
			{	viewer = new JFrame("Fuzzy rule matrix viewer");
				// The frame is created once. Later calls only pack and show it again.
				viewer.getContentPane().add(new JScrollPane(this));
			}
			viewer.pack();
			viewer.setVisible(true);
	}

	/** Undisplay the window which graphically displays this rule matrix. **/
	public void undisplay()
	{	if (viewer != null)
			viewer.setVisible(false);
	}

	private class MatrixPanel extends JPanel
	{	public MatrixPanel(FuzzyRule[][] rules, FuzzyVariable rowVar, FuzzySet[] rows, FuzzyVariable colVar, FuzzySet[] cols, FuzzyVariable outputVariable)
		{	GridBagLayout bag = new GridBagLayout();
			setLayout(bag);
			GridBagConstraints cons = new GridBagConstraints();
			cons.fill = GridBagConstraints.BOTH;
			cons.weightx = 1.0;
			// Blank corner label
			JLabel tl = new JLabel();
			// The blank corner spans the row-variable column and the row-name column, and the
			// three header rows: variable name, filler and column names.
			cons.gridwidth = 2; cons.gridheight = 3;
			bag.setConstraints(tl,cons);
			add(tl);
			// Column header
			JLabel colLabel = new JLabel("" + colVar.getName());
			colLabel.setHorizontalAlignment(JLabel.CENTER);
			cons.gridwidth = GridBagConstraints.REMAINDER; cons.gridheight = 1;
			bag.setConstraints(colLabel, cons);
			add(colLabel);
			// Next line down
			JLabel filling = new JLabel(" ");
			cons.gridwidth = GridBagConstraints.REMAINDER; cons.gridheight = 1;
			bag.setConstraints(filling, cons);
			add(filling);
			for (int c = 0; c < cols.length; c++)
			{	JLabel col = new JLabel("" + cols[c]);  col.setHorizontalAlignment(JLabel.CENTER);
				// REMAINDER on the last column ends the grid row, so the next component starts a
				// new row.
				if (c == cols.length-1)
					cons.gridwidth = GridBagConstraints.REMAINDER;
				else
					cons.gridwidth = 1;
				cons.gridheight = 1;
				bag.setConstraints(col,cons);
				add(col);
			}
			// Row header
			JLabel rowLabel = new JLabel("" + rowVar.getName()); rowLabel.setHorizontalAlignment(JLabel.RIGHT);
			// The row-variable label spans every rule row.
			cons.gridwidth = 1; cons.gridheight = rows.length;		
			bag.setConstraints(rowLabel,cons);	
			add(rowLabel);
			// Draw individual rows
			for (int r = 0; r < rows.length; r++)
			{	// Row label
				JLabel row =  new JLabel("" + rows[r]);  row.setHorizontalAlignment(JLabel.RIGHT);
				cons.gridwidth = 1; cons.gridheight = 1;
				bag.setConstraints(row,cons);
				add(row);
				for (int c = 0; c < cols.length; c++)
				{	RuleButton button = new RuleButton(rules[r][c]);
					button.setBackground(Color.gray);
					if (c == cols.length-1)
						cons.gridwidth = GridBagConstraints.REMAINDER;
					else
						cons.gridwidth = 1;
					cons.gridheight = 1;
					bag.setConstraints(button,cons);
					add(button);
					if (r == 0 && c == 0)
					{	currentButton = button;
						currentButton.setSelected(true);
					}
				}
			}
		}
	}

	private class RuleButton extends JButton implements FuzzyRuleListener, ActionListener
	{	private FuzzyRule rule;
	
		public RuleButton(FuzzyRule rule)
		{	this.rule = rule;
			// A null cell gets a blank button with no listener, so its colour never changes from
			// gray.
			if (rule == null)
				setText("");
			else
			{	setText("" + rule.getRHS());
				rule.addListener(this);
			}
			addActionListener(this);			
		}
		
		/**
		 * The argument is ignored. The button is registered only with its own rule, and it turns
		 * red whenever that rule's last strength is above zero.
		 */
		public void update(FuzzyRule r)
		{	setBackground(rule.isFiring() ? Color.red : Color.gray);
		}
		
		public void actionPerformed(ActionEvent e)
		{	currentButton.setSelected(false);
			setSelected(true);
			// Empty cells have no rule to show
			if (rule != null)
				rulePanel.update(rule);
			currentButton = this;
		}
	}
}
