import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class PauseTest {
    @Test
    public void pauseStopsTheTimerAndContinuesOrLeaves() {
        Game.toPlay();
        Object scene = Game.scene();
        Game.key(Game.LEFT_SOFT);
        Game.waitFor(() -> Game.state() == 51, "the pause menu");
        int timer = Game.getInt("timer");
        Game.frames(5);
        assertEquals(timer, Game.getInt("timer"));
        Game.key(Game.SELECT);
        Game.waitFor(() -> Game.state() == 10, "play");
        assertSame(scene, Game.scene());
        Game.frames(3);
        assertTrue(Game.getInt("timer") < timer);
        Game.key(Game.LEFT_SOFT);
        Game.waitFor(() -> Game.state() == 51, "the pause menu");
        Game.key(Game.DOWN);
        Game.key(Game.SELECT);
        Game.waitState(1);
    }
}
