/*
 * Tests for the neural package: reading problem files, deriving noisy and fold problems, training
 * perceptrons and multi-layer perceptrons, saving and loading weights, the weight layout,
 * cross-validation output, evolving weights with a genetic algorithm, and single neurons with
 * their transfer functions. The static helpers build problems from temporary files, train a seeded
 * XOR network and read its outputs, and NeuralWindowsTest reuses xor, trainedXor and assertThrows.
 * Every Random is seeded, so each run trains the same weights and the exact comparisons hold.
 */
package au.edu.galvavio.is.neural;

import static org.junit.Assert.*;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;
import java.util.Random;

import org.junit.Test;

import au.edu.galvavio.is.evolution.Evolvable;
import au.edu.galvavio.is.evolution.FitnessTerminator;
import au.edu.galvavio.is.evolution.GeneticAlgorithm;
import au.edu.galvavio.is.evolution.TournamentSelector;

public class NeuralTest {
    /**
     * The four two-bit patterns in counting order, so index i lines up with class arrays such as
     * AND's {0, 0, 0, 1}.
     */
    static final double[][] INPUTS = { { 0, 0 }, { 0, 1 }, { 1, 0 }, { 1, 1 } };

    /**
     * The readers take a path, so the text is written to a temporary file that is deleted when the
     * JVM exits.
     */
    static String file(String text) throws Exception {
        File file = File.createTempFile("problem", ".txt");
        file.deleteOnExit();
        Files.write(file.toPath(), text.getBytes());
        return file.getPath();
    }

    static ClassificationProblem xor() throws Exception {
        return ClassificationProblem.readClassificationProblem(file(
                "// XOR\n4 2 2 /* patterns, inputs, classes */\n0 0 0\n0 1 1\n1 0 1\n1 1 0\n"));
    }

    static ClassificationProblem and() throws Exception {
        // The class count comes first, then the patterns, then one class per pattern.
        return new ClassificationProblem(2, INPUTS, new int[] { 0, 0, 0, 1 });
    }

    /**
     * Entry i of the result is the class chosen for pattern i, so it can be compared directly with
     * a problem's class array.
     */
    static int[] classify(Classifier classifier, double[][] patterns) {
        int[] classes = new int[patterns.length];
        for (int i = 0; i < patterns.length; i++) {
            classes[i] = classifier.classify(patterns[i]);
        }
        return classes;
    }

    /**
     * Seed 2 makes every call produce identical trained weights;
     * trainingOneNetworkLeavesAnotherUntouched and the weight file test depend on that.
     */
    static MultiLayerPerceptron trainedXor() throws Exception {
        MultiLayerPerceptron mlp = new MultiLayerPerceptron(new int[] { 2, 3, 1 }, new Random(2), 0.5,
                0.9, false);
        mlp.setTrainingProblem(xor());
        mlp.setMaxEpochs(5000);
        mlp.setMinError(0.01);
        mlp.run();
        return mlp;
    }

    /**
     * The raw value of the single output neuron for each of the four INPUTS, used for exact
     * comparisons between networks.
     */
    static double[] outputs(MultiLayerPerceptron mlp) {
        double[] outputs = new double[INPUTS.length];
        for (int i = 0; i < INPUTS.length; i++) {
            // getOutput is only read after setInputs for the same pattern, since
            // setWeightsLaysOutBiasFirstIncludingInputBiases shows that setting inputs is what
            // produces the outputs.
            mlp.setInputs(INPUTS[i]);
            outputs[i] = mlp.getOutput(0);
        }
        return outputs;
    }

    /**
     * fail() throws an AssertionError, which is an Error and not an Exception, so it escapes the
     * catch and a call that throws nothing fails the test. A thrown exception passes only if its
     * message contains the given text.
     */
    static void assertThrows(String message, Callable call) {
        try {
            call.call();
            fail();
        } catch (Exception e) {
            assertTrue(e.getMessage(), e.getMessage().contains(message));
        }
    }

    /**
     * Unlike java.util.concurrent.Callable it returns nothing, so void lambdas that throw checked
     * exceptions fit it.
     */
    interface Callable {
        void call() throws Exception;
    }

    @Test
    public void problemFilesAreReadWithCommentsAndBadValuesNamed() throws Exception {
        ClassificationProblem xor = xor();
        assertArrayEquals(new int[] { 0, 1, 1, 0 }, xor.getClasses());
        // Pattern 2 is {1, 0}, with class 1; a two-class problem gets a single target value, 1 for
        // class 1.
        assertArrayEquals(new double[] { 1, 0 }, xor.getPatterns()[2], 0);
        assertArrayEquals(new double[] { 1 }, xor.getTargets()[2], 0);
        // Header: 2 patterns, 1 input, 2 outputs; a comment line may also sit between the header
        // and the data.
        PredictionProblem p = PredictionProblem.readProblem(file("2 1 2\n// x, then two outputs\n0.5 1 2\n1.5 3 4\n"));
        assertEquals(2, p.getNOutputs());
        assertArrayEquals(new double[] { 3, 4 }, p.getTargets()[1], 0);
        // Everything is on one line, so values are split by whitespace rather than by lines; with
        // 3 classes, class 2 becomes the one-hot target {0, 0, 1}.
        ClassificationProblem three = ClassificationProblem.readClassificationProblem(file("1 1 3 0.5 2"));
        assertArrayEquals(new double[] { 0, 0, 1 }, three.getTargets()[0], 0);
        // The message gives the line number of the bad value and says what was expected there; "1
        // x" is pattern 1, counting from zero.
        assertThrows("line 3: expecting pattern 1 class , but found x",
                () -> ClassificationProblem.readClassificationProblem(file("2 1 2\n0 0\n1 x\n")));
        assertThrows("line 1: expecting the number of outputs, but found y",
                () -> PredictionProblem.readProblem(file("2 1 y\n")));
    }

    @Test
    public void derivedProblemsAddNoiseAndSplitFolds() throws Exception {
        ClassificationProblem xor = xor();
        // With no count the problem keeps its 4 patterns, but every value has noise added.
        ClassificationProblem noisy = ClassificationProblem.addGaussian(xor, new Random(1), 0.1);
        assertEquals(4, noisy.getNPatterns());
        assertNotEquals(xor.getPatterns()[0][0], noisy.getPatterns()[0][0]);
        // A count of 50 makes 50 noisy copies of each of the 4 patterns, giving 200, and copy i
        // comes from pattern i % 4.
        noisy = ClassificationProblem.addGaussian(xor, new Random(1), 50, 0.1);
        assertEquals(200, noisy.getNPatterns());
        assertEquals(2, noisy.getNClasses());
        double sum = 0, squares = 0;
        for (int i = 0; i < 200; i++) {
            assertEquals(xor.getClasses()[i % 4], noisy.getClasses()[i]);
            double d = noisy.getPatterns()[i][1] - xor.getPatterns()[i % 4][1];
            sum += d;
            squares += d * d;
        }
        // Over 200 samples the noise on the second input should have a mean near 0 and a root mean
        // square near 0.1, so the last argument works as the standard deviation.
        assertEquals(0, sum / 200, 0.03);
        assertEquals(0.1, Math.sqrt(squares / 200), 0.02);
        // A prediction problem can be built from a classification one; 2 copies of each give 8
        // patterns, and targets are copied without noise, so pattern 5 has the target of pattern
        // 1.
        PredictionProblem prediction = PredictionProblem.addGaussian(xor, new Random(1), 2, 0.1);
        assertEquals(8, prediction.getNPatterns());
        assertArrayEquals(xor.getTargets()[1], prediction.getTargets()[5], 0);

        // folds[i] is the fold of pattern i. getFold(k) keeps the patterns outside fold k: fold 0
        // leaves patterns 1 and 3, with classes {1, 0}. getHoldout(k) keeps the patterns inside
        // it: fold 1 holds {0, 1} and {1, 1}.
        int[] folds = { 0, 1, 0, 1 };
        assertArrayEquals(new int[] { 1, 0 }, ClassificationProblem.getFold(xor, 0, folds).getClasses());
        assertArrayEquals(new double[] { 1, 1 }, ClassificationProblem.getHoldout(xor, 1, folds).getPatterns()[1], 0);
        assertArrayEquals(new double[] { 1, 1 }, PredictionProblem.getFold(xor, 0, folds).getPatterns()[1], 0);
        assertArrayEquals(new double[] { 1 }, PredictionProblem.getHoldout(xor, 0, folds).getTargets()[1], 0);
    }

    @Test
    public void perceptronLearnsAndAndRefusesOtherProblems() throws Exception {
        Perceptron perceptron = new Perceptron(2, new Random(3), 0.1);
        perceptron.setTrainingProblem(and());
        perceptron.setTestProblem(and());
        perceptron.setMaxEpochs(100);
        perceptron.setMinError(0.01);
        perceptron.run();
        assertArrayEquals(new int[] { 0, 0, 0, 1 }, classify(perceptron, INPUTS));
        // AND is linearly separable, so training should end with zero error and a rate of 100,
        // which shows rates are percentages.
        assertEquals(0.0, perceptron.getTrainingError(), 0);
        assertEquals(100.0, perceptron.getTrainingRate(), 0);
        assertEquals(0.0, perceptron.getTestError(), 0);
        assertEquals(100.0, perceptron.getTestRate(), 0);
        assertThrows("Perceptrons can only solve classification problems",
                () -> perceptron.setTrainingProblem(new PredictionProblem(INPUTS, INPUTS)));
        // The problem's input count is checked against the perceptron's 2 inputs.
        assertThrows("Problem has 3 inputs, instead of 2", () -> perceptron.setTestProblem(
                new ClassificationProblem(2, new double[][] { { 1, 2, 3 } }, new int[] { 1 })));
    }

    @Test
    public void multiLayerPerceptronLearnsTwoClassManyClassAndPrediction() throws Exception {
        MultiLayerPerceptron mlp = trainedXor();
        assertArrayEquals(new int[] { 0, 1, 1, 0 }, classify(mlp, INPUTS));
        assertTrue(mlp.getTrainingError() < 0.01);
        // An exact match (delta 0) shows that the training error is the mean summed squared error
        // over the training targets.
        assertEquals(mlp.getTrainingError(), mlp.computeMeanSSE(INPUTS, xor().getTargets()), 0);
        assertEquals(100.0, mlp.getTrainingRate(), 0);

        // Three bands along one input give three classes, so the network has 3 output neurons, one
        // for each class.
        double[][] line = { { 0 }, { 0.1 }, { 0.2 }, { 0.45 }, { 0.5 }, { 0.55 }, { 0.9 }, { 1 } };
        int[] classes = { 0, 0, 0, 1, 1, 1, 2, 2 };
        MultiLayerPerceptron three = new MultiLayerPerceptron(new int[] { 1, 4, 3 }, new Random(4), 0.5,
                0.5, true);
        three.setTrainingProblem(new ClassificationProblem(3, line, classes));
        three.setMaxEpochs(3000);
        three.run();
        assertArrayEquals(classes, classify(three, line));

        double[][] squares = { { 0 }, { 0.25 }, { 0.5 }, { 0.75 }, { 1 } };
        // The targets rise with the input from 0.1 to 0.9; the test only requires the mean squared
        // error to fall below the 0.0005 floor.
        double[][] targets = { { 0.1 }, { 0.1625 }, { 0.35 }, { 0.6625 }, { 0.9 } };
        MultiLayerPerceptron predictor = new MultiLayerPerceptron(new int[] { 1, 4, 1 }, new Random(5), 0.5,
                0.5, true);
        predictor.setTrainingProblem(new PredictionProblem(squares, targets));
        predictor.setMaxEpochs(5000);
        predictor.setMinError(0.0005);
        predictor.run();
        assertTrue(predictor.computeMeanSSE(squares, targets) < 0.0005);

        // mlp has 2 inputs, but these patterns have 1.
        assertThrows("Problem has 1 inputs, instead of 2",
                () -> mlp.setTrainingProblem(new PredictionProblem(squares, targets)));
        // A three-class problem needs 3 outputs, one per class, but mlp has 1, while a two-class
        // problem fits a single output.
        assertThrows("Problem has 3 outputs, instead of 1",
                () -> mlp.setTestProblem(new ClassificationProblem(3, INPUTS, new int[] { 0, 1, 2, 0 })));
    }

    @Test
    public void trainingOneNetworkLeavesAnotherUntouched() throws Exception {
        MultiLayerPerceptron first = trainedXor();
        double[] before = outputs(first);
        // Training a second network with the same seed must not move the first one's outputs, so
        // no training state can be shared between instances.
        trainedXor();
        assertArrayEquals(before, outputs(first), 0);
    }

    @Test
    public void weightsSavedAndLoadedGiveTheSameNetwork() throws Exception {
        MultiLayerPerceptron mlp = trainedXor();
        File file = File.createTempFile("weights", ".txt");
        file.deleteOnExit();
        mlp.saveToFile(file.getPath());
        // loadFromFile builds a whole network from the file, while loadWeightsFromFile fills an
        // existing network that has the same layer sizes.
        MultiLayerPerceptron loaded = MultiLayerPerceptron.loadFromFile(file.getPath());
        assertArrayEquals(outputs(mlp), outputs(loaded), 0);
        assertArrayEquals(new int[] { 0, 1, 1, 0 }, classify(loaded, INPUTS));
        MultiLayerPerceptron other = new MultiLayerPerceptron(new int[] { 2, 3, 1 }, new Random(), 0, 0, false);
        other.loadWeightsFromFile(file.getPath());
        assertArrayEquals(outputs(mlp), outputs(other), 0);
        MultiLayerPerceptron wrong = new MultiLayerPerceptron(new int[] { 2, 4, 1 }, new Random(), 0, 0, false);
        // Layers count from zero, so layer 1 is the hidden layer, which has 3 neurons in the file
        // and 4 in this network.
        assertThrows("Expecting layer 1 to have 4 neurons", () -> wrong.loadWeightsFromFile(file.getPath()));
    }

    @Test
    public void setWeightsLaysOutBiasFirstIncludingInputBiases() throws Exception {
        // Layers 2, 1 and 1 give four neurons in this order: two inputs, one hidden, one output.
        MultiLayerPerceptron mlp = new MultiLayerPerceptron(new int[] { 2, 1, 1 }, new Random(), 0, 0, false);
        // There is one vector per neuron, and each starts with its bias followed by one weight per
        // input connection. Input neurons have only a bias (0.5 and -1), the hidden neuron gets
        // bias 0.1 and weights 2 and 3, and the output neuron gets bias -0.2 and weight 1.5.
        double[][] weights = { { 0.5 }, { -1 }, { 0.1, 2, 3 }, { -0.2, 1.5 } };
        mlp.setWeights(weights);
        mlp.setInputs(new double[] { 1, 2 });
        // An input neuron outputs its input plus its bias: 1 + 0.5 = 1.5 and 2 - 1 = 1. The hidden
        // neuron's sum is therefore 0.1 + 2 * 1.5 + 3 * 1 = 6.1, passed through the sigmoid.
        double hidden = 1 / (1 + Math.exp(-(0.1 + 2 * 1.5 + 3 * 1)));
        assertEquals(1 / (1 + Math.exp(-(-0.2 + 1.5 * hidden))), mlp.getOutput(0), 1e-12);
        weights[1][0] = 0;
        mlp.setWeights(weights);
        mlp.setInputs(new double[] { 1, 2 });
        // With the second input's bias at 0, it outputs 2, and the hidden sum becomes 0.1 + 3 + 6
        // = 9.1.
        hidden = 1 / (1 + Math.exp(-(0.1 + 2 * 1.5 + 3 * 2)));
        assertEquals(1 / (1 + Math.exp(-(-0.2 + 1.5 * hidden))), mlp.getOutput(0), 1e-12);
        assertThrows("Number of weight vectors (3) does not match number of neurons (4)",
                () -> mlp.setWeights(new double[3][]));
        // Neuron 2 is the hidden one, with 3 input connections for 2 inputs, so the bias counts as
        // a connection.
        assertThrows("For neuron 2, the number of weights (2) does not match number of input connections (3)",
                () -> mlp.setWeights(new double[][] { { 0 }, { 0 }, { 0, 0 }, { 0, 0 } }));
    }

    @Test
    public void crossValidationPrintsEachFoldAndTheMeans() throws Exception {
        Perceptron perceptron = new Perceptron(2, new Random(6), 0.1);
        perceptron.setMaxEpochs(10);
        // Three noisy copies of each AND pattern give 12 patterns, enough for 4 folds.
        ClassificationProblem problem = ClassificationProblem.addGaussian(and(), new Random(6), 3, 0.05);
        PrintStream out = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        // validate prints to System.out, so the output is captured, and the finally block restores
        // the stream even if validation throws.
        System.setOut(new PrintStream(printed));
        try {
            new CrossValidator(perceptron, problem, new Random(6)).validate(4, 2);
        } finally {
            System.setOut(out);
        }
        String[] lines = printed.toString().split("\n");
        assertEquals("fold\ttrain error\ttest error\ttrain rate\ttestRate", lines[0]);
        for (int i = 0; i < 4; i++) {
            assertTrue(lines[2 + i], lines[2 + i].matches(i + "(\t+[0-9.]+){4}"));
        }
        assertTrue(lines[7], lines[7].matches("mean(\t+[0-9.]+){4}"));
        // 5 folds cannot be made from AND's 4 patterns.
        assertThrows("Cannot perform 5-fold cross validation as there are only 4 training patterns.",
                () -> new CrossValidator(perceptron, and(), new Random()).validate(5, 1));
    }

    @Test
    public void evolvedWeightsClassifyWhenCopiedToTheNetwork() throws Exception {
        // One Random drives both networks, every genome, the genetic algorithm and the selector,
        // so changing the order in which they are built changes the run.
        Random random = new Random(7);
        MultiLayerPerceptron mlp = new MultiLayerPerceptron(new int[] { 2, 2, 1 }, random, 0, 0, false);
        Perceptron perceptron = new Perceptron(2, random, 0);
        Classifier[] classifiers = { mlp, perceptron };
        for (Classifier classifier : classifiers) {
            ClassificationProblem and = and();
            GeneticAlgorithm ga = new GeneticAlgorithm(NeuronVectorGenome.class,
                    new Object[] { classifier, random, 0.5, 0 }, 20, random, 0.3, 0.5, population -> {
                        for (Evolvable e : population) {
                            ((NeuronVectorGenome) e).copyToNeurons();
                            int[] classes = classify(classifier, and.getPatterns());
                            int correct = 0;
                            for (int i = 0; i < 4; i++) {
                                correct += classes[i] == and.getClasses()[i] ? 1 : 0;
                            }
                            e.setFitness(correct);
                        }
                    }, new FitnessTerminator(4), new TournamentSelector(random, 3), true);
            ga.run();
            ((NeuronVectorGenome) ga.getBest()).copyToNeurons();
            assertArrayEquals(new int[] { 0, 0, 0, 1 }, classify(classifier, INPUTS));
        }
    }

    @Test
    public void handBuiltNeuronsSumTheirInputsThroughTheTransferFunction() {
        // The input neuron outputs 1.5 + 0.5 = 2.
        InputNeuron in = new InputNeuron(0.5);
        in.setInput(1.5);
        // These are the target net sums: a bias of sum - 2 plus the input's 2 times weight 1 gives
        // exactly each sum, and the 0 case tests each function at its boundary.
        double[] sums = { 2.5, 0, -2.5 };
        for (double bias : sums) {
            Neuron linear = new Neuron(LinearTransferFunction.LINEAR, bias - 2);
            Connection c = linear.connectFrom(in, 1);
            linear.update();
            // The first connection added sits at index 1, since the bias takes a slot, as the
            // three connections for two inputs in setWeightsLaysOutBiasFirstIncludingInputBiases
            // also show.
            assertSame(c, linear.getInputConnection(1));
            assertEquals(bias, linear.getOutput(), 1e-12);
            // For the linear neuron, getInput is the weighted sum and getOutput equals it.
            assertEquals(bias, linear.getInput(), 1e-12);
            // Only column 1 is asserted. It holds the logistic sigmoid, a scaled tanh, and a step
            // and a signum that both give 1 at a sum of 0.
            double[][] expected = { { SigmoidTransferFunction.SIGMOID.evaluate(0, bias), 1 / (1 + Math.exp(-bias)) },
                    { TanhTransferFunction.TANH.evaluate(0, bias), 1.716 * Math.tanh(0.667 * bias / 2) },
                    { StepTransferFunction.STEP.evaluate(0, bias), bias >= 0 ? 1 : 0 },
                    { SignumTransferFunction.SIGNUM.evaluate(0, bias), bias >= 0 ? 1 : -1 } };
            TransferFunction[] functions = { SigmoidTransferFunction.SIGMOID, TanhTransferFunction.TANH,
                    StepTransferFunction.STEP, SignumTransferFunction.SIGNUM };
            for (int i = 0; i < functions.length; i++) {
                Neuron n = new Neuron(functions[i], bias - 2);
                n.connectFrom(in, 1);
                n.update();
                assertEquals(expected[i][1], n.getOutput(), 1e-12);
            }
        }
        HopfieldNeuron a = new HopfieldNeuron(), b = new HopfieldNeuron();
        a.setActivation(1);
        b.connectFrom(a, -1);
        // a's activation of 1 through weight -1 gives b a net input of -1.
        b.update();
        assertEquals(-1, b.getOutput(), 0);
        a.setActivation(0);
        b.setActivation(1);
        // With a at 0, b's net input is 0, and the test expects b to stay at 1.
        b.update();
        assertEquals(1, b.getOutput(), 0);
        ThermalHopfieldNeuron t = new ThermalHopfieldNeuron(new Random(8), 0.1);
        t.update();
        // Seed 8 at temperature 0.1 with zero net input is expected to give 1.
        assertEquals(1, t.getOutput(), 0);
        t.setTemperature(100);
        int ups = 0;
        for (int i = 0; i < 1000; i++) {
            t.update();
            ups += t.getOutput() == 1 ? 1 : 0;
        }
        // At temperature 100 the output should behave like a fair coin, about 500 of 1000 within
        // 60.
        assertEquals(500, ups, 60);
    }
}
