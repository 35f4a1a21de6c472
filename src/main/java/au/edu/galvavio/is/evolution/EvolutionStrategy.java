package au.edu.galvavio.is.evolution;

import java.lang.reflect.InvocationTargetException;
import java.util.Random;

/**
 * The population has mu+lambda slots. Parents occupy 0..mu-1 and children occupy mu..mu+lambda-1.
 */
public class EvolutionStrategy extends EvolutionaryAlgorithm {
    private int mu;
    private int lambda;
    private int plusOrComma;
    private Evolvable firstParent;

    public EvolutionStrategy(Class evolvable, Object[] constructorParams, int mu,
      int lambda, int plusOrComma, Random random, double mutationProbability,
      double crossoverProbability, Evaluator evaluator, 
      Terminator terminator) throws EvolutionException {

        super(evolvable, constructorParams, mu+lambda, random, mutationProbability,
          crossoverProbability, evaluator, terminator);

        this.mu = mu;
        this.lambda = lambda;
        this.plusOrComma = plusOrComma;
        // Comma selection draws mu individuals from the lambda child slots, so lambda must be at
        // least mu.
        if(plusOrComma == COMMA && lambda < mu) {
            throw new EvolutionException("For comma selection, lambda >= mu");
        }
    }

    protected void init() throws NoSuchMethodException, 
      InstantiationException, IllegalAccessException, InvocationTargetException,
      EvolutionException {

        super.init();

        // initially sort and keep only the top mu in the population until a child 
        // is better than one

        if(plusOrComma == PLUS) {
            // moveBestTo0 in super.init already put the best at 0, so sorting starts at 1.
            // Afterwards slots 0..mu-1 hold the top mu in descending order, which evolve relies on
            // when it reads fitnesses[mu-1] as the weakest parent.
            partialSort(population, fitnesses, 1, mu-1);
        }
    }

    void evolve() throws EvolutionException {

        // bring the best to the beginning
        if(plusOrComma == PLUS) {
            // Only children at least as fit as the weakest parent are pulled forward. At most mu
            // are taken, since only mu survive.
            int numberChildrenOK = partialSort(population, fitnesses, 
              mu, mu, fitnesses[mu-1]);
            // Displaced parents end up in the child slots.
            mergeSorted(population, fitnesses, 0, mu, mu, numberChildrenOK);
        } else {
            // The mu best children replace all the parents. If moveBestTo0 swapped a child into
            // slot 0, the first parent went to that child's slot, so the two are swapped back.
            for(int i = mu; i < population.length; i++) {
                if(population[i] == firstParent) {
                    swap(population, fitnesses, 0, i);
                }
            }
            partialSort(population, fitnesses, mu, mu);
            for(int i = 0; i < mu; i++) {
                swap(population, fitnesses, i, mu + i);
            }
        }

        // init new population with old
        for(int i = 0; i < mu; i++) {
            next[i].copy(population[i]);
            next[i].develop();
        }

        // create new individuals by mutation
        int created = 0;
        // Parents are used round robin, and the outer loop restarts at parent 0 when lambda
        // exceeds mu. For example, mu=3 and lambda=7 mutate parents 0,1,2,0,1,2,0.
        while(created < lambda) {
            for(int i = 0; i < mu && created < lambda; created++, i++) {
                next[mu+created].copy(population[i]);
                // Probability 1 is passed here; this class never reads mutationProbability.
                next[mu+created].mutate(1);
                next[mu+created].develop();
            }
        }

        // switch populations between current and next
        Evolvable[] swap = population;
        population = next;
        next = swap;
        firstParent = population[0];
    }

    // merge the already sorted list of moved portion of the population into 
    // the (possibly sorted portion) of the population to the collection of 
    // individuals in the population from start to start + mu.
    private void mergeSorted(Evolvable[] population, double[] fitnesses, 
      int start1, int length1, int start2, int length2) {

        // Both ranges must already be sorted in descending order. Each element of the second range
        // is inserted at the first position it strictly beats, and the rest shift down. The
        // element pushed off the end of the first range goes back into the slot just vacated. pos
        // never resets because the second range is descending. Merging stops at the first element
        // that beats nothing, since later ones cannot. Example: [9,7,5] merged with [8,6] gives
        // [9,8,7] and [5,6].
        boolean moving = true;
        int nMoved = 0;
        int pos = 0;
        while(nMoved < length2 && moving) {

            // Using >= keeps existing entries ahead of equal newcomers.
            while(pos < length1 && fitnesses[start1 + pos] >= fitnesses[start2 + nMoved]) {
                pos++;
            }
            moving = pos < length1;
            if(moving) {
                Evolvable newE = population[start2 + nMoved];
                double newF = fitnesses[start2 + nMoved];
                for(int i = pos; i < length1; i++) {
                    Evolvable e = population[start1 + i];
                    double f = fitnesses[start1 + i];
                    population[start1 + i] = newE;
                    fitnesses[start1 + i] = newF;
                    newE = e;
                    newF = f;
                }
                population[start2 + nMoved] = newE;
                fitnesses[start2 + nMoved] = newF;
                nMoved++;
            }
        }
    }

    // pull up a number of the best and put in start number in population
    private int partialSort(Evolvable[] population, double[] fitnesses, 
      int start, int number, double worst) {

        // This is a selection sort from start, where each round takes the maximum over the whole
        // tail up to the array end. It stops after number rounds, at the array end, or once that
        // maximum is below worst; a value equal to worst is still taken. Returns how many were
        // placed.
        boolean done = false;
        int numberSorted = 0;
        while(numberSorted < number && start + numberSorted < population.length && !done) {
            int besti = start + numberSorted;
            double best = fitnesses[besti];
            for(int i = besti + 1; i < population.length; i++) {
                if(fitnesses[i] > best) {
                    besti = i;
                    best = fitnesses[i];
                }
            }

            // don't swap if children are worse than worst
            done = best < worst;
            if(!done) {
                swap(population, fitnesses, start + numberSorted, besti);
                numberSorted++;
            }
        }
        return(numberSorted);
    }

    // pull up a number of the best and put in start number in population
    private void partialSort(Evolvable[] population, double[] fitnesses, 
      int start, int number) {

        // Same selection as above, but with no cutoff.
        for(int numberSorted = 0; numberSorted < number && 
          start + numberSorted < population.length; numberSorted++) {
            int besti = start + numberSorted;
            double best = fitnesses[besti];
            for(int i = besti + 1; i < population.length; i++) {
                if(fitnesses[i] > best) {
                    besti = i;
                    best = fitnesses[i];
                }
            }
            swap(population, fitnesses, start + numberSorted, besti);
        }
    }

    // swap elements i1 and i2 from population and fitnesses
    private void swap(Evolvable[] population, double[] fitnesses, int i1, int i2) {
        Evolvable swapE = population[i1];
        double swapF = fitnesses[i1];
        population[i1] = population[i2];
        fitnesses[i1] = fitnesses[i2];
        population[i2] = swapE;
        fitnesses[i2] = swapF;
    }

    public static final int PLUS = 0;
    public static final int COMMA = 1;
}
