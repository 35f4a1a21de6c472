package au.edu.galvavio.is.neural;

/**
 * LearningPanel plots test error only when the four-argument update is used. The two-argument
 * update draws the training curve alone.
 */
public interface LearnerListener {
	/**
	 * To be called once, just before the training begins.
	 */
	public void reset(Learner l);
	/**
	 * To be called after each epoch just with the training
	 * error.
	 */
	public void update(Learner l,int epoch,double trainingError);
	/**
	 * To be called after each epoch. Training and test errors
	 * are reported.
	 */
	public void update(Learner l,int epoch,double trainingError,double testError);
	/**
	 * To be called at the end of a training session.
	 */
	public void done(Learner l);
} // interface LearnerListener
