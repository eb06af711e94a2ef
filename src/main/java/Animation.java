/*
 * Loads a packed sprite animation from a stream, then draws and steps it with the J2ME Graphics
 * API. The constructor reads three tables in order: tile rectangles on image sheets, frames built
 * from tile parts, and animations built from timed steps that each point at a frame. play chooses
 * an animation and resets its step and tick, advance moves the tick and step on by one call, and
 * drawFrame draws the current step at a given position. The flip bits of the animation, its step
 * and each part are combined by XOR to pick the transform used for each tile.
 */
import java.io.InputStream;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

public final class Animation {
	/**
	 * Per tile: x and y of the tile on its sheet, then its width and height. The x and y are
	 * subtracted when drawing so the tile lands at the clip origin.
	 */
	private short[][] tileRects;
	/**
	 * Per frame, per part: image slot in ResourceManager.images, tile index, flip bits, then the
	 * part's x and y offset inside the frame.
	 */
	private short[][][] frameParts;
	/**
	 * Frame width and height. These mirror a frame inside its animation box and a part inside its
	 * frame.
	 */
	private short[][] frameSizes;
	/**
	 * Per animation, per step: x and y offset already reduced by the constructor's offsets,
	 * duration in advance calls, flip bits, frame index.
	 */
	private short[][][] animParts;
	private int[] animOrder;
	/**
	 * Flip bits of each whole animation. Bit 1 mirrors horizontally against width, and bit 2
	 * mirrors vertically against height.
	 */
	private short[] animFlip;
	private int width;
	private int height;
	/**
	 * Stays -1 until play or drawAt sets it. drawFrame and advance index animParts with it, so one
	 * of those must run first.
	 */
	private int animIndex = -1;
	private int frameTick;
	private int partIndex;
	public static int loopMode = 2;
	private static int onceMode = 3;
	/**
	 * Counts down at the end of each pass through the steps, and advance does nothing once it is
	 * zero.
	 */
	private int repeatsLeft = 1;
	private int mode = loopMode;
	/**
	 * Set only when an animation in once mode ends. drawFrame then draws nothing.
	 */
	private boolean finished;

	public Animation(byte[][] imageIds, InputStream stream, int offsetX, int offsetY, int width, int height) {
		this.finished = false;
		this.width = width;
		this.height = height;
		byte[] buffer = new byte[16];
		// Every count and value is read with ResourceManager.readShort in this fixed order, so the
		// stream must hold the three tables back to back.
		short count = ResourceManager.readShort(stream);
		this.tileRects = new short[count][];

		int n;
		for(int tile = 0; tile < count; ++tile) {
			this.tileRects[tile] = new short[4];
			this.tileRects[tile][0] = ResourceManager.readShort(stream);
			this.tileRects[tile][1] = ResourceManager.readShort(stream);
			this.tileRects[tile][2] = ResourceManager.readShort(stream);
			this.tileRects[tile][3] = ResourceManager.readShort(stream);
		}

		count = ResourceManager.readShort(stream);
		this.frameParts = new short[count][][];
		this.frameSizes = new short[count][];

		int m;
		for(int frame = 0; frame < count; ++frame) {
			n = ResourceManager.readShort(stream);
			this.frameSizes[frame] = new short[2];
			this.frameSizes[frame][0] = ResourceManager.readShort(stream);
			this.frameSizes[frame][1] = ResourceManager.readShort(stream);
			this.frameParts[frame] = new short[n][];

			for(n = 0; n < this.frameParts[frame].length; ++n) {
				this.frameParts[frame][n] = new short[5];

				try {
					// Two raw bytes are read per part, and only the second is used, as the stored
					// image id.
					stream.read(buffer, 0, 2);
				} catch (Exception e) {
				}

				// map the stored image id to its image slot
				byte imageIndex = 0;
				for(int id = 0; id < imageIds.length; ++id) {
					if (imageIds[id][0] == buffer[1]) {
						imageIndex = imageIds[id][1];
						break;
					}
				}

				// If no entry in imageIds matches, the part keeps image slot 0.
				this.frameParts[frame][n][0] = (short) (imageIndex & 255);
				this.frameParts[frame][n][1] = ResourceManager.readShort(stream);
				// Only the two low bits are kept, so the flip value stays in 0..3 and the draw
				// switches cover every value.
				m = ResourceManager.readShort(stream) & 3;
				this.frameParts[frame][n][2] = (short)m;
				this.frameParts[frame][n][3] = ResourceManager.readShort(stream);
				this.frameParts[frame][n][4] = ResourceManager.readShort(stream);
			}
		}

		count = ResourceManager.readShort(stream);
		this.animParts = new short[count][][];
		this.animOrder = new int[count];
		this.animFlip = new short[count];

		for(int anim = 0; anim < count; ++anim) {
			this.animOrder[anim] = anim;
			n = ResourceManager.readShort(stream);
			m = ResourceManager.readShort(stream) & 3;
			this.animFlip[anim] = (short)m;
			this.animParts[anim] = new short[n][];

			for(m = 0; m < n; ++m) {
				this.animParts[anim][m] = new short[5];
				// Step offsets are made relative to the caller's origin here, so drawFrame only
				// has to add its x and y.
				this.animParts[anim][m][0] = (short) (ResourceManager.readShort(stream) - offsetX);
				this.animParts[anim][m][1] = (short) (ResourceManager.readShort(stream) - offsetY);
				this.animParts[anim][m][2] = ResourceManager.readShort(stream);
				this.animParts[anim][m][3] = (short) (ResourceManager.readShort(stream) & 3);
				this.animParts[anim][m][4] = ResourceManager.readShort(stream);
			}
		}

	}

	public final void drawFrame(int x, int y, Graphics graphics) {
		if (!this.finished) {
			short frame = this.animParts[this.animIndex][this.partIndex][4];
			short flip;
			switch(flip = this.animFlip[this.animIndex]) {
			case 0:
				x += this.animParts[this.animIndex][this.partIndex][0];
				y += this.animParts[this.animIndex][this.partIndex][1];
				break;
			case 1:
				// Mirrors the frame within the animation box. With width 40, step x 5 and frame
				// width 20, the frame starts at x + 15, so its right edge sits 5 px from the box's
				// right edge.
				x = x + this.width - this.animParts[this.animIndex][this.partIndex][0] - this.frameSizes[this.animParts[this.animIndex][this.partIndex][4]][0];
				y += this.animParts[this.animIndex][this.partIndex][1];
				break;
			case 2:
				x += this.animParts[this.animIndex][this.partIndex][0];
				y = y + this.height - this.animParts[this.animIndex][this.partIndex][1] - this.frameSizes[this.animParts[this.animIndex][this.partIndex][4]][1];
				break;
			case 3:
				x = x + this.width - this.animParts[this.animIndex][this.partIndex][0] - this.frameSizes[this.animParts[this.animIndex][this.partIndex][4]][0];
				y = y + this.height - this.animParts[this.animIndex][this.partIndex][1] - this.frameSizes[this.animParts[this.animIndex][this.partIndex][4]][1];
			}

			// The tile transform uses the animation flip XOR the step flip, while parts are placed
			// inside the frame by the step flip alone.
			flip ^= this.animParts[this.animIndex][this.partIndex][3];
			short partFlip = this.animParts[this.animIndex][this.partIndex][3];

			for(int part = 0; part < this.frameParts[frame].length; ++part) {
				int drawX = 0;
				int drawY = 0;
				switch(partFlip) {
				case 0:
					drawX = x + this.frameParts[frame][part][3];
					drawY = y + this.frameParts[frame][part][4];
					break;
				case 1:
					// Mirrors a part within its frame. With frame width 30, part x 4 and tile
					// width 10, the part goes to x + 16.
					drawX = x + this.frameSizes[frame][0] - this.frameParts[frame][part][3] - this.tileRects[this.frameParts[frame][part][1]][2];
					drawY = y + this.frameParts[frame][part][4];
					break;
				case 2:
					drawX = x + this.frameParts[frame][part][3];
					drawY = y + this.frameSizes[frame][1] - this.frameParts[frame][part][4] - this.tileRects[this.frameParts[frame][part][1]][3];
					break;
				case 3:
					drawX = x + this.frameSizes[frame][0] - this.frameParts[frame][part][3] - this.tileRects[this.frameParts[frame][part][1]][2];
					drawY = y + this.frameSizes[frame][1] - this.frameParts[frame][part][4] - this.tileRects[this.frameParts[frame][part][1]][3];
				}

				Image image = (Image)ResourceManager.images.elementAt(this.frameParts[frame][part][0]);
				switch(flip ^ this.frameParts[frame][part][2]) {
				case 0:
					// The clip limits drawing to the tile's rectangle, and the whole sheet is then
					// drawn shifted so the tile lies under the clip. Anchor 20 is TOP|LEFT.
					graphics.setClip(drawX, drawY, this.tileRects[this.frameParts[frame][part][1]][2], this.tileRects[this.frameParts[frame][part][1]][3]);
					graphics.drawImage(image, drawX - this.tileRects[this.frameParts[frame][part][1]][0], drawY - this.tileRects[this.frameParts[frame][part][1]][1], 20);
					break;
				case 1:
					graphics.setClip(drawX, drawY, this.tileRects[this.frameParts[frame][part][1]][2], this.tileRects[this.frameParts[frame][part][1]][3]);
					// TRANS_MIRROR mirrors the sheet, so the tile's left edge moves to width-x-w.
					// For a sheet 100 wide and a tile at x 10, w 20, the image is drawn 70 px left
					// of drawX.
					graphics.drawRegion(image, 0, 0, image.getWidth(), image.getHeight(), Sprite.TRANS_MIRROR, drawX - (image.getWidth() - this.tileRects[this.frameParts[frame][part][1]][0] - this.tileRects[this.frameParts[frame][part][1]][2]), drawY - this.tileRects[this.frameParts[frame][part][1]][1], 20);
					break;
				case 2:
					graphics.setClip(drawX, drawY, this.tileRects[this.frameParts[frame][part][1]][2], this.tileRects[this.frameParts[frame][part][1]][3]);
					// TRANS_MIRROR_ROT180 flips vertically, so the tile's top edge moves to sheet
					// height minus y minus h.
					graphics.drawRegion(image, 0, 0, image.getWidth(), image.getHeight(), Sprite.TRANS_MIRROR_ROT180, drawX - this.tileRects[this.frameParts[frame][part][1]][0], drawY - (image.getHeight() - this.tileRects[this.frameParts[frame][part][1]][1] - this.tileRects[this.frameParts[frame][part][1]][3]), 20);
					break;
				case 3:
					graphics.setClip(drawX, drawY, this.tileRects[this.frameParts[frame][part][1]][2], this.tileRects[this.frameParts[frame][part][1]][3]);
					// TRANS_ROT180 flips both axes, so both mirrored offsets from the cases above
					// apply.
					graphics.drawRegion(image, 0, 0, image.getWidth(), image.getHeight(), Sprite.TRANS_ROT180, drawX - (image.getWidth() - this.tileRects[this.frameParts[frame][part][1]][0] - this.tileRects[this.frameParts[frame][part][1]][2]), drawY - (image.getHeight() - this.tileRects[this.frameParts[frame][part][1]][1] - this.tileRects[this.frameParts[frame][part][1]][3]), 20);
				}
			}
		}

	}

	/**
	 * Sets the animation and step directly without touching tick, repeats or finished, so any step
	 * of any animation can be drawn.
	 */
	public final void drawAt(int anim, int part, int x, int y, Graphics graphics) {
		this.animIndex = anim;
		this.partIndex = part;
		this.drawFrame(x, y, graphics);
	}

	/**
	 * A step with duration d is shown for d calls. With d 3 the tick goes 0, 1, 2 and the third
	 * call moves on, while a duration of 0 or 1 moves on with every call.
	 */
	public final void advance() {
		if (this.repeatsLeft != 0) {
			if (this.animParts[this.animIndex][this.partIndex][2] > this.frameTick + 1) {
				++this.frameTick;
			} else {
				this.frameTick = 0;
				if (this.animParts[this.animIndex].length - 1 > this.partIndex) {
					++this.partIndex;
				} else {
					// In loop mode the step returns to 0 even when the count reaches zero, and it
					// then rests there because advance stops. In a mode other than loop or once,
					// it rests on its last step.
					--this.repeatsLeft;
					if (this.mode == loopMode || this.repeatsLeft != 0) {
						this.partIndex = 0;
					} else if (this.mode == onceMode) {
						this.finished = true;
					}
				}
			}

		}
	}

	public final void play(int anim, int playMode, int repeats) {
		// Calling again while the same animation still runs keeps its current step and tick. A
		// repeat count below zero never runs out.
		if (anim != this.animIndex || this.repeatsLeft == 0) {
			this.finished = false;
			this.repeatsLeft = repeats;
			this.mode = playMode;
			this.animIndex = anim;
			this.partIndex = 0;
			this.frameTick = 0;
		}
	}
}
