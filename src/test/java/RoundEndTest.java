/*
 * Plays two rounds from a timer of 100. With a score of 500 the game reaches state 12, mission 2
 * and state 13. In the next mission a score of 999 leads to state 11 and, on SELECT, back to state
 * 0.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;

import javax.microedition.media.Player;

import org.junit.Test;

public class RoundEndTest {
    @Test
    public void theTargetDecidesVictoryOrGameOver() {
        Game.toPlay();
        Game.setScore(500);
        Game.set("timer", Integer.valueOf(100));
        Game.waitState(12);
        assertEquals(2, Game.getInt("mission"));
        Game.key(Game.SELECT);
        Game.waitState(13);

        Game.nextMission();
        Game.playMission();
        Game.setScore(999);
        Game.set("timer", Integer.valueOf(100));
        Game.waitState(11);
        // Held before leaving so the old player can be checked after the title replaces it.
        Player music = (Player) Game.get("music");
        Game.key(Game.SELECT);
        Game.waitState(0);
        // The title makes a new player and closes the old one.
        assertEquals(Player.CLOSED, music.getState());
        assertNotSame(music, Game.get("music"));
    }
}
