/*
 * Moves a cloud sprite upward by random steps while it jitters sideways around its starting x.
 * Callers call drift each tick, draw it with entry 4 of a shared rectangle table, and drop it once
 * isOffscreen reports it above y 80.
 */
import java.util.Random;

import javax.microedition.lcdui.Image;

public final class Cloud {
    private int x;
    private int y;
    private static int maxDriftX = 4;
    private static int maxDriftY = 4;
    private static int frame = 4;
    private int anchorX;
    
    public Cloud(int locationX, int locationY) {
        x = locationX;
        // y always starts at 220. Only locationX is kept, as both the position and the anchor.
        y = 220;
        anchorX = locationX;
    }
    
    public final void drift(Random random) {
    	// nextInt() % 4 ranges from -3 to 3, so x can move either way. Once x is more than 8
    	// pixels from the anchor, it snaps back to the anchor.
    	x += random.nextInt() % maxDriftX;
        if (Math.abs(anchorX - x) > (maxDriftX << 1)) {
            x = anchorX;
        }
        
        y += -1 * Math.abs(random.nextInt() % maxDriftY);
    }
    
    public final void draw(Image image, short[][] rects) {
        FishCanvas.drawSprite(image, rects[frame][0], rects[frame][1], 
                rects[frame][2], rects[frame][3], x, y, 0);
    }
    
    public final boolean isOffscreen() {
        if (y < 80) {
            return true;
        }
        return false;
    }
}
