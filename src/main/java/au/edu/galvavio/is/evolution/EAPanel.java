/*
 * Plots the best and mean fitness of each generation of an EvolutionaryAlgorithm and lets buttons
 * start, stop, pause and step it. The algorithm runs on a thread started here. It calls adviseInit
 * and adviseUpdate, which append to the fitness lists and axes under the lock of bestFitnesses and
 * then ask for a repaint. The Swing painting takes the same lock to read them. The buttons change
 * the algorithm's flags while holding the algorithm's own monitor and then notify it. When drawing
 * is enabled, a developed copy of the latest best individual, guarded by the same lock, is drawn
 * beside the graph.
 */
package au.edu.galvavio.is.evolution;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.DecimalFormat;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.border.TitledBorder;

import au.edu.galvavio.is.util.GraphAxis;

/**
 * Shows the progress of an EvolutionaryAlgorithm: the best and mean fitness of each generation,
 * with buttons that start, stop, pause and step the run on a thread of its own. Optionally the
 * best individual of the latest generation is drawn beside the graph.
 */
public class EAPanel extends JPanel implements EAListener {
    private EvolutionaryAlgorithm ea;
    /**
     * Stays null unless the constructor's draw flag is true, and adviseUpdate then skips making
     * and copying the best individual.
     */
    private EvolvablePanel bestPanel;
    private ControlPanel controlPanel;

    // Guarded by bestFitnesses, which the algorithm's thread fills and the painting reads.
    private Vector bestFitnesses = new Vector();
    /**
     * Index i holds generation i's mean, parallel to bestFitnesses.
     */
    private Vector meanFitnesses = new Vector();
    /**
     * The axes record every value added, so their ticks cover the whole range plotted so far.
     * yAxis gets both the best and the mean values so that both curves fit.
     */
    private GraphAxis xAxis = new GraphAxis();
    private GraphAxis yAxis = new GraphAxis();
    /**
     * Created once and refilled on each update, so the drawing never shares the algorithm's own
     * individual.
     */
    private Evolvable best;

    public EAPanel(EvolutionaryAlgorithm ea) {
        this(ea, false);
    }

    /**
     * The layout is the graph in the centre, the optional best panel east and the buttons south,
     * which display() packs to their preferred sizes.
     */
    public EAPanel(EvolutionaryAlgorithm ea, boolean draw) {
        this.ea = ea;
        setLayout(new BorderLayout());
        GraphPanel graphPanel = new GraphPanel();
        graphPanel.setBorder(new TitledBorder("fitness"));
        add(graphPanel, BorderLayout.CENTER);
        if(draw) {
            bestPanel = new EvolvablePanel();
            bestPanel.setBorder(new TitledBorder("best"));
            add(bestPanel, BorderLayout.EAST);
        }
        controlPanel = new ControlPanel();
        add(controlPanel, BorderLayout.SOUTH);
        // Registration comes last, so every panel exists before the first callback can reach it.
        ea.addListener(this);
    }

    public void display() {
        JFrame viewer = new JFrame("EA viewer");
        // Closing this window ends the whole JVM.
        viewer.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
        viewer.getContentPane().add(new JScrollPane(this));
        viewer.pack();
        viewer.setVisible(true);
    }

    /**
     * Starts a fresh plot with the initial population.
     */
    public void adviseInit() {
        // The lock keeps a paint from seeing lists cleared while the axes still describe the old
        // run.
        synchronized(bestFitnesses) {
            bestFitnesses.clear();
            meanFitnesses.clear();
            xAxis = new GraphAxis();
            yAxis = new GraphAxis();
        }
        // The initial population is recorded as the first point of the new plot.
        adviseUpdate();
    }

    /**
     * Adds the generation's best and mean fitness, and keeps a copy of its best individual to
     * draw, since the algorithm overwrites its population.
     */
    public void adviseUpdate() {
        synchronized(bestFitnesses) {
            double bestFitness = ea.getBest().getFitness();
            double meanFitness = ea.getMeanFitness();
            bestFitnesses.add(new Double(bestFitness));
            meanFitnesses.add(new Double(meanFitness));
            // The x axis gets the generation number, while drawCurve places point i at x = i. The
            // two agree only if generations count up from the one recorded first.
            xAxis.addValue(ea.getGeneration());
            yAxis.addValue(bestFitness);
            yAxis.addValue(meanFitness);
            if(bestPanel != null) {
                try {
                    if(best == null) {
                        // The instance is built only once, from the algorithm's make and
                        // constructorParams.
                        best = (Evolvable)ea.make.newInstance(ea.constructorParams);
                    }
                    // It is copied from the current best and then developed before it can be
                    // drawn. If this throws, the trace is printed and any earlier drawing stays in
                    // place.
                    best.copy(ea.getBest());
                    best.develop();
                } catch(Exception e) {
                    e.printStackTrace(System.out);
                }
            }
        }
        // This is outside the lock, because repaint only schedules painting on the Swing thread.
        repaint();
    }

    public void adviseDone() {
        // Labels are reset so the next click on start begins a new run.
        controlPanel.done();
    }

    private class GraphPanel extends JPanel {
        /**
         * A 50-pixel margin is kept on every side for the tick labels and legends.
         */
        private final int GAP = 50;

        public GraphPanel() {
            setPreferredSize(new Dimension(500, 350));
            setBackground(Color.white);
        }

        public void paintComponent(Graphics g) {
            super.paintComponent(g);
            synchronized(bestFitnesses) {
                // The axes have ticks only once they hold two different values.
                if(!xAxis.isInitialised() || !yAxis.isInitialised()) {
                    return;
                }
                drawAxes(g);
                // Mean is drawn first so the red best curve lies on top where they overlap. The
                // legends sit on rows at y = 30 and y = 45.
                drawCurve(g, meanFitnesses, Color.blue, "mean", 30);
                drawCurve(g, bestFitnesses, Color.red, "best", 45);
            }
        }

        /**
         * The x axis runs along the lowest y tick, with marks 5 pixels below it and labels 18
         * below. Each y tick gets a light grey grid line to the right margin and its label at x =
         * 5. Last, the y axis is drawn up the first x tick.
         */
        private void drawAxes(Graphics g) {
            double[] ticks = xAxis.getTicks();
            String[] labels = xAxis.getLabels();
            g.setColor(Color.black);
            g.drawLine(toScreenX(ticks[0]), toScreenY(yAxis.getTicks()[0]),
              toScreenX(ticks[ticks.length - 1]), toScreenY(yAxis.getTicks()[0]));
            for(int i = 0; i < ticks.length; i++) {
                int x = toScreenX(ticks[i]);
                int y = toScreenY(yAxis.getTicks()[0]);
                g.drawLine(x, y, x, y + 5);
                g.drawString(labels[i], x - 5, y + 18);
            }
            g.drawString("generation", getWidth() / 2 - 30, getHeight() - 8);
            ticks = yAxis.getTicks();
            labels = yAxis.getLabels();
            for(int i = 0; i < ticks.length; i++) {
                int x = toScreenX(xAxis.getTicks()[0]);
                int y = toScreenY(ticks[i]);
                g.setColor(Color.lightGray);
                g.drawLine(x, y, getWidth() - GAP, y);
                g.setColor(Color.black);
                g.drawLine(x - 5, y, x, y);
                g.drawString(labels[i], 5, y + 5);
            }
            g.drawLine(toScreenX(xAxis.getTicks()[0]), toScreenY(ticks[0]),
              toScreenX(xAxis.getTicks()[0]), toScreenY(ticks[ticks.length - 1]));
        }

        // Point i of a curve is generation i.
        private void drawCurve(Graphics g, Vector values, Color color, String legend, int y) {
            g.setColor(color);
            // Element 0 exists, since paintComponent returns early until the axes have values. The
            // legend shows the last value, which is the latest generation's.
            double value = ((Double)values.elementAt(0)).doubleValue();
            for(int i = 1; i < values.size(); i++) {
                double next = ((Double)values.elementAt(i)).doubleValue();
                g.drawLine(toScreenX(i - 1), toScreenY(value), toScreenX(i), toScreenY(next));
                value = next;
            }
            g.drawLine(GAP + 10, y - 4, GAP + 40, y - 4);
            g.drawString(legend + ": " + format.format(value), GAP + 45, y);
        }

        /**
         * The axis span from the first tick is mapped onto the width less both gaps. Example: a
         * 500-pixel panel gives 400 pixels; with ticks[0] = 0 and an axis width of 100, x = 25
         * gives 50 + 400 * 25 / 100 = 150.
         */
        private int toScreenX(double x) {
            double[] ticks = xAxis.getTicks();
            return GAP + (int)((getWidth() - 2 * GAP) * (x - ticks[0]) / xAxis.getWidth());
        }

        /**
         * Screen y grows downward, so values are subtracted from the bottom margin. Example: a
         * 350-pixel height gives 250; with ticks[0] = 0 and width 1, y = 0.5 gives 350 - 50 - 125
         * = 175.
         */
        private int toScreenY(double y) {
            double[] ticks = yAxis.getTicks();
            return getHeight() - GAP
              - (int)((getHeight() - 2 * GAP) * (y - ticks[0]) / yAxis.getWidth());
        }
    }

    private class EvolvablePanel extends JPanel {
        public EvolvablePanel() {
            setPreferredSize(new Dimension(250, 350));
        }

        public void paintComponent(Graphics g) {
            super.paintComponent(g);
            // The lock stops adviseUpdate from refilling best halfway through a draw.
            synchronized(bestFitnesses) {
                if(best != null) {
                    best.draw(g, new Rectangle(0, 0, getWidth(), getHeight()));
                }
            }
        }
    }

    /**
     * Buttons drive the algorithm. Every change to its flags happens under its monitor, followed
     * by notify(), which wakes a run waiting while paused or stepping.
     */
    private class ControlPanel extends JPanel implements ActionListener {
        /**
         * Start switches its label to stop while a run lasts, and pause switches to resume while
         * paused.
         */
        private JButton start = new JButton(START), pause = new JButton(PAUSE),
          step = new JButton(STEP);

        public ControlPanel() {
            start.addActionListener(this);
            add(start);
            pause.addActionListener(this);
            add(pause);
            step.addActionListener(this);
            add(step);
        }

        public void actionPerformed(ActionEvent e) {
            // Holding the algorithm's monitor makes each button's flag changes one step as seen by
            // the run, and it is required for the notify below.
            synchronized(ea) {
                if(e.getSource() == start) {
                    if(ea.isRunning()) {
                        ea.stop();
                        start.setText(START);
                    } else {
                        // Each run gets a new thread, so the Swing thread never runs the algorithm
                        // itself.
                        new Thread(ea).start();
                        start.setText(STOP);
                    }
                    // Starting or stopping always leaves the run neither paused nor stepping.
                    ea.pause(false);
                    ea.step(false);
                    pause.setText(PAUSE);
                } else if(e.getSource() == pause) {
                    // Pause does nothing unless a run is in progress.
                    if(ea.isRunning()) {
                        // Pausing or resuming also leaves step mode.
                        ea.pause(!ea.isPaused());
                        ea.step(false);
                        pause.setText(ea.isPaused() ? RESUME : PAUSE);
                    }
                } else if(e.getSource() == step) {
                    // When not running, this starts a new run already in step mode.
                    if(!ea.isRunning()) {
                        new Thread(ea).start();
                        start.setText(STOP);
                    }
                    // Step mode clears any pause, so the notify below can wake a waiting run.
                    ea.pause(false);
                    ea.step(true);
                    pause.setText(PAUSE);
                }
                // This wakes one thread waiting on the algorithm, and it is called on every click,
                // whatever the button.
                ea.notify();
            }
        }

        public void done() {
            start.setText(START);
            pause.setText(PAUSE);
        }
    }

    private static final String START = "start";
    private static final String STOP = "stop";
    private static final String PAUSE = "pause";
    private static final String RESUME = "resume";
    private static final String STEP = "step";
    /**
     * The format is shared by all panels for the legend values. It keeps at most 4 fraction
     * digits, so 0.123456 shows as 0.1235.
     */
    private static DecimalFormat format = new DecimalFormat();
    static {
        format.setMaximumFractionDigits(4);
    }
}
