/*
 * Fills two item slots, then cycles the selected slot with key 3. It uses kind 2, which swaps fish
 * and pickups in place. It then uses kind 1 while two fish hang on the hook, and checks that both
 * are dropped without adding to the score.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Vector;

import org.junit.Test;

public class ItemsTest {
    /**
     * Key codes for '1' and '3'.
     */
    private static final int KEY_1 = 49, KEY_3 = 51;

    @Test
    public void keyThreePicksASlotAndKeyOneUsesItsItem() throws Exception {
        Game.toPlay();
        // Pending pickups are dropped so that the pickup list is not changed while it is being
        // recorded.
        Game.vector(Game.scene(), "pendingPickups").removeAllElements();
        // The item state is the kind of item in the slot: kind 2 in slot 0, kind 1 in slot 1.
        setItemState(0, 2);
        setItemState(1, 1);
        // One press moves to slot 1. Three more pass through slots 2 and 3 back to slot 0, so the
        // selection wraps over four slots.
        Game.key(KEY_3);
        assertEquals(1, Game.getInt(Game.scene(), "selectedSlot"));
        for (int i = 0; i < 3; i++) {
            Game.key(KEY_3);
        }
        assertEquals(0, Game.getInt(Game.scene(), "selectedSlot"));

        // Kind 2: the pickups become fish where they were, and the fish pickups (both held still).
        Vector fishes = Game.vector(Game.scene(), "fishes");
        Vector pickups = Game.vector(Game.scene(), "pickups");
        int[][] fishAt = new int[fishes.size()][];
        for (int i = 0; i < fishAt.length; i++) {
            Object fish = fishes.elementAt(i);
            // Direction 0 holds each fish still, so its recorded position can be compared after
            // the swap.
            Game.set(fish, "direction", Integer.valueOf(0));
            fishAt[i] = new int[] {Game.getInt(fish, "posX"), Game.getInt(fish, "posY")};
        }
        int[][] pickupAt = new int[pickups.size()][];
        for (int i = 0; i < pickupAt.length; i++) {
            Game.set(pickups.elementAt(i), "direction", Integer.valueOf(0));
            pickupAt[i] = new int[] {Game.getInt(pickups.elementAt(i), "posX"), Game.getInt(pickups.elementAt(i), "posY")};
        }
        Object[] oldPickups = pickups.toArray();
        // The key stays down until the item is used; the use clears slot 0 to state 0.
        Game.display().keyPressed(KEY_1);
        Game.waitFor(() -> itemState(0) == 0, "the item used");
        Game.display().keyReleased(KEY_1);
        Vector converted = Game.vector(Game.scene(), "fishes");
        for (int i = 0; i < pickupAt.length; i++) {
            boolean found = false;
            for (int j = 0; j < converted.size(); j++) {
                Object fish = converted.elementAt(j);
                // A converted fish sits lower than its pickup by 20 for type 9 and by 5 for other
                // types. The allowed error is 4 in x and 2 in y.
                int lift = Game.getInt(fish, "type") == 9 ? 20 : 5;
                found |= Math.abs(Game.getInt(fish, "posX") - pickupAt[i][0]) <= 4
                        && Math.abs(Game.getInt(fish, "posY") - pickupAt[i][1] - lift) <= 2;
            }
            assertTrue("a fish where the pickup at " + pickupAt[i][0] + "," + pickupAt[i][1] + " was", found);
        }
        for (int i = 0; i < fishAt.length; i++) {
            boolean found = false;
            for (int j = 0; j < pickups.size(); j++) {
                found |= Game.getInt(pickups.elementAt(j), "posX") == fishAt[i][0]
                        && Game.getInt(pickups.elementAt(j), "posY") == fishAt[i][1];
            }
            assertTrue("a pickup where the fish at " + fishAt[i][0] + "," + fishAt[i][1] + " was", found);
        }
        // Only the clock (stage 0), which has no fish form, stays a pickup.
        for (int i = 0; i < oldPickups.length; i++) {
            // An old pickup is still in the list exactly when its stage is 0.
            assertEquals(Game.getInt(oldPickups[i], "stage") == 0, pickups.contains(oldPickups[i]));
        }

        // Kind 1: what hangs on the hook is dropped, not eaten: here two fish, next to each other
        // in the list.
        Game.key(KEY_3);
        Game.clearHookPath();
        Object fish = Game.fishUnderHook();
        // The twin is the same type at the same x, and its y is copied so that it also meets the
        // hook.
        Object twin = Game.gameClass("Monster").getConstructor(int.class, boolean.class, int.class, int.class)
                .newInstance(Integer.valueOf(Game.getInt(fish, "type")), Boolean.TRUE, Integer.valueOf(Game.getInt(fish, "posX")), Integer.valueOf(0));
        Game.set(twin, "direction", Integer.valueOf(0));
        Game.set(twin, "posY", Integer.valueOf(Game.getInt(fish, "posY")));
        Vector tank = Game.vector(Game.scene(), "fishes");
        // It is inserted right after the first fish, so the two are next to each other in the
        // list.
        tank.insertElementAt(twin, tank.indexOf(fish) + 1);
        int score = Game.score();
        Game.key(Game.SELECT);
        Game.waitFor(() -> Game.getInt(fish, "state") == 3 && Game.getInt(twin, "state") == 3, "the fish hooked");
        // Using kind 1 clears slot 1. The test checks that both hooked fish are gone and that the
        // score is unchanged.
        Game.key(KEY_1);
        assertEquals(0, itemState(1));
        assertFalse(Game.vector(Game.scene(), "fishes").contains(fish));
        assertFalse(Game.vector(Game.scene(), "fishes").contains(twin));
        assertEquals(score, Game.score());
    }

    private static int itemState(int slot) {
        return ((int[]) Game.get("itemStates"))[slot];
    }

    private static void setItemState(int slot, int state) {
        ((int[]) Game.get("itemStates"))[slot] = state;
    }
}
