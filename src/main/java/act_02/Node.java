package act_02;

import javax.microedition.lcdui.Graphics;

/**
 * A piece of the stage: 1 breakable block, 2 wall node, 3 decor, 4 moving platform, 5 hazard, 6
 * level node; Node(i) makes kind 0, a piece of the pool hazardPieces that a hazard throws.
 */
public class Node extends Collision {
	static final int BLOCK_LIFE = 2;
	static final int HAZARD_LIFE = 3;
	static final int THROW_PERIOD = 40;

	int kind;
	int w;
	int h;
	// Blows left; a destroyed hazard has -1, which GameCanvas.updateEnemies reads.
	int life;
	int damage;
	int timer;
	// Moving platforms: the two ends and the one being headed for. Pieces: the speed.
	int startX;
	int startY;
	int endX;
	int endY;
	boolean toEnd = true;
	int vx;
	int vy;

	Node(int level, int index, int kind) {
		this.kind = kind;
		short[] row = null;
		switch (kind) {
			case 1:
				row = GameLoader.blockData[index];
				type = row[4];
				life = BLOCK_LIFE;
				break;
			case 2:
				row = GameLoader.wallData[index];
				break;
			case 3:
				row = GameLoader.decorData[index];
				break;
			case 4:
				row = GameLoader.movingData[index];
				endX = row[4];
				endY = row[5];
				break;
			case 5:
				row = GameLoader.hazardData[index];
				damage = row[4];
				life = HAZARD_LIFE;
				break;
			default:
				row = GameLoader.levelNodeData[level][index];
				break;
		}
		x = row[0];
		y = row[1];
		w = row[2];
		h = row[3];
		startX = x;
		startY = y;
		active = true;
	}

	Node(int index) {
		w = 6;
		h = 6;
	}

	int[] getRect() {
		return new int[] {x, y, w, h};
	}

	/**
	 * Blocks and moving platforms hold actors up (Actor.findSolid checks active).
	 */
	boolean isSolid() {
		return kind == 1 || kind == 4;
	}

	/**
	 * A blow over rect: a block or a hazard it touches loses a life and at none breaks with a
	 * blast. True when it hit.
	 */
	boolean strike(int[] rect) {
		if (!active || (kind != 1 && kind != 5) || !intersects(getRect(), rect)) {
			return false;
		}
		if (--life <= 0) {
			if (kind == 1) {
				active = false;
			} else {
				life = -1;
			}
			Effect.start(game.blasts, x + w / 2, y + h / 2, Effect.BLAST);
		}
		return true;
	}

	void update() {
		switch (kind) {
			case 0:
				updatePiece();
				break;
			case 4:
				updatePlatform();
				break;
			case 5:
				updateHazard();
				break;
			default:
				break;
		}
	}

	private void updatePlatform() {
		int targetX = toEnd ? endX : startX;
		int targetY = toEnd ? endY : startY;
		int dx = step(targetX - x);
		int dy = step(targetY - y);
		// The player carried is the one whose feet are on the top and who overlaps horizontally.
		Player2 player = game.player;
		int[] body = player.getBounds(true);
		boolean carried = player.y == y && body[0] < x + w && body[0] + body[2] > x;
		x += dx;
		y += dy;
		if (carried) {
			player.moveX(dx);
			player.y += dy;
		}
		if (x == targetX && y == targetY) {
			toEnd = !toEnd;
		}
	}

	private static int step(int distance) {
		return distance > 0 ? 1 : distance < 0 ? -1 : 0;
	}

	private void updateHazard() {
		if (!active) {
			return;
		}
		game.hurtPlayer(getRect(), damage);
		if (++timer >= THROW_PERIOD && GameCanvas.overlaps(getRect(), game.getViewRect())) {
			timer = 0;
			Node piece = (Node) game.findInactive(game.hazardPieces);
			if (piece != null) {
				piece.x = x + w / 2 - piece.w / 2;
				piece.y = y - piece.h;
				piece.vx = game.player.x < x + w / 2 ? -3 : 3;
				piece.vy = -10;
				piece.damage = damage;
				piece.active = true;
			}
		}
	}

	private void updatePiece() {
		int[] old = getRect();
		vy++;
		x += vx;
		y += vy;
		int[] rect = getRect();
		if (intersects(game.player.getBounds(true), rect)) {
			game.hurtPlayer(rect, damage);
			active = false;
		} else if (!GameCanvas.overlaps(rect, game.getViewRect()) || game.walls != null && game.findNode(rect, old) != null) {
			active = false;
		}
	}

	void draw(Graphics g) {
		int left = x - game.cameraX;
		int top = y - game.cameraY;
		g.setClip(0, 0, GameCanvas.VIEW_W, GameCanvas.VIEW_H);
		switch (kind) {
			case 0:
				g.setColor(0xe08020);
				g.fillRect(left, top, w, h);
				break;
			case 1:
				g.setColor(0x906030);
				g.fillRect(left, top, w, h);
				g.setColor(0x402010);
				g.drawRect(left, top, w - 1, h - 1);
				if (life < BLOCK_LIFE) {
					g.drawLine(left + w / 3, top, left + w * 2 / 3, top + h - 1);
				}
				break;
			case 3:
				g.setColor(0x607080);
				g.drawRect(left, top, w - 1, h - 1);
				break;
			case 4:
				g.setColor(0x708050);
				g.fillRect(left, top, w, h);
				g.setColor(0x303820);
				g.drawRect(left, top, w - 1, h - 1);
				break;
			case 5:
				// A row of spikes.
				g.setColor(0xc03020);
				for (int spike = 0; spike + 8 <= w; spike += 8) {
					g.fillTriangle(left + spike, top + h, left + spike + 4, top, left + spike + 8, top + h);
				}
				break;
			default:
				break;
		}
	}
}
