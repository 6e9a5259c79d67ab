package act_02;

/**
 * Helpers for the jobs, which run inside the MIDlet's class loader: keys as a player presses them,
 * waits on the game loop, and checks that fail with the screen's state.
 */
public class Drive {
	static final int UP = 50, DOWN = 56, LEFT = 52, RIGHT = 54, FIRE = 53, JUMP_LEFT = 49, JUMP_RIGHT = 51;
	static final int SOFT_LEFT = -6, SOFT_RIGHT = -7;

	static GameCanvas game() {
		return GameCanvas.instance;
	}

	static void frames(int count) {
		sleep(50L * count);
	}

	/**
	 * Presses a key until a screen that takes each press once has taken it, then lets it go.
	 */
	static void tap(int code) {
		game().keyPressed(code);
		for (int i = 0; i < 200 && game().gameKey != 0; i++) {
			sleep(5);
		}
		game().keyReleased(code);
		frames(1);
	}

	/**
	 * Holds a key on a screen that keeps held keys until the int field named changes once.
	 */
	static void tapWatching(int code, String field) {
		int before = read(field);
		game().keyPressed(code);
		for (int i = 0; i < 200 && read(field) == before; i++) {
			sleep(5);
		}
		game().keyReleased(code);
		frames(1);
	}

	static int read(String field) {
		try {
			return ((Number) GameCanvas.class.getDeclaredField(field).get(game())).intValue();
		} catch (Exception e) {
			throw new IllegalStateException(field + ": " + e);
		}
	}

	static void sleep(long millis) {
		try {
			Thread.sleep(millis);
		} catch (InterruptedException e) {
			throw new IllegalStateException("interrupted");
		}
	}

	static void hold(int code, int count) {
		game().keyPressed(code);
		frames(count);
		game().keyReleased(code);
	}

	static void check(boolean ok, String what) {
		if (!ok) {
			GameCanvas g = game();
			throw new IllegalStateException(what + " (menuState " + g.menuState + ", state " + g.state + ", menuMode "
					+ g.menuMode + ", subSelection " + g.subSelection + ", chapter " + GameLoader.chapter + ", stage " + g.stageId + ")");
		}
	}

	/** Waits up to seconds for the front-end screen menuState (and, in play, state when >= 0). */
	static void waitFor(int menuState, int state, int seconds) {
		for (int i = 0; i < seconds * 20; i++) {
			if (game().menuState == menuState && (state < 0 || game().state == state)) {
				frames(2);
				return;
			}
			frames(1);
		}
		check(false, "waited for menuState " + menuState + " state " + state);
	}
}
