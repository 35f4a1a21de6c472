package au.edu.galvavio.is.neural;

/** A weighted connection from one neuron to another. The weight change made by the
    last setWeight is kept for the momentum term of back-propagation. */

public class Connection    {

  public Connection(Neuron from, Neuron to, double weight)    {
    this.from = from;
    this.to = to;
    this.weight = weight;
    weightChange = 0.;
  }

/** The weighted output of the from-neuron, which is what the to-neuron sums. */

  public double getOutput()    {
    return weight * from.getOutput();
  }

  public double getWeight()    {
    return weight;
  }

/** Set the weight, keeping the change made as the weight change. */

  public void setWeight(double weight)    {
    weightChange = weight - this.weight;
    this.weight = weight;
  }

  public double getWeightChange()    {
    return weightChange;
  }

  public void setWeightChange(double weightChange)    {
    this.weightChange = weightChange;
  }

  public Neuron getFrom()    {
    return from;
  }

  public Neuron getTo()    {
    return to;
  }

  private Neuron from;
  private Neuron to;
  private double weight;
  private double weightChange;
}
