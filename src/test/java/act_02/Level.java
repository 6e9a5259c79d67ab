package act_02;

/**
 * Into a level, moving, leaving it, and the in-game screens.
 */
public class Level extends Drive {
	public static void enter() {
		newGameToLevel();
		Player2 p = player();
		int spawn = GameLoader.spawnPoints[0];
		check(game().stageId == GameLoader.chapterStart[0] && game().tileSheet != null && game().tileMap != null, "map 0 loaded");
		check(p.x == (spawn >> 21 & 0x7ff) && p.y == (spawn >> 10 & 0x7ff) && p.onGround, "standing on the floor at spawn slot 0");
		check(game().statusImages[0] != null && game().statusImages[3] != null && game().statusImages[6] != null
				&& p.hp == p.maxHp, "the HUD's hp bar, weapon and gems");
	}

	public static void move() {
		Player2 p = player();
		int x = p.x;
		int floor = p.y;
		press(RIGHT, 60);
		check(p.x > x + 200 && p.facing == 1, "runs right");
		check(p.x - game().cameraX == 240 - GameCanvas.MAX_SCROLL, "the view leads to the right");
		x = p.x;
		press(LEFT, 10);
		check(p.x < x && p.facing == 0, "runs left");
		frames(25);
		check(p.x - game().cameraX == GameCanvas.MAX_SCROLL, "the view leads to the left");
		int top = jumpHeight(UP, false);
		check(top >= 64 && p.y == floor && p.onGround, "a jump of " + top + " px lands on the floor");
		int twice = jumpHeight(UP, true);
		check(twice > top + 30, "the second jump in the air rises higher: " + twice);
		x = p.x;
		jumpHeight(JUMP_RIGHT, false);
		check(p.x > x && p.facing == 1, "jump to the right");
		x = p.x;
		jumpHeight(JUMP_LEFT, false);
		check(p.x < x && p.facing == 0, "jump to the left");
		game().keyPressed(DOWN);
		frames(3);
		check(p.action == Player2.CROUCH && p.getBounds(true)[3] < 40, "crouch");
		game().keyReleased(DOWN);
		press(LEFT, 80);
		x = p.x;
		press(LEFT, 5);
		boolean againstWall = false;
		for (int i = 0; i < game().walls.length; i++) {
			int[] wall = game().walls[i].getRect();
			againstWall |= wall[0] + wall[2] == p.x - p.bodyW / 2 && wall[1] < p.y && wall[1] + wall[3] > p.y - p.bodyH;
		}
		check(againstWall && p.x == x && p.y == floor, "the left wall stops the player");
	}

	/** Runs into map 0's pit: hp drops, the bars close and open, the player stands where it last stood. */
	public static void fall() {
		Player2 p = player();
		int hp = p.hp;
		int floor = p.y;
		int lastX = p.x;
		game().keyPressed(RIGHT);
		for (int i = 0; i < 3000 && game().state == 2; i++) {
			if (p.onGround && p.y == floor) {
				lastX = p.x;
			}
			sleep(10);
		}
		game().keyReleased(RIGHT);
		check(game().state == 10 && p.hp == hp - Player2.FALL_DAMAGE, "fell out of the map and lost hp");
		check(game().savedPlayerY == floor && Math.abs(game().savedPlayerX - lastX) <= Player2.RUN_SPEED, "the last place stood on is kept");
		waitPlay(10);
		check(p.x == game().savedPlayerX && p.y == floor && p.onGround, "back where it last stood");
	}

	/** Jumps with key (again near the top when twice) and returns the height reached. */
	static int jumpHeight(int key, boolean twice) {
		Player2 p = player();
		int floor = p.y;
		int top = floor;
		game().keyPressed(key);
		for (int i = 0; i < 60 && (i < 3 || !p.onGround); i++) {
			frames(1);
			top = Math.min(top, p.y);
			if (i == 2 || twice && i == 8) {
				game().keyReleased(key);
			}
			if (twice && i == 6) {
				game().keyPressed(key);
			}
		}
		frames(2);
		return floor - top;
	}

	/** The in-game menu: rows slide in, sound, help, resume; then quit, and a new game plays. */
	public static void menu() {
		tap(SOFT_LEFT);
		check(game().state == 7, "the in-game menu");
		for (int i = 0; i < 200 && !game().choicesReady; i++) {
			frames(1);
		}
		check(game().choicesReady && game().choiceImages[0] != null, "the rows slid in");
		tap(DOWN);
		tap(FIRE);
		check(game().subState == 2, "sound settings");
		tap(RIGHT);
		tap(FIRE);
		check(!game().musicOn, "the music switched off");
		tap(SOFT_RIGHT);
		tap(DOWN);
		tap(FIRE);
		check(game().subState == 3, "help");
		tap(SOFT_RIGHT);
		check(game().subState == 1, "back to the rows");
		for (int n = 0; n < 20 && game().selectionIndex != 0; n++) {
			tap(UP);
		}
		tap(FIRE);
		for (int i = 0; i < 40 && game().state == 7; i++) {
			frames(1);
		}
		check(game().state == 2 && game().choiceImages[0] == null, "resumed after the rows slid out");
		int x = player().x;
		press(RIGHT, 5);
		check(player().x > x, "play goes on");
		quitToTitle();
		check(game().menuState == 1 && game().menuMode == 2, "quit to the title's menu");
		newGameToLevel();
		check(game().stageId == 0 && player().hp == player().maxHp, "a new game plays again");
	}

	/** Continue after a level was entered: the saved map. */
	public static void continueSaved() {
		byte saved = game().stageId;
		quitToTitle();
		for (int n = 0; n < 20 && game().subSelection != 1; n++) {
			tap(DOWN);
		}
		tap(FIRE);
		check(game().menuState == 6, "continue loads");
		waitPlay(30);
		check(game().stageId == saved, "on the saved map " + saved);
	}

	/** The host hides the game, twice (a call during the pause): the pause screen; the left soft key resumes play. */
	public static void pause() {
		int x = player().x;
		game().hideNotify();
		game().hideNotify();
		check(game().menuState == 8, "the pause screen");
		tap(SOFT_LEFT);
		check(game().menuState == 5 && game().state == 2 && player().x == x, "play resumes where it was");
	}

	/** Pause, then the right soft key ends the MIDlet. */
	public static void pauseExit() {
		game().hideNotify();
		tap(SOFT_RIGHT);
		check(game().exitRequested, "exit requested");
	}

	/** Stage 0's exit raises stageFlags[0] instead of loading a map. */
	public static void stageZeroExit() {
		short[] exit = GameLoader.exits[0];
		walkTo(exit[0] + exit[2] / 2, 60);
		check(GameLoader.stageFlags[0] == 1 && game().stageId == 0, "stage 0's exit raised its flag");
	}
}
