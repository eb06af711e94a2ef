/*
 * Opens the menu and selects its second row twice, checking that musicOn and the music player go
 * off, then back on with the player STARTED.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import javax.microedition.media.Player;

import org.junit.Test;

public class SoundTest {
    @Test
    public void rowOneSwitchesTheMusicOffAndOn() {
        Game.toMenu();
        Game.key(Game.DOWN);
        Game.key(Game.SELECT);
        assertFalse(((Boolean) Game.get("musicOn")).booleanValue());
        // Any state but STARTED passes, so a stopped or closed player is accepted.
        assertTrue(music().getState() != Player.STARTED);
        Game.key(Game.SELECT);
        assertTrue(((Boolean) Game.get("musicOn")).booleanValue());
        assertEquals(Player.STARTED, music().getState());
    }

    private static Player music() {
        return (Player) Game.get("music");
    }
}
