package au.edu.galvavio.is.neural;

import au.edu.galvavio.is.evolution.GaussianRandom;
import au.edu.galvavio.is.evolution.Gene;

import java.text.NumberFormat;
import java.util.Random;

/** This gene represents the set of connection weights into a single neuron. */

public class NeuronWeightsGene implements Gene   {

  public NeuronWeightsGene(Neuron neuron, GaussianRandom gaussian, Double mutationRate)    {
    this.neuron = neuron;
    this.gaussian = gaussian;
    this.mutationRate = mutationRate;
    // A snapshot of the neuron's weights, bias first; later changes to the neuron are not seen
    // here.
    weights = new double[neuron.getNInputConnections()];
    for (int i = 0; i < weights.length; i++)    {
      weights[i] = neuron.getInputConnection(i).getWeight();
    }
    // At most three decimals in the default locale; for example, 0.12345 shows as 0.123.
    format.setMaximumFractionDigits(3);
  }

/** Use the overloading of constructors to make it possible to pass any type
    of neuron to this Gene. */

  public NeuronWeightsGene(InputNeuron neuron, GaussianRandom gaussian, Double mutationRate)
  {
    this((Neuron)neuron, gaussian, mutationRate);
  }

  public NeuronWeightsGene(HopfieldNeuron neuron, GaussianRandom gaussian,
      Double mutationRate)
  {
    this((Neuron)neuron, gaussian, mutationRate);
  }

/** Copy the weights from another gene. */

  public void copy(Gene gene)    {
    NeuronWeightsGene nwg = (NeuronWeightsGene)gene;
    // Copies only this gene's length, so the source needs at least as many weights. The neuron
    // reference stays this gene's own.
    System.arraycopy(nwg.weights, 0, weights, 0, weights.length);
  }

/** Randomise. Currently does nothing. */

  public void randomise(Random random)    { }

/** Mutate by a gaussian random change. */

  public void mutate(Random random)    {
    double rate = mutationRate.doubleValue();
    for (int i = 0; i < weights.length; i++)    {
      // Every weight changes on every call.
      weights[i] += gaussian.nextDouble(rate);
    }
  }

/** Copy the weights from the genetic coding to the neuron. */

  public void setWeights()    {
    for (int i = 0; i < weights.length; i++)    {
      neuron.getInputConnection(i).setWeight(weights[i]);
    }
  }

/** Make a string representing the weights. */

  @Override
  public String toString()   {
    String result = "";
    for (int i = 0; i < weights.length; i++)    {
      result += format.format(weights[i]);
      if (i < weights.length - 1)    {
        result += ", ";
      }
    }
    return result;
  }

  private Neuron neuron;
  private double[] weights;
  private NumberFormat format = NumberFormat.getNumberInstance();
  private GaussianRandom gaussian;
  private Double mutationRate;
}
