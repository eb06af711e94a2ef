/*
 * Holds one enemy in the fish tank: its position, its direction of movement and its hit state,
 * with tables indexed by stage. draw picks one of three sprite sheets by stage, move shifts the
 * position by speed in the current direction, and checkHit tests a probe point against the enemy's
 * box. A hit sends the enemy upward. For stage 2 a hit also starts an effect on the FishTank and
 * removes nearby fish from it.
 */
import javax.microedition.lcdui.Image;

public final class Enemy {

	public int stage;
	private int posX, posY;
	/**
	 * Read by getReward with stage as the index; 14 entries cover stages 0 to 13.
	 */
	private int[] rewards = {0, 0, 1, 20, 10, 1, 1, 1, 1, 1, 1, 1, 1, 1};
	/**
	 * Hit box size for each stage, used by checkHit for both the x and the y extent.
	 */
	private int[] heights = {9, 15, 15, 15, 15, 30, 25, 30, 15, 19, 19, 19, 19, 11, 11};
	/**
	 * -2 moves left, 2 moves right and 1 moves up. Any other value leaves the enemy still.
	 */
	public int direction = 0;
	public int speed = 2;
	/**
	 * Frame row in the sheet, which draw looks up by stage.
	 */
	private int[] frameIndices = {5, 3, 7, 9, 10, 0,2, 3};
	/**
	 * Set to 3 by a hit. Stage 2 then also draws the frame after its usual one.
	 */
	public int hitState;
	private int index = 0;
	/**
	 * Half the size of the square around the enemy in which stage 2 removes fish.
	 */
	private int range = 120;
	private int[] bottomA = {0, 10, 11, 9, 11, 21, 14, 20, 0, 0, 0, 0, 0, 0, 0, 0, 0};
	private int[] bottomB = {0, 10, 11, 9, 7, 22, 12, 7, 0, 0, 0, 0, 0, 0, 0, 0, 0};

	public Enemy(int stage, int posX, int posY) {
		this.stage = stage;
		this.posX = posX;
		this.posY = posY;
		this.hitState = 0;
	}

	public final void draw(Image firstImage, Image secondImage, Image thirdImage, short[][] firstFrames, short[][] secondFrames, short[][] thirdFrames) {
		// Stage 0 uses the first sheet, stages 1 and 2 the second, and stage 3 and up the third.
		if (this.stage == 0) {
			FishCanvas.drawSprite(firstImage, firstFrames[this.frameIndices[this.stage]][0], firstFrames[this.frameIndices[this.stage]][1], firstFrames[this.frameIndices[this.stage]][2], firstFrames[this.frameIndices[this.stage]][3], this.posX, this.posY, 0);
		} else if (this.stage > 0 && this.stage <= 2) {
			if (this.stage == 2) {
				if (this.direction == -2) {
					// Facing left, stage 2 is drawn with FishCanvas.transform. With a direction
					// other than -2 or 2, only the hit frame, if any, is drawn.
					FishCanvas.drawSprite(secondImage, secondFrames[this.frameIndices[this.stage]][0], secondFrames[this.frameIndices[this.stage]][1], secondFrames[this.frameIndices[this.stage]][2], secondFrames[this.frameIndices[this.stage]][3], this.posX, this.posY, FishCanvas.transform);
				}

				if (this.direction == 2) {
					FishCanvas.drawSprite(secondImage, secondFrames[this.frameIndices[this.stage]][0], secondFrames[this.frameIndices[this.stage]][1], secondFrames[this.frameIndices[this.stage]][2], secondFrames[this.frameIndices[this.stage]][3], this.posX, this.posY, 0);
				}

				if (this.hitState == 3) {
					FishCanvas.drawSprite(secondImage, secondFrames[this.frameIndices[this.stage] + 1][0], secondFrames[this.frameIndices[this.stage] + 1][1], secondFrames[this.frameIndices[this.stage] + 1][2], secondFrames[this.frameIndices[this.stage] + 1][3], this.posX, this.posY, 0);
				}
			}

			if (this.stage == 1) {
				FishCanvas.drawSprite(secondImage, secondFrames[this.frameIndices[this.stage]][0], secondFrames[this.frameIndices[this.stage]][1], secondFrames[this.frameIndices[this.stage]][2], secondFrames[this.frameIndices[this.stage]][3], this.posX, this.posY, 0);
			}
		} else {
			if (3 <= this.stage) {
				FishCanvas.drawSprite(thirdImage, thirdFrames[this.frameIndices[this.stage]][0], thirdFrames[this.frameIndices[this.stage]][1], thirdFrames[this.frameIndices[this.stage]][2], thirdFrames[this.frameIndices[this.stage]][3], this.posX, this.posY, 0);
				return;
			}

		}
	}

	public final void move() {
		switch(this.direction) {
		case -2:
			// Falls through into the break, so only x changes.
			this.posX -= this.speed;
		case -1:
		case 0:
		default:
			break;
		case 1:
			this.posY -= this.speed;
			break;
		case 2:
			this.posX += this.speed;
		}

	}

	public final boolean checkHit(int pointX, int pointY, FishTank tank) {
		if (this.stage <= 10) {
			// For stage 0, with size 9, a point hits when it lies 2 to 9 px right of posX and 4 to
			// 7 px below posY.
			if (2 <= pointX - this.posX && pointX - this.posX <= this.heights[this.stage] && 4 <= pointY - this.posY && pointY - this.posY <= this.heights[this.stage] - 2) {
				this.direction = 1;
				this.hitState = 3;
				if (this.stage == 2) {
					tank.showingEffect = true;
					tank.effectX = this.posX;
					tank.effectY = this.posY;
					tank.effectMaxX = 40;
					tank.effectMaxY = 40;
					this.index = 0;
					if (tank.fishes.size() > 0) {
						// stage 2 removes every fish within range of this enemy
						while (this.index < tank.fishes.size()) {
							// Horizontal distance counts up to range inclusive, and vertical
							// distance must stay strictly below it. The index does not advance
							// after a removal because the next fish slides into the same slot.
							if (-1 * this.range <= this.posX - ((Monster)tank.fishes.elementAt(this.index)).getX() && this.posX - ((Monster)tank.fishes.elementAt(this.index)).getX() <= this.range && -1 * this.range < this.posY - ((Monster)tank.fishes.elementAt(this.index)).getY() && this.posY - ((Monster)tank.fishes.elementAt(this.index)).getY() < this.range) {
								tank.fishes.removeElementAt(this.index);
							} else {
								++this.index;
							}
						}

						return true;
					} else {
						return true;
					}
				} else {
					return true;
				}
			} else {
				return false;
			}
		} else {
			return false;
		}
	}

	public final int getReward() {
		return this.rewards[this.stage];
	}

	public final int getY() {
		return this.posY;
	}

	public final int getX() {
		return this.posX;
	}
}
