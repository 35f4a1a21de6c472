/*
 * Tests Sugeno-style fuzzy inference: trapezoid sets on temperature and humidity feed rules whose
 * outputs are crisp spikes. Each test instance builds fresh variables and sets, fills a
 * SugenoRuleSet, sets the inputs, then calls forwardChain() and checks each output against a
 * hand-worked strength-weighted mean. Other tests cover construction errors, rule matrices, the
 * list of constant spikes and the trapezoid shape.
 */
package au.edu.galvavio.is.fuzzy;

import static org.junit.Assert.*;

import org.junit.Test;

public class FuzzyTest {
    /**
     * JUnit 4 makes a new instance for each test, so these variables start unset and carry no sets
     * from other tests.
     */
    FuzzyVariable temp = new FuzzyVariable("temperature", 0, 40);
    FuzzyVariable humid = new FuzzyVariable("humidity", 0, 100);
    FuzzyVariable fan = new FuzzyVariable("fan", 0, 100);
    FuzzyVariable light = new FuzzyVariable("light", 0, 1);
    /**
     * At temperature 12, cold is (20 − 12)/10 = 0.8 and hot is (12 − 10)/10 = 0.2.
     */
    FuzzySet cold = set(temp, "cold", 0, 0, 10, 20), hot = set(temp, "hot", 10, 20, 40, 40);
    /**
     * At humidity 40, dry is (60 − 40)/30 = 2/3 and wet is (40 − 30)/30 = 1/3.
     */
    FuzzySet dry = set(humid, "dry", 0, 0, 30, 60), wet = set(humid, "wet", 30, 60, 100, 100);

    /**
     * Turns the checked FuzzyException into an AssertionError so it can be used in field
     * initialisers.
     */
    static FuzzySet set(FuzzyVariable var, String name, double a, double b, double c, double d) {
        try {
            FuzzySet set = new FuzzySet(name, new TrapezoidMembershipFunction(a, b, c, d));
            var.addLinguisticValue(set);
            return set;
        } catch (FuzzyException e) {
            throw new AssertionError(e);
        }
    }

    FuzzyCondition is(FuzzyVariable var, FuzzySet set) throws FuzzyException {
        return new FuzzyCondition(var, set);
    }

    /**
     * Adds nine rules using each addRule form: eight drive fan with outputs 5, 10, 20, …, 70 in
     * order, and the ninth drives light.
     */
    SugenoRuleSet everyForm(SugenoRuleSet rules) throws FuzzyException {
        SugenoRule rule = new SugenoRule(fan, 5);
        rule.addCondition(humid, dry);
        rules.addRule(rule);
        rules.addRule(temp, cold, fan, 10);
        rules.addRule(is(temp, hot), fan, new FuzzySpike(fan, 20));
        rules.addRule(is(temp, hot), is(humid, wet), fan, new FuzzySpike(fan, 30));
        // Uses both dry and wet, so with the default min it fires at min(0.8, 1/3, 2/3) = 1/3.
        rules.addRule(is(temp, cold), is(humid, wet), is(humid, dry), fan, new FuzzySpike(fan, 40));
        rules.addRule(is(humid, wet), fan, 50);
        rules.addRule(is(temp, cold), is(humid, dry), fan, 60);
        rules.addRule(is(temp, hot), is(humid, dry), is(humid, wet), fan, 70);
        rules.addRule(is(temp, hot), light, 1);
        return rules;
    }

    @Test
    public void forwardChainSetsEachOutputToTheStrengthWeightedMean() throws Exception {
        SugenoRuleSet rules = everyForm(new SugenoRuleSet());
        temp.setValue(12); // cold 0.8, hot 0.2
        humid.setValue(40); // dry 2/3, wet 1/3
        rules.forwardChain();
        // Strengths in rule order under min, e.g. cold AND dry = min(0.8, 2/3) = 2/3; outputs are
        // 5 for the first rule and 10·i after that.
        double[] strengths = { 2 / 3., 0.8, 0.2, 0.2, 1 / 3., 1 / 3., 2 / 3., 0.2 };
        double sum = 0, weighted = 0;
        for (int i = 0; i < 8; i++) {
            sum += strengths[i];
            weighted += strengths[i] * (i == 0 ? 5 : 10 * i);
        }
        assertEquals(weighted / sum, fan.getValue(), 1e-9);
        // Light has a single firing rule, so its weighted mean is just that rule's output.
        assertEquals(1.0, light.getValue(), 0);
        // rules.rules is the head of the rule list; six getNext() steps reach the seventh rule
        // added.
        assertEquals("IF (temperature IS cold) AND (humidity IS dry) THEN (fan IS 60)",
                rules.rules.getNext().getNext().getNext().getNext().getNext().getNext().getRule().toString());
    }

    @Test
    public void productTNormMultipliesConditions() throws Exception {
        // With the product t-norm, cold AND dry is 0.8 × 2/3 and hot AND dry is 0.2 × 2/3 with
        // output 0, so the mean is 60 × 0.8 = 48.
        SugenoRuleSet rules = new SugenoRuleSet(ProdTNorm.getTNorm());
        rules.addRule(is(temp, cold), is(humid, dry), fan, 60);
        rules.addRule(is(temp, hot), is(humid, dry), fan, 0);
        temp.setValue(12);
        humid.setValue(40);
        rules.forwardChain();
        assertEquals(60 * 0.8, fan.getValue(), 1e-9);
        assertEquals("prod", ProdTNorm.getTNorm().toString());
        assertEquals(0.3, MinTNorm.getTNorm().And(0.7, 0.3), 0);
    }

    @Test
    public void outputWithNoFiringRuleIsLeftUnset() throws Exception {
        SugenoRuleSet rules = new SugenoRuleSet();
        rules.addRule(temp, hot, fan, 10);
        // At 5 degrees hot has membership 0, so no rule fires and fan must stay unset.
        temp.setValue(5);
        rules.forwardChain();
        try {
            fan.getValue();
            fail();
        } catch (FuzzyVariableNotSetException e) {
        }
    }

    @Test
    public void constructionAndInferenceErrors() throws Exception {
        SugenoRuleSet rules = new SugenoRuleSet();
        try {
            // An anonymous plain FuzzyRule is refused, because only Sugeno rules are accepted.
            rules.addRule(new FuzzyRule(fan, new FuzzySpike(fan, 1)) { });
            fail();
        } catch (FuzzyRuleSetConstructionException e) {
            assertTrue(e.getMessage().endsWith("is not a Sugeno style rule."));
        }
        // A consequent that is not a FuzzySpike must also be refused.
        FuzzyVariableEvaluator notSpike = new FuzzyVariableEvaluator() {
            public void draw(java.awt.Graphics2D g, java.util.Vector LHS,
                    java.awt.geom.Rectangle2D.Double v, java.awt.geom.Rectangle2D.Double w) { }
            public void drawScaled(java.awt.Graphics2D g, java.util.Vector LHS,
                    java.awt.geom.Rectangle2D.Double v, java.awt.geom.Rectangle2D.Double w, double s) { }
        };
        try {
            rules.addRule(is(temp, hot), fan, notSpike);
            fail();
        } catch (FuzzyRuleSetConstructionException e) {
        }
        try {
            // hot belongs to temperature, so asking for it on humidity fails, and the message
            // names humidity.
            is(humid, hot);
            fail();
        } catch (FuzzyVariableHasNoSuchLinguisticValueException e) {
            assertTrue(e.getMessage().contains("humidity"));
        }
        SugenoRule rule = new SugenoRule(fan, 1);
        // Once a rule is in a set, adding conditions to it must throw.
        rules.addRule(rule);
        try {
            rule.addCondition(temp, cold);
            fail();
        } catch (FuzzyRuleCannotBeChangedException e) {
        }
        rules.addRule(temp, cold, fan, 10);
        // This instance never sets temperature, so inference fails and names the unset input.
        try {
            rules.forwardChain();
            fail();
        } catch (FuzzyVariableNotSetException e) {
            assertTrue(e.getMessage().contains("temperature"));
        }
    }

    @Test
    public void ruleMatricesAddARulePerCell() throws Exception {
        SugenoRuleSet rules = new SugenoRuleSet();
        rules.addRuleMatrix(temp, new FuzzySet[] { cold, hot }, humid, new FuzzySet[] { dry, wet },
                fan, new double[][] { { 10, 20 }, { 30, 40 } });
        // A single 1×2×1 cell block: cold × (dry, wet) × hot gives strengths min(0.8, 2/3, 0.2) =
        // 0.2 and min(0.8, 1/3, 0.2) = 0.2 for light outputs 0.25 and 0.75.
        rules.add3DRuleMatrix(temp, new FuzzySet[] { cold }, humid, new FuzzySet[] { dry, wet }, temp,
                new FuzzySet[] { hot }, light, new double[][][] { { { 0.25 }, { 0.75 } } });
        temp.setValue(12);
        humid.setValue(40);
        rules.forwardChain();
        // Matrix rows are temperature and columns humidity: cold/dry 2/3, cold/wet 1/3, hot/dry
        // 0.2, hot/wet 0.2 under min.
        double expected = (2 / 3. * 10 + 1 / 3. * 20 + 0.2 * 30 + 0.2 * 40) / (2 / 3. + 1 / 3. + 0.4);
        assertEquals(expected, fan.getValue(), 1e-9);
        assertEquals((0.2 * 0.25 + 0.2 * 0.75) / 0.4, light.getValue(), 1e-9);
        // Asked with humidity first, so the first index is humidity: [0][1] is dry and hot, the
        // rule with output 30.
        FuzzyRule[][] matrix = rules.getRuleMatrix(humid, humid.getLinguisticValuesAsArray(), temp,
                temp.getLinguisticValuesAsArray(), fan);
        assertEquals("IF (temperature IS hot) AND (humidity IS dry) THEN (fan IS 30)", matrix[0][1].toString());
    }

    @Test
    public void ruleMatricesOfTheWrongSizeSayWhatIsWrong() throws Exception {
        SugenoRuleSet rules = new SugenoRuleSet();
        FuzzySet[] sets = { cold, hot };
        try {
            rules.addRuleMatrix(temp, sets, temp, sets, fan, new double[][] { { 1, 2 }, { 3 } });
            fail();
        } catch (FuzzyRuleMatrixSizeMismatchException e) {
            // The message counts rows from 1, so the short second row is reported as row 2.
            assertTrue(e.getMessage().contains("too few columns in row 2 (only 1)."));
        }
        try {
            rules.addRuleMatrix(temp, sets, temp, sets, fan, new double[][] { {}, {}, {} });
            fail();
        } catch (FuzzyRuleMatrixSizeMismatchException e) {
            assertTrue(e.getMessage().contains("too many rows (it has 3)."));
        }
        try {
            rules.add3DRuleMatrix(temp, sets, temp, sets, temp, sets, fan, new double[1][2][2]);
            fail();
        } catch (FuzzyRuleMatrixSizeMismatchException e) {
            assertTrue(e.getMessage().contains("too few layers (only 1)."));
        }
        // No rule from any failed matrix was kept, so each matrix is size-checked before any of
        // its rules are added.
        assertNull(rules.rules);
    }

    @Test
    public void constantSpikesInFirstUseOrder() throws Exception {
        SugenoRuleSet rules = new SugenoRuleSet();
        // An empty rule set reports null, not an empty array.
        assertNull(rules.getConstantSpikes());
        FuzzySpike spike = new FuzzySpike(fan, 20);
        rules.addRule(is(temp, cold), fan, spike);
        rules.addRule(is(temp, hot), fan, spike);
        // Passing a number makes a new spike; the spike used twice above counts once, and spikes
        // are listed in order of first use.
        rules.addRule(temp, hot, fan, 7.5);
        FuzzySpike[] spikes = rules.getConstantSpikes();
        assertEquals(2, spikes.length);
        assertSame(spike, spikes[0]);
        assertEquals("7.5", spikes[1].toString());
        assertEquals(7.5, spikes[1].evaluate(null), 0);
    }

    @Test
    public void trapezoidShape() throws Exception {
        // For 0 2 4 8: at 1 it is halfway up (0.5), at 3 on the top (1), at 6 it is (8 − 6)/4 =
        // 0.5 on the way down, and at 9 it is outside (0).
        TrapezoidMembershipFunction f = new TrapezoidMembershipFunction(0, 2, 4, 8);
        assertEquals(0.5, f.membership(1), 0);
        assertEquals(1.0, f.membership(3), 0);
        assertEquals(0.5, f.membership(6), 0);
        assertEquals(0.0, f.membership(9), 0);
        assertEquals("0 2 4 8", f.toFRS(temp));
        f.setDefiningXValues(new double[] { 1, 1, 5, 5.5 });
        double[] points = new double[4];
        f.getDefiningXValues(points);
        assertArrayEquals(new double[] { 1, 1, 5, 5.5 }, points, 0);
        assertEquals(1.0, f.membership(1), 0);
        // One set is out of order and the other has only three points; both must throw.
        for (double[] bad : new double[][] { { 1, 0, 5, 6 }, { 1, 2, 3 } }) {
            try {
                f.setDefiningXValues(bad);
                fail();
            } catch (TrapezoidMembershipFunctionConstructionException e) {
            }
        }
        // After the refused updates, the last accepted points must still be in place.
        f.getDefiningXValues(points);
        assertArrayEquals(new double[] { 1, 1, 5, 5.5 }, points, 0);
        try {
            new TrapezoidMembershipFunction(0, 3, 2, 4);
            fail();
        } catch (TrapezoidMembershipFunctionConstructionException e) {
        }
    }
}
