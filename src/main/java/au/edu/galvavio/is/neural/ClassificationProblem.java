package au.edu.galvavio.is.neural;

import au.edu.galvavio.is.evolution.GaussianRandom;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.io.StreamTokenizer;
import java.util.Random;

/**
 * A pattern recognition problem.  This object models a pattern recognition problem as a
 * vector of input patterns and a vector of classifications.  This class provides static
 * methods for reading a problem from a file and for deriving new problems from it.
 * <P>
 * Classification problems are modeled as real-valued patterns of inputs and targets.  For
 * a k-class classification problem there are sufficient targets to represent the k
 * classes.  For 2-class problems there is a single target which is 0 when the pattern is
 * of class 0 and 1 when the pattern is of any other class.  For k>2, there are k targets, one for
 * each class.  When the pattern is of class i (where 0 <= i < k), the ith target is 1
 * and all other targets are 0.
 */

public class ClassificationProblem extends PredictionProblem {

    //----  Constructors  -----------------------------------------------------------

    /*
     * Constructs a classification problem.
     * @param     nClasses      the number of classes in this problem
     * @param     patterns      a matrix of input patterns
     * @param     classes       the classes associated with each of the patterns
     */

    public ClassificationProblem(int nClasses, double[][] patterns, int[] classes)
	    throws Exception {
	// The targets are built from the classes before the superclass stores them, so they match the
	// class array at construction.
	super(patterns, classesToTargets(nClasses, classes));
	this.nClasses = nClasses;
	this.classes = classes;
    }

    //
    // Converts a classes array to targets array
    //
    private static double[][] classesToTargets(int nClasses, int[] classes) {
	// Two classes use a single output, and k>2 classes use one output per class. For example, with
	// nClasses 3, class 2 gives targets {0,0,1}; with nClasses 2, class 5 gives {1}.
	int nOutputs = (nClasses == 2)?1:nClasses;
	double[][] targets = new double[classes.length][nOutputs];
	for (int pat=0; pat<classes.length; pat++) {
	    if (nClasses == 2) {
		// Any nonzero class maps to 1, so classes outside 0..1 are accepted here.
		targets[pat][0] = (classes[pat] == 0)?0:1;
	    }
	    else {
		for (int out=0; out<nOutputs; out++) targets[pat][out] = 0;
		// A class that is negative or not below nClasses throws ArrayIndexOutOfBoundsException.
		targets[pat][classes[pat]] = 1;
	    }
	}
	return targets;
    }

    //---  Accessor Methods  --------------------------------------------------------

    /*
     * Returns the classes associated with this classification problem.
     */

    public int[] getClasses() {
	return classes;
    }

    /*
     * Returns the number of classes associated with this classification problem.
     */

    public int getNClasses() {
	return nClasses;
    }

    //---  Utility and Factory Methods  ---------------------------------------------

    /*
     * Returns a new classification problem which is the same as the given classification problem
     * except that the input values have Gaussian noise added (single occurrence model)
     */

    public static ClassificationProblem addGaussian(ClassificationProblem problem,
	    Random random, double noise) throws Exception {
	// The single occurrence model is one noisy replica of each pattern.
	return addGaussian(problem, random, 1, noise);
    }

    /*
     * Returns a new classification problem which is the same as the given classification problem
     * except that the input values have Gaussian noise added (multiple occurrences model)
     */
    public static ClassificationProblem addGaussian(ClassificationProblem problem,
	    Random random, int replicas, double noise) throws Exception {
	// The result holds every pattern once per replica, in order: all of replica 0, then all of
	// replica 1. For example, 10 patterns with 3 replicas give 30 patterns. Each input of each
	// copy gets fresh noise, and classes are copied unchanged. The problem needs at least one
	// pattern, because the input width comes from patterns[0].
	double[][] patterns = problem.getPatterns();
	int[] classes = problem.getClasses();
	int nClasses = problem.getNClasses();
	int nInputs = patterns[0].length;
	double[][] newPatterns = new double[patterns.length * replicas][nInputs];
	int[] newClasses = new int[classes.length * replicas];
	GaussianRandom gauss = new GaussianRandom(random);
	int newPat = 0;
	for (int rep=0; rep<replicas; rep++) {
	    for (int pat=0; pat<patterns.length; pat++) {
		for (int in=0; in<nInputs; in++) {
		    newPatterns[newPat][in] = patterns[pat][in]+ gauss.nextDouble(noise);
		}
		newClasses[newPat] = classes[pat];
		newPat++;
	    }
	}
	return new ClassificationProblem(nClasses, newPatterns, newClasses);
    }

    /*
     * Returns the training set made of all patterns not in the given fold.
     *
     * @param     fold     the fold number
     * @param     foldNos  an array indicating, for each training pattern, its fold no.
     */

    public static ClassificationProblem getFold(ClassificationProblem problem, int fold,
	    int[] foldNos) throws Exception {
	// foldNos is indexed by pattern and needs one entry per pattern. The first pass counts the
	// patterns to size the arrays, and the second copies them in their original order.
	double[][] patterns = problem.getPatterns();
	int[] classes = problem.getClasses();
	int nClasses = problem.getNClasses();
	int nInputs = patterns[0].length;
	int nPatterns = 0;
	for (int i=0; i<foldNos.length; i++)
	    if (foldNos[i] != fold) nPatterns++;
	double[][] newPatterns = new double[nPatterns][nInputs];
	int[] newClasses = new int[nPatterns];
	int patternNo = 0;
	for (int i=0; i<foldNos.length; i++) {
	    if (foldNos[i] != fold) {
		// Rows are copied, so the new problem does not share row arrays with the source.
		System.arraycopy(patterns[i],0,newPatterns[patternNo],0,nInputs);
		newClasses[patternNo] = classes[i];
		patternNo++;
	    }
	}
	return new ClassificationProblem(nClasses, newPatterns, newClasses);
    }

    /**
     * Returns the holdout set comprising of the specified fold.
     */
    public static ClassificationProblem getHoldout(ClassificationProblem problem,
	    int fold, int[] foldNos) throws Exception {
	// This is the complement of getFold for the same fold and foldNos: together they hold every
	// pattern exactly once. A fold with no patterns gives an empty problem.
	double[][] patterns = problem.getPatterns();
	int[] classes = problem.getClasses();
	int nClasses = problem.getNClasses();
	int nInputs = patterns[0].length;
	int nPatterns = 0;
	for (int i=0; i<foldNos.length; i++) if (foldNos[i] == fold) nPatterns++;
	double[][] newPatterns = new double[nPatterns][nInputs];
	int[] newClasses  = new int[nPatterns];
	int patternNo = 0;
	for (int i=0; i<foldNos.length; i++) {
	    if (foldNos[i] == fold) {
		System.arraycopy(patterns[i],0,newPatterns[patternNo],0,nInputs);
		newClasses[patternNo] = classes[i];
		patternNo++;
	    }
	}
	return new ClassificationProblem(nClasses, newPatterns, newClasses);
    }

    /**
     * Returns a classification problem read from a file.  The format of the input
     * file is as follows:
     *
     * <PRE>
     *    # patterns
     *    # inputs
     *    # classes
     *    inputs[0][0]
     *    inputs[0][1]
     *    inputs[0][...]
     *    class[0]
     *    inputs[1][0]
     *    inputs[1][1]
     *    inputs[1][...]
     *    class[1]
     *    ...
     * <PRE>
     *
     * The file may also contain double slash or slash star comments to the end of the
     * line or section.
     *
     * @param     filename     the name of the file to be read
     */

    public static ClassificationProblem readClassificationProblem(String filename)
	    throws Exception {
	// readProblem always builds a ClassificationProblem, so this cast holds.
	return (ClassificationProblem) readProblem(filename);
    }

    /**
     * Line ends are ignored and comments are skipped, so values may be spread over lines freely.
     * Counts and classes are truncated to int, so 1.9 becomes 1.
     */
    public static PredictionProblem readProblem(String filename) throws Exception {
	BufferedReader reader = new BufferedReader(
		new InputStreamReader((new FileInputStream(filename))));
	st = new StreamTokenizer(reader);
	try {
	    st.eolIsSignificant(false);
	    st.slashStarComments(true);
	    st.slashSlashComments(true);
	    st.lowerCaseMode(false);
	    st.quoteChar('"');
	    st.parseNumbers();
	    // Loads the first token; each checkDouble then consumes one number and advances.
	    st.nextToken();
	    int nPatterns = (int) checkDouble("the number of input patterns");
	    int nInputs = (int) checkDouble("the number of inputs");
	    int nClasses = (int) checkDouble("the number of classes");
	    double[][] patterns = new double[nPatterns][nInputs];
	    int[] classes = new int[nPatterns];
	    for (int pat=0; pat<nPatterns; pat++) {
		for (int in=0; in<nInputs; in++) {
		    patterns[pat][in] = checkDouble("pattern " + pat + " input " + in);
		}
		classes[pat] = (int) checkDouble("pattern " + pat + " class ");
	    }
	    // The tokenizer is a static field shared by every call, so only one read may be in progress at
	    // a time.
	    st = null;
	    return new ClassificationProblem(nClasses, patterns, classes);
	} finally {
	    // The file is closed whether the read succeeds or fails.
	    reader.close();
	}
    }

    /**
     * The current token must be a number. It is returned, and the tokenizer moves on so the next
     * call sees the next value.
     */
    private static double checkDouble(String desc) throws Exception {
	if (st.ttype != StreamTokenizer.TT_NUMBER)
	    throw new ClassificationProblemReaderException(desc);
	double val = st.nval;
	st.nextToken();
	return val;
    }

    private static StreamTokenizer st;

    //---  Inner Classes  -----------------------------------------------------------

    private static class ClassificationProblemReaderException extends Exception {
	/**
	 * The message reads the static tokenizer, so it must be built while st is still set.
	 */
	public ClassificationProblemReaderException(String expected) {
	    super("Error reading Prediction problem on line "
		    + st.lineno()
		    + ": expecting "
		    + expected
		    + ", but found "
		    + st.sval);
	}
    }

    //---  Attributes  --------------------------------------------------------------

    private int nClasses;
    private int[] classes;
}
