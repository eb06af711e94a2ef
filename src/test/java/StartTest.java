/*
 * Starts the MIDlet and checks that the canvas is a FishCanvas. It waits for state -4 with image 6
 * loaded, then state 0 with image 3 and the fish sheet loaded.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;

import org.junit.Test;

public class StartTest {
    @Test
    public void showsTheLogoThenTheTitle() {
        Game.start();
        assertEquals("FishCanvas", Game.canvas.getClass().getName());
        Game.waitFor(() -> Game.state() == -4 && ((Object[]) Game.get("images"))[6] != null, "the logo");
        Game.waitState(0);
        assertNotNull(((Object[]) Game.get("images"))[3]);
        assertNotNull(Game.get("fishSheet"));
        // The title's drawing runs to its end: the prompt's blink counter moves every frame.
        int blink = Game.getInt("tempIndex");
        // Two frames, so a change in tempIndex shows the title drawing reached its end.
        Game.frames(2);
        assertNotEquals(blink, Game.getInt("tempIndex"));
    }
}
