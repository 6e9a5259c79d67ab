package act_02;

import javax.microedition.lcdui.Graphics;

/**
 * The player (new Player2()) and the companion (new Player2(3)). The player moves by the key
 * handleKey gives it, fights with the weapon chosen on the weapon screen and runs the events of
 * state 4; the companion only stands on sheet 2, with an idle animation by its kind.
 */
public class Player2 extends Actor {
	// Actions; on sheet 0 the animation is angleOffsets[weapon] + action.
	static final byte STAND = 0;
	static final byte RUN = 1;
	static final byte JUMP = 2;
	static final byte FALL = 3;
	static final byte CROUCH = 4;
	static final byte HURT = 5;
	static final byte DIE = 7;
	// The attack action of each weapon: 8 and 6 as frameTable shows them, 9 for the rockets
	// (animation 46, whose frame 7 hitEnemies reads as the strongest blow).
	static final byte[] ATTACKS = {8, 6, 6, 9, 6};
	// The frame of the attack on which the blow lands or the shot leaves (the gun: every odd one).
	static final byte[] STRIKE_FRAMES = {3, 2, 4, 6, 1};
	// How far in front of the player a blow reaches; the quake reaches this far to both sides.
	static final byte[] REACHES = {40, 48, 64, 0, 0};
	static final int RUN_SPEED = 5;
	// A jump rises 72 px (4 tiles and a half), a second jump at the top 42 px more.
	static final int JUMP_SPEED = 18;
	static final int DOUBLE_JUMP_SPEED = 14;
	static final int CROUCH_HEIGHT = 26;
	static final int BLINK_FRAMES = 30;
	static final int DYING_FRAMES = 30;
	static final int FALL_DAMAGE = 10;

	// Event steps, pairs {op, arg}; each row is {event, op, arg, op, arg, ...}.
	static final byte TEXT = 0;
	static final byte PAN = 1;
	static final byte UNLOCK = 2;
	static final byte LOCK_ARENA = 3;
	static final byte END_CHAPTER = 4;
	static final byte END = 5;
	static final byte[][] EVENTS = {
		// Arrival: the view pans over the stage (pan slot -1 = the stage number).
		{9, PAN, -1, END, 0},
		{22, TEXT, 32, TEXT, 33, TEXT, 34, TEXT, 35, TEXT, 36, END, 0},
		{0, TEXT, 62, TEXT, 63, TEXT, 64, TEXT, 65, END, 0},
		{20, END_CHAPTER, 0},
		// The rescues of the guardians of Venus, Jupiter and Saturn.
		{1, TEXT, 15, TEXT, 16, TEXT, 17, UNLOCK, 1, END_CHAPTER, 0},
		{2, TEXT, 40, TEXT, 41, UNLOCK, 2, END_CHAPTER, 0},
		{3, TEXT, 66, UNLOCK, 4, END_CHAPTER, 0},
		{30, LOCK_ARENA, 0, END, 0}
	};

	int posX;
	int posY;
	int kind;
	// Kind 8 (weapon 12) is no guardian; kinds 1 to 3 carry the quake, the gun and the rockets.
	int[] kinds = {8, 1, 2, 3};
	int[] kindWeapons = {2, 4, 3};
	int weapon;
	short weaponPower;
	// Sword, flame, quake, rockets, machine gun (per bullet).
	int[] weaponPowers = {10, 20, 12, 30, 5};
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

	int key;
	int lastKey;
	// Jumps made since last standing: 1 in the air, 2 after the second jump.
	int jumps;
	// Frames of blinking left after a hit, then of dying.
	int timer;
	byte chapterEnded = -1;

	Player2() {
		active = true;
	}

	Player2(int kind) {
		this.kind = kind;
		sheet = 2;
		active = true;
	}

	int animationOf(byte action) {
		if (sheet == 0) {
			return GameCanvas.angleOffsets[weapon] + action;
		}
		return kind % 4 * 4 + action;
	}

	void handleKey(int key) {
		this.key = key;
	}

	int attackPower() {
		return weaponPower;
	}

	void update() {
		if (this != game.player) {
			fall();
			animate();
			return;
		}
		// Only a key given this frame counts; a new press is a change of key.
		int held = key;
		boolean pressed = held != lastKey;
		lastKey = held;
		key = 0;
		if (game.state == 10) {
			return;
		}
		if (!inputEnabled || game.state != 2 || eventStep >= 0) {
			held = 0;
		}
		if (timer > 0 && !dying) {
			shown = --timer % 4 < 2;
			vulnerable = timer == 0;
		}
		int bottom = game.mapHeight * 16 + 48;
		if (y <= bottom) {
			fall();
		}
		if (dying) {
			if (frameNo < GameLoader.animations[sheet][animId].length - 1) {
				animate();
			}
			if (--timer == 0) {
				game.setState((byte) 1);
			}
			return;
		}
		if (y > bottom) {
			hp = (short) Math.max(0, hp - FALL_DAMAGE);
			vx = 0;
			vy = 0;
			if (hp == 0) {
				die();
			} else {
				game.setState((byte) 10);
			}
			return;
		}
		if (action == HURT) {
			if (animate()) {
				setAction(STAND);
			}
		} else if (action == ATTACKS[weapon]) {
			attack();
		} else {
			control(held, pressed);
		}
		moveX(vx);
		if (game.cameraLocked) {
			x = Math.max(game.cameraX + bodyW / 2, Math.min(game.cameraX + 240 - bodyW / 2, x));
		}
		if (onGround && game.walls != null && game.findNode(new int[] {x - bodyW / 2, y, bodyW, 2}, null) != null) {
			game.savedPlayerX = (short) x;
			game.savedPlayerY = (short) y;
			game.savedDirection = (byte) facing;
		}
		if (game.state == 2 && eventStep < 0) {
			int[] body = getBounds(true);
			// Not while the quake runs: a map loaded then would take the sheets of type 8.
			if (type != 8) {
				game.checkExits(body);
			}
			game.showPopupA = game.checkPopupA(body);
			game.showPopupB = game.checkPopupB(body);
			// The doors the player has passed shut behind it.
			game.closeDoors(new int[] {facing == 1 ? x - bodyW / 2 - 40 : x + bodyW / 2 + 16, y - 64, 24, 64});
			checkGoal();
		}
		if (eventStep >= 0 && (game.state == 4 || game.state == 2)) {
			runEvent();
		}
	}

	/**
	 * Running, jumping (a new press of a jump key in the air is the second jump), crouching and
	 * starting an attack; then the pose that fits.
	 */
	private void control(int key, boolean pressed) {
		if (onGround) {
			jumps = 0;
			vx = 0;
		} else if (jumps == 0) {
			jumps = 1;
		}
		if (key == 3 || key == 9) {
			turn(0);
		} else if (key == 4 || key == 10) {
			turn(1);
		}
		if (key == 3 || key == 4 || key == 9 || key == 10) {
			vx = facing == 1 ? RUN_SPEED : -RUN_SPEED;
		} else if (key == 1) {
			vx = 0;
		}
		if ((key == 1 || key == 9 || key == 10) && (onGround || pressed && jumps == 1)) {
			vy = onGround ? -JUMP_SPEED : -DOUBLE_JUMP_SPEED;
			jumps++;
			onGround = false;
		}
		boolean crouch = key == 2 && onGround;
		bodyH = crouch ? CROUCH_HEIGHT : 40;
		if (key == 7) {
			if (onGround) {
				vx = 0;
			}
			// The quake makes the player type 8, unharmed while it lasts.
			if (weapon == 2) {
				type = 8;
			}
			setAction(ATTACKS[weapon]);
			return;
		}
		byte pose = !onGround ? (vy < 0 ? JUMP : FALL) : crouch ? CROUCH : vx != 0 ? RUN : STAND;
		if (pose != action) {
			setAction(pose);
		} else {
			animate();
		}
	}

	private void turn(int facing) {
		if (this.facing != facing) {
			this.facing = facing;
			game.flipCamera();
		}
	}

	/**
	 * One frame of an attack: the blow or the shot on its frame, then the end of the animation.
	 */
	private void attack() {
		if (onGround) {
			vx = 0;
		}
		int front = facing == 1 ? 1 : -1;
		if (weapon == 4 ? frameNo % 2 == 1 : frameNo == STRIKE_FRAMES[weapon]) {
			switch (weapon) {
				case 2:
					hitRect = new int[] {x - REACHES[2], y - 24, REACHES[2] * 2, 24};
					strike(hitRect);
					game.startShake(0, 4, 0, 8);
					break;
				case 3:
				case 4:
					Bullet.fire(x + front * 20, y - 20, facing, weapon);
					break;
				default:
					hitRect = new int[] {facing == 1 ? x : x - REACHES[weapon], y - 34, REACHES[weapon], 26};
					strike(hitRect);
					if (hitArmored) {
						moveX(-front * 6);
					}
					break;
			}
		}
		if (animate()) {
			hitRect = null;
			type = weapon;
			setAction(STAND);
		}
	}

	/**
	 * A blow over rect, for the player's attacks and the bullets: enemies, blocks and hazards,
	 * switches. A spark where it hit something.
	 */
	boolean strike(int[] rect) {
		hitSomething = false;
		hitArmored = false;
		boolean hit = game.hitEnemies(rect);
		Node[][] lists = {game.blocks, game.hazards};
		for (int n = 0; n < lists.length; n++) {
			if (lists[n] != null) {
				for (int i = 0; i < lists[n].length; i++) {
					if (lists[n][i].active && lists[n][i].strike(rect)) {
						hit = true;
					}
				}
			}
		}
		if (game.hitBoxes != null) {
			HitBox box = game.findHitBox(rect, null);
			if (box != null) {
				box.strike();
				hit = true;
			}
		}
		if (hitSomething) {
			Effect.start(game.sparks, rect[0] + rect[2] / 2, rect[1] + rect[3] / 2, Effect.SPARK);
		}
		return hit;
	}

	void hurt(int damage) {
		if (!vulnerable || type == 8 || dying) {
			return;
		}
		hp = (short) Math.max(0, hp - damage);
		vulnerable = false;
		if (hp == 0) {
			die();
			return;
		}
		timer = BLINK_FRAMES;
		vx = 0;
		hitRect = null;
		type = weapon;
		bodyH = 40;
		setAction(HURT);
	}

	private void die() {
		dying = true;
		vulnerable = false;
		inputEnabled = false;
		shown = true;
		hitRect = null;
		type = weapon;
		timer = DYING_FRAMES;
		setAction(DIE);
	}

	void draw(Graphics g) {
		super.draw(g);
		if (!vulnerable && !dying) {
			g.drawImage(game.invincibleImage, x - game.cameraX, y - bodyH / 2 - game.cameraY, Graphics.HCENTER | Graphics.VCENTER);
		}
	}

	void triggerEvent(int event) {
		vx = 0;
		hitRect = null;
		type = weapon;
		bodyH = 40;
		setAction(STAND);
	}

	void startEvent() {
		eventStep = 0;
		vx = 0;
	}

	/**
	 * Runs the event's steps from eventStep until one waits: a text box (state 5, back in 4 on
	 * the confirm key) or a pan (state 8, back in 2 after the fade).
	 */
	private void runEvent() {
		byte[] script = null;
		for (int i = 0; i < EVENTS.length; i++) {
			if (EVENTS[i][0] == eventId) {
				script = EVENTS[i];
			}
		}
		while (eventStep >= 0) {
			int op = script == null ? END : script[1 + eventStep * 2];
			int arg = script == null ? 0 : script[2 + eventStep * 2];
			eventStep++;
			switch (op) {
				case TEXT:
					game.showMessage(arg);
					game.setState((byte) 5);
					return;
				case PAN:
					{
						int slot = arg < 0 ? game.stageId : arg;
						// A pan plays once: updatePan would wait forever on a used slot.
						if (GameLoader.panFlags[slot] == 0) {
							game.spawnSlot = (short) slot;
							game.setState((byte) 8);
							return;
						}
						break;
					}
				case UNLOCK:
					GameLoader.weaponLocks[arg] = 0;
					break;
				case LOCK_ARENA:
					game.triggersOn = true;
					game.cameraLocked = true;
					break;
				case END_CHAPTER:
					eventStep = -1;
					endChapter();
					break;
				default:
					// Not through setState(2), which would build the level again.
					eventStep = -1;
					game.state = 2;
					inputEnabled = true;
					break;
			}
		}
	}

	/**
	 * Chapter 0 ends at stage 0's exit, chapters 1, 3, 6 and 9 at their indicatorRows target; the
	 * others end through events 20 and the rescues.
	 */
	private void checkGoal() {
		byte chapter = GameLoader.chapter;
		boolean done = chapter == 0 && GameLoader.stageFlags[0] > 0;
		for (int i = 0; i < game.indicatorRows.length; i++) {
			if (game.indicatorRows[i][0] == chapter && GameLoader.stageFlags[chapter] >= game.indicatorRows[i][2]) {
				done = true;
			}
		}
		if (done) {
			endChapter();
		}
	}

	/**
	 * The result screen, or after the last chapter the ending; once a chapter.
	 */
	private void endChapter() {
		if (chapterEnded != GameLoader.chapter) {
			chapterEnded = GameLoader.chapter;
			game.setState(GameLoader.chapter == 10 ? (byte) 0 : (byte) 12);
		}
	}

	/**
	 * GameCanvas reads which 0 (0 while standing idle, which lifts the companion's marker): the
	 * current action.
	 */
	int getState(byte which) {
		return action;
	}

	int[] getAttackRect(byte action) {
		return hitRect;
	}
}
