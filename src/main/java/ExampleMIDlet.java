/*
 * Creates the FishCanvas once, in the constructor, and forwards the platform's start and pause
 * callbacks to it. destroyApp clears the display before it reports destruction.
 */
import javax.microedition.midlet.MIDlet;

public class ExampleMIDlet extends MIDlet {
    
    // 游戏画布实例
    private static FishCanvas game;
    // MIDlet 实例
    public static ExampleMIDlet instance;
    
    public ExampleMIDlet() {
        instance = this;
        game = new FishCanvas();
    }
    
    protected void startApp() {
        game.resume();
    }
    
    protected void pauseApp() {
        game.pause();
    }
    
    protected void destroyApp(boolean unconditional) {
        FishCanvas.clearDisplay();
        notifyDestroyed();
    }
}
