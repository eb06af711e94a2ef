/*
 * Walks the shop's seven items, checking each description's name and that menuBase - 2 +
 * menuCursor equals the item index. It then buys items against the score and moves on to mission
 * 2.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class ShopTest {
    private static final String[] NAMES = {"Lucky Box", "Fast Reel", "Bonus Net", "Gold Bait", "Swap Spell", "Upgrade", "Cut Line"};

    @Test
    public void describeBuyAndGoOn() {
        Game.toShop();
        assertTrue(Game.text().startsWith(NAMES[0]));
        for (int item = 1; item < 7; item++) {
            Game.key(Game.RIGHT);
            assertEquals(item, Game.getInt("menuBase") - 2 + Game.getInt("menuCursor"));
            assertTrue(Game.text(), Game.text().startsWith(NAMES[item]));
        }
        // Six LEFT presses return the cursor to item 0.
        for (int item = 6; item > 0; item--) {
            Game.key(Game.LEFT);
        }
        int[] prices = (int[]) Game.get("prices");
        boolean[] flags = (boolean[]) Game.get("itemFlags");
        // A score equal to the price is refused, so it must exceed it; one point more leaves
        // exactly 1.
        Game.setScore(prices[0]);
        Game.key(Game.SELECT);
        assertFalse(flags[0]);
        assertEquals(prices[0], Game.score());
        Game.setScore(prices[0] + 1);
        Game.key(Game.SELECT);
        assertTrue(flags[0]);
        assertEquals(1, Game.score());

        // Held as the game's own array, so the writes below reach the shop.
        int[] slots = (int[]) Game.get("itemStates");
        Game.setScore(5000);
        // Four RIGHT presses reach item 4, whose buy sets slot 0 to 2; two more reach item 6,
        // which sets slot 1 to 1.
        for (int i = 0; i < 4; i++) {
            Game.key(Game.RIGHT);
        }
        Game.key(Game.SELECT);
        assertEquals(2, slots[0]);
        Game.key(Game.RIGHT);
        Game.key(Game.RIGHT);
        Game.key(Game.SELECT);
        assertEquals(1, slots[1]);
        assertEquals(5000 - prices[4] - prices[6], Game.score());
        // With all four slots nonzero, another SELECT on item 6 must leave the score unchanged.
        slots[2] = 1;
        slots[3] = 1;
        Game.key(Game.SELECT);
        assertEquals(5000 - prices[4] - prices[6], Game.score());

        Game.nextMission();
        Game.waitState(9);
        assertEquals(2, Game.getInt("mission"));
    }
}
