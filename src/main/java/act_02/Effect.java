/*
 * Plays one-shot sparks and blasts taken from fixed pools: start reuses an inactive pool entry,
 * update counts frames until the kind's length in LENGTHS, and draw sizes the figure by the
 * current frame. Sparks are crossed lines and blasts are filled circles.
 */
package act_02;

import javax.microedition.lcdui.Graphics;

/**
 * A spark or blast, played once.
 */
public class Effect extends Collision {
	static final int SPARK = 0;
	static final int BLAST = 1;
	// Frames each kind plays.
	static final int[] LENGTHS = {4, 8};

	int frame;

	/**
	 * Starts an effect of kind at (x, y) from pool (sparks or blasts); none
	 * free: skipped.
	 */
	static void start(Effect[] pool, int x, int y, int kind) {
		Effect effect = (Effect) game.findInactive(pool);
		if (effect != null) {
			effect.x = x;
			effect.y = y;
			effect.type = kind;
			effect.frame = 0;
			effect.active = true;
		}
	}

	private int radius() {
		// A spark grows from radius 3 to 9 by frame 3; a blast grows from 6 to 27 by frame 7.
		return type == SPARK ? 3 + frame * 2 : 6 + frame * 3;
	}

	int[] getRect() {
		int r = radius();
		return new int[] {x - r, y - r, r * 2, r * 2};
	}

	void update() {
		// A spark goes inactive on its fourth update.
		if (++frame >= LENGTHS[type]) {
			active = false;
		}
	}

	void draw(Graphics g) {
		int r = radius();
		int left = x - game.cameraX;
		int top = y - game.cameraY;
		g.setClip(0, 0, GameCanvas.VIEW_W, GameCanvas.VIEW_H);
		if (type == SPARK) {
			g.setColor(0xffff80);
			g.drawLine(left - r, top, left + r, top);
			g.drawLine(left, top - r, left, top + r);
			g.drawLine(left - r / 2, top - r / 2, left + r / 2, top + r / 2);
			g.drawLine(left - r / 2, top + r / 2, left + r / 2, top - r / 2);
		} else {
			// A blast is yellow for frames 0 to 3 and red after.
			g.setColor(frame < LENGTHS[BLAST] / 2 ? 0xffd040 : 0xe05020);
			g.fillArc(left - r, top - r, r * 2, r * 2, 0, 360);
			g.setColor(0xfff0c0);
			g.fillArc(left - r / 2, top - r / 2, r, r, 0, 360);
		}
	}
}
