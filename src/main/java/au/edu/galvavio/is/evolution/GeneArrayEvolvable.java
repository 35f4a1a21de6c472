package au.edu.galvavio.is.evolution;

import java.awt.Graphics;
import java.awt.Rectangle;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Random;

/** Implement genetic mutation, crossover and copying of an array of genes via reflection. */
public abstract class GeneArrayEvolvable extends Evolvable
{
	/** The classes of the genes in the chromosome. */
	protected Class[] geneClasses;
	/** The constructors of the genes in the chromosome. */
	protected Constructor[] geneConstructors;
	/** The constructor parameters of the genes in the chromosome. */
	protected Object[][] geneConstructorParams;
	/** The constructor parameter types of the genes in the chromosome. */
	protected Class[][] geneConstructorParamTypes;
	/** The mutation methods of the genes in the chromosome. */
	protected Method[] geneMutators;
	/** The randomisation methods of the genes in the chromosome. */
	protected Method[] geneRandomisers;
	/** The copy methods of the genes in the chromosome. */
	protected Method[] geneCopiers;
	/** The chromosome is an array of objects generalised to implement Gene. */
	protected Gene[] chromosome;
	/** A random number generator provided for genetic operations. */
	protected Random random;
	
	/** Construct a GeneArrayEvolvable with each gene of type corresponding
	 *  to the similarly placed type in the array geneClasses.
	 * Each class in the geneClasses array contains a constructor which takes
	 *  exactly one parameter per element in its corresponding geneConstructorParams
	 *   row.
	 * Each gene class must implement the Gene interface.
	 * @param geneClasses The classes of the genes in the chromosome.
	 * @param geneConstructorParams The constructor parameters of the genes in the chromosome.
	 * @param random A random number generator provided for genetic operations.
	 * @param crossoverType 0 for single-point crossover, any other value for
	 *  two-point crossover.
	 * @throws Exception If any of the provided gene type implementations are
	 *  insane, such as does not implement Gene.
	  * @see Class#getConstructor.
	*/
	public GeneArrayEvolvable( Class[] geneClasses, Object[][] geneConstructorParams,
			Random random, int crossoverType) throws Exception
	{
		// Make sure that each prepared class implements Gene.
		for( int i = 0; i < geneClasses.length; i++)
		{
			// Checked before any reflection, so a class that does not implement Gene fails here
			// with a message instead of at the cast below.
			if( !Gene.class.isAssignableFrom( geneClasses[ i]))
				throw new Exception(
						"The class of each gene in a GeneArrayEvolvable must implement the interface Gene.\n"
						+ geneClasses[ i] + " does not.");
		}
		this.geneClasses = geneClasses;
		this.geneConstructorParams = geneConstructorParams;

		// Look up a constructor to create each gene and methods to mutate, randomise and copy it.
		// This suits the type of each gene, which may vary.
		geneConstructorParamTypes = new Class[ geneClasses.length][];
		geneConstructors = new Constructor[ geneClasses.length];
		geneMutators = new Method[ geneClasses.length];
		geneRandomisers = new Method[ geneClasses.length];
		geneCopiers = new Method[ geneClasses.length];
		for( int i = 0; i < geneClasses.length; i++)
		{
			// Parameter types come from the runtime classes of the arguments, and getConstructor
			// needs an exact match. A constructor declared with int is not found when passed an
			// Integer, and a null argument throws NullPointerException.
			geneConstructorParamTypes[ i] = new Class[ geneConstructorParams[ i].length];
			for( int j = 0; j < geneConstructorParams[ i].length; j++)
				geneConstructorParamTypes[ i][ j] = geneConstructorParams[ i][ j].getClass();
			geneConstructors[ i] = geneClasses[ i].getConstructor( geneConstructorParamTypes[ i]);
			// getMethod finds public methods only; the Gene interface methods are public.
			geneMutators[ i] = geneClasses[ i].getMethod( "mutate", new Class[] { Random.class});
			geneRandomisers[ i] = geneClasses[ i].getMethod( "randomise", new Class[] { Random.class});
			geneCopiers[ i] = geneClasses[ i].getMethod( "copy", new Class[] { Gene.class});
		}

		  this.random = random;
		  // randomArg is created by its field initialiser, which runs before this constructor
		  // body, so it is not null here.
		  randomArg[ 0] = random;
		  this.crossoverType = crossoverType;

		// Construct the chromosome array.
        chromosome = new Gene[ geneConstructorParams.length];
        // The chromosome length comes from geneConstructorParams, so that array must have one row
        // per entry in geneClasses.
        for( int i = 0; i < chromosome.length; i++)
            chromosome[ i] = (Gene) geneConstructors[ i].newInstance( geneConstructorParams[ i]);
    }

    /** Randomise the current GeneArrayEvolvable.  Don't do this AND develop() it before you can retrieve
     * the result.
     */
    public void randomise() throws EvolutionException
    {
    	try
		{
			for( int i = 0; i < chromosome.length; i++)
			{
				// An exception from a gene ends the loop and is passed on as an EvolutionException.
				geneRandomisers[ i].invoke( chromosome[ i], randomArg);
			}
		}
		catch( IllegalAccessException e) { throw new EvolutionException( e.toString()); }
		catch( InvocationTargetException e) { throw new EvolutionException( e.getCause().toString()); }
    }

	/** Copy the parent to the current GeneArrayEvolvable.  Don't do this AND develop() it before you can retrieve
	 * the result.
	 * @param parent The GeneArrayEvolvable to copy.
	 */
	@Override
	public void copy( Evolvable parent) throws EvolutionException
	{
		GeneArrayEvolvable geneParent;
		// assert: parent is a GeneArrayEvolvable.
		geneParent = (GeneArrayEvolvable) parent;
		
		try
		{
	    	for( int i = 0; i < chromosome.length; i++)
	    	{
	    		mateArg[ 0] = geneParent.chromosome[ i];
				// Each gene copies its value from the parent's gene in the same position; gene
				// objects are not shared by this call.
				geneCopiers[ i].invoke( chromosome[ i], mateArg);
	    	}
		}
		catch( IllegalAccessException e) { throw new EvolutionException( e.toString()); }
		catch( InvocationTargetException e) { throw new EvolutionException( e.getCause().toString()); }
    }

    /** Mutate the current GeneArrayEvolvable with the prescribed probability of mutation of any gene.
     * Gene mutation will change the value of that particular Gene.
     * You can use this in conjunction with crossover if you like.
     * Don't do this AND develop() it before you can retrieve the result.
     * @param prob The probability of mutation.
     */
    @Override
    public void mutate( double prob) throws EvolutionException
    {
    	try
		{
			for( int i = 0; i < chromosome.length; i++)
			{
				// Each gene is tested on its own, so on average prob times the gene count are
				// mutated.
				if( random.nextDouble() < prob)
				{
					geneMutators[ i].invoke( chromosome[ i], randomArg);
				}
			}
		}
		catch( IllegalAccessException e) { throw new EvolutionException( e.toString()); }
		catch( InvocationTargetException e) { throw new EvolutionException( e.getCause().toString()); }
    }

    /** Cross over the current GeneArrayEvolvable with another according the crossover
     * type chosen in the constructor.  Genes are swapped position by position
     * between the two individuals.  You can use this in conjunction with mutation
     * if you like.
	 * Don't do this AND develop() it before you can retrieve the result.
     * @param mate The other Evolvable with which to crossover.
     */
    @Override
    public void crossover( Evolvable mate)
    {
    	GeneArrayEvolvable geneMate;
    	Gene swap;
    	int point;
    	int point1;
    	int point2;
    	int i;
    	// assert: mate is a GeneArrayEvolvable.
    	geneMate = (GeneArrayEvolvable) mate;
    	
    	// Crossover swaps the Gene objects themselves, so afterwards each individual holds genes
    	// taken from the other. nextInt throws if the chromosome is empty.
    	if( crossoverType == EvolutionaryAlgorithm.ONEPOINT)
    	{
    		// Choose crossover point among chromosome's genes.
    		point = random.nextInt( chromosome.length);
    		// Simple crossover: switch genes below crossover point.
    		for( i = 0; i < point; i++)
    		{
    			// The point is in 0..length-1, so a point of 0 swaps nothing and the last gene is
    			// never swapped. With 5 genes and point 3, genes 0 to 2 change places.
    			swap = chromosome[ i];
    			chromosome[ i] = geneMate.chromosome[ i];
    			geneMate.chromosome[ i] = swap;
    		}
    	}
    	else
    	{
    		// Choose two crossover points among chromosome's genes.
    		point1 = random.nextInt( chromosome.length);
    		point2 = random.nextInt( chromosome.length);
    		// Equal points swap nothing; the range is point1 inclusive to point2 exclusive.
    		if( point2 < point1)
    		{
    			i = point1;
    			point1 = point2;
    			point2 = i;
    		};
    		// Two-point crossover: switch genes between crossover points.
    		for( i = point1; i < point2; i++)
    		{
    			swap = chromosome[ i];
    			chromosome[ i] = geneMate.chromosome[ i];
    			geneMate.chromosome[ i] = swap;
    		}
    	}
    }

    /**
     * Draw the genes, one per line, into the specified viewport.
     * @param g A Graphics context for drawing.
     * @param viewport The limits of the viewport into which to draw the evolvable.
     */
	@Override
	public void draw( Graphics g, Rectangle viewport)
	{
		// Lines are 12 pixels apart, starting 10 below the viewport's top, with no check against
		// its height.
		int y = 10;
		for( int i = 0; i < chromosome.length; i++, y += 12)
			g.drawString( "Gene " + i + ": " + chromosome[ i], viewport.x + 5, viewport.y + y);
	}

	/**
	 * List the genes, one per line.
	 */
	@Override
	public String toString()
	{
		String result;
		result = "";
		for( int i = 0; i < chromosome.length; i++)
			result += "Gene " + i + ": " + chromosome[ i] + "\n";
		return result;
	}

	protected Object[] randomArg = new Object[1];
	protected Object[] mateArg = new Object[1];
	protected int crossoverType;
}
