package au.edu.galvavio.is.neural;

/**
 * Training runs in run() on a thread of its own. LearningPanel changes pause and step while
 * holding this object's monitor and then calls notify(), so an implementation that waits on itself
 * while paused or stepping is woken by the panel's buttons.
 */
public interface Learner extends Runnable {
	/**
	 * Sets the training <code>PredictionProblem</code> that the
	 * learning algorithm will model.
	 */
	public void setTrainingProblem(PredictionProblem problem) throws Exception;
	/**
	 * Sets the test <code>PredictionProblem</code>. Learners
	 * that optimise performance on the training set will
	 * sometimes find this information useful.
	 * 
	 * @param problem the test set
	 */
	public void setTestProblem(PredictionProblem problem) throws Exception;
	/**
	 * Returns the error on the test set averaged across all training examples.
	 */
	public double getTestError();
	/**
	 * Returns the error on the training set averaged across all training
	 * examples.
	 */
	public double getTrainingError();
	/**
	 * Returns the overall classification success rate on the test set.
	 */
	public double getTestRate();
	/**
	 * Returns the overall classification success rate on the training set.
	 */
	public double getTrainingRate();
	/**
	 * Sets the minimum error allowed before training stops.
	 */
	public void setMinError(double error);
	/**
	 * Sets the maximum number of epochs allowed before
	 * training stops.
	 */
	public void setMaxEpochs(int max);
	/**
	 * Adds a <code>LearnerListener</code> which will be notified
	 * as the learning progresses.
	 */
	public void addListener(LearnerListener l);
	/**
	 * Removes a <code>LearnerListener</code> from the listener list.
	 */
	public void removeListener(LearnerListener l);
	/**
	 * Pause training.
	 */
	public void pause(boolean f);
	/**
	 * Returns true if a training run is paused.
	 */
	public boolean isPaused();
	/**
	 * Starts single stepping mode. The caller can specify whether
	 * single-stepping is enabled or not.
	 */
	public void step(boolean f);
	/**
	 * Terminates a training run.
	 */
	public void stop();
	/**
	 * Returns true while a learner is running.
	 */
	public boolean isRunning();
}
