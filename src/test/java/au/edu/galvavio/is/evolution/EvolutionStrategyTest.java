/*
 * Tests the evolution strategy in its comma and plus modes on the five-gene Vec fixture scored by
 * CLOSENESS, plus one check on real-coded mutation. Each run uses a seeded Random that both builds
 * the evolvables and drives the algorithm, so results repeat from run to run. A Recorder listener
 * snapshots the best fitness and every slot's fitness after initialisation and after each
 * generation. The comma test replays those snapshots to check that parents come from the previous
 * generation's best children.
 */
package au.edu.galvavio.is.evolution;

import static org.junit.Assert.*;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Random;

import org.junit.Test;

import au.edu.galvavio.is.evolution.Fixtures.*;

public class EvolutionStrategyTest {

    /**
     * Boxes the values so single entries can be removed by value and the list sorted.
     */
    private static List<Double> list(double[] values) {
        List<Double> list = new ArrayList<Double>();
        for (double v : values) {
            list.add(v);
        }
        return list;
    }

    @Test
    public void commaParentsAreTheBestChildrenOfThePreviousGeneration() throws Exception {
        int mu = 3;
        Random random = new Random(8);
        // The refusal test's message shows that the argument after mu (12 here) is taken as
        // lambda; the run is capped at 30 generations.
        EvolutionStrategy es = new EvolutionStrategy(Vec.class, new Object[] { random, 0.1 }, mu, 12,
                EvolutionStrategy.COMMA, random, 0.1, 0.0, Fixtures.CLOSENESS,
                new GenerationsTerminator(30));
        Recorder recorder = new Recorder(es);
        es.run();

        // The first parents are the first mu slots; every later generation's parents are copies,
        // with the same fitness, of the mu best children of the one before.
        List<Double> parents = list(Arrays.copyOf(recorder.populations.get(0), mu));
        for (int g = 0; g < 30; g++) {
            List<Double> children = list(recorder.populations.get(g));
            for (Double p : parents) {
                // remove(Object) drops only one equal Double, so parents and children with equal
                // fitness are still counted one by one; a false result means a parent's fitness is
                // missing from the snapshot.
                assertTrue(children.remove(p));
            }
            // A null comparator sorts in ascending natural order, so the last mu entries are the
            // fittest children.
            children.sort(null);
            parents = children.subList(children.size() - mu, children.size());
            List<Double> next = list(recorder.populations.get(g + 1));
            assertTrue("generation " + (g + 1), next.containsAll(parents));
        }
        // Entry 0 of best is recorded at init and entries 1 to 30 after each generation, so index
        // 30 is the final generation.
        assertTrue(recorder.best.toString(), recorder.best.get(30) > 0.8);
    }

    @Test
    public void plusKeepsTheBestAndClimbs() throws Exception {
        Random random = new Random(9);
        EvolutionStrategy es = new EvolutionStrategy(Vec.class, new Object[] { random, 0.1 }, 2, 6,
                EvolutionStrategy.PLUS, random, 0.1, 0.0, Fixtures.CLOSENESS,
                new GenerationsTerminator(30));
        Recorder recorder = new Recorder(es);
        es.run();
        for (int g = 1; g <= 30; g++) {
            // Plus selection keeps parents among the candidates, so the recorded best must never
            // fall from one generation to the next.
            assertTrue(recorder.best.get(g) >= recorder.best.get(g - 1));
        }
        assertTrue(recorder.best.get(30) > 0.9);
    }

    @Test
    public void commaWithFewerChildrenThanParentsIsRefused() {
        // Five parents with only four children cannot supply a comma generation, so the
        // constructor must refuse.
        try {
            new EvolutionStrategy(Vec.class, new Object[] { new Random(), 0.1 }, 5, 4,
                    EvolutionStrategy.COMMA, new Random(), 0.1, 0.0, Fixtures.CLOSENESS,
                    new GenerationsTerminator(1));
            fail();
        } catch (EvolutionException e) {
            assertEquals("For comma selection, lambda >= mu", e.getMessage());
        }
    }

    @Test
    public void realCodedMutationIsCentredOnZero() {
        Vec parent = new Vec(new Random(10), 0.1);
        Vec child = new Vec(new Random(10), 0.1);
        double shift = 0;
        // Each round first copies the parent back, so shifts do not build up; 2000 rounds of 5
        // genes give 10000 differences, and their mean must be within 0.01 of zero.
        for (int i = 0; i < 2000; i++) {
            child.copy(parent);
            child.mutate(1.0);
            for (int g = 0; g < 5; g++) {
                shift += child.genes()[g] - parent.genes()[g];
            }
        }
        assertEquals(0.0, shift / 10000, 0.01);
    }
}
