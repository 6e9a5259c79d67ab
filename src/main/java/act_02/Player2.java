package act_02;

/**
 * The player (new Player2()) and the companion (new Player2(3)).
 */
public class Player2 extends Actor {
	int posX;
	int posY;
	int kind;
	int[] kinds = {0, 1, 2, 3};
	int[] kindWeapons = {1, 2, 3};
	int weapon;
	short weaponPower;
	int[] weaponPowers = {10, 15, 8, 30, 20};
	short hp = 100;
	short maxHp = 100;
	int bonusLife;
	short barWidth = 59;
	int coins;
	int life;
	int score;
	int streak;
	int fallTimer;
	boolean inputEnabled = true;
	boolean spawned;
	boolean dying;
	boolean vulnerable = true;
	boolean hitSomething;
	boolean hitArmored;
	int[] hitRect;
	int[] hurtRect;
	short eventId = -1;
	int eventStep = -1;

	Player2() {
	}

	Player2(int kind) {
		this.kind = kind;
	}

	void handleKey(int key) {
	}

	int attackPower() {
		return weaponPower;
	}

	void hurt(int damage) {
	}

	void triggerEvent(int event) {
	}

	void startEvent() {
	}

	int getState(byte which) {
		return 0;
	}

	int[] getAttackRect(byte action) {
		return hitRect;
	}
}
