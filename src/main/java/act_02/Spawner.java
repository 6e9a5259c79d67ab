package act_02;

import javax.microedition.lcdui.Graphics;

/**
 * A row of spawnerData {x, y, type, period}: a hatch that, while in view, sends out one of its two
 * enemies when one is not alive and period frames have passed since the last. The enemies are
 * appended to game.actors, so they are updated, drawn and hit as actors.
 */
public class Spawner extends Collision {
	Enemy[] enemies = new Enemy[2];
	int period;
	int timer;

	Spawner(byte index) {
		short[] row = GameLoader.spawnerData[index];
		x = row[0];
		y = row[1];
		type = row[2];
		period = row[3];
		Actor[] actors = new Actor[game.actors.length + enemies.length];
		System.arraycopy(game.actors, 0, actors, 0, game.actors.length);
		for (int i = 0; i < enemies.length; i++) {
			enemies[i] = new Enemy(3, index);
			actors[game.actors.length + i] = enemies[i];
		}
		game.actors = actors;
		active = true;
	}

	int[] getRect() {
		return new int[] {x - 16, y - 12, 32, 12};
	}

	void update() {
		if (game.isNearView(x, y) && ++timer >= period) {
			for (int i = 0; i < enemies.length; i++) {
				if (!enemies[i].alive) {
					enemies[i].place(x, y, type);
					timer = 0;
					break;
				}
			}
		}
	}

	void draw(Graphics g) {
		int left = x - 16 - game.cameraX;
		int top = y - 12 - game.cameraY;
		g.setClip(0, 0, GameCanvas.VIEW_W, GameCanvas.VIEW_H);
		g.setColor(0x383838);
		g.fillRect(left, top, 32, 12);
		g.setColor(0x909090);
		g.drawRect(left, top, 31, 11);
		// The hatch opens for a moment as an enemy comes out.
		g.setColor(timer < 6 ? 0xe06020 : 0x202020);
		g.fillRect(left + 6, top + 3, 20, 6);
	}
}
