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
	 * Moves by dx unless something solid is in the way; the actor then stands against it.
	 * Returns true when blocked.
	 */
	boolean moveX(int dx) {
		if (dx == 0) {
			return false;
		}
		int[] old = getBounds(true);
		x += dx;
		int[] wall = findSolid(old);
		if (wall != null) {
			x = dx > 0 ? wall[0] - bodyW + bodyW / 2 : wall[0] + wall[2] + bodyW / 2;
			return true;
		}
		return false;
	}

	/**
	 * Moves by dy; moving down onto something solid lands on its top, moving up bumps its
	 * underside. Returns true when stopped.
	 */
	boolean moveY(int dy) {
		if (dy == 0) {
			return false;
		}
		int[] old = getBounds(true);
		y += dy;
		int[] wall = findSolid(old);
		if (wall != null) {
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

	/**
	 * The first solid rectangle the body now enters and did not touch at old: a wall node
	 * (findNode), a shut door (findDoorAt), a block that stands, a moving platform or a gate.
	 */
	int[] findSolid(int[] old) {
		int[] body = getBounds(true);
		if (game.walls != null) {
			Node node = game.findNode(body, old);
			if (node != null) {
				return node.getRect();
			}
		}
		Door door = game.findDoorAt(body);
		if (door != null && door.isSolid() && !intersects(door.getRect(), old)) {
			return door.getRect();
		}
		Collision[][] lists = {game.blocks, game.platforms, game.gates};
		for (int n = 0; n < lists.length; n++) {
			if (lists[n] != null) {
				for (int i = 0; i < lists[n].length; i++) {
					Collision solid = lists[n][i];
					if (solid.active && solid.isSolid() && intersects(solid.getRect(), body) && !intersects(solid.getRect(), old)) {
						return solid.getRect();
					}
				}
			}
		}
		return null;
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
