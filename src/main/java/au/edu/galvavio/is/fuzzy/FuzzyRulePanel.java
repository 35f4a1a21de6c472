package au.edu.galvavio.is.fuzzy;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.geom.Rectangle2D;

import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

/** A GUI window which draws a single fuzzy rule. **/

public class FuzzyRulePanel extends JPanel implements FuzzyRuleListener
{	/** This is the main GUI window in which this rule is displayed. **/
	private JFrame viewer;
	
	/** The rule to be drawn by this window. **/
	private FuzzyRule rule;
	
	/** The drawing panel which displays rules. **/
	private DrawingPanel drawingPanel;
	
	/** The label which displays the text of the rule itself. **/
	private JLabel ruleLabel;

	/** Construct a new fuzzy rule panel which graphically displays the given fuzzy rule. **/
	public FuzzyRulePanel(FuzzyRule rule)
	{	setLayout(new BorderLayout());
	
		this.rule = rule;
		// Drawing
		drawingPanel = new DrawingPanel(); 
		drawingPanel.setBackground(Color.white);
		drawingPanel.setPreferredSize(new Dimension(600,120));
		add(drawingPanel, BorderLayout.CENTER);
		// Text of rule
		ruleLabel =  new JLabel(rule.toString());
		ruleLabel.setHorizontalAlignment(JLabel.CENTER);
		add(ruleLabel, BorderLayout.SOUTH);
		
		rule.addListener(this);
	}
	
	/** Change the display in this rule panel so that it displays the given rule. **/
	public void update(FuzzyRule rule)
	{	if (rule != this.rule)
		{	this.rule.removeListener(this);
			this.rule = rule;
			rule.addListener(this);
		}
		// This also runs as a listener callback on each strength evaluation, so the label and
		// drawing are refreshed then too.
		ruleLabel.setText(rule.toString());
		repaint();
	}
	
	/** Display a window which graphically displays this rule and its various elements. **/
	public void display()
	{		if (viewer == null)
			{	viewer = new JFrame("Fuzzy rule viewer");
				viewer.getContentPane().add(new JScrollPane(this));
			}
			viewer.pack();
			viewer.setVisible(true);
	}

	/** Undisplay the window which graphically displays this rule and its various elements. **/
	public void undisplay()
	{	if (viewer != null)
			viewer.setVisible(false);
	}

	private class DrawingPanel extends JPanel
	{	public void paintComponent(Graphics g)
		{	Graphics2D g2 = (Graphics2D)g;
			super.paintComponent(g2);
			
			final double GAP = 10;

			// A GAP margin is kept on every side. At the preferred 600x120 size the rule is drawn
			// in a 580x100 rectangle.
			Rectangle2D.Double ruleRect = new Rectangle2D.Double(GAP, GAP, getWidth()-2*GAP, getHeight()-2*GAP);

			rule.draw(g2, ruleRect);
		}	
	}
}
