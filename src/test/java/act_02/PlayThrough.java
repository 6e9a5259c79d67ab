package act_02;

/**
 * From a new game, each of the 11 chapters finished in order by playing it. A
 * small generic bot picks, on each frame of play, what a player would do next: close text boxes,
 * wait through pans, fades, loading and bars, fight what is close or in the way, pick up items,
 * strike a switch when a door or gate ahead is shut, break blocks in the way, and otherwise run to
 * the goal: the map's exit, else the next zone whose event ends the chapter (or the arena that
 * comes before it), else the nearest enemy left (counted and boss chapters). No per-map table:
 * the maps' own data (exits, triggers, doors, switches, blocks, enemies, items) tell it all. The
 * weapon is the open one with the strongest blow, as a player would choose it.
 */
public class PlayThrough extends Drive {
	/** Seconds each chapter may take, from its first frame of play to its result screen. */
	static final int[] BUDGET = {40, 80, 60, 45, 45, 100, 45, 50, 90, 90, 60};
	/** Events whose zones lead to a chapter's end: the rescues 1, 2, 3 and the arena lock 30. */
	static final int[] GOAL_EVENTS = {1, 2, 3, 30};
	static int deaths;

	public static void all() {
		newGameToLevel();
		for (int chapter = 0; chapter <= 10; chapter++) {
			check(GameLoader.chapter == chapter, "chapter " + chapter + " comes next");
			long start = System.currentTimeMillis();
			int died = deaths;
			while (!(game().menuState == 5 && (game().state == 12 || game().state == 0))) {
				check(System.currentTimeMillis() - start < BUDGET[chapter] * 1000L, "chapter " + chapter + " finished within "
						+ BUDGET[chapter] + " s; stopped " + where());
				check(GameLoader.chapter == chapter, "still chapter " + chapter + " " + where());
				step();
			}
			System.out.println("PlayThrough: chapter " + chapter + " finished in " + (System.currentTimeMillis() - start) / 1000
					+ " s on map " + game().stageId + ", deaths " + (deaths - died));
			check(game().state == (chapter == 10 ? 0 : 12), "chapter " + chapter + " ends on " + (chapter == 10 ? "the ending" : "the result screen"));
			if (chapter < 10) {
				leaveResult();
				toLevel();
			}
		}
		check(game().winImages[1] != null, "the ending shows win.png");
		tap(FIRE);
		check(game().menuState == 1, "any key gives the title");
	}

	/** Through the chapter's dialogue to its weapon screen, where the open weapon with the strongest blow is chosen. */
	static void toLevel() {
		for (int i = 0; i < 400 && !(game().state == 11 && game().screenMode == game().modeC); i++) {
			tap(FIRE);
		}
		int[] powers = game().playerData.weaponPowers;
		int best = 0;
		for (int slot = 1; slot < GameLoader.weaponLocks.length; slot++) {
			if (GameLoader.weaponLocks[slot] == 0 && powers[GameCanvas.weaponBySlot[slot]] > powers[GameCanvas.weaponBySlot[best]]) {
				best = slot;
			}
		}
		for (int i = 0; i < 10 && game().selectionIndex != best; i++) {
			tap(DOWN);
		}
		playToLevel();
	}

	/** One decision: a text box, the game-over screen, waiting, or a move in play. */
	static void step() {
		GameCanvas g = game();
		Player2 p = player();
		if (g.menuState == 5 && g.state == 5) {
			tap(FIRE);
		} else if (g.menuState == 5 && g.state == 1) {
			// Game over: restart from the save (the map's entry) and go on.
			deaths++;
			tap(SOFT_LEFT);
		} else if (g.menuState != 5 || g.state != 2 || p == null || !p.inputEnabled || p.eventStep >= 0 || p.dying) {
			frames(1);
		} else {
			play();
		}
	}

	static void play() {
		GameCanvas g = game();
		Player2 p = player();
		Item item = itemNear();
		int[] goal = goal();
		if (p.action > Player2.CROUCH || goal == null && item == null) {
			// A blow or a hurt still running (moves start from a standing player), or nothing to do.
			frames(1);
			return;
		}
		goal = goal == null ? new int[] {item.x, item.y} : goal;
		int dir = goal[0] >= p.x ? 1 : -1;
		Collision wall = obstacle(p.x, goal[0]);
		int front = wall == null ? goal[0] : wall.getRect()[0] + (dir > 0 ? 0 : wall.getRect()[2]);
		int ahead = Math.min(160, wall == null ? Math.abs(goal[0] - p.x) + 40 : Math.abs(front - p.x) - 1);
		Enemy enemy = enemyNear(dir > 0 ? p.x - 60 : p.x - ahead, dir > 0 ? p.x + ahead : p.x + 60);
		if (enemy != null) {
			fight(enemy, 4);
		} else if (item != null) {
			walkTo(item.x, 3);
		} else if (wall instanceof Node) {
			strike(wall.getRect());
		} else if (wall != null) {
			HitBox box = nearest(g.hitBoxes);
			check(box != null, "a switch for the shut door or gate at x " + wall.x + " on map " + g.stageId);
			strike(box.getRect());
		} else if (Math.abs(goal[0] - p.x) > Player2.RUN_SPEED * 2) {
			walkTo(p.x + Math.max(-96, Math.min(96, goal[0] - p.x)), 3);
		} else if (p.y < goal[1] - 8 && p.onGround) {
			dropOff();
		} else {
			// Under the enemy sought, which stands on a ledge: off toward the middle of the map, it follows.
			walkTo(p.x + (p.x < g.mapWidth * 8 ? 120 : -120), 3);
		}
	}

	/** Above the goal: runs off the nearer end of the ledge stood on (walkTo would jump the gap). */
	static void dropOff() {
		Player2 p = player();
		Node[] nodes = game().walls;
		for (int i = 0; i < nodes.length; i++) {
			int[] r = nodes[i].getRect();
			if (r[1] == p.y && p.x >= r[0] && p.x <= r[0] + r[2]) {
				boolean left = p.x - r[0] < r[0] + r[2] - p.x;
				press(left ? LEFT : RIGHT, (left ? p.x - r[0] : r[0] + r[2] - p.x) / Player2.RUN_SPEED + 6);
				frames(15);
				return;
			}
		}
		frames(1);
	}

	/**
	 * Where to go, {x, feet y}: the arena's enemies while it is locked, the exit, the next goal zone,
	 * the nearest enemy left; null when there is none.
	 */
	static int[] goal() {
		GameCanvas g = game();
		if (g.cameraLocked) {
			return at(nearestEnemy(g.enemies, 0, 4096, 4096));
		}
		if (GameLoader.exits != null && GameLoader.exits.length > 0) {
			short[] exit = GameLoader.exits[0];
			return new int[] {exit[0] + exit[2] / 2, exit[1] + exit[3]};
		}
		Trigger next = null;
		for (int i = 0; g.eventTriggers != null && i < g.eventTriggers.length; i++) {
			Trigger t = g.eventTriggers[i];
			for (int k = 0; k < GOAL_EVENTS.length; k++) {
				if (t.value == GOAL_EVENTS[k] && !t.triggered && (next == null || t.x < next.x)) {
					next = t;
				}
			}
		}
		if (next != null) {
			return new int[] {next.x + next.w / 2, next.y + next.h};
		}
		return at(nearestEnemy(g.actors, 0, 4096, 4096));
	}

	static int[] at(Enemy e) {
		return e == null ? null : new int[] {e.x, e.y};
	}

	/** The first shut door or gate, or block, across the player's way from x to goal. */
	static Collision obstacle(int x, int goal) {
		GameCanvas g = game();
		Collision[][] lists = {g.doors, g.gates, g.blocks};
		Collision first = null;
		int distance = Integer.MAX_VALUE;
		for (int n = 0; n < lists.length; n++) {
			for (int i = 0; lists[n] != null && i < lists[n].length; i++) {
				Collision c = lists[n][i];
				boolean shut = n < 2 ? ((Door) c).isSolid() : c.active;
				int[] r = c.getRect();
				int mid = r[0] + r[2] / 2;
				if (shut && across(r) && (mid - x) * (goal - mid) > 0 && Math.abs(mid - x) < distance) {
					first = c;
					distance = Math.abs(mid - x);
				}
			}
		}
		return first;
	}

	/** Whether the rect spans the height of the player's body where he stands. */
	static boolean across(int[] r) {
		Player2 p = player();
		return r[1] < p.y && r[1] + r[3] > p.y - p.bodyH;
	}

	/** The nearest living enemy, wave enemies too, on the player's level and between x from and to. */
	static Enemy enemyNear(int from, int to) {
		Enemy e = nearestEnemy(game().actors, from, to, 60);
		Enemy wave = nearestEnemy(game().enemies, from, to, 60);
		return e == null || wave != null && Math.abs(wave.x - player().x) < Math.abs(e.x - player().x) ? wave : e;
	}

	/** The nearest living enemy of the list between x from and to, within height px of the player's feet. */
	static Enemy nearestEnemy(Collision[] list, int from, int to, int height) {
		Player2 p = player();
		Enemy best = null;
		for (int i = 0; list != null && i < list.length; i++) {
			if (list[i] instanceof Enemy) {
				Enemy e = (Enemy) list[i];
				if (e.alive && !e.dead && e.x >= from && e.x <= to && Math.abs(e.y - p.y) < height
						&& (best == null || Math.abs(e.x - p.x) < Math.abs(best.x - p.x))) {
					best = e;
				}
			}
		}
		return best;
	}

	/** An active item on the player's level: a metal ball anywhere, others within reach before they go. */
	static Item itemNear() {
		Player2 p = player();
		Item[] items = game().items;
		for (int i = 0; i < items.length; i++) {
			Item item = items[i];
			if (item != null && item.active && Math.abs(item.y - p.y) < 60 && (item.type == 2 || Math.abs(item.x - p.x) < 150)) {
				return item;
			}
		}
		return null;
	}

	static HitBox nearest(HitBox[] boxes) {
		HitBox best = null;
		for (int i = 0; boxes != null && i < boxes.length; i++) {
			if (best == null || Math.abs(boxes[i].x - player().x) < Math.abs(best.x - player().x)) {
				best = boxes[i];
			}
		}
		return best;
	}

	/** Stands beside rect {x, y, w, h} on the player's side, turns to it and attacks once. */
	static void strike(int[] r) {
		Player2 p = player();
		boolean fromLeft = p.x < r[0] + r[2] / 2;
		int spot = fromLeft ? r[0] - 16 : r[0] + r[2] + 16;
		if (Math.abs(p.x - spot) > Player2.RUN_SPEED * 2) {
			walkTo(spot, 4);
			return;
		}
		if (p.facing != (fromLeft ? 1 : 0)) {
			press(fromLeft ? RIGHT : LEFT, 1);
		}
		press(FIRE, 3);
		frames(10);
	}

	static String where() {
		Player2 p = player();
		GameCanvas g = game();
		int[] goal = g.menuState == 5 && g.state == 2 && p != null ? goal() : null;
		return "on map " + g.stageId + (p == null ? "" : " at (" + p.x + ", " + p.y + "), hp " + p.hp) + ", goal "
				+ (goal == null ? "none" : "(" + goal[0] + ", " + goal[1] + ")") + ", deaths " + deaths;
	}
}
