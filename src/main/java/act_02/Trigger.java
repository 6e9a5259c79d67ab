package act_02;

import javax.microedition.lcdui.Graphics;

/**
 * A zone of the stage. Built as kind 0 from triggerData (event zones) or kind 2 from
 * staticTriggerData (harm zones); built as kind 3 from levelTriggerData rows {x, y, type, kind, w,
 * h[, value]}, it takes the row's kind: 5 gems, 1 pickups (type 0 health, 1 gems), the others
 * pieces of the stage that are only drawn.
 */
public class Trigger extends Collision {
	int kind;
	boolean toggled;
	boolean triggered;
	int w;
	int h;
	// The event (kind 0), the damage (kind 2) or the gems a gem is worth (kind 5).
	int value;

	Trigger(int level, int index, int kind) {
		this.kind = kind;
		short[] row;
		if (kind == 3) {
			row = GameLoader.levelTriggerData[level][index];
			type = row[2];
			this.kind = row[3];
			w = row[4];
			h = row[5];
			if (row.length > 6) {
				value = row[6];
			}
		} else {
			row = kind == 0 ? GameLoader.triggerData[index] : GameLoader.staticTriggerData[index];
			w = row[2];
			h = row[3];
			value = row[4];
		}
		x = row[0];
		y = row[1];
	}

	int[] getRect() {
		return new int[] {x, y, w, h};
	}

	/**
	 * The rect drawing covers: a gem is the 15 x 15 HUD gem standing on the bottom of its zone.
	 */
	int[] getDrawRect() {
		if (kind == 5) {
			return new int[] {x + (w - 15) / 2, y + h - 15, 15, 15};
		}
		return getRect();
	}

	void update() {
		Player2 player = game.player;
		if (triggered || !intersects(player.getBounds(true), getRect())) {
			return;
		}
		switch (kind) {
			case 0:
				if (!toggled) {
					game.pendingEvent = (byte) value;
					player.triggerEvent(value);
					triggered = true;
				}
				break;
			case 1:
				// activateVisible switches pickups on again in view, so triggered marks one taken.
				if (type == 0) {
					player.hp = (short) Math.min(player.hp + 30, player.maxHp);
				} else {
					player.coins += 10;
				}
				triggered = true;
				active = false;
				break;
			case 2:
				if (!toggled) {
					game.hurtPlayer(getRect(), value);
				}
				break;
			case 5:
				player.coins += value;
				triggered = true;
				active = false;
				break;
			default:
				break;
		}
	}

	void draw(Graphics g) {
		int left = x - game.cameraX;
		int top = y - game.cameraY;
		g.setClip(0, 0, GameCanvas.VIEW_W, GameCanvas.VIEW_H);
		switch (kind) {
			case 0:
				break;
			case 1:
				if (!triggered) {
					g.setColor(type == 0 ? 0xf0f0f0 : 0x40c0e0);
					g.fillRect(left, top, w, h);
					g.setColor(0xd02020);
					g.fillRect(left + w / 2 - 2, top + 2, 4, h - 4);
					g.fillRect(left + 2, top + h / 2 - 2, w - 4, 4);
				}
				break;
			case 2:
				// Harm zones are striped red; switched off, only their outline shows.
				g.setColor(toggled ? 0x606060 : 0xe03010);
				if (!toggled) {
					for (int stripe = 0; stripe < w; stripe += 4) {
						g.drawLine(left + stripe, top, left + stripe, top + h - 1);
					}
				}
				g.drawRect(left, top, w - 1, h - 1);
				break;
			case 5:
				{
					int[] rect = getDrawRect();
					GameLoader.drawRegion(g, 60, 0, 15, 15, rect[0] - game.cameraX, rect[1] - game.cameraY, 0, game.textImages[8]);
					g.setClip(0, 0, GameCanvas.VIEW_W, GameCanvas.VIEW_H);
					break;
				}
			default:
				g.setColor(0x807060);
				g.fillRect(left, top, w, h);
				g.setColor(0x403830);
				g.drawRect(left, top, w - 1, h - 1);
				break;
		}
	}

	/**
	 * The overlap of two {x, y, w, h} rectangles.
	 */
	static short[] intersectClip(short[] a, short[] b) {
		int left = Math.max(a[0], b[0]);
		int top = Math.max(a[1], b[1]);
		int right = Math.min(a[0] + a[2], b[0] + b[2]);
		int bottom = Math.min(a[1] + a[3], b[1] + b[3]);
		return new short[] {(short) left, (short) top, (short) Math.max(0, right - left), (short) Math.max(0, bottom - top)};
	}
}
