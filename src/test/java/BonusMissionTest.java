/*
 * Sets the mission counter so that the next mission is the bonus round. The test then follows the
 * splash (state 80), the text (81) and the round itself (82). It checks the pause menu, and then
 * that winning moves on to the shop with the mission counter at 7.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class BonusMissionTest {
    @Test
    public void everySixthMissionIsTheBonusRound() {
        Game.toShop();
        Game.set("mission", Integer.valueOf(6));
        Game.nextMission();
        Game.waitFor(() -> Game.state() == 80, "the splash");
        Game.waitState(81);
        Game.waitFor(() -> Game.getInt("counter") == 9, "the bonus text");
        Game.key(Game.SELECT);
        Game.waitFor(() -> Game.state() == 82, "the bonus round");
        // The bonus round has a level target of 0, so the score of 0 set below still wins it.
        assertEquals(0, Game.getInt(Game.scene(), "levelTarget"));
        int timer = Game.getInt("timer");
        // The round timer starts at no more than 30000, and it must already have run down below
        // 25000.
        assertTrue(String.valueOf(timer), timer > 25000 && timer <= 30000);

        Game.pauseAndContinue(52, 82);

        Game.setScore(0);
        // With the timer almost out, the round ends and the game reaches state 12.
        Game.set("timer", Integer.valueOf(100));
        Game.waitState(12);
        assertEquals(7, Game.getInt("mission"));
    }
}
