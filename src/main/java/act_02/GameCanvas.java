/*
 * Runs a side-scrolling game on a full-screen MIDP canvas whose own thread calls handleInput,
 * update and paint about every 50 ms. menuState picks the top-level screen, and while it is 5 the
 * field state picks the in-game screen: play, dialogue, event, camera pan, fade, menu, chapter
 * select or result. initLevel builds each level from GameLoader's static tables into object
 * arrays, which updateGame ticks and drawGame paints over a cached, scrolled tile map. Foreground
 * tiles that drawn sprites touch are flagged in cellVisited and painted again on top. Each method
 * but the constructor returns a default at once when its guard differs from Keys.guards.
 */
package act_02;

import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import unnamed.Keys;

/**
 * Serves as the application's single screen. The constructor stores it in instance, so other
 * classes reach it through getInstance, and Collision.init receives the same object.
 */
public class GameCanvas extends Canvas implements Runnable {

	static final byte SCREEN_0 = 0;
	static final byte SCREEN_1 = 1;
	static final byte SCREEN_2 = 2;
	static final byte SCREEN_3 = 3;
	static final byte SCREEN_4 = 4;
	static final byte SCREEN_5 = 5;
	static final byte SCREEN_6 = 6;
	static final byte SCREEN_7 = 7;
	static final byte SCREEN_8 = 8;
	static final byte SCREEN_9 = 9;
	static final byte SCREEN_10 = 10;
	static final byte SCREEN_11 = 11;
	static final byte SCREEN_12 = 12;

	static final byte MENU_0 = 0;
	static final byte MENU_1 = 1;
	static final byte MENU_2 = 2;
	static final byte MENU_3 = 3;
	static final byte MENU_4 = 4;
	static final byte MENU_5 = 5;
	static final byte MENU_7 = 7;
	static final byte MENU_8 = 8;
	static final byte MENU_9 = 9;
	static final byte MENU_10 = 10;
	static final byte MENU_11 = 11;
	static final byte MENU_12 = 12;

	static final byte SUB_0 = 0;
	static final byte SUB_1 = 1;
	static final byte SUB_2 = 2;
	static final byte SUB_3 = 3;
	static final byte SUB_4 = 4;
	static final byte SUB_5 = 5;
	static final byte SUB_6 = 6;
	static final byte SUB_7 = 7;
	static final byte SUB_8 = 8;
	static final byte SUB_9 = 9;
	static final byte SUB_10 = 10;
	static final byte SUB_11 = 11;
	static final byte SUB_13 = 13;

	static final byte STEP_1 = 1;
	static final byte STEP_2 = 2;
	static final byte STEP_3 = 3;

	static final byte MAX_16 = 16;
	static final byte MAX_16_B = 16;
	// 屏幕尺寸
	static final short VIEW_W = 240;
	/**
	 * VIEW_W and VIEW_H drive camera clamping, view rectangles and the tile window. drawMap,
	 * updateTileBounds, drawIntro and the fade bars use the literals 240 and 320 directly, so
	 * changing these constants alone does not resize the view.
	 */
	static final short VIEW_H = 320;
	/**
	 * Largest camera lead (updateCamera, centerCamera).
	 */
	static final short MAX_SCROLL = 130;

	/**
	 * tileMap holds one signed byte per map cell, row-major with mapWidth columns. A cell c
	 * selects the pair at (|c| - 1) * 2 in tileProps: the even entry is the tile number, negated
	 * for negative cells, and the odd entry is the overlay flag read by tileFlagAt. tileIndexes
	 * turns a tile number into a 1-based position on tileSheet.
	 */
	byte[] tileIndexes, tileMap;
	/**
	 * Composite tiles, indexed by 127 - |tile|. Entry 0 is a flag (1 skips the foreground pass in
	 * drawOverlapTile), entry 1 is the back layer and entry 2 the front layer; both layers are
	 * ordinary tile numbers.
	 */
	byte[][] tileDefs;
	byte[] tileProps, tileAttrs, scratch;

	boolean exitRequested = false;
	/**
	 * When true, the next drawMap repaints the whole cached view instead of shifting it.
	 * initPlayer, initCompanion and a return to the play screen from pause set it.
	 */
	boolean redrawAll = true;
	boolean keyDown = true;
	boolean mapDirty = true;
	boolean menuActive = false;
	boolean fadeDone = true;
	boolean paused = false;
	boolean loadFromSave = false;// 是否读档
	boolean cameraDirty = true;

	byte tilesPerRow;
	/**
	 * paint, update and handleInput switch on menuState; state is read only while menuState is 5.
	 * setMenuState and setState do the loading each screen needs, and some transitions assign the
	 * fields directly to skip that work.
	 */
	byte menuState;
	byte taskId;
	byte state;
	byte mapHeight;
	byte mapWidth;
	byte shakeDx, shakeDy;// 震屏用
	/**
	 * -1 means no event is queued. On the next updateVisibility, flushPendingEvent turns any other
	 * value into state 4, so storing a value here is how code starts a scripted event.
	 */
	byte pendingEvent = -1;
	byte stageId = -1;
	/**
	 * Index into GameLoader.spawnPoints used by the next initPlayer.
	 */
	byte slotIndex = -1;
	/**
	 * Target level of a pending map change, -1 when none. checkExits sets it together with
	 * slotIndex, and checkLevelChange starts loading as soon as it is not -1. updateLoading puts
	 * it back to -1 right after setState(2) has built that level.
	 */
	byte mapIndex = -1;
	byte subState;
	byte savedDirection;
	byte savedState = 0;
	byte savedMenuState = 0;
	short hudTimer = 0;
	short textIndex;
	short stateTimer = 0;
	short shakeCountX;
	short shakeCountY;
	/**
	 * How far the camera leads ahead of the player, 0 to MAX_SCROLL. updateCamera grows it by 6
	 * per frame, centerCamera sets it to the maximum and flipCamera mirrors it.
	 */
	short cameraOffset;
	short spawnTimer = 0;
	/**
	 * Screen y of the first line of scrolling text (credits, prologue, ending); scrollText lowers
	 * it by scrollSpeed on each call.
	 */
	short scrollY = 320;
	short spawnSlot;
	short pauseTimer = 0;
	int colorIndex = 0;
	int charsShown = 0;
	int cameraX;
	int cameraY;
	/**
	 * Camera position at the last drawMap. Its difference from cameraX and cameraY is how far the
	 * cached map image must be shifted.
	 */
	int lastCameraX;
	int lastCameraY;
	//- 可显示屏幕区域
	int tileStartX;
	/**
	 * Tile column and row window covering the view, with exclusive end values. updateTileBounds
	 * recomputes it before each incremental map draw.
	 */
	int tileEndX;
	int tileStartY;
	int tileEndY;
	/**
	 * Logical key from mapKey, 0 when no key is held. Many handlers call keyReleased(0) to consume
	 * a key so that one press acts once.
	 */
	int gameKey;
	int rawKey;
	int hitIndex = -1;
	/**
	 * moveSelection moves selectionIndex with directions 1 and 2 and menuIndex with 3 and 4.
	 * Vertical lists therefore use selectionIndex, and the two-choice sound screens use menuIndex.
	 */
	int menuIndex;
	int selectionIndex;

	int subSelection;
	static GameCanvas instance;
	Font font;

	GameLoader gameData;
	Actor[] actors;
	HitBox[] hitBoxes;
	/**
	 * Two reusable enemy slots for timed waves. initActors fills only empty slots, and
	 * updateEnemies respawns dead ones.
	 */
	Enemy[] enemies = new Enemy[2];
	Player2 player;
	Player2 playerData;
	Player2 secondaryActor;
	/**
	 * Fixed pools: newGame allocates the effects and bullets and initSpawners the items.
	 * findInactive hands out a free element, so a request is dropped when the pool is full.
	 */
	Effect[] sparks = new Effect[10];
	Effect[] blasts = new Effect[10];
	Node[] blocks;
	Node[] platforms;
	Node[] decor;
	Node[] hazards;
	Node[] levelNodes;
	Node[] walls;
	Trigger[] eventTriggers;
	Trigger[] trapTriggers;
	Trigger[] itemTriggers;
	Door[] doors;
	Door[] gates;
	Spawner[] spawners;
	Bullet[] bullets = new Bullet[5];
	Item[] items = new Item[5];
	Node[] hazardPieces;
	/**
	 * Double buffer for the scrolling tile view: drawMap keeps the view as drawn in image A and
	 * builds the shifted copy in image B.
	 */
	Image scrollImageA = null;
	Graphics scrollGraphicsA = null;
	Image scrollImageB = null;
	Graphics scrollGraphicsB = null;
	Image tileSheet; // 地图图块
	Image[] textImages = new Image[23];

	Image[] actImages = new Image[22];
	Image[] titleImages = new Image[1];
	Image[] menuImages = new Image[8];
	Image[] hudImages = new Image[7];

	Image[] winImages = new Image[2];
	Image[] textBoxImages = new Image[1];
	Image[] choiceImages = new Image[2];
	Image[] statusImages = new Image[7];
	Image[] skinImages = new Image[6];
	Image invincibleImage = null;
	Image shadowImage = null;

	Image[] infoImages = new Image[12];
	Image[] logoImages = new Image[2];
	Image[] roleImages = new Image[7];
	boolean musicOn;
	byte savedFlag;

	/**
	 * Revealed part of the current dialogue or message, rebuilt by drawTypedText each frame.
	 */
	String currentText = null;
	int animIndexA;
	int animIndexB;

	/**
	 * Start animation index per weapon for the chapter screen. The values equal the first
	 * animation index of each row of frameTable (0, 17, 27, 37, 47).
	 */
	static final byte[] angleOffsets = {0, 17, 27, 37, 47};
	byte comboStep = 0;
	byte pendingCount;
	boolean canSkip = true;
	byte[][] frameSeq = {
		{0, 1, 2, 3, 0, 1, 2, 3},
		{0, 0, 0, 2, 2, 2, 1, 1},
		{0, 0, 1, 1, 2, 2, 3, 3}
	};
	int slideOffset = 0;

	boolean slideIn;
	boolean textDone = false;
	boolean finished = false;
	int countShown = 0;
	int totalCount = 0;
	/**
	 * Each colour appears twice. With colorIndex moving one step per frame, the colour changes
	 * every second frame and the cycle repeats after 8 frames.
	 */
	int[] counterColors = {
		0xff0000, 0xff0000,
		0x00ff00, 0x00ff00,
		0x0000ff, 0x0000ff,
		0xffff00, 0xffff00
	};
	/**
	 * pendingBonus keeps the coins below 64 left over after applyBonus. bonusCarry copies it so
	 * that the next result screen starts its bar already filled by that amount.
	 */
	int pendingBonus = 0;
	int bonusCarry = 0;
	int menuDelay = 0;
	boolean textFull = false;
	//-
	byte lineOffset = 0;
	/**
	 * Shared by several screens with different meanings: bar distance from the centre in
	 * drawTransition and drawFadeBars, a frame counter in drawResult, and the blink index in
	 * drawEnding.
	 */
	short fadeTimer = 0;
	/**
	 * lineStart is the first wrapped row shown. lineCount is the index of the last row of the
	 * revealed text; drawWrappedText sets it and advanceDialogue reads it.
	 */
	byte lineStart;
	byte lineCount;

	boolean textActive = false;  // 记录对话框的显示状态
	short savedPlayerX;
	short savedPlayerY;
	byte menuMode;
	final byte defaultStateA = 1;
	final byte defaultStateB = 2;
	/**
	 * The two tables are inverse permutations between menu slots and weapon ids. Slot 1 holds
	 * weapon 2 and slotByWeapon[2] is 1, which lets drawHud find the slot icon for the current
	 * weapon.
	 */
	static final byte[] weaponBySlot = {0, 2, 4, 1, 3};
	static final byte[] slotByWeapon = {0, 3, 1, 4, 2};
	byte selectedWeapon = 0;
	boolean fadeReady = false;
	int fadeWait;
	boolean leaving = false;
	short scrollSpeed = 2;
	boolean cameraLocked = false;
	boolean triggersOn = false;
	byte screenMode;
	/**
	 * Phases of the chapter screen (state 11). modeA shows the chapter art with the animated
	 * player, modeB keeps that art for 16 frames after the dialogue, and modeC is weapon
	 * selection.
	 */
	byte modeA = 1;
	byte modeB = 2;
	byte modeC = 3;
	int spriteFrame = 0;
	/**
	 * Three description lines per weapon slot, chosen by selectionIndex on the weapon-select
	 * screen.
	 */
	String[][] storyLines = {
		{   "水星守护者的激光",
			"剑综合实力很强，",
			"适合全部场景。"
		},
		{   "金星守护者的震地",
			"击使用时全身处于",
			"无敌状态。"
		},
		{   "木星守护者的机枪",
			"射速最快，可以在",
			"远距离杀敌。"
		},
		{   "火星守护者的烈焰",
			"喷发是威力强大,适",
			"合对付强大的敌人。"
		},
		{   "土星守护者的火箭",
			"炮远程威力最强，",
			"只是射速较慢。"
}
	};

	/**
	 * For each weapon, a list of {animation index, repeat count} entries played in turn on the
	 * weapon-select screen. An entry with count 2 plays three times before the next one starts,
	 * because animIndexB must climb from 0 to 2.
	 */
	static final byte[][][] frameTable = {
		{{0, 2}, {8, 2}, {0, 2}},
		{{17, 2}, {23, 2}, {17, 1}},
		{{27, 2}, {33, 2}, {27, 1}},
		{{37, 2}, {43, 2}, {37, 1}},
		{{47, 2}, {53, 2}}
	};
	//-
	byte selSlot = 0;
	byte cursorIndex = 0;
	byte subCursor = 0;
	int lastTick = 0;
	int blinkCounter = 0;
	int spareCounter = 0;
	//-
	byte[] blinkSeq = {0, 0, 1, 1, 2, 2, 3, 3};
	/**
	 * Eight-frame loop for the marker over the companion: blinkSeq picks the cell of shadowImage,
	 * and blinkOffsets bobs it 2 px up and down.
	 */
	int[] blinkOffsets = {2, 2, 0, 0, -2, -2, 0, 0};
	/**
	 * Each row is {chapter, HUD icon cell, target count}. For the matching chapter, drawIndicators
	 * shows the icon and then stageFlags[chapter] and the target; chapter 3, for example, gets
	 * icon 2 and target 4.
	 */
	byte[][] indicatorRows = {{1, 1, 7}, {3, 2, 4},
		{6, 3, 4}, {9, 0, 8}};
	boolean endingDone = false;
	int spareI = 0;
	int respawnTimer = 0;
	int spareTimer = 0;
	/**
	 * Blink mask of 9 frames, visible on the last 5. Several screens step their own counter
	 * through it.
	 */
	int[] blinkPattern = {0, 0, 0, 0, 1, 1, 1, 1, 1};
	int animFrame = 0;
	boolean loopFlag = false;
	int frameIndex = 1;
	//-
	int blinkCounterB = 0;
	int blinkCounterC;
	/**
	 * Scratch copy of the view rectangle, refreshed by each draw helper before its loop.
	 */
	int[] queryRect = null;
	/**
	 * Start x of the four in-game menu buttons. As choiceSlide grows by 10 per frame, each button
	 * reaches x 86 in turn (the first after 16 frames, the last after 19), which staggers their
	 * arrival.
	 */
	byte[] choiceOffsets = {-74, -84, -94, -104};
	int choiceCount = 3;
	int choiceSlide;
	boolean choicesReady = false;
	boolean choiceDone = false;

	/**
	 * x of the buttons sliding out while the in-game menu closes; it starts at -26 and grows by 10
	 * per frame.
	 */
	int choiceScrollX = -26;
	/**
	 * Text wraps after 12 characters per row. drawTypedText and drawWrappedText both rely on this
	 * width.
	 */
	byte charsPerLine = 12;
	int lastCharIndex = 0;
	/**
	 * Box style that drawMessage passes to drawTypedText; style 1 draws the box image
	 * untransformed.
	 */
	short boxStyle;
	/**
	 * Loading progress from 0 to 17, advanced by drawLoading and checked by updateLoading.
	 */
	int introStep = 0;
	int introTick = 0;
	String[] helpTexts = {
		"操作说明",
		"向左跑：方向键左/数字键4",
		"向右跑：方向键右/数字键6",
		"跳   跃：数字键 1 / 2 / 3",
		"下   蹲：方向键下/数字键8",
		"攻   击：数字键5"
};
	boolean[][] cellVisited = new boolean[16][21];
	int[] tileRect = new int[4];
	int menuOffset = 0;
	/**
	 * Callers set showPopupA or showPopupB in each frame a hint area is touched, and the draw
	 * methods clear them again. The Active flags end a hint for good once it has been shown long
	 * enough.
	 */
	boolean showPopupA = false;
	boolean popupAActive = true;
	boolean showPopupB = false;
	boolean popupBActive = true;
	//- 数组方便四处设置
	int[][] spawnRects = {
		{66, 253, 84, 52, 0, 0},
		{286, 250, 49, 57, 0, 1},
		{1417, 301, 65, 54, 0, 3},
		{432, 240, 48, 48, 8, 4}
};
	/**
	 * Entries 0 to 5 are the text y offsets of the six hints, and entries 6 to 11 the offsets of
	 * the frame image behind them (hint index + 6).
	 */
	byte[] popupOffsets = {
		-30, -26, -39, -87,
		-37, -77, -33, -30,
		-43, -90, -41, -80
};
	/**
	 * Receives the row of spawnRects that matched, laid out {x, y, width, height, stage, hint}.
	 * The hint index selects GameLoader.hints and the popupOffsets entries.
	 */
	int[] tempRect = new int[6];
	int[] tempRectB = new int[6];
	int popupTimer = 0;
	int popupTick = 0;
	/**
	 * Same row layout as spawnRects; checkPopupB copies matching rows into tempRectB.
	 */
	int[][] spawnRectsB = {
		{1230, 111, 28, 57, 0, 2}
}

	;
	int optionIndex;

	// 校验值，与 Keys.guards 比对，不一致时各方法直接返回
	public static int guard0 = 0xb008;
	public static int guard1 = 0x1b1e;
	public static int guard2 = 0xb1e1;
	public static int guard3 = 0x98a5;
	public static int guard4 = 0xb8a9;
	public static int guard5 = 0x5f36;
	public static int guard6 = 0xe427;
	public static int guard7 = 0x28d4;

	/**
	 * Order matters. instance must be set before Collision.init receives it, the splash is loaded
	 * through setMenuState before the loop runs, and the thread starts last so run sees a finished
	 * object.
	 */
	GameCanvas() {
		super();
		((Canvas) this).setFullScreenMode(true);

		instance = this;

		//-
		gameData = new GameLoader();
		Collision.init(instance, gameData);

		//- 设定字体
		font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);

		//-
		gameKey = 0;
		rawKey = 0;

		setMenuState((byte) 0, 0);

		//-
		gameData.loadStringData();

		new Thread(this).start();
	}

	static GameCanvas getInstance() {
		if (guard5 != Keys.guards[5]) {
			return null;
		}
		return instance;
	}

	/**
	 * Returns the first element whose active flag is false, or null when all are busy. Elements
	 * must not be null; spawnItem uses this on the item pool.
	 */
	Collision findInactive(Collision[] list) {
		if (guard0 != Keys.guards[0]) {
			return null;
		}
		for (int i = 0; i < list.length; i++) {
			if (!list[i].active) {
				return list[i];
			}
		}
		return null;
	}

	/**
	 * Axis-aligned test on {x, y, w, h} with strict comparisons, so rectangles that only share an
	 * edge do not overlap: {0,0,10,10} against {10,0,5,5} fails on 10 > 10. A null on either side
	 * counts as no overlap.
	 */
	static boolean overlaps(int[] first, int[] second) {
		if (guard6 != Keys.guards[6]) {
			return false;
		}
		if (first != null && second != null) {
			int xi = 0;
			int yi = 1;
			int wi = 2;
			int hi = 3;
			return first[xi] < second[xi] + second[wi] && first[xi] + first[wi] > second[xi]
					&& first[yi] < second[yi] + second[hi] && first[yi] + first[hi] > second[yi];
		}
		return false;
	}

	/**
	 * True for points inside the view, widened by 20 px on the left and top only.
	 */
	boolean isNearView(int x, int y) {
		if (guard1 != Keys.guards[1]) {
			return false;
		}
		return x > cameraX - 20 && x < cameraX + VIEW_W && y > cameraY - 20 && y < cameraY + VIEW_H;
	}

	/**
	 * Builds a new {x, y, w, h} array of the view in map coordinates on each call.
	 */
	int[] getViewRect() {
		if (guard6 != Keys.guards[6]) {
			return null;
		}
		int[] rect = new int[4];
		rect[0] = cameraX;
		rect[1] = cameraY;
		rect[2] = VIEW_W;
		rect[3] = VIEW_H;
		return rect;
	}

	/**
	 * The view extended by 100 px to the left and upward but not to the right or down. With the
	 * camera at (500, 0) it spans x 400 to 740 and y -100 to 320; drawObjectsWide uses it for
	 * blasts.
	 */
	int[] getWideViewRect() {
		if (guard7 != Keys.guards[7]) {
			return null;
		}
		int[] rect = new int[4];
		rect[0] = cameraX - 100;
		rect[1] = cameraY - 100;
		rect[2] = 340;
		rect[3] = 420;
		return rect;
	}

	/**
	 * Runs the setup for the new in-game screen, then stores it. stateTimer is zeroed after the
	 * switch, so per-screen counters start from 0 whatever the case did. Case 2 builds the level
	 * in mapIndex; on the listed maps it disables player input and starts event 9 at once, while
	 * maps 3 and 23 only queue an event for flushPendingEvent.
	 */
	void setState(byte state) {
		if (guard6 != Keys.guards[6]) {
			return;
		}
		switch (state) {
			case 0:
				scrollY = 160;
				gameData.loadIntro();
				break;
			case 1:
				slideOffset = 0;
				slideIn = true;
				gameData.loadGameOverImages();
				break;
			case 2:
				infoImages[0] = null;
				initLevel(mapIndex);
				switch (mapIndex) {
					case 0:
					case 2:
					case 8:
					case 10:
					case 13:
					case 14:
					case 16:
					case 21:
					case 25:
						playerData.inputEnabled = false;
						pendingEvent = 9;
						player.triggerEvent(pendingEvent);
						break;
					case 3:
						pendingEvent = 22;
						break;
					case 23:
						pendingEvent = 0;
						break;
					default:
						break;
				}
				for (int i = 0; i < GameLoader.enemyData.length; i++) {
					if (mapIndex == GameLoader.enemyData[i][6]) {
						cameraDirty = false;
					}
				}
				break;
			case 3:
			case 5:
				textFull = false;
				charsShown = 0;
				stateTimer = 0;
				menuDelay = 0;
				lineOffset = 0;
				gameData.loadDialogue();
				break;
			case 4:
				player.eventId = (short) pendingEvent;
				player.eventStep = -1;
				player.startEvent();
				break;
			case 7:
				gameData.loadGameMenu();
				resetMenu();
				break;
			case 8:
				stateTimer = 0;
				fadeTimer = 0;
				break;
			case 10:
				startTransition();
				break;
			case 11:
				startChapter();
				break;
			case 12:
				stateTimer = 0;
				player.streak = 0;
				totalCount = player.coins;
				startResult();
				break;
			default:
				break;
		}
		this.state = state;
		stateTimer = 0;
	}

	/**
	 * Advances GameLoader.chapter (resetProgress leaves it at -1, so a new game starts at 0). It
	 * points the dialogue cursors at the chapter's first pair: subCursor 0 is the text entry and
	 * cursorIndex 1 is its style. The preview animation starts from the weapon's first frameTable
	 * entry.
	 */
	private void startChapter() {
		if (guard0 != Keys.guards[0]) {
			return;
		}
		selSlot = 0;
		cursorIndex = 1;
		subCursor = 0;
		GameLoader.chapter++;
		screenMode = modeA;
		frameIndex = angleOffsets[playerData.weapon];
		blinkCounterC = 0;
		animIndexA = 0;
		animIndexB = 0;
	}

	/**
	 * drawTransition then closes the bars from 100 to 0 in steps of 10 and restores the saved
	 * player position while the screen is covered. It then opens them again until play resumes in
	 * state 2.
	 */
	void startTransition() {
		if (guard2 != Keys.guards[2]) {
			return;
		}
		fadeTimer = 100;
		endingDone = true;
	}

	/**
	 * Remembers the player's position for drawTransition and resets the typewriter, so drawMessage
	 * shows text index from its first character. lineStart and lineCount are zeroed just before
	 * the test, so textIndex is set on each call.
	 */
	void showMessage(int index) {
		if (guard3 != Keys.guards[3]) {
			return;
		}
		textActive = true;
		fadeTimer = 0;
		savedPlayerX = (short) player.x;
		savedPlayerY = (short) player.y;
		textFull = false;
		charsShown = 0;
		lineOffset = 0;
		lineStart = 0;
		lineCount = 0;
		if (lineStart == 0 && lineCount == 0) {
			textIndex = (short) index;
		}
	}

	/**
	 * Makes playerData the active player and places it at spawn point slotIndex. Each coordinate
	 * is 11 bits wide (0 to 2047): a packed value (100 << 21) | (200 << 10) | 1 gives x 100, y 200
	 * and facing 1. The camera is centred and a full map redraw requested, because the player may
	 * land anywhere on the map.
	 */
	void initPlayer() {
		if (guard6 != Keys.guards[6]) {
			return;
		}
		player = playerData;
		// 出生点按位打包：x 在 21 位起，y 在 10 位起，最低位为朝向
		player.posX = GameLoader.spawnPoints[slotIndex] >> 21 & 0x7ff;
		player.posY = GameLoader.spawnPoints[slotIndex] >> 10 & 0x7ff;
		player.face((byte) 0, (byte) (GameLoader.spawnPoints[slotIndex] & 1));
		player.x = player.posX;
		player.y = player.posY;
		player.shown = true;
		player.inputEnabled = true;
		player.weaponPower = (short) player.weaponPowers[playerData.weapon];
		player.setAction((byte) 0);
		centerCamera();
		redrawAll = true;
		player.spawned = true;
		player.dying = false;
		cameraDirty = true;
		triggersOn = false;
		canSkip = false;
		cameraLocked = false;
	}

	/**
	 * Places the second actor from row level of companionData, laid out {x, y, kind index,
	 * facing}. Kind 8 gets weapon 12; other kinds map through kindWeapons[kind % 4 - 1], so kind 5
	 * uses entry 0. doors and gates are cleared here, and initTriggers rebuilds them later inside
	 * initLevel.
	 */
	void initCompanion(int level) {
		if (guard1 != Keys.guards[1]) {
			return;
		}
		secondaryActor.posX = GameLoader.companionData[level][0];
		secondaryActor.posY = GameLoader.companionData[level][1];
		secondaryActor.kind = secondaryActor.kinds[GameLoader.companionData[level][2]];
		if (secondaryActor.kind == 8) {
			secondaryActor.weapon = 12;
		} else {
			secondaryActor.weapon = secondaryActor.kindWeapons[secondaryActor.kind % 4 - 1];
		}
		secondaryActor.face((byte) 0, (byte) GameLoader.companionData[level][3]);
		secondaryActor.x = secondaryActor.posX;
		secondaryActor.y = secondaryActor.posY;
		secondaryActor.inputEnabled = true;
		secondaryActor.setAction((byte) 0);
		centerCamera();
		redrawAll = true;
		secondaryActor.spawned = true;
		secondaryActor.dying = false;
		secondaryActor.hitRect = null;
		secondaryActor.hurtRect = null;
		doors = null;
		gates = null;
	}

	/**
	 * The bullet objects must already exist; newGame allocates them.
	 */
	private void resetBullets() {
		if (guard7 != Keys.guards[7]) {
			return;
		}
		for (int i = 0; i < bullets.length; i++) {
			bullets[i].active = false;
		}
	}

	/**
	 * Clears per-level counters and the player's combat rectangles. doors and gates are dropped
	 * here and rebuilt by initTriggers.
	 */
	void resetLevelState() {
		if (guard3 != Keys.guards[3]) {
			return;
		}
		selectionIndex = 0;
		player.hitRect = null;
		player.hurtRect = null;
		doors = null;
		gates = null;
		shakeCountY = 0;
		shakeCountX = 0;
		comboStep = 0;
		stateTimer = 0;
		player.streak = 0;
		menuOffset = 0;
		spareI = 0;
		GameLoader.stageFlags[6] = 0;
		respawnTimer = 0;
		player.fallTimer = 0;
		introStep = 0;
	}

	/**
	 * The steps run in dependency order: tile sheet metrics, then actors (which set player), then
	 * nodes, triggers, spawners and effects. stageId changes only after all of them succeed. An
	 * exception prints the step reached and leaves the level half built under the old stageId. The
	 * game is saved after each successful build.
	 */
	void initLevel(byte level) {
		if (guard1 != Keys.guards[1]) {
			return;
		}
		int step = 0;
		try {
			step = 1;
			initTileSheet();
			step = 2;
			initActors(level);
			step = 3;
			initNodes(level);
			initTriggers(level);
			initSpawners();
			resetEffects();
			this.stageId = level;
			gameData.saveGame(player);
		} catch (Exception ex) {
			System.out.println("init game error = " + ex + " debug = " + step);
		}
	}

	/**
	 * sparks and blasts both hold 10 entries, so one loop resets both.
	 */
	void resetEffects() {
		if (guard6 != Keys.guards[6]) {
			return;
		}
		for (int i = 0; i < sparks.length; i++) {
			sparks[i].active = false;
			blasts[i].active = false;
		}
	}

	void initTileSheet() {
		if (guard4 != Keys.guards[4]) {
			return;
		}
		// Column count of the tile sheet; a 256 px wide sheet gives 16. drawTile needs it to turn
		// a sheet position into pixel coordinates.
		tilesPerRow = (byte) (tileSheet.getWidth() / 16);
	}

	/**
	 * Builds actors in a fixed order: the companion when the level has one, then playerData, one
	 * Enemy per monsterData row, and each enemyData row whose column 6 equals level. findEnemy
	 * starts its scan at index 1. The step number in the printed message tells which phase failed.
	 */
	void initActors(int level) {
		if (guard5 != Keys.guards[5]) {
			return;
		}
		int step = 0;
		try {
			step = 1;
			Vector list = new Vector();
			initPlayer();
			if (GameLoader.companionData[level] != null) {
				initCompanion(level);
			}
			resetLevelState();
			resetBullets();
			step = 2;
			if (GameLoader.companionData[level] != null) {
				list.addElement(secondaryActor);
			}
			list.addElement(playerData);
			step = 12;
			if (GameLoader.monsterData != null) {
				for (int i = 0; i < GameLoader.monsterData.length; i++) {
					list.addElement(new Enemy(2, i));
				}
			}
			step = 20;
			short[][] waves = GameLoader.enemyWaves[level];
			if (waves != null) {
				if (enemies == null) {
					enemies = new Enemy[2];
				}
				// Only empty slots are filled, so wave enemies created on an earlier level are
				// kept and brought back through respawn.
				for (int i = 0; i < enemies.length; i++) {
					if (enemies[i] == null) {
						enemies[i] = new Enemy(waves, i);
					}
				}
			}
			step = 4;
			for (int i = 0; i < GameLoader.enemyData.length; i++) {
				if (level == GameLoader.enemyData[i][6]) {
					list.addElement(new Enemy(1, i));
				}
			}
			step = 6;
			if (GameLoader.hitBoxData[level] != null) {
				step = 9;
				hitBoxes = new HitBox[GameLoader.hitBoxData[level].length];
				step = 10;
				for (int i = 0; i < hitBoxes.length; i++) {
					step = 11;
					hitBoxes[i] = new HitBox(level, i);
				}
			} else {
				hitBoxes = null;
			}
			step = 6;
			actors = new Actor[list.size()];
			for (int i = 0; i < actors.length; i++) {
				actors[i] = (Actor) list.elementAt(i);
			}
			return;
		} catch (Exception ex) {
			System.out.println("init actor ex   =" + ex + "aa =  " + step);
		}
	}

	private void usePrimaryPlayer() {
		if (guard5 != Keys.guards[5]) {
			return;
		}
		player = playerData;
	}

	/**
	 * Builds one Node array per object group from its GameLoader table, passing a group code to
	 * Node: 1 blocks, 4 moving platforms, 2 walls, 3 decor, 5 hazards, 6 per-level nodes. A null
	 * table leaves the array null, which the helpers used by updateGame and drawGame skip.
	 * hazardPieces is a pool of 10, created only when the level has hazards.
	 */
	void initNodes(int level) {
		if (guard1 != Keys.guards[1]) {
			return;
		}
		int step = 0;
		try {
			step = 1;
			if (GameLoader.blockData != null) {
				blocks = new Node[GameLoader.blockData.length];
				for (int i = 0; i < blocks.length; i++) {
					blocks[i] = new Node(level, i, 1);
				}
			} else {
				blocks = null;
			}
			step = 2;
			if (GameLoader.movingData != null) {
				platforms = new Node[GameLoader.movingData.length];
				for (int i = 0; i < platforms.length; i++) {
					platforms[i] = new Node(level, i, 4);
				}
			} else {
				platforms = null;
			}
			step = 3;
			if (GameLoader.wallData != null) {
				walls = new Node[GameLoader.wallData.length];
				for (int i = 0; i < walls.length; i++) {
					walls[i] = new Node(level, i, 2);
				}
			} else {
				walls = null;
			}
			if (GameLoader.decorData != null) {
				decor = new Node[GameLoader.decorData.length];
				for (int i = 0; i < decor.length; i++) {
					decor[i] = new Node(level, i, 3);
				}
			} else {
				decor = null;
			}
			step = 4;
			if (GameLoader.hazardData != null) {
				hazards = new Node[GameLoader.hazardData.length];
				for (int i = 0; i < hazards.length; i++) {
					hazards[i] = new Node(level, i, 5);
				}
			} else {
				hazards = null;
			}
			step = 5;
			if (GameLoader.hazardData != null) {
				hazardPieces = new Node[10];
				for (int i = 0; i < hazardPieces.length; i++) {
					hazardPieces[i] = new Node(i);
				}
			} else {
				step = 60;
				hazardPieces = null;
			}
			step = 6;
			if (GameLoader.levelNodeData[level] != null) {
				levelNodes = new Node[GameLoader.levelNodeData[level].length];
				for (int i = 0; i < levelNodes.length; i++) {
					levelNodes[i] = new Node(level, i, 6);
				}
				return;
			}
			levelNodes = null;
		} catch (Exception ex) {
			System.out.println("---------->ex= " + ex + " debug = " + step);
		}
	}

	/**
	 * Event and item triggers start inactive, and activateVisible switches them on once they come
	 * into view. Trap triggers start active and are updated whether active or not. Gates are Doors
	 * built with 100 as the second argument; doors use 0.
	 */
	void initTriggers(int level) {
		if (guard4 != Keys.guards[4]) {
			return;
		}
		if (GameLoader.triggerData != null) {
			eventTriggers = new Trigger[GameLoader.triggerData.length];
			for (int i = 0; i < eventTriggers.length; i++) {
				eventTriggers[i] = new Trigger(level, i, 0);
			}
		} else {
			eventTriggers = null;
		}
		if (GameLoader.levelTriggerData[level] != null) {
			itemTriggers = new Trigger[GameLoader.levelTriggerData[level].length];
			for (int i = 0; i < itemTriggers.length; i++) {
				itemTriggers[i] = new Trigger(level, i, 3);
			}
		} else {
			itemTriggers = null;
		}
		if (GameLoader.staticTriggerData != null) {
			trapTriggers = new Trigger[GameLoader.staticTriggerData.length];
			for (int i = 0; i < trapTriggers.length; i++) {
				trapTriggers[i] = new Trigger(level, i, 2);
				trapTriggers[i].active = true;
			}
		} else {
			trapTriggers = null;
		}
		if (GameLoader.doorData != null) {
			doors = new Door[GameLoader.doorData.length];
			for (int i = 0; i < doors.length; i++) {
				doors[i] = new Door(i, 0);
			}
		} else {
			doors = null;
		}
		if (GameLoader.gateData != null) {
			gates = new Door[GameLoader.gateData.length];
			for (int i = 0; i < gates.length; i++) {
				gates[i] = new Door(i, 100);
			}
			return;
		}
		gates = null;
	}

	/**
	 * Builds a new set of five items each level, so no item carries over.
	 */
	void initSpawners() {
		if (guard4 != Keys.guards[4]) {
			return;
		}
		if (GameLoader.spawnerData != null) {
			spawners = new Spawner[GameLoader.spawnerData.length];
			for (byte index = 0; index < spawners.length; index++) {
				spawners[index] = new Spawner(index);
			}
		} else {
			spawners = null;
		}
		for (int i = 0; i < items.length; i++) {
			items[i] = new Item();
		}
	}

	/**
	 * Prepares the in-game menu's slide-in: the buttons restart off the left edge, choicesReady
	 * and choiceDone are cleared, and subState 1 shows the button list.
	 */
	void resetMenu() {
		if (guard6 != Keys.guards[6]) {
			return;
		}
		subState = 1;
		selectionIndex = 0;
		menuIndex = 0;
		animFrame = 0;
		choiceSlide = 0;
		choiceCount = 3;
		choiceScrollX = -26;
		choicesReady = false;
		choiceDone = false;
		leaving = false;
	}

	/**
	 * Loads what the top-level screen needs, then stores it and zeroes stateTimer. Case 4 only
	 * raises exitRequested, so the run loop ends after the current frame.
	 */
	void setMenuState(byte menuState, int subSelection) {
		if (guard7 != Keys.guards[7]) {
			return;
		}
		switch (menuState) {
			case 0:
				gameData.loadSplash();
				break;
			case 1:
				scrollY = 320;
				this.subSelection = subSelection;
				menuOffset = 0;
				break;
			case 4:
				exitRequested = true;
				break;
			case 6:
				gameData.loadLoadingScreen();
				break;
			case 7:
				gameData.loadMusic();
				break;
			case 10:
				scrollY = 240;
				scrollSpeed = 1;
				gameData.loadEnding();
				break;
			default:
				break;
		}
		this.menuState = menuState;
		stateTimer = 0;
	}

	private void setSelection(int index) {
		if (guard1 != Keys.guards[1]) {
			return;
		}
		selectionIndex = index;
	}

	/**
	 * Maps a flat index to a grid three wide; 7 gives menuIndex 1 and selectionIndex 2.
	 */
	private void setGridSelection(int index) {
		if (guard2 != Keys.guards[2]) {
			return;
		}
		menuIndex = (byte) index % 3;
		selectionIndex = (byte) (index / 3);
	}

	/**
	 * Runs on the result screen once a key is held and stateTimer has reached 45. With 150 coins
	 * and pendingBonus 10, gained is 160 / 64 = 2, the new remainder is (150 % 64 + 10) % 64 = 32,
	 * and bonusLife rises by 20. Health is refilled, the game saved and the chapter screen loaded
	 * (task 11); coins and stage flags are then cleared.
	 */
	void applyBonus() {
		if (guard1 != Keys.guards[1]) {
			return;
		}
		if (gameKey != 0 && stateTimer >= 45) {
			// 每 64 枚金币换取 10 点生命上限
			int gained = (player.coins + pendingBonus) / 64;
			pendingBonus = (player.coins % 64 + pendingBonus) % 64;
			bonusCarry = pendingBonus;
			player.bonusLife += 10 * gained;
			player.maxHp = (short) (100 + player.bonusLife);
			player.hp = player.maxHp;
			if (player.barWidth < 109) {
				player.barWidth = (short) (59 + player.bonusLife);
			} else {
				player.barWidth = 109;
			}
			gameData.saveGame(player);
			startLoading((byte) 11);
			player.coins = 0;
			for (int i = 0; i < GameLoader.stageFlags.length; i++) {
				GameLoader.stageFlags[i] = 0;
			}
		}
	}

	/**
	 * Resets the result-screen animation that drawResult advances frame by frame.
	 */
	void startResult() {
		if (guard3 != Keys.guards[3]) {
			return;
		}
		slideOffset = 0;
		countShown = 0;
		fadeTimer = 0;
		stateTimer = 0;
		slideIn = true;
		textDone = false;
		finished = false;
	}

	/**
	 * Both panels slide in by 5 px per frame until slideOffset is 190 (38 frames), then stay at x
	 * 48. After a 20-frame wait the coin count rises by one per frame to totalCount. It holds for
	 * 30 frames, then counts down while the bar beneath grows by the coins taken plus bonusCarry.
	 * At 0, stateTimer climbs: the life bonus text shows from 21 to 49, the continue prompt blinks
	 * from 30, and applyBonus accepts a key from 45.
	 */
	public void drawResult(Graphics g) {
		if (guard4 != Keys.guards[4]) {
			return;
		}
		if (slideIn) {
			slideOffset += 5;
			g.setClip(0, 0, VIEW_W, VIEW_H);
			g.drawImage(skinImages[0], -143 + slideOffset, 50, 20);
			g.drawImage(skinImages[1], 240 - slideOffset, 49, 20);
		} else {
			g.drawImage(skinImages[0], 48, 50, 20);
			g.drawImage(skinImages[1], 48, 49, 20);
		}
		if (slideOffset == 190) {
			fadeTimer++;
			if (!textDone) {
				slideIn = false;
				if (fadeTimer >= 20) {
					countShown++;
				}
				GameLoader.drawRegion(g, 60, 0, 15, 15, 99, 188, 0, textImages[8]);
				drawNumber(g, statusImages[5], 129, 190, 7, 13, countShown, 2);
				if (countShown == totalCount) {
					countShown = totalCount;
					fadeTimer = 0;
					textDone = true;
				}
			} else {
				if (!finished) {
					fadeTimer++;
					GameLoader.drawRegion(g, 60, 0, 15, 15, 99, 188, 0, textImages[8]);
					drawNumber(g, statusImages[5], 129, 190, 7, 13, countShown, 2);
					if (fadeTimer > 30) {
						countShown--;
						// Below 64 the bar is a single strip; from 64 on, drawBonusBar restarts it
						// after each full 64.
						if (totalCount + bonusCarry < 64) {
							g.setClip(0, 0, VIEW_W, VIEW_H);
							g.drawImage(skinImages[5], 79, 220, 20);
							GameLoader.drawRegion(g, 0, 0, totalCount - countShown + bonusCarry, 6, 82, 221, 1,
									skinImages[4]);
						} else {
							g.setClip(0, 0, VIEW_W, VIEW_H);
							drawBonusBar(g, totalCount + bonusCarry);
						}
					}
				}
				if (countShown == 0) {
					fadeTimer = 0;
					finished = true;
					stateTimer++;
					g.setClip(0, 0, VIEW_W, VIEW_H);
					GameLoader.drawRegion(g, 60, 0, 15, 15, 99, 188, 0, textImages[8]);
					drawNumber(g, statusImages[5], 129, 190, 7, 13, 0, 2);
					g.setClip(0, 0, VIEW_W, VIEW_H);
					g.drawImage(skinImages[5], 79, 220, 20);
					GameLoader.drawRegion(g, 0, 0, totalCount - countShown + bonusCarry, 6, 82, 221, 1,
							skinImages[4]);
				}
			}
		}
		if ((player.coins + pendingBonus) / 64 > 0 && finished && stateTimer > 20 && stateTimer < 50) {
			g.setClip(0, 0, VIEW_W, VIEW_H);
			if (colorIndex < counterColors.length - 1) {
				colorIndex++;
			} else {
				colorIndex = 0;
			}
			g.setColor(counterColors[colorIndex]);
			if (player.barWidth < 109) {
				g.drawString("\u6700\u5927\u751f\u547d\u4e0a\u9650 \uff0b " + (player.coins + pendingBonus) / 64, getWidth() / 2, 240, 17);
			} else {
				g.drawString("\u6700\u5927\u751f\u547d\u4e0a\u9650\u4ee5\u6ee1", getWidth() / 2, 240, 17);
			}
		}
		if (stateTimer >= 30) {
			g.setClip(0, 0, VIEW_W, VIEW_H);
			if (blinkCounterC < blinkPattern.length - 1) {
				blinkCounterC++;
			} else {
				blinkCounterC = 0;
			}
			if (blinkPattern[blinkCounterC] == 1) {
				g.setColor(0);
				g.drawString("\u6309\u4efb\u610f\u952e\u7ee7\u7eed", getWidth() / 2, 271, 17);
				g.setColor(16777215);
				g.drawString("\u6309\u4efb\u610f\u952e\u7ee7\u7eed", getWidth() / 2, 270, 17);
			}
		}
	}

	/**
	 * Draws the coin bar and restarts it after each 64 when the total reaches 64 or more. With
	 * totalCount 80 and no carry, the bar grows as the count falls; at countShown 16, totalCount
	 * drops to 16, so the width totalCount - countShown + bonusCarry returns to 0 and the bar
	 * fills again.
	 */
	void drawBonusBar(Graphics g, int total) {
		if (guard5 != Keys.guards[5]) {
			return;
		}
		int rows = total / 64;
		g.drawImage(skinImages[5], 79, 220, 20);
		GameLoader.drawRegion(g, 0, 0, totalCount - countShown + bonusCarry, 6, 82, 221, 1, skinImages[4]);
		switch (rows) {
			case 0:
				GameLoader.drawRegion(g, 0, 0, totalCount - countShown + bonusCarry, 6, 82, 221, 1, skinImages[4]);
				break;
			case 1:
				GameLoader.drawRegion(g, 0, 0, totalCount - countShown + bonusCarry, 6, 82, 221, 1, skinImages[4]);
				if (totalCount - 64 + bonusCarry == countShown) {
					totalCount = (short) (totalCount - 64 + bonusCarry);
					bonusCarry = 0;
				}
				break;
			case 2:
				GameLoader.drawRegion(g, 0, 0, totalCount - countShown + bonusCarry, 6, 82, 221, 1, skinImages[4]);
				if (totalCount - 64 + bonusCarry == countShown) {
					totalCount = (short) (totalCount - 64 + bonusCarry);
					bonusCarry = 0;
				}
				break;
			default:
				break;
		}
	}

	public void hideNotify() {
		if (guard5 != Keys.guards[5]) {
			return;
		}
		if (paused) {
			gameData.stopSound(false);
		}
		// The current states are saved so handlePauseKey can return to the exact screen left
		// behind. A second hide while the pause screen shows keeps the screen saved the first time.
		if (menuState != 8) {
			savedState = state;
			savedMenuState = menuState;
			setMenuState((byte) 8, 0);
		}
	}

	/**
	 * Repeated key events go through keyPressed, so a held key keeps gameKey set.
	 */
	public void keyRepeated(int keyCode) {
		if (guard0 != Keys.guards[0]) {
			return;
		}
		keyPressed(keyCode);
	}

	/**
	 * Records the raw code and maps it; gameKey stays set until keyReleased.
	 */
	public void keyPressed(int rawKey) {
		if (guard7 != Keys.guards[7]) {
			return;
		}
		keyDown = true;
		this.rawKey = rawKey;
		mapKey(this.rawKey);
	}

	/**
	 * Clears both key fields. Handlers call it with 0 to consume a key so that one press acts
	 * once.
	 */
	public void keyReleased(int keyCode) {
		if (guard5 != Keys.guards[5]) {
			return;
		}
		rawKey = 0;
		gameKey = 0;
	}

	/**
	 * Digit keys are matched by their character codes, and directions and fire also by MIDP game
	 * actions. '2' or UP gives 1, '8' or DOWN 2, '4' or LEFT 3, '6' or RIGHT 4, and '5' or FIRE 7.
	 * '0' gives 8, '1' 9, '3' 10, '#' 11 and '*' 13, while the codes -6 and -7 give 5 and 6. A
	 * code that matches nothing leaves gameKey unchanged.
	 */
	void mapKey(int keyCode) {
		if (guard5 != Keys.guards[5]) {
			return;
		}
		int gameAction = getGameAction(keyCode);
		if (keyCode == 50 || gameAction == 1) {
			gameKey = 1;
		} else if (keyCode == 56 || gameAction == 6) {
			gameKey = 2;
		} else if (keyCode == 52 || gameAction == 2) {
			gameKey = 3;
		} else if (keyCode == 54 || gameAction == 5) {
			gameKey = 4;
		} else if (keyCode == 53 || gameAction == 8) {
			gameKey = 7;
		} else if (keyCode == 48 || gameAction == 48) {
			gameKey = 8;
		} else if (keyCode == 51 || gameAction == 51) {
			gameKey = 10;
		} else if (keyCode == 49 || gameAction == 49) {
			gameKey = 9;
		} else if (keyCode == -6) {
			gameKey = 5;
		} else if (keyCode == -7) {
			gameKey = 6;
		} else if (keyCode == 42) {
			gameKey = 13;
		} else if (keyCode == 35 || gameAction == 35) {
			gameKey = 11;
		}
	}

	/**
	 * Only logical key 7 advances the text; any other key is consumed without effect.
	 */
	void handleDialogueKey(int key) {
		if (guard2 != Keys.guards[2]) {
			return;
		}
		switch (key) {
			case 7:
				advanceDialogue();
				break;
			default:
				break;
		}
		keyReleased(0);
	}

	/**
	 * Four rows are visible in chapter dialogue (state 3) and three in an in-game message (state
	 * 5). While rows remain below the window, each press scrolls one row: with lineCount 5 and
	 * four rows visible, lineStart goes 0, 1, 2 and stops because 2 + 3 is not below 5. After
	 * that, a first press reveals the whole window by setting textFull, and a press made once
	 * every character is shown closes the text.
	 */
	void advanceDialogue() {
		if (guard4 != Keys.guards[4]) {
			return;
		}
		int visibleLines;
		if (state == 3) {
			visibleLines = 4;
		} else {
			visibleLines = 3;
		}
		if (lineStart + visibleLines - 1 < lineCount) {
			lineStart++;
			lineOffset++;
			textFull = false;
		} else {
			// Closing a chapter dialogue moves to the next {text, style} pair. After the last pair
			// it marks the chapter's dialogue as done and switches to the chapter screen's modeB.
			// state is assigned directly so that startChapter does not run again.
			if (state == 3) {
				if (charsShown == GameLoader.texts[GameLoader.dialogues[GameLoader.chapter][subCursor]].length()
						&& textFull) {
					lineStart = 0;
					lineCount = 0;
					lineOffset = 0;
					charsShown = 0;
					textFull = false;
					// dialogues[chapter] holds {text, style} pairs, so half its length is the pair
					// count. cursorIndex and subCursor point at the style and text of pair
					// selSlot.
					if (selSlot < (GameLoader.dialogues[GameLoader.chapter].length >> 1) - 1) {
						menuDelay = 10;
						selSlot++;
						cursorIndex = (byte) (selSlot * 2 + 1);
						subCursor = (byte) (cursorIndex - 1);
					} else {
						menuDelay = 0;
						GameLoader.stateBytesB[GameLoader.chapter] = 1;
						GameLoader.stateBytesA[GameLoader.chapter] = 0;
						state = 11;
						screenMode = modeB;
						stateTimer = 0;
					}
					return;
				}
				textFull = true;
			}
			// Returning to state 4 directly, rather than through setState, resumes the running
			// event instead of restarting it.
			if (state == 5) {
				if (charsShown == GameLoader.texts[textIndex].length() && textFull) {
					textActive = false;
					state = 4;
				}
				textFull = true;
			}
		}
	}

	/**
	 * Dispatches gameKey by menuState and, inside the game, by state. Keys are consumed at the end
	 * except in the help, credits and in-game screens, where a held key must keep acting; the
	 * credits, for example, scroll at 8 px per frame only while down is held.
	 */
	void handleInput() {
		if (guard2 != Keys.guards[2]) {
			return;
		}
		switch (menuState) {
			case 1:
				// menuMode 1 is the title image waiting for any key. menuMode 2 is the list of six
				// entries, moved with up and down and chosen with key 5 or 7.
				switch (menuMode) {
					case 1:
						if (gameKey != 0) {
							menuImages[0] = null;
							menuMode = 2;
						}
						break;
					case 2:
						switch (gameKey) {
							case 1:
							case 2:
								moveSelection(0, 5, gameKey);
								subSelection = selectionIndex;
								break;
							case 5:
							case 7:
								switch (subSelection) {
									// Entry 0 starts a fresh game on map 10 by way of the prologue
									// (menuState 10). Entry 1 continues from the save, or opens
									// the no-record screen while canSkip is still true. Entry 5
									// ends the loop.
									case 0:
										loadFromSave = false;
										newGame();
										mapIndex = 10;
										slotIndex = 0;
										menuIndex = 0;
										setMenuState((byte) 10, subSelection);
										break;
									case 1:
										if (canSkip) {
											setMenuState((byte) 11, 1);
											break;
										}
										introStep = 0;
										loadFromSave = true;
										newGame();
										slotIndex = 0;
										startLoading((byte) 2);
										break;
									case 2:
										setMenuState((byte) 2, subSelection);
										break;
									case 3:
										menuIndex = 0;
										setMenuState((byte) 9, subSelection);
										break;
									case 4:
										setMenuState((byte) 3, subSelection);
										break;
									case 5:
										exitRequested = true;
										break;
									default:
										break;
								}
								break;
							default:
								break;
						}
						break;
					default:
						break;
				}
				break;
			case 2:
				switch (gameKey) {
					case 1:
					case 2:
						moveOption(0, 1, gameKey);
						break;
					case 6:
						stateTimer = 0;
						menuMode = 2;
						setMenuState((byte) 1, subSelection);
						break;
					default:
						break;
				}
				break;
			case 3:
				switch (gameKey) {
					case 2:
						scrollSpeed = 8;
						break;
					case 6:
						stateTimer = 0;
						menuMode = 2;
						setMenuState((byte) 1, subSelection);
						break;
					default:
						scrollSpeed = 2;
						break;
				}
				break;
			case 4:
				gameData.stopSound(true);
				break;
			case 5:
				switch (state) {
					case 0:
						handleIntroKey(gameKey);
						keyReleased(0);
						break;
					case 1:
						switch (gameKey) {
							case 5:
								introStep = 0;
								loadFromSave = true;
								newGame();
								slotIndex = 0;
								startLoading((byte) 2);
								break;
							case 6:
								slideIn = true;
								clearSkinImages();
								gameData.unloadLevel();
								gameData.loadTitle();
								setMenuState((byte) 1, 0);
								menuActive = false;
								fadeDone = true;
								break;
							default:
								break;
						}
						keyReleased(0);
						break;
					case 2:
						player.handleKey(gameKey);
						handlePlayKey(gameKey);
						break;
					case 3:
					case 4:
					case 5:
						handleDialogueKey(gameKey);
						break;
					case 7:
						handleGameMenuKey(gameKey);
						break;
					case 11:
						handleWeaponKey(gameKey);
						break;
					case 12:
						applyBonus();
						break;
					default:
						break;
				}
				break;
			// menuState 7 is the sound prompt shown after the splash. Key 5 turns sound on and key
			// 6 goes on without it; both lead to the title image.
			case 7:
				switch (gameKey) {
					case 3:
					case 4:
						moveSelection(0, 1, gameKey);
						paused = menuIndex != 0;
						break;
					case 5:
						gameData.playSound();
						menuMode = 1;
						setMenuState((byte) 1, subSelection);
						break;
					case 6:
						menuMode = 1;
						setMenuState((byte) 1, subSelection);
						break;
					default:
						break;
				}
				break;
			case 8:
				handlePauseKey();
				break;
			case 9:
				switch (gameKey) {
					case 3:
					case 4:
						moveSelection(0, 1, gameKey);
						paused = menuIndex != 0;
						break;
					case 5:
					case 7:
						if (paused) {
							if (menuIndex == 1) {
								gameData.stopSound(true);
							}
							break;
						}
						if (menuIndex == 0) {
							gameData.playSound();
						}
						break;
					case 6:
						menuMode = 2;
						setMenuState((byte) 1, subSelection);
						break;
					default:
						break;
				}
				break;
			case 10:
				if (gameKey == 6) {
					titleImages[0] = null;
					startLoading((byte) 11);
				}
				break;
			case 11:
				switch (gameKey) {
					case 6:
						menuMode = 2;
						setMenuState((byte) 1, subSelection);
						break;
					default:
						break;
				}
				break;
			default:
				break;
		}
		if (menuState != 5 && menuState != 2 && menuState != 3) {
			keyReleased(0);
		}
	}

	/**
	 * Acts only in the weapon-select phase. Up and down cycle the five slots and restart the
	 * preview animation for the slot's weapon. Confirm is accepted only when the slot's lock is 0,
	 * and then loads the chapter's first map with task 2.
	 */
	private void handleWeaponKey(int key) {
		if (guard7 != Keys.guards[7]) {
			return;
		}
		if (screenMode == modeC) {
			switch (key) {
				case 1:
				case 2:
					moveSelection(0, 4, key);
					playerData.weapon = weaponBySlot[selectionIndex];
					selectedWeapon = (byte) playerData.weapon;
					frameIndex = angleOffsets[selectedWeapon];
					spriteFrame = 0;
					animIndexA = 0;
					animIndexB = 0;
					break;
				case 5:
				case 7:
					if (screenMode == modeC && GameLoader.weaponLocks[selectionIndex] == 0) {
						playerData.weapon = weaponBySlot[selectionIndex];
						selectedWeapon = (byte) playerData.weapon;
						// The sheets take the colours of the guardian whose weapon is chosen.
						playerData.type = playerData.weapon;
						mapIndex = GameLoader.chapterStart[GameLoader.chapter];
						slotIndex = 0;
						startLoading((byte) 2);
					}
					break;
				default:
					break;
			}
		}
		keyReleased(0);
	}

	private void clearMenuImages() {
		if (guard2 != Keys.guards[2]) {
			return;
		}
		for (int i = 0; i < menuImages.length; i++) {
			menuImages[i] = null;
		}
	}

	/**
	 * Key 5 returns to the screen saved by hideNotify by assigning the fields directly, so nothing
	 * is reloaded; on the play screen the cached map is redrawn in full. Key 6 asks the loop to
	 * exit through menuState 4.
	 */
	void handlePauseKey() {
		if (guard3 != Keys.guards[3]) {
			return;
		}
		if (gameKey == 5) {
			if (paused) {
				gameData.playSound();
			}
			state = savedState;
			menuState = savedMenuState;
			switch (menuState) {
				case 5:
					switch (state) {
						case 2:
							redrawAll = true;
							break;
						default:
							break;
					}
					break;
				default:
					break;
			}
		} else if (gameKey == 6) {
			setMenuState((byte) 4, subSelection);
		}
		keyReleased(0);
	}

	/**
	 * Any key leaves the ending image for the title screen, unloading the level first.
	 */
	void handleIntroKey(int key) {
		if (guard6 != Keys.guards[6]) {
			return;
		}
		if (key != 0) {
			slideIn = true;
			clearSkinImages();
			gameData.unloadLevel();
			gameData.loadTitle();
			setMenuState((byte) 1, 0);
			menuActive = false;
			fadeDone = true;
		}
	}

	private void clearSkinImages() {
		if (guard0 != Keys.guards[0]) {
			return;
		}
		skinImages[2] = null;
		skinImages[3] = null;
	}

	void backToChoices(int menuIndex) {
		if (guard7 != Keys.guards[7]) {
			return;
		}
		subState = 1;
		this.menuIndex = menuIndex;
	}

	/**
	 * One flag per camera pan slot, 0 while the pan has not yet played. updatePan marks it -1
	 * afterwards, so each pan runs once until the next newGame.
	 */
	void resetPanFlags() {
		if (guard2 != Keys.guards[2]) {
			return;
		}
		GameLoader.panFlags = new byte[36];
		fill(GameLoader.panFlags, 0);
	}

	/**
	 * Sets chapter to -1 because startChapter increments it before use. Weapon lock 0 stays open
	 * and the others become -1.
	 */
	void resetProgress() {
		if (guard2 != Keys.guards[2]) {
			return;
		}
		GameLoader.chapter = -1;
		for (int i = 0; i < GameLoader.stateBytesA.length; i++) {
			GameLoader.stateBytesA[i] = -1;
		}
		for (int i = 0; i < GameLoader.stateBytesB.length; i++) {
			GameLoader.stateBytesB[i] = 0;
		}
		for (int i = 0; i < GameLoader.stageFlags.length; i++) {
			GameLoader.stageFlags[i] = 0;
		}
		for (int i = 0; i < GameLoader.weaponLocks.length; i++) {
			if (i == 0) {
				GameLoader.weaponLocks[i] = 0;
			} else {
				GameLoader.weaponLocks[i] = -1;
			}
		}
	}

	void fill(byte[] values, int value) {
		if (guard7 != Keys.guards[7]) {
			return;
		}
		for (int i = 0; i < values.length; i++) {
			values[i] = (byte) value;
		}
	}

	/**
	 * Leaves the pan or fade screen for the given state, resets the player to action 0 and clears
	 * the fade counters. drawFadeBars calls it once the bars have closed.
	 */
	void finishFade(byte state) {
		if (guard6 != Keys.guards[6]) {
			return;
		}
		switch (this.state) {
			case 8:
			case 9:
				player.setAction((byte) 0);
				this.state = state;
				fadeReady = false;
				fadeTimer = 0;
				fadeWait = 0;
				break;
			default:
				break;
		}
	}

	/**
	 * subState 1 is the button list (four entries, active once the slide-in ends), 2 the sound
	 * settings and 3 the help pages. Resume first sets leaving so that drawChoices slides the
	 * buttons out. drawChoices then calls this method again with key 7 and choiceDone set, which
	 * performs the actual return to play; subSelection is still 0 then, so the same case runs.
	 */
	void handleGameMenuKey(int key) {
		if (guard3 != Keys.guards[3]) {
			return;
		}
		switch (subState) {
			case 1:
				if (choicesReady) {
					switch (key) {
						case 1:
						case 2:
							moveSelection(0, 3, key);
							subSelection = selectionIndex;
							break;
						case 5:
						case 7:
							switch (subSelection) {
								case 0:
									leaving = true;
									if (choiceDone) {
										stateTimer = 0;
										clearMenuImages();
										gameData.releaseGmImages();
										state = 2;
									}
									break;
								case 1:
									menuIndex = 0;
									subState = 2;
									break;
								case 2:
									scrollY = 320;
									subState = 3;
									break;
								case 3:
									stateTimer = 0;
									gameData.unloadLevel();
									gameData.loadTitle();
									menuMode = 2;
									setMenuState((byte) 1, 0);
									selectionIndex = 0;
									menuIndex = 0;
									break;
								default:
									break;
							}
							break;
						default:
							break;
					}
				}
				break;
			case 2:
				switch (key) {
					case 3:
					case 4:
						moveSelection(0, 1, gameKey);
						paused = menuIndex != 0;
						break;
					case 5:
					case 7:
						if (paused) {
							if (menuIndex == 1) {
								gameData.stopSound(true);
							}
							break;
						}
						if (menuIndex == 0) {
							gameData.playSound();
						}
						break;
					case 6:
						subState = 1;
						menuIndex = 1;
						break;
					default:
						break;
				}
				break;
			case 3:
				switch (gameKey) {
					case 1:
					case 2:
						moveOption(0, 1, gameKey);
						break;
					case 6:
						backToChoices(3);
						scrollY = 320;
						break;
					default:
						break;
				}
				break;
			default:
				break;
		}
		// Keys are consumed here except on the help pages.
		if (subState != 3) {
			keyReleased(0);
		}
	}

	// 方向 1/2 移动 selectionIndex，3/4 移动 menuIndex，越界时循环
	void moveSelection(int min, int max, int direction) {
		if (guard5 != Keys.guards[5]) {
			return;
		}
		// With min 0 and max 5, direction 1 from 0 wraps to 5 and direction 2 from 5 wraps to 0.
		switch (direction) {
			case 1:
				selectionIndex = selectionIndex > min ? selectionIndex - 1 : max;
				break;
			case 2:
				selectionIndex = selectionIndex < max ? selectionIndex + 1 : min;
				break;
			case 3:
				menuIndex = menuIndex > min ? menuIndex - 1 : max;
				break;
			case 4:
				menuIndex = menuIndex < max ? menuIndex + 1 : min;
				break;
			default:
				break;
		}
	}

	/**
	 * Wraps optionIndex the same way; it picks the page shown by drawTextPage.
	 */
	void moveOption(int min, int max, int direction) {
		if (guard4 != Keys.guards[4]) {
			return;
		}
		switch (direction) {
			case 1:
				optionIndex = optionIndex > min ? optionIndex - 1 : max;
				break;
			case 2:
				optionIndex = optionIndex < max ? optionIndex + 1 : min;
				break;
			default:
				break;
		}
	}

	/**
	 * Key 5 during play opens the in-game menu.
	 */
	void handlePlayKey(int key) {
		if (guard0 != Keys.guards[0]) {
			return;
		}
		switch (key) {
			case 5:
				selectionIndex = 0;
				setState((byte) 7);
				keyReleased(0);
				break;
			default:
				break;
		}
	}

	/**
	 * Allocates the players and the effect and bullet pools, which must exist before initLevel
	 * resets them. Loading from a save reads the stored player data and takes the weapon from its
	 * type. A fresh game resets chapter, stage flags and weapon locks instead.
	 */
	void newGame() {
		if (guard0 != Keys.guards[0]) {
			return;
		}
		clearMenuImages();
		gameData.loadDrawData();
		gameData.loadPersonData();
		gameData.loadOtherData();
		if (loadFromSave) {
			playerData = new Player2();
			secondaryActor = new Player2(3);
			gameData.loadPersonInfo(playerData);
			playerData.weapon = playerData.type;
		} else {
			playerData = new Player2();
			secondaryActor = new Player2(3);
			resetProgress();
		}
		GameLoader.tableData = GameLoader.readStringArray(GameLoader.strings[23], 0);
		for (int i = 0; i < sparks.length; i++) {
			sparks[i] = new Effect();
			blasts[i] = new Effect();
		}
		for (int i = 0; i < bullets.length; i++) {
			bullets[i] = new Bullet();
		}
		resetPanFlags();
		gameData.firstLoad = true;
		cameraDirty = true;
		colorIndex = 0;
	}

	/**
	 * Doors update on each frame. On the 11th call (fadeWait counts 0 to 10 before the test
	 * passes), triggers update once and fadeReady lets drawFadeBars close the bars.
	 */
	private void updateFade() {
		if (guard1 != Keys.guards[1]) {
			return;
		}
		updateDoors();
		if (fadeWait++ >= 10) {
			updateTriggers();
			fadeReady = true;
			fadeWait = 0;
		}
	}

	/**
	 * Advances the logic of the current screen once per frame. An exception is printed and the
	 * frame still goes on to painting.
	 */
	void update() {
		if (guard4 != Keys.guards[4]) {
			return;
		}
		int step = 0;
		try {
			switch (menuState) {
				case 0:
					updateSplash();
					break;
				case 3:
					scrollText(GameLoader.creditsText);
					break;
				case 5:
					switch (state) {
						case 2:
							updateGame();
							break;
						case 4:
							if (state != 1 && state != 0) {
								if (stateTimer > 100) {
									stateTimer = 0;
								} else {
									stateTimer++;
								}
							}
							updateGame();
							break;
						case 8:
							updatePan();
							break;
						case 9:
							updateFade();
							break;
						case 10:
							updateGame();
							break;
						case 11:
							updateChapterIntro();
							break;
						default:
							break;
					}
					break;
				case 6:
					updateLoading();
					break;
				case 10:
					updateEnding();
					break;
				default:
					break;
			}
		} catch (Exception ex) {
			System.out.println("update error = " + ex + "state " + menuState + " debug = " + step);
		}
	}

	/**
	 * In modeA, the dialogue (state 3) starts after about 11 frames if this chapter's dialogue has
	 * not been shown; because of the &&, the timer only counts while that holds. In modeB, after
	 * 16 frames the art is freed and weapon selection (modeC) begins at slot 0.
	 */
	private void updateChapterIntro() {
		if (guard0 != Keys.guards[0]) {
			return;
		}
		if (screenMode == modeA) {
			if (GameLoader.stateBytesB[GameLoader.chapter] == 0 && stateTimer++ > 10) {
				setState((byte) 3);
				stateTimer = 0;
			}
		} else if (screenMode == modeB && stateTimer++ >= 15) {
			clearInfoImages();
			selectionIndex = 0;
			selectedWeapon = 0;
			screenMode = modeC;
			selectedWeapon = weaponBySlot[0];
			menuDelay = 0;
			stateTimer = 0;
		}
	}

	private void clearInfoImages() {
		if (guard0 != Keys.guards[0]) {
			return;
		}
		infoImages[0] = null;
		infoImages[1] = null;
		infoImages[10] = null;
		textBoxImages[0] = null;
	}

	/**
	 * Scrolls the prologue and loads the chapter screen once it has run out.
	 */
	void updateEnding() {
		if (guard6 != Keys.guards[6]) {
			return;
		}
		scrollText(GameLoader.introText);
		// The prologue runs at 1 px per frame from 240, so it stops exactly at -170.
		if (scrollY == -170) {
			startLoading((byte) 11);
		}
	}

	/**
	 * Waits until drawLoading has advanced introStep to 17, then enters the game screen for the
	 * loaded task. mapIndex is reset after setState(2) has used it, so checkLevelChange does not
	 * start the same load again.
	 */
	void updateLoading() {
		if (guard7 != Keys.guards[7]) {
			return;
		}
		if (introStep == 17) {
			GameLoader.loaded = false;
			clearLoadingImages();
			setMenuState((byte) 5, 0);
			switch (taskId) {
				case 2:
					setState((byte) 2);
					mapIndex = -1;
					break;
				case 11:
					setState((byte) 11);
					break;
				default:
					break;
			}
			introStep = 0;
		}
	}

	private void clearLoadingImages() {
		if (guard6 != Keys.guards[6]) {
			return;
		}
		menuImages[1] = null;
		hudImages[3] = null;
		hudImages[1] = null;
	}

	/**
	 * Moves the camera by panData row spawnSlot, whose columns 1 to 4 hold dx, dy, start frame and
	 * end frame. Between the start and end frames it moves by dx and dy per frame, or by dx only
	 * when dy is -1. At the end the pan is marked as played and the fade screen (state 9) follows.
	 * On slot 30, vertical movement stops once player.y is 118 or less.
	 */
	void updatePan() {
		if (guard4 != Keys.guards[4]) {
			return;
		}
		updateVisibility();
		byte dx = GameLoader.panData[spawnSlot][1];
		byte dy = GameLoader.panData[spawnSlot][2];
		byte end = GameLoader.panData[spawnSlot][4];
		if (spawnSlot == 30 && player.y <= 118) {
			dy = 0;
		}
		if (GameLoader.panFlags[spawnSlot] == 0) {
			spawnTimer++;
			if (spawnTimer >= GameLoader.panData[spawnSlot][3] && spawnTimer <= end) {
				if (GameLoader.panData[spawnSlot][2] != -1) {
					cameraX += dx;
					cameraY += dy;
				} else {
					cameraX += dx;
				}
			}
			if (spawnTimer >= end) {
				GameLoader.panFlags[spawnSlot] = -1;
				spawnTimer = 0;
				state = 9;
			}
		}
	}

	/**
	 * Moves to the sound prompt after 42 frames, since the test passes when the old value is 41.
	 * drawSplash shows the first logo through frame 20 and the second through frame 40.
	 */
	void updateSplash() {
		if (guard1 != Keys.guards[1]) {
			return;
		}
		if (stateTimer++ > 40) {
			setMenuState((byte) 7, 0);
		}
	}

	/**
	 * Lowers scrollY by scrollSpeed and restarts at 320 once it falls below -((font height + 5) *
	 * line count - 15); with a 13 px font and 10 lines that limit is -165.
	 */
	void scrollText(String[] lines) {
		if (guard3 != Keys.guards[3]) {
			return;
		}
		if (scrollY < -((font.getHeight() + 5) * lines.length - 15)) {
			scrollY = 320;
		} else {
			scrollY -= scrollSpeed;
		}
	}

	/**
	 * Order matters. Visibility runs first so newly seen objects update this frame, actors move
	 * before the camera so it follows their new position, and the level-change check comes last so
	 * the frame completes before loading starts.
	 */
	void updateGame() {
		if (guard5 != Keys.guards[5]) {
			return;
		}
		updateVisibility();
		updateActive(sparks);
		updateActive(blasts);
		updateActive(levelNodes);
		updateActive(enemies);
		updateActive(hitBoxes);
		updateActive(actors);
		updateActive(items);
		updateTriggers();
		updateActive(spawners);
		updateActive(platforms);
		updateActive(blocks);
		updateActive(decor);
		updateNodes(hazards);
		updateActive(hazardPieces);
		updateActive(walls);
		updateDoors();
		updateActive(bullets);
		updateCamera();
		checkLevelChange();
	}

	private void updateNodes(Node[] nodes) {
		if (guard5 != Keys.guards[5]) {
			return;
		}
		if (nodes != null) {
			for (int i = 0; i < nodes.length; i++) {
				if (nodes[i] != null) {
					nodes[i].update();
				}
			}
		}
	}

	/**
	 * Starts loading mapIndex once checkExits has set it.
	 */
	void checkLevelChange() {
		if (guard6 != Keys.guards[6]) {
			return;
		}
		if (mapIndex != -1) {
			clearTransientState();
			startLoading((byte) 2);
		}
	}

	void updateDoors() {
		if (guard3 != Keys.guards[3]) {
			return;
		}
		updateActive(doors);
		updateActive(gates);
	}

	/**
	 * updateActive skips null and inactive elements, while updateAll skips only nulls; trap
	 * triggers go through updateAll.
	 */
	void updateActive(Collision[] list) {
		if (guard3 != Keys.guards[3]) {
			return;
		}
		if (list != null) {
			for (int i = 0; i < list.length; i++) {
				if (list[i] != null && list[i].active) {
					list[i].update();
				}
			}
		}
	}

	void updateAll(Collision[] list) {
		if (guard0 != Keys.guards[0]) {
			return;
		}
		if (list != null) {
			for (int i = 0; i < list.length; i++) {
				if (list[i] != null) {
					list[i].update();
				}
			}
		}
	}

	void updateTriggers() {
		if (guard5 != Keys.guards[5]) {
			return;
		}
		updateActive(eventTriggers);
		updateAll(trapTriggers);
		updateActive(itemTriggers);
	}

	/**
	 * Unless the camera is locked, the lead grows by 6 per frame up to 130. Facing 1 puts the
	 * player at screen x 240 - lead and the other facing at x lead: player.x 500, facing 1, lead
	 * 130 gives cameraX 390 and screen x 110. The camera is clamped to the map, keeping the player
	 * 120 px below the top where possible, and shake is added after clamping.
	 */
	void updateCamera() {
		if (guard4 != Keys.guards[4]) {
			return;
		}
		if (!cameraLocked) {
			cameraOffset += 6;
			if (cameraOffset >= MAX_SCROLL) {
				cameraOffset = MAX_SCROLL;
			}
			if (player.facing == 1) {
				cameraX = player.x + cameraOffset - VIEW_W;
			} else {
				cameraX = player.x - cameraOffset;
			}
			if (cameraX < 0) {
				cameraX = 0;
			}
			if (cameraX + VIEW_W > mapWidth * 16) {
				cameraX = mapWidth * 16 - VIEW_W;
			}
			cameraY = player.y - 120;
			if (cameraY < 0) {
				cameraY = 0;
			}
			if (cameraY > mapHeight * 16 - VIEW_H) {
				cameraY = mapHeight * 16 - VIEW_H;
			}
		}
		updateShake();
	}

	/**
	 * Each frame with a count left moves the camera and player.pos by the offset and then negates
	 * it, so the view jitters back and forth; an even count brings the net offset back to zero.
	 */
	void updateShake() {
		if (guard6 != Keys.guards[6]) {
			return;
		}
		if (shakeCountY > 0) {
			cameraY += shakeDy;
			player.posY += shakeDy;
			shakeDy *= -1;
			shakeCountY--;
		}
		if (shakeCountX > 0) {
			cameraX += shakeDx;
			player.posX += shakeDx;
			shakeDx *= -1;
			shakeCountX--;
		}
	}

	/**
	 * dx and dy are amplitudes in pixels; countX and countY are frame counts per axis.
	 */
	void startShake(int dx, int dy, int countX, int countY) {
		if (guard1 != Keys.guards[1]) {
			return;
		}
		shakeDx = (byte) dx;
		shakeDy = (byte) dy;
		shakeCountX = (short) countX;
		shakeCountY = (short) countY;
	}

	/**
	 * Sets the full lead at once and records lastCamera, so the next drawMap does not scroll from
	 * an old position.
	 */
	void centerCamera() {
		if (guard3 != Keys.guards[3]) {
			return;
		}
		cameraOffset = MAX_SCROLL;
		if (player.facing == 1) {
			cameraX = player.x + cameraOffset - VIEW_W;
		} else {
			cameraX = player.x - cameraOffset;
		}
		if (cameraX < 0) {
			cameraX = 0;
		}
		if (cameraX + VIEW_W > mapWidth * 16) {
			cameraX = mapWidth * 16 - VIEW_W;
		}
		cameraY = player.y - 120;
		if (cameraY < 0) {
			cameraY = 0;
		}
		if (cameraY > mapHeight * 16 - VIEW_H) {
			cameraY = mapHeight * 16 - VIEW_H;
		}
		lastCameraX = cameraX;
		lastCameraY = cameraY;
	}

	/**
	 * Activation, enemy upkeep and queued events run before the object updates, both in play and
	 * during pans.
	 */
	void updateVisibility() {
		if (guard5 != Keys.guards[5]) {
			return;
		}
		activateVisible();
		updateEnemies();
		flushPendingEvent();
	}

	/**
	 * setState(4) copies pendingEvent into player.eventId, so the field is cleared only
	 * afterwards.
	 */
	void flushPendingEvent() {
		if (guard5 != Keys.guards[5]) {
			return;
		}
		if (pendingEvent != -1) {
			setState((byte) 4);
			pendingEvent = -1;
		}
	}

	/**
	 * Returns the first hit box that overlaps rect but not exclude. hitBoxes must not be null
	 * here.
	 */
	HitBox findHitBox(int[] rect, int[] exclude) {
		if (guard2 != Keys.guards[2]) {
			return null;
		}
		for (int i = 0; i < hitBoxes.length; i++) {
			if (Collision.intersects(hitBoxes[i].getRect(), rect) && !Collision.intersects(hitBoxes[i].getRect(), exclude)) {
				return hitBoxes[i];
			}
		}
		return null;
	}

	/**
	 * Deactivates hazards whose life is -1. Dead wave enemies respawn only while triggersOn and
	 * cameraLocked are both set, and the two slots share respawnTimer. A stage without waves drops
	 * the enemies array.
	 */
	void updateEnemies() {
		if (guard1 != Keys.guards[1]) {
			return;
		}
		if (hazards != null) {
			for (int i = 0; i < hazards.length; i++) {
				if (hazards[i].life == -1) {
					hazards[i].active = false;
				}
			}
		}
		if (walls != null) {
			for (int i = 0; i < walls.length; i++) {
				if (!walls[i].active && overlaps(walls[i].getRect(), getViewRect())) {
					walls[i].active = false;
				}
			}
		}
		if (GameLoader.enemyWaves[stageId] != null) {
			if (triggersOn) {
				short[][] waves = GameLoader.enemyWaves[stageId];
				for (int i = 0; i < enemies.length; i++) {
					if (enemies[i] != null && !enemies[i].alive && cameraLocked && respawnTimer++ >= enemies[i].respawnDelay) {
						respawnTimer = 0;
						enemies[i].respawn(waves, i);
					}
				}
			}
		} else {
			enemies = null;
		}
	}

	/**
	 * Event and item triggers switch on when they overlap the view. Item triggers of kind 5 are
	 * active only while in view and not yet triggered. Doors activate in view except on stages 1,
	 * 18, 20 and 23. Inactive doors of type 21 and inactive item triggers of type 16 are rebuilt
	 * from their tables, so they return as new objects.
	 */
	void activateVisible() {
		if (guard7 != Keys.guards[7]) {
			return;
		}
		if (eventTriggers != null) {
			for (int i = 0; i < eventTriggers.length; i++) {
				if (!eventTriggers[i].active && overlaps(eventTriggers[i].getRect(), getViewRect())) {
					eventTriggers[i].active = true;
				}
			}
		}
		if (itemTriggers != null) {
			for (int i = 0; i < itemTriggers.length; i++) {
				if (itemTriggers[i].kind != 5 && !itemTriggers[i].active && overlaps(itemTriggers[i].getRect(), getViewRect())) {
					itemTriggers[i].active = true;
				}
			}
		}
		if (itemTriggers != null) {
			for (int i = 0; i < itemTriggers.length; i++) {
				if (itemTriggers[i].kind == 5 && !itemTriggers[i].active && !itemTriggers[i].triggered) {
					itemTriggers[i].active = true;
				}
			}
		}
		if (itemTriggers != null) {
			for (int i = 0; i < itemTriggers.length; i++) {
				if (!overlaps(itemTriggers[i].getRect(), getViewRect()) && itemTriggers[i].kind == 5) {
					itemTriggers[i].active = false;
				}
			}
		}
		if (doors != null) {
			for (int i = 0; i < doors.length; i++) {
				if (!doors[i].active && overlaps(doors[i].getRect(), getViewRect()) && stageId != 1 && stageId != 18
						&& stageId != 20 && stageId != 23) {
					doors[i].active = true;
				}
			}
		}
		if (doors != null) {
			for (int i = 0; i < doors.length; i++) {
				if (!doors[i].active && doors[i].type == 21) {
					doors[i] = new Door(i, 0);
				}
			}
		}
		if (itemTriggers != null) {
			for (int i = 0; i < itemTriggers.length; i++) {
				if (!itemTriggers[i].active && itemTriggers[i].type == 16) {
					itemTriggers[i] = new Trigger(stageId, i, 3);
				}
			}
		}
		if (gates != null) {
			for (int i = 0; i < gates.length; i++) {
				if (!gates[i].active) {
					int[] rect = gates[i].getRect();
					if (Collision.rectsOverlap(rect[0], rect[1], rect[2], rect[3], cameraX, cameraY, VIEW_W, VIEW_H)) {
						gates[i].active = true;
					}
				}
			}
		}
	}

	/**
	 * Draws the current screen; an exception is printed and the rest of that frame is skipped.
	 */
	public void paint(Graphics g) {
		if (guard6 != Keys.guards[6]) {
			return;
		}
		try {
			switch (menuState) {
				case 0:
					drawSplash(g);
					break;
				case 1:
					drawMainMenu(g);
					break;
				case 2:
					drawTextPage(g, 0);
					break;
				case 3:
					drawTextPage(g, 1);
					break;
				case 5:
					switch (state) {
						case 0:
							// The ending text scrolls one step on each paint.
							scrollText(GameLoader.endingText);
							drawIntro(g);
							break;
						case 1:
							drawGameOver(g);
							break;
						case 2:
						case 8:
						case 9:
							drawGame(g);
							break;
						case 3:
							drawChapterScreen(g);
							drawDialogue(g);
							break;
						case 4:
							drawGame(g);
							break;
						case 5:
							drawGame(g);
							break;
						case 7:
							drawGameMenu(g);
							break;
						case 10:
							drawGame(g);
							drawTransition(g);
							break;
						case 11:
							drawChapterScreen(g);
							break;
						case 12:
							drawGame(g);
							drawResult(g);
							break;
						default:
							break;
					}
					break;
				case 6:
					drawLoading(g);
					break;
				case 7:
					drawSoundPrompt(g);
					break;
				case 8:
					drawPause(g);
					break;
				case 9:
					drawSoundSettings(g);
					break;
				case 10:
					drawEnding(g);
					break;
				case 11:
					drawNoRecord(g);
					break;
				default:
					break;
			}
		} catch (Exception ex) {
			System.out.println("paint error = " + ex);
		}
	}

	/**
	 * Fills the screen with the 120 x 160 background drawn into each quarter with transform codes
	 * 0 to 3, then draws the centred message and the back label.
	 */
	private void drawNoRecord(Graphics g) {
		if (guard5 != Keys.guards[5]) {
			return;
		}
		g.setFont(font);
		g.drawImage(menuImages[1], 0, 0, 20);
		GameLoader.drawRegion(g, 0, 0, 120, 160, 120, 0, 1, menuImages[1]);
		GameLoader.drawRegion(g, 0, 0, 120, 160, 0, 160, 2, menuImages[1]);
		GameLoader.drawRegion(g, 0, 0, 120, 160, 120, 160, 3, menuImages[1]);
		g.setClip(0, 0, VIEW_W, VIEW_H);
		g.setColor(14196872);
		g.drawString("\u65e0\u8bb0\u5f55", getWidth() / 2, getHeight() / 2, 17);
		g.drawString("\u8fd4\u56de", 210, 300, 20);
	}

	/**
	 * In modeC it draws the background and the five weapon slots, with locked slots showing icon
	 * cell 5. It adds the selected slot's three text lines and either the animated preview of its
	 * weapon or its locked image. In modeA and modeB it scrolls a looping strip by 2 px per frame
	 * and plays the current animation.
	 */
	private void drawChapterScreen(Graphics g) {
		if (guard6 != Keys.guards[6]) {
			return;
		}
		if (screenMode != modeA && screenMode != modeB) {
			if (screenMode == modeC) {
				g.setClip(0, 0, VIEW_W, VIEW_H);
				g.drawImage(infoImages[7], 0, 0, 20);
				GameLoader.drawRegion(g, 0, 0, 120, 160, 120, 0, 1, infoImages[7]);
				GameLoader.drawRegion(g, 0, 0, 120, 160, 0, 160, 2, infoImages[7]);
				GameLoader.drawRegion(g, 0, 0, 120, 160, 120, 160, 3, infoImages[7]);
				g.setClip(0, 0, VIEW_W, VIEW_H);
				g.drawImage(infoImages[9], getWidth() / 2, 9, 17);
				g.setClip(0, 0, VIEW_W, VIEW_H);
				g.drawImage(infoImages[11], 69, 141, 20);
				if (GameLoader.weaponLocks[selectionIndex] == 0) {
					// Each frame holds four shorts per part: signed image index, signed 1-based
					// clip number, x and y. The clip's four values are copied from clips[0] at
					// (|clip| - 1) * 4, and Collision.transformOf gets the transform from the two
					// signed values.
					short[] frame = GameLoader.frames[0][GameLoader.animations[0][frameIndex][spriteFrame]];
					short[] clip = new short[4];
					for (int part = 0; part < frame.length / 4; part++) {
						int base = part * 4;
						byte transform = Collision.transformOf(frame[base], frame[base + 1]);
						int clipBase = (Math.abs(frame[base + 1]) - 1) * 4;
						for (int n = 0; n < 4; n++) {
							clip[n] = GameLoader.clips[0][clipBase + n];
						}
						short imageIndex = (short) Math.abs(frame[base]);
						Image image;
						// Image 0 is the player body. Weapons 1 to 4 swap it for actImages 18 to
						// 21.
						if (imageIndex == 0) {
							switch (selectedWeapon) {
								case 1:
									image = actImages[18];
									break;
								case 2:
									image = actImages[19];
									break;
								case 3:
									image = actImages[20];
									break;
								case 4:
									image = actImages[21];
									break;
								default:
									image = actImages[imageIndex];
									break;
							}
						} else {
							image = actImages[imageIndex];
						}
						GameLoader.drawClip(g, clip, frame[base + 2] + 102, frame[base + 3] + 166 + 60, transform, image);
					}
					// After an animation's last frame, the frameTable entry repeats until
					// animIndexB passes its count. Then the next entry's animation follows,
					// wrapping to entry 0 at the end of the list.
					if (spriteFrame < GameLoader.animations[0][frameIndex].length - 1) {
						spriteFrame++;
					} else {
						if (animIndexB++ >= frameTable[selectedWeapon][animIndexA][1]) {
							animIndexA++;
							animIndexB = 0;
						}
						if (animIndexA >= frameTable[selectedWeapon].length) {
							animIndexA = 0;
						} else {
							frameIndex = frameTable[selectedWeapon][animIndexA][0];
						}
						spriteFrame = 0;
					}
				} else {
					g.setClip(0, 0, VIEW_W, VIEW_H);
					drawCell(g, 88, 188, infoImages[8].getWidth() / 5, infoImages[8].getHeight(), selectionIndex,
							infoImages[8]);
				}
				g.setClip(0, 0, VIEW_W, VIEW_H);
				g.drawImage(infoImages[2], 0, 28, 20);
				for (int slot = 0; slot < 5; slot++) {
					if (slot != selectionIndex) {
						g.setClip(0, 0, VIEW_W, VIEW_H);
						g.drawImage(infoImages[4], 16, 29 + slot * infoImages[4].getHeight(), 20);
						for (int lock = 0; lock < GameLoader.weaponLocks.length; lock++) {
							if (GameLoader.weaponLocks[lock] == 0) {
								drawCell(g, 29, 45 + lock * infoImages[4].getHeight(), 15, 17, lock, infoImages[5]);
							} else {
								drawCell(g, 29, 45 + lock * infoImages[4].getHeight(), 15, 17, 5, infoImages[5]);
							}
						}
						g.setClip(0, 0, VIEW_W, VIEW_H);
					} else {
						g.drawImage(infoImages[3], 12, 29 + selectionIndex * infoImages[4].getHeight(), 20);
						if (GameLoader.weaponLocks[selectionIndex] == 0) {
							drawCell(g, 29, 46 + selectionIndex * infoImages[4].getHeight(), infoImages[5].getWidth() / 6,
									infoImages[5].getHeight(), selectionIndex, infoImages[5]);
						} else {
							drawCell(g, 29, 46 + selectionIndex * infoImages[4].getHeight(), infoImages[5].getWidth() / 6,
									infoImages[5].getHeight(), 5, infoImages[5]);
						}
						g.setClip(0, 0, VIEW_W, VIEW_H);
						if (GameLoader.weaponLocks[slot] == 0) {
							g.setFont(font);
							for (int line = 0; line < 3; line++) {
								g.setColor(1849400);
								g.drawString(storyLines[selectionIndex][line], 73, 65 + line * 17, 20);
								g.setColor(7135456);
								g.drawString(storyLines[selectionIndex][line], 72, 64 + line * 17, 20);
							}
						}
					}
				}
				return;
			}
		} else {
			int step = 0;
			try {
				step = 1;
				// colorIndex acts as the scroll offset here. Drawing the strip twice, one image
				// height apart, hides the seam.
				if (colorIndex >= infoImages[0].getHeight()) {
					colorIndex = 0;
				} else {
					colorIndex = colorIndex + 2;
				}
				for (int i = 0; i < 2; i++) {
					g.drawImage(infoImages[0], 32, 38 - i * infoImages[0].getHeight() + colorIndex, 20);
				}
				step = 2;
				g.setColor(16777215);
				g.setClip(0, 0, VIEW_W, VIEW_H);
				g.drawImage(infoImages[1], 0, 0, 20);
				g.drawImage(infoImages[10], 182, 220, 20);
				step = 3;
				short[] frame = GameLoader.frames[0][GameLoader.animations[0][frameIndex][spriteFrame]];
				step = 20;
				short[] clip = new short[4];
				for (int part = 0; part < frame.length / 4; part++) {
					int base = part * 4;
					int clipBase = (Math.abs(frame[base + 1]) - 1) * 4;
					for (int n = 0; n < 4; n++) {
						clip[n] = GameLoader.clips[0][clipBase + n];
					}
					step = 21;
					byte transform = Collision.transformOf(frame[base], frame[base + 1]);
					step = 22;
					short imageIndex = (short) Math.abs(frame[base]);
					Image image;
					if (imageIndex == 0) {
						switch (playerData.weapon) {
							case 1:
								image = actImages[18];
								break;
							case 2:
								image = actImages[19];
								break;
							case 3:
								image = actImages[20];
								break;
							case 4:
								image = actImages[21];
								break;
							default:
								image = actImages[imageIndex];
								break;
						}
					} else {
						step = 5;
						image = actImages[imageIndex];
					}
					step = 4;
					GameLoader.drawClip(g, clip, frame[base + 2] + 33, frame[base + 3] + 174 + 92, transform, image);
				}
				step = 6;
				if (spriteFrame < GameLoader.animations[0][frameIndex].length - 1) {
					spriteFrame++;
					return;
				}
				spriteFrame = 0;
				return;
			} catch (Exception ex) {
				System.out.println("----------------->ex = " + ex + " debug =  " + step);
			}
		}
	}

	/**
	 * Alternates red and white on each call.
	 */
	private void drawBlinkHint(Graphics g) {
		if (guard7 != Keys.guards[7]) {
			return;
		}
		g.setClip(0, 0, VIEW_W, VIEW_H);
		g.setFont(font);
		if (blinkCounter++ % 2 == 0) {
			g.setColor(16711680);
		} else {
			g.setColor(16777215);
		}
		g.drawString(GameLoader.strings[8], 185, 288, 20);
	}

	/**
	 * Shows the chapter's current text (subCursor) in the box style at cursorIndex, four rows 17
	 * px apart, with a blinking marker at the right.
	 */
	private void drawDialogue(Graphics g) {
		if (guard1 != Keys.guards[1]) {
			return;
		}
		g.setFont(font);
		g.setClip(0, 0, VIEW_W, VIEW_H);
		drawTypedText(g, GameLoader.texts[GameLoader.dialogues[GameLoader.chapter][subCursor]], 20, 49, 16777215,
				GameLoader.dialogues[GameLoader.chapter][cursorIndex], 4, 17);
		g.setClip(0, 0, VIEW_W, VIEW_H);
		if (blinkCounterB < blinkPattern.length - 1) {
			blinkCounterB++;
		} else {
			blinkCounterB = 0;
		}
		if (blinkPattern[blinkCounterB] == 1) {
			g.drawImage(infoImages[6], 225, 120, 20);
		}
	}

	/**
	 * When the current player is not the companion, a bobbing marker cycles above the companion
	 * every 8 frames, shifted 12 px left while the companion's state is 0. For the chapter listed
	 * in indicatorRows, it then draws the icon, the progress from stageFlags, a separator image
	 * and the target.
	 */
	private void drawIndicators(Graphics g) {
		if (guard5 != Keys.guards[5]) {
			return;
		}
		g.setFont(font);
		g.setClip(0, 0, VIEW_W, VIEW_H);
		if (player != null && GameLoader.companionData[stageId] != null && !player.equals(secondaryActor)) {
			if (blinkCounter < blinkSeq.length - 1) {
				blinkCounter++;
			} else {
				blinkCounter = 0;
			}
			int offset = secondaryActor.getState((byte) 0) == 0 ? -12 : 0;
			drawCell(g, secondaryActor.x - cameraX + offset, secondaryActor.y - cameraY - 80 + blinkOffsets[blinkCounter],
					shadowImage.getWidth() / 4, shadowImage.getHeight(), blinkSeq[blinkCounter], shadowImage);
		}
		for (int i = 0; i < indicatorRows.length; i++) {
			if (GameLoader.chapter == indicatorRows[i][0]) {
				drawCell(g, 2, 2, hudImages[4].getWidth() / 4, hudImages[4].getHeight(), indicatorRows[i][1], hudImages[4]);
				g.setClip(0, 0, VIEW_W, VIEW_H);
				drawNumber(g, hudImages[6], 2 + hudImages[4].getWidth() / 4 + 3, 10, hudImages[6].getWidth() / 10,
						hudImages[6].getHeight(), GameLoader.stageFlags[GameLoader.chapter], 20);
				g.setClip(0, 0, VIEW_W, VIEW_H);
				g.drawImage(hudImages[5], 2 + hudImages[4].getWidth() / 4 + 3 + 13, 8, 20);
				drawNumber(g, hudImages[6], 2 + hudImages[4].getWidth() / 4 + 3 + 14, 10, hudImages[6].getWidth() / 10,
						hudImages[6].getHeight(), indicatorRows[i][2], 2);
			}
		}
		g.setClip(0, 0, VIEW_W, VIEW_H);
	}

	/**
	 * fadeTimer is each bar's distance from the centre, so 0 covers the screen. Without endingDone
	 * the bars open by 10 per frame, and play resumes in state 2 once fadeTimer passes 100.
	 * startTransition sets endingDone, so the bars first close from 100 to 0; the saved player
	 * position and facing are restored, and then they open again.
	 */
	private void drawTransition(Graphics g) {
		if (guard1 != Keys.guards[1]) {
			return;
		}
		g.setClip(0, 0, VIEW_W, VIEW_H);
		g.setColor(10246457);
		g.drawLine(0, 160 - fadeTimer, 240, 160 - fadeTimer);
		g.drawLine(0, 161 + fadeTimer, 240, 161 + fadeTimer);
		g.setColor(4334608);
		g.drawLine(0, 159 - fadeTimer, 240, 159 - fadeTimer);
		g.drawLine(0, 162 + fadeTimer, 240, 162 + fadeTimer);
		g.setColor(527368);
		g.fillRect(0, 0, 240, 158 - fadeTimer);
		g.fillRect(0, 163 + fadeTimer, 240, 163 - fadeTimer);
		if (!endingDone) {
			if (fadeTimer > 100) {
				state = 2;
				return;
			}
			fadeTimer += 10;
		}
		if (fadeTimer <= 0) {
			player.x = savedPlayerX;
			player.y = savedPlayerY;
			player.facing = savedDirection;
			endingDone = false;
			return;
		}
		if (endingDone) {
			fadeTimer -= 10;
		}
	}

	/**
	 * Two icons 65 px apart at x 80 and 145, with the cell for menuIndex drawn over the chosen
	 * one.
	 */
	void drawSoundSettings(Graphics g) {
		if (guard2 != Keys.guards[2]) {
			return;
		}
		int step = 0;
		try {
			step = 1;
			g.setClip(0, 0, VIEW_W, VIEW_H);
			g.drawImage(menuImages[1], 0, 0, 20);
			GameLoader.drawRegion(g, 0, 0, menuImages[1].getWidth(), menuImages[1].getHeight(), menuImages[1].getWidth(), 0,
					1, menuImages[1]);
			GameLoader.drawRegion(g, 0, 0, menuImages[1].getWidth(), menuImages[1].getHeight(), 0,
					menuImages[1].getHeight(), 2, menuImages[1]);
			GameLoader.drawRegion(g, 0, 0, menuImages[1].getWidth(), menuImages[1].getHeight(), menuImages[1].getWidth(),
					menuImages[1].getHeight(), 3, menuImages[1]);
			g.setClip(0, 0, VIEW_W, VIEW_H);
			step = 2;
			g.drawImage(menuImages[2], menuImages[2].getWidth(), 45, 17);
			GameLoader.drawRegion(g, 0, 162, 72, 18, 85, 100, 0, menuImages[3]);
			GameLoader.drawRegion(g, 36, 0, 18, 18, 80, 160, 0, menuImages[4]);
			GameLoader.drawRegion(g, 54, 0, 18, 18, 145, 160, 0, menuImages[4]);
			step = 3;
			drawCell(g, 80 + menuIndex * 65, 160, 18, 18, menuIndex, menuImages[4]);
			step = 4;
		} catch (Exception ex) {
			System.out.println("------------------>ex =  " + ex + " debug = " + step);
		}
	}

	/**
	 * In mode 1, stateTimer doubles as the blink index and cycles 0 to 8. In mode 2, menuImages[3]
	 * holds six 18 px label rows, highlighted from y 0 and plain from y 108. Row i is drawn plain
	 * at y 80 + 23i, then highlighted if it is the chosen one.
	 */
	void drawMainMenu(Graphics g) {
		if (guard3 != Keys.guards[3]) {
			return;
		}
		switch (menuMode) {
			case 1:
				g.drawImage(menuImages[0], 0, 0, 20);
				if (stateTimer < blinkPattern.length - 1) {
					stateTimer++;
				} else {
					stateTimer = 0;
				}
				if (blinkPattern[stateTimer] == 1) {
					g.drawImage(menuImages[5], getWidth() / 2, 290, 17);
				}
				break;
			case 2:
				g.drawImage(menuImages[1], 0, 0, 20);
				GameLoader.drawRegion(g, 0, 0, menuImages[1].getWidth(), menuImages[1].getHeight(),
						menuImages[1].getWidth(), 0, 1, menuImages[1]);
				GameLoader.drawRegion(g, 0, 0, menuImages[1].getWidth(), menuImages[1].getHeight(), 0,
						menuImages[1].getHeight(), 2, menuImages[1]);
				GameLoader.drawRegion(g, 0, 0, menuImages[1].getWidth(), menuImages[1].getHeight(),
						menuImages[1].getWidth(), menuImages[1].getHeight(), 3, menuImages[1]);
				g.setClip(0, 0, VIEW_W, VIEW_H);
				g.drawImage(menuImages[2], menuImages[2].getWidth(), 45, 17);
				for (int i = 0; i < 6; i++) {
					GameLoader.drawRegion(g, 0, 108 + i * 18, 72, 18, 85, 75 + i * 23 + 5, 0, menuImages[3]);
					if (i == subSelection) {
						GameLoader.drawRegion(g, 0, i * 18, 72, 18, 85, 75 + i * 23 + 5, 0, menuImages[3]);
					}
				}
				break;
			default:
				break;
		}
	}

	public void resetAnimation() {
		if (guard5 != Keys.guards[5]) {
			return;
		}
		loopFlag = false;
		animFrame = 0;
	}

	/**
	 * The prologue text scrolls between black bands over the top 80 and bottom 80 rows, leaving a
	 * window from y 80 to 240. fadeTimer serves as the blink index for the skip label.
	 */
	void drawEnding(Graphics g) {
		if (guard3 != Keys.guards[3]) {
			return;
		}
		g.setFont(font);
		g.drawImage(titleImages[0], 0, 80, 20);
		g.setColor(16777215);
		drawLines(g, GameLoader.introText, 16, scrollY, 20);
		g.setColor(0);
		g.fillRect(0, 0, 240, 80);
		g.setColor(0);
		g.fillRect(0, 240, 240, 80);
		g.setClip(0, 0, VIEW_W, VIEW_H);
		g.setColor(16777215);
		if (fadeTimer < blinkPattern.length - 1) {
			fadeTimer++;
		} else {
			fadeTimer = 0;
		}
		if (blinkPattern[fadeTimer] == 1) {
			g.drawString("\u8df3\u8fc7", 210, 300, 20);
		}
	}

	// 从按行列排布的图集中绘制第 frame 格
	void drawCell(Graphics g, int x, int y, int width, int height, int frame, Image image) {
		if (guard7 != Keys.guards[7]) {
			return;
		}
		// With an image 60 px wide and 15 px cells there are 4 columns. Frame 5 is column 1 of row
		// 1, so the image is drawn 15 px left and one cell height up, and the clip shows only that
		// cell.
		int columns = image.getWidth() / width;
		g.setClip(x, y, width, height);
		g.drawImage(image, x - frame % columns * width, y - frame / columns * height, 20);
	}

	/**
	 * Ending image with the first two lines of endingText below it.
	 */
	void drawIntro(Graphics g) {
		if (guard7 != Keys.guards[7]) {
			return;
		}
		g.setFont(font);
		g.setColor(527368);
		g.fillRect(0, 0, 240, 320);
		g.setClip(0, 0, VIEW_W, VIEW_H);
		g.drawImage(winImages[1], 0, 80, 20);
		g.setColor(16777215);
		g.drawString(GameLoader.endingText[0], getWidth() / 2, 260, 17);
		g.drawString(GameLoader.endingText[1], getWidth() / 2, 280, 17);
	}

	/**
	 * Draws the play screen behind, then slides the two panels in by 10 px per frame until
	 * slideOffset is 190 (19 frames). The two option labels cycle through counterColors.
	 */
	void drawGameOver(Graphics g) {
		if (guard1 != Keys.guards[1]) {
			return;
		}
		drawGame(g);
		g.setFont(font);
		if (slideIn) {
			slideOffset += 10;
			g.setClip(0, 0, VIEW_W, VIEW_H);
			g.drawImage(skinImages[2], -143 + slideOffset, 80, 20);
			g.drawImage(skinImages[3], 240 - slideOffset, 79, 20);
		} else {
			g.drawImage(skinImages[2], 48, 80, 20);
			g.drawImage(skinImages[3], 48, 79, 20);
		}
		if (slideOffset == 190) {
			slideIn = false;
		}
		if (colorIndex < counterColors.length - 1) {
			colorIndex++;
		} else {
			colorIndex = 0;
		}
		g.setColor(counterColors[colorIndex]);
		g.drawString("\u518d\u6b21\u6311\u6218", 5, 304, 20);
		g.drawString("\u9000\u51fa\u6e38\u620f", 190, 296, 20);
	}

	/**
	 * Black screen with the pause message and two soft-key labels.
	 */
	void drawPause(Graphics g) {
		if (guard3 != Keys.guards[3]) {
			return;
		}
		g.setFont(font);
		g.setColor(0);
		g.fillRect(0, 0, 240, 320);
		g.setColor(16777215);
		g.drawString(GameLoader.strings[24], getWidth() / 2, getHeight() / 2, 17);
		g.drawString(GameLoader.strings[25], 10, 300, 20);
		g.drawString(GameLoader.strings[26], 210, 300, 20);
	}

	/**
	 * Cleared at the start of each drawGame, so only this frame's sprites mark foreground tiles.
	 */
	private void clearCells() {
		if (guard1 != Keys.guards[1]) {
			return;
		}
		for (int i = 0; i < cellVisited.length; i++) {
			for (int j = 0; j < cellVisited[i].length; j++) {
				cellVisited[i][j] = false;
			}
		}
	}

	/**
	 * Painter's order: the map first, then objects back to front, each sprite marking the
	 * foreground tiles it touches. drawOverlaps repaints those tiles over the sprites before the
	 * HUD, messages, fade bars and popups.
	 */
	void drawGame(Graphics g) {
		if (guard3 != Keys.guards[3]) {
			return;
		}
		clearCells();
		drawMap(g);
		drawActiveNodesInView(g, hazards);
		drawActiveNodesInView(g, hazardPieces);
		drawNodes(g, platforms);
		drawObjects(g, blocks);
		drawDoors(g, gates);
		drawDoorsWithOverlap(g, doors);
		drawObjectsWide(g, blasts);
		drawSpawners(g);
		drawNodesInView(g, decor);
		drawTriggersWithOverlap(g, itemTriggers);
		drawObjects(g, items);
		drawActiveNodes(g, levelNodes);
		drawEnemies(g);
		drawHitBoxes(g);
		drawActors(g);
		drawTriggers(g, eventTriggers);
		drawObjects(g, sparks);
		drawVisible(g, trapTriggers);
		drawOverlaps(g);
		drawHud(g);
		drawMessage(g);
		drawFadeBars(g);
		drawBullets(g, bullets);
		drawIndicators(g);
		drawPopupA(g);
		drawPopupB(g);
	}

	/**
	 * Draws active nodes without a view test; nodes must not be null.
	 */
	private void drawActiveNodes(Graphics g, Node[] nodes) {
		if (guard6 != Keys.guards[6]) {
			return;
		}
		if (nodes != null) {
			for (int i = 0; i < nodes.length; i++) {
				if (nodes[i].active) {
					nodes[i].draw(g);
				}
			}
		}
	}

	/**
	 * Draws active bullets inside the view only.
	 */
	private void drawBullets(Graphics g, Bullet[] list) {
		if (guard6 != Keys.guards[6]) {
			return;
		}
		if (list != null) {
			for (int i = 0; i < list.length; i++) {
				if (list[i].active && overlaps(list[i].getRect(), getViewRect())) {
					list[i].draw(g);
				}
			}
		}
	}

	/**
	 * Outlines collision data in view coordinates: exits, two 16 px strips at the screen edges,
	 * the companion's attack box, and packed squares (x from bit 21, y from bit 10, size in bits 1
	 * to 9). It also outlines walls and spawnRects.
	 */
	private void drawDebug(Graphics g) {
		if (guard6 != Keys.guards[6]) {
			return;
		}
		g.setClip(0, 0, VIEW_W, VIEW_H);
		g.setColor(255, 0, 0);
		if (GameLoader.exits != null) {
			for (int i = 0; i < GameLoader.exits.length; i++) {
				int[] rect = new int[4];
				for (int j = 0; j < 4; j++) {
					rect[j] = GameLoader.exits[i][j];
					g.drawRect(rect[0] - cameraX, rect[1] - cameraY, rect[2], rect[3]);
				}
			}
		}
		int[] right = new int[4];
		g.setColor(255, 0, 0);
		right[0] = 230;
		right[1] = cameraY;
		right[2] = 16;
		right[3] = 320;
		g.drawRect(right[0], right[1] - cameraY, right[2], right[3]);
		int[] left = new int[4];
		left[0] = 0;
		left[1] = cameraY;
		left[2] = 16;
		left[3] = 320;
		g.drawRect(left[0], left[1] - cameraY, left[2], left[3]);
		int[] attack = secondaryActor.getAttackRect(secondaryActor.action);
		if (attack != null) {
			g.drawRect(attack[0] - cameraX, attack[1] - cameraY, attack[2], attack[3]);
		}
		if (GameLoader.packedRects != null) {
			for (int i = 0; i < GameLoader.packedRects.length; i++) {
				int x = GameLoader.packedRects[i] >> 21 & 0x7ff;
				int y = GameLoader.packedRects[i] >> 10 & 0x7ff;
				int size = GameLoader.packedRects[i] >> 1 & 0x1ff;
				g.setColor(255, 255, 0);
				g.drawRect(x - cameraX, y - cameraY, size, size);
			}
		}
		g.setColor(255, 255, 255);
		if (GameLoader.wallData != null && walls != null) {
			for (int i = 0; i < walls.length; i++) {
				int[] rect = walls[i].getRect();
				g.drawRect(rect[0] - cameraX, rect[1] - cameraY, rect[2], rect[3]);
			}
		}
		for (int i = 0; i < spawnRects.length; i++) {
			for (int j = 0; j < 5; j++) {
				tempRect[j] = spawnRects[i][j];
				g.setColor(255, 0, 0);
				g.drawRect(tempRect[0] - cameraX, tempRect[1] - cameraY, tempRect[2], tempRect[3]);
			}
		}
	}

	/**
	 * Draws active doors that overlap the view.
	 */
	private void drawDoors(Graphics g, Door[] list) {
		if (guard6 != Keys.guards[6]) {
			return;
		}
		if (list != null) {
			queryRect = getViewRect();
			for (int i = 0; i < list.length; i++) {
				if (list[i].active && overlaps(list[i].getRect(), queryRect)) {
					list[i].draw(g);
				}
			}
		}
	}

	/**
	 * Draws active triggers that overlap the view.
	 */
	private void drawTriggers(Graphics g, Trigger[] list) {
		if (guard1 != Keys.guards[1]) {
			return;
		}
		if (list != null) {
			queryRect = getViewRect();
			for (int i = 0; i < list.length; i++) {
				if (list[i].active && overlaps(list[i].getRect(), queryRect)) {
					list[i].draw(g);
				}
			}
		}
	}

	/**
	 * Draws nodes in view whether active or not; elements must not be null.
	 */
	private void drawNodesInView(Graphics g, Node[] nodes) {
		if (guard1 != Keys.guards[1]) {
			return;
		}
		if (nodes != null) {
			queryRect = getViewRect();
			for (int i = 0; i < nodes.length; i++) {
				if (overlaps(nodes[i].getRect(), queryRect)) {
					nodes[i].draw(g);
				}
			}
		}
	}

	/**
	 * Draws active nodes without a view test.
	 */
	private void drawNodes(Graphics g, Node[] nodes) {
		if (guard7 != Keys.guards[7]) {
			return;
		}
		if (nodes != null) {
			for (int i = 0; i < nodes.length; i++) {
				if (nodes[i].active) {
					nodes[i].draw(g);
				}
			}
		}
	}

	/**
	 * Draws active nodes that overlap the view.
	 */
	private void drawActiveNodesInView(Graphics g, Node[] nodes) {
		if (guard7 != Keys.guards[7]) {
			return;
		}
		if (nodes != null) {
			queryRect = getViewRect();
			for (int i = 0; i < nodes.length; i++) {
				if (nodes[i].active && overlaps(nodes[i].getRect(), queryRect)) {
					nodes[i].draw(g);
				}
			}
		}
	}

	/**
	 * Tests the trigger's draw rectangle against the view. Kind 7 also marks foreground tiles down
	 * to 29 px below it, and kind 0 marks a region widened by 30 px left, 40 px right and 30 px
	 * below.
	 */
	private void drawTriggersWithOverlap(Graphics g, Trigger[] list) {
		if (guard3 != Keys.guards[3]) {
			return;
		}
		if (list != null) {
			queryRect = getViewRect();
			for (int i = 0; i < list.length; i++) {
				if (list[i].active && overlaps(list[i].getDrawRect(), queryRect)) {
					list[i].draw(g);
					if (list[i].kind == 7) {
						int[] rect = list[i].getRect();
						markOverlap(g, rect[0], rect[1], rect[0] + rect[2], rect[1] + rect[3] + 30 - 1);
					}
					if (list[i].kind == 0) {
						int[] rect = list[i].getRect();
						markOverlap(g, rect[0] - 30, rect[1], rect[0] + rect[2] + 40, rect[1] + rect[3] + 30);
					}
				}
			}
		}
	}

	/**
	 * Doors of type 2 mark the foreground tiles they cover.
	 */
	private void drawDoorsWithOverlap(Graphics g, Door[] list) {
		if (guard3 != Keys.guards[3]) {
			return;
		}
		if (list != null) {
			queryRect = getViewRect();
			for (int i = 0; i < list.length; i++) {
				if (list[i].active && overlaps(list[i].getRect(), queryRect)) {
					list[i].draw(g);
					if (list[i].type == 2) {
						int[] rect = list[i].getRect();
						markOverlap(g, rect[0], rect[1], rect[0] + rect[2], rect[1] + rect[3] - 1);
					}
				}
			}
		}
	}

	/**
	 * Objects of type 4 mark tiles up to 80 px to their right.
	 */
	void drawObjects(Graphics g, Collision[] list) {
		if (guard1 != Keys.guards[1]) {
			return;
		}
		if (list != null) {
			queryRect = getViewRect();
			for (int i = 0; i < list.length; i++) {
				if (list[i].active && overlaps(list[i].getRect(), queryRect)) {
					list[i].draw(g);
					if (list[i].type == 4) {
						int[] rect = list[i].getRect();
						markOverlap(g, rect[0], rect[1], rect[0] + rect[2] + 80, rect[1] + rect[3] - 1);
					}
				}
			}
		}
	}

	/**
	 * Same as drawObjects, but tested against the wider view rectangle.
	 */
	void drawObjectsWide(Graphics g, Collision[] list) {
		if (guard5 != Keys.guards[5]) {
			return;
		}
		if (list != null) {
			queryRect = getWideViewRect();
			for (int i = 0; i < list.length; i++) {
				if (list[i].active && overlaps(list[i].getRect(), queryRect)) {
					list[i].draw(g);
					if (list[i].type == 4) {
						int[] rect = list[i].getRect();
						markOverlap(g, rect[0], rect[1], rect[0] + rect[2] + 80, rect[1] + rect[3] - 1);
					}
				}
			}
		}
	}

	/**
	 * Draws active elements in view, without marking tiles.
	 */
	void drawVisible(Graphics g, Collision[] list) {
		if (guard6 != Keys.guards[6]) {
			return;
		}
		if (list != null) {
			queryRect = getViewRect();
			for (int i = 0; i < list.length; i++) {
				if (list[i].active && overlaps(list[i].getRect(), queryRect)) {
					list[i].draw(g);
				}
			}
		}
	}

	/**
	 * Draws active objects of type 6, 7 or 12, and only while actors[0].canDraw() is true.
	 */
	void drawSpecial(Graphics g, Collision[] list) {
		if (guard0 != Keys.guards[0]) {
			return;
		}
		if (list != null) {
			for (int i = 0; i < list.length; i++) {
				if (list[i].active && (list[i].type == 6 || list[i].type == 7 || list[i].type == 12) && actors[0].canDraw()) {
					list[i].draw(g);
				}
			}
		}
	}

	/**
	 * Picks the in-game menu page by subState.
	 */
	void drawGameMenu(Graphics g) {
		if (guard3 != Keys.guards[3]) {
			return;
		}
		switch (subState) {
			case 1:
				drawChoices(g);
				break;
			case 2:
				drawSoundSettings(g);
				break;
			case 3:
				drawTextPage(g, 0);
				break;
			default:
				break;
		}
	}

	/**
	 * On slide-in, rows move right by 10 px per frame and each locks at the centre when its offset
	 * plus choiceSlide reaches 86; the last one sets choicesReady. On slide-out, choiceCount falls
	 * by one per frame and rows from 3 down to choiceCount follow choiceScrollX. Once the first
	 * row passes x 240 (20 frames), choiceDone is set and the handler resumes play.
	 */
	void drawChoices(Graphics g) {
		if (guard3 != Keys.guards[3]) {
			return;
		}
		drawGame(g);
		g.setClip(0, 0, VIEW_W, VIEW_H);
		g.setColor(16777215);
		if (leaving) {
			for (int i = 3; i >= choiceCount; i--) {
				g.drawImage(choiceImages[0], choiceScrollX - choiceOffsets[i], 86 + i * 30, 20);
			}
			for (int i = 0; i < choiceCount; i++) {
				g.drawImage(choiceImages[0], getWidth() / 2, 86 + i * 30, 17);
			}
			choiceScrollX += 10;
			if (choiceCount <= 0) {
				choiceCount = 0;
			} else {
				choiceCount--;
			}
			if (choiceScrollX - choiceOffsets[0] >= 240) {
				choiceDone = true;
				handleGameMenuKey(7);
			}
			return;
		}
		for (int i = 0; i <= 3; i++) {
			if (choiceOffsets[i] + choiceSlide < 76) {
				g.drawImage(choiceImages[0], choiceOffsets[i] + choiceSlide, 86 + i * 30, 20);
			} else if (!choicesReady && choiceOffsets[i] + choiceSlide == 86) {
				g.drawImage(choiceImages[0], getWidth() / 2 - 2, 86 + i * 30, 17);
				if (i == 3) {
					choicesReady = true;
				}
			} else {
				g.drawImage(choiceImages[0], getWidth() / 2, 86 + i * 30, 17);
			}
		}
		if (choicesReady) {
			for (int i = 0; i < 4; i++) {
				// The highlight blinks on alternate frames; the labels are strings 18 to 21.
				if (i == selectionIndex && stateTimer++ % 2 == 0) {
					GameLoader.drawRegion(g, 0, 0, choiceImages[1].getWidth() / 2, choiceImages[1].getHeight() / 3, 78,
							88 + i * 30, 0, choiceImages[1]);
				}
			}
			g.setClip(0, 0, VIEW_W, VIEW_H);
			g.setColor(9213084);
			for (int i = 0; i <= 3; i++) {
				g.drawString("" + GameLoader.strings[i + 18], 88, 88 + i * 30,
						20);
			}
		} else {
			choiceSlide += 10;
		}
	}

	// 逐位绘制数字，align 为 2 时以 x 为中心
	static void drawNumber(Graphics g, Image image, int x, int y, int width, int height, int value, int align) {
		if (guard3 != Keys.guards[3]) {
			return;
		}
		// Digits come from one strip of ten equal cells ordered 0 to 9 and are drawn right to left
		// with 1 px gaps. For 42 with width 7 and align 2, the 2 goes at x + 13 and the 4 at x +
		// 5. The do-while draws a single 0 for value 0.
		String digits = "" + value;
		int drawX = x;
		if (align == 2) {
			drawX = x + (width + 1) * digits.length() - width / 2;
		}
		do {
			g.setClip(drawX, y, width, height);
			g.drawImage(image, drawX - value % 10 * width, y, 20);
			value /= 10;
			drawX -= width + 1;
		} while (value != 0);
	}

	/**
	 * Draws an in-game message while textActive is set and textIndex is not -1, in three rows 18
	 * px apart using boxStyle. setColor ignores the high byte, so the colour is white.
	 */
	void drawMessage(Graphics g) {
		if (guard5 != Keys.guards[5]) {
			return;
		}
		if (textActive && textIndex != -1) {
			g.setFont(font);
			drawTypedText(g, GameLoader.texts[textIndex], 17, 50, 268435455, boxStyle, 3, 18);
			g.setClip(0, 0, VIEW_W, VIEW_H);
			if (blinkCounterB < blinkPattern.length - 1) {
				blinkCounterB++;
			} else {
				blinkCounterB = 0;
			}
			if (blinkPattern[blinkCounterB] == 1) {
				g.drawImage(infoImages[6], 220, 120, 20);
			}
		}
	}

	// 打字机效果：每帧多显示一个字
	void drawTypedText(Graphics g, String text, int x, int y, int color, int style, int lines, int lineHeight) {
		if (guard3 != Keys.guards[3]) {
			return;
		}
		// The reveal limit is (lines + lineOffset) * 12 characters, capped at the last index. For
		// 3 rows and a 50-character text it is 36, so charsShown climbs to 37 and then textFull is
		// set. When a key sets textFull first, charsShown jumps to lastCharIndex + 1, the whole
		// window. The text gets a 1 px black shadow.
		if (textFull) {
			charsShown = lastCharIndex + 1;
		} else {
			int limit = lines * charsPerLine + lineOffset * charsPerLine;
			if (limit >= text.length()) {
				limit = text.length() - 1;
			}
			if (charsShown <= limit) {
				charsShown++;
			} else {
				textFull = true;
			}
			lastCharIndex = limit;
		}
		if (style == 1) {
			g.setClip(0, 0, VIEW_W, VIEW_H);
			g.drawImage(textBoxImages[0], 0, 40, 20);
		} else {
			GameLoader.drawRegion(g, 0, 0, textBoxImages[0].getWidth(), textBoxImages[0].getHeight(), 0, 40, 1,
					textBoxImages[0]);
		}
		currentText = text.substring(0, charsShown);
		g.setColor(0);
		drawWrappedText(g, x + 1, y + 1, currentText, style, lines, lineHeight);
		g.setColor(color);
		drawWrappedText(g, x, y, currentText, style, lines, lineHeight);
	}

	/**
	 * Splits text into 12-character rows and stores the last row index in lineCount, which
	 * advanceDialogue uses to choose between scrolling and closing. A 30-character text gives rows
	 * of 12, 12 and 6 and lineCount 2. The rows array has 30 entries. Then it draws lines rows
	 * starting at lineStart.
	 */
	void drawWrappedText(Graphics g, int x, int y, String text, int style, int lines, int lineHeight) {
		if (guard4 != Keys.guards[4]) {
			return;
		}
		g.setClip(0, 0, VIEW_W, VIEW_H);
		String[] rows = new String[30];
		g.setClip(0, 0, VIEW_W, VIEW_H);
		int start = 0;
		int count = 0;
		lineCount = 0;
		for (int i = 0; i < text.length(); i++) {
			if (count == charsPerLine) {
				lineCount++;
				start = i;
				count = 0;
			}
			rows[lineCount] = text.substring(start, i + 1);
			count++;
		}
		for (int i = 0; i < lines; i++) {
			if (rows[lineStart + i] != null) {
				g.drawString(rows[lineStart + i], x, y + i * lineHeight, 20);
			}
		}
	}

	/**
	 * Help text with a 1 px shadow above a progress bar of 13 px segments. introStep advances
	 * every second frame up to 17 but holds at 8 until GameLoader.loaded is set, and introStep + 1
	 * segments are drawn. updateLoading leaves this screen at 17.
	 */
	void drawLoading(Graphics g) {
		if (guard4 != Keys.guards[4]) {
			return;
		}
		g.setFont(font);
		g.drawImage(menuImages[1], 0, 0, 20);
		GameLoader.drawRegion(g, 0, 0, 120, 160, 120, 0, 1, menuImages[1]);
		GameLoader.drawRegion(g, 0, 0, 120, 160, 0, 160, 2, menuImages[1]);
		GameLoader.drawRegion(g, 0, 0, 120, 160, 120, 160, 3, menuImages[1]);
		g.setClip(0, 0, VIEW_W, VIEW_H);
		g.drawImage(hudImages[1], 0, 294, 20);
		g.setColor(1849400);
		g.drawString(helpTexts[0], getWidth() / 2 + 1, 61, 17);
		g.drawString(helpTexts[1], 29, 90, 20);
		g.drawString(helpTexts[2], 29, 110, 20);
		g.drawString(helpTexts[3], 29, 130, 20);
		g.drawString(helpTexts[4], 29, 150, 20);
		g.drawString(helpTexts[5], 29, 170, 20);
		g.setColor(7135456);
		g.drawString(helpTexts[0], getWidth() / 2, 60, 17);
		g.drawString(helpTexts[1], 28, 89, 20);
		g.drawString(helpTexts[2], 28, 109, 20);
		g.drawString(helpTexts[3], 28, 129, 20);
		g.drawString(helpTexts[4], 28, 149, 20);
		g.drawString(helpTexts[5], 28, 169, 20);
		introTick++;
		if (introTick % 2 == 0) {
			if (introStep < 17) {
				// 进度到 8 时等待资源加载完成
				if (introStep == 8 && !GameLoader.loaded) {
					introStep = 8;
				} else if (introStep == 8 && GameLoader.loaded) {
					introStep++;
				} else {
					introStep++;
				}
			}
			introTick = 0;
		}
		if (introStep > 0) {
			for (int i = 0; i <= introStep; i++) {
				GameLoader.drawRegion(g, i * 13, 0, 13, 15, i * 13 + 4, 302, 0, hudImages[3]);
			}
		}
		g.setClip(0, 0, VIEW_W, VIEW_H);
		g.setFont(font);
		g.setColor(16711680);
		if (introTick % 2 == 0) {
			g.setColor(16777215);
		} else {
			g.setColor(123106627);
		}
		g.drawString(GameLoader.strings[22], 120, 270, 17);
	}

	/**
	 * Shows help page optionIndex (page 0) or the credits scrolled at scrollY (page 1), with an
	 * arrow that blinks every other frame.
	 */
	void drawTextPage(Graphics g, int page) {
		if (guard2 != Keys.guards[2]) {
			return;
		}
		g.setClip(0, 0, VIEW_W, VIEW_H);
		g.setFont(font);
		g.drawImage(menuImages[1], 0, 0, 20);
		GameLoader.drawRegion(g, 0, 0, 120, 160, 120, 0, 1, menuImages[1]);
		GameLoader.drawRegion(g, 0, 0, 120, 160, 0, 160, 2, menuImages[1]);
		GameLoader.drawRegion(g, 0, 0, 120, 160, 120, 160, 3, menuImages[1]);
		g.setClip(0, 0, VIEW_W, VIEW_H);
		switch (page) {
			case 0:
				g.setColor(0);
				for (int i = 0; i < GameLoader.helpPages[optionIndex].length; i++) {
					g.drawString(GameLoader.helpPages[optionIndex][i], getWidth() / 2 + 1, 15 + i * 18 + 1, 17);
				}
				g.setColor(16777215);
				for (int i = 0; i < GameLoader.helpPages[optionIndex].length; i++) {
					g.drawString(GameLoader.helpPages[optionIndex][i], getWidth() / 2, 15 + i * 18, 17);
				}
				break;
			case 1:
				g.setColor(14196872);
				drawLines(g, GameLoader.creditsText, getWidth() / 2, scrollY, 17);
				break;
			default:
				break;
		}
		if (stateTimer++ % 2 == 0) {
			drawArrow(g, 220, 310, 11538894);
		}
	}

	/**
	 * A downward triangle 7 px wide and four rows high.
	 */
	static void drawArrow(Graphics g, int x, int y, int color) {
		if (guard4 != Keys.guards[4]) {
			return;
		}
		g.setColor(color);
		g.drawLine(x, y, x + 6, y);
		g.drawLine(x + 1, y + 1, x + 5, y + 1);
		g.drawLine(x + 2, y + 2, x + 4, y + 2);
		g.drawLine(x + 3, y + 3, x + 3, y + 3);
	}

	/**
	 * Draws rows 1.5 font heights apart, starting at y.
	 */
	void drawLines(Graphics g, String[] lines, int x, int y, int anchor) {
		if (guard1 != Keys.guards[1]) {
			return;
		}
		for (int i = 0; i < lines.length; i++) {
			g.drawString(lines[i], x, y + i * (font.getHeight() + font.getHeight() / 2), anchor);
		}
	}

	/**
	 * Shows the first logo through frame 20 and the second from 20 to 40, driven by updateSplash's
	 * stateTimer.
	 */
	void drawSplash(Graphics g) {
		if (guard7 != Keys.guards[7]) {
			return;
		}
		if (stateTimer <= 20) {
			g.drawImage(logoImages[0], 0, 0, 20);
		} else if (stateTimer >= 20 && stateTimer <= 40) {
			g.drawImage(logoImages[1], 0, 0, 20);
		}
	}

	/**
	 * Background quarters, the prompt image, and two soft-key cells in the bottom corners.
	 */
	void drawSoundPrompt(Graphics g) {
		if (guard5 != Keys.guards[5]) {
			return;
		}
		g.setClip(0, 0, VIEW_W, VIEW_H);
		g.drawImage(menuImages[1], 0, 0, 20);
		GameLoader.drawRegion(g, 0, 0, menuImages[1].getWidth(), menuImages[1].getHeight(), menuImages[1].getWidth(), 0, 1,
				menuImages[1]);
		GameLoader.drawRegion(g, 0, 0, menuImages[1].getWidth(), menuImages[1].getHeight(), 0, menuImages[1].getHeight(),
				2, menuImages[1]);
		GameLoader.drawRegion(g, 0, 0, menuImages[1].getWidth(), menuImages[1].getHeight(), menuImages[1].getWidth(),
				menuImages[1].getHeight(), 3, menuImages[1]);
		g.setClip(0, 0, VIEW_W, VIEW_H);
		g.drawImage(menuImages[7], getWidth() / 2, 100, 17);
		drawCell(g, 7, 296, menuImages[6].getWidth() / 4, menuImages[6].getHeight(), 0, menuImages[6]);
		drawCell(g, 217, 296, menuImages[6].getWidth() / 4, menuImages[6].getHeight(), 1, menuImages[6]);
	}

	// 地图缓存：整屏重绘，或按摄像机位移平移后只补画新露出的图块
	void drawMap(Graphics g) {
		if (guard3 != Keys.guards[3]) {
			return;
		}
		// When the camera moves, A is copied into B shifted by the old minus the new position. The
		// tiles in the newly exposed columns and rows are drawn into B, and B is copied back into
		// A. A move of 6 px right gives dx -6 and redraws columns from (lastCameraX + 240) / 16 to
		// tileEndX.
		if (redrawAll) {
			int startCol = cameraX / 16 < 0 ? 0 : cameraX / 16;
			int startRow = cameraY / 16 < 0 ? 0 : cameraY / 16;
			int endCol = (cameraX + VIEW_W) / 16 + 1 > mapWidth ? mapWidth : (cameraX + VIEW_W) / 16 + 1;
			int endRow = (cameraY + VIEW_H) / 16 + 1 > mapHeight ? mapHeight : (cameraY + VIEW_H) / 16 + 1;
			drawTiles(scrollGraphicsA, startCol, startRow, endCol, endRow);
			redrawAll = false;
		} else {
			updateTileBounds();
			if (lastCameraX != cameraX || lastCameraY != cameraY) {
				int dx = 0;
				int dy = 0;
				if (cameraX > lastCameraX) {
					dx = lastCameraX - cameraX;
				} else if (cameraX < lastCameraX) {
					dx = lastCameraX - cameraX;
				}
				if (cameraY > lastCameraY) {
					dy = lastCameraY - cameraY;
				} else if (cameraY < lastCameraY) {
					dy = lastCameraY - cameraY;
				}
				scrollGraphicsB.setClip(0, 0, VIEW_W, VIEW_H);
				scrollGraphicsB.drawImage(scrollImageA, dx, dy, 20);
				if (cameraX > lastCameraX) {
					drawTiles(scrollGraphicsB, (lastCameraX + 240) / 16, tileStartY, tileEndX, tileEndY);
				} else if (cameraX < lastCameraX) {
					drawTiles(scrollGraphicsB, tileStartX, tileStartY, lastCameraX / 16 + 1, tileEndY);
				}
				if (cameraY > lastCameraY) {
					drawTiles(scrollGraphicsB, tileStartX, (lastCameraY + 320) / 16, tileEndX, tileEndY);
				} else if (cameraY < lastCameraY) {
					drawTiles(scrollGraphicsB, tileStartX, tileStartY, tileEndX, lastCameraY / 16 + 1);
				}
				scrollGraphicsA.setClip(0, 0, VIEW_W, VIEW_H);
				scrollGraphicsA.drawImage(scrollImageB, 0, 0, 20);
			}
		}
		g.drawImage(scrollImageA, 0, 0, 20);
		lastCameraX = cameraX;
		lastCameraY = cameraY;
	}

	/**
	 * Draws active spawners that overlap the view.
	 */
	void drawSpawners(Graphics g) {
		if (guard5 != Keys.guards[5]) {
			return;
		}
		if (spawners != null) {
			queryRect = getViewRect();
			for (int i = 0; i < spawners.length; i++) {
				if (spawners[i].active && overlaps(spawners[i].getRect(), queryRect)) {
					spawners[i].draw(g);
				}
			}
		}
	}

	/**
	 * Draws enemies that are active, alive and shown, and marks the foreground tiles their bounds
	 * touch.
	 */
	void drawEnemies(Graphics g) {
		if (guard6 != Keys.guards[6]) {
			return;
		}
		if (enemies != null) {
			queryRect = getViewRect();
			for (int i = 0; i < enemies.length; i++) {
				if (enemies[i] != null && enemies[i].active && enemies[i].alive && enemies[i].shown) {
					if (stageId != 3 && stageId != 7 && stageId != 11) {
						enemies[i].draw(g);
						int[] rect = enemies[i].getBounds(true);
						markOverlap(g, rect[0], rect[1], rect[0] + rect[2], rect[1] + rect[3] - 1);
					} else {
						enemies[i].draw(g);
						int[] rect = enemies[i].getBounds(true);
						markOverlap(g, rect[0], rect[1], rect[0] + rect[2], rect[1] + rect[3] - 1);
					}
				}
			}
		}
	}

	private void drawHitBoxes(Graphics g) {
		if (guard0 != Keys.guards[0]) {
			return;
		}
		if (hitBoxes != null) {
			queryRect = getViewRect();
			for (int i = 0; i < hitBoxes.length; i++) {
				if (hitBoxes[i] != null && hitBoxes[i].active && overlaps(hitBoxes[i].getRect(), queryRect)) {
					hitBoxes[i].draw(g);
				}
			}
		}
	}

	/**
	 * On stages 3, 15 and 23 actors draw without the view test; elsewhere only those overlapping
	 * the view are drawn.
	 */
	void drawActors(Graphics g) {
		if (guard6 != Keys.guards[6]) {
			return;
		}
		for (int i = 0; i < actors.length; i++) {
			if (actors[i] != null && actors[i].alive && actors[i].shown) {
				if (stageId != 3 && stageId != 15 && stageId != 23) {
					if (overlaps(actors[i].getBounds(true), getViewRect())) {
						actors[i].draw(g);
						int[] rect = actors[i].getBounds(true);
						markOverlap(g, rect[0], rect[1], rect[0] + rect[2], rect[1] + rect[3] - 1);
					}
				} else {
					actors[i].draw(g);
					int[] rect = actors[i].getBounds(true);
					markOverlap(g, rect[0], rect[1], rect[0] + rect[2], rect[1] + rect[3] - 1);
				}
			}
		}
	}

	/**
	 * Returns a shared array that the next call overwrites.
	 */
	int[] getTileRect(int x, int y) {
		if (guard1 != Keys.guards[1]) {
			return null;
		}
		tileRect[0] = x;
		tileRect[1] = y;
		tileRect[2] = 16;
		tileRect[3] = 16;
		return tileRect;
	}

	/**
	 * cellVisited is indexed [column][row] relative to the camera's top-left tile.
	 */
	void drawOverlaps(Graphics g) {
		if (guard2 != Keys.guards[2]) {
			return;
		}
		int baseCol = cameraX / 16;
		int baseRow = cameraY / 16;
		for (int col = 0; col < cellVisited.length; col++) {
			for (int row = 0; row < cellVisited[col].length; row++) {
				if (cellVisited[col][row]) {
					drawOverlapTile(g, col + baseCol, row + baseRow);
				}
			}
		}
	}

	/**
	 * Only composite tiles get a second pass, and only their front layer, unless their flag entry
	 * is 1.
	 */
	void drawOverlapTile(Graphics g, int col, int row) {
		if (guard2 != Keys.guards[2]) {
			return;
		}
		byte cell = tileMap[row * mapWidth + col];
		int tile = cell >= 0 ? tileProps[(cell - 1) * 2] : -tileProps[(abs(cell) - 1) * 2];
		if (tile <= -tileIndexes.length) {
			int def = 127 - abs(tile);
			byte front = tileDefs[def][2];
			byte flag = tileDefs[def][0];
			int x = col * 16 - cameraX;
			int y = row * 16 - cameraY;
			if (flag != 1) {
				drawTile(g, front, x, y);
			}
		}
	}

	// 标记与矩形相交、需要在角色之上补画的前景图块
	void markOverlap(Graphics g, int left, int top, int right, int bottom) {
		if (guard0 != Keys.guards[0]) {
			return;
		}
		// Converts the rectangle to a tile range and marks each cell that has a nonzero tile flag,
		// lies in the view and fits the grid.
		int topRow = tileRowOf(top);
		int bottomRow = tileRowOf(bottom);
		int leftCol = tileColOf(left);
		int rightCol = tileColOf(right);
		// cellVisited is indexed relative to the camera's top-left tile. Its 16 columns and 21
		// rows cover every tile the 240 x 320 view touches.
		int baseCol = cameraX / 16;
		int baseRow = cameraY / 16;
		int[] view = getViewRect();
		for (int row = topRow; row <= bottomRow; row++) {
			for (int col = leftCol; col <= rightCol; col++) {
				if (tileFlagAt(col, row) != 0 && overlaps(getTileRect(col * 16, row * 16), view)
						&& col - baseCol < cellVisited.length && row - baseRow < cellVisited[0].length) {
					cellVisited[col - baseCol][row - baseRow] = true;
				}
			}
		}
	}

	/**
	 * Pan letterbox: fadeTimer grows by 5 per frame from 0 and holds at 75 while the pan runs.
	 * Once updateFade sets fadeReady it shrinks by 5 per frame, and at 0 finishFade returns to
	 * play.
	 */
	private void drawFadeBars(Graphics g) {
		if (guard1 != Keys.guards[1]) {
			return;
		}
		g.setClip(0, 0, VIEW_W, VIEW_H);
		if (state == 8 || state == 9) {
			g.setColor(10246457);
			g.drawLine(0, 160 - fadeTimer, 240, 160 - fadeTimer);
			g.drawLine(0, 161 + fadeTimer, 240, 161 + fadeTimer);
			g.setColor(4334608);
			g.drawLine(0, 159 - fadeTimer, 240, 159 - fadeTimer);
			g.drawLine(0, 162 + fadeTimer, 240, 162 + fadeTimer);
			g.setColor(527368);
			g.fillRect(0, 0, 240, 159 - fadeTimer);
			g.fillRect(0, 163 + fadeTimer, 240, 163 - fadeTimer);
			if (fadeReady) {
				if (fadeTimer == 0) {
					finishFade((byte) 2);
					return;
				}
				fadeTimer -= 5;
			}
			if (fadeTimer == 75) {
				return;
			}
			if (!fadeReady) {
				fadeTimer += 5;
			}
		}
	}

	/**
	 * HUD for every in-game screen except game over: the bar frame and the weapon icon found
	 * through slotByWeapon. An end cap shifted right by bonusLife follows, with one marker per 10
	 * bonus life, plus an animated coin icon and counter except on the result screen. The life bar
	 * is barWidth * hp / maxHp px wide, for example 79 * 60 / 120 = 39.
	 */
	void drawHud(Graphics g) {
		if (guard0 != Keys.guards[0]) {
			return;
		}
		if (state != 1) {
			g.setClip(0, 0, VIEW_W, VIEW_H);
			g.drawImage(statusImages[0], 0, 285, 20);
			drawCell(g, 6, 298, statusImages[6].getWidth() / 5, statusImages[6].getHeight(), slotByWeapon[playerData.weapon],
					statusImages[6]);
			g.setClip(0, 0, VIEW_W, VIEW_H);
			g.drawImage(statusImages[1], 87 + player.bonusLife, 311, 20);
			if (player.bonusLife / 10 != 0) {
				for (int i = 0; i < player.bonusLife / 10; i++) {
					g.drawImage(statusImages[2], 87 + i * 10, 311, 20);
				}
			}
			if (animFrame < GameLoader.lightLayers[11][1].length - 1) {
				animFrame++;
			} else {
				animFrame = 0;
			}
			if (state != 12) {
				short[] frame = GameLoader.shadowLayers[11][animFrame];
				for (int i = 0; i < frame.length / 4; i++) {
					short[] clip = GameLoader.logoImages[11][Math.abs(frame[i * 4 + 1]) - 1];
					byte transform = Collision.transformOf(frame[i * 4], frame[i * 4 + 1]);
					GameLoader.drawClip(g, clip, frame[i * 4 + 2] + 240 - 44, frame[i * 4 + 3] + 6, transform,
							textImages[8]);
				}
				g.setClip(0, 0, VIEW_W, VIEW_H);
				drawNumber(g, statusImages[5], 212, 7, 7, statusImages[5].getHeight(), player.coins, 2);
			}
			g.setClip(0, 0, VIEW_W, VIEW_H);
			int width = player.barWidth * player.hp / player.maxHp;
			if (width > 0) {
				drawCell(g, 30, 313, width, 6, 0, statusImages[3]);
			}
			g.setClip(0, 0, VIEW_W, VIEW_H);
		}
	}

	/**
	 * Draws tiles in [startCol, endCol) by [startRow, endRow) at view positions, or nothing if the
	 * range leaves the map. Tile 0 is empty. Numbers with |tile| below tileIndexes.length draw
	 * directly, negative ones flipped. Numbers at or below -tileIndexes.length are composites
	 * drawn back layer, then front layer, from tileDefs[127 - |tile|]; -120 uses entry 7.
	 */
	void drawTiles(Graphics g, int startCol, int startRow, int endCol, int endRow) {
		if (guard1 != Keys.guards[1]) {
			return;
		}
		if (startCol >= 0 && endCol <= mapWidth && startRow >= 0 && endRow <= mapHeight) {
			for (int row = startRow; row < endRow; row++) {
				int y = row * 16 - cameraY;
				for (int col = startCol; col < endCol; col++) {
					int x = col * 16 - cameraX;
					byte cell = tileMap[row * mapWidth + col];
					int tile = cell >= 0 ? tileProps[(cell - 1) * 2] : -tileProps[(abs(cell) - 1) * 2];
					if (abs(tile) < tileIndexes.length && tile != 0) {
						drawTile(g, tile, x, y);
					} else if (tile <= -tileIndexes.length) {
						// 组合图块：先画背景层再画前景层
						int def = 127 - abs(tile);
						drawTile(g, tileDefs[def][1], x, y);
						drawTile(g, tileDefs[def][2], x, y);
					}
				}
			}
		}
	}

	// 负的图块编号表示水平翻转
	void drawTile(Graphics g, int tile, int x, int y) {
		if (guard2 != Keys.guards[2]) {
			return;
		}
		// tileIndexes gives a 1-based sheet position p at column (p - 1) % tilesPerRow and row (p
		// - 1) / tilesPerRow. With 16 per row, p 20 reads from (48, 16).
		if (tile > 0) {
			GameLoader.drawRegion(g, (tileIndexes[tile] - 1) % tilesPerRow * 16, (tileIndexes[tile] - 1) / tilesPerRow * 16,
					16, 16, x, y, 0, tileSheet);
		} else {
			GameLoader.drawRegion(g, (tileIndexes[abs(tile)] - 1) % tilesPerRow * 16,
					(tileIndexes[abs(tile)] - 1) / tilesPerRow * 16, 16, 16, x, y, 1, tileSheet);
		}
	}

	/**
	 * Integer division rounds toward zero, so negative x gets one subtracted; -5 maps to column -1
	 * instead of 0.
	 */
	int tileColOf(int x) {
		if (guard1 != Keys.guards[1]) {
			return 0;
		}
		return x < 0 ? x / 16 - 1 : x / 16;
	}

	/**
	 * Row counterpart of tileColOf, with the same handling of negative y.
	 */
	int tileRowOf(int y) {
		if (guard7 != Keys.guards[7]) {
			return 0;
		}
		return y < 0 ? y / 16 - 1 : y / 16;
	}

	int abs(int value) {
		if (guard4 != Keys.guards[4]) {
			return 0;
		}
		return Math.abs(value);
	}

	/**
	 * End values round up to include a partly visible tile: cameraX 100 gives columns 6 to 22,
	 * since 340 / 16 is 21 with a remainder.
	 */
	void updateTileBounds() {
		if (guard4 != Keys.guards[4]) {
			return;
		}
		tileStartX = cameraX / 16;
		if (tileStartX < 0) {
			tileStartX = 0;
		}
		tileStartY = cameraY / 16;
		if (tileStartY < 0) {
			tileStartY = 0;
		}
		tileEndX = (cameraX + 240) / 16;
		if ((cameraX + 240) % 16 != 0) {
			tileEndX++;
		}
		if (tileEndX > mapWidth) {
			tileEndX = mapWidth;
		}
		tileEndY = (cameraY + 320) / 16;
		if ((cameraY + 320) % 16 != 0) {
			tileEndY++;
		}
		if (tileEndY > mapHeight) {
			tileEndY = mapHeight;
		}
	}

	/**
	 * Returns the odd tileProps entry of the cell, or 0 outside the map. Nonzero values mark tiles
	 * that are redrawn over sprites.
	 */
	int tileFlagAt(int col, int row) {
		if (guard0 != Keys.guards[0]) {
			return 0;
		}
		if (col >= 0 && col < mapWidth && row >= 0 && row < mapHeight) {
			byte cell = tileMap[row * mapWidth + col];
			return tileProps[(abs(cell) - 1) * 2 + 1];
		}
		return 0;
	}

	/**
	 * Applies the player's attack rectangle to enemy actors that are not dead and not of type 11,
	 * then to wave enemies. A type 7 enemy in action 8 makes it return false at once, ending the
	 * scan. Armoured targets (hitMode 2) set hitArmored and take action 13 when the player is on
	 * animation 46, frame 7, otherwise action 10. hitMode 1 stuns every type except 12.
	 */
	boolean hitEnemies(int[] rect) {
		if (guard2 != Keys.guards[2]) {
			return false;
		}
		boolean hit = false;
		for (int i = 0; i < actors.length; i++) {
			if (actors[i] instanceof Enemy && !((Enemy) actors[i]).dead && actors[i].type != 11) {
				if (actors[i].action == 8 && actors[i].type == 7) {
					return false;
				}
				if (Collision.intersects(actors[i].getBounds(true), rect)) {
					hit = true;
					player.hitSomething = true;
					if (actors[i].hitMode == 2) {
						player.hitArmored = true;
						if (player.animId == 46 && player.frameNo == 7) {
							actors[i].setAction((byte) 13);
						} else {
							actors[i].setAction((byte) 10);
						}
					} else if (actors[i].hitMode == 1 && actors[i].type != 12) {
						((Enemy) actors[i]).stunned = true;
					}
					((Enemy) actors[i]).damage(player.attackPower());
				}
			}
		}
		if (GameLoader.enemyWaves[stageId] != null) {
			for (int i = 0; i < enemies.length; i++) {
				if (enemies[i] != null && enemies[i].alive && Collision.intersects(enemies[i].getBounds(true), rect)) {
					player.hitSomething = true;
					enemies[i].damage(player.attackPower());
					if (enemies[i].hitMode == 2) {
						player.hitArmored = true;
						if (player.animId == 46 && player.frameNo == 7) {
							enemies[i].setAction((byte) 13);
						} else {
							enemies[i].setAction((byte) 10);
						}
					}
					hit = true;
				}
			}
			return hit;
		}
		return hit;
	}

	/**
	 * Damages the player only when vulnerable and touched; a player of type 8 holding weapon 2
	 * takes no damage.
	 */
	void hurtPlayer(int[] rect, int damage) {
		if (guard0 != Keys.guards[0]) {
			return;
		}
		if (Collision.intersects(player.getBounds(true), rect) && player.vulnerable) {
			if (player.weapon == 2) {
				if (player.type != 8) {
					player.hurt(damage);
				}
			} else {
				player.hurt(damage);
			}
		}
	}

	/**
	 * Shows the loading screen and remembers the task. updateLoading uses it to enter the right
	 * game screen once loading finishes.
	 */
	void startLoading(byte task) {
		if (guard4 != Keys.guards[4]) {
			return;
		}
		setMenuState((byte) 6, 0);
		gameData.startTask(task);
		taskId = task;
	}

	/**
	 * Clears shake, the hit index, the event step and any open message before a level change.
	 */
	void clearTransientState() {
		if (guard3 != Keys.guards[3]) {
			return;
		}
		player.shown = true;
		shakeCountX = 0;
		shakeCountY = 0;
		hitIndex = -1;
		player.eventStep = -1;
		textActive = false;
		lineStart = 0;
		charsShown = 0;
		lineCount = 0;
	}

	/**
	 * Scans from index 1, skipping the first actor, and returns null when no enemy touches.
	 */
	Enemy findEnemy(int[] rect) {
		if (guard4 != Keys.guards[4]) {
			return null;
		}
		if (actors.length > 1) {
			for (int i = 1; i < actors.length; i++) {
				if (actors[i] instanceof Enemy && Collision.intersects(rect, actors[i].getBounds(false))) {
					return (Enemy) actors[i];
				}
			}
			return null;
		}
		return null;
	}

	/**
	 * Exit rows are {x, y, w, h, map, spawn slot}. Touching the first matching exit queues that
	 * map for checkLevelChange, except on stage 0, where it only sets stage flag 0.
	 */
	void checkExits(int[] rect) {
		if (guard5 != Keys.guards[5]) {
			return;
		}
		if (GameLoader.exits != null) {
			for (int i = 0; i < GameLoader.exits.length; i++) {
				int[] exit = new int[4];
				for (int j = 0; j < 4; j++) {
					exit[j] = GameLoader.exits[i][j];
				}
				if (Collision.intersects(rect, exit)) {
					if (stageId == 0) {
						GameLoader.stageFlags[0] = 1;
					} else {
						mapIndex = (byte) GameLoader.exits[i][4];
						slotIndex = (byte) GameLoader.exits[i][5];
					}
					return;
				}
			}
		}
	}

	boolean touches(int[] first, int[] second) {
		if (guard3 != Keys.guards[3]) {
			return false;
		}
		if (Collision.intersects(first, second)) {
			return true;
		}
		return false;
	}

	/**
	 * Picks the exitRects row whose first column equals stageId + 1; the last match wins and its
	 * index goes to selSlot. With no match it returns a zeroed rectangle.
	 */
	int[] findExitRect() {
		if (guard1 != Keys.guards[1]) {
			return null;
		}
		int[] rect = new int[4];
		for (int i = 0; i < gameData.exitRects.length; i++) {
			if (gameData.exitRects[i][0] == stageId + 1) {
				rect[0] = gameData.exitRects[i][1];
				rect[1] = gameData.exitRects[i][2];
				rect[2] = gameData.exitRects[i][3];
				rect[3] = gameData.exitRects[i][4];
				selSlot = (byte) i;
			}
		}
		return rect;
	}

	/**
	 * Any event trigger counts, active or not; returns false when the level has none.
	 */
	boolean touchesTrigger(int[] rect) {
		if (guard3 != Keys.guards[3]) {
			return false;
		}
		if (this.eventTriggers != null) {
			for (int i = 0; i < this.eventTriggers.length; i++) {
				if (Collision.intersects(rect, this.eventTriggers[i].getRect())) {
					return true;
				}
			}
			return false;
		}
		return false;
	}

	/**
	 * Copies the first matching row for the current stage into tempRect, which drawPopupA reads
	 * later for position and hint index.
	 */
	boolean checkPopupA(int[] rect) {
		if (guard6 != Keys.guards[6]) {
			return false;
		}
		for (int i = 0; i < spawnRects.length; i++) {
			if (stageId == spawnRects[i][4]) {
				tempRect[0] = spawnRects[i][0];
				tempRect[1] = spawnRects[i][1];
				tempRect[2] = spawnRects[i][2];
				tempRect[3] = spawnRects[i][3];
				tempRect[5] = spawnRects[i][5];
				if (Collision.intersects(rect, tempRect)) {
					return true;
				}
			}
		}
		return false;
	}

	boolean checkPopupB(int[] rect) {
		if (guard2 != Keys.guards[2]) {
			return false;
		}
		for (int i = 0; i < spawnRectsB.length; i++) {
			if (stageId == spawnRectsB[i][4]) {
				tempRectB[0] = spawnRectsB[i][0];
				tempRectB[1] = spawnRectsB[i][1];
				tempRectB[2] = spawnRectsB[i][2];
				tempRectB[3] = spawnRectsB[i][3];
				tempRectB[5] = spawnRectsB[i][5];
				if (Collision.intersects(rect, tempRectB)) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * Draws only in frames where showPopupA was set again, because it clears the flag after each
	 * call. The hint text and its frame image are centred and placed relative to the area's y.
	 * Once popupTick passes 10, popupAActive is cleared and this hint stops drawing.
	 */
	public void drawPopupA(Graphics g) {
		if (guard1 != Keys.guards[1]) {
			return;
		}
		if (showPopupA) {
			popupTimer++;
			if (popupTimer == 0 && popupTimer % 2 == 0) {
				popupTick++;
			}
			if (popupAActive) {
				if (popupTick <= 10) {
					g.setClip(0, 0, VIEW_W, VIEW_H);
					g.setColor(8385559);
					g.setFont(font);
					g.drawImage(hudImages[0], getWidth() / 2, tempRect[1] - cameraY + popupOffsets[tempRect[5] + 6], 17);
					g.drawString(GameLoader.hints[tempRect[5]], getWidth() / 2,
							tempRect[1] - cameraY + popupOffsets[tempRect[5]], 17);
				} else {
					popupTimer = 0;
					popupAActive = false;
				}
			}
			showPopupA = false;
		}
	}

	/**
	 * Same as drawPopupB's twin drawPopupA, but driven by showPopupB and tempRectB.
	 */
	public void drawPopupB(Graphics g) {
		if (guard1 != Keys.guards[1]) {
			return;
		}
		if (showPopupB) {
			popupTimer++;
			if (popupTimer == 0 && popupTimer % 2 == 0) {
				popupTick++;
			}
			if (popupBActive) {
				if (popupTick <= 10) {
					g.setClip(0, 0, VIEW_W, VIEW_H);
					g.setColor(8385559);
					g.setFont(font);
					g.drawImage(hudImages[0], getWidth() / 2, tempRectB[1] - cameraY + popupOffsets[tempRectB[5] + 6], 17);
					g.drawString(GameLoader.hints[tempRectB[5]], getWidth() / 2,
							tempRectB[1] - cameraY + popupOffsets[tempRectB[5]], 17);
				} else {
					popupTimer = 0;
					popupBActive = false;
				}
			}
			showPopupB = false;
		}
	}

	/**
	 * Returns the first active element touching rect; elements must not be null.
	 */
	Collision findTouching(int[] rect, Collision[] list) {
		if (guard1 != Keys.guards[1]) {
			return null;
		}
		if (list != null) {
			for (int i = 0; i < list.length; i++) {
				if (list[i].active && Collision.intersects(rect, list[i].getRect())) {
					return list[i];
				}
			}
			return null;
		}
		return null;
	}

	/**
	 * Like findTouching, but a touch with either rectangle counts.
	 */
	Collision findTouchingEither(int[] rect, Collision[] list, int[] otherRect) {
		if (guard4 != Keys.guards[4]) {
			return null;
		}
		if (list != null) {
			for (int i = 0; i < list.length; i++) {
				if (list[i].active
						&& (Collision.intersects(rect, list[i].getRect()) || Collision.intersects(otherRect, list[i].getRect()))) {
					return list[i];
				}
			}
			return null;
		}
		return null;
	}

	/**
	 * Skips null doors and doors without a rectangle.
	 */
	Door findDoorAt(int[] rect) {
		if (guard0 != Keys.guards[0]) {
			return null;
		}
		if (doors != null) {
			for (int i = 0; i < doors.length; i++) {
				if (doors[i] != null) {
					int[] doorRect = doors[i].getRect();
					if (doorRect != null && doors[i].active
							&& Collision.rectIntersects(doorRect[0], doorRect[1], doorRect[2], doorRect[3], rect)) {
						return doors[i];
					}
				}
			}
			return null;
		}
		return null;
	}

	/**
	 * Sets state 0 on active doors that rect touches and whose top edge is at or below rect's top.
	 */
	void closeDoors(int[] rect) {
		if (guard0 != Keys.guards[0]) {
			return;
		}
		if (doors != null) {
			for (int i = 0; i < doors.length; i++) {
				int[] doorRect = doors[i].getRect();
				if (doors[i].active && Collision.intersects(doorRect, rect) && rect[1] <= doorRect[1]) {
					doors[i].state = 0;
				}
			}
		}
	}

	/**
	 * Returns the first wall overlapping rect but not exclude; walls must not be null.
	 */
	Node findNode(int[] rect, int[] exclude) {
		if (guard7 != Keys.guards[7]) {
			return null;
		}
		for (int i = 0; i < walls.length; i++) {
			if (Collision.intersects(walls[i].getRect(), rect) && !Collision.intersects(walls[i].getRect(), exclude)) {
				return walls[i];
			}
		}
		return null;
	}

	/**
	 * Kind -1 means no item. The drop is lost if all five items are active.
	 */
	void spawnItem(int x, int y, byte kind) {
		if (guard0 != Keys.guards[0]) {
			return;
		}
		if (kind != -1) {
			Item item = (Item) findInactive(items);
			if (item != null) {
				item.spawn(x, y, kind);
			}
		}
	}

	/**
	 * Group 0 flips an event trigger's toggled flag, group 1 a door's open flag, and group 2 a
	 * gate's flipped byte between 0 and 1.
	 */
	void toggle(int group, int index) {
		if (guard0 != Keys.guards[0]) {
			return;
		}
		switch (group) {
			case 0:
				eventTriggers[index].toggled = !eventTriggers[index].toggled;
				break;
			case 1:
				doors[index].open = !doors[index].open;
				break;
			case 2:
				{
					Door door = gates[index];
					door.flipped = door.flipped == 0 ? (byte) 1 : (byte) 0;
					break;
				}
			default:
				break;
		}
	}

	/**
	 * For a fixed player.x, lead o with facing 1 gives the same cameraX as lead 240 - o with the
	 * other facing: x 500 with lead 130 facing 1, and lead 110 facing 0, both give 390.
	 */
	void flipCamera() {
		if (guard6 != Keys.guards[6]) {
			return;
		}
		cameraOffset = (short) (240 - cameraOffset);
	}

	/**
	 * Heals the player. On stages 3, 15 and 23 it queues event 20 and sets that stage's flag, and
	 * stage 15 also unlocks weapon lock 3. Active blasts are removed.
	 */
	void onStageCleared() {
		if (guard4 != Keys.guards[4]) {
			return;
		}
		cameraDirty = true;
		player.hp = player.maxHp;
		switch (stageId) {
			case 3:
				pendingEvent = 20;
				GameLoader.stageFlags[4] = 1;
				break;
			case 15:
				pendingEvent = 20;
				GameLoader.stageFlags[7] = 1;
				GameLoader.weaponLocks[3] = 0;
				break;
			case 23:
				pendingEvent = 20;
				GameLoader.stageFlags[10] = 1;
				break;
			default:
				break;
		}
		for (int i = 0; i < blasts.length; i++) {
			if (blasts[i].active) {
				blasts[i].active = false;
			}
		}
	}

	/**
	 * Each pass handles input, updates, repaints synchronously through serviceRepaints and sleeps
	 * for the rest of 50 ms (at least 1 ms), about 20 frames per second. When exitRequested is set
	 * the loop ends and the MIDlet is destroyed.
	 */
	public void run() {
		if (guard5 != Keys.guards[5]) {
			return;
		}
		// 主循环，每帧约 50 毫秒
		while (!exitRequested) {
			long start = System.currentTimeMillis();
			handleInput();
			update();
			repaint();
			serviceRepaints();
			Thread.yield();
			long elapsed = System.currentTimeMillis() - start;
			try {
				if (elapsed < 50L) {
					Thread.sleep(50L - elapsed);
					continue;
				}
				Thread.sleep(1L);
			} catch (InterruptedException ex) {
				System.out.println("ex = " + ex);
			}
		}
		Start.midlet.destroyApp(true);
	}
}
