package au.edu.galvavio.is.neural;

import java.text.DecimalFormat;
import java.util.Random;

/**
 * Utility class for obtaining the cross validation results for a neural network
 * learning problem.
 */

public class CrossValidator {

    /**
     * Constructs a cross validator for the given learner and prediction or
     * classification problem.
     *
     * @param         learner    the learner we will use to determine cross validation
     * @param         problem    the problem over which we will perform cross validation
     * @param         random     a random number generator used for splitting the problem
     *                           into training and hold out sets
     */

    public CrossValidator(Learner learner, PredictionProblem problem, Random random) {
	this.learner = learner;
	this.problem = problem;
	if (problem instanceof ClassificationProblem)
	    this.classProblem = (ClassificationProblem) problem;
	else
	    this.classProblem = null;
	this.random = random;
	// Printed values keep up to 3 decimal places.
	format.setMaximumFractionDigits(3);
    }

    //---  Utility Methods  ---------------------------------------------------------

    /**
     * Runs a cross validation with the given number of folds on this problem using
     * this learner, averaging each fold over the given number of runs.
     */

    public void validate(int folds, int runs) throws Exception {

	int[] foldNos;
	if (classProblem == null)
	    foldNos = getFoldNumbersForPrediction(folds);
	else
	    foldNos = getFoldNumbersForPrediction(folds);

	double meanTrainingError = 0.0;
	double meanTestError = 0.0;
	double trainingErrors[] = new double[folds];
	double testErrors[] = new double[folds];
	double meanTrainingRate = 0.0;
	double meanTestRate = 0.0;
	double trainingRates[] = new double[folds];
	double testRates[] = new double[folds];
	System.out.print("fold\ttrain error\ttest error");
	if (classProblem != null)
	    System.out.print("\ttrain rate\ttestRate");
	System.out.println("\n");

	// Each fold trains on all other folds and tests on this one. The learner is run `runs` times
	// on the same split and the results are averaged, so runs must be positive.
	for (int i=0; i<folds; i++) {
	    if (classProblem != null) {
		learner.setTrainingProblem(ClassificationProblem.getFold(classProblem, i, foldNos));
		learner.setTestProblem(ClassificationProblem.getHoldout(classProblem, i, foldNos));
	    }
	    else {
		learner.setTrainingProblem(PredictionProblem.getFold(problem, i, foldNos));
		learner.setTestProblem(PredictionProblem.getHoldout(problem, i, foldNos));
	    }
	    double testTotal = 0.0;
	    double trainingTotal = 0.0;
	    double testRateTotal = 0.0;
	    double trainingRateTotal = 0.0;
	    for (int j=0; j<runs; j++ ) {
		learner.run();
		testTotal += learner.getTestError();
		trainingTotal += learner.getTrainingError();
		// Rates are collected only for classification problems.
		if (problem instanceof ClassificationProblem) {
		    testRateTotal += learner.getTestRate();
		    trainingRateTotal += learner.getTrainingRate();
		}
	    }
	    testErrors[i] = testTotal/runs;
	    trainingErrors[i] = trainingTotal/runs;
	    if (classProblem != null) {
		testRates[i] = testRateTotal/runs;
		trainingRates[i] += trainingRateTotal/runs;
	    }
	    meanTrainingError += trainingErrors[i];
	    meanTestError += testErrors[i];
	    if (problem instanceof ClassificationProblem) {
		meanTrainingRate += trainingRates[i];
		meanTestRate += testRates[i];
	    }
	    System.out.print(i +
		    "\t" + format.format(trainingErrors[i]) +
		    "\t\t" + format.format(testErrors[i]));
	    if (classProblem != null)
		System.out.print("\t\t" + format.format(trainingRates[i]) +
			"\t\t" + format.format(testRates[i]));
	    System.out.println();
	}
	// The means weight every fold equally, whatever its size; fold sizes differ by at most one.
	System.out.print("\nmean" +
		"\t" + format.format(meanTrainingError/folds) +
		"\t\t" + format.format(meanTestError/folds));
	if (classProblem != null)
	    System.out.print("\t\t" + format.format(meanTrainingRate/folds) +
		    "\t\t" + format.format(meanTestRate/folds));
	System.out.println();
    }

    /**
     * Returns a new array which contains the fold numbers for each pattern in the given
     * prediction problem.  The returned array has the same number of entries as
     * the number of patterns in the problem.
     *
     * @param     folds    the number of folds required for the cross validation
     */

    int[] getFoldNumbersForPrediction(int folds) throws Exception {
	// Rejecting more folds than patterns gives every fold at least one pattern. folds must be
	// positive, because % by zero throws.
	if (folds > problem.getNPatterns())
	    throw new Exception("Cannot perform "
		    + folds
		    + "-fold cross validation as there are only "
		    + problem.getNPatterns()
		    + " training patterns.");

	int[] foldNos = new int[problem.getNPatterns()];
	int[] indices = new int[problem.getNPatterns()];
	for (int i=0; i<indices.length; i++) indices[i] = i;
	// Draws patterns without replacement and deals fold numbers round robin in draw order. For
	// example, 10 patterns in 3 folds give sizes 4, 3 and 3.
	for (int done=0; done<indices.length; done++) {
	    int choice = random.nextInt(indices.length - done);
	    int index = indices[choice];
	    foldNos[index] = done % folds;
	    // Moves the last undrawn index into the drawn slot, so the first length-done-1 entries
	    // stay undrawn.
	    indices[choice] = indices[indices.length-done-1];
	}
	return foldNos;
    }


    /**
     * Returns a new array which contains the fold numbers for each pattern in the given
     * classification problem.  The returned array has the same number of entries as
     * the number of patterns in the problem.
     * Throws an exception if there are more folds than patterns, or if the number of
     * patterns per fold exceeds the number of classes.
     *
     * @param     folds    the number of folds required for the cross validation
     */

    int[] getFoldNumbersForClassification(int folds) throws Exception {
	if (folds > classProblem.getNPatterns())
	    throw new Exception("Cannot perform "
		    + folds
		    + "-fold cross validation as there are only "
		    + classProblem.getNPatterns()
		    + " training patterns.");
	// Uses integer division. For example, 100 patterns in 10 folds with 3 classes is rejected,
	// because 10 > 3.
	if (classProblem.getNPatterns() / folds > classProblem.getNClasses())
	    throw new Exception("Cannot perform "
		    + folds
		    + "-fold cross validation as there are only "
		    + classProblem.getNClasses()
		    + " classes.");

	int[] foldNos = new int[classProblem.getNPatterns()];
	int[] indices = new int[classProblem.getNPatterns()];
	for (int i=0; i<indices.length; i++) indices[i] = i;
	for (int done=0; done<indices.length; done++) {
	    int choice = random.nextInt(indices.length - done);
	    int index = indices[choice];
	    foldNos[index] = done % folds;
	    indices[choice] = indices[indices.length-done-1];
	}
	return foldNos;
    }

    //---  Attributes  --------------------------------------------------------------

    private Learner learner;
    private PredictionProblem problem;
    private ClassificationProblem classProblem;
    private Random random;
    private DecimalFormat format = new DecimalFormat();

}
