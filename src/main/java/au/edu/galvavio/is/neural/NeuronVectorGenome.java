package au.edu.galvavio.is.neural;

import au.edu.galvavio.is.evolution.GaussianRandom;
import au.edu.galvavio.is.evolution.GeneArrayEvolvable;

import java.util.Random;

/** This class implements a set of neuron weights for a neural network as an evolvable object.
 */

public class NeuronVectorGenome extends GeneArrayEvolvable {

/** Initialize by making the genes. */

  public NeuronVectorGenome(MultiLayerPerceptron perceptron, Random random,
      Double mutationRate, Integer crossoverType)
    throws Exception
  {
    // Genes copy the network's current weights when they are made. The weights reach the neurons
    // again only through copyToNeurons.
    super(perceptron.makeGeneClasses(), perceptron.makeGeneConstructorParams(
        new GaussianRandom(random), mutationRate), random, crossoverType);
  }

  public NeuronVectorGenome(Perceptron perceptron, Random random,
      Double mutationRate, Integer crossoverType)
    throws Exception
  {
    super(perceptron.makeGeneClasses(), perceptron.makeGeneConstructorParams(
        new GaussianRandom(random), mutationRate), random, crossoverType);
  }

/** Nothing to develop. */

  @Override
  public void develop() { }

/** Copy the weights from the genetically coded values so that they are in the neurons. */

  public void copyToNeurons()    {
    // Every chromosome entry must be a NeuronWeightsGene; makeGeneClasses yields only those.
    for (int i = 0; i < chromosome.length; i++)    {
      ((NeuronWeightsGene)chromosome[i]).setWeights();
    }
  }
}
