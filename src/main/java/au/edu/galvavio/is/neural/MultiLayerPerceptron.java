package au.edu.galvavio.is.neural;

import au.edu.galvavio.is.evolution.GaussianRandom;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Random;
import java.util.Vector;

/** The MLP completely implemented with Neuron and Connection objects. */

public class MultiLayerPerceptron implements Classifier, Learner   {

  /**
   * Builds a fully connected feed-forward net. layerSizes[0] is the input count and the last entry
   * is the output count. Each non-input neuron gets its bias connection at input index 0, then one
   * connection from each neuron of the previous layer, in that order. Saving, loading and
   * setWeights all depend on this order.
   */
  public MultiLayerPerceptron(int[] layerSizes, Random random,
      double learningRate, double momentum, boolean adaptive)    {
    this.layerSizes = layerSizes;
    this.random = random;
    // Field initialisers have already run at this point, so the rate is capped at maxLearningRate,
    // which is 5.
    this.initialLearningRate = Math.min(this.maxLearningRate, learningRate);
    this.learningRate = this.initialLearningRate;
    this.momentum = momentum;
    this.adaptive = adaptive;
    layers = new Neuron[layerSizes.length][];
    for (int layer = 0; layer < layerSizes.length; layer++)    {
      layers[layer] = new Neuron[layerSizes[layer]];
      for (int unit = 0; unit < layerSizes[layer]; unit++)    {
        if (layer == 0)    {
          layers[layer][unit] = new InputNeuron(4.8 * (random .nextDouble() -
              0.5) / 2);
        }
        else    {
          // Bias and weights start uniform in ±2.4/(1 + fan-in); for example, 4 units below give
          // ±0.48.
          layers[layer][unit] = new Neuron(SigmoidTransferFunction.SIGMOID,
              4.8 * (random .nextDouble() - 0.5) / (1 + layerSizes[layer - 1]));
          for (int k = 0; k < layerSizes[layer - 1]; k++)    {
            layers[layer][unit].connectFrom(layers[layer - 1][k],
                4.8 * (random .nextDouble() - 0.5) / (1 + layerSizes[layer - 1]));
          }
        }
      }
    }
    listeners = new Vector();
  }

  /**
   * The first line holds the tab-separated layer sizes. Each later line holds one neuron's input
   * weights, tab-separated, bias first, in layer then unit order. A neuron with no input
   * connections writes no line.
   */
  public void saveToFile(String filename) throws FileNotFoundException
  {
    PrintWriter out = new PrintWriter(new FileOutputStream(filename), true);
    for (int layer = 0; layer < layerSizes.length; layer++)    {
      out.print(layerSizes[layer]);
      if (layer < layerSizes.length - 1) {
        out.print("\t");
      }
      else {
        out.println();
      }
    }
    for (int layer = 0; layer < layerSizes.length; layer++)
    {
      for (int unit = 0; unit < layerSizes[layer]; unit++)
      {
        Neuron neuron = layers[layer][unit];
        for (int w = 0; w < neuron.getNInputConnections(); w++)
        {
          out.print(neuron.getInputConnection(w).getWeight());
          if (w < neuron.getNInputConnections() - 1) {
            out.print("\t");
          }
          else {
            out.println();
          }
        }
      }
    }
    out.close();
  }

  /**
   * The header must match this network's layer sizes exactly. Weight lines are read as one flat
   * list in neuron order, so where the lines break does not matter. Surplus values are ignored,
   * and missing ones leave the remaining weights unchanged.
   */
  public void loadWeightsFromFile(String filename)
    throws Exception
  {
    BufferedReader in = new BufferedReader(new FileReader(filename));
    try    {
      String line = in.readLine();
      if (line == null) {
        throw new Exception("Weights file empty!");
      }
      String[] words = line.split("\t");
      if (words.length != layerSizes.length) {
        throw new Exception("Expecting " + layerSizes.length +
            " layers");
      }
      for (int i = 0; i < layerSizes.length; i++) {
        if (layerSizes[i] != Integer.parseInt(words[i])) {
          throw new Exception("Expecting layer " + i + " to have " + layerSizes[i] +
              " neurons");
        }
      }
      ArrayList weights = new ArrayList();
      while ((line = in.readLine()) != null)
      {
        // An empty line splits to one empty string, which Double.parseDouble rejects.
        String[] wts = line.split("\t");
        for (int i = 0; i < wts.length; i++) {
          weights.add(new Double(Double.parseDouble(wts[i])));
        }
      }
      int weightIndex = 0;
      for (int layer = 0; layer < layerSizes.length; layer++)
      {
        for (int unit = 0; unit < layerSizes[layer]; unit++)
        {
          Neuron neuron = layers[layer][unit];
          for (int w = 0; w < neuron.getNInputConnections(); w++)
          {
            if (weightIndex < weights.size()) {
              neuron.getInputConnection(w).setWeight(
                  ((Double) weights.get(weightIndex)).doubleValue());
            }
            weightIndex++;
          }
        }
      }
    }
    finally    {
      // The file is closed whether the read succeeds or fails.
      in.close();
    }
  }

  /**
   * Reads only the header to size the network, then reopens the file for the weights. The result
   * has learning rate 0, momentum 0 and no adaptation.
   */
  public static MultiLayerPerceptron loadFromFile(String filename) throws Exception
  {
    BufferedReader in = new BufferedReader(new FileReader(filename));
    int[] layerSizes;
    try    {
      String line = in.readLine();
      if (line == null) {
        throw new Exception("Weights file empty!");
      }
      String[] words = line.split("\t");
      layerSizes = new int[words.length];
      for (int i = 0; i < words.length; i++) {
        layerSizes[i] = Integer.parseInt(words[i]);
      }
    }
    finally    {
      in.close();
    }
    MultiLayerPerceptron mlp = new MultiLayerPerceptron(layerSizes, new Random(
        ), 0., 0., false);
    mlp.loadWeightsFromFile(filename);
    return mlp;
  }

/** Set the weights of the network with the supplied weights for
    the individual neurons. */

  public void setWeights(double[][] weights)
      throws Exception
  {
    // Takes one array per neuron, input layer included, in layer then unit order. Each array must
    // hold exactly that neuron's input-connection count, bias first. A mismatch throws after the
    // earlier neurons have already been written.
    int nNeurons = 0;
    for (int i = 0; i < layerSizes.length; i++) {
      nNeurons += layerSizes[i];
    }
    if (nNeurons != weights.length) {
      throw new Exception("Number of weight vectors (" + weights.length +
          ") does not match number of neurons (" + nNeurons + ")");
    }
    int weightIndex = 0;
    for (int layer = 0; layer < layerSizes.length; layer++)
    {
      for (int unit = 0; unit < layerSizes[layer]; unit++)
      {
        Neuron neuron = layers[layer][unit];
        if (weights[weightIndex].length != neuron.getNInputConnections()) {
          throw new Exception("For neuron " + weightIndex + ", the number of weights (" +
              weights[weightIndex].length + ") does not match number of input connections" +
              " (" + neuron.getNInputConnections() + ")");
        }
        for (int w = 0; w < weights[weightIndex].length; w++)
        {
          neuron.getInputConnection(w).setWeight(weights[weightIndex][w]);
        }
        weightIndex++;
      }
    }
  }

/** Compute all the output neurons from the given input pattern. */

  public void setInputs(double[] inputValues)    {
  // Set the inputs.
    for (int i = 0; i < inputValues.length; i++)    {
      // The cast requires layer 0 to hold InputNeurons. A longer inputValues throws; a shorter one
      // leaves the remaining inputs at their previous values.
      InputNeuron input = (InputNeuron) layers[0][i];
      input.setInput(inputValues[i]);
      layers[0][i].update();
    }
  // Compute the outputs.
    for (int j = 1; j < layers.length; j++)    {
      // Layers run from the first hidden layer to the output, so each one sums outputs just
      // computed in the layer below.
      for (int k = 0; k < layers[j].length; k++)    {
        layers[j][k].update();
      }
    }
  }

/** Get the ith output value. */

  public double getOutput(int i)    {
    return layers[layers.length - 1][i].getOutput();
  }

/** Compute the sum of squares of the error for the given inputs and targets. */

  public double computeSSE(double[] inputValues, double[] target)
  {
    // Runs a forward pass, so every activation is overwritten.
    setInputs(inputValues);
    double sse = 0.0;
    // Only the first target.length outputs are compared.
    for (int i = 0; i < target.length; i++)    {
      sse += (target[i] - getOutput(i)) * (target[i] - getOutput(i));
    }
    return sse;
  }

/** Compute the mean sum of squares of the error for all the supplied input patterns
    and target output values. */

  public double computeMeanSSE(double[][] inputPatterns, double[][] targets)
  {
    double sse = 0.0;
    for (int i = 0; i < inputPatterns.length; i++)    {
      sse += computeSSE(inputPatterns[i], targets[i]);
    }
    // An empty pattern set gives 0/0, which is NaN.
    return sse / inputPatterns.length;
  }

/** Compute the percentage of patterns classified correctly. */

  public double computePercentCorrect(double[][] inputPatterns, int[] classes)
  {
    int nCorrect = 0;
    for (int i = 0; i < inputPatterns.length; i++)    {
      if (classify(inputPatterns[i]) == classes[i])    {
        nCorrect++;
      }
    }
    // Divides by classes.length, not by the pattern count; an empty set gives NaN.
    return 100.0 * nCorrect / classes.length;
  }

/** Classify a pattern of inputs. */

  public int classify(double[] pattern)    {
    setInputs(pattern);
    // A single output is read as a two-class answer: below 0.5 is class 0, otherwise class 1.
    if (layers[layers.length - 1].length == 1)    {
      return (getOutput(0) < 0.5 ? 0 : 1);
    }
    int maxi = 0;
    double max = getOutput(maxi);
    for (int i = 1; i < layers[layers.length - 1].length; i++)    {
      // The comparison is strict, so ties go to the lowest index.
      if (getOutput(i) > max)    {
        maxi = i;
        max = getOutput(maxi);
      }
    }
    return maxi;
  }

/** Show a display for a classification problem. This throws an exception if
    there is no problem, or it isn't a classification problem. */

  public void showClassification() throws Exception {
    checkProblem();
    if (!(trainingProblem instanceof ClassificationProblem)) {
      throw new Exception("Not a classification problem");
    }
    ClassifierPanel panel;
    if (testProblem == null)
    {
      panel = new ClassifierPanel(this, trainingInputPatterns,
          trainingClasses);
    }
    else
    {
      panel = new ClassifierPanel(this, trainingInputPatterns, trainingClasses,
          testInputPatterns, testClasses);
    }
    // The panel becomes a listener, so every later training run resets and updates it.
    addListener(panel);
    panel.display();
  }

/** Show a display for a learning problem. */

  public void showLearning() throws Exception {
    checkProblem();
    LearningPanel panel = new LearningPanel(this,
      trainingProblem);
    addListener(panel);
    panel.display();
  }

/** Set all weights to small random values and the learning rate to its initial value. */

  public void randomise()    {
    // Starts at layer 1, so input-layer bias weights keep their values. The range is ±2.4/fan-in
    // with the bias counted, the same as in the constructor.
    for (int i = 1; i < layers.length; i++)    {
      for (int j = 0; j < layers[i].length; j++)    {
        for (int k = 0; k < layers[i][j].getNInputConnections(); k++)    {
          layers[i][j].getInputConnection(k).setWeight(4.8 * (random .nextDouble()
              - 0.5) / layers[i][j].getNInputConnections());
          // Clearing the stored change stops momentum carrying over from an earlier run.
          layers[i][j].getInputConnection(k).setWeightChange(0.);
        }
      }
    }
    this.learningRate = this.initialLearningRate;
    resetListeners();
  }

/** Set the problem to be learned. Throw an exception if the number of
    inputs or outputs doesn't match the perceptron. */

  public void setTrainingProblem(PredictionProblem problem)
    throws Exception
  {
    if (problem.getNInputs() != layers[0].length) {
      throw new Exception("Problem has " + problem.getNInputs() +
        " inputs, instead of " + layers[0].length);
    }
    if (problem.getNOutputs() !=
        layers[layers.length - 1].length) {
      throw new Exception("Problem has " + problem.getNOutputs() +
        " outputs, instead of " + layers[layers.length - 1].length);
    }
    this.trainingProblem = problem;
    this.trainingInputPatterns = problem.getPatterns();
    this.trainingTargets = problem.getTargets();
    if (problem instanceof ClassificationProblem) {
      trainingClasses = ((ClassificationProblem) problem).getClasses();
    }
    else {
      trainingClasses = null;
    }
    // Starts as the identity order; run shuffles it in place each epoch.
    order = new int[trainingInputPatterns.length];
    for (int i = 0; i < order.length; i++) {
      order[i] = i; // Start with the identity order.
    }
    trainingError = 0;
    trainingPercent = 0.;
  }

/** Get the mean SSE value. */

  public double getTrainingError() {
    return trainingError;
  }

  public double getTrainingRate() {
    return trainingPercent;
  }

/** Set the test problem. */

  public void setTestProblem(PredictionProblem problem)
    throws Exception
  {
    if (problem.getNInputs() != layers[0].length) {
      throw new Exception("Problem has " + problem.getNInputs() +
        " inputs, instead of " + layers[0].length);
    }
    if (problem.getNOutputs() !=
        layers[layers.length - 1].length) {
      throw new Exception("Problem has " + problem.getNOutputs() +
          " outputs, instead of " + layers[layers.length - 1].length);
    }
    this.testProblem = problem;
    this.testInputPatterns = problem.getPatterns();
    this.testTargets = problem.getTargets();
    if (problem instanceof ClassificationProblem) {
      testClasses = ((ClassificationProblem) problem).getClasses();
    }
    else {
      testClasses = null;
    }
    testError = 0;
    testPercent = 0.;
  }

/** Get the mean SSE value. */

  public double getTestError() {
    return testError;
  }

  public double getTestRate() {
    return testPercent;
  }

  public void setMinError(double minError) {
    this.minError = minError;
  }

  public void setMaxEpochs(int maxEpochs) {
    this.maxEpochs = maxEpochs;
  }

/** Learn from a single pattern-out pair using the back-propagation algorithm. */

  private void learn(double[] inputValues, double[] target)    {
  // Set the inputs so that we can compute delta for every weight.
    setInputs(inputValues);
    // All deltas are computed before any weight moves, so hidden deltas use the weights of this
    // forward pass.
    computeDeltas(inputValues, target);
    updateWeights();
  }

/** Compute the delta values for each neuron. */

  private void computeDeltas(double[] inputValues, double[] target)    {
    // Runs from the output layer backwards, so every downstream delta is current when a hidden
    // unit sums them.
    for (int layer = layers.length - 1; layer > 0; layer--)    {
      for (int unit = 0; unit < layers[layer].length; unit++)    {
        Neuron neuron = layers[layer][unit];
        double delta = 0;
        if (layer == layers.length - 1)    {
      // An output unit.
          delta += target[unit] - neuron.getOutput();
        }
        else    {
      // An hidden layer unit.
          for (int out = 0; out < neuron.getNOutputConnections(); out++)    {
            Connection connect = neuron.getOutputConnection(out);
            Neuron to = connect.getTo();
            delta += connect.getWeight() * to.getDelta();
          }
        }
        // The error term is scaled by the transfer slope at the last update's input. For example,
        // target 1, output 0.8 and slope 0.16 give a delta of 0.032.
        neuron.setDelta(delta * neuron.getTransferPrime());
      }
    }
  }

/** Update the weights. */

  private void updateWeights()    {
  // Weights leaving the neurons of every layer but the last.
    for (int layer = layers.length - 2; layer >= 0; layer--)    {
      // Walking the output connections of layers length-2 down to 0 covers every non-bias weight
      // into layers 1 to last.
      for (int unit = 0; unit < layers[layer].length; unit++)    {
        Neuron neuron = layers[layer][unit];
        for (int out = 0; out < neuron.getNOutputConnections(); out++)    {
          Connection connect = neuron.getOutputConnection(out);
          Neuron to = connect.getTo();
          // The new weight adds momentum × previous change plus rate × source output × target
          // delta.
          connect.setWeight(connect.getWeight() + momentum * connect.getWeightChange()
              + learningRate * neuron.getOutput() * to.getDelta());
        }
      }
    }
  // Now the bias node.
    Neuron neuron = layers[layers.length - 1][0].getInputConnection(
      0).getFrom();
    // Input 0 of any neuron is its bias connection, so its source is the static BIAS neuron. That
    // neuron is shared by every network, so only this network's bias connections are updated:
    // input 0 of each neuron past the input layer.
    for (int layer = 1; layer < layers.length; layer++)    {
      for (int unit = 0; unit < layers[layer].length; unit++)    {
        Connection connect = layers[layer][unit].getInputConnection(0);
        Neuron to = connect.getTo();
        connect.setWeight(connect.getWeight() + momentum * connect.getWeightChange()
            + learningRate * neuron.getOutput() * to.getDelta());
      }
    }
  }

/** Train the network on the training problem, reporting progress to the listeners. */

  public void run()    {
    // Every run starts by randomising, so training begins from fresh weights and the initial rate.
    // Epoch 1 is reported before any learning.
    try    {
      stop = false;
      int epoch = 1;
      synchronized(this)    {
        randomise();
        trainingError = computeMeanSSE(trainingInputPatterns, trainingTargets);
        if (trainingClasses != null)    {
      // It is also a classification task.
          trainingPercent = computePercentCorrect(trainingInputPatterns, trainingClasses);
        }
        if (testProblem == null)    {
          updateListeners(epoch, trainingError, trainingPercent);
        }
        else    {
          testError = computeMeanSSE(testInputPatterns, testTargets);
          if (testClasses != null)    {
        // It is also a classification task.
            testPercent = computePercentCorrect(testInputPatterns, testClasses);
          }
          updateListeners(epoch, trainingError, trainingPercent, testError, testPercent);
        }
        running = true;
        if (stepping) {
          // In stepping mode the thread waits here after the first report.
          wait();
        }
      }
    // Iterate until either the error is small enough or enough epochs
    // have been tried, or iterating is stopped by another thread.
      while ((!stop) && (trainingError >= minError) && (epoch <= maxEpochs))    {
        // maxEpochs and minError default to 0, so unless they are set no epoch runs. With
        // maxEpochs 10, ten passes run and the last report shows epoch 11. previousError is taken
        // before the pass for the rate adaptation.
        double previousError = trainingError;
        synchronized(this)    {
          if (paused)    {
            // A paused iteration trains nothing; after waking, the loop rechecks its conditions.
            wait();
          }
          else// Shuffle of order vector.
          {
            // Fisher–Yates shuffle: position n-1-i swaps with a random position in [0, n-i),
            // giving a uniform permutation.
            for (int i = 0; i < order.length; i++)    {
              int pick = random.nextInt(order.length - i);
              int swap = order[order.length - i - 1];
              order[order.length - i - 1] = order[pick];
              order[pick] = swap;
            }
            for (int i = 0; i < trainingInputPatterns.length; i++)    {
              learn(trainingInputPatterns[order[i]], trainingTargets[order[i]]);
            }
            epoch++;
            trainingError = computeMeanSSE(trainingInputPatterns, trainingTargets);
            if (trainingClasses != null)    {
        // It is also a classification task.
              trainingPercent = computePercentCorrect(trainingInputPatterns, trainingClasses);
            }
            if (testProblem == null)    {
              updateListeners(epoch, trainingError, trainingPercent);
            }
            else    {
              testError = computeMeanSSE(testInputPatterns, testTargets);
              if (testClasses != null)      {
          // It is also a classification task.
                testPercent = computePercentCorrect(testInputPatterns, testClasses);
              }
              updateListeners(epoch, trainingError, trainingPercent, testError, testPercent);
            }
            // Example with rate 0.5: an error rising from 0.100 to 0.105 exceeds 1.04×, so the
            // rate drops to 0.35. A fall from 0.100 to 0.090 lifts it to 0.525, never above 5.
            // Changes between 1.00× and 1.04× leave it unchanged.
            if (adaptive)    {
        // Adapt the learning rates according to progress in learning.
              if (trainingError > badErrorRatio * previousError)    {
                learningRate *= learningRateReduction;
              }
              else if (trainingError < goodErrorRatio * previousError)    {
                learningRate = Math.min(maxLearningRate, learningRate * learningRateIncrease);
              }
            }
          }
          if (stepping) {
            wait();
          }
        } // End of synchronized.
      } // End of while.
    } // End of try.
    catch (Exception e)    {
      e.printStackTrace(System.out);
    }
    this.running = false;
    // Listeners are told training is done even after an exception.
    doneListeners();
  }

/** Stop the loop training. */

  public void stop()    {
    // The flag is checked only at the top of the loop, so the current epoch finishes first.
    stop = true;
  }

  public boolean isRunning()    {
    return running;
  }

  public boolean isPaused()    {
    return paused;
  }

/** Set whether training waits after each epoch. */

  public void step(boolean newStepping)    {
    stepping = newStepping;
  }

/** Pause the loop training. */

  public void pause(boolean newPaused)    {
    paused = newPaused;
  }

  public void addListener(LearnerListener listener)    {
    listeners.add(listener);
  }

  public void removeListener(LearnerListener listener)    {
    listeners.remove(listener);
  }

  private void resetListeners()    {
    Enumeration e = listeners.elements();
    while (e.hasMoreElements())    {
      LearnerListener listener = (LearnerListener) e.nextElement();
      listener.reset(this);
    }
  }

  private void updateListeners(int epoch, double error, double rate)    {
    Enumeration e = listeners.elements();
    while (e.hasMoreElements())    {
      LearnerListener listener = (LearnerListener) e.nextElement();
      // LearningClassifierListeners also receive percent correct; other listeners get errors only.
      if (listener instanceof LearningClassifierListener)    {
        LearningClassifierListener cl = (LearningClassifierListener)listener;
        cl.updateClassifier(this, epoch, error, rate);
      }
      else    {
        listener.update(this, epoch, error);
      }
    }
  }

  private void updateListeners(int epoch, double trainError, double trainRate,
      double testError, double testRate)    {
    Enumeration e = listeners.elements();
    while (e.hasMoreElements())    {
      LearnerListener listener = (LearnerListener) e.nextElement();
      if (listener instanceof LearningClassifierListener)    {
        LearningClassifierListener cl = (LearningClassifierListener)listener;
        cl.updateClassifier(this, epoch, trainError, trainRate, testError, testRate);
      }
      else    {
        listener.update(this, epoch, trainError, testError);
      }
    }
  }

  private void doneListeners()    {
    Enumeration e = listeners.elements();
    while (e.hasMoreElements())    {
      LearnerListener listener = (LearnerListener) e.nextElement();
      listener.done(this);
    }
  }

/** Check that a training problem has been set and throw an exception if not. */

  private void checkProblem()
    throws Exception
  {
    if (trainingProblem == null)    {
      throw new Exception("No problem has been set.");
    }
  }

/** Get a list of classes for genotypes to represent the set of weights.
    One per neuron that has input connections. */

  Class[] makeGeneClasses()    {
    // Makes one gene per neuron with at least one input connection, in layer then unit order.
    // makeGeneConstructorParams must use the same filter and order, so that parameter set i
    // belongs to gene i.
    int nNeurons = 0;
    for (int i = 0; i < layers.length; i++)    {
      for (int j = 0; j < layers[i].length; j++)    {
        if (layers[i][j].getNInputConnections() > 0)    {
          nNeurons++;
        }
      }
    }
    Class[] classes = new Class[nNeurons];
    for (int i = 0; i < classes.length; i++)    {
      classes[i] = NeuronWeightsGene.class;
    }
    return classes;
  }

/** Construct an array of sets of parameters for the constructor of NeuronWeightsGene. */

  Object[][] makeGeneConstructorParams(GaussianRandom gaussian, Double mutationRate)    {
    int nNeurons = 0;
    for (int i = 0; i < layers.length; i++)    {
      for (int j = 0; j < layers[i].length; j++)    {
        if (layers[i][j].getNInputConnections() > 0)    {
          nNeurons++;
        }
      }
    }
    Object[][] constructorParams = new Object[nNeurons][];
    nNeurons = 0;
    for (int i = 0; i < layers.length; i++)    {
      for (int j = 0; j < layers[i].length; j++)    {
        if (layers[i][j].getNInputConnections() > 0)    {
          // Each gene is built from the neuron itself, the shared Gaussian source and the mutation
          // rate.
          constructorParams[nNeurons] = new Object[] { layers[i][j],
              gaussian, mutationRate };
          nNeurons++;
        }
      }
    }
    return constructorParams;
  }

  private Random random;
  private int[] order;
  private Vector listeners;
  private int[] layerSizes;
  private Neuron[][] layers;  // Does not include biasNeuron;
  private double learningRate;
  private double initialLearningRate;
  private double momentum;
  private boolean adaptive; // Adapt the learning rate over training.

  private double badErrorRatio = 1.04;
  private double goodErrorRatio = 1.00;
  private double learningRateReduction = 0.7;
  private double learningRateIncrease = 1.05;
  private double maxLearningRate = 5.;

  private PredictionProblem trainingProblem;
  private double[][] trainingInputPatterns;
  private double[][] trainingTargets;
  private int[] trainingClasses;
  private PredictionProblem testProblem;
  private double[][] testInputPatterns;
  private double[][] testTargets;
  private int[] testClasses;
  private double testError;
  private double trainingError;
  private double trainingPercent;
  private double testPercent;

  private double minError;
  private int maxEpochs;
  private volatile boolean stop = false;
  private volatile boolean paused = false;
  private volatile boolean stepping = false;
  private volatile boolean running = false;
}
