package act_02;

import javax.microedition.lcdui.Graphics;

/**
 * A switch of hitBoxData rows {x, y, group, index}: a 16 x 32 box with (x, y) its top-left.
 * Struck, it calls toggle(group, index) once a blow.
 */
public class HitBox extends Collision {
	// Strikes this soon after one are the same blow.
	static final int REST = 10;

	int group;
	int index;
	boolean on;
	int timer;

	HitBox(int level, int index) {
		short[] row = GameLoader.hitBoxData[level][index];
		x = row[0];
		y = row[1];
		group = row[2];
		this.index = row[3];
		active = true;
	}

	int[] getRect() {
		return new int[] {x, y, 16, 32};
	}

	void strike() {
		if (timer == 0) {
			game.toggle(group, index);
			on = !on;
			timer = REST;
		}
	}

	void update() {
		if (timer > 0) {
			timer--;
		}
	}

	void draw(Graphics g) {
		int left = x - game.cameraX;
		int top = y - game.cameraY;
		g.setClip(0, 0, GameCanvas.VIEW_W, GameCanvas.VIEW_H);
		g.setColor(0x505860);
		g.fillRect(left + 6, top + 8, 4, 24);
		// The knob: green on, red off, white while just struck.
		g.setColor(timer > 0 ? 0xffffff : on ? 0x30d040 : 0xd03030);
		g.fillRect(left, top, 16, 10);
	}
}
