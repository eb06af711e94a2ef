/*
 * Builds FishTank objects through the MIDlet's class loader, beside the running canvas, and reads
 * their private fields. It checks the target and goal for each level, and how the spawn sequence
 * splits the goal into fish bands. It also checks that a bonus percentage raises the reel speed,
 * rounded up.
 */
import static org.junit.Assert.assertEquals;

import java.util.Vector;

import org.junit.BeforeClass;
import org.junit.Test;

/** Runs against FishTank as the MIDlet loaded it, beside the live canvas. */
public class FishTankTest {
    @BeforeClass
    public static void startGame() {
        Game.toMenu();
    }

    /**
     * The class must come from the MIDlet's loader so that its constructor takes the live canvas's
     * class. The tank is reset before its fields are read.
     */
    private static Object tank(int level) throws Exception {
        Object tank = Game.gameClass("FishTank").getConstructor(Game.canvas.getClass(), int.class)
                .newInstance(Game.canvas, Integer.valueOf(level));
        Game.call(tank, "reset", new Class[0], new Object[0]);
        return tank;
    }

    @Test
    public void targetAndGoalFollowTheLevel() throws Exception {
        // The expected targets below are taken with the score fixed at 4000.
        Game.setScore(4000);
        int[] levels = {1, 2, 3, 4, 5, 6, 10};
        // The target stays at 6200 from level 5 to level 6.
        int[] targets = {500, 1000, 2059, 3050, 6200, 6200, 7400};
        int[] goals = {700, 1000, 1300, 1600, 1800, 2300, 3500};
        for (int i = 0; i < levels.length; i++) {
            Object tank = tank(levels[i]);
            assertEquals("level " + levels[i], targets[i], Game.getInt(tank, "levelTarget"));
            assertEquals("level " + levels[i], goals[i], Game.getInt(tank, "goal"));
        }
    }

    @Test
    public void spawnSequenceSplitsTheGoalIntoBands() throws Exception {
        // Goal 3500: 14 common (0..2), 4 uncommon (4..6), 1 rare (8, 9), no special; slot 0 unused.
        int[] sequence = (int[]) Game.get(tank(10), "spawnSequence");
        // Goal 3500 gives 19 spawns plus the unused slot 0.
        assertEquals(20, sequence.length);
        int[] bands = new int[4];
        for (int i = 1; i < sequence.length; i++) {
            int type = sequence[i];
            // The types fall into bands: 0..2 common, 3 special, 4..6 uncommon, and higher types
            // rare.
            bands[type <= 2 ? 0 : type == 3 ? 3 : type <= 6 ? 1 : 2]++;
        }
        assertEquals(14, bands[0]);
        assertEquals(4, bands[1]);
        assertEquals(1, bands[2]);
        assertEquals(0, bands[3]);
        // Level 1 gives a sequence of only 3 entries.
        assertEquals(3, ((int[]) Game.get(tank(1), "spawnSequence")).length);
    }

    @Test
    public void reelSpeedRoundsTheBonusUp() throws Exception {
        // The speed without a bonus is 4. A 20% bonus gives 4.8, which is rounded up to 5.
        assertEquals(5, reelSpeed(20));
        assertEquals(4, reelSpeed(0));
    }

    /** The hook's speed once a hooked fish of height 4 (type 0) is reeled with the bonus. */
    private static int reelSpeed(int bonusPct) throws Exception {
        Object tank = tank(1);
        // The tank is prepared and started so that update runs a normal play step.
        Game.call(tank, "prepare", new Class[0], new Object[0]);
        Game.call(tank, "start", new Class[0], new Object[0]);
        Object fish = Game.gameClass("Monster").getConstructor(int.class, boolean.class, int.class, int.class)
                .newInstance(Integer.valueOf(0), Boolean.TRUE, Integer.valueOf(60), Integer.valueOf(145));
        // State 3 marks the fish as hooked. Together with the hook's hit flag, it makes the update
        // reel the fish in.
        Game.set(fish, "state", Integer.valueOf(3));
        ((Vector) Game.get(tank, "fishes")).addElement(fish);
        Object hook = Game.get(Game.get(tank, "boat"), "hook");
        Game.set(hook, "hit", Boolean.TRUE);
        Game.set(tank, "scoreBonusPct", Integer.valueOf(bonusPct));
        Game.call(tank, "update", new Class[] {int.class, int.class}, new Object[] {Integer.valueOf(0), Integer.valueOf(0)});
        // The hooked fish is reeled at the hook's speed.
        assertEquals(Game.getInt(hook, "speed"), Game.getInt(fish, "speed"));
        return Game.getInt(hook, "speed");
    }
}
