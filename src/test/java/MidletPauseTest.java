/*
 * Pauses the MIDlet through MicroEmulator and shows another screen. It then checks that startApp
 * puts the game canvas back on the display.
 */
import static org.junit.Assert.assertSame;

import javax.microedition.lcdui.Form;

import org.junit.Test;
import org.microemu.MIDletBridge;

public class MidletPauseTest {
    @Test
    public void startAppShowsTheCanvasAgain() throws Exception {
        Game.toMenu();
        // pauseApp is called first, then a different screen is made current so that startApp has
        // to show the canvas again.
        MIDletBridge.getMIDletAccess().pauseApp();
        Game.display().setCurrent(new Form("other"));
        Game.waitFor(() -> Game.display().getCurrent() != Game.canvas, "another screen");
        MIDletBridge.getMIDletAccess().startApp();
        Game.waitFor(() -> Game.display().getCurrent() == Game.canvas, "the canvas again");
        assertSame(Game.canvas, Game.display().getCurrent());
    }
}
