package act_02;

/**
 * An enemy: a row of enemyData, of monsterData, or a wave slot of enemyWaves.
 */
public class Enemy extends Actor {
	boolean dead;
	boolean stunned;
	int hp;
	int respawnDelay = 60;

	Enemy(int source, int index) {
	}

	Enemy(short[][] waves, int index) {
	}

	void respawn(short[][] waves, int index) {
	}

	void damage(int amount) {
	}
}
