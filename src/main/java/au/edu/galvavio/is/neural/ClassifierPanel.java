/*
 * Draws a classifier's decision regions over two chosen input coordinates, with training patterns
 * as circles and optional test patterns as squares laid on top, and offers controls for zoom and
 * axis choice. The outer panel builds an inner drawing panel first and then a control panel whose
 * constructor reads the inner panel's zoom, axes and input count. The inner panel keeps a world
 * rectangle fitted to the training data on the chosen axes and a viewport fitted to its own size,
 * and converts between the two. As a learner listener it repaints on reset and on each update.
 */
package au.edu.galvavio.is.neural;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.border.TitledBorder;

/**
 * Class modeling a panel displaying a classifier's decision in some way.
 * if inputs > 2, first pair of inputs are plotted, by default.
 */

public class ClassifierPanel extends JPanel implements LearnerListener {

    /**
     * The inner panel must be built before the control panel, which reads inner.zoom and
     * inner.trainingInputPatterns while it is constructed; the starting zoom is 5.
     */
    public ClassifierPanel(Classifier classifier, double[][] trainingInputPatterns,
			   int[] trainingClasses) {
        setLayout(new BorderLayout());
        inner = new InnerClassifierPanel(classifier, trainingInputPatterns,
                                         trainingClasses, 5);
        add(titledPanel(inner,"Classifier"),"Center");
	control = new ControlPanel();
        add(control,"South");
    }

    public ClassifierPanel(Classifier classifier, double[][] trainingInputPatterns,
			   int[] trainingClasses, double[][] testInputPatterns, int[] testClasses) {
        setLayout(new BorderLayout());
        inner = new InnerClassifierPanel(classifier, trainingInputPatterns, trainingClasses, testInputPatterns, testClasses,
                                         5);
        add(titledPanel(inner,"Classifier"),"Center");
	control = new ControlPanel();
        add(control,"South");
    }

    /**
     * Opens a new frame holding this panel in a scroll pane, sized by pack from the inner panel's
     * preferred 400 by 400.
     */
    public void display() {
	JFrame viewer = new JFrame("Classifier viewer");
	viewer.getContentPane().add(new JScrollPane(this));
	viewer.pack();
	viewer.show();
    }

    private JPanel titledPanel(JPanel contents, String title) {
	JPanel panel = new JPanel();
	panel.setLayout(new BorderLayout());
	panel.setBorder(new TitledBorder(title));
	panel.add(contents, "Center");
	return panel;
    }

    /**
     * Each learner event only schedules a repaint, so the regions are recomputed from the
     * classifier's current state on the next paint.
     */
    public void reset(Learner learner) {
        repaint();
    }

    public void update(Learner learner, int epoch, double error) {
        repaint();
    }

    public void update(Learner learner, int epoch, double trainError, double testError) {
        repaint();
    }

    public void done(Learner learner) {
    }

    //------------------------------------------------------------------------------------------------------------------

    private class InnerClassifierPanel extends JPanel {

        public InnerClassifierPanel(Classifier classifier, double[][] trainingInputPatterns,
				    int[] trainingClasses, double zoom) {
	    this.classifier = classifier;
	    this.trainingInputPatterns = trainingInputPatterns;
	    this.trainingClasses = trainingClasses;
	    this.zoom = zoom;
	    viewport = new Rectangle();
	    window = new Rectangle();
	    setAxes(0, 1);
	    setPreferredSize(new Dimension(400,400));
        }

        public InnerClassifierPanel(Classifier classifier, double[][] trainingInputPatterns,
				    int[] trainingClasses, double[][] testInputPatterns, int[] testClasses, double zoom) {
	    this.classifier = classifier;
	    this.trainingInputPatterns = trainingInputPatterns;
	    this.trainingClasses = trainingClasses;
	    this.testInputPatterns = testInputPatterns;
	    this.testClasses = testClasses;
	    this.zoom = zoom;
	    viewport = new Rectangle();
	    window = new Rectangle();
	    setAxes(0, 1);
	    setPreferredSize(new Dimension(400,400));
        }

        /**
         * Finds the bounding box of the training patterns on the two axes and makes the window
         * zoom times as large with the same centre. For example, an x range of 0 to 2 at zoom 5
         * gives width 10 and left edge 0 - 4*2/2 = -4, so -4 to 6. Because window is an integer
         * Rectangle, setRect stores the smallest whole-number rectangle enclosing these values.
         */
        private void setAxes(int Xaxis, int Yaxis) {
            this.Xaxis = Xaxis;
            this.Yaxis = Yaxis;
            double minX = trainingInputPatterns[0][Xaxis];
            double maxX = minX;
            double minY = trainingInputPatterns[0][Yaxis];
            double maxY = minY;
            for (int i=0; i<trainingInputPatterns.length; i++) {
                minX = Math.min(minX, trainingInputPatterns[i][Xaxis]);
                maxX = Math.max(maxX, trainingInputPatterns[i][Xaxis]);
                minY = Math.min(minY, trainingInputPatterns[i][Yaxis]);
                maxY = Math.max(maxY, trainingInputPatterns[i][Yaxis]);
            }
            window.setRect(minX-(zoom-1)*(maxX-minX)/2,
                           minY-(zoom-1)*(maxY-minY)/2,
                           zoom*(maxX-minX),
                           zoom*(maxY-minY));
            repaint();
        }

        /**
         * Zoom is capped at 100; the window is then refitted at the larger scale.
         */
        public void zoomOut() {
	    zoom = Math.min(100.0, zoom+1);
            setAxes(Xaxis, Yaxis);
        }

        /**
         * At the floor of 1 the window just encloses the training data.
         */
        public void zoomIn() {
	    zoom = Math.max(1.0, zoom-1);
            setAxes(Xaxis, Yaxis);
        }

        public void paintComponent(Graphics g) {
	    super.paintComponent(g);
	    // The classifier's monitor is held for the whole paint, so other code synchronizing on it
	    // cannot change the classifier while it is being sampled.
	    synchronized (classifier) {
		// Leaves a GAP margin on every side.
		viewport.setRect(GAP, GAP, getWidth() - 2*GAP, getHeight() - 2*GAP);
		double[] data = new double[trainingInputPatterns[0].length];
		// Samples the viewport in STEP by STEP cells, classifying each at its centre (i + STEP/2,
		// which is i + 1 for STEP 3). A 400 by 400 panel gives a 380 by 380 viewport and 127 by
		// 127 = 16129 classify calls per paint.
		for (int i = viewport.x; i < viewport.x + viewport.width; i+=STEP) {
		    for (int j = viewport.y; j < viewport.y + viewport.height; j+=STEP) {
			// Inputs not on the plotted axes are reset to zero for every cell, so the picture is a
			// slice through zero in the other dimensions.
			for (int coord = 0; coord < trainingInputPatterns[0].length; coord++) {
			    data[coord] = 0.0;  // set all coords to 0
			}
			data[Xaxis] = toWorldX(i + STEP/2);
			data[Yaxis] = toWorldY(j + STEP/2);
			int theClass = classifier.classify(data);
			// The class is taken modulo the palette size, so classes from 11 upward reuse colours;
			// backgrounds use darker shades than the dots.
			g.setColor(BACK[theClass % BACK.length]);
			g.fillRect(i, j, STEP, STEP);
		    }
		}

		// Draws the two world axes through x = 0 and y = 0; when zero lies outside the window
		// these lines fall outside the viewport.
		g.setColor(Color.blue);
		g.drawLine(toScreenX(0),             toScreenY(window.y+window.height),
			toScreenX(0),             toScreenY(window.y));
		g.drawLine(toScreenX(window.x),      toScreenY(0),
			toScreenX(window.x+window.width), toScreenY(0));
		// Points are drawn after the background so they stay visible above it.
		for (int i=0; i<trainingInputPatterns.length; i++) {
                    drawTrainingPoint(g, trainingInputPatterns[i], trainingClasses[i]);
                }
		if (testInputPatterns != null) {
		    for (int i=0; i<testInputPatterns.length; i++) {
			drawTestPoint(g, testInputPatterns[i], testClasses[i]);
		    }
		}
	    }
        }

        public int toScreenX(double x) {
	    // Linear map from window to viewport. With viewport x 10, width 380 and window -4 to 6,
	    // world 1 maps to 10 + 380*5/10 = 200.
	    return (int) Math.round(viewport.x+viewport.width*(x-window.x)/window.width);
        }

        public int toScreenY(double y) {
	    // Flipped because screen y grows downward: the window's lowest y maps to the viewport's
	    // bottom edge.
	    return (int) Math.round(viewport.y+viewport.height-viewport.height*(y-window.y)/window.height);
        }

        public double toWorldX(double x) {
	    // Inverse of toScreenX, used to turn a cell centre back into an input value.
	    return window.x+window.width*(x-viewport.x)/viewport.width;
        }

        public double toWorldY(double y) {
	    return window.y+window.height-window.height*(y-viewport.y)/viewport.height;
        }

        /**
         * An 11-pixel cyan disc behind a 7-pixel class-coloured disc leaves a ring that separates
         * the point from the background.
         */
        private void drawTrainingPoint(Graphics g, double[] pattern, int theClass) {
	    g.setColor(Color.cyan);
	    g.fillOval(toScreenX(pattern[Xaxis])-6,toScreenY(pattern[Yaxis])-6,11,11);
	    g.setColor(DOTS[theClass % DOTS.length]);
	    g.fillOval(toScreenX(pattern[Xaxis])-4,toScreenY(pattern[Yaxis])-4,7,7);
        }

        private void drawTestPoint(Graphics g, double[] pattern, int theClass) {
	    g.setColor(Color.cyan);
	    g.fillRect(toScreenX(pattern[Xaxis])-6,toScreenY(pattern[Yaxis])-6,11,11);
	    g.setColor(DOTS[theClass % DOTS.length]);
	    g.fillRect(toScreenX(pattern[Xaxis])-4,toScreenY(pattern[Yaxis])-4,7,7);
        }

        private double zoom;
        private double[][] trainingInputPatterns;
        private int[] trainingClasses;
        private double[][] testInputPatterns;
        private int[] testClasses;
        private Classifier classifier;
        private Rectangle viewport;
        private Rectangle window;
        /**
         * Indices into each pattern array; the control panel reads them to preselect its combo
         * boxes.
         */
        private int Xaxis;
        private int Yaxis;

    }

    //------------------------------------------------------------------------------------------------------------------

    private class ControlPanel extends JPanel implements ActionListener {

        public ControlPanel() {
	    zoomLabel = new JLabel(ZOOM+inner.zoom);
	    add(zoomLabel);
	    plus = new JButton(PLUS);
	    plus.addActionListener(this);
	    add(plus);
	    minus = new JButton(MINUS);
	    minus.addActionListener(this);
	    add(minus);
	    add(new JLabel(AXES));
	    // The combo entries are the input indices as text, so a selected index is the axis number
	    // itself.
	    String[] axes = new String[inner.trainingInputPatterns[0].length];
	    for (int i=0; i<inner.trainingInputPatterns[0].length; i++)
                axes[i] = ""+i;
	    add(new JLabel(XAXIS));
	    xAxis = new JComboBox(axes);
	    // Selection is set before the listener is added, so no action event reaches
	    // actionPerformed during construction.
	    xAxis.setSelectedIndex(inner.Xaxis);
	    xAxis.addActionListener(this);
	    add(xAxis);
	    add(new JLabel(YAXIS));
	    yAxis = new JComboBox(axes);
	    yAxis.setSelectedIndex(inner.Yaxis);
	    yAxis.addActionListener(this);
	    add(yAxis);
        }

        public void actionPerformed(ActionEvent e) {
            if (e.getSource() == plus) {
                // The plus button shrinks the zoom factor, making the window smaller so the data
                // spreads over more of the panel.
                inner.zoomIn();
                zoomLabel.setText(ZOOM+inner.zoom);
            }
            else if (e.getSource() == minus) {
                inner.zoomOut();
                zoomLabel.setText(ZOOM+inner.zoom);
            }
            else if (e.getSource() == xAxis) {
                // Either combo change refits the window to the new axes at the current zoom.
                inner.setAxes(xAxis.getSelectedIndex(), yAxis.getSelectedIndex());
            }
            else if (e.getSource() == yAxis) {
                inner.setAxes(xAxis.getSelectedIndex(), yAxis.getSelectedIndex());
            }
        }

        private JLabel zoomLabel;
        private JButton plus;
        private JButton minus;
        private JComboBox xAxis;
        private JComboBox yAxis;

        private static final String ZOOM = "zoom: ";
        private static final String PLUS = "+";
        private static final String MINUS = "-";
        private static final String AXES = "axes: ";
        private static final String XAXIS = "X";
        private static final String YAXIS = "Y";

    }

    //------------------------------------------------------------------------------------------------------------------

    private InnerClassifierPanel inner;
    private ControlPanel control;
    private static final int GAP = 10;
    /**
     * Side in pixels of each sampled cell; lowering it gives finer regions at the cost of more
     * classify calls.
     */
    private static final int STEP = 3;
    private static final Color[] DOTS = {Color.black,
                                         Color.white,
                                         Color.red,
                                         Color.orange,
                                         Color.yellow,
                                         Color.green,
                                         Color.blue,
                                         Color.cyan,
                                         Color.magenta,
                                         Color.pink,
                                         Color.darkGray};
    /**
     * Same indexing as DOTS, filled with darker shades in the static block below.
     */
    private static final Color[] BACK = new Color[DOTS.length];
    static {
        for (int i=0; i<DOTS.length; i++) {
            BACK[i] = DOTS[i].darker();
        }
    }
}
