import static org.junit.Assert.assertEquals;

import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;

import org.junit.Test;

public class HiddenScreenTest {
    @Test
    public void onlyTheFiveKeyReturnsToTheTitle() {
        Game.start();
        Game.waitState(0);
        Game.display().setCurrent(new Form("call"));
        Game.waitFor(() -> Game.state() == 100, "hideNotify");
        Game.display().setCurrent((Displayable) Game.canvas);
        Game.frames(2);
        // The hidden screen is black with "Press 5 to return" in yellow.
        assertEquals(0, Game.pixel(2, 2));
        Game.key(Game.SELECT);
        assertEquals(100, Game.state());
        // The 5 key counts only in the frame right after its event, so a press that lands as a
        // frame ends is lost, as on a phone: press again.
        for (int i = 0; i < 3 && Game.state() != 0; i++) {
            Game.key(53);
        }
        Game.waitState(0);
    }
}
