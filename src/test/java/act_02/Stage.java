package act_02;

/**
 * The stage's objects as a player meets them. Each job continues on the map it
 * needs (Drive.continueAt) with the sword.
 */
public class Stage extends Drive {
	/** Map 8's block in the corridor: it stops the player, two blows break it, then the way is free. */
	public static void breakBlock() {
		newGameToLevel();
		continueAt(8, 1, 0);
		Player2 p = player();
		Node block = game().blocks[0];
		int[] r = block.getRect();
		check(r[0] == 848 && r[2] == 32 && r[3] == 64, "map 8's block at x 848");
		advance(r[0] - 40, 60);
		press(RIGHT, 12);
		check(block.active && p.x + p.bodyW / 2 == r[0], "the block stops the player at x " + p.x);
		for (int i = 0; i < 4 && block.active; i++) {
			strike();
		}
		check(!block.active, "the block is gone after its blows");
		runTo(r[0] + r[2] + 20);
		check(p.x - p.bodyW / 2 > r[0] + r[2], "walked through where the block stood: x " + p.x);
	}

	/** Map 8's lift: jump on near the bottom of its run, then the player's feet go up with it. */
	public static void rideLift() {
		continueAt(8, 1, 0);
		Player2 p = player();
		Node lift = game().platforms[0];
		check(lift.startX == 224 && lift.w == 48 && lift.endY == 136, "map 8's lift");
		// Clear of its edge: closer, the first step of the jump would bump its underside.
		runTo(lift.startX - 24);
		check(p.x + p.bodyW / 2 + Player2.RUN_SPEED < lift.startX, "beside the lift: x " + p.x);
		for (int i = 0; i < 300 && lift.y < lift.startY - 4; i++) {
			frames(1);
		}
		game().keyPressed(JUMP_RIGHT);
		frames(2);
		game().keyReleased(JUMP_RIGHT);
		game().keyPressed(RIGHT);
		for (int i = 0; i < 30 && !(p.onGround && p.x - p.bodyW / 2 > lift.x); i++) {
			frames(1);
		}
		game().keyReleased(RIGHT);
		frames(1);
		check(p.onGround && p.y == lift.y && p.y < 288, "standing on the lift: y " + p.y + ", lift " + lift.y);
		int liftStart = lift.y;
		int playerStart = p.y;
		int misses = 0;
		for (int i = 0; i < 30; i++) {
			frames(1);
			if (p.y != lift.y) {
				misses++;
			}
		}
		int rose = liftStart - lift.y;
		check(Math.abs(rose) >= 20 && playerStart - p.y == rose && misses <= 2, "the player's y follows the lift's: lift moved "
				+ rose + ", player " + (playerStart - p.y) + ", " + misses + " frames apart");
	}

	/**
	 * Map 8's spikes and harm zone cost their damage; the spikes broken by three blows stay gone and
	 * harm no more.
	 */
	public static void hazards() {
		continueAt(8, 1, 0);
		Player2 p = player();
		Node spikes = game().hazards[0];
		Trigger zone = game().trapTriggers[0];
		int[] s = spikes.getRect();
		int[] z = zone.getRect();
		check(s[0] == 496 && spikes.damage == 10 && z[0] == 576 && zone.value == 5, "map 8's spikes and harm zone");
		advance(s[0] - 30, 30);
		waitVulnerable();
		int hp = p.hp;
		int bar = barWidth();
		game().keyPressed(RIGHT);
		for (int i = 0; i < 30 && p.hp == hp; i++) {
			frames(1);
		}
		game().keyReleased(RIGHT);
		check(hp - p.hp == spikes.damage && GameCanvas.overlaps(p.getBounds(true), s) && barWidth() < bar,
				"the spikes cost " + spikes.damage + ": hp " + hp + " -> " + p.hp);
		// Off the spikes at once (the key held through the hurt pose), then face them and break them.
		runTo(s[0] - 25);
		face(1);
		for (int i = 0; i < 3; i++) {
			check(spikes.active, "the spikes stand before blow " + (i + 1));
			strike();
		}
		frames(2);
		check(spikes.life == -1 && !spikes.active, "three blows destroy the spikes (life " + spikes.life + ")");
		waitVulnerable();
		hp = p.hp;
		runTo(z[0] - 14);
		check(p.hp == hp, "the destroyed spikes harm no more: hp " + hp + " -> " + p.hp);
		frames(10);
		check(!spikes.active && spikes.life == -1, "the spikes stay gone");
		bar = barWidth();
		game().keyPressed(RIGHT);
		for (int i = 0; i < 30 && p.hp == hp; i++) {
			frames(1);
		}
		game().keyReleased(RIGHT);
		check(hp - p.hp == zone.value && GameCanvas.overlaps(p.getBounds(true), z) && barWidth() < bar,
				"the harm zone costs " + zone.value + ": hp " + hp + " -> " + p.hp);
	}

	/** Map 16's gem row over the top ledge: up three ledges, along the row; each gem counts once. */
	public static void gems() {
		continueAt(16, 8, 0);
		Player2 p = player();
		Trigger[] row = new Trigger[8];
		int n = 0;
		for (int i = 0; i < game().itemTriggers.length; i++) {
			if (game().itemTriggers[i].kind == 5 && n < row.length) {
				row[n++] = game().itemTriggers[i];
			}
		}
		check(n == 8 && row[0].x == 200 && row[0].y == 48 && row[0].value == 10, "map 16's row of 8 gems");
		walkTo(400, 30);
		jumpOnto(new int[] {432, 224, 64, 16}, true);
		runTo(442);
		jumpOnto(new int[] {352, 160, 64, 16}, false);
		runTo(366);
		int coins = p.coins;
		jumpOnto(new int[] {192, 96, 144, 16}, false);
		runTo(198);
		int worth = 0;
		for (int i = 0; i < n; i++) {
			check(row[i].triggered && !row[i].active, "gem " + i + " taken and gone");
			worth += row[i].value;
		}
		check(p.coins == coins + worth, "the HUD's gems grew by " + worth + ": " + coins + " -> " + p.coins);
		runTo(330);
		runTo(198);
		check(p.coins == coins + worth && p.y == 96, "walking the row again counts nothing: " + p.coins);
	}

	/** Map 7: door 2 blocks; the switch's blow opens it and the player walks through. */
	public static void switchDoor() {
		continueAt(7, 2, 0);
		Player2 p = player();
		HitBox box = game().hitBoxes[0];
		check(box.x == 288 && box.group == 1 && box.index == 2, "map 7's switch names door 2");
		fightNear(200, 10);
		Door door = game().doors[2];
		runTo(box.x + 40);
		press(RIGHT, 12);
		check(door.active && door.state == 0 && p.x + p.bodyW / 2 == door.x, "the shut door stops the player at x " + p.x);
		runTo(box.x - 22);
		face(1);
		strike();
		for (int i = 0; i < 40 && door.state != Door.OPENED; i++) {
			frames(1);
		}
		check(door.state == Door.OPENED && game().doors[1].state == 0 && game().doors[0].state == 0,
				"the blow opened door 2 alone (state " + door.state + ")");
		runTo(door.x + door.w + 30);
		check(p.x - p.bodyW / 2 > door.x + door.w, "walked past the open door: x " + p.x);
	}

	/** Map 11: zone 5 starts its pan once (state 4 for a moment, 8, 9, then 2); crossing it again starts nothing. */
	public static void eventZone() {
		continueAt(11, 5, 0);
		Player2 p = player();
		Trigger zone = game().eventTriggers[5];
		check(zone.x == 352 && zone.value == 9 && !zone.triggered, "map 11's zone 5 with event 9");
		fightNear(200, 10);
		runTo(zone.x - 30);
		StringBuffer states = new StringBuffer();
		int last = game().state;
		game().keyPressed(RIGHT);
		for (int i = 0; i < 6000 && (states.length() == 0 || last != 2); i++) {
			if (game().state != last) {
				last = game().state;
				states.append(last).append(' ');
				game().keyReleased(RIGHT);
			}
			sleep(2);
		}
		game().keyReleased(RIGHT);
		String seen = states.toString();
		check((seen.equals("8 9 2 ") || seen.equals("4 8 9 2 ")) && zone.triggered, "the zone's pan: states " + seen);
		check(GameLoader.panFlags[game().stageId] == -1 && p.inputEnabled, "the pan played and play goes on");
		runTo(zone.x - 30);
		int x = zone.x + zone.w + 20;
		boolean again = false;
		game().keyPressed(RIGHT);
		for (int i = 0; i < 400 && Math.abs(p.x - x) > Player2.RUN_SPEED; i++) {
			again |= game().state != 2 || game().pendingEvent != -1;
			sleep(10);
		}
		game().keyReleased(RIGHT);
		frames(5);
		check(!again && game().state == 2 && p.x > zone.x + zone.w, "crossed the zone again without its event");
	}

	// ---- helpers ----

	/** The HUD's hp bar width, as drawHud computes it. */
	static int barWidth() {
		Player2 p = player();
		return p.barWidth * p.hp / p.maxHp;
	}

	static void waitVulnerable() {
		for (int i = 0; i < 60 && !(player().vulnerable && player().action != Player2.HURT); i++) {
			frames(1);
		}
	}

	/** Turns to face right (1) or left (0), pressing until the game loop has seen the key. */
	static void face(int facing) {
		for (int i = 0; i < 10 && player().facing != facing; i++) {
			press(facing == 1 ? RIGHT : LEFT, 1);
		}
	}

	/** One blow with the chosen weapon, until its animation has ended. */
	static void strike() {
		Player2 p = player();
		byte attack = Player2.ATTACKS[p.weapon];
		game().keyPressed(FIRE);
		for (int i = 0; i < 10 && p.action != attack; i++) {
			frames(1);
		}
		game().keyReleased(FIRE);
		for (int i = 0; i < 40 && p.action == attack; i++) {
			frames(1);
		}
		frames(1);
	}

	/**
	 * Runs (no jumps) to x within a step of target, the key held through a hurt pose; for ledges,
	 * where walkTo would jump off.
	 */
	static void runTo(int target) {
		Player2 p = player();
		if (Math.abs(p.x - target) < Player2.RUN_SPEED) {
			return;
		}
		int key = target > p.x ? RIGHT : LEFT;
		game().keyPressed(key);
		for (int i = 0; i < 200 && (key == RIGHT ? p.x < target - 4 : p.x > target + 4); i++) {
			sleep(10);
		}
		game().keyReleased(key);
		frames(2);
	}

	/**
	 * Jumps onto ledge {x, y, w, h} from beside it (to the right when right): stands a body and a step
	 * and a half clear of its near edge, jumps towards it, and steers over it until landed on its top.
	 */
	static void jumpOnto(int[] ledge, boolean right) {
		Player2 p = player();
		// A body and a step and a half clear: closer, the first step of the jump would bump its underside.
		int clear = p.bodyW / 2 + Player2.RUN_SPEED * 5 / 2;
		int from = right ? ledge[0] - clear - 1 : ledge[0] + ledge[2] + clear + 1;
		runTo(from);
		check(right ? p.x < ledge[0] - p.bodyW / 2 - Player2.RUN_SPEED : p.x > ledge[0] + ledge[2] + p.bodyW / 2 + Player2.RUN_SPEED,
				"clear of the ledge's edge to jump: x " + p.x);
		int key = right ? JUMP_RIGHT : JUMP_LEFT;
		game().keyPressed(key);
		frames(2);
		game().keyReleased(key);
		game().keyPressed(right ? RIGHT : LEFT);
		for (int i = 0; i < 40 && !(p.onGround && p.vy == 0 && i > 2); i++) {
			frames(1);
		}
		game().keyReleased(0);
		frames(2);
		check(p.onGround && p.y == ledge[1] && p.x > ledge[0] && p.x < ledge[0] + ledge[2], "landed on the ledge at (" + ledge[0] + ", "
				+ ledge[1] + "): at (" + p.x + ", " + p.y + ")");
	}

	/** The nearest enemy alive on the player's level within range, or null. */
	static Enemy nearestEnemy(int range) {
		Player2 p = player();
		Enemy best = null;
		for (int i = 0; i < game().actors.length; i++) {
			if (game().actors[i] instanceof Enemy) {
				Enemy e = (Enemy) game().actors[i];
				if (e.alive && !e.dead && game().isNearView(e.x, e.y) && Math.abs(e.y - p.y) < 40 && Math.abs(e.x - p.x) < range
						&& (best == null || Math.abs(e.x - p.x) < Math.abs(best.x - p.x))) {
					best = e;
				}
			}
		}
		return best;
	}

	/** Fights the enemies within range (walking up to them) until none is left there. */
	static void fightNear(int range, int seconds) {
		Player2 p = player();
		for (int i = 0; i < seconds * 20; i++) {
			Enemy e = nearestEnemy(range);
			if (e == null) {
				return;
			}
			int dx = e.x - p.x;
			if (dx > 0 && p.facing != 1) {
				press(RIGHT, 1);
			} else if (dx < 0 && p.facing != 0) {
				press(LEFT, 1);
			} else if (Math.abs(dx) < 36) {
				strike();
			} else {
				press(dx > 0 ? RIGHT : LEFT, 1);
			}
		}
		check(nearestEnemy(range) == null, "enemies beaten");
	}

	/** walkTo in pieces, fighting what comes near on the way, then runs the last steps to target. */
	static void advance(int target, int seconds) {
		Player2 p = player();
		for (int i = 0; i < seconds && Math.abs(p.x - target) > Player2.RUN_SPEED * 3; i++) {
			fightNear(100, 10);
			waitVulnerable();
			int step = Math.abs(target - p.x) > 100 ? p.x + (target > p.x ? 100 : -100) : target;
			walkTo(step, 5);
		}
		fightNear(100, 10);
		runTo(target);
		check(Math.abs(p.x - target) <= Player2.RUN_SPEED * 2, "reached x " + target + ": at " + p.x);
	}
}
