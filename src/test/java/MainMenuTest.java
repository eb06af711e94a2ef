/*
 * Checks that any key leaves the title for the main menu, and that the menu selection wraps at
 * both ends.
 */
import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class MainMenuTest {
    @Test
    public void anyKeyOpensItAndTheSelectionWraps() {
        Game.start();
        Game.waitState(0);
        // RIGHT works as well as SELECT to leave the title.
        Game.key(Game.RIGHT);
        Game.waitState(1);
        assertEquals(0, Game.getInt("menuSelected"));
        Game.key(Game.UP);
        // UP from row 0 wraps to row 5, so the menu has six rows.
        assertEquals(5, Game.getInt("menuSelected"));
        Game.key(Game.DOWN);
        assertEquals(0, Game.getInt("menuSelected"));
        Game.key(Game.DOWN);
        assertEquals(1, Game.getInt("menuSelected"));
    }
}
