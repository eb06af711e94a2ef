/*
 * Opens the menu's fourth row and pages through an About text with SELECT, going one press past
 * the last page. It leaves with the right soft key, then opens the fifth row and checks that its
 * Points text scrolls one step per frame.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class TextPagesTest {
    @Test
    public void pagedAndScrollingTexts() {
        Game.toMenu();
        for (int i = 0; i < 3; i++) {
            Game.key(Game.DOWN);
        }
        Game.key(Game.SELECT);
        Game.waitState(22);
        assertTrue(Game.text(), Game.text().startsWith("About"));
        int pages = ((Integer) Game.call(Game.get("textLayout"), "getLineCount", new Class[0], new Object[0])).intValue();
        assertTrue(pages > 1);
        // The last press is one past the final page, so lineNum must stay at pages rather than
        // overrun.
        for (int page = 2; page <= pages + 1; page++) {
            Game.key(Game.SELECT);
            assertEquals(Math.min(page, pages), Game.getInt("lineNum"));
        }
        Game.key(Game.RIGHT_SOFT);
        Game.waitState(1);

        Game.key(Game.DOWN);
        Game.key(Game.SELECT);
        Game.waitState(23);
        assertTrue(Game.text(), Game.text().startsWith("Points"));
        // The baseline is read after one frame; three more frames must add exactly 3 to scrollPos.
        Game.frames(1);
        int scroll = Game.getInt(Game.get("textLayout"), "scrollPos");
        Game.frames(3);
        assertEquals(scroll + 3, Game.getInt(Game.get("textLayout"), "scrollPos"));
        Game.key(Game.RIGHT_SOFT);
        Game.waitState(1);
    }
}
