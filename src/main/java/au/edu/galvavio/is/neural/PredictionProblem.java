package au.edu.galvavio.is.neural;

import au.edu.galvavio.is.evolution.GaussianRandom;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.io.StreamTokenizer;
import java.util.Random;

/**
 * Class for a simple pattern-target prediction problem
 */

public class PredictionProblem
{
    /**
     * Public constructor
     *
     * @param patterns  Training patterns.
     *                  Each pattern is an array of doubles.
     * @param targets  Training targets.
     *                 This contains the targets corresponding to the patterns.
     *                 Each target is an array of doubles.
     */
    public
    PredictionProblem ( double[][] patterns,
                        double[][] targets ) throws Exception
    {
	// Only the row counts are checked, not the widths of the rows.
	if ( patterns.length != targets.length )
	    throw new Exception ( "There are " + patterns.length +
				  " patterns but " +
				  targets.length + " targets" ) ;

	// The arrays are stored, not copied, and the getters return the same arrays, so changes
	// through either are seen by both.
	this.patterns = patterns ;
	this.targets  = targets ;
    }

    /**
     * Return the patterns
     */
    public double[][]
    getPatterns()
    {
	return patterns ;
    }

    /**
     * Return the targets
     */
    public double[][]
    getTargets()
    {
	return targets ;
    }

    /**
     * Return the number of training patterns
     */
    public int
    getNPatterns()
    {
	return patterns.length ;
    }

    /**
     * Return the number of inputs
     */
    public int
    getNInputs()
    {
	// Reads the first pattern; a problem with no patterns throws ArrayIndexOutOfBoundsException.
	return patterns[0].length ;
    }

    /**
     * Return the number of outputs
     */
    public int
    getNOutputs()
    {
	return targets[0].length ;
    }

    /**
     * Add Gaussian noise to a problem
     */
    public static PredictionProblem
    addGaussian ( PredictionProblem problem, Random random, double noise )
	throws Exception
    {
	// Noisy copy with one replica.
	return addGaussian ( problem, random, 1, noise ) ;
    }

    /**
     * Add Gaussian noise to a problem
     */
    public static PredictionProblem
    addGaussian ( PredictionProblem problem, Random random, int replicas, double noise )
	throws Exception
    {
	int    pat ;
	int    in ;
	double[][] patterns ;
	double[][] targets ;
	double[][] newPatterns ;
	double[][] newTargets ;
	GaussianRandom gauss ;
	int nInputs, nOutputs ;
	int  rep ;
	int newPat ;


	/* Get pattern and target data */
	patterns = problem.getPatterns() ;
	targets = problem.getTargets() ;

	/* Get the number of inputs and outputs */
	nInputs = patterns[0].length ;
	nOutputs = targets[0].length ;

	/* Allocate new input and target patterns */
	newPatterns = new double[patterns.length*replicas][nInputs] ;
	newTargets = new double[targets.length*replicas][nOutputs] ;

	/* Create Gaussian random number generator */
	gauss = new GaussianRandom ( random ) ;

	newPat = 0 ;
	for ( rep = 0 ;  rep < replicas ;  rep ++ )
	    for ( pat = 0 ;  pat < patterns.length ;  pat ++, newPat ++ )
	    {
		for ( in = 0 ;  in < nInputs ;  in ++ )
		    newPatterns[newPat][in] = patterns[pat][in] + gauss.nextDouble ( noise ) ;
                System.arraycopy ( targets[pat], 0,
				   newTargets[newPat], 0,
				   nOutputs ) ;
	    }

	// Create and return a new training problem
	return new PredictionProblem ( newPatterns, newTargets ) ;
    }

    /**
     * Get a training fold from a cross-validation problem
     */
    public static PredictionProblem
    getFold ( PredictionProblem problem, int fold, int[] foldNos )
        throws Exception
    {
	double[][] patterns ;
	double[][] targets ;
	double[][] newPatterns ;
	double[][] newTargets ;
	int nInputs, nOutputs ;
	int nPatterns ;
	int  patternNo ;


	/* Get pattern and target data */
	patterns = problem.getPatterns() ;
	targets = problem.getTargets() ;

	/* Get the number of inputs and outputs */
	nInputs = patterns[0].length ;
	nOutputs = targets[0].length ;

	// Get the number of training patterns
	nPatterns = 0 ;
	// foldNos runs parallel to the patterns. Entries whose number differs from fold go to
	// training, and getHoldout takes the rest. For example, foldNos {0,1,0,2} with fold 0 puts
	// patterns 1 and 3 here and 0 and 2 in the holdout.
	for ( int i = 0 ;  i < foldNos.length ;  i ++ )
	    if ( foldNos[i] != fold )
		nPatterns ++ ;

	/* Allocate new input and target patterns */
	newPatterns = new double[nPatterns][nInputs] ;
	newTargets = new double[nPatterns][nOutputs] ;

	// Copy the patterns
	patternNo = 0 ;
	for ( int i = 0 ;  i < foldNos.length ;  i ++ )
	    if ( foldNos[i] != fold )
	    {
		System.arraycopy ( patterns[i], 0,
				   newPatterns[patternNo], 0,
				   nInputs ) ;
		System.arraycopy ( targets[i], 0,
				   newTargets[patternNo], 0,
				   nOutputs ) ;
		patternNo ++ ;
	    }

	// Create and return a new training problem
	return new PredictionProblem ( newPatterns, newTargets ) ;
    }

    /**
     * Get a test fold from a cross-validation problem
     */
    public static PredictionProblem
    getHoldout ( PredictionProblem problem, int fold, int[] foldNos )
        throws Exception
    {
	double[][] patterns ;
	double[][] targets ;
	double[][] newPatterns ;
	double[][] newTargets ;
	int nInputs, nOutputs ;
	int nPatterns ;
	int  patternNo ;


	/* Get pattern and target data */
	patterns = problem.getPatterns() ;
	targets = problem.getTargets() ;

	/* Get the number of inputs and outputs */
	nInputs = patterns[0].length ;
	nOutputs = targets[0].length ;

	// Get the number of held-out patterns
	nPatterns = 0 ;
	// Complement of getFold: only the entries equal to fold.
	for ( int i = 0 ;  i < foldNos.length ;  i ++ )
	    if ( foldNos[i] == fold )
		nPatterns ++ ;

	/* Allocate new input and target patterns */
	newPatterns = new double[nPatterns][nInputs] ;
	newTargets = new double[nPatterns][nOutputs] ;

	// Copy the patterns
	patternNo = 0 ;
	for ( int i = 0 ;  i < foldNos.length ;  i ++ )
	    if ( foldNos[i] == fold )
	    {
		System.arraycopy ( patterns[i], 0,
				   newPatterns[patternNo], 0,
				   nInputs ) ;
		System.arraycopy ( targets[i], 0,
				   newTargets[patternNo], 0,
				   nOutputs ) ;
		patternNo ++ ;
	    }

	// Create and return a new test problem
	return new PredictionProblem ( newPatterns, newTargets ) ;
    }

    /**
     * Read  problem from a file
     */
    public static PredictionProblem
    readProblem ( String filename )
        throws Exception
    {
	int  pat, in, out ;
	int nPatterns, nInputs, nOutputs ;
	double[][] patterns, targets ;

        // st is one static tokenizer, so readProblem must not run on two threads at once.
        BufferedReader reader = new BufferedReader ( new InputStreamReader ( new FileInputStream ( filename ) ) ) ;
        st = new StreamTokenizer ( reader ) ;
        try
        {
            st.eolIsSignificant ( false ) ;
            // Comments in both styles are skipped. A quoted string is read as a non-number token and
            // fails checkDouble.
            st.slashStarComments ( true ) ;
            st.slashSlashComments ( true ) ;
            st.lowerCaseMode ( false ) ;
            st.quoteChar ( '"' ) ;
            st.parseNumbers() ;
            // Loads the first token, because checkDouble expects the current token to be unread.
            st.nextToken() ;

	    /* Get number of patterns, inputs and outputs */
	    nPatterns = (int) checkDouble ( "the number of input patterns" ) ;
	    nInputs = (int) checkDouble ( "the number of inputs" ) ;
	    nOutputs = (int) checkDouble ( "the number of outputs" ) ;

	    /* Allocate input and target patterns */
	    patterns = new double[nPatterns][nInputs] ;
	    targets = new double[nPatterns][nOutputs] ;

	    /* Read data */
	    for ( pat = 0 ;  pat < nPatterns ;  pat ++ )
            {
                /* Read pattern inputs */
                for ( in = 0 ;  in < nInputs ;  in ++ )
                    patterns[pat][in] = checkDouble ( "pattern "+pat+" input "+in ) ;
                /* Read pattern outputs */
                for ( out = 0 ;  out < nOutputs ;  out ++ )
                    targets[pat][out] = checkDouble ( "pattern "+pat+" output "+out ) ;
            }

            /* Tidy up */
            st = null ;

	    return new PredictionProblem ( patterns, targets ) ;
        }
        finally
        {
            // The file is closed whether the read succeeds or fails.
            reader.close() ;
        }
    }

    /**
     * Check that a double has been read
     */
    private static double
    checkDouble ( String desc )
        throws Exception
    {
        double val ;

        if ( st.ttype != StreamTokenizer.TT_NUMBER )
            throw new PredictionProblemReaderException ( desc ) ;
	val = st.nval ;
	// Advancing here keeps st on the next unread token. Anything after the last target is ignored.
	st.nextToken() ;
        return val ;
    }

    /**
     * Exception for problems reading from a file
     */
    private static class PredictionProblemReaderException extends Exception
    {
	public
	PredictionProblemReaderException ( String expected )
	{
	    super ( "Error reading Prediction problem on line "+st.lineno()+
		    ": expecting "+expected+", but found "+st.sval ) ;
	}
    }

    /* Problem data */
    protected double[][] patterns ;
    protected double[][] targets ;

    /* Stream tokeniser used when reading Prediction problems from files */
    private static StreamTokenizer st ;
}
