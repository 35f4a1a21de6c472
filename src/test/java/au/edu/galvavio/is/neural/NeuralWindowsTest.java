/*
 * Drives the Swing windows that classifiers and learners open, so it needs a display. The Windows
 * helpers find frames by title, click buttons on the event thread and count painted pixels of a
 * colour. It reuses NeuralTest's seeded XOR network, problem reader and assertThrows.
 */
package au.edu.galvavio.is.neural;

import static au.edu.galvavio.is.util.Windows.*;
import static org.junit.Assert.*;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.SwingUtilities;

import org.junit.Test;

public class NeuralWindowsTest {

    @Test
    public void classifierWindowShowsRegionsPointsZoomAndAxes() throws Exception {
        MultiLayerPerceptron mlp = NeuralTest.trainedXor();
        // Showing a classification before any problem is set must fail with this message.
        NeuralTest.assertThrows("No problem has been set.", () -> new Perceptron(2, new Random(), 0)
                .showClassification());
        // A noisy copy of XOR with standard deviation 0.05 is set as the test problem before the
        // viewer opens.
        mlp.setTestProblem(ClassificationProblem.addGaussian(NeuralTest.xor(), new Random(1), 0.05));
        mlp.showClassification();
        JFrame frame = frame("Classifier viewer");
        BufferedImage regions = paint(titled(frame, "Classifier"));
        // getRGB includes the alpha byte, and the mask keeps only the red, green and blue bytes
        // that count compares.
        assertTrue(count(regions, Color.black.darker().getRGB() & 0xffffff) > 1000);
        assertTrue(count(regions, Color.white.darker().getRGB() & 0xffffff) > 1000);
        assertTrue(count(regions, Color.cyan.getRGB() & 0xffffff) > 100);

        JLabel zoom = all(frame.getContentPane(), JLabel.class).get(0);
        // The zoom starts at 5.0, "+" lowers it by 1 and "-" raises it by 1, so 5 gives 4, then 5,
        // then 6.
        assertEquals("zoom: 5.0", zoom.getText());
        click(button(frame, "+"));
        assertEquals("zoom: 4.0", zoom.getText());
        click(button(frame, "-"));
        click(button(frame, "-"));
        assertEquals("zoom: 6.0", zoom.getText());
        JComboBox<?> x = all(frame.getContentPane(), JComboBox.class).get(0);
        SwingUtilities.invokeAndWait(() -> x.setSelectedIndex(1));
        // A new x choice must change the picture. The raw pixel arrays are compared, which works
        // because paint makes TYPE_INT_RGB images backed by DataBufferInt.
        assertFalse(java.util.Arrays.equals(
                ((java.awt.image.DataBufferInt) regions.getRaster().getDataBuffer()).getData(),
                ((java.awt.image.DataBufferInt) paint(titled(frame, "Classifier")).getRaster().getDataBuffer()).getData()));
        frame.dispose();
    }

    @Test(timeout = 60000)
    public void learningWindowButtonsDriveTrainingAndPlotIt() throws Exception {
        Perceptron perceptron = new Perceptron(2, new Random(9), 0.1);
        perceptron.setTrainingProblem(NeuralTest.xor());
        perceptron.setMaxEpochs(100000);
        // A single perceptron cannot separate XOR, and the floor is -1, so training keeps going
        // until it is stopped or reaches the 100000-epoch cap.
        perceptron.setMinError(-1);
        perceptron.showLearning();
        JFrame frame = frame("Learner viewer");
        List<Integer> epochs = new ArrayList<Integer>();
        // Every update call records its epoch and done records -1, so the list's size counts
        // epochs.
        perceptron.addListener(new LearnerListener() {
            public void reset(Learner l) { }
            public void update(Learner l, int epoch, double error) { epochs.add(epoch); }
            public void update(Learner l, int epoch, double error, double test) { epochs.add(epoch); }
            public void done(Learner l) { epochs.add(-1); }
        });

        click(button(frame, "start"));
        await(() -> epochs.size() > 10);
        BufferedImage plot = paint(titled(frame, "Errors"));
        // The error plot must show more than 50 red pixels and more than 50 blue ones.
        assertTrue(count(plot, 0xff0000) > 50);
        assertTrue(count(plot, 0x0000ff) > 50);

        click(button(frame, "pause"));
        int paused = epochs.size();
        // While paused, no epoch may arrive within 200 ms.
        Thread.sleep(200);
        assertEquals(paused, epochs.size());
        click(button(frame, "resume"));
        await(() -> epochs.size() > paused + 3);

        click(button(frame, "step"));
        // The first step press is followed by a 300 ms wait so the epoch count is steady before it
        // is read.
        Thread.sleep(300);
        int stepped = epochs.size();
        click(button(frame, "step"));
        // A second step must add exactly one epoch, and no further epoch may follow it within 300
        // ms.
        await(() -> epochs.size() == stepped + 1);
        Thread.sleep(300);
        assertEquals(stepped + 1, epochs.size());

        click(button(frame, "stop"));
        await(() -> epochs.contains(-1));
        // After stopping, a start button must be present again; button throws an AssertionError if
        // it is missing.
        button(frame, "start");
        frame.dispose();
    }
}
