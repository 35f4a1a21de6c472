package au.edu.galvavio.is.neural;

import au.edu.galvavio.is.evolution.GaussianRandom;

import java.util.Enumeration;
import java.util.Random;
import java.util.Vector;

/**
 * Class implementing the (simple) Perceptron with simple neurons as units
 */

public class Perceptron  implements Classifier, Learner
{
    /**
     * Public constructor.
     */
    public
    Perceptron ( int nInputs, Random random, double learningRate )
    {
	// learn() treats connection 0 as the bias weight and connection i as input i-1, so input
	// connections must be added after that one and in array order.
	int i ;

	this.learningRate = learningRate ;
	this.random = random ;

	output = new Neuron(StepTransferFunction.STEP, -1) ;
	inputs = new InputNeuron[nInputs] ;

	for ( i = 0 ;  i < inputs.length ;  i ++ )
	{
	    inputs[i] = new InputNeuron() ;
	    // Starting weights are uniform in [-0.5, 0.5); randomise() uses the same range.
	    output.connectFrom ( inputs[i], random.nextDouble() - 0.5 ) ;
	}

	listeners = new Vector() ;
    }

    /**
     * Set the inputs, and determine the output
     */
    public void
    setInputs ( double[] inputValues )
    {
	// Only the first inputValues.length inputs are set. Any further inputs keep their earlier
	// values, and an array longer than inputs throws ArrayIndexOutOfBoundsException.
	for ( int i = 0 ;  i < inputValues.length ;  i ++ )
	{
	    inputs[i].setInput ( inputValues[i] ) ;
	    inputs[i].update() ;
	}

	// Runs after every input is updated, so the output sees this pattern's values.
	output.update() ;
    }

    /**
     * Return the output
     */
    public double
    getOutput()
    {
	return output.getOutput() ;
    }

    /**
     * Compute the error on a particular pattern
     */
    public double
    computeError ( double[] inputValues, double target )
    {
	setInputs ( inputValues ) ;
	// With the step output this is target minus 0 or 1. For 0/1 targets the error is -1, 0 or +1.
	return target - getOutput() ;
    }

    /**
     * Compute the average mean squared error
     */
    public double
    computeMeanSquaredError ( double[][] inputPatterns, double[][] targets )
    {
	int i ;
	double totalError = 0.0 ;
	double error ;

	// Only the first target column is used. With no patterns the result is 0/0, which is NaN.
	for ( i = 0 ;  i < inputPatterns.length ;  i ++ )
	{
	    error = computeError ( inputPatterns[i], targets[i][0] ) ;
	    totalError += error * error ;
	}

	return totalError / inputPatterns.length ;
    }

    /**
     * Compute the percentage of patterns correctly classified
     */
    public double
    computePercentCorrect ( double[][] inputPatterns, int[] classes )
    {
	int nCorrect = 0 ;

	for ( int i = 0 ;  i < inputPatterns.length ; i ++ )
	    if ( classify ( inputPatterns[i] ) == classes[i] )
		nCorrect ++ ;

	// For example, 3 of 4 correct gives 75.0. With no classes the result is NaN.
	return 100.0 * nCorrect / classes.length ;
    }

    /**
     * Return the class (0 or 1) of a pattern
     */
    public int
    classify ( double[] pattern )
    {
	setInputs ( pattern ) ;

	// The step output is always 0 or 1, so the 0.5 cut only maps it to an int.
	return getOutput() < 0.5 ? 0 : 1 ;
    }

    /**
     * Show classification problem data
     */
    public void
    showClassification ()
	throws Exception
    {
        ClassifierPanel panel ;

	checkProblem() ;

	if ( ! ( trainingProblem instanceof ClassificationProblem ) )
	    throw new Exception ( "Not a classification problem" ) ;

	if ( testProblem == null ) {
	    panel = new ClassifierPanel ( this,
					  trainingInputPatterns, trainingClasses ) ;
	} else {
	    panel = new ClassifierPanel ( this,
					  trainingInputPatterns, trainingClasses,
					  testInputPatterns, testClasses ) ;
	}

	// Registering the panel means it receives the reset, update and done calls made during run().
	addListener ( panel ) ;

	panel.display() ;
    }

    /**
     * Show classification problem data along with learning
     */
    public void
    showLearning()
	throws Exception
    {
        LearningPanel  panel ;

	checkProblem() ;

        panel = new LearningPanel ( this, trainingProblem ) ;

	addListener ( panel ) ;

	panel.display() ;
    }

    /**
     * Randomise the weights
     */
    public void
    randomise()
    {
	int i ;


	// Connection 0, the bias, is re-drawn along with the input weights.
	for ( i = 0 ;  i < output.getNInputConnections() ;  i ++ )
	    output.getInputConnection ( i ).setWeight ( random.nextDouble() - 0.5 ) ;

	// Listeners are reset after the new weights are in place.
	resetListeners() ;
    }

    /**
     * Set training problem to be solved
     */
    public void
    setTrainingProblem ( PredictionProblem problem )
        throws  Exception
    {
	if ( !(problem instanceof ClassificationProblem) )
	    throw new Exception ( "Perceptrons can only solve classification problems" ) ;
	// getNInputs reads the first pattern, so a problem with no patterns throws here.
	if ( problem.getNInputs() != inputs.length )
	    throw new Exception ( "Problem has " + problem.getNInputs() +
				  " inputs, instead of " + inputs.length ) ;

	trainingProblem = (ClassificationProblem) problem ;
	trainingInputPatterns = trainingProblem.getPatterns() ;
	trainingTargets = trainingProblem.getTargets() ;
	trainingClasses = trainingProblem.getClasses() ;

	// Starts as the identity; run() shuffles it in place every epoch.
	order = new int[trainingInputPatterns.length] ;
	for ( int i = 0 ;  i < order.length ;  i ++ )
	    order[i] = i ;

	// These stay 0 until run() evaluates the problem.
	trainingError = 0.0 ;
	trainingPercent = 0.0 ;
    }

    /**
     * Return training error
     */
    public double
    getTrainingError()
    {
	return trainingError ;
    }

    /**
     * Return training classification percentage
     */
    public double
    getTrainingRate()
    {
	return trainingPercent ;
    }

    /**
     * Set test problem to be solved
     */
    public void
    setTestProblem ( PredictionProblem problem )
        throws  Exception
    {
	if ( !(problem instanceof ClassificationProblem) )
	    throw new Exception ( "Perceptrons can only solve classification problems" ) ;
	if ( problem.getNInputs() != inputs.length )
	    throw new Exception ( "Problem has " + problem.getNInputs() +
				  " inputs, instead of " + inputs.length ) ;

	testProblem = (ClassificationProblem) problem ;
	testInputPatterns = testProblem.getPatterns() ;
	testTargets = testProblem.getTargets() ;
	testClasses = testProblem.getClasses() ;

	testError = 0.0 ;
	testPercent = 0.0 ;
    }

    /**
     * Return test error
     */
    public double
    getTestError()
    {
	return testError ;
    }

    /**
     * Return test classification percentage
     */
    public double
    getTestRate()
    {
	return testPercent ;
    }

    /**
     * Set error to stop at
     */
    public void
    setMinError ( double minError )
    {
	this.minError = minError ;
    }

    /**
     * Set maximum number of epochs
     */
    public void
    setMaxEpochs ( int maxEpochs )
    {
	this.maxEpochs = maxEpochs ;
    }

    /**
     * Apply the learning rule to a single pattern
     */
    private void
    learn ( double[] inputValues, double target )
    {
	int i ;
	double error ;
	Connection c ;

	// Runs the forward pass before any weight changes, so all weights move on the same error.
	error = computeError ( inputValues, target ) ;

	c = output.getInputConnection ( 0 ) ;
	// For example, rate 0.1, target 1 and output 0 raise the bias by 0.1. An input of 2 on the
	// same pattern adds 0.2 to its weight.
	c.setWeight ( c.getWeight() + learningRate * error ) ;
	for ( i = 1 ;  i < output.getNInputConnections() ;  i ++ )
	{
	    c = output.getInputConnection ( i ) ;
	    c.setWeight ( c.getWeight() + learningRate * inputValues[i-1] * error ) ;
	}
    }

    /**
     * Thread method to run training
     */
    public void
    run()
    {
	try
	{
	    // Cleared on entry so that a stop() from an earlier run does not end this one at once.
	    stop = false ;

	    int i, pick, swap, epoch ;

 	    // Epoch 1 is the report on the freshly randomised weights, before any learning.
 	    epoch = 1 ;

	    // wait() needs this object's monitor. Nothing in this class calls notify, so a wait ends
	    // only when other code notifies this object or the thread is interrupted.
	    synchronized ( this ) {
		// Randomise weights
		randomise() ;

		// Compute training error
		trainingError = computeMeanSquaredError ( trainingInputPatterns,
							  trainingTargets ) ;
		trainingPercent = computePercentCorrect ( trainingInputPatterns,
							  trainingClasses ) ;

		if ( testProblem == null ) {
		    // Update listeners with training error
		    updateListeners ( epoch, trainingError, trainingPercent ) ;
		} else {
		    // Compute test error
		    testError = computeMeanSquaredError ( testInputPatterns,
							  testTargets ) ;
		    testPercent = computePercentCorrect ( testInputPatterns,
							  testClasses ) ;

		    // Update listeners with training and test error
		    updateListeners ( epoch, trainingError, trainingPercent,
				      testError, testPercent ) ;
		}

		// And pause if appropriate
		running = true ;
		if ( stepping )
		    wait() ;
	    }

	    // Main training loop
	    while ( ( !stop )  && ( trainingError >= minError ) &&
		    ( epoch <= maxEpochs ) )
	    {
		// Sleep to allow other threads to run
		Thread.sleep ( 20 ) ;

		// Synchronise for exclusive access of class data
		synchronized ( this ) {
		    // A paused pass trains nothing and leaves epoch unchanged. The loop conditions are
		    // checked again after the wait.
		    if ( paused )
			wait() ;
		    else
		    {
			// Shuffle inputs
			for ( i = 0 ;  i < order.length ;  i ++ )
			{
			    // Fisher-Yates shuffle: pick is in [0, length-i) and is swapped into the last
			    // unshuffled slot.
			    pick = random.nextInt ( order.length - i ) ;
			    swap = order[order.length - i - 1] ;
			    order[order.length - i - 1] = order[pick] ;
			    order[pick] = swap ;
			}

			// Do learning for each pattern
			for ( i = 0 ;  i < order.length ;  i ++ )
			    learn ( trainingInputPatterns[order[i]],
				    trainingTargets[order[i]][0] ) ;

			// Increment epoch counter
			epoch ++ ;

			// Compute training error
			trainingError = computeMeanSquaredError ( trainingInputPatterns,
								  trainingTargets ) ;
			trainingPercent = computePercentCorrect ( trainingInputPatterns,
								  trainingClasses ) ;

			if ( testProblem == null ) {
			    // Update listeners with training error
			    updateListeners ( epoch, trainingError, trainingPercent ) ;
			} else {
			    // Compute test error
			    testError = computeMeanSquaredError ( testInputPatterns,
								  testTargets ) ;
			    testPercent = computePercentCorrect ( testInputPatterns,
								  testClasses ) ;

			    // Update listeners with training and test error
			    updateListeners ( epoch, trainingError, trainingPercent,
					      testError, testPercent ) ;
			}
		    }

		    // And pause if appropriate
		    if ( stepping )
			wait() ;
		}
	    }

	    // The loop ends only by stop(), by the error falling below minError, or by
	    // epoch passing maxEpochs. With minError and maxEpochs at 0 the loop never runs, since
	    // epoch starts at 1.
        }
	catch ( Exception e )
        {
            // Any exception, including an interrupt during sleep or wait, ends training here.
            // Listeners are still told it is done.
            e.printStackTrace ( System.out ) ;
        }
	running = false ;

	// Tell listeners we're done
	doneListeners() ;
    }

    /**
     * Terminate thread run method
     */
    public void
    stop()
    {
	stop = true ;
    }

    /**
     * Return the running flag
     */
    public boolean
    isRunning()
    {
	return running ;
    }

    /**
     * Return the paused flag
     */
    public boolean
    isPaused()
    {
	return paused ;
    }

    /**
     * (Un)set stepping
     */
    public void
    step ( boolean newStepping )
    {
	stepping = newStepping ;
    }

    /**
     * Pause or continue run
     */
    public void
    pause ( boolean newPaused )
    {
	paused = newPaused ;
    }

    /**
     * Add learner listener
     */
    public void
    addListener ( LearnerListener listener )
    {
	listeners.add ( listener ) ;
    }

    /**
     * Remove learner listener
     */
    public void
    removeListener ( LearnerListener listener )
    {
	listeners.remove ( listener ) ;
    }

    /**
     * Reset learner listeners
     */
    private void
    resetListeners()
    {
	LearnerListener  listener ;


	for ( Enumeration e = listeners.elements() ;  e.hasMoreElements() ; )
        {
            listener = (LearnerListener) e.nextElement() ;
	    listener.reset ( this ) ;
	}
    }

    /**
     * Update learner listeners on training error only
     */
    private void
    updateListeners ( int epoch, double error, double rate )
    {
	LearnerListener  listener ;
	LearningClassifierListener  cl ;


	for ( Enumeration e = listeners.elements() ;  e.hasMoreElements() ; )
        {
            listener = (LearnerListener) e.nextElement() ;
	    // Classifier listeners also get the percent correct; plain listeners get the error only.
	    if ( listener instanceof LearningClassifierListener )
            {
		cl = (LearningClassifierListener) listener ;
		cl.updateClassifier ( this, epoch, error, rate ) ;
	    }
	    else
		listener.update ( this, epoch, error ) ;
	}
    }

    /**
     * Update learner listeners on training and test error
     */
    private void
    updateListeners ( int epoch, double trainError, double trainRate,
		      double testError, double testRate )
    {
	LearnerListener  listener ;
	LearningClassifierListener  cl ;


	for ( Enumeration e = listeners.elements() ;  e.hasMoreElements() ; )
        {
            listener = (LearnerListener) e.nextElement() ;
	    // Same split as the training-only version, with test values added.
	    if ( listener instanceof LearningClassifierListener )
            {
		cl = (LearningClassifierListener) listener ;
		cl.updateClassifier ( this, epoch, trainError, trainRate, testError, testRate ) ;
	    }
	    else
		listener.update ( this, epoch, trainError, testError ) ;
	}
    }

    /**
     * Close down learner listeners
     */
    private void
    doneListeners()
    {
	LearnerListener  listener ;


	for ( Enumeration e = listeners.elements() ;  e.hasMoreElements() ; )
        {
            listener = (LearnerListener) e.nextElement() ;
	    listener.done ( this ) ;
	}
    }

    /**
     * Sanity check
     */
    private void
    checkProblem()
	throws  Exception
    {
	if ( trainingProblem == null )
	    throw new Exception ( "No problem has been set." ) ;
    }

    /**************************************************************************/
    /* Methods for support of constructing genotype parts for neural networks */
    /**************************************************************************/

    /**
     * Make an array of genotype classes for a perceptron
     */
    Class[]
    makeGeneClasses()
    {
	int i, nNeurons ;
	Class[] classes ;

	/* Compute number of neurons */
	nNeurons = 1 ;
	// Gene 0 is the output neuron. An input neuron counts only if it has incoming connections.
	// makeGeneConstructorParams must count the same way so the two arrays line up.
	for ( i = 0 ;  i < inputs.length ;  i ++ )
	    if ( inputs[i].getNInputConnections() > 0 )
		nNeurons ++ ;

	/* Create the array of classes */
	classes = new Class[nNeurons] ;
	for ( i = 0 ;  i < classes.length ;  i ++ )
	    classes[i] = NeuronWeightsGene.class ;

	return classes ;
    }

    /**
     * Make an array of genotype parameters of a perceptron
     */
    Object[][]
    makeGeneConstructorParams ( GaussianRandom gaussian, Double mutationRate )
    {
	int i, nNeurons ;
	Object[][] constructorParams ;

	/* Compute number of neurons */
	nNeurons = 1 ;
	for ( i = 0 ;  i < inputs.length ;  i ++ )
	    if ( inputs[i].getNInputConnections() > 0 )
		nNeurons ++ ;

	/* Create the array of parameters */
        constructorParams = new Object[nNeurons][] ;
	constructorParams[0] = new Object[] { output, gaussian, mutationRate } ;
	// nNeurons is reused as the next free slot after the output neuron's entry.
	nNeurons = 1 ;
	for ( i = 0 ;  i < inputs.length ;  i ++ )
	    if ( inputs[i].getNInputConnections() > 0 ) {
		constructorParams[nNeurons] = new Object[] { inputs[i], gaussian, mutationRate } ;
		nNeurons ++ ;
	    }

	return constructorParams ;
    }

    /**************************************************************************/
    /* Data members                                                           */
    /**************************************************************************/

    private Random  random ;

    /* Learning rate */
    private double  learningRate ;

    /* Order of input patterns */
    private int[]  order ;

    /* Output neuron */
    private Neuron  output ;

    /* Input neurons */
    private InputNeuron[]  inputs ;

    /* Learner listeners */
    private Vector  listeners ;

    /* Stop, paused, stepping and running flags */
    private volatile boolean  stop = false ;
    private volatile boolean  paused = false ;
    private volatile boolean  stepping = false ;
    private volatile boolean  running = false ;

    /* Training problem */
    private ClassificationProblem  trainingProblem ;
    private double[][]  trainingInputPatterns ;
    private double[][]  trainingTargets ;
    private int[]  trainingClasses ;

    /* Test problem */
    private ClassificationProblem  testProblem ;
    private double[][]  testInputPatterns ;
    private double[][]  testTargets ;
    private int[]  testClasses ;

    /* Error parameters */
    private double  testError ;
    private double  trainingError ;
    private double  testPercent ;
    private double  trainingPercent ;
    private double  minError ;
    private int  maxEpochs ;
}
