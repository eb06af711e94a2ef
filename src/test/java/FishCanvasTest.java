/*
 * Calls the canvas's private canAfford and findFreeSlot through reflection. It checks that a price
 * needs a strictly larger score, and that clearing one item slot makes it the free slot found.
 */
import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class FishCanvasTest {
    @Test
    public void affordingNeedsMoreThanThePriceAndSlotsCanRunOut() {
        Game.toMenu();
        int price = ((int[]) Game.get("prices"))[0];
        // A score equal to the price is not enough.
        Game.setScore(price);
        assertEquals(Boolean.FALSE, canAfford(0));
        Game.setScore(price + 1);
        assertEquals(Boolean.TRUE, canAfford(0));

        // The title fills every item slot.
        assertEquals(Integer.valueOf(-1), Game.call(Game.canvas, "findFreeSlot", new Class[0], new Object[0]));
        ((int[]) Game.get("itemStates"))[2] = 0;
        // An item state of 0 marks a slot as free, so slot 2 is the one found.
        assertEquals(Integer.valueOf(2), Game.call(Game.canvas, "findFreeSlot", new Class[0], new Object[0]));
    }

    private static Object canAfford(int item) {
        return Game.call(Game.canvas, "canAfford", new Class[] {int.class}, new Object[] {Integer.valueOf(item)});
    }
}
