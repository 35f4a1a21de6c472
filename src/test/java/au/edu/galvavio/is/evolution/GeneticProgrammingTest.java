/*
 * Tests genetic programming on integer expression trees built from +, *, a variable x, a random
 * constant and the constant one. The main test evolves a tree that must match x² + 1 exactly, with
 * x set through a shared VariableTerminal before each evaluation. Two smaller tests check that a
 * variable refuses a value of the wrong class and that a tree whose return type no function gives
 * is refused.
 */
package au.edu.galvavio.is.evolution;

import static org.junit.Assert.*;

import java.util.Random;

import org.junit.Test;

public class GeneticProgrammingTest {

    /**
     * One class serves both operators: the name "+" adds, and any other name multiplies.
     */
    static class Arithmetic extends PrimitiveFunction {
        Arithmetic(String name) {
            super(name, new Class[] { Integer.class, Integer.class }, Integer.class);
        }
        public Object evaluate(Object[] args) {
            int a = (Integer) args[0], b = (Integer) args[1];
            return getName().equals("+") ? a + b : a * b;
        }
    }

    /**
     * Shared by every tree built from this function set, so setting its value changes what all of
     * them compute.
     */
    private final VariableTerminal x = new VariableTerminal("x", 0);

    /**
     * Sets x first, so evaluations must not overlap with another value being set.
     */
    private int at(EvolvableExpressionTree tree, int value) throws EvolutionException {
        x.setValue(value);
        return (Integer) tree.evaluate();
    }

    @Test(timeout = 60000)
    public void evolvesAnExpressionForXSquaredPlusOne() throws Exception {
        Random random = new Random(11);
        PrimitiveFunction[] functions = { new Arithmetic("+"), new Arithmetic("*"), x,
                new IntegerTerminal(-2, 2, random), new Terminal("one", 1) };
        // Sums the absolute error over x = -3..3; for example, a tree for x*x is off by 1 at each
        // of 7 points, so error is 7 and fitness 1/8.
        Evaluator evaluator = population -> {
            for (Evolvable e : population) {
                double error = 0;
                try {
                    for (int v = -3; v <= 3; v++) {
                        error += Math.abs(at((EvolvableExpressionTree) e, v) - (v * v + 1));
                    }
                } catch (EvolutionException ex) {
                    throw new AssertionError(ex);
                }
                e.setFitness(1 / (1 + error));
            }
        };
        // Trees are limited to size 15, as the assertion on getSize() checks, and the run stops
        // only at fitness 1.0, i.e. zero error.
        GeneticProgrammingAlgorithm gp = new GeneticProgrammingAlgorithm(random, 15, functions,
                Integer.class, 200, 0.2, 0.7, evaluator, new FitnessTerminator(1.0),
                new TournamentSelector(random, 4));
        gp.run();

        EvolvableExpressionTree best = (EvolvableExpressionTree) gp.getBestEver();
        assertEquals(1.0, best.getFitness(), 0);
        assertTrue(best.getSize() <= 15);
        assertTrue(best.toString(), best.toString().startsWith("( ") && best.toString().contains("x"));
        // Also checks points outside the training range -3..3, so a tree that only matches those
        // seven points fails.
        for (int v = -5; v <= 5; v++) {
            assertEquals(v * v + 1, at(best, v));
        }
    }

    @Test
    public void variableTerminalRefusesAValueOfAnotherClass() throws Exception {
        try {
            // x was created with an Integer, so a Double value must be refused with the
            // class-mismatch exception.
            x.setValue(2.5);
            fail();
        } catch (EvolutionException e) {
            assertTrue(e instanceof VariableTerminalClassMismatchException);
        }
        x.setValue(4);
        assertEquals(4, x.evaluate(null));
    }

    @Test
    public void treeOfATypeNoFunctionReturnsIsRefused() {
        try {
            // The only function, x, returns Integer, so no tree can have a Double root.
            new EvolvableExpressionTree(new Random(), new PrimitiveFunction[] { x }, Double.class, 10);
            fail();
        } catch (EvolutionException e) {
            assertTrue(e instanceof FunctionSetInadequateException);
        }
    }
}
