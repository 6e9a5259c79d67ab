package act_02;

import javax.microedition.lcdui.Graphics;

/**
 * A dropped pickup from the pool of five: kind 0 a gem, 1 health, 2 a metal ball (chapter 6), 3 a
 * big gem. It falls, waits, blinks near the end and is gone after LIFETIME frames.
 */
public class Item extends Collision {
	static final int SIZE = 14;
	static final int LIFETIME = 200;
	static final int HEALTH = 30;

	int vy;
	int timer;

	/**
	 * (x, y) is the centre of its bottom edge.
	 */
	void spawn(int x, int y, byte kind) {
		this.x = x;
		this.y = y;
		type = kind;
		vy = -6;
		timer = 0;
		active = true;
	}

	int[] getRect() {
		return new int[] {x - SIZE / 2, y - SIZE, SIZE, SIZE};
	}

	void update() {
		// Metal balls, a chapter's goal, stay.
		if (type != 2 && ++timer >= LIFETIME) {
			active = false;
			return;
		}
		if (vy < Actor.MAX_FALL) {
			vy += Actor.GRAVITY;
		}
		int[] old = getRect();
		y += vy;
		if (game.walls != null) {
			Node node = game.findNode(getRect(), old);
			if (node != null) {
				int[] rect = node.getRect();
				y = vy > 0 ? rect[1] : rect[1] + rect[3] + SIZE;
				vy = 0;
			}
		}
		Player2 player = game.player;
		if (intersects(getRect(), player.getBounds(true))) {
			switch (type) {
				case 0:
					player.coins++;
					break;
				case 1:
					player.hp = (short) Math.min(player.hp + HEALTH, player.maxHp);
					break;
				case 2:
					GameLoader.stageFlags[6]++;
					break;
				default:
					player.coins += 5;
					break;
			}
			active = false;
		}
	}

	void draw(Graphics g) {
		// Blinks in the last three seconds.
		if (timer > LIFETIME - 60 && (timer & 2) != 0) {
			return;
		}
		int left = x - SIZE / 2 - game.cameraX;
		int top = y - SIZE - game.cameraY;
		g.setClip(0, 0, GameCanvas.VIEW_W, GameCanvas.VIEW_H);
		switch (type) {
			case 1:
				g.setColor(0xffffff);
				g.fillRect(left, top, SIZE, SIZE);
				g.setColor(0xe02020);
				g.fillRect(left + 5, top + 2, 4, SIZE - 4);
				g.fillRect(left + 2, top + 5, SIZE - 4, 4);
				break;
			case 2:
				g.setColor(0x9098a8);
				g.fillArc(left, top, SIZE, SIZE, 0, 360);
				g.setColor(0xe0e8f0);
				g.fillArc(left + 3, top + 3, 4, 4, 0, 360);
				break;
			default:
				// A gem: a cell of t8.png, the sheet of the HUD's gem; the big one framed.
				GameLoader.drawRegion(g, 0, 0, 15, 15, left, top, 0, game.textImages[8]);
				if (type == 3) {
					g.setClip(0, 0, GameCanvas.VIEW_W, GameCanvas.VIEW_H);
					g.setColor(0xffff00);
					g.drawRect(left - 1, top - 1, 16, 16);
				}
				break;
		}
	}
}
