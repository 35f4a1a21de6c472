package au.edu.galvavio.is.neural;

import java.util.Enumeration;
import java.util.Vector;

/** Implementation of a neuron. The details of the transfer function are left to
    a TransferFunction object. */

public class Neuron    {

  // A dummy neuron always with an activation 1.
  private Neuron(TransferFunction transfer)    {
    // Used only for the static BIAS neuron. Its activation is fixed at 1 and it has no bias of its
    // own, so it feeds a constant 1 into every bias connection.
    this.transfer = transfer;
    inputs = new Vector();
    outputs = new Vector();
    activation = 1.;
  }

/** Create a Neuron with a given transfer function and an input (bias) connection. */

  public Neuron(TransferFunction transfer, double bias)    {
    this.transfer = transfer;
    inputs = new Vector();
    // The bias connection is added first, so it is always input 0; MultiLayerPerceptron relies on
    // that.
    biasConnection = new Connection(BIAS, this, bias);
    // BIAS is static, so the next add goes to one list shared by all Neurons, which nothing here
    // ever trims.
    inputs.add(biasConnection);
    // The following fake is needed to maintain a forward search in evaluation.
    // It always maintains the illusion of one input from a dummy node.
    BIAS.outputs.add(biasConnection);
    outputs = new Vector();
    delta = 0.;
    activation = 0.;
    // The activation starts from the bias alone.
    update();
  }

/** Connect to the input from another neuron. Returns the connection made. */

  public Connection connectFrom(Neuron from, double weight)    {
    Connection connection = new Connection(from, this, weight);
    inputs.add(connection);
    from.outputs.add(connection);
    return connection;
  }

/** Set the activation value directly. */

  public void setActivation(double act)    {
    activation = act;
  }

/** Update the activation value. */

  public void update()    {
    // Reset on each call; the sum includes the bias connection.
    input = 0;
    Enumeration e = inputs.elements();
    while (e.hasMoreElements())    {
      Connection c = (Connection)e.nextElement();
      input += c.getOutput();
    }
    activation = transfer.evaluate(activation, input);
  }

  public Connection getInputConnection(int index)    {
    return (Connection)inputs.get(index);
  }

  public int getNInputConnections()    {
    return inputs.size();
  }

  public Connection getOutputConnection(int index)    {
    return (Connection)outputs.get(index);
  }

  public int getNOutputConnections()    {
    return outputs.size();
  }

/** Get the summed input from the last update. */

  public double getInput()    {
    return input;
  }

/** Get the activation value. */

  public double getOutput()    {
    return activation;
  }

/** Get the first derivative of the transfer function at the current input. */

  public double getTransferPrime()    {
    // Uses the input of the last update, so the value is only current after update().
    return transfer.prime(input);
  }

  public void setDelta(double delta)    {
    this.delta = delta;
  }

  public double getDelta()    {
    return delta;
  }

  protected double activation;
  protected double input;
  private double delta;
  private Vector inputs;
  private Vector outputs;
  private Connection biasConnection;
  protected TransferFunction transfer;

  /**
   * Its constructor does not touch BIAS, so creating it needs no other neuron.
   */
  private static final Neuron BIAS = new Neuron(BiasTransferFunction.BIAS);
}
