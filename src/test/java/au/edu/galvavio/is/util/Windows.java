/*
 * Walks the component trees of open frames to find frames, buttons and titled panels. Clicks and
 * paints run through invokeAndWait on the event thread and return only after that work is done.
 * count and await let assertions check drawn colours and changes made by other threads.
 */
package au.edu.galvavio.is.util;

import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;
import javax.swing.border.TitledBorder;

/** Finds and works the real windows that the library opens, for the tests. */
public class Windows {
    /** The newest visible frame with the given title. */
    public static JFrame frame(String title) {
        // getFrames also lists hidden and disposed frames, so the visibility check skips windows
        // left over from earlier tests.
        Frame[] frames = Frame.getFrames();
        for (int i = frames.length - 1; i >= 0; i--) {
            if (frames[i].isVisible() && title.equals(frames[i].getTitle())) {
                return (JFrame) frames[i];
            }
        }
        throw new AssertionError("no window " + title);
    }

    /**
     * A depth-first walk that lists each component before its descendants, so get(0) is the first
     * match in that order. Every Swing component is a Container, so nested panels are searched
     * too.
     */
    public static <T extends Component> List<T> all(Container root, Class<T> type) {
        List<T> found = new ArrayList<T>();
        for (Component c : root.getComponents()) {
            if (type.isInstance(c)) {
                found.add(type.cast(c));
            }
            if (c instanceof Container) {
                found.addAll(all((Container) c, type));
            }
        }
        return found;
    }

    /**
     * Returns the first button in that walk whose text matches exactly.
     */
    public static AbstractButton button(Container root, String text) {
        for (AbstractButton b : all(root, AbstractButton.class)) {
            if (text.equals(b.getText())) {
                return b;
            }
        }
        throw new AssertionError("no button " + text);
    }

    /** The component bordered with the given title, or the one inside a plain bordered panel. */
    public static JComponent titled(Container root, String title) {
        for (JComponent c : all(root, JComponent.class)) {
            if (c.getBorder() instanceof TitledBorder
                    && title.equals(((TitledBorder) c.getBorder()).getTitle())) {
                // Only an exact JPanel is unwrapped to its first child. A subclass of JPanel, or
                // any other component with the title, is returned itself.
                return c.getClass() == JPanel.class ? (JComponent) c.getComponent(0) : c;
            }
        }
        throw new AssertionError("no panel " + title);
    }

    public static void click(AbstractButton button) throws Exception {
        // invokeAndWait returns only after the click's listeners have run, so the next assertion
        // sees their effect.
        SwingUtilities.invokeAndWait(button::doClick);
    }

    public static BufferedImage paint(JComponent c) throws Exception {
        // A component that has not been laid out may have zero width or height, which
        // BufferedImage rejects, so each size is at least 1.
        BufferedImage image = new BufferedImage(Math.max(1, c.getWidth()), Math.max(1, c.getHeight()),
                BufferedImage.TYPE_INT_RGB);
        SwingUtilities.invokeAndWait(() -> c.paint(image.getGraphics()));
        return image;
    }

    /** The number of pixels near the given colour. */
    public static int count(BufferedImage image, int rgb) {
        int n = 0;
        for (int x = 0; x < image.getWidth(); x++) {
            for (int y = 0; y < image.getHeight(); y++) {
                // d sums the absolute differences of the blue, green and red bytes and ignores
                // alpha. For example, 0x000000 against 0x202020 gives 3 * 32 = 96, which is under
                // 150 and so counts.
                int p = image.getRGB(x, y), d = 0;
                for (int shift = 0; shift < 24; shift += 8) {
                    d += Math.abs((p >> shift & 0xff) - (rgb >> shift & 0xff));
                }
                if (d < 150) {
                    n++;
                }
            }
        }
        return n;
    }

    /** Waits up to ten seconds for the condition. */
    public static void await(java.util.function.BooleanSupplier condition) throws Exception {
        // Up to 1000 checks, 10 ms apart.
        for (int i = 0; i < 1000 && !condition.getAsBoolean(); i++) {
            Thread.sleep(10);
        }
        // The condition is checked once more after the loop, so one that becomes true during the
        // last sleep still passes.
        if (!condition.getAsBoolean()) {
            throw new AssertionError("timed out");
        }
    }
}
