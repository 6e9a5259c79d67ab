package act_02;

/**
 * Fighting with the five weapons, the shots, harm and blinking, game over, pickups,
 * the arena of stage 12 and the spawners, played with keys. Each job continues from a save on the
 * map it needs (Drive.continueAt).
 */
public class Combat extends Drive {
	/**
	 * One enemy per weapon: its hp falls, it is stunned (hitMode 1) or blocked (hitMode 2), it dies
	 * with a blast and drops its item. Map 7's stunnable one (near the spawn, no arrival pan) for four
	 * weapons, map 18's armoured one for the rockets.
	 */
	public static void weapons() {
		// Per weapon: {stage, chapter, the enemy's x}.
		int[][] fights = {{7, 2, 176}, {7, 2, 176}, {7, 2, 176}, {18, 8, 220}, {7, 2, 176}};
		for (int w = 0; w < 5; w++) {
			play(fights[w][0], fights[w][1], w);
			Enemy e = enemyNear(fights[w][2]);
			String what = "weapon " + w + " on the enemy of type " + e.type + " (hitMode " + e.hitMode + "): ";
			approach(e, w == 3 || w == 4 ? 120 : 36, 2000);
			int hp = e.hp;
			boolean hit = false;
			boolean reacted = false;
			game().keyPressed(FIRE);
			for (int i = 0; i < 3000 && e.alive; i++) {
				sleep(5);
				hit |= e.hp < hp;
				reacted |= e.hitMode == 1 ? e.stunned || e.action == Enemy.STUN
						: e.action == Enemy.BLOCKED || e.action == Enemy.KNOCKED;
			}
			sleep(10);
			boolean blast = false;
			for (int i = 0; i < game().blasts.length; i++) {
				Effect f = game().blasts[i];
				blast |= f.active && f.type == Effect.BLAST && f.x == e.x && f.y == e.y - e.bodyH / 2;
			}
			Item drop = itemAt(e.x, e.drop);
			game().keyReleased(FIRE);
			check(hit, what + "its hp falls");
			check(reacted, what + (e.hitMode == 1 ? "stunned" : "blocked (action 10 or 13)"));
			check(e.dead && !e.alive, what + "it dies, hp " + e.hp);
			check(blast, what + "a blast where it died");
			check(drop != null, what + "it drops item kind " + e.drop);
		}
	}

	/**
	 * The gun's and the rockets' shots on map 10: one with nothing in view flies at its speed and is
	 * gone off the view; one at the walker hits it and is gone there, the armoured one behind untouched.
	 */
	public static void bullets() {
		int[] weapons = {4, 3};
		for (int n = 0; n < weapons.length; n++) {
			int w = weapons[n];
			play(10, 5, w);
			Player2 p = player();
			Enemy walker = enemyNear(300);
			Enemy behind = enemyNear(600);
			int behindHp = behind.hp;
			int speed = w == 3 ? 7 : 16;
			String what = "weapon " + w + ": ";
			check(!game().isNearView(walker.x, walker.y), what + "the walker starts out of view");
			int hp = walker.hp;
			Bullet shot = fire();
			int x = shot.x;
			boolean steady = true;
			for (int i = 0; i < 400 && shot.active; i++) {
				sleep(5);
				if (shot.active && shot.x != x) {
					steady &= shot.x - x == speed;
					x = shot.x;
				}
			}
			check(!shot.active && steady, what + "the shot flies " + speed + " px a frame and is gone");
			check(!GameCanvas.overlaps(shot.getRect(), game().getViewRect()) && shot.getRect()[0] < game().cameraX + 240 + speed,
					what + "gone off the view's right edge, at x " + shot.x);
			check(walker.hp == hp, what + "nothing hit");
			approach(walker, 120, 2000);
			shot = fire();
			for (int i = 0; i < 400 && shot.active; i++) {
				sleep(5);
			}
			sleep(60);
			int[] body = walker.getBounds(true);
			check(!shot.active && GameCanvas.overlaps(shot.getRect(), body), what + "the shot is gone at the walker, x " + shot.x);
			check(walker.hp <= hp - p.weaponPowers[w], what + "the walker's hp falls: " + walker.hp);
			check(behind.hp == behindHp, what + "the enemy behind it untouched");
		}
	}

	/**
	 * Map 6: an enemy's blow takes hp, the player blinks and the harm zone does nothing until the
	 * blinking ends; with the quake running the zone does nothing either.
	 */
	public static void harm() {
		play(6, 2, 2);
		Player2 p = player();
		int[] zone = game().trapTriggers[0].getRect();
		hold(RIGHT);
		for (int i = 0; i < 400 && p.x < zone[0] - 25; i++) {
			sleep(10);
		}
		game().keyReleased(RIGHT);
		for (int i = 0; i < 100 && !(p.vulnerable && p.action != Player2.HURT); i++) {
			frames(1);
		}
		// Left of the zone only the enemies can harm.
		int hp = p.hp;
		for (int i = 0; i < 2000 && p.hp == hp; i++) {
			sleep(5);
		}
		int struck = p.hp;
		boolean blow = false;
		for (int i = 0; i < game().actors.length; i++) {
			Actor a = game().actors[i];
			blow |= a instanceof Enemy && a.alive && Math.abs(a.x - p.x) < 40 && struck == hp - ((Enemy) a).power;
		}
		check(blow && !p.vulnerable && p.action == Player2.HURT, "an enemy's blow: hp " + hp + " to " + struck);
		// While it blinks, into the harm zone: the blinking frames spent there pass without harm.
		hold(RIGHT);
		boolean shown = false;
		boolean hidden = false;
		int safe = 0;
		int timer = -1;
		for (int i = 0; i < 400 && p.hp == struck; i++) {
			sleep(5);
			if (p.x >= zone[0] + 15) {
				game().keyReleased(RIGHT);
			}
			shown |= p.shown;
			hidden |= !p.shown;
			int t = p.timer;
			if (!p.vulnerable && touches(zone) && p.hp == struck && t != timer) {
				timer = t;
				safe++;
			}
		}
		game().keyReleased(RIGHT);
		check(shown && hidden, "the player blinks");
		check(safe >= 8, "no harm in the harm zone while blinking (" + safe + " frames)");
		int zoned = p.hp;
		check(zoned < struck && touches(zone) && timer <= 2, "the zone harms once the blinking ends");
		// The quake started just before this blinking ends runs past it.
		for (int i = 0; i < 400 && p.timer > 3; i++) {
			sleep(5);
		}
		game().keyPressed(FIRE);
		safe = 0;
		int frame = -1;
		for (int i = 0; i < 400 && safe < 3 && p.hp == zoned; i++) {
			sleep(5);
			if (p.vulnerable && p.type == 8 && p.frameNo != frame) {
				frame = p.frameNo;
				safe++;
			}
		}
		game().keyReleased(FIRE);
		check(safe >= 3 && p.hp == zoned && touches(zone), "no harm in the zone while the quake runs (type 8): hp " + p.hp);
		for (int i = 0; i < 30 && p.hp == zoned; i++) {
			frames(1);
		}
		check(p.hp < zoned, "the zone harms again once the quake stops");
	}

	/**
	 * Map 17's spikes take hp to 0: the game-over screen; the left soft key plays the saved map again,
	 * the right soft key (after a second game over) returns to the title.
	 */
	public static void gameOver() {
		play(17, 8, 0);
		String slide = dieOnSpikes(true);
		tap(SOFT_LEFT);
		waitPlay(30);
		Player2 p = player();
		check(game().stageId == 17 && p.hp == p.maxHp && !p.dying, "in play again on the saved map, hp full");
		dieOnSpikes(false);
		tap(SOFT_RIGHT);
		check(game().menuState == 1, "the title");
		check(slide == null, slide);
	}

	/**
	 * Stands on the first spikes of the map until hp 0 and the game-over screen; with watch, returns
	 * what went wrong with its slide (null: the panels came to rest).
	 */
	static String dieOnSpikes(boolean watch) {
		Player2 p = player();
		int[] spikes = game().hazards[0].getRect();
		hold(RIGHT);
		for (int i = 0; i < 400 && p.x < spikes[0] + spikes[2] / 2; i++) {
			sleep(10);
		}
		game().keyReleased(RIGHT);
		for (int i = 0; i < 30 * 20 && p.hp > 0; i++) {
			frames(1);
		}
		check(p.hp == 0 && p.dying && p.action == Player2.DIE && !p.inputEnabled, "hp 0: the player dies");
		check(game().state == 2, "still in play while dying");
		for (int i = 0; i < 5 * 20 && game().state != 1; i++) {
			frames(1);
		}
		check(game().state == 1 && game().slideIn, "the game-over screen");
		if (!watch) {
			return null;
		}
		int offset = game().slideOffset;
		frames(3);
		check(game().slideOffset > offset, "its panels slide in");
		// 190 px at 10 a frame: 19 frames.
		for (int i = 0; i < 30 && game().slideIn; i++) {
			frames(1);
		}
		if (game().slideIn || game().slideOffset != 190) {
			return "the game-over panels come to rest at slideOffset 190: slideIn " + game().slideIn + ", slideOffset " + game().slideOffset;
		}
		return null;
	}

	/**
	 * Map 6 with the flame: a walker drops a gem, the shield bearer a health item; walking over them
	 * counts the gem and gives hp.
	 */
	public static void pickups() {
		play(6, 2, 1);
		Player2 p = player();
		Enemy walker = enemyNear(400);
		Enemy bearer = enemyNear(560);
		check(walker.drop == 0 && bearer.drop == 1, "a gem and a health drop on map 6");
		approach(walker, 36, 2000);
		kill(walker);
		Item gem = itemAt(walker.x, 0);
		check(gem != null, "the walker dropped a gem");
		int coins = p.coins;
		walkOver(gem);
		check(!gem.active && p.coins == coins + 1, "the gem picked up: coins " + p.coins);
		// Wait short of the harm zone for the shield bearer, and take one of its blows.
		approach(bearer, 36, game().trapTriggers[0].getRect()[0] - 40);
		for (int i = 0; i < 200 && p.hp == p.maxHp; i++) {
			frames(1);
		}
		check(p.hp < p.maxHp, "hurt before the health item");
		kill(bearer);
		Item health = itemAt(bearer.x, 1);
		check(health != null, "the shield bearer dropped a health item");
		int hp = p.hp;
		walkOver(health);
		check(!health.active && p.hp == Math.min(hp + Item.HEALTH, p.maxHp) && p.hp > hp, "the health item picked up: hp " + hp + " to " + p.hp);
	}

	/**
	 * Stage 12's arena: the zone at x 400 locks the view; wave enemies come while it holds and it
	 * opens after Enemy.ARENA_KILLS kills, then no more come.
	 */
	public static void arena() {
		play(12, 5, 2);
		Player2 p = player();
		Enemy[] waves = game().enemies;
		check(!game().cameraLocked && !game().triggersOn && !waves[0].alive && !waves[1].alive, "open, the wave slots empty");
		hold(RIGHT);
		for (int i = 0; i < 400 && !game().cameraLocked; i++) {
			sleep(10);
		}
		game().keyReleased(RIGHT);
		check(game().cameraLocked && game().triggersOn && p.x < 432, "the zone at x 400 locks the view");
		waitPlay(10);
		int cam = game().cameraX;
		// To the right edge of the locked view, where the enemies from the right arrive soonest and
		// the one on the left ledge walks off it; the quake held strikes both sides.
		press(RIGHT, 30);
		check(game().cameraX == cam && p.x == cam + 240 - p.bodyW / 2, "the view holds and keeps the player in it");
		int kills = 0;
		boolean cameBack = false;
		boolean[] alive = new boolean[waves.length];
		game().keyPressed(FIRE);
		try {
			for (int i = 0; i < 60 * 20 && kills < Enemy.ARENA_KILLS; i++) {
				frames(1);
				for (int k = 0; k < waves.length; k++) {
					if (alive[k] && !waves[k].alive) {
						kills++;
						check(kills == Enemy.ARENA_KILLS || game().cameraLocked && game().triggersOn, "locked after " + kills + " kills");
					}
					cameBack |= kills > 0 && !alive[k] && waves[k].alive;
					alive[k] = waves[k].alive;
				}
				check(p.hp > 0, "the player survives the arena");
			}
			check(cameBack, "killed wave enemies come back while it holds");
			check(kills == Enemy.ARENA_KILLS && !game().cameraLocked && !game().triggersOn, "open after " + kills + " kills");
			// The one still out, if any, is killed too; then none comes back.
			for (int i = 0; i < 20 * 20 && (waves[0].alive || waves[1].alive); i++) {
				frames(1);
			}
		} finally {
			game().keyReleased(FIRE);
		}
		check(!waves[0].alive && !waves[1].alive, "the last wave enemy killed");
		frames(waves[0].respawnDelay + 10);
		check(!waves[0].alive && !waves[1].alive && !game().cameraLocked, "no wave enemy comes back once open");
	}

	/**
	 * Map 8's spawner at x 688: its two enemies are in game().actors; none comes out while it is out of
	 * view; in view one comes out at the hatch and walks to the player.
	 */
	public static void spawner() {
		play(8, 1, 0);
		Player2 p = player();
		Spawner s = game().spawners[0];
		int n = game().actors.length;
		boolean listed = game().actors[n - 2] == s.enemies[0] && game().actors[n - 1] == s.enemies[1];
		check(s.x == 688 && listed && !s.enemies[0].alive && !s.enemies[1].alive, "the spawner's two enemies appended to actors, not out");
		hold(RIGHT);
		for (int i = 0; i < 3000 && !game().isNearView(s.x, s.y); i++) {
			sleep(10);
		}
		game().keyReleased(RIGHT);
		check(!s.enemies[0].alive && !s.enemies[1].alive, "none came out while the spawner was out of view (" + p.x + ")");
		Enemy out = null;
		for (int i = 0; i < (s.period + 40) * 10 && out == null; i++) {
			sleep(5);
			out = s.enemies[0].alive ? s.enemies[0] : s.enemies[1].alive ? s.enemies[1] : null;
		}
		check(out != null && Math.abs(out.x - s.x) <= 4 && out.y == s.y, "an enemy came out at the hatch");
		int x = out.x;
		frames(6);
		check(out.alive && out.x < x, "it walks to the player");
	}

	/**
	 * continueAt from play or the title; a level is entered once first (Continue has no record before).
	 */
	static void play(int stage, int chapter, int weapon) {
		game().keyReleased(0);
		// A job that failed may have left the player dying or on the game-over screen.
		for (int i = 0; i < 100 && game().menuState == 5 && player() != null && player().dying && game().state != 1; i++) {
			frames(1);
		}
		if (game().menuState == 5 && game().state == 1) {
			tap(SOFT_RIGHT);
		}
		if (game().canSkip) {
			newGameToLevel();
		}
		if (game().menuState == 1 && game().menuMode == 1) {
			tap(FIRE);
		}
		continueAt(stage, chapter, weapon);
	}

	static void hold(int code) {
		game().keyPressed(code);
	}

	/** The living enemy of the level nearest to x (within 40 px). */
	static Enemy enemyNear(int x) {
		Enemy best = null;
		for (int i = 0; i < game().actors.length; i++) {
			Actor a = game().actors[i];
			if (a instanceof Enemy && a.alive && Math.abs(a.x - x) < 40 && (best == null || Math.abs(a.x - x) < Math.abs(best.x - x))) {
				best = (Enemy) a;
			}
		}
		check(best != null, "an enemy near x " + x);
		return best;
	}

	/** An active item of kind dropped at x. */
	static Item itemAt(int x, int kind) {
		for (int i = 0; i < game().items.length; i++) {
			Item item = game().items[i];
			if (item.active && item.type == kind && item.x == x) {
				return item;
			}
		}
		return null;
	}

	/** Runs toward e until it is within dist (or the player reaches stopX), then waits for it to come. */
	static void approach(Enemy e, int dist, int stopX) {
		Player2 p = player();
		int dir = e.x > p.x ? 1 : -1;
		hold(dir > 0 ? RIGHT : LEFT);
		for (int i = 0; i < 2000 && Math.abs(e.x - p.x) > dist && (p.x - stopX) * dir < 0; i++) {
			sleep(5);
		}
		game().keyReleased(0);
		for (int i = 0; i < 200 && Math.abs(e.x - p.x) > dist; i++) {
			frames(1);
		}
		check(Math.abs(e.x - p.x) <= dist && p.facing == (dir > 0 ? 1 : 0), "facing the enemy within " + dist + " px: " + p.x + " and " + e.x);
	}

	/** Attacks until e dies. */
	static void kill(Enemy e) {
		game().keyPressed(FIRE);
		for (int i = 0; i < 3000 && e.alive; i++) {
			sleep(5);
		}
		game().keyReleased(FIRE);
		sleep(10);
		check(!e.alive, "the enemy of type " + e.type + " killed");
	}

	/** Walks onto item until it is taken. */
	static void walkOver(Item item) {
		Player2 p = player();
		int dir = item.x > p.x ? 1 : -1;
		hold(dir > 0 ? RIGHT : LEFT);
		for (int i = 0; i < 1000 && item.active && (item.x - p.x) * dir > -10; i++) {
			sleep(5);
		}
		game().keyReleased(0);
		frames(1);
	}

	/** Presses the attack key until a shot is out, lets it go, and returns that shot. */
	static Bullet fire() {
		boolean[] before = new boolean[game().bullets.length];
		for (int i = 0; i < before.length; i++) {
			before[i] = game().bullets[i].active;
		}
		game().keyPressed(FIRE);
		Bullet shot = null;
		for (int i = 0; i < 400 && shot == null; i++) {
			sleep(2);
			for (int k = 0; k < before.length && shot == null; k++) {
				if (!before[k] && game().bullets[k].active) {
					shot = game().bullets[k];
				}
			}
		}
		game().keyReleased(FIRE);
		check(shot != null, "a shot fired");
		return shot;
	}

	static boolean touches(int[] rect) {
		return GameCanvas.overlaps(player().getBounds(true), rect);
	}
}
