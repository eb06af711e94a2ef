/*
 * Opens help from the main menu, shows each of its three texts in turn and goes back with the
 * right soft key. It then returns to the main menu from help's first row.
 */
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class HelpTest {
    @Test
    public void showsEachHelpTextAndGoesBack() {
        Game.toMenu();
        // The third menu row opens the help list, state 21.
        Game.key(Game.DOWN);
        Game.key(Game.DOWN);
        Game.key(Game.SELECT);
        Game.waitState(21);
        String[] titles = {"Introduction", "Operation", "Guidence"};
        for (int row = 0; row < 3; row++) {
            // After going back, the selection is on the first row again, so row N needs N presses
            // of DOWN.
            for (int i = 0; i < row; i++) {
                Game.key(Game.DOWN);
            }
            Game.key(Game.SELECT);
            // The help rows open states 24, 25 and 26.
            Game.waitState(24 + row);
            assertTrue(Game.text(), Game.text().startsWith(titles[row]));
            Game.key(Game.RIGHT_SOFT);
            Game.waitState(21);
        }
        // UP from the first row reaches the row that leads back to the main menu (state 1).
        Game.key(Game.UP);
        Game.key(Game.SELECT);
        Game.waitState(1);
    }
}
