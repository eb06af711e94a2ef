import javax.microedition.lcdui.Image;

public final class Player2 {
    public int sizeLevel;
    private int[] frames = {
        0, 1, 2, 15, 16
    };
    private int[] speeds = {
        3, 3, 4, 4,
        5, 5, 6, 6
    };
    private int posX;
    private int posY;
    public Player3 hook;
    private int state;
    public int step;
    
    public Player2(int sizeLevel) {
        this.sizeLevel = sizeLevel;
        posX = 88;
        posY = 52;
        state = 0;
        hook = new Player3(posX, posY);
    }
    
    /**
     * Moving uses the held keys and casting the pressed ones. Moving works only while idle (state
     * 0), between x 5 and 171. One step can pass those limits by up to step-1.
     */
    public final void onKey(int pressedKeys, int heldKeys) {
        // 16: 向左移动
        if (heldKeys == 16 && state == 0) {
            if (posX > 5) {
                posX -= step;
                hook.setPosition(posX, posY);
            }
        }
        
        // 64: 向右移动
        if (heldKeys == 64 && state == 0) {
            if (posX < 171) {
                posX += step;
                hook.setPosition(posX, posY);
            }
        }
        
        // 32: 放出或收回
        if (pressedKeys == 32 && state == 0) {
            state = 1;
            hook.setPosition(posX, posY + 2);
            hook.setState(1);
            // sizeLevel indexes both speeds and frames, so it must stay within 0..4.
            hook.speed = speeds[sizeLevel];
            return;
        }
        
        if (pressedKeys == 32) {
            hook.setState(-1);
            return;
        }
    }
    
    /**
     * The sprite is anchored bottom-centre on posX, posY. A 20x30 frame is drawn from posX-10,
     * posY-30.
     */
    public final void draw(Image image, short[][] rects) {
        FishCanvas.drawSprite(image, rects[frames[sizeLevel]][0],
            rects[frames[sizeLevel]][1], rects[frames[sizeLevel]][2],
            rects[frames[sizeLevel]][3],
            posX - rects[frames[sizeLevel]][2] / 2,
            posY - rects[frames[sizeLevel]][3], 0);
    }
    
    public final int getX() {
        return posX;
    }
    
    public final int getY() {
        return posY;
    }
    
    public final void slowHook() {
    	hook.speed = 3;
    }
    
    /**
     * Below y 220 the hook turns back. Once it rises above posY, the player returns to idle and
     * the hit and reeling flags clear.
     */
    public final void update(FishTank fishGame) {
    	if (hook.getY() > 220 && hook.getState() == 1) {
            hook.setState(-1);
        }
        if (hook.getY() < posY) {
            hook.setState(0);
            state = 0;
            hook.hit = false;
            fishGame.reeling = false;
        }
        hook.update();
    }
}
