package act_02;

import javax.microedition.lcdui.Graphics;

/**
 * A shot of the machine gun (weapon 4: fast and small) or the rockets (weapon 3: slow and big).
 */
public class Bullet extends Collision {
	int facing;

	/**
	 * Launches a free bullet of game.bullets from (x, y) toward facing; none free: no shot.
	 */
	static void fire(int x, int y, int facing, int weapon) {
		Bullet bullet = (Bullet) game.findInactive(game.bullets);
		if (bullet != null) {
			bullet.x = x;
			bullet.y = y;
			bullet.facing = facing;
			bullet.type = weapon;
			bullet.active = true;
		}
	}

	private boolean isRocket() {
		return type == 3;
	}

	int[] getRect() {
		return isRocket() ? new int[] {x - 8, y - 4, 16, 8} : new int[] {x - 4, y - 1, 8, 3};
	}

	void update() {
		int speed = isRocket() ? 7 : 16;
		x += facing == 1 ? speed : -speed;
		int[] rect = getRect();
		if (game.player.strike(rect) || game.walls != null && game.findNode(rect, null) != null) {
			if (isRocket()) {
				Effect.start(game.blasts, x, y, Effect.BLAST);
			} else {
				Effect.start(game.sparks, x, y, Effect.SPARK);
			}
			active = false;
		} else if (!GameCanvas.overlaps(rect, game.getViewRect())) {
			active = false;
		}
	}

	void draw(Graphics g) {
		int[] rect = getRect();
		int left = rect[0] - game.cameraX;
		int top = rect[1] - game.cameraY;
		g.setClip(0, 0, GameCanvas.VIEW_W, GameCanvas.VIEW_H);
		if (isRocket()) {
			g.setColor(0x808890);
			g.fillRect(left, top, rect[2], rect[3]);
			// The flame at the tail.
			g.setColor(0xff8020);
			g.fillRect(facing == 1 ? left - 5 : left + rect[2], top + 2, 5, rect[3] - 4);
		} else {
			g.setColor(0xffe060);
			g.fillRect(left, top, rect[2], rect[3]);
		}
	}
}
