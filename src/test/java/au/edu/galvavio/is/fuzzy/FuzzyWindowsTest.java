/*
 * Tests the Swing viewers for a single fuzzy rule and for a two-input rule matrix, using the
 * shared window helpers to find frames and components, paint them to images, count red pixels and
 * click buttons. Each test builds rules from the FuzzyTest sets, opens a viewer, sets inputs and
 * forward-chains. It then checks that the window shows the firing in its colours and labels, and
 * closes the viewer at the end.
 */
package au.edu.galvavio.is.fuzzy;

import static au.edu.galvavio.is.util.Windows.*;
import static org.junit.Assert.*;

import java.awt.Color;
import java.awt.image.BufferedImage;

import javax.swing.AbstractButton;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JLabel;

import org.junit.Test;

public class FuzzyWindowsTest {
    /**
     * Borrows the variables and sets from a fresh FuzzyTest, made again for each test instance, so
     * the inputs start unset.
     */
    FuzzyTest f = new FuzzyTest();

    /**
     * Reads the text of the first label inside the component titled "Selected rule".
     */
    private static String label(JFrame frame) {
        return all(titled(frame, "Selected rule"), JLabel.class).get(0).getText();
    }

    @Test
    public void ruleWindowShowsConditionsMembershipsStrengthAndOutput() throws Exception {
        SugenoRuleSet rules = new SugenoRuleSet();
        rules.addRule(f.is(f.temp, f.cold), f.is(f.humid, f.dry), f.fan, 60);
        FuzzyRule rule = rules.rules.getRule();
        rule.display();
        JFrame frame = frame("Fuzzy rule viewer");
        assertEquals(rule.toString(), all(frame.getContentPane(), JLabel.class).get(0).getText());
        JComponent drawing = (JComponent) all(frame.getContentPane(), FuzzyRulePanel.class).get(0).getComponent(0);
        // Red pixels are counted before any input is set, so the later check measures only what
        // forward chaining added.
        int before = count(paint(drawing), 0xff0000);
        f.temp.setValue(12);
        f.humid.setValue(40);
        rules.forwardChain();
        assertTrue(count(paint(drawing), 0xff0000) > before + 100);
        rule.undisplay();
        assertFalse(frame.isVisible());
    }

    @Test
    public void matrixWindowMarksFiringRulesAndSelectsOnClick() throws Exception {
        SugenoRuleSet rules = new SugenoRuleSet();
        rules.addRuleMatrix(f.temp, new FuzzySet[] { f.cold, f.hot }, f.humid,
                new FuzzySet[] { f.dry, f.wet }, f.fan, new double[][] { { 10, 20 }, { 30, 40 } });
        FuzzyRuleMatrixPanel panel = new FuzzyRuleMatrixPanel(rules, f.temp, f.humid, f.fan);
        panel.display();
        JFrame frame = frame("Fuzzy rule matrix viewer");
        BufferedImage empty = paint(titled(frame, "Aggregation and dufuzzification"));
        // At 15 degrees cold and hot are 0.5 each, and at 10% humidity dry is 1 and wet 0, so only
        // the dry rules (10 and 30) fire.
        f.temp.setValue(15);
        f.humid.setValue(10);
        rules.forwardChain();
        assertEquals(Color.red, button(frame, "10").getBackground());
        assertEquals(Color.red, button(frame, "30").getBackground());
        assertEquals(Color.gray, button(frame, "40").getBackground());
        BufferedImage aggregate = paint(titled(frame, "Aggregation and dufuzzification"));
        assertTrue(count(aggregate, 0xff0000) > count(empty, 0xff0000) + 100);

        // Before any click, the label shows the first rule in the matrix.
        assertEquals("IF (temperature IS cold) AND (humidity IS dry) THEN (fan IS 10)", label(frame));
        AbstractButton hotWet = button(frame, "40");
        // Clicking a cell must select it, deselect the old one and update the rule label.
        click(hotWet);
        assertTrue(hotWet.isSelected());
        assertFalse(button(frame, "10").isSelected());
        assertEquals("IF (temperature IS hot) AND (humidity IS wet) THEN (fan IS 40)", label(frame));
        panel.undisplay();
    }
}
