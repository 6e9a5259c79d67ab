package act_02;

import javax.microedition.lcdui.Graphics;

/**
 * Door(i, 0) a door of doorData, Door(i, 100) a gate of gateData, rows {x, y, w, h, type}. Both
 * start inactive; GameCanvas.activateVisible switches them on in view.
 *
 * A door: state 0 is shut, 1 .. OPENED - 1 opening (it slides up), OPENED open. open is the
 * switch's request: toggle(1, i) sets it, and the door takes it (back to false) as it starts
 * opening, so every blow on the switch opens a shut door. It blocks until fully open. closeDoors
 * puts state back to 0 and the door stays shut until the switch is struck again. Type 21 doors
 * switch themselves off away from the view, and GameCanvas rebuilds them shut.
 *
 * A gate: toggle(2, i) flips flipped; it blocks while flipped is 0.
 */
public class Door extends Collision {
	static final int OPENED = 8;

	boolean gate;
	boolean open;
	int state;
	byte flipped;
	int w;
	int h;

	Door(int index, int base) {
		gate = base == 100;
		short[] row = gate ? GameLoader.gateData[index] : GameLoader.doorData[index];
		x = row[0];
		y = row[1];
		w = row[2];
		h = row[3];
		type = row[4];
	}

	int[] getRect() {
		return new int[] {x, y, w, h};
	}

	boolean isSolid() {
		return gate ? flipped == 0 : state < OPENED;
	}

	void update() {
		if (gate) {
			return;
		}
		if (open) {
			open = false;
			if (state == 0) {
				state = 1;
			}
		}
		if (state > 0 && state < OPENED) {
			state++;
		}
		if (type == 21 && !GameCanvas.overlaps(getRect(), game.getWideViewRect())) {
			active = false;
		}
	}

	void draw(Graphics g) {
		int left = x - game.cameraX;
		int top = y - game.cameraY;
		g.setClip(0, 0, GameCanvas.VIEW_W, GameCanvas.VIEW_H);
		g.setColor(0x404850);
		g.drawRect(left, top, w - 1, h - 1);
		if (gate) {
			// Bars while shut.
			if (flipped == 0) {
				for (int bar = 2; bar < w; bar += 6) {
					g.fillRect(left + bar, top, 2, h);
				}
			}
		} else {
			// The panel slides up as state counts.
			int shown = h * (OPENED - state) / OPENED;
			g.setColor(0x8090a0);
			g.fillRect(left, top, w, shown);
		}
	}
}
