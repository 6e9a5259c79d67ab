package act_02;

/**
 * Events, chapter ends, the result screen and the ending.
 */
public class Story extends Drive {
	/** Arrival on map 0: no control while the arrival runs, then play. */
	public static void arrival() {
		waitFor(7, -1, 10);
		tap(SOFT_RIGHT);
		tap(FIRE);
		tap(FIRE);
		tap(SOFT_RIGHT);
		waitFor(5, 3, 20);
		for (int i = 0; i < 400 && !(game().state == 11 && game().screenMode == game().modeC); i++) {
			tap(FIRE);
		}
		tap(FIRE);
		for (int i = 0; i < 600 && game().state != 8; i++) {
			sleep(10);
		}
		Player2 p = player();
		int x = p.x;
		press(RIGHT, 5);
		check(game().state == 8 && !p.inputEnabled && p.x == x, "the player stands still while the arrival runs");
		waitPlay(20);
		press(RIGHT, 5);
		check(p.x > x, "then plays");
	}

	/** Map 0's exit ends chapter 0: the result screen, then chapter 1's screen and dialogue. */
	public static void chapterZero() {
		short[] exit = GameLoader.exits[0];
		walkTo(exit[0] + exit[2] / 2, 60);
		check(game().state == 12 && GameLoader.stageFlags[0] == 1, "the result screen after stage 0's exit");
		leaveResult();
		check(GameLoader.chapter == 1, "chapter 1's screen");
		waitFor(5, 3, 5);
		check(GameLoader.dialogues[1][game().subCursor] == GameLoader.dialogues[1][0], "chapter 1's dialogue");
	}

	/** A pan: entering map 8 the view travels as panData's row says, the bars close and open. */
	public static void pan() {
		playToLevelWatchingPan(8);
	}

	static void playToLevelWatchingPan(int slot) {
		for (int i = 0; i < 400 && !(game().state == 11 && game().screenMode == game().modeC); i++) {
			tap(FIRE);
		}
		tap(FIRE);
		for (int i = 0; i < 1000 && game().state != 8; i++) {
			sleep(10);
		}
		byte[] row = GameLoader.panData[slot];
		check(game().state == 8 && game().spawnSlot == slot, "pan " + slot);
		int x = game().cameraX;
		for (int i = 0; i < 400 && game().state == 8; i++) {
			sleep(10);
		}
		int travelled = game().cameraX - x;
		int expected = row[1] * (row[4] - row[3]);
		check(Math.abs(travelled - expected) <= Math.abs(row[1]) * 2, "the view travelled " + travelled + " of " + expected);
		check(game().state == 9, "the bars close");
		waitPlay(20);
		check(GameLoader.panFlags[slot] == -1, "the pan played once");
	}

	/** Map 3: texts 32 to 36 one after the other, each closed with the confirm key. */
	public static void bossTalk() {
		saveAndContinue(3, 4, 3, 0, new byte[] {0, 0, 0, 0, 0});
		for (int k = 32; k <= 36; k++) {
			waitFor(5, 5, 10);
			check(game().textIndex == k && game().textActive, "text " + k + " shows");
			for (int i = 0; i < 100 && game().state == 5 && game().textIndex == k; i++) {
				tap(FIRE);
			}
		}
		waitPlay(10);
	}

	/** Beating the boss of stage 3 ends chapter 4. */
	public static void bossChapter() {
		Enemy[] boss = enemiesOf(13);
		check(fight(boss[0], 90), "the boss beaten");
		frames(5);
		check(game().state == 12 && GameLoader.chapter == 4, "chapter 4 ends");
	}

	/** Stage 15's boss also opens weapon slot 3 on the next weapon screen. */
	public static void bossUnlock() {
		continueAt(15, 7, 3, 0, new byte[] {0, 0, 0, -1, 0});
		check(fight(enemiesOf(14)[0], 90), "the boss of stage 15 beaten");
		frames(5);
		check(game().state == 12 && GameLoader.weaponLocks[3] == 0, "chapter 7 ends, slot 3 open");
		toWeaponScreen();
		for (int n = 0; n < 20 && game().selectionIndex != 3; n++) {
			tap(DOWN);
		}
		check(GameLoader.weaponLocks[3] == 0 && game().playerData.weapon == GameCanvas.weaponBySlot[3], "slot 3 chosen on the weapon screen");
		tap(FIRE);
		waitPlay(30);
		check(GameLoader.chapter == 8 && player().weapon == GameCanvas.weaponBySlot[3], "chapter 8 played with slot 3's weapon");
	}

	static void toWeaponScreen() {
		leaveResult();
		for (int i = 0; i < 400 && !(game().state == 11 && game().screenMode == game().modeC); i++) {
			tap(FIRE);
		}
	}

	/** A rescue: map 7's switch opens its door; the rescue texts show and slot 1 opens. */
	public static void rescue() {
		continueAt(7, 2, 0, 0, new byte[] {0, -1, -1, -1, -1});
		Player2 p = player();
		walkTo(260, 20);
		fight(enemiesOf(2)[0], 30);
		for (int i = 0; i < 5 && game().doors[2].isSolid(); i++) {
			walkTo(265, 20);
			press(RIGHT, 1);
			press(FIRE, 3);
			frames(12);
		}
		check(!game().doors[2].isSolid(), "the switch opened door 2");
		walkTo(552, 30);
		check(game().doors[2].isSolid(), "door 2 shut behind the player");
		check(game().state == 4 || game().state == 5, "the rescue zone starts its event");
		check(readTexts() == 3, "texts 15 to 17");
		frames(5);
		check(game().state == 12 && GameLoader.weaponLocks[1] == 0, "chapter 2 ends with slot 1 open");
		toWeaponScreen();
		tap(DOWN);
		tap(FIRE);
		waitPlay(30);
		check(player().weapon == GameCanvas.weaponBySlot[1], "slot 1's guardian plays");
	}

	/** After stage 23's boss, the ending (win.png and its two lines), then any key to the title. */
	public static void ending() {
		saveAndContinue(23, 10, 3, 0, new byte[] {0, 0, 0, 0, 0});
		waitFor(5, 5, 10);
		check(readTexts() == 4, "texts 62 to 65");
		waitPlay(10);
		check(fight(enemiesOf(15)[0], 120), "the last boss beaten");
		frames(5);
		check(game().state == 0 && game().winImages[1] != null, "the ending");
		tap(FIRE);
		check(game().menuState == 1, "then the title");
	}

	/** Chapter 3 counts its jamming devices on the HUD and ends at indicatorRows' 4; 70 saved gems. */
	public static void countedChapter() {
		continueAt(13, 3, 0, 70, new byte[] {0, 0, 0, 0, 0});
		Enemy[] devices = enemiesOf(5);
		for (int i = 0; i < devices.length; i++) {
			check(GameLoader.stageFlags[3] == i, "the HUD counts " + i);
			check(fight(devices[i], 60), "device " + i + " destroyed");
		}
		frames(5);
		check(game().state == 12 && GameLoader.stageFlags[3] == 4, "chapter 3 ends at 4 devices");
	}

	/** Map 9 (no exit, 3 of chapter 1's 7 guards) reached with none destroyed: its hatch's guards end the count. */
	public static void countedLastMap() {
		continueAt(9, 1, 0);
		for (int i = 0; i < 400 && game().state == 2; i++) {
			Enemy[] guards = enemiesOf(1);
			for (int k = 0; k < guards.length; k++) {
				if (guards[k].alive) {
					fight(guards[k], 20);
					break;
				}
			}
			frames(1);
		}
		check(game().state == 12 && GameLoader.stageFlags[1] >= 7, "chapter 1 ends on map 9 at " + GameLoader.stageFlags[1] + " guards");
	}

	/** The gem bonus: 64 gems or more raise the life maximum, and the HUD's bar grows. */
	public static void gemBonus() {
		Player2 p = player();
		check(p.coins >= 64 && p.maxHp == 100 && p.barWidth == 59, "70 gems at the chapter's end");
		leaveResult();
		check(p.maxHp == 110 && p.barWidth == 69 && p.bonusLife == 10 && p.coins == 0, "life maximum +10, bar grown");
	}
}
