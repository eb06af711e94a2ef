/*
 * Enters play, calls pauseAndContinue with 51 and 10, then reopens state 51 and picks its second
 * row, expecting state 1.
 */
import org.junit.Test;

public class PauseTest {
    @Test
    public void pauseStopsTheTimerAndContinuesOrLeaves() {
        Game.toPlay();
        Game.pauseAndContinue(51, 10);
        Game.key(Game.LEFT_SOFT);
        Game.waitFor(() -> Game.state() == 51, "the pause menu");
        Game.key(Game.DOWN);
        Game.key(Game.SELECT);
        Game.waitState(1);
    }
}
