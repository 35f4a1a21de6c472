package au.edu.galvavio.is.neural;

/**
 * Interface modeling a classification algorithm for pattern recognition problems.
 */

public interface Classifier {

    /**
     * Returns the classification of a given input pattern based on this algorithm.
     *
     * @param     pattern   the input pattern
     */
    public int classify(double[] pattern);

    /**
     * Provides a graphical view of this algorithm's classification.
     */
    public void showClassification() throws Exception;
}
