/*
 * Reads the two-input problem in example/xor.txt, trains a perceptron with layers of 2, 3 and 1
 * neurons on it, prints its training error and rate, then shows its classification.
 */
import java.util.Random;

import au.edu.galvavio.is.neural.ClassificationProblem;
import au.edu.galvavio.is.neural.MultiLayerPerceptron;

/** Trains a multi-layer perceptron on the problem in example/xor.txt and shows its decision regions. */
public class Example {
    public static void main(String[] args) throws Exception {
        ClassificationProblem xor = ClassificationProblem.readClassificationProblem("example/xor.txt");
        // The Random is seeded with 2, so it yields the same number sequence on every run.
        MultiLayerPerceptron mlp = new MultiLayerPerceptron(new int[] { 2, 3, 1 }, new Random(2), 0.5, 0.9, false);
        mlp.setTrainingProblem(xor);
        // Both limits are set before run(), which is what reads them.
        mlp.setMaxEpochs(5000);
        mlp.setMinError(0.01);
        mlp.run();
        System.out.println("training error " + mlp.getTrainingError() + ", " + mlp.getTrainingRate() + "% correct");
        mlp.showClassification();
    }
}
