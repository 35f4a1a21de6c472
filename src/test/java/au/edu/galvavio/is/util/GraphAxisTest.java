/*
 * Checks how GraphAxis picks ticks, labels and width from added values: nothing is shown until two
 * distinct values arrive, then the ticks cover the range with a round step, growing when values
 * fall outside it.
 */
package au.edu.galvavio.is.util;

import static org.junit.Assert.*;

import org.junit.Test;

public class GraphAxisTest {

    @Test
    public void ticksAndLabelsCoverTheValuesAdded() {
        GraphAxis axis = new GraphAxis();
        axis.addValue(3);
        axis.addValue(3);
        // Two equal values give no range, so the axis is not yet initialised.
        assertFalse(axis.isInitialised());
        axis.addValue(47);
        assertTrue(axis.isInitialised());
        // Values 3 to 47 give ticks 0 to 50 in steps of 10, and the width is the 50 they span.
        assertArrayEquals(new double[] { 0, 10, 20, 30, 40, 50 }, axis.getTicks(), 1e-9);
        assertArrayEquals(new String[] { "0", "10", "20", "30", "40", "50" }, axis.getLabels());
        assertEquals(50, axis.getWidth(), 1e-9);
        axis.addValue(20);
        // A value already inside the range leaves the ticks alone.
        assertEquals(6, axis.getTicks().length);
        axis.addValue(-120);
        assertTrue(axis.getTicks()[0] <= -120);
        assertTrue(axis.getTicks()[axis.getTicks().length - 1] >= 47);
    }

    @Test
    public void narrowRangesGetFinerTicksWithDecimals() {
        GraphAxis axis = new GraphAxis();
        axis.addValue(0.41);
        axis.addValue(0.44);
        // The narrow range 0.41 to 0.44 gets a step of 0.02, and labels drop trailing zeros, so
        // 0.40 prints as "0.4".
        assertArrayEquals(new double[] { 0.40, 0.42, 0.44, 0.46 }, axis.getTicks(), 1e-9);
        assertArrayEquals(new String[] { "0.4", "0.42", "0.44", "0.46" }, axis.getLabels());
    }
}
