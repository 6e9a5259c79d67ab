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

	static Player2 player() {
		return game().player;
	}

	/**
	 * From the start of the MIDlet (music off) or the title, a new game through its screens into
	 * chapter 0's first map, until the arrival has ended and the player has control.
	 */
	static void newGameToLevel() {
		if (game().menuState == 0 || game().menuState == 7) {
			waitFor(7, -1, 10);
			tap(SOFT_RIGHT);
		}
		if (game().menuMode == 1) {
			tap(FIRE);
		}
		for (int n = 0; n < 20 && game().subSelection != 0; n++) {
			tap(UP);
		}
		tap(FIRE);
		tap(SOFT_RIGHT);
		waitFor(5, 3, 20);
		playToLevel();
	}

	/**
	 * From a chapter's dialogue: pages through it, confirms the open weapon slot, and waits for play.
	 */
	static void playToLevel() {
		for (int i = 0; i < 400 && !(game().state == 11 && game().screenMode == game().modeC); i++) {
			tap(FIRE);
		}
		for (int n = 0; n < 20 && GameLoader.weaponLocks[game().selectionIndex] != 0; n++) {
			tap(DOWN);
		}
		tap(FIRE);
		waitPlay(30);
	}

	/** Waits until play runs with the player in control. */
	static void waitPlay(int seconds) {
		for (int i = 0; i < seconds * 20 && !(game().menuState == 5 && game().state == 2 && player() != null
				&& player().inputEnabled && player().eventStep < 0); i++) {
			frames(1);
		}
		frames(2);
		check(game().state == 2 && player().inputEnabled, "play with the player in control");
	}

	/** Holds a play key for count frames. */
	static void press(int code, int count) {
		game().keyPressed(code);
		frames(count);
		game().keyReleased(code);
		frames(1);
	}

	/**
	 * Runs to world x = target as a player would: jumps over gaps and onto what blocks the way,
	 * with the second jump when the first is not enough. False when it did not get there.
	 */
	static boolean walkTo(int target, int seconds) {
		Player2 p = player();
		int stuck = 0;
		int lastX = p.x;
		boolean second = false;
		for (int i = 0; i < seconds * 20 && game().state == 2; i++) {
			int dir = target > p.x ? 1 : -1;
			if (Math.abs(target - p.x) <= Player2.RUN_SPEED * 2) {
				break;
			}
			stuck = p.x == lastX ? stuck + 1 : 0;
			lastX = p.x;
			if (p.onGround) {
				second = false;
				if (stuck >= 2 || !standsAt(p.x + dir * (p.bodyW / 2 + 10), p.y)) {
					game().keyPressed(dir > 0 ? JUMP_RIGHT : JUMP_LEFT);
					frames(2);
					continue;
				}
			} else if (!second && p.vy >= 0 && stuck >= 1) {
				second = true;
				game().keyReleased(0);
				frames(1);
				game().keyPressed(dir > 0 ? JUMP_RIGHT : JUMP_LEFT);
				frames(2);
				continue;
			}
			game().keyPressed(dir > 0 ? RIGHT : LEFT);
			frames(1);
		}
		game().keyReleased(0);
		frames(2);
		return Math.abs(target - p.x) <= Player2.RUN_SPEED * 3;
	}

	/** Whether something solid is right under the world point (x, y). */
	static boolean standsAt(int x, int y) {
		Collision[][] lists = {game().walls, game().blocks, game().platforms};
		for (int n = 0; n < lists.length; n++) {
			for (int i = 0; lists[n] != null && i < lists[n].length; i++) {
				int[] r = lists[n][i].getRect();
				if (lists[n][i].active && x >= r[0] && x < r[0] + r[2] && y >= r[1] && y <= r[1] + 8) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * Continue from a save as a player who reached map stage in chapter with guardian type (all
	 * weapon slots open): quits to the title's menu, writes the save through GameLoader.saveGame
	 * (the record a level entry writes), chooses Continue and waits for play on that map.
	 */
	static void continueAt(int stage, int chapter, int type) {
		continueAt(stage, chapter, type, 0, new byte[] {0, 0, 0, 0, 0});
	}

	/** The same with the saved gems and weapon slot locks (0 open, -1 locked). */
	static void continueAt(int stage, int chapter, int type, int coins, byte[] locks) {
		saveAndContinue(stage, chapter, type, coins, locks);
		waitPlay(30);
		check(game().stageId == stage && player().weapon == type, "continued on map " + stage + " with weapon " + type);
	}

	/** In play: the in-game menu's last row, quit, to the title's main menu. */
	static void quitToTitle() {
		tap(SOFT_LEFT);
		for (int i = 0; i < 200 && !game().choicesReady; i++) {
			frames(1);
		}
		for (int n = 0; n < 20 && game().selectionIndex != 3; n++) {
			tap(DOWN);
		}
		tap(FIRE);
	}

	/** Quits to the main menu, writes the save (GameLoader.saveGame, as a level entry does), continues. */
	static void saveAndContinue(int stage, int chapter, int type, int coins, byte[] locks) {
		if (game().menuState == 5 && game().state == 12) {
			leaveResult();
		}
		if (game().menuState == 5 && game().state != 2) {
			playToLevel();
		}
		if (game().menuState == 5) {
			quitToTitle();
		}
		check(game().menuState == 1 && !game().canSkip, "the main menu after a level was entered");
		Player2 saved = new Player2();
		saved.type = type;
		saved.coins = coins;
		GameLoader.chapter = (byte) chapter;
		System.arraycopy(locks, 0, GameLoader.weaponLocks, 0, locks.length);
		for (int i = 0; i < GameLoader.stageFlags.length; i++) {
			GameLoader.stageFlags[i] = 0;
		}
		game().stageId = (byte) stage;
		game().mapIndex = (byte) stage;
		game().gameData.saveGame(saved);
		game().mapIndex = -1;
		for (int n = 0; n < 20 && game().subSelection != 1; n++) {
			tap(DOWN);
		}
		tap(FIRE);
		waitFor(5, -1, 30);
	}

	/**
	 * Fights enemy as a player would: runs up to it, turns to it and attacks (from afar with the
	 * gun and the rockets) until it dies or play stops. True when it died.
	 */
	static boolean fight(Enemy enemy, int seconds) {
		Player2 p = player();
		for (int i = 0; i < seconds * 20 && !enemy.dead && game().state == 2; i++) {
			int dir = enemy.x > p.x ? 1 : -1;
			int reach = p.weapon == 3 || p.weapon == 4 ? 120 : enemy.bodyW / 2 + 20;
			if (Math.abs(enemy.x - p.x) > reach) {
				game().keyPressed(dir > 0 ? RIGHT : LEFT);
				frames(1);
			} else if (p.facing != (dir > 0 ? 1 : 0)) {
				press(dir > 0 ? RIGHT : LEFT, 1);
			} else {
				press(FIRE, 2);
			}
		}
		game().keyReleased(0);
		frames(1);
		return enemy.dead;
	}

	/** The enemies among the actors of this map, of type. */
	static Enemy[] enemiesOf(int type) {
		int count = 0;
		Enemy[] found = new Enemy[game().actors.length];
		for (int i = 0; i < game().actors.length; i++) {
			if (game().actors[i] instanceof Enemy && game().actors[i].type == type) {
				found[count++] = (Enemy) game().actors[i];
			}
		}
		Enemy[] list = new Enemy[count];
		System.arraycopy(found, 0, list, 0, count);
		return list;
	}

	/** Closes each event text with the confirm key until the event's texts are done. */
	static int readTexts() {
		int read = 0;
		for (int i = 0; i < 400 && (game().state == 5 || game().state == 4); i++) {
			if (game().state == 5) {
				int text = game().textIndex;
				for (int j = 0; j < 100 && game().state == 5 && game().textIndex == text; j++) {
					tap(FIRE);
				}
				read++;
			} else {
				frames(1);
			}
		}
		return read;
	}

	/** On the result screen: waits for the count and presses a key for the next chapter's screen. */
	static void leaveResult() {
		waitFor(5, 12, 10);
		for (int i = 0; i < 400 && !(game().finished && game().stateTimer >= 45); i++) {
			frames(1);
		}
		game().keyPressed(FIRE);
		waitFor(6, -1, 10);
		game().keyReleased(FIRE);
		waitFor(5, 11, 20);
	}
}
