package au.edu.galvavio.is.evolution;

import java.util.Random;

/** 
 * Represent one gene in a GeneArrayEvolvable.
 * A gene encodes one parameter of the Evolvable which is ultimately tested
 *  for fitness in the evolutionary algorithm.
 * A requirement is that the Gene should provide GA operator implementations
 *  appropriate to the data type it represents, using the interface provided.
 */
public interface Gene
{
	/** Mutate the gene.
	 * @param random A random number generator to perform mutation.
	 */
	void mutate( Random random) throws Exception;
	
	/** Copy another similar gene.
	 * @param parent The gene to be copied.
	 * @exception Exception if the data type of the parameter is not a type
	 *  that can be copied.
	 */
	void copy( Gene parent) throws Exception;
	
	/** Create a new random gene value.
	 * @param random The random number generator to generate this gene.
	 */
	void randomise( Random random) throws Exception;
}
