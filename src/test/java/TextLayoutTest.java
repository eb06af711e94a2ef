/*
 * Exercises TextLayout through reflection. load reads one labelled entry from a text resource.
 * wrap splits the text into row segments, whose offsets go in segStart and segEnd, and groups the
 * rows into pages, whose first rows go in lineFirst as 1-based row numbers. getLineCount gives the
 * page count. The wrapped helper sets text and textLength by hand before wrap, and rows joins the
 * segments with leading bars so the row breaks show in one string.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.lang.reflect.InvocationTargetException;

import javax.microedition.lcdui.Font;

import org.junit.BeforeClass;
import org.junit.Test;

/** Runs against TextLayout as the MIDlet loaded it: only there do its resource loads work. */
public class TextLayoutTest {
    /**
     * wrap's parameter list: a font, a mode, a row width and a page height, in that order.
     */
    private static final Class[] WRAP = {Font.class, int.class, int.class, int.class};

    @BeforeClass
    public static void startGame() {
        Game.toMenu();
    }

    private static Object layout() throws Exception {
        // Line offset 12: rows 15 apart.
        return Game.gameClass("TextLayout").getConstructor(int.class, int.class)
                .newInstance(Integer.valueOf(12), Integer.valueOf(1));
    }

    private static Object wrapped(String text, int height) throws Exception {
        Object layout = layout();
        // wrap reads text and textLength, so both must be set first; without text it throws, as
        // wrapWithoutTextThrows shows.
        Game.set(layout, "text", text.toCharArray());
        Game.set(layout, "textLength", Integer.valueOf(text.length()));
        Game.call(layout, "wrap", WRAP, new Object[] {Font.getDefaultFont(), Integer.valueOf(1), Integer.valueOf(156), Integer.valueOf(height)});
        return layout;
    }

    @Test
    public void loadTakesOnlyItsOwnLabel() throws Exception {
        Object layout = layout();
        Class[] load = {String.class, int.class, String.class};
        // Label 1 must not also match label 100: the text starts at the Lucky Box entry and stops
        // before the Catch round entry.
        Game.call(layout, "load", load, new Object[] {"/word.txt", Integer.valueOf(5), "1"});
        String text = new String((char[]) Game.get(layout, "text"));
        assertTrue(text, text.startsWith("Lucky Box"));
        assertFalse(text, text.contains("Catch round"));
        Game.call(layout, "load", load, new Object[] {"/word.txt", Integer.valueOf(5), "100"});
        assertTrue(new String((char[]) Game.get(layout, "text")).startsWith("Catch round!"));
    }

    @Test
    public void escapesBreakRowsAndPages() throws Exception {
        // The text keeps the two-character escapes, so offsets index the escaped string: ab is 0
        // to 2, cd is 4 to 6 and ef is 8 to 10.
        Object layout = wrapped("ab\\ncd\\pef", 200);
        String text = "ab\\ncd\\pef";
        int[] starts = (int[]) Game.get(layout, "segStart");
        int[] ends = (int[]) Game.get(layout, "segEnd");
        assertEquals(3, starts.length);
        assertEquals("ab", text.substring(starts[0], ends[0]));
        assertEquals("cd", text.substring(starts[1], ends[1]));
        assertEquals("ef", text.substring(starts[2], ends[2]));
        // The backslash-n escape ends a row and the backslash-p escape ends a page, so rows 1 and
        // 3 begin the two pages.
        assertArrayEquals(new int[] {1, 3}, (int[]) Game.get(layout, "lineFirst"));
    }

    /** The rows of a text wrapped at spaces (mode 1) into a width of 156. */
    private static String rows(String text) throws Exception {
        Object layout = wrapped(text, 200);
        int[] starts = (int[]) Game.get(layout, "segStart");
        int[] ends = (int[]) Game.get(layout, "segEnd");
        String rows = "";
        for (int i = 0; i < starts.length; i++) {
            rows += "|" + text.substring(starts[i], ends[i]);
        }
        return rows;
    }

    private static String word(int pixels) {
        String word = "";
        // Adds m characters while the run stays within pixels in the default font; the result is
        // empty if even one m is wider.
        while (Font.getDefaultFont().stringWidth(word + "m") <= pixels) {
            word += "m";
        }
        return word;
    }

    @Test
    public void wordRowsStartAfterABreakAndKeepAnOverWideWord() throws Exception {
        // The word before a break does not count against the next row.
        String a = word(120), b = word(50), c = word(50);
        // After the 120-pixel word and the break, b and c (about 100 pixels plus a space) still
        // share one row of 156.
        assertEquals("|" + a + "|" + b + " " + c, rows(a + "\\n" + b + " " + c));
        // A word wider than a row gets a row of its own, after the word before it.
        String wide = word(200);
        // word(200) is within one m of 200 pixels, wider than the 156 row, so it sits alone
        // between ab and cd.
        assertEquals("|ab|" + wide + "|cd", rows("ab " + wide + " cd"));
    }

    @Test
    public void pagesHoldTheRowsThatFit() throws Exception {
        // Rows at 12, 27, 42 and 57 fit a height of 60; the fifth row starts page 2.
        Object layout = wrapped("a\\nb\\nc\\nd\\ne", 60);
        assertArrayEquals(new int[] {1, 5}, (int[]) Game.get(layout, "lineFirst"));
        // getLineCount counts pages, not rows: five rows give 2.
        assertEquals(2, Game.call(layout, "getLineCount", new Class[0], new Object[0]));
    }

    @Test
    public void wrapWithoutTextThrows() throws Exception {
        Object layout = layout();
        try {
            // Invoked directly so the test sees the InvocationTargetException that reflection
            // wraps around wrap's NullPointerException.
            layout.getClass().getMethod("wrap", WRAP).invoke(layout, Font.getDefaultFont(), Integer.valueOf(1), Integer.valueOf(156), Integer.valueOf(200));
            fail();
        } catch (InvocationTargetException e) {
            assertTrue(e.getCause() instanceof NullPointerException);
        }
    }
}
