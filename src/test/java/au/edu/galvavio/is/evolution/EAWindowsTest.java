/*
 * Drives the Swing windows of a GeneticAlgorithm through the Windows helpers, which find frames,
 * buttons and titled panels, click, paint to images and wait on conditions. One test checks that
 * the progress window plots both curves and the best individual, and that its buttons pause,
 * resume, step and stop the run as a Recorder sees it. The other checks that the operator test
 * window moves each new individual into its old panel and redraws the new one.
 */
package au.edu.galvavio.is.evolution;

import static au.edu.galvavio.is.util.Windows.*;
import static org.junit.Assert.*;

import java.awt.image.BufferedImage;
import java.awt.image.DataBufferInt;
import java.util.Random;

import javax.swing.JFrame;

import org.junit.Test;

import au.edu.galvavio.is.evolution.Fixtures.*;

public class EAWindowsTest {

    private GeneticAlgorithm slowGA(int generations) throws Exception {
        Random random = new Random(12);
        // A 2 ms sleep in every evaluation slows generations enough for clicks to land between
        // them. The fitness still comes from CLOSENESS.
        Evaluator slow = population -> {
            try {
                Thread.sleep(2);
            } catch (InterruptedException e) {
            }
            Fixtures.CLOSENESS.evaluate(population);
        };
        return new GeneticAlgorithm(Vec.class, new Object[] { random, 0.05 }, 20, random, 1.0, 0.7,
                slow, new GenerationsTerminator(generations), new TournamentSelector(random, 3), true);
    }

    /**
     * This reads the image's backing int array directly, so Arrays.equals compares pixel values.
     */
    private static int[] pixels(BufferedImage image) {
        return ((DataBufferInt) image.getRaster().getDataBuffer()).getData();
    }

    @Test(timeout = 60000)
    public void progressWindowButtonsDriveTheRunAndPlotIt() throws Exception {
        // A limit of a million generations means this run only ends when stop is clicked.
        GeneticAlgorithm ga = slowGA(1000000);
        ga.display(true);
        JFrame frame = frame("EA viewer");
        Recorder recorder = new Recorder(ga);

        click(button(frame, "start"));
        await(() -> recorder.best.size() > 20);
        BufferedImage plot = paint(titled(frame, "fitness"));
        // More than 50 pixels each in red and blue show that both curves were drawn.
        assertTrue(count(plot, 0xff0000) > 50);
        assertTrue(count(plot, 0x0000ff) > 50);
        BufferedImage best = paint(titled(frame, "best"));
        // At least 50 pixels differ from 0xeeeeee, so something was drawn in the best panel.
        assertTrue(count(best, 0xeeeeee) < best.getWidth() * best.getHeight() - 50);

        click(button(frame, "pause"));
        int paused = recorder.calls.size();
        Thread.sleep(200);
        // While paused, no callback arrives over 200 ms.
        assertEquals(paused, recorder.calls.size());
        click(button(frame, "resume"));
        await(() -> recorder.calls.size() > paused + 5);

        click(button(frame, "step"));
        // The first step switches the running algorithm into step mode. The wait lets it settle
        // before counting.
        Thread.sleep(300);
        int stepped = recorder.calls.size();
        click(button(frame, "step"));
        // From then on, each step click yields exactly one more callback and no more.
        await(() -> recorder.calls.size() == stepped + 1);
        Thread.sleep(300);
        assertEquals(stepped + 1, recorder.calls.size());

        click(button(frame, "stop"));
        await(() -> recorder.calls.contains("done"));
        // done() must have restored the start label for this lookup to find the button.
        button(frame, "start");
        frame.dispose();
    }

    @Test
    public void operatorTestWindowShowsOldAndNewIndividuals() throws Exception {
        GeneticAlgorithm ga = slowGA(1);
        ga.test();
        JFrame frame = frame("EA Test");
        int[] new1 = pixels(paint(titled(frame, "new 1")));
        click(button(frame, "mutate 1"));
        // Mutation moves what new 1 showed into old 1 and redraws new 1 differently.
        assertArrayEquals(new1, pixels(paint(titled(frame, "old 1"))));
        assertFalse(java.util.Arrays.equals(new1, pixels(paint(titled(frame, "new 1")))));

        int[] new2 = pixels(paint(titled(frame, "new 2")));
        click(button(frame, "crossover"));
        assertArrayEquals(new2, pixels(paint(titled(frame, "old 2"))));
        new2 = pixels(paint(titled(frame, "new 2")));
        click(button(frame, "randomise 2"));
        assertFalse(java.util.Arrays.equals(new2, pixels(paint(titled(frame, "new 2")))));
        frame.dispose();
    }
}
