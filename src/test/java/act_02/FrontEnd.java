/*
 * Drives the MIDlet's front end with key presses and checks the live game's fields after each
 * step, so every public method is one job that fails on its first wrong check. All jobs share the
 * one running game and pick up from the screen the job before left, so they must run in their
 * declared order. start ends on the main menu at row 0, and mainMenu puts the highlight back
 * there. help, about, settings and continueWithoutRecord each return to the main menu. newGame
 * leaves the weapon screen that weaponScreen works on.
 */
package act_02;

/**
 * The front-end screens as a player drives them with keys. Each job starts where the
 * one before it ends.
 */
public class FrontEnd extends Drive {
	/** The splash screens, the music question (yes), the title, then any key to the main menu. */
	public static void start() {
		check(game().menuState == 0 && game().logoImages[0] != null && game().logoImages[1] != null, "splash images shown");
		waitFor(7, -1, 10);
		check(game().menuImages[7] != null && game().logoImages[0] == null, "music question drawn, splash freed");
		tap(SOFT_LEFT);
		check(game().musicOn, "music on");
		check(game().menuState == 1 && game().menuMode == 1 && game().menuImages[0] != null, "title");
		tap(FIRE);
		check(game().menuMode == 2 && game().subSelection == 0, "main menu");
	}

	/** Up and down move over the six rows and wrap at both ends. */
	public static void mainMenu() {
		tap(UP);
		check(game().subSelection == 5, "up from the first row wraps to the last");
		tap(DOWN);
		check(game().subSelection == 0, "down from the last row wraps to the first");
		tap(DOWN);
		tap(DOWN);
		check(game().subSelection == 2, "down moves one row");
		select(0);
	}

	/** Moves the highlight to row with down presses. */
	static void select(int row) {
		// Leans on the wrap checked in mainMenu: from row 2, reaching row 1 takes five presses,
		// through 3, 4, 5 and 0. After 20 presses it gives up without failing, so an unreachable
		// row only shows in a later check.
		for (int n = 0; n < 20 && game().subSelection != row; n++) {
			tap(DOWN);
		}
	}

	public static void help() {
		select(2);
		tap(FIRE);
		check(game().menuState == 2 && game().optionIndex == 0, "help page 1");
		tapWatching(DOWN, "optionIndex");
		check(game().optionIndex == 1, "down turns to page 2");
		tapWatching(UP, "optionIndex");
		check(game().optionIndex == 0, "up turns back to page 1");
		tap(SOFT_RIGHT);
		check(game().menuState == 1 && game().menuMode == 2, "back to the main menu");
	}

	public static void about() {
		select(4);
		tap(FIRE);
		check(game().menuState == 3 && GameLoader.creditsText.length > 0, "about page with its text");
		// scrollY falls as the text rises, so slow is how far it fell over 10 frames.
		int y = game().scrollY;
		frames(10);
		int slow = y - game().scrollY;
		check(slow > 0, "the text scrolls up");
		// Held, not tapped, so the fast rate and the wrap are both measured while the key is down.
		game().keyPressed(DOWN);
		y = game().scrollY;
		frames(10);
		int fast = y - game().scrollY;
		boolean wrapped = false;
		// Polls every 10 ms for up to 400 tries; a rise in scrollY means the text has jumped back
		// to the bottom.
		for (int i = 0; i < 400 && !wrapped; i++) {
			y = game().scrollY;
			sleep(10);
			wrapped = game().scrollY > y;
		}
		game().keyReleased(DOWN);
		// The fast rate must be more than double the slow one: a slow fall of 5 needs a fast fall
		// of at least 11.
		check(fast > slow * 2, "holding down scrolls faster: " + slow + " then " + fast);
		check(wrapped, "the text starts again from the bottom");
		tap(SOFT_RIGHT);
		check(game().menuState == 1, "back to the main menu");
	}

	public static void settings() {
		select(3);
		tap(FIRE);
		check(game().menuState == 9 && game().menuIndex == 0, "settings, on picked");
		tap(RIGHT);
		check(game().menuIndex == 1, "right picks off");
		tap(FIRE);
		check(!game().musicOn, "confirming off stops the music");
		// LEFT moves the pick back to on, and the left soft key then confirms it.
		tap(LEFT);
		tap(SOFT_LEFT);
		check(game().musicOn, "confirming on starts the music");
		tap(SOFT_RIGHT);
		check(game().menuState == 1, "back to the main menu");
	}

	public static void continueWithoutRecord() {
		select(1);
		tap(FIRE);
		check(game().menuState == 11, "the no-record screen");
		tap(SOFT_RIGHT);
		check(game().menuState == 1, "back to the main menu");
	}

	public static void exit() {
		select(5);
		tap(FIRE);
		check(game().exitRequested, "exit requested");
	}

	/** New game: prologue, loading, chapter 0's screen and dialogue, then the weapon screen. */
	public static void newGame() {
		select(0);
		tap(FIRE);
		check(game().menuState == 10 && game().titleImages[0] != null, "the prologue over title.png");
		int y = game().scrollY;
		frames(5);
		check(game().scrollY < y, "the prologue scrolls");
		tap(SOFT_RIGHT);
		check(game().menuState == 6, "skipped to the loading screen");
		waitFor(5, 11, 20);
		check(GameLoader.chapter == 0 && game().infoImages[0] != null, "chapter 0's screen");
		int frame = game().spriteFrame;
		frames(3);
		check(game().spriteFrame != frame, "the player animates");
		waitFor(5, 3, 5);
		// Each dialogue page takes two entries, the first an index into texts; 8 entries give 4
		// pages.
		int pages = GameLoader.dialogues[0].length / 2;
		for (int page = 0; page < pages; page++) {
			check(game().state == 3 && game().selSlot == page, "dialogue page " + page);
			String text = GameLoader.texts[GameLoader.dialogues[0][page * 2]];
			// Taps until the page's whole text is shown, at most 200 times; the extra tap after
			// that turns the page.
			for (int i = 0; i < 200 && !(game().textFull && game().charsShown == text.length()); i++) {
				tap(FIRE);
			}
			tap(FIRE);
		}
		waitFor(5, 11, 5);
		for (int i = 0; i < 40 && game().screenMode != game().modeC; i++) {
			frames(1);
		}
		check(game().screenMode == game().modeC && game().selectionIndex == 0, "the weapon screen");
	}

	/** Weapon screen: the slots, the preview in each guardian's colours, locks, then the level. */
	public static void weaponScreen() {
		for (int slot = 1; slot <= 5; slot++) {
			tap(DOWN);
			// Five downs from slot 0 visit slots 1 to 4 and then wrap to 0, since 5 % 5 is 0.
			int expected = slot % 5;
			check(game().selectionIndex == expected && game().playerData.weapon == GameCanvas.weaponBySlot[expected], "slot " + expected);
			check(game().frameIndex == GameCanvas.angleOffsets[game().playerData.weapon], "preview of weapon " + game().playerData.weapon);
		}
		tap(DOWN);
		check(GameLoader.weaponLocks[1] != 0, "slot 1 locked in chapter 0");
		tap(FIRE);
		check(game().menuState == 5 && game().state == 11, "a locked slot does nothing");
		tap(UP);
		tap(FIRE);
		check(game().menuState == 6, "the open slot loads the level");
		waitFor(5, 2, 20);
		check(game().stageId == GameLoader.chapterStart[0], "chapter 0's first map");
	}
}
