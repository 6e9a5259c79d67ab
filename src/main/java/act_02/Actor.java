package act_02;

import javax.microedition.lcdui.Graphics;

/**
 * A figure that moves, animates and can be hit: the player, the companion and the enemies. (x, y)
 * is the centre of its feet; facing 1 is right, 0 left (sheets face right).
 */
public class Actor extends Collision {
	static final int GRAVITY = 2;
	static final int MAX_FALL = 12;

	boolean alive = true;
	boolean shown = true;
	boolean onGround;
	byte action;
	byte hitMode;
	int facing = 1;
	int sheet;
	int animId;
	int frameNo;
	int vx;
	int vy;
	int bodyW = 20;
	int bodyH = 40;

	/**
	 * The animation that plays an action on this actor's sheet.
	 */
	int animationOf(byte action) {
		return action;
	}

	void setAction(byte action) {
		this.action = action;
		animId = animationOf(action);
		frameNo = 0;
	}

	/**
	 * Steps the animation; true when it has just wrapped to its first frame.
	 */
	boolean animate() {
		if (++frameNo >= GameLoader.animations[sheet][animId].length) {
			frameNo = 0;
			return true;
		}
		return false;
	}

	void face(byte unused, byte facing) {
		this.facing = facing;
	}

	/**
	 * true: the body that hits and is hit; false: the whole sprite.
	 */
	int[] getBounds(boolean body) {
		if (body) {
			return new int[] {x - bodyW / 2, y - bodyH, bodyW, bodyH};
		}
		return new int[] {x - bodyW, y - bodyH - 10, bodyW * 2, bodyH + 10};
	}

	int[] getRect() {
		return getBounds(false);
	}

	boolean canDraw() {
		return alive && shown;
	}

	void draw(Graphics g) {
		drawFrame(g, sheet, GameLoader.animations[sheet][animId][frameNo], x, y, facing == 0);
	}

	/**
	 * Moves by dx unless a wall node is in the way; the actor then stands against it. Returns
	 * true when blocked.
	 */
	boolean moveX(int dx) {
		if (dx == 0) {
			return false;
		}
		int[] old = getBounds(true);
		x += dx;
		Node node = findWall(old);
		if (node != null) {
			int[] wall = node.getRect();
			x = dx > 0 ? wall[0] - bodyW + bodyW / 2 : wall[0] + wall[2] + bodyW / 2;
			return true;
		}
		return false;
	}

	/**
	 * Moves by dy; moving down onto a wall node lands on its top, moving up bumps its underside.
	 * Returns true when stopped.
	 */
	boolean moveY(int dy) {
		if (dy == 0) {
			return false;
		}
		int[] old = getBounds(true);
		y += dy;
		Node node = findWall(old);
		if (node != null) {
			int[] wall = node.getRect();
			if (dy > 0) {
				y = wall[1];
				onGround = true;
			} else {
				y = wall[1] + wall[3] + bodyH;
			}
			vy = 0;
			return true;
		}
		return false;
	}

	Node findWall(int[] old) {
		if (game.nodesH == null) {
			return null;
		}
		return game.findNode(getBounds(true), old);
	}

	/**
	 * Gravity: falls while nothing is under the feet.
	 */
	void fall() {
		onGround = false;
		if (vy < MAX_FALL) {
			vy += GRAVITY;
		}
		moveY(vy);
	}
}
