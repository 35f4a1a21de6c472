/*
 * Adapts an ExpressionTree to Evolvable, keeping an array of its subtrees that linearise rebuilds
 * after every construction, copy, mutation and crossover and that is handed to the tree's mutate
 * and crossover. develop does nothing, as the tree is usable once built, and mutate ignores its
 * probability, making one tree mutation per call.
 */
package au.edu.galvavio.is.evolution;

import java.awt.Graphics;
import java.awt.Rectangle;
import java.util.Random;

public class EvolvableExpressionTree extends Evolvable {
    private Random random;
    private PrimitiveFunction[] functions;
    private ExpressionTree tree;             // tree
    private ExpressionTree[] subtrees;

    private EvolvableExpressionTree(Random random, PrimitiveFunction[] functions, 
       Class returnType, int maxSize) throws FunctionSetInadequateException {

        this.random = random;
        this.functions = functions;
        tree = new ExpressionTree(random, null, functions, returnType, maxSize);
        linearise();
    }

    public EvolvableExpressionTree(Random random, PrimitiveFunction[] functions, 
      Class returnType, Integer maxSize) throws FunctionSetInadequateException {

        // The Integer form lets a reflective lookup built from argument runtime classes, as in
        // EvolutionaryAlgorithm, find this constructor.
        this(random, functions, returnType, maxSize.intValue());
    }

    // called when ready to use tree.
    private void linearise() {
        int size = tree.getSize();
        subtrees = new ExpressionTree[size];
        tree.doLinearise(subtrees, 0);
    }

    public int getSize() {
        return tree.getSize();
    }

    public Object evaluate() {
        return tree.evaluate();
    }

    public void develop() {
    }

    public void copy(Evolvable parent) {
        EvolvableExpressionTree treeParent = (EvolvableExpressionTree)parent;
        random = treeParent.random;
        functions = treeParent.functions;
        tree.copy(treeParent.tree);
        linearise();
    }

    public void mutate(double probability) throws FunctionSetInadequateException{
        tree.mutate(random, functions, subtrees);
        linearise();
    }

    public void crossover(Evolvable mate) {
        EvolvableExpressionTree treeParent = (EvolvableExpressionTree)mate;
        tree.crossover(random, treeParent.tree, subtrees, treeParent.subtrees);
        linearise();
        // The mate's tree also changes, so its subtree array is rebuilt too.
        treeParent.linearise();
    }

    public String toString() {
        return tree.toString();
    }

    public void draw(Graphics g, Rectangle viewport) {
        tree.draw(g, viewport);
    }
}
