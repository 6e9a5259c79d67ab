package act_02;

import javax.microedition.lcdui.Graphics;

/**
 * An enemy: a row of enemyData (Enemy(1, i)), of monsterData (Enemy(2, i)), of spawnerData
 * (Enemy(3, i), sent out by its Spawner) or a wave slot of enemyWaves.
 */
public class Enemy extends Actor {
	/**
	 * Per type: {type, sheet, hitMode, body w, body h, speed, hp, power, target chapter, boss}.
	 * hp and power serve wave and spawner enemies; rows of enemyData and monsterData bring their
	 * own. A target counts in stageFlags[chapter] when it dies in that chapter. A type not listed
	 * takes row 0.
	 */
	static final short[][] TYPES = {
		{0, 1, 0, 24, 40, 2, 30, 8, 0, 0}, // walker
		{1, 1, 0, 24, 40, 2, 30, 8, 1, 0}, // guard (chapter 1)
		{2, 3, 1, 24, 30, 2, 30, 8, 0, 0}, // stunnable
		{3, 5, 2, 28, 22, 1, 40, 10, 0, 0}, // armoured
		{5, 2, 0, 32, 56, 0, 40, 0, 3, 0}, // jamming device (chapter 3), stationary
		{7, 1, 0, 24, 40, 2, 40, 10, 0, 0}, // shield bearer: guards (action 8) now and then
		{9, 1, 0, 24, 40, 3, 40, 10, 9, 0}, // clone (chapter 9)
		{13, 6, 0, 40, 48, 1, 200, 15, 0, 1}, // boss of stage 3
		{14, 8, 0, 64, 44, 1, 300, 15, 0, 1}, // boss of stage 15
		{15, 6, 2, 40, 48, 2, 240, 20, 0, 1} // boss of stage 23, armoured
	};
	// Actions, also the animation numbers on the sheet.
	static final byte STAND = 0;
	static final byte WALK = 1;
	static final byte ATTACK = 2;
	static final byte STUN = 3;
	static final byte GUARD = 8;
	static final byte BLOCKED = 10;
	static final byte KNOCKED = 13;
	static final int REACH = 16;
	static final int ARENA_KILLS = 6;

	// Wave enemies killed in the running arena, and the next enemyWaves row a wave respawn takes.
	static int waveKills;
	static int nextWave;

	boolean dead;
	boolean stunned;
	boolean wave;
	int hp;
	int power;
	int drop = -1;
	int respawnDelay = 40;
	short[] info;
	// Frames since the current action started.
	int timer;
	int cooldown;
	int flash;

	Enemy(int source, int index) {
		short[] row = source == 1 ? GameLoader.enemyData[index]
				: source == 2 ? GameLoader.monsterData[index] : GameLoader.spawnerData[index];
		place(row[0], row[1], row[2]);
		if (source == 3) {
			alive = false;
			dead = true;
		} else {
			hp = row[3];
			power = row[4];
			drop = row[5];
		}
	}

	Enemy(short[][] waves, int index) {
		place(waves[index][0], waves[index][1], waves[index][2]);
		alive = false;
		dead = true;
		wave = true;
		if (index == 0) {
			waveKills = 0;
			nextWave = 0;
		}
	}

	/**
	 * Brings a wave slot back on the next row of waves, unless the arena's kills are done.
	 */
	void respawn(short[][] waves, int index) {
		if (waveKills < ARENA_KILLS) {
			short[] row = waves[nextWave++ % waves.length];
			place(row[0], row[1], row[2]);
			drop = 0;
		}
	}

	/**
	 * Puts a fresh enemy of type at (x, y), alive, with its type's defaults.
	 */
	void place(int x, int y, int type) {
		info = TYPES[0];
		for (int i = 0; i < TYPES.length; i++) {
			if (TYPES[i][0] == type) {
				info = TYPES[i];
			}
		}
		this.x = x;
		this.y = y;
		this.type = type;
		sheet = info[1];
		hitMode = (byte) info[2];
		bodyW = info[3];
		bodyH = info[4];
		hp = info[6];
		power = info[7];
		vy = 0;
		cooldown = 0;
		flash = 0;
		stunned = false;
		dead = false;
		alive = true;
		active = true;
		setAction(STAND);
	}

	void setAction(byte action) {
		super.setAction(action);
		timer = 0;
	}

	void update() {
		if (!alive) {
			return;
		}
		if (!wave && !game.isNearView(x, y)) {
			// A guard pose left on would make hitEnemies miss everything.
			if (action == GUARD) {
				setAction(STAND);
			}
			return;
		}
		timer++;
		if (flash > 0) {
			flash--;
		}
		if (cooldown > 0) {
			cooldown--;
		}
		fall();
		if (stunned && action != STUN) {
			setAction(STUN);
		}
		switch (action) {
			case STUN:
				if (timer >= 20) {
					stunned = false;
					setAction(STAND);
				}
				break;
			case BLOCKED:
				if (timer >= 6) {
					setAction(STAND);
				}
				break;
			case KNOCKED:
				moveX(facing == 1 ? -4 : 4);
				if (timer >= 8) {
					setAction(STAND);
				}
				break;
			case ATTACK:
				if (timer == 6) {
					int[] body = getBounds(true);
					int left = facing == 1 ? x : x - bodyW / 2 - REACH;
					game.hurtPlayer(new int[] {left, body[1], bodyW / 2 + REACH, body[3]}, power);
				}
				if (timer >= 10) {
					cooldown = 20;
					setAction(STAND);
				}
				break;
			case GUARD:
				if (timer >= 24) {
					cooldown = 10;
					setAction(STAND);
				}
				break;
			default:
				chase();
				break;
		}
		if ((timer & 1) == 0) {
			animate();
		}
	}

	/**
	 * Standing or walking: turns to the player, walks up to him and strikes when close.
	 */
	private void chase() {
		Player2 player = game.player;
		int dx = player.x - x;
		if (dx > 4) {
			facing = 1;
		} else if (dx < -4) {
			facing = 0;
		}
		boolean close = Math.abs(dx) < bodyW / 2 + REACH && Math.abs(player.y - y) < bodyH;
		if (close && cooldown == 0 && power > 0) {
			setAction(type == 7 && GameLoader.randomInt(2) == 0 ? GUARD : ATTACK);
		} else if (!close && info[5] > 0 && Math.abs(dx) > 4) {
			if (action != WALK) {
				setAction(WALK);
			}
			moveX(facing == 1 ? info[5] : -info[5]);
		} else if (action != STAND) {
			setAction(STAND);
		}
	}

	void damage(int amount) {
		// Armour that blocked the blow lets half of it through.
		hp -= action == BLOCKED ? amount / 2 : amount;
		flash = 6;
		if (hp <= 0) {
			die();
		}
	}

	private void die() {
		dead = true;
		alive = false;
		game.player.score += info[9] == 1 ? 1000 : 100;
		if (info[8] != 0 && info[8] == GameLoader.chapter) {
			GameLoader.stageFlags[info[8]]++;
		}
		if (info[9] == 1) {
			// onStageCleared clears the blasts, so it comes before this one.
			game.onStageCleared();
		}
		if (wave && ++waveKills >= ARENA_KILLS) {
			game.triggersOn = false;
			game.cameraLocked = false;
		}
		Effect.start(game.blasts, x, y - bodyH / 2, Effect.BLAST);
		game.spawnItem(x, y - bodyH / 2, (byte) drop);
	}

	void draw(Graphics g) {
		if ((flash & 1) == 0) {
			super.draw(g);
		}
	}
}
