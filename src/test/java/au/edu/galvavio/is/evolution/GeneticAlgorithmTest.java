/*
 * Tests the genetic algorithm end to end with the Vec, Perm and Bits fixtures, and unit-tests its
 * selectors, the linear scaler and the permutation operators. End-to-end tests seed one Random,
 * build the algorithm, often attach a Recorder, then check the recorded history against the
 * terminator, the elitism flag and the getters. The reported generation count and the Recorder's
 * entry count must agree, since both are checked together.
 */
package au.edu.galvavio.is.evolution;

import static org.junit.Assert.*;

import java.util.Arrays;
import java.util.Random;

import org.junit.Test;

import au.edu.galvavio.is.evolution.Fixtures.*;

public class GeneticAlgorithmTest {

    @Test(timeout = 60000)
    public void realCodedRunStopsAtFirstGenerationReachingTargetFitness() throws Exception {
        Random random = new Random(1);
        // Population 30, stopped by the first best fitness of at least 0.99; the final flag is
        // true here and false in the test named as running without elitism.
        GeneticAlgorithm ga = new GeneticAlgorithm(Vec.class, new Object[] { random, 0.05 }, 30,
                random, 0.3, 0.7, Fixtures.CLOSENESS, new FitnessTerminator(0.99),
                new TournamentSelector(random, 3), true);
        Recorder recorder = new Recorder(ga);
        ga.run();

        // Entry 0 is recorded at init, so the last index equals the number of generations run.
        int last = recorder.best.size() - 1;
        assertTrue(last > 0);
        assertTrue(recorder.best.get(last) >= 0.99);
        // Every earlier generation must fall short, which shows the terminator is checked after
        // each generation and stops at the first one that qualifies.
        for (int g = 0; g < last; g++) {
            assertTrue(recorder.best.get(g) < 0.99);
        }
        assertEquals(last, ga.getGeneration());
        assertEquals(recorder.best.get(last), ga.getBest().getFitness(), 0);
        assertTrue(ga.getBestEver().getFitness() >= ga.getBest().getFitness());
        // A strict inequality, which only holds while the population's fitnesses are not all
        // equal.
        assertTrue(ga.getMeanFitness() < ga.getBest().getFitness());
        for (double g : ((Vec) ga.getBestEver()).genes()) {
            // Fitness 0.99 allows a total squared distance of about 0.0101, which keeps each gene
            // close to 0.7.
            assertEquals(0.7, g, 0.1);
        }
    }

    @Test
    public void eachSelectorWithScalingImprovesAPermutation() throws Exception {
        Random random = new Random(2);
        // All four selectors share one Random with the runs, so each run's outcome depends on the
        // runs before it.
        Selector[] selectors = { new RouletteWheelSelector(random), new TournamentSelector(random, 2),
                new RandomSelector(random), new StochasticUniformSelector(random) };
        for (Selector selector : selectors) {
            GeneticAlgorithm ga = new GeneticAlgorithm(Perm.class, new Object[] { random }, 20, random,
                    0.5, 0.7, Fixtures.IN_PLACE, new LinearScaler(1, 5), new GenerationsTerminator(40),
                    selector, true);
            Recorder recorder = new Recorder(ga);
            ga.run();
            assertEquals(40, ga.getGeneration());
            assertTrue(selector + " " + recorder.best,
                    ga.getBestEver().getFitness() > recorder.best.get(0));
            // Cloned because genes() returns the live array, and sorting it would change the
            // individual.
            int[] genes = ((Perm) ga.getBest()).genes().clone();
            Arrays.sort(genes);
            assertArrayEquals(new int[] { 0, 1, 2, 3, 4, 5, 6, 7 }, genes);
        }
    }

    @Test
    public void geneArrayRunFindsAllOnesWithoutElitism() throws Exception {
        Random random = new Random(3);
        // Elitism is off, so reaching 12 relies on the terminator stopping as soon as some
        // individual has all bits on.
        GeneticAlgorithm ga = new GeneticAlgorithm(Bits.class, new Object[] { random }, 21, random,
                0.02, 0.8, Fixtures.ONES, new FitnessTerminator(12), new TournamentSelector(random, 3),
                false);
        ga.run();
        assertEquals(12, ((Bits) ga.getBest()).ones());
        assertEquals(12.0, ga.getBestEver().getFitness(), 0);
    }

    @Test
    public void listenersHearInitEachGenerationAndDone() throws Exception {
        Random random = new Random(7);
        GeneticAlgorithm ga = new GeneticAlgorithm(Perm.class, new Object[] { random }, 10, random,
                0.5, 0.7, Fixtures.IN_PLACE, new GenerationsTerminator(3),
                new RouletteWheelSelector(random), false);
        Recorder recorder = new Recorder(ga);
        ga.run();
        // Updates are numbered from getGeneration(), starting at 1, and done comes once, after the
        // third generation.
        assertEquals(Arrays.asList("init", "update 1", "update 2", "update 3", "done"), recorder.calls);
    }

    @Test
    public void elitismNeverLosesTheBest() throws Exception {
        Random random = new Random(4);
        // With the first rate at 1.0 and parents picked at random, the recorded best is not
        // expected to keep rising; this test checks only that it never drops, with elitism on.
        GeneticAlgorithm ga = new GeneticAlgorithm(Vec.class, new Object[] { random, 0.5 }, 10,
                random, 1.0, 0.9, Fixtures.CLOSENESS, new GenerationsTerminator(30),
                new RandomSelector(random), true);
        Recorder recorder = new Recorder(ga);
        ga.run();
        for (int g = 1; g < recorder.best.size(); g++) {
            assertTrue(recorder.best.get(g) >= recorder.best.get(g - 1));
        }
    }

    @Test
    public void nanFitnessCountsAsZero() throws Exception {
        Random random = new Random(12);
        // Spoils the first slot after each normal evaluation, so the run must still get positive
        // best and mean values even though one individual reports NaN.
        Evaluator nanFirst = population -> {
            Fixtures.CLOSENESS.evaluate(population);
            population[0].setFitness(Double.NaN);
        };
        GeneticAlgorithm ga = new GeneticAlgorithm(Vec.class, new Object[] { random, 0.05 }, 10, random,
                0.3, 0.7, nanFirst, new GenerationsTerminator(3), new TournamentSelector(random, 3), false);
        ga.run();
        assertTrue(ga.getBest().getFitness() > 0);
        assertTrue(ga.getMeanFitness() > 0);
    }

    @Test
    public void evolvableWithoutMatchingPublicConstructorGivesEvolutionException() {
        try {
            // Passes an Integer where Vec's constructor wants a Double, so no public constructor
            // matches and the error message must name the class.
            new GeneticAlgorithm(Vec.class, new Object[] { new Random(), 5 }, 10, new Random(), 0.1,
                    0.7, Fixtures.CLOSENESS, new GenerationsTerminator(1),
                    new RandomSelector(new Random()), false);
            fail();
        } catch (EvolutionException e) {
            assertTrue(e.getMessage().contains("Vec"));
        }
    }

    @Test
    public void fitnessProportionateSelectorsNeverPickZeroFitnessAndFollowShares() {
        // Fitness shares are 0, 1/4, 0, 3/4, so 400 draws should give index 3 about 300 times
        // (±30) and never pick a zero.
        double[] fitnesses = { 0, 1, 0, 3 };
        for (Selector selector : new Selector[] { new RouletteWheelSelector(new Random(5)),
                new StochasticUniformSelector(new Random(5)) }) {
            int[] counts = new int[4];
            selector.initSelection(fitnesses);
            for (int i = 0; i < 400; i++) {
                counts[selector.nextSelection()]++;
            }
            assertEquals(0, counts[0] + counts[2]);
            assertEquals(selector.toString(), 300, counts[3], 30);
        }
        // With 50 entrants drawn from 4, the chance of never drawing index 3 is (3/4)^50, about 6
        // in ten million, so the fittest wins.
        TournamentSelector tournament = new TournamentSelector(new Random(5), 50);
        tournament.initSelection(fitnesses);
        assertEquals(3, tournament.nextSelection());
    }

    @Test
    public void linearScalerMapsRangeAndEqualFitnesses() {
        double[] scaled = new double[3];
        // Linear map of 2..10 onto 1..5: 2→1, 6→3, 10→5.
        new LinearScaler(1, 5).scale(new double[] { 2, 6, 10 }, scaled);
        assertArrayEquals(new double[] { 1, 3, 5 }, scaled, 1e-12);
        // When all fitnesses are equal there is no range, and every value goes to the upper bound.
        new LinearScaler(1, 5).scale(new double[] { 4, 4, 4 }, scaled);
        assertArrayEquals(new double[] { 5, 5, 5 }, scaled, 0);
    }

    @Test
    public void permutationOperatorsKeepPermutations() {
        Random random = new Random(6);
        Perm a = new Perm(random);
        Perm b = new Perm(random);
        for (int i = 0; i < 50; i++) {
            a.crossover(b);
            a.mutate(1.0);
            // Both individuals are checked because crossover is called on a and given b, so either
            // may change.
            for (Perm p : new Perm[] { a, b }) {
                int[] genes = p.genes().clone();
                Arrays.sort(genes);
                assertArrayEquals(new int[] { 0, 1, 2, 3, 4, 5, 6, 7 }, genes);
            }
        }
    }

    @Test
    public void newAndRandomisedPermutationsCanLeaveValuesInPlace() {
        Random random = new Random(13);
        Perm[] made = new Perm[50];
        Perm[] randomised = new Perm[50];
        for (int i = 0; i < 50; i++) {
            made[i] = new Perm(random);
            randomised[i] = new Perm(random);
            randomised[i].randomise();
        }
        Fixtures.IN_PLACE.evaluate(made);
        Fixtures.IN_PLACE.evaluate(randomised);
        assertTrue(Arrays.stream(made).anyMatch(p -> p.getFitness() > 0));
        assertTrue(Arrays.stream(randomised).anyMatch(p -> p.getFitness() > 0));
    }
}
