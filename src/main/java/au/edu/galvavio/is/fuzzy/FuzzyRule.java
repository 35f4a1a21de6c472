package au.edu.galvavio.is.fuzzy;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Polygon;
import java.awt.geom.Rectangle2D;
import java.text.NumberFormat;
import java.util.Enumeration;
import java.util.Vector;

/** A fuzzy rule of the form
    "if (input variable a is fuzzy set A) and (input variable b is fuzzy set B) then (output variable j is fuzzy set J)"
    
    @see FuzzyCondition
**/

public abstract class FuzzyRule { 

	/** Construct a new rule which combines its conditions with the given t-norm. **/
	protected FuzzyRule(FuzzyVariable outputVariable, FuzzyVariableEvaluator RHS, TNorm tNorm)
	{	super();
		this.outputVariable = outputVariable;
		this.RHS = RHS;
		this.LHS = new Vector();
		// Conditions can be added until setCompleted is called by the rule set.
		ruleCompleted = false;
		listeners = new Vector();
		this.tNorm = tNorm;
	}

	/** Construct a new rule which combines its conditions with the default - the min t-norm. **/
	protected FuzzyRule(FuzzyVariable outputVariable, FuzzyVariableEvaluator RHS)
	{	this(outputVariable, RHS, MinTNorm.getTNorm());	
	}
	
	/** Add the given condition to this rule's list of conditions.
		@exception FuzzyRuleCannotBeChangedException If this rule has already been added to a fuzzy rule set **/
	public void addCondition(FuzzyCondition condition) throws FuzzyRuleCannotBeChangedException
	{	if (ruleCompleted)
			throw new FuzzyRuleCannotBeChangedException("You cannot add the condition " + condition + " to the rule " + this + " because this rule has already been added to a rule set.");
		// Duplicates are kept, so a condition added twice is evaluated twice.
		LHS.add(condition);
	}
		
	/** Add the given condition (expressed as the given variable is the given fuzzy set or an equivalent type of expression) to 
		this rule's list of conditions.
		@exception FuzzyVariableHasNoSuchLinguisticValueException If the given variable does not hold the given fuzzy set as one of its linguistic value.
		@exception FuzzyRuleCannotBeChangedException If this rule has already been added to a fuzzy rule set
	**/
	public void addCondition(FuzzyVariable var, FuzzySet val)
	throws FuzzyRuleCannotBeChangedException, FuzzyVariableHasNoSuchLinguisticValueException
	{	addCondition(new FuzzyCondition(var, val));
	}
	
	/** Returns a vector containing zero or more FuzzyConditions, describing those conditions which, when true, make up this rule. **/
	public Vector getConditions() { return LHS; }
	
	/** Returns true if and only if this rule has a condition depending on the given input variable. **/
	public boolean hasInputVariable(FuzzyVariable var)
	{	Enumeration e = LHS.elements();
		while (e.hasMoreElements())
		{	FuzzyCondition condition = (FuzzyCondition)e.nextElement();
			// This compares identity, not equals, so only the exact variable object matches.
			if (condition.getVariable() == var)
				return true;
		}
		return false;		
	}
	
	/** Returns the output variable which this rule sets. **/
	public FuzzyVariable getOutputVariable() { return outputVariable; }
	
	/** Returns a value describing the set that this rule would set the output variable
		to, if this rule were fired. **/
	public FuzzyVariableEvaluator getRHS() { return RHS; }
	
	/** This method does two things: 
		(a) Evaluates the strength of this rule, and
		(b) Updates all GUI displays of this rule.
		@return The strength of this rule; 0.0 <= value <= 1.0 
		@exception FuzzyVariableNotSetException If any of the input variables in the conditions is not set
	**/
	public double getStrength() throws FuzzyVariableNotSetException
	{	strength = 1.0;
		// Strength starts at 1.0, the identity of a t-norm, so a rule with no conditions has
		// strength 1.0. With the min t-norm, conditions 0.7 and 0.4 give 0.4.
		Enumeration e = LHS.elements();
		// The loop stops as soon as strength reaches 0, because a t-norm with 0 as one argument
		// gives 0. The remaining conditions are then not evaluated, so an unset variable in them
		// throws nothing.
		while (e.hasMoreElements() && strength > 0.0)
		{	FuzzyCondition condition = (FuzzyCondition)e.nextElement();
			strength = tNorm.And(strength, condition.evaluate());		
		}
		// Listeners are told on every call, even when the strength has not changed.
		updateListeners();
		// This value is cached. isFiring and the draw methods read it without recomputing, and it
		// is 0.0 until the first call.
		return strength;
	}
	
	/** Returns true if the strength of this rule is great than zero. **/
	public boolean isFiring()
	{	return strength > 0.0;
	}

	/** This method is used internally by the FuzzyRuleSet with which this rule is 
		associated, and should not be called directly. It is provided so that rules
		can be informed whan they are added to a particular rule set so that their
		contents can no longer be changed. **/	
	void setCompleted() { ruleCompleted = true; }
			
	/** A panel which displays this fuzzy rule, if it has been created. **/
	private FuzzyRulePanel panel = null;
	
	/** The variable which this rule sets. **/
	private FuzzyVariable outputVariable;
	
	/** The list of FuzzyCondition elements which are the 'conditions' part of this rule. **/
	protected Vector LHS;
	
	/** The RHS of this rule, describing the set that the given variable will be set to, if this rule
		is fired. **/
	protected FuzzyVariableEvaluator RHS;

	/** True if this rule is completed (i.e. has been added to a rule set), false otherwise. **/
	private boolean ruleCompleted;
	
	/** Listeners who are informed whenever the strength of this rule changes. **/
	private Vector listeners;
	
	/** The current strength of this rule. **/
	private double strength;
	
	/** The t-norm operator which is used to combine the results of all of the individual conditions.
		Defaults to the min t-norm. **/
	protected TNorm tNorm;
	
	/** Display a window which graphically displays this rule and its various elements. **/
	public void display()
	{		if (panel == null)
				panel = new FuzzyRulePanel(this);
			// The panel is created once and reused on later calls.
			panel.display();			
	}

	/** Undisplay the window which graphically displays this rule and its various elements. **/
	public void undisplay()
	{	if (panel != null)
			panel.undisplay();
	}

	/** Returns a textual description of this rule. **/
	public String toString()
	{	String result = "IF ";
		Enumeration e = LHS.elements();
		while (e.hasMoreElements())
		{	FuzzyCondition condition = (FuzzyCondition)e.nextElement();
			result += "(" + condition + ")";		
			// " AND " goes only between conditions. With no conditions the text is "IF  THEN
			// (...)".
			if (e.hasMoreElements())
				result += " AND ";
		}
		result += " THEN (" + outputVariable.getName() + " IS " + RHS + ")";
		return result;
	}
	
	/** Add a new listener who will be informed whenever the strength of this rule changes. **/	
	public void addListener(FuzzyRuleListener listener)
	{	listeners.add(listener);
	}
	
	/** Remove the given listener from this rule's list of listeners. **/	
	public void removeListener(FuzzyRuleListener listener)
	{	listeners.remove(listener);
	}

	void updateListeners()
	{	Enumeration e = listeners.elements();
		while (e.hasMoreElements())
		{	FuzzyRuleListener listener = (FuzzyRuleListener)e.nextElement();
			listener.update(this);
		}
	}
	
	/** Draw this rule at the given graphics 
		@param g The graphics object to draw this rule at.
		@param viewport The viewport within the graphics in which to draw this rule.
		*/
	void draw(Graphics2D g, Rectangle2D.Double viewport)
	{	int nSlots = 2 + LHS.size();
		final double GAP = 40;
		Rectangle2D.Double slotViewport = new Rectangle2D.Double(
			0.0, 
			20+viewport.y, 
			(viewport.width-nSlots * GAP)/nSlots, 
			viewport.height-40);
		// The window's y range 0..1 maps membership onto slot height. Its x range is reset for
		// each variable.
		Rectangle2D.Double slotWindow = new Rectangle2D.Double(0.0, 0.0, 0.0, 1.0);		
		Enumeration e = LHS.elements();
		int slot = 0;
		while (e.hasMoreElements())
		{	FuzzyCondition cond = (FuzzyCondition)e.nextElement();
			FuzzyVariable var = cond.getVariable();
			FuzzySet set = cond.getLinguisticValue();
			// Slot n starts at viewport.x + 20 + n*(width+GAP).
			slotViewport.setRect(viewport.x+20+slot*(slotViewport.width+GAP), slotViewport.y, 
									slotViewport.width, slotViewport.height);
			// The horizontal window spans the variable's min..max, so each condition uses its own
			// scale.
			slotWindow.setRect(var.getMin(), slotWindow.y, var.getMax()-var.getMin(), slotWindow.height);
			g.setColor(Color.black);
			g.drawString(var.getName(), (int)(slotViewport.x+5), (int)(slotViewport.y-8)); 
			g.draw(slotViewport);
			g.setColor(Color.black);
			g.drawString("IS " + set, (int)(slotViewport.x+5), (int)(slotViewport.y+slotViewport.height+12)); 		
			set.draw(g, slotViewport, slotWindow);
			// If the variable is not set, the FuzzyException is swallowed. The set is still drawn,
			// but the red membership lines and value are skipped.
			try
			{	double val = var.getValue();
				double mem = set.membership(val);
				// The horizontal line runs to a quarter of the way into the AND slot (index
				// nSlots-2), which is the left edge of the AND arrow.
				g.setColor(Color.red);
				// Draw vertical membership line
				g.drawLine(
					(int)(slotViewport.x + slotViewport.width * (val-slotWindow.x) / slotWindow.width),
					(int)(slotViewport.y + slotViewport.height - slotViewport.height * (0 - slotWindow.y) / slotWindow.height),
					(int)(slotViewport.x + slotViewport.width * (val-slotWindow.x) / slotWindow.width),
					(int)(slotViewport.y + slotViewport.height - slotViewport.height * (mem - slotWindow.y) / slotWindow.height));
				// Draw horizontal membership line
				g.drawLine(
					(int)(slotViewport.x + slotViewport.width * (val-slotWindow.x) / slotWindow.width),
					(int)(slotViewport.y + slotViewport.height - slotViewport.height * (mem - slotWindow.y) / slotWindow.height),
					(int)(viewport.x + 20 + (nSlots-2) * (slotViewport.width + GAP) + 0.25 * slotViewport.width),
					(int)(slotViewport.y + slotViewport.height - slotViewport.height * (mem - slotWindow.y) / slotWindow.height));
				// Draw text giving membership
				g.drawString(format.format(mem), 
							(int)(slotViewport.x+slotViewport.width+5), 
							(int)(slotViewport.y+slotViewport.height - slotViewport.height * (mem - slotWindow.y) / slotWindow.height - 8)); 																		
			}
			catch (FuzzyException fe) { }
			slot++;	
		}
		// Draw the AND operator
		slotViewport.setRect(viewport.x+20+slot*(slotViewport.width+GAP), slotViewport.y, 
								slotViewport.width, slotViewport.height);
		// Arrow-shaped outline. The shaft spans 0.25..0.75 of the slot width, and the tip at the
		// right edge sits at the rule's strength. The head extends 0.1 above and below, clamped to
		// 0..1.
		Polygon poly = new Polygon();
		poly.addPoint((int)(slotViewport.x+0.25*slotViewport.width), (int)(slotViewport.y+slotViewport.height));
		poly.addPoint((int)(slotViewport.x+0.25*slotViewport.width), (int)(slotViewport.y));
		poly.addPoint((int)(slotViewport.x+0.75*slotViewport.width), (int)(slotViewport.y));
		poly.addPoint((int)(slotViewport.x+0.75*slotViewport.width), 
						(int)(slotViewport.y+slotViewport.height - Math.min(1.0,strength+0.1)*slotViewport.height));
		poly.addPoint((int)(slotViewport.x+slotViewport.width), 
						(int)(slotViewport.y+slotViewport.height - strength*slotViewport.height));
		poly.addPoint((int)(slotViewport.x+0.75*slotViewport.width), 
						(int)(slotViewport.y+slotViewport.height - Math.max(0.0,strength-0.1)*slotViewport.height));
		poly.addPoint((int)(slotViewport.x+0.75*slotViewport.width), (int)(slotViewport.y+slotViewport.height));
		poly.addPoint((int)(slotViewport.x+0.25*slotViewport.width), (int)(slotViewport.y+slotViewport.height));
		g.setColor(Color.black);
		g.draw(poly);
		g.drawString("AND", (int)(slotViewport.x + 0.35 * slotViewport.width),(int)(slotViewport.y + 0.4*slotViewport.height));
		g.drawString("("+tNorm+")", (int)(slotViewport.x + 0.35 * slotViewport.width),(int)(slotViewport.y + 0.6*slotViewport.height));
		g.setColor(Color.red);
		// The red line carries the strength across the gap into the RHS slot.
		g.drawLine(
			(int)(slotViewport.x + slotViewport.width),
			(int)(slotViewport.y + slotViewport.height - slotViewport.height * (strength-slotWindow.y) / slotWindow.height),		
			(int)(slotViewport.x + slotViewport.width+GAP),
			(int)(slotViewport.y + slotViewport.height - slotViewport.height * (strength-slotWindow.y) / slotWindow.height));
		g.drawString(format.format(strength), (int)(slotViewport.x+slotViewport.width+5), (int)(slotViewport.y+slotViewport.height - slotViewport.height * (strength - slotWindow.y) / slotWindow.height - 8)); 		
		slot++;
		// Draw the RHS
		slotViewport.setRect(viewport.x+20+slot*(slotViewport.width+GAP), slotViewport.y, 
								slotViewport.width, slotViewport.height);
		// The RHS window spans the output variable's own min..max.
		slotWindow.setRect(outputVariable.getMin(), slotWindow.y, 
							outputVariable.getMax() - outputVariable.getMin(), slotWindow.height);
		g.setColor(Color.black);
		g.drawString(outputVariable.getName(), (int)(slotViewport.x+5), (int)(slotViewport.y-8)); 
		g.setColor(Color.black);
		g.drawString("IS " + RHS, (int)(slotViewport.x+5), (int)(slotViewport.y+slotViewport.height+12)); 		
		drawRHS(g, slotViewport, slotWindow);
	}
	
	/** Draw the fuzzy set describing the RHS for this rule at the given graphics 
		@param g The graphics object to draw this rule's RHS at.
		@param viewport The viewport within the graphics in which to draw this rule's RHS.
		@param window The window within which to draw this rule's RHS; drawing outside this window bounds
			may be ignored.
		*/
	void drawRHS(Graphics2D g, Rectangle2D.Double viewport, Rectangle2D.Double window)
	{	g.setColor(Color.black);
		g.draw(viewport);
		// The unscaled RHS set is drawn first, then the same set scaled by the cached strength on
		// top of it.
		RHS.draw(g, LHS, viewport, window);
		RHS.drawScaled(g, LHS, viewport, window, strength);		
	}
		
	/** Draw aggregation zone which shows the aggregated results of all of the given rules on the
		RHS of the given output variable. 
		@param rules A list of rules, all of whom have the same fuzzy output variable as their RHS.
		@param outputVar The fuzzy variable that all of these rule's RHS refer to.
		@param g The graphics object to draw this rule's RHS at.
		@param viewport The viewport within the graphics in which to draw this aggregation.
		*/

	static void drawAggregateRHS(Vector rules, FuzzyVariable outputVar, Graphics2D g, Rectangle2D.Double viewport)
	{	if (rules.size() == 0) // No rules so draw nothing except "No rules firing"
		{	g.drawString("No rules firing for " + outputVar.getName(), 
								(int)(viewport.x + viewport.width/2 - 50), 
								(int)(viewport.y+viewport.height/2-10));
			return;
		}
		
		int nSlots = 2 + rules.size(); // One slot per rule, plus one for the aggregate arrow and one for the output
		final double GAP = 40; // Inter-slot gap.
		// Here the slot width reserves nSlots+1 gaps, unlike draw. With a 600-wide viewport and 2
		// rules, nSlots is 4 and the width is (600-5*40)/4 = 100.
		Rectangle2D.Double slotViewport = new Rectangle2D.Double(
			0.0, 20+viewport.y, (viewport.width-(nSlots+1)*GAP)/nSlots, viewport.height-40);
		// The last slot, at index nSlots-1, receives every rule's scaled RHS, so they overlay to
		// show the aggregate.
		Rectangle2D.Double lastSlotViewport = new Rectangle2D.Double(
			viewport.x+20+(nSlots-1)*(slotViewport.width+GAP), 20+viewport.y, (viewport.width-(nSlots+1)*GAP)/nSlots, viewport.height-40); // Last slot for the aggregated output
		Rectangle2D.Double slotWindow = new Rectangle2D.Double(
			outputVar.getMin(), 0.0, outputVar.getMax()-outputVar.getMin(), 1.0);		
			
		g.setColor(Color.black);
		g.draw(lastSlotViewport);
				
		Enumeration e = rules.elements();
		int slot = 0;
		while (e.hasMoreElements())
		{	FuzzyRule rule = (FuzzyRule)e.nextElement();
			FuzzyVariableEvaluator RHS = rule.RHS;
			slotViewport.setRect(viewport.x+20+slot*(slotViewport.width+GAP), slotViewport.y, 
									slotViewport.width, slotViewport.height);
			g.setColor(Color.black);
			g.drawString("IS " + RHS, (int)(slotViewport.x+5), (int)(slotViewport.y+slotViewport.height+12)); 		
			rule.drawRHS(g, slotViewport, slotWindow);
			// Scaling uses each rule's cached strength. Nothing is recomputed here.
			rule.RHS.drawScaled(g, rule.LHS, lastSlotViewport, slotWindow, rule.strength);		
			double strength = rule.strength;
			g.setColor(Color.red);
			g.drawString(format.format(strength), (int)(slotViewport.x+slotViewport.width+5), (int)(slotViewport.y+slotViewport.height - slotViewport.height * (strength - slotWindow.y) / slotWindow.height - 8)); 		
			slot++;
		}
		
		// Draw the aggregate arrow
		slotViewport.setRect(viewport.x+20+slot*(slotViewport.width+GAP), slotViewport.y, 
								slotViewport.width, slotViewport.height);
		Polygon poly = new Polygon();

		poly.addPoint((int)(slotViewport.x), (int)(slotViewport.y+0.25*slotViewport.height));		
		poly.addPoint((int)(slotViewport.x), (int)(slotViewport.y+0.75*slotViewport.height));		
		poly.addPoint((int)(slotViewport.x+0.5*slotViewport.width), (int)(slotViewport.y+0.75*slotViewport.height));		
		poly.addPoint((int)(slotViewport.x+0.5*slotViewport.width), (int)(slotViewport.y+slotViewport.height));		
		poly.addPoint((int)(slotViewport.x+slotViewport.width), (int)(slotViewport.y+0.5*slotViewport.height));		
		poly.addPoint((int)(slotViewport.x+0.5*slotViewport.width), (int)(slotViewport.y));		
		poly.addPoint((int)(slotViewport.x+0.5*slotViewport.width), (int)(slotViewport.y+0.25*slotViewport.height));		
		g.setColor(Color.black);
		g.draw(poly);
		g.drawString("aggregate", 
			(int)(slotViewport.x + 5),
			(int)(slotViewport.y+0.5*slotViewport.height+4));
			
		// Display the output value of this variable, if any
		try
		{	double value = outputVar.getValue();
			// The output value is mapped linearly from min..max to the slot width. With min 0, max
			// 10 and value 5 in a 100-wide slot, x is 50 past the slot's left edge.
			int x = (int)(lastSlotViewport.x + (value-outputVar.getMin())*lastSlotViewport.width/(outputVar.getMax()-outputVar.getMin()));
			int y = (int)(lastSlotViewport.y+lastSlotViewport.height);
			g.setColor(Color.black);
			// The variable name is drawn only when the output value is set. Otherwise the whole
			// block is skipped by the catch.
			g.drawString(outputVar.getName(), (int)(lastSlotViewport.x+5), (int)(lastSlotViewport.y-8)); 
			g.setColor(Color.red);
			g.drawLine(x-5,y,  x+5,y);
			g.drawLine(x-5,y, x, y+10);
			g.drawLine(x+5,y, x, y+10);
			g.drawString(outputVar.getValueString(), x-5, y+22);
		}
		catch (FuzzyException fe) 
		{	// Not set
		}   
	}
	
	/** A format for displaying the strength of this rule. **/
	private static NumberFormat format = NumberFormat.getNumberInstance();
	static { format.setMaximumFractionDigits(2); }
}
