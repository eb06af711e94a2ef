/*
 * Moves a player piece up and down and tests three probe points near it against a Monster, an
 * Enemy or a Projectile. update applies the state each tick: 1 moves down, -1 moves up, and 2
 * turns into -1 on the next call. Each check method reports a hit by changing state, speed and
 * flags rather than through its return value, which is always false.
 */
import javax.microedition.lcdui.Image;

public final class Player3 {
	public int speed = 5;
	private int state;
	private int x;
	private int y;
	private int frameIndex = 10;
	/**
	 * Probe points are refreshed from x and y before every check. The first and third points are
	 * the same.
	 */
	private int[][] points = new int[3][2];
	private int pointIndex;
	public boolean hit;

	public Player3(int x, int y) {
		this.x = x;
		this.y = y;
		this.state = 0;
		this.hit = false;
	}

	public final void setPosition(int x, int y) {
		this.x = x;
		this.y = y;
	}

	public final void setState(int state) {
		this.state = state;
	}

	public final int getState() {
		return this.state;
	}

	public final void draw(Image image, short[][] frames) {
		// The sprite is drawn 4 px left of x.
		FishCanvas.drawSprite(image, frames[this.frameIndex][0], frames[this.frameIndex][1], frames[this.frameIndex][2], frames[this.frameIndex][3], this.x - 4, this.y, 0);
	}

	public final void update() {
		switch(this.state) {
		// Falls through into the break after moving up.
		case -1:
			this.y -= this.speed;
		case 0:
		default:
			break;
		case 1:
			this.y += this.speed;
			break;
		case 2:
			// A hit sets state 2, so the piece holds still for one update before rising.
			this.state = -1;
		}

	}

	public final int getY() {
		return this.y;
	}

	public final int getX() {
		return this.x;
	}

	private void updatePoints() {
		this.points[0][0] = this.x;
		this.points[1][0] = this.x + 8;
		this.points[2][0] = this.x;
		this.points[0][1] = this.y + 4;
		this.points[1][1] = this.y + 4;
		this.points[2][1] = this.y + 4;
	}

	public final boolean checkHitTarget(Monster monster) {
		this.updatePoints();

		for(this.pointIndex = 0; this.pointIndex < 3; ++this.pointIndex) {
			// Types 8 and 9 can be captured only once FishCanvas.sizeLevel is 3 or more. The
			// monster's size becomes the speed of the following upward move.
			if ((monster.type != 8 && monster.type != 9 || FishCanvas.sizeLevel >= 3) && monster.tryCapture(this.points[this.pointIndex][0], this.points[this.pointIndex][1])) {
				this.state = 2;
				this.speed = monster.getSize();
				this.hit = true;
				monster.captured = true;
			}
		}

		return false;
	}

	public final boolean checkHitEnemy(Enemy enemy, FishTank tank) {
		this.updatePoints();

		// Every probe is tested even after a hit, and each hit sets tank.reeling.
		for(this.pointIndex = 0; this.pointIndex < 3; ++this.pointIndex) {
			if (enemy.checkHit(this.points[this.pointIndex][0], this.points[this.pointIndex][1], tank)) {
				this.state = 2;
				tank.reeling = true;
			}
		}

		return false;
	}

	public final boolean checkHitItem(Projectile projectile) {
		this.updatePoints();

		// Only the middle probe, at x + 8, is tested against a projectile.
		for(this.pointIndex = 1; this.pointIndex < 2; ++this.pointIndex) {
			if (projectile.hitTest(this.points[this.pointIndex][0], this.points[this.pointIndex][1])) {
				projectile.direction = -1;
				// The piece then rises at the projectile's speed, and the projectile's direction
				// is set to -1.
				this.speed = projectile.speed;
				this.state = 2;
			}
		}

		return false;
	}
}
