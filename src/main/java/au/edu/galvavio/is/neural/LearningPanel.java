package au.edu.galvavio.is.neural;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.DecimalFormat;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.border.TitledBorder;

/**
 * <p>A wrapper for a <code>Learner</code> which provides a graph showing 
 * training and test error over time together with some control 
 * buttons. This is completely encapsulated so the learning process
 * can be monitored with only minimal additional work.</p>
 *
 * <p>To use, just create a <code>LearningPanel</code> with the 
 * desired <code>learner</code>, and use it to get your hands on a 
 * <code>JComponent</code> which you can display however you like.</p>
 *
 * <p>Note that the panel will listen to learner for updates during
 * training.</p>
 */
public class LearningPanel extends JPanel implements LearnerListener {
	/**
	 * The <code>InnerLearningPanel</code> will listen to 
	 * <code>learner</code> for updates during training.
	 */
	public LearningPanel(Learner l,PredictionProblem training) throws Exception {
		super();
		learner = l;
		setLayout(new BorderLayout());
		// The inner panel draws the curves. This outer panel only reacts to done() to reset the
		// buttons.
		learningPanel = new InnerLearningPanel(l);
		add(titledPanel(learningPanel,"Errors"),BorderLayout.CENTER);
		controlPanel = new ControlPanel();
		add(controlPanel,BorderLayout.SOUTH);
		l.addListener(this);
		l.addListener(learningPanel);
	} // LearningPanel()

	/**
	 * Puts the panel into a titled border.
	 */
	private JPanel titledPanel(JPanel panel,String title) {
		JPanel result = new JPanel();
		result.setLayout(new BorderLayout());
		result.setBorder(new TitledBorder(title));
		result.add(panel,BorderLayout.CENTER);
		return result;
	} // titledPanel()

	public void display() {
		JFrame viewer = new JFrame("Learner viewer");
		// Closing this window exits the whole JVM, including a training thread still running.
		viewer.setDefaultCloseOperation(javax.swing.WindowConstants.EXIT_ON_CLOSE);
		viewer.getContentPane().add(new JScrollPane(this));
		viewer.pack();
		viewer.setVisible(true);
	} // display()

	/**
	 * Progress is plotted by the inner panel, which is registered separately, so these calls do
	 * nothing here.
	 */
	public void reset(Learner l) {}
	public void update(Learner l,int epoch, double error) {}
	public void update(Learner l,int epoch,double trainError, double validationError) {}
	/**
	 * Called at the end of a training run; resets the control buttons.
	 */
	public void done(Learner l) {
		controlPanel.done();
	} // done()

	/**
	 * Buttons drive the learner. Every change to pause or step happens under the learner's
	 * monitor, followed by notify().
	 */
	private class ControlPanel extends JPanel implements ActionListener {
		public ControlPanel() {
			super();
			start.addActionListener(this); add(start);
			pause = new JButton(PAUSE); pause.addActionListener(this); add(pause);
			step = new JButton(STEP); step.addActionListener(this); add(step);
		} // ControlPanel()
		public void actionPerformed(ActionEvent e) {
			if (e.getSource()==start) {
				// notify() below needs this monitor; without it the call throws
				// IllegalMonitorStateException.
				synchronized (learner) {
					if (learner.isRunning()) {
						// learner running, so stop it and reset buttons
						learner.stop();
						learner.pause(false);
						learner.step(false);
						start.setText(START);
						pause.setText(PAUSE);
					} else {
						// The thread starts before the flags are reset. A run() that takes this
						// monitor cannot proceed until they are set and the lock is released.
						new Thread(learner).start();
						learner.pause(false);
						learner.step(false);
						start.setText(STOP);
						pause.setText(PAUSE);
					} // if
					learner.notify();
				} // synchronized
			} else
			if (e.getSource()==pause) {
				synchronized (learner) {
					// Pause does nothing unless a run is in progress.
					if (learner.isRunning()) {
						if (learner.isPaused()) {
							learner.pause(false);
							learner.step(false);
							pause.setText(PAUSE);
						} else {
							learner.pause(true);
							learner.step(false);
							pause.setText(RESUME);
						} // if
						learner.notify();
					} // if
				} // synchronized
			} else
			if (e.getSource()==step) {
				synchronized (learner) {
					// When running, this switches to single-stepping. Otherwise it starts a new
					// run already in step mode.
					if (learner.isRunning()) {
						learner.pause(false);
						learner.step(true);
						pause.setText(PAUSE);
					} else {
						new Thread(learner).start();
						learner.pause(false);
						learner.step(true);
						start.setText(STOP);
						pause.setText(PAUSE);
					} // if
					learner.notify();
				} // synchronized
			} // if
		} // actionPerformed()
		/**
		 * Sets button names correctly after a training run. 
		 * Doesn't alter pause/step states.
		 */
		public void done() {
			start.setText(START);
			pause.setText(PAUSE);
		} // done()
		/**
		 * start is built in the field initialiser, which runs before the constructor body, so it
		 * exists when addActionListener is called.
		 */
		private JButton start = new JButton(START), pause, step;
		private final static String START = "start";
		private final static String STOP = "stop";
		private final static String PAUSE = "pause";
		private final static String RESUME = "resume";
		private final static String STEP = "step";
	} // ControlPanel

	/**
	 * Plots the error curves against the MSE axis on the right, and the classification rates
	 * against a fixed 0 to 100 axis on the left.
	 */
	private class InnerLearningPanel extends JPanel implements LearningClassifierListener {
		public InnerLearningPanel(Learner l) {
			super();
			setPreferredSize(new Dimension(600,400));
			learner = l;
			xAxis = new LearnerAxis();
			yAxis = new LearnerAxis();
		} // InnerLearningPanel()
		public void reset(Learner l){
			// Until this runs, yVals and cVals are null, so an update arriving before reset fails.
			// paintComponent returns early because the new axes are uninitialised. The swap takes
			// the lock that painting holds, so a paint sees either the old or the new series.
			synchronized(this) {
				yVals = new Vector[NLINES];
				for (int i=0; i<NLINES; i++) yVals[i] = new Vector();
				cVals = new Vector[NLINES];
				for (int i=0; i<NLINES; i++) cVals[i] = new Vector();
				xAxis = new LearnerAxis();
				yAxis = new LearnerAxis();
			} // synchronized
			repaint();
		} // reset()
		/**
		 * Just train error is reported, which means only this
		 * value is plotted.
		 */
		public void update(Learner l,int epoch, double error) {
			// Only the training series grows, so the two series differ in length and the y axis is
			// scaled by training error alone.
			yVals[0].add(new Double(error));
			updateGraphBounds();
			repaint();
		} // update()
		/**
		 * Both training and test error are reported.
		 */
		public void update(Learner l,int epoch,double trainError, double testError) {
			yVals[0].add(new Double(trainError));
			yVals[1].add(new Double(testError));
			updateGraphBounds();
			repaint();
		} // update()
		/**
		 * Only the training error and rate are reported.
		 */
		public void updateClassifier(Learner l,int epoch,double trainError, double trainRate) {
			yVals[0].add(new Double(trainError));
			cVals[0].add(new Double(trainRate));
			updateGraphBounds();
			repaint();
		} // updateClassifier()
		/**
		 * Both training and test performance for the classifier is 
		 * reported.
		 */
		public void updateClassifier(Learner l,int epoch,double trainError, double trainRate, double testError, double testRate) {
			yVals[0].add(new Double(trainError));
			yVals[1].add(new Double(testError));
			cVals[0].add(new Double(trainRate));
			cVals[1].add(new Double(testRate));
			updateGraphBounds();
			repaint();
		} // updateClassifier()
		/**
		 * Nothing to do at the end of a learning session since the
		 * graph is final.
		 */
		public void done(Learner l) {}

		/**
		 * Draws lines showing the current training error, and if available
		 * the test error and classification rate as well.
		 */
		public void paintComponent(Graphics g) {
			super.paintComponent(g);
			Graphics2D g2 = (Graphics2D)g;
			Dimension d = this.getSize(null);
			g2.setBackground(Color.white);
			g2.clearRect(0,0,d.width,d.height);
			// This is the same lock that updateGraphBounds takes, so painting never sees an axis
			// halfway through recalculating its ticks.
			synchronized(this) {
				// The x axis needs two reports (epoch indices 0 and 1) before it has width. Until
				// then only the blank background is drawn.
				if (!xAxis.isInitialised() || !yAxis.isInitialised())  return;
				drawYAxis(g2,d,Color.black,Color.lightGray);
				// The rate axis appears only once classification rates have been reported.
				if (cVals[0].size()>0) drawCAxis(g2,d,Color.gray,new Color(240,240,240));
				drawXAxis(g2,d,Color.black);
				for (int i=0; i<NLINES; i++) {
					drawYVals(g2,yVals[i],d,colors[i],offsets[i],labels[i],i);
				} // for
				if (cVals[0].size()>0) {
					for (int i=0; i<NLINES; i++) {
						drawCVals(g2,cVals[i],d,cColors[i],cOffsets[i],cLabels[i],i);
					} // for
				} // if
			} // synchronized
		} // paintComponent()

		/**
		 * Draws the xAxis out nicely with ticks and everything.
		 */
		private void drawXAxis(Graphics2D g2,Dimension d, Color c) {
			double[] ticks = xAxis.getTicks();
			String[] labels = xAxis.getLabels();
			g2.setColor(c);
			// All coordinates are offsets from the first tick, so 0 is the left and bottom edge of
			// the plot area.
			drawYLine(g2,d,0,0,ticks[ticks.length-1]-ticks[0],0);
			for (int i=0; i<ticks.length; i++) {
				g2.drawLine(toScreenX(d.width,ticks[i]-ticks[0]),toScreenY(d.height,0),toScreenX(d.width,ticks[i]-ticks[0]),toScreenY(d.height,0)+10);
				// The last tick gets no label.
				if (i<ticks.length-1) g2.drawString(labels[i],toScreenX(d.width,ticks[i]-ticks[0]),toScreenY(d.height,0));
			} // for
			g2.drawString("Epoch",toScreenX(d.width,(ticks[ticks.length-1]-ticks[0])/2.0),toScreenY(d.height,0)+20);
		} // drawXAxis()

		/**
		 * Axis for the curves showing MSE.
		 */
		private void drawYAxis(Graphics2D g2,Dimension d, Color cAxis, Color cGrid) {
			double xWidth = xAxis.getWidth();
			double[] ticks = yAxis.getTicks();
			String[] labels = yAxis.getLabels();
			g2.setColor(cGrid);
			for (int i=0; i<ticks.length; i++) {
				g2.drawLine(toScreenX(d.width,0.0),toScreenY(d.height,ticks[i]-ticks[0]),toScreenX(d.width,xWidth),toScreenY(d.height,ticks[i]-ticks[0]));
			} // for
			g2.setColor(cAxis);
			// The MSE axis sits on the right edge. The rate axis sits on the left.
			drawYLine(g2,d,xWidth,0,xWidth,ticks[ticks.length-1]-ticks[0]);
			for (int i=0; i<ticks.length; i++) {
				g2.drawLine(toScreenX(d.width,xWidth),toScreenY(d.height,ticks[i]-ticks[0]),toScreenX(d.width,xWidth)+13,toScreenY(d.height,ticks[i]-ticks[0]));
				g2.drawString(labels[i],toScreenX(d.width,xWidth)+13,toScreenY(d.height,ticks[i]-ticks[0]));
			} // for
		} // drawYAxis()

		/**
		 * Axis for the curves showing percent classification rate.
		 */
		private void drawCAxis(Graphics2D g2, Dimension d,Color axisColor, Color gridColor) {
			double xWidth = xAxis.getWidth();
			double[] ticks = cAxis.getTicks();
			String[] labels = cAxis.getLabels();
			g2.setColor(gridColor);
			for (int i=0; i<ticks.length; i++) {
				g2.drawLine(toScreenX(d.width,0.0),toScreenC(d.height,ticks[i]-ticks[0]),toScreenX(d.width,xWidth),toScreenC(d.height,ticks[i]-ticks[0]));
			} // for
			g2.setColor(axisColor);
			drawCLine(g2,d,0,0,0,ticks[ticks.length-1]-ticks[0]);
			for (int i=0; i<ticks.length; i++) {
				g2.drawLine(toScreenX(d.width,0.0),toScreenC(d.height,ticks[i]-ticks[0]),toScreenX(d.width,0.0)-13,toScreenC(d.height,ticks[i]-ticks[0]));
				// Rate labels are moved a further 20 pixels left of the tick marks to fit the
				// text.
				g2.drawString(labels[i],toScreenX(d.width,0.0)-13-20,toScreenC(d.height,ticks[i]-ticks[0]));
			} // for
		} // drawCAxis()
		
		/**
		 * yOffset is the vertical position on screen where text should be
		 * drawn for this line.
		 */
		private void drawYVals(Graphics2D g2,Vector vals,Dimension d,Color c,int yOffset,String legend,int line) {
			double[] ticks = yAxis.getTicks();
			g2.setColor(c);
			double endY = 0;
			if (vals.size()>0) {
				int startX = 0;
				// x is the index in the series, counting reports from the first one, not the epoch
				// argument passed to update. y is measured from the lowest tick.
				double startY = ((Double)vals.elementAt(0)).doubleValue();
				for (int i=1; i<vals.size(); i++) {
					endY = ((Double)vals.elementAt(i)).doubleValue();
					drawYLine(g2,d,startX,startY-ticks[0],i,endY-ticks[0]);
					startX = i;
					startY = endY;
				} // for
			} // if
			g2.drawLine(toScreenX(d.width,0.)+20,yOffset,toScreenX(d.width,0.)+50,yOffset);
			// With fewer than two values no segment is drawn and the legend shows 0.
			g2.drawString(legend + ": " + format.format(endY),toScreenX(d.width,0.)+50,yOffset);
		} // drawYVals()

		private void drawCVals(Graphics2D g2,Vector vals,Dimension d,Color c,int yOffset,String legend,int line) {
			double[] ticks = cAxis.getTicks();
			g2.setColor(c);
			double endY = 0;
			if (vals.size()>0) {
				int startX = 0;
				double startY = ((Double)vals.elementAt(0)).doubleValue();
				for (int i=1; i<vals.size(); i++) {
					endY = ((Double)vals.elementAt(i)).doubleValue();
					drawCLine(g2,d,startX,startY-ticks[0],i,endY-ticks[0]);
					startX = i;
					startY = endY;
				} // for
			} // if
			g2.drawLine(toScreenX(d.width,0.)+220,yOffset,toScreenX(d.width,0.)+250,yOffset);
			g2.drawString(legend + ": " + format.format(endY),toScreenX(d.width,0.)+250,yOffset);
		} // drawCVals()

		private void drawYLine(Graphics2D g2,Dimension d,double startX, double startY, double endX, double endY) {
			g2.drawLine(toScreenX(d.width,startX),toScreenY(d.height,startY),toScreenX(d.width,endX),toScreenY(d.height,endY));
		} // drawYLine()

		private void drawCLine(Graphics2D g2,Dimension d,double startX, double startY, double endX, double endY) {
			g2.drawLine(toScreenX(d.width,startX),toScreenC(d.height,startY),toScreenX(d.width,endX),toScreenC(d.height,endY));
		} // drawCLine()

		private int toScreenX(int w,double x) {
			// Example: width 600 minus the 40 and 40 gaps leaves 520 pixels. On an x axis 4 wide,
			// x = 2 maps to 40 + 260 = 300.
			return gapLeft + ((int)((w-gapLeft-gapRight) * x / xAxis.getWidth()));
		} // toScreenX()

		/**
		 * Axis for the percentage curves goes from 0 in bottom left to higher
		 * values on top
		 */
		private int toScreenC(int h,double y) {
			return gapTop + ((int)((h-gapBottom-gapTop)*(1.-y/cAxis.getWidth())));
		} // toScreenC()
		
		/**
		 * Axis for the MSE curves goes from 0 in bottom right to higher values
		 * on top.
		 */
		private int toScreenY(int h,double y) {
			// Example: height 400 minus the 35 and 30 gaps leaves 335 pixels. y = 0 maps to 370 at
			// the bottom, and y equal to the axis width maps to 35 at the top.
			return gapTop + ((int)((h-gapBottom-gapTop) * (1.-y/yAxis.getWidth())));
		} // toScreenY()
		
		private void updateGraphBounds() {
			synchronized(this) {
				// The latest index is reported, so the x axis covers 0 to count - 1.
				updateX(yVals[0].size()-1);
				double lastVal0 = ((Double)yVals[0].lastElement()).doubleValue();
				// Equal lengths mean the last call also reported test error. Only then is that
				// value fed into the y range.
				if (yVals[1].size()==yVals[0].size()) {
					double lastVal1 = ((Double)yVals[1].lastElement()).doubleValue();
					updateY(lastVal0,lastVal1);
				} else {
					updateY(lastVal0);
				} // if
			} // synchronized
		} // updateGraphBounds()

		private void updateX(int x) {xAxis.addValue(x);}
		private void updateY(double y) {yAxis.addValue(y);}
		private void updateY(double y0,double y1) {yAxis.addValue(y0,y1);}

		/**
		 * These margins leave room for axis labels, the legend and the Epoch caption.
		 */
		private final int gapLeft = 40;
		private final int gapRight = 40;
		private final int gapTop = 35;
		private final int gapBottom = 30;
		private LearnerAxis xAxis;
		private LearnerAxis yAxis;
		/**
		 * Fixed at 0 to 100, so rates are expected as percentages and values outside that range
		 * are drawn off the grid.
		 */
		private LearnerAxis cAxis = LearnerAxis.getPercentAxis();

		private Learner learner;
		private Vector[] yVals;
		private Vector[] cVals;
	} // InnerLearningPanel

	private Learner learner;
	private InnerLearningPanel learningPanel;
	private ControlPanel controlPanel;

	private static final int NLINES = 2;
	private static final Color[] colors = {Color.red,Color.orange};
	private static final String[] labels = {"training MSE","test MSE"};
	private static final int[] offsets = {12,28};
	private static final Color[] cColors = {Color.blue,Color.cyan};
	private static final String[] cLabels = {"training %","test %"};
	private static final int[] cOffsets = {12,28};
	/**
	 * Static and shared by all panels, so legend values show at most four decimal places.
	 */
	private static DecimalFormat format = new DecimalFormat();
	static {
		format.setMaximumFractionDigits(4);
	} // static init
} // class LearningPanel
