/*
 * Supplies small evolvables, a gene and matching evaluators for the evolution tests, plus a
 * listener that records what an algorithm reports. Vec, Perm and Bits each pair with an evaluator
 * (CLOSENESS, IN_PLACE, ONES) that casts each population member to its own type, so an evaluator
 * must only be given populations of that type. The algorithms build these evolvables from a class
 * and an argument array, so each constructor's parameter types must match the arguments the tests
 * pass.
 */
package au.edu.galvavio.is.evolution;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Random;

/** User-style evolvables, genes and evaluators for the evolution tests. */
public class Fixtures {
    /** Five real genes; fitness 1/(1 + squared distance to 0.7 in each gene). */
    public static class Vec extends RealCodedEvolvable {
        /**
         * Takes a boxed Double because the algorithms are given { random, rate } arrays; a test
         * passing an Integer instead expects an EvolutionException.
         */
        public Vec(Random random, Double mutationRate) {
            super(random, 5, mutationRate.doubleValue(), 1);
        }
        public void develop() { }
        /**
         * Returns the live chromosome array, so callers that sort genes clone them first.
         */
        public double[] genes() { return chromosome; }
        public String toString() { return Arrays.toString(chromosome); }
    }

    /**
     * Example: all five genes at 0.6 give d = 5 × 0.01 = 0.05 and fitness 1/1.05 ≈ 0.952; only d =
     * 0 reaches 1.
     */
    public static final Evaluator CLOSENESS = population -> {
        for (Evolvable e : population) {
            double d = 0;
            for (double g : ((Vec) e).genes()) {
                d += (g - 0.7) * (g - 0.7);
            }
            e.setFitness(1 / (1 + d));
        }
    };

    /** A permutation of 8; fitness is the number of values in their own place. */
    public static class Perm extends PermutationEvolvable {
        public Perm(Random random) { super(random, 8); }
        public void develop() { }
        public int[] genes() { return chromosome; }
    }

    /**
     * Example: the identity permutation scores 8, the highest possible.
     */
    public static final Evaluator IN_PLACE = population -> {
        for (Evolvable e : population) {
            int n = 0;
            int[] genes = ((Perm) e).genes();
            for (int i = 0; i < genes.length; i++) {
                n += genes[i] == i ? 1 : 0;
            }
            e.setFitness(n);
        }
    };

    public static class Bit implements Gene {
        public boolean on;
        public Bit(Random random) { on = random.nextBoolean(); }
        /**
         * Flips the bit every time and ignores the Random.
         */
        public void mutate(Random random) { on = !on; }
        public void copy(Gene parent) { on = ((Bit) parent).on; }
        public void randomise(Random random) { on = random.nextBoolean(); }
        public String toString() { return on ? "1" : "0"; }
    }

    /** Twelve Bit genes; fitness is the number that are on. */
    public static class Bits extends GeneArrayEvolvable {
        /**
         * Gives the superclass twelve Bit classes and their constructor arguments, one per gene.
         */
        public Bits(Random random) throws Exception {
            super(classes(), params(random), random, 0);
        }
        static Class[] classes() {
            Class[] c = new Class[12];
            Arrays.fill(c, Bit.class);
            return c;
        }
        static Object[][] params(Random random) {
            Object[][] p = new Object[12][];
            // Arrays.fill puts the same argument array in every slot; this only works because no
            // slot is ever changed.
            Arrays.fill(p, new Object[] { random });
            return p;
        }
        public void develop() { }
        public int ones() {
            int n = 0;
            for (Gene g : chromosome) {
                n += ((Bit) g).on ? 1 : 0;
            }
            return n;
        }
    }

    /**
     * Fitness runs from 0 to 12, so a FitnessTerminator of 12 stops once all bits are on.
     */
    public static final Evaluator ONES = population -> {
        for (Evolvable e : population) {
            e.setFitness(((Bits) e).ones());
        }
    };

    /** Records what an algorithm tells its listeners. */
    public static class Recorder implements EAListener {
        public final List<String> calls = new ArrayList<String>();
        public final List<Double> best = new ArrayList<Double>();
        public final List<double[]> populations = new ArrayList<double[]>();
        private final EvolutionaryAlgorithm ea;
        /**
         * Registers itself in the constructor so it is attached before run() is called and hears
         * the init call.
         */
        public Recorder(EvolutionaryAlgorithm ea) { this.ea = ea; ea.addListener(this); }
        /**
         * Init and every update call record(), but done does not, so best holds one entry for init
         * plus one per generation.
         */
        public void adviseInit() { calls.add("init"); record(); }
        public void adviseUpdate() { calls.add("update " + ea.getGeneration()); record(); }
        public void adviseDone() { calls.add("done"); }
        /**
         * Copies the fitness values into a fresh array at each call, so later changes to the
         * population do not alter earlier entries.
         */
        private void record() {
            best.add(ea.getBest().getFitness());
            Evolvable[] p = ea.getPopulation();
            double[] f = new double[p.length];
            for (int i = 0; i < p.length; i++) {
                f[i] = p[i].getFitness();
            }
            populations.add(f);
        }
    }
}
