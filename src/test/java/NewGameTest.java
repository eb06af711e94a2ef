/*
 * Starts a new game from the menu and follows the splash (state 8) and the mission intro (state 9)
 * into play (state 10). It checks the first mission's number and target, the starting timer and
 * the six fish of a full tank.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class NewGameTest {
    @Test
    public void splashIntroThenPlay() {
        Game.toMenu();
        Game.key(Game.SELECT);
        Game.waitFor(() -> Game.state() == 8, "the splash");
        Game.waitState(9);
        Game.waitFor(() -> Game.getInt("counter") == 9, "the mission text");
        assertEquals(1, Game.getInt("mission"));
        // Mission 1 has a level target of 500.
        assertEquals(500, Game.getInt(Game.scene(), "levelTarget"));
        Game.key(Game.SELECT);
        Game.waitFor(() -> Game.state() == 10, "play");
        int timer = Game.getInt("timer");
        // Play starts with the timer at no more than 60000, and it must already have run down
        // below 55000.
        assertTrue(String.valueOf(timer), timer > 55000 && timer <= 60000);
        Game.waitFor(() -> Game.vector(Game.scene(), "fishes").size() == 6, "six fish");
    }
}
