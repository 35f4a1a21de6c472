package au.edu.galvavio.is.evolution;

import java.awt.Graphics;
import java.awt.Rectangle;

public abstract class Evolvable {
    private double fitness;

    // copy parent
    public abstract void copy(Evolvable parent) throws EvolutionException;

    // do not forget to update subtree liniarisation
    public abstract void mutate(double mutationProbability) throws EvolutionException;

    // do not forget to update subtree liniarisation
    public abstract void crossover(Evolvable mate) throws EvolutionException;

    // put the object into a fully usable state
    public abstract void develop() throws EvolutionException;

    /**
     * Draws toString() 5 pixels in from the left and vertically centred in the viewport.
     */
    public void draw(Graphics g, Rectangle viewport) {
        g.drawString(toString(), viewport.x + 5, viewport.y + viewport.height / 2);
    }

    /**
     * Returns 0.0 until setFitness is called.
     */
    public double getFitness() {
        return fitness;
    }

    public void setFitness(double fitness) {
        this.fitness = fitness;
    }
}
