package au.edu.galvavio.is.neural;

/**
 * <p>An extension of the <code>LearnerListener</code> interface to 
 * provide information about classification performance.</p>
 */
public interface LearningClassifierListener extends LearnerListener {
	/**
	 * To be called after each epoch with the training error and
	 * classification rate.
	 */
	public void updateClassifier(Learner l,int epoch,double trainError,double classificationRate);
	/**
	 * To be called when classification performance should be incorporated 
	 * into the display.
	 */
	public void updateClassifier(Learner l,int epoch,double trainError,double trainRate,double testError,double testRate);
}
