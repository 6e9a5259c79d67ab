package act_02;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Base of every object in the world: a world position, a type and an active flag. init keeps the
 * canvas and the loader for every object.
 */
public class Collision {
	static GameCanvas game;
	static GameLoader loader;

	boolean active;
	int type;
	int x;
	int y;

	static void init(GameCanvas canvas, GameLoader gameLoader) {
		game = canvas;
		loader = gameLoader;
	}

	void update() {
	}

	void draw(Graphics g) {
	}

	int[] getRect() {
		return new int[] {x, y, 0, 0};
	}

	/**
	 * Whether actors stand on it and are stopped by it (blocks, platforms, shut doors).
	 */
	boolean isSolid() {
		return false;
	}

	static boolean intersects(int[] first, int[] second) {
		return GameCanvas.overlaps(first, second);
	}

	static boolean rectIntersects(int x, int y, int w, int h, int[] rect) {
		return intersects(new int[] {x, y, w, h}, rect);
	}

	static boolean rectsOverlap(int x1, int y1, int w1, int h1, int x2, int y2, int w2, int h2) {
		return intersects(new int[] {x1, y1, w1, h1}, new int[] {x2, y2, w2, h2});
	}

	/**
	 * The drawRegion mode of a frame part: a negative image index flips it horizontally (1), a
	 * negative clip index vertically (2), both give 3.
	 */
	static byte transformOf(short image, short clip) {
		byte transform = 0;
		if (image < 0) {
			transform |= 1;
		}
		if (clip < 0) {
			transform |= 2;
		}
		return transform;
	}

	/**
	 * Draws frame number frame of sheet at world position (x, y), as drawChapterScreen draws the
	 * player: parts of {image, clip, dx, dy}, mirrored about x when mirror is set.
	 */
	static void drawFrame(Graphics g, int sheet, int frame, int x, int y, boolean mirror) {
		short[] parts = GameLoader.frames[sheet][frame];
		for (int part = 0; part < parts.length / 4; part++) {
			int base = part * 4;
			int clipBase = (Math.abs(parts[base + 1]) - 1) * 4;
			short[] clip = new short[4];
			for (int n = 0; n < 4; n++) {
				clip[n] = GameLoader.clips[sheet][clipBase + n];
			}
			Image image = game.actImages[Math.abs(parts[base])];
			if (image != null) {
				byte transform = transformOf(parts[base], parts[base + 1]);
				int drawY = y + parts[base + 3] - game.cameraY;
				if (mirror) {
					GameLoader.drawSpriteFlipped(g, clip, x - parts[base + 2] - clip[2] - game.cameraX, drawY, transform, image);
				} else {
					GameLoader.drawClip(g, clip, x + parts[base + 2] - game.cameraX, drawY, transform, image);
				}
			}
		}
		g.setClip(0, 0, GameCanvas.VIEW_W, GameCanvas.VIEW_H);
	}
}
