/*
 * Models a 28 by 12 sprite that starts at y 176 and moves right, or straight up once direction is
 * set to -1. hitTest checks a point against its box.
 */
import javax.microedition.lcdui.Image;

public final class Projectile {
    private int centerX;
    private int centerY;
    public int direction;
    public int speed;
    
    /**
     * Starts at x, y 176, moving right at speed 3.
     */
    public Projectile(int x, int y) {
        direction = 2;
        this.speed = 3;
        centerX = x;
        centerY = 176;
    }
    
    public final void draw(Image image) {
        FishCanvas.drawSprite(image, 0, 0, 28, 12, centerX - 14, centerY, 0);
    }
    
    public final void move() {
        // Any direction other than -1 or 2 leaves the sprite where it is.
        switch (direction) {
            case -1:
                centerY -= speed;
                return;
            case 2:
                centerX += speed;
                break;
            default:
                return;
        }
    }
    
    public final int getY() {
        return centerY;
    }
    
    public final boolean hitTest(int mx, int my) {
    	// The box spans centerX ±14 horizontally and centerY to centerY + 12 vertically, with the
    	// edges excluded. For example, centerX 50 accepts mx from 37 to 63.
    	if ((centerX - 14) < mx && mx < (centerX + 14)
                && centerY < my && my < (centerY + 12)) {
            return true;
        }
        return false;
    }
}
