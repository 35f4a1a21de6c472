/*
 * Runs a generic evolutionary loop over a population of Evolvable individuals built reflectively
 * from one constructor, plus a Swing harness for trying randomise, mutate and crossover by hand.
 * run calls init once, then repeatedly calls the subclass's evolve, re-evaluates the whole
 * population, replaces NaN or infinite fitness with 0, swaps the fittest into index 0 and keeps a
 * best-ever copy, advising listeners at init, after each generation and on finish. fitnesses
 * mirrors population index for index, and subclasses rely on index 0 holding the best on entry to
 * evolve. The volatile stop, pause and step flags are set by other threads; while paused or
 * stepping, the run thread blocks in wait on this object until notified.
 */
package au.edu.galvavio.is.evolution;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.GridLayout;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.Enumeration;
import java.util.Random;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.border.TitledBorder;

public abstract class EvolutionaryAlgorithm implements Runnable {
    private TestPanel testPanel;
    private JPanel displayPanel;
    // should these be in class or ES
    protected Random random;
    /**
     * Within this class mutationProbability is only passed to mutate by the test panel; both
     * probabilities are kept for subclasses.
     */
    protected double mutationProbability;
    protected double crossoverProbability;


    /**
     * Every individual, including bestEverEvolvable and test individuals, is made by calling make
     * with these same arguments.
     */
    protected Object[] constructorParams;
    /**
     * Built from the arguments' runtime classes, so getConstructor needs an exact match: an
     * Integer argument finds a constructor declared with Integer, not int.
     */
    protected Class[] constructorParamTypes;
    protected Constructor make;
    protected Evaluator evaluator;
    protected Terminator terminator;

    protected int generation;
    protected Evolvable[] population;
    /**
     * A second set of ready-built individuals, same size as population, that a subclass may fill
     * and swap with population so objects are reused rather than reallocated.
     */
    protected Evolvable[] next;
    /**
     * Cached fitness per index, refreshed by moveBestTo0; any reordering of population must move
     * the matching entry too.
     */
    protected double[] fitnesses;
    /**
     * bestEver starts at 0.0, so this flag forces the first update even when all fitnesses are
     * negative.
     */
    protected boolean bestEverSet;
    protected Evolvable bestEverEvolvable;
    protected double bestEver;

    private Vector listeners;


    public EvolutionaryAlgorithm(Class evolvable, Object[] constructorParams, int popSize, 
      Random random, double mutationProbability, double crossoverProbability, 
      Evaluator evaluator, Terminator terminator) throws EvolutionException {

        this.constructorParams = constructorParams;
        this.random = random;
        this.mutationProbability = mutationProbability;
        this.crossoverProbability = crossoverProbability;
        this.evaluator = evaluator;
        this.terminator = terminator;

        try {
            // constructorParams must be non-null with no null element, since getClass on a null
            // throws; that, like a missing constructor, ends as an EvolutionException carrying
            // only the message.
            constructorParamTypes = new Class[constructorParams.length];
            for(int i = 0; i < constructorParams.length; i++) {
                constructorParamTypes[i] = constructorParams[i].getClass();
            }
            make = evolvable.getConstructor(constructorParamTypes);
            // Created once and later overwritten through copy, so it stays a separate object from
            // anything in population.
            bestEverEvolvable = (Evolvable)make.newInstance(constructorParams);
            bestEverSet = false;

            // Slots stay null until init, so getBest and getPopulation are only meaningful after
            // init.
            population = new Evolvable[popSize];
            next = new Evolvable[popSize];
            fitnesses = new double[popSize];
            listeners = new Vector();
        } catch(Exception e) {
            e.printStackTrace(System.out);
            throw new EvolutionException(e.getMessage());
        }
    }

    /**
     * Fills both population and next with fresh developed individuals, evaluates generation 0 and
     * resets the run flags; run calls it under this object's lock before any evolve.
     */
    protected void init() throws NoSuchMethodException, InstantiationException, 
      IllegalAccessException, InvocationTargetException, EvolutionException {

        for(int i = 0; i < population.length; i++) {
            population[i] = (Evolvable)make.newInstance(constructorParams);
            population[i].develop();
            next[i] = (Evolvable)make.newInstance(constructorParams);
            next[i].develop();
        }
        generation = 0;
        evaluator.evaluate(population);
        fixFitnesses();
        moveBestTo0();
        // Cleared so a rerun records its own best even if lower than the previous run's.
        bestEverSet = false;
        updateBestEver();
        initListeners();

        // stepping is left as set, so a stepped rerun still pauses after init.
        running = false;
        stop = false;
        paused = false;
    }

    /**
     * Called with index 0 holding the best and fitnesses matching population; it must leave the
     * next generation in population, which run then evaluates.
     */
    abstract void evolve() throws EvolutionException;

    public void display() {
        new EAPanel(this).display();
    }

    public void display(boolean draw) {
        new EAPanel(this, draw).display();
    }

    public void run() {
        try {
            synchronized(this) {
                init();
                running = true;
                // In stepping mode the thread waits here once before the first generation.
                if(stepping) {
                    wait();
                }
            }
            // The terminator sees the best fitness in index 0; stop is only checked between
            // generations, so an evolve in progress finishes.
            while(!stop && !terminator.terminate(population, 
              population[0].getFitness(), generation)) {
                synchronized(this) {
                    if(paused) {
                        // After waking, the loop rechecks stop and the terminator before any
                        // evolve; if stepping is also set it waits a second time in the same pass.
                        wait();
                    } else {
                        evolve();
                        generation++;
                        evaluator.evaluate(population);
                        // This order matters: fitness repair must precede moveBestTo0, which
                        // reloads the cache from individuals, and updateBestEver reads index 0, so
                        // it must follow.
                        fixFitnesses();
                        moveBestTo0();
                        updateBestEver();
                        updateListeners();
                    }
                    if(stepping) {
                        wait();
                    }
                }
            }
        } catch(Exception e) {
            // Any exception ends the loop, but running is still cleared and listeners still get
            // adviseDone.
            e.printStackTrace(System.out);
        }
        running = false;
        doneListeners();
    }

    /**
     * This setter and the ones below only change flags; none notifies, so a thread already blocked
     * in wait stays there until something else notifies this object.
     */
    void stop() {
        stop = true;
    }

    boolean isRunning() {
        return running;
    }

    boolean isPaused() {
        return paused;
    }

    void step(boolean newStepping) {
        stepping = newStepping;
    }

    void pause(boolean newPaused) {
        paused = newPaused;
    }

    public void addListener(EAListener listener) {
        listeners.add(listener);
    }

    public void removeListener(EAListener listener) {
        listeners.remove(listener);
    }

    private void updateListeners() {
        Enumeration e = listeners.elements();
        while(e.hasMoreElements()) {
            ((EAListener)e.nextElement()).adviseUpdate(); 
        }
    }

    private void initListeners() {
        Enumeration e = listeners.elements();
        while(e.hasMoreElements()) {
            ((EAListener)e.nextElement()).adviseInit(); 
        }
    }

    private void doneListeners() {
        Enumeration e = listeners.elements();
        while(e.hasMoreElements()) {
            ((EAListener)e.nextElement()).adviseDone(); 
        }
    }

    /**
     * Reloads every cached fitness and swaps the highest into index 0, moving the old index-0
     * individual to the winner's slot. Only a strictly greater value wins, so ties keep the
     * earliest: fitnesses 2,5,5,1 give best index 1 and become 5,2,5,1.
     */
    private void moveBestTo0() {
        fitnesses[0] = population[0].getFitness();
        double best = fitnesses[0];
        int besti = 0;
        for(int i = 1; i < population.length; i++) {
            fitnesses[i] = population[i].getFitness();
            if(fitnesses[i] > best) {
                best = fitnesses[i];
                besti = i;
            }
        }

        double swapf = fitnesses[besti];
        fitnesses[besti] = fitnesses[0];
        fitnesses[0] = swapf;
        Evolvable swaps = population[besti];
        population[besti] = population[0];
        population[0] = swaps;
    }

    // A NaN or infinite fitness becomes 0 on the individual, since moveBestTo0 reloads from them.
    private void fixFitnesses() {
        for(int i = 0; i < population.length; i++) {
            if(Double.isNaN(population[i].getFitness())) {
                population[i].setFitness(0.0);
            }
            if(Double.isInfinite(population[i].getFitness())) {
                population[i].setFitness(0.0);
            }
        }
    }

    public int getGeneration() {
        return generation;
    }

    /**
     * Returns the live object at index 0, which the next evolve may reorder or overwrite.
     */
    public Evolvable getBest() {
        return population[0];
    }

    /**
     * Averages the cached array, so it reflects the last moveBestTo0, after NaN and infinity were
     * set to 0; before init it returns 0.0.
     */
    public double getMeanFitness() {
        double total = 0.0;
        for(int i = 0; i < population.length; i++) {
            total += fitnesses[i];
        }
        return total / (double)population.length;
    }

    public Evolvable[] getPopulation() {
        return population;
    }

    /**
     * Copies index 0 into the held object only when strictly better or unset, then sets fitness
     * explicitly because copy need not carry it (EvolvableExpressionTree.copy does not).
     */
    protected void updateBestEver() throws EvolutionException {
        double best = getBest().getFitness();
        if(best > bestEver || !bestEverSet) {
            bestEverEvolvable.copy(population[0]);
            bestEverEvolvable.develop();
            bestEverEvolvable.setFitness(best);
            bestEver = best;
            bestEverSet = true;
        }
    }

    /**
     * Returns null before the first update, otherwise the held object itself, which later
     * improvements overwrite in place.
     */
    public Evolvable getBestEver() {
        // this is probably not needed to be synchronised
        if(!bestEverSet) {
            return null;
        }
        return bestEverEvolvable;
    }

    /**
     * Builds the test panel once and reuses it, but each call wraps it in a new frame.
     */
    public void test() {
        if(testPanel == null) {
            testPanel = new TestPanel();
        }
        testPanel.display();
    }

    /**
     * Harness for checking an Evolvable's randomise, mutate and crossover by eye, using the same
     * constructor and arguments as the population.
     */
    private class TestPanel extends JPanel {
        private EvolvablePanel old1, old2, new1, new2;
        private ControlPanel controlPanel;

        /**
         * Builds two random individuals plus copies of them. The "old" panels show the state
         * before the last action and the "new" panels show the result. If construction throws, the
         * panel is left without these components and the exception is printed.
         */
        public TestPanel() {
            setLayout(new BorderLayout());
            try {
                Evolvable o1 = (Evolvable)make.newInstance(constructorParams);
                o1.develop();
                Evolvable o2 = (Evolvable)make.newInstance(constructorParams);
                o2.develop();
                Evolvable n1 = (Evolvable)make.newInstance(constructorParams);
                n1.copy(o1);
                n1.develop();
                Evolvable n2 = (Evolvable)make.newInstance(constructorParams);
                n2.copy(o2);
                n2.develop();

                // Stored in the outer field so ControlPanel can repaint all four views after each
                // action.
                displayPanel = new JPanel();
                displayPanel.setLayout(new GridLayout(2,2));

                old1 = new EvolvablePanel(o1);
                displayPanel.add(titledPanel("old 1", old1));
                old2 = new EvolvablePanel(o2);
                displayPanel.add(titledPanel("old 2", old2));

                new1 = new EvolvablePanel(n1);
                displayPanel.add(titledPanel("new 1", new1));
                new2 = new EvolvablePanel(n2);
                displayPanel.add(titledPanel("new 2", new2));
                add(displayPanel, BorderLayout.CENTER);
                controlPanel = new ControlPanel();
                add(controlPanel, BorderLayout.SOUTH);
            } catch(Exception e) {
                e.printStackTrace(System.out);
            }
        }

        public void display() {
            JFrame viewer = new JFrame("EA Test");
            // Closing the test window exits the whole JVM.
            viewer.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
            viewer.getContentPane().add(new JScrollPane(this));
            viewer.pack();
            viewer.show();
        }

        // make a put title around in.
        private JPanel titledPanel(String title, JPanel contents) {
            JPanel panel = new JPanel();
            panel.setLayout(new BorderLayout());
            panel.setBorder(new TitledBorder(title));
            panel.add(contents, BorderLayout.CENTER);
            return panel;
        }

        private class EvolvablePanel extends JPanel {
            public Evolvable evolvable;

            public EvolvablePanel(Evolvable evolvable) {
                setPreferredSize(new Dimension(200,200));
                this.evolvable = evolvable;
            }

            /**
             * Redraws whatever object the evolvable field holds now, so reassigning it shows at
             * the next repaint.
             */
            public void paintComponent(Graphics g) {
                final int GAP = 0;
                super.paintComponent(g);
                evolvable.draw(g, new Rectangle(0, 0, getWidth(), getHeight() - GAP));
            }
        }

        private class ControlPanel extends JPanel implements ActionListener {
            private JButton random1, mutate1, random2, mutate2, crossover;

            public ControlPanel() {
                random1 = new JButton("randomise 1");
                random1.addActionListener(this);
                add(random1);
                mutate1 = new JButton("mutate 1");
                mutate1.addActionListener(this);
                add(mutate1);
                random2 = new JButton("randomise 2");
                random2.addActionListener(this);
                add(random2);
                mutate2 = new JButton("mutate 2");
                mutate2.addActionListener(this);
                add(mutate2);
                crossover = new JButton("crossover");
                crossover.addActionListener(this);
                add(crossover);
            }

            /**
             * Each action first copies the current new individual into its old one, so old shows
             * the prior state; randomise replaces the new object outright, while mutate and
             * crossover change it in place. Crossover develops both new individuals because
             * crossover may alter the mate as well.
             */
            public void actionPerformed(ActionEvent e) {
                try {
                    if(e.getSource() == random1) {
                        old1.evolvable.copy(new1.evolvable);
                        old1.evolvable.develop();
                        new1.evolvable = (Evolvable)make.newInstance(constructorParams);
                        new1.evolvable.develop();
                    } else if(e.getSource() == mutate1) {
                        old1.evolvable.copy(new1.evolvable);
                        old1.evolvable.develop();
                        new1.evolvable.mutate(mutationProbability);
                        new1.evolvable.develop();
                    }
                    if(e.getSource() == random2) {
                        old2.evolvable.copy(new2.evolvable);
                        old2.evolvable.develop();
                        new2.evolvable = (Evolvable)make.newInstance(constructorParams);
                        new2.evolvable.develop();
                    } else if(e.getSource() == mutate2) {
                        old2.evolvable.copy(new2.evolvable);
                        old2.evolvable.develop();
                        new2.evolvable.mutate(mutationProbability);
                        new2.evolvable.develop();
                    } else if(e.getSource() == crossover) {
                        old1.evolvable.copy(new1.evolvable);
                        old1.evolvable.develop();
                        old2.evolvable.copy(new2.evolvable);
                        old2.evolvable.develop();
                        new1.evolvable.crossover(new2.evolvable);
                        new1.evolvable.develop();
                        new2.evolvable.develop();
                    }
                } catch(Exception exc) {
                    exc.printStackTrace(System.out);
                }
                // Repaints even after an exception, showing whatever partial change was made.
                displayPanel.repaint();
            }
        }
    }

    /**
     * Volatile because they are written by the controlling thread and read by the run thread,
     * partly outside the lock.
     */
    private volatile boolean stop = false;
    private volatile boolean paused = false;
    private volatile boolean stepping = false;
    private volatile boolean running = false;
    public static final int ONEPOINT = 0;
    public static final int TWOPOINT = 1;
}
