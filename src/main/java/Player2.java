import javax.microedition.lcdui.Image;

public final class Player2 {
    public int frame;
    private int[] frames = {
        0, 1, 2, 15, 16
    };
    private int[] speeds = {
        3, 3, 4, 4,
        5, 5, 6, 6
    };
    private int posX;
    private int posY;
    public Player3 cursor;
    private int state;
    public int step;
    
    public Player2(int frame) {
        this.frame = frame;
        posX = 88;
        posY = 52;
        state = 0;
        cursor = new Player3(posX, posY);
    }
    
    /**
     * Moving uses input and casting uses key. Moving works only while idle (state 0), between x 5
     * and 171. One step can pass those limits by up to step-1.
     */
    public final void onKey(int key, int input) {
        // 16: 向左移动
        if (input == 16 && state == 0) {
            if (posX > 5) {
                posX -= step;
                cursor.setPosition(posX, posY);
            }
        }
        
        // 64: 向右移动
        if (input == 64 && state == 0) {
            if (posX < 171) {
                posX += step;
                cursor.setPosition(posX, posY);
            }
        }
        
        // 32: 放出或收回
        if (key == 32 && state == 0) {
            state = 1;
            cursor.setPosition(posX, posY + 2);
            cursor.setState(1);
            // Frame indexes both speeds and frames, so it must stay within 0..4.
            cursor.speed = speeds[frame];
            return;
        }
        
        if (key == 32) {
            cursor.setState(-1);
            return;
        }
    }
    
    /**
     * The sprite is anchored bottom-centre on posX, posY. A 20x30 frame is drawn from posX-10,
     * posY-30.
     */
    public final void draw(Image image, short[][] bytes) {
        FishCanvas.drawSprite(image, bytes[frames[frame]][0],
            bytes[frames[frame]][1], bytes[frames[frame]][2],
            bytes[frames[frame]][3],
            posX - bytes[frames[frame]][2] / 2,
            posY - bytes[frames[frame]][3], 0);
    }
    
    public final int getX() {
        return posX;
    }
    
    public final int getY() {
        return posY;
    }
    
    public final void stop() {
    	cursor.speed = 3;
    }
    
    /**
     * Below y 220 the cursor turns back. Once it rises above posY, the player returns to idle and
     * the hit and finished flags clear.
     */
    public final void update(FishTank fishGame) {
    	if (cursor.getY() > 220 && cursor.getState() == 1) {
            cursor.setState(-1);
        }
        if (cursor.getY() < posY) {
            cursor.setState(0);
            state = 0;
            cursor.hit = false;
            fishGame.finished = false;
        }
        cursor.update();
    }
}
