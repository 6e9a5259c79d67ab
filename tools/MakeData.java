// Writes the placeholder resources under src/main/resources/res/: blank PNGs, a MIDI tune, maps and data tables.
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.CRC32;
import java.util.zip.Deflater;

// Run from the project root: java tools/MakeData.java (same bytes each run). Formats: ../shared/DATA.md.
public class MakeData {

	static final String RES = "src/main/resources/res/";
	static final int STAGES = 28;

	// GameLoader colours the loaders recolour from: paletteTable[0] (act/0, t22), effectColorsFrom[0][0] (act/9)
	static final int PLAYER_COLOUR = 336526;
	static final int EFFECT_COLOUR = 13382400;

	// {path under res/, width, height, colour}: one-colour placeholders, sized by what the drawing code cuts from them
	static final Object[][] IMAGES = {
		// splash (drawSplash), title band (drawEnding, y 80), win.png (drawIntro, y 80)
		{"logo1.png", 240, 320, 0x102040}, {"logo2.png", 240, 320, 0x204060},
		{"title.png", 240, 160, 0x304870}, {"win.png", 240, 160, 0x486830},
		// menuImages: BG0 title; BG1 the quarter drawn four times; BG2 header centred on x = its width;
		// BG3 72 px rows of 18 (0..5 highlighted, 6..11 plain, settings row at y 162); BG4 on/off cells 18 x 18;
		// BG5 'press any key'; BG6 four soft-key cells; BG7 the music question
		{"menu/BG0.png", 240, 320, 0x283848}, {"menu/BG1.png", 120, 160, 0x30404c},
		{"menu/BG2.png", 120, 24, 0x8c6c30}, {"menu/BG3.png", 72, 216, 0x6c5428}, // colours: BANDS
		{"menu/BG4.png", 72, 18, 0xa08040}, {"menu/BG5.png", 120, 16, 0xc0c0c0},
		{"menu/BG6.png", 80, 18, 0x909090}, {"menu/BG7.png", 160, 40, 0x8c6c30},
		// infoImages (drawChapterScreen): tell0 scrolls at x 32, tell1 frame, tell2 slot column at (0, 28),
		// tell3 chosen slot row, tell4 slot row (height = row pitch), tell5 six cells 15 x 17, tell6 'more' arrow,
		// tell7 the quarter, tell8 five locked-weapon cells, tell9 title, tell10 at (182, 220), tell11 at (69, 141)
		{"tell/tell0.png", 176, 120, 0x203858}, {"tell/tell1.png", 240, 320, 0x182838},
		{"tell/tell2.png", 64, 190, 0x304860}, {"tell/tell3.png", 56, 36, 0xf0d060},
		{"tell/tell4.png", 48, 36, 0x506070}, {"tell/tell5.png", 90, 17, 0xc0a060},
		{"tell/tell6.png", 10, 10, 0xf0f0f0}, {"tell/tell7.png", 120, 160, 0x283848},
		{"tell/tell8.png", 200, 40, 0x404040}, {"tell/tell9.png", 160, 18, 0x8c6c30},
		{"tell/tell10.png", 48, 48, 0x607080}, {"tell/tell11.png", 100, 90, 0x384858},
		// choiceImages: GM0 menu bar centred at 86 + i * 30; GM1 cursor, 2 columns x 3 rows of cells
		{"gm/GM0.png", 120, 26, 0x304050}, {"gm/GM1.png", 16, 48, 0xfff060},
		// textBoxImages: the text box drawn at y 40 under up to four lines of 17 px
		{"dialog0.png", 240, 96, 0x202830},
		// spriteImages: t8 holds the HUD gem clips (4 of 15 x 15) and the result screen's gem at x 60; t22 is
		// recoloured like act/0 (the other t*.png: FAMILIES)
		{"t8.png", 75, 15, 0x40f0ff}, {"t22.png", 64, 64, PLAYER_COLOUR}, // t8 colours: BANDS
		// statusImages (drawHud, drawResult): s0 HUD base at y 285, s1 bar end cap, s2 bar segment, s3 hp bar
		// (6 high, wider than any bar width), s5 ten digits 7 px wide, s6 five weapon cells
		{"s0.png", 240, 35, 0x303840}, {"s1.png", 4, 6, 0xc0c0c0}, {"s2.png", 10, 6, 0x808080},
		{"s3.png", 210, 6, 0xe03020}, {"s4.png", 32, 32, 0x606060}, {"s5.png", 70, 13, 0xf0f0f0},
		{"s6.png", 100, 20, 0x60a0c0},
		// hudImages: oth0 hint bubble, oth1 bottom strip at y 294, oth3 loading bar (18 cells 13 x 15),
		// oth4 four counter icons, oth5 the '/', oth6 ten digits
		{"oth0.png", 150, 30, 0x305030}, {"oth1.png", 240, 26, 0x203040}, {"oth2.png", 32, 32, 0x505050},
		{"oth3.png", 234, 15, 0x40a040}, {"oth4.png", 64, 16, 0xc08040}, {"oth5.png", 6, 12, 0xf0f0f0},
		{"oth6.png", 70, 11, 0xf0f0f0},
		// skinImages: result panels at (48, 50), game-over panels at (48, 80), bonus bar fill and its frame
		{"project/0.png", 144, 150, 0x283848}, {"project/1.png", 144, 30, 0x8c6c30},
		{"project/2.png", 144, 100, 0x482828}, {"project/3.png", 144, 30, 0x8c3030},
		{"project/4.png", 64, 6, 0x40c040}, {"project/5.png", 70, 8, 0x808080},
		// shadowImage: the marker over the companion, four cells; invincibleImage: the blink after a hit
		{"tip.png", 48, 12, 0xf0d020}, {"wudi.png", 32, 32, 0xf0f0a0},
	};

	// Images of more than one colour, {path, cell width, cell height, colours}: cell (i, j) takes colour (i + j) % n.
	// BG3: highlighted rows (y 0..107) bright, plain rows dark; t8: the gem's four turning cells and the big gem.
	static final Object[][] BANDS = {
		{"menu/BG3.png", 72, 108, new int[] {0xe8b840, 0x5c4420}},
		{"t8.png", 15, 15, new int[] {0x40f0ff, 0x90f8ff, 0xe0ffff, 0x90f8ff, 0xfff040}}
	};

	// Sheets no code cuts yet (roleImages; t*.png, for the object classes): {"path with %d", count, w, h, colour},
	// the colour stepping by 0x040404; entries of IMAGES win
	static final Object[][] FAMILIES = {{"sRole/%d.png", 7, 48, 48, 0x806040}, {"t%d.png", 22, 64, 64, 0x604830}};

	// act/N.png colours; 0 and 9 are the colours GameLoader recolours (every act sheet is sized to fit all CLIPS)
	static final int[] ACT_COLOURS = {
		PLAYER_COLOUR, 0x7a4030, 0x406a30, 0x6a6a30, 0x30506a, 0x6a306a, 0x306a6a, 0x805020, 0x502080,
		EFFECT_COLOUR, 0x208050, 0x707070, 0x905050, 0x509050, 0x505090, 0x909050, 0x509090, 0x905090
	};

	/**
	 * Tile sheets 0..3.png, four 16 px cells each: sky, ground, platform, wall. 1.png takes its colours from
	 * GameLoader.mapColorsFrom (entries 39, 2, 10, 4), so stages 20..23 show it recoloured.
	 */
	static final int[][] TILE_COLOURS = {
		{0x88b8e0, 0x7a5a30, 0x4a8a3a, 0x505058},
		{0x9cb5d6, 0x7b6310, 0x7bb563, 0x422100},
		{0xc0a880, 0x6a4a3a, 0x8a7a4a, 0x4a3a3a},
		{0x303850, 0x505868, 0x708090, 0x202830}
	};

	// Cell values of the maps: 1-based pairs of TILE_PROPS. Pair 1 is empty; the sky is painted so that the
	// scrolled map cache (GameCanvas.drawMap) repaints every newly exposed cell.
	static final byte SKY = 2, GROUND = 3, PLATFORM = 4, WALL = 5;
	static final byte[] TILE_PROPS = {0, 0, 1, 0, 2, 0, 3, 0, 4, 0}; // pairs {tile, overlap flag}
	static final byte[] TILE_INDEXES = {0, 1, 2, 3, 4}; // tile -> 1-based sheet cell (0 unused)
	static final byte[] TILE_TRIPLES = {1, 2, 2}; // one composite {flag, back, front}; no cell uses it

	/**
	 * Places the code's tables give each stage, {stage, x, y, w, h}; points are 16 x 16. GameLoader
	 * stageItems, stageExits, stageMarkers, stageSwitches, doorPositions (stage = column 0 - 1), hiddenAreas,
	 * entryPoints. The floor lies at or below all of them unless SIZES says otherwise (points are 16 x 16).
	 */
	static final short[][] PLACES = {
		// stageItems
		{1, 408, 32, 17, 12}, {1, 425, 32, 17, 12}, {1, 442, 32, 17, 12}, {1, 520, 32, 17, 12},
		{1, 537, 32, 17, 12}, {1, 554, 32, 17, 12}, {2, 120, 758, 16, 16}, {2, 249, 664, 16, 16},
		{4, 355, 138, 16, 16}, {6, 773, 115, 16, 16}, {6, 952, 115, 16, 16}, {8, 1360, 256, 10, 29},
		{8, 755, 118, 16, 16}, {8, 1189, 174, 16, 16}, {9, 208, 1031, 16, 16}, {9, 240, 525, 96, 22},
		{9, 240, 621, 96, 22}, {9, 199, 871, 32, 86}, {9, 269, 871, 32, 86}, {10, 968, 106, 16, 16},
		{10, 1058, 131, 16, 16}, {10, 1147, 106, 16, 16}, {10, 441, 289, 32, 80}, {10, 657, 273, 32, 64},
		{12, 376, 320, 16, 15}, {14, 96, 544, 16, 15}, {14, 128, 320, 160, 16}, {14, 128, 256, 160, 16},
		{16, 200, 48, 17, 12}, {16, 216, 48, 17, 12}, {16, 232, 48, 17, 12}, {16, 248, 48, 17, 12},
		{16, 264, 48, 17, 12}, {16, 280, 48, 17, 12}, {16, 296, 48, 17, 12}, {16, 312, 48, 17, 12},
		{16, 831, 137, 16, 16}, {21, 192, 672, 16, 16}, {21, 192, 480, 16, 16}, {21, 144, 320, 16, 16},
		{21, 224, 320, 16, 16}, {21, 304, 320, 16, 16}, {22, 192, 268, 16, 16}, {22, 496, 140, 16, 16},
		{22, 704, 140, 16, 16}, {24, 1008, 120, 16, 15}, {25, 448, 128, 16, 16}, {25, 624, 128, 16, 16},
		{25, 816, 128, 16, 16}, {25, 688, 320, 16, 16}, {26, 664, 48, 24, 17}, {26, 680, 48, 24, 17},
		{26, 696, 48, 24, 17}, {26, 712, 48, 24, 17}, {26, 728, 48, 24, 17},
		// stageExits
		{0, 1120, 160, 16, 16}, {2, 227, 560, 16, 16}, {4, 784, 272, 16, 16}, {5, 192, 96, 16, 16},
		{10, 960, 288, 16, 16}, {13, 720, 112, 16, 16}, {16, 784, 288, 16, 16}, {22, 800, 272, 16, 16},
		{25, 176, 96, 16, 16},
		// stageMarkers
		{12, 352, 112, 16, 16}, {12, 608, 112, 16, 16}, {12, 832, 128, 16, 16}, {12, 480, 336, 16, 16},
		// stageSwitches
		{7, 288, 272, 16, 16}, {11, 256, 272, 16, 16}, {19, 240, 288, 16, 16},
		// doorPositions
		{0, 16, 218, 4, 90}, {1, 16, 770, 4, 90}, {4, 114, 11, 4, 142}, {5, 140, 195, 4, 114},
		{8, 70, 186, 4, 87}, {9, 84, 53, 4, 110}, {12, 67, 205, 4, 103}, {13, 140, 53, 4, 73},
		{15, 224, 65, 4, 97}, {17, 150, 52, 4, 113},
		// hiddenAreas
		{13, 976, 208, 16, 48}, {13, 672, 32, 16, 80},
		// entryPoints
		{0, 1120, 80, 16, 16}, {13, 705, 32, 16, 16}, {4, 784, 212, 16, 16}, {5, 192, 36, 16, 16},
		{20, 944, 208, 16, 16}, {2, 212, 480, 16, 16}, {10, 960, 208, 16, 16},
	};

	// GameCanvas.spawnRects and spawnRectsB (hint zones), {stage, x, y, w, h}: inside the map, the floor not below them
	static final short[][] ZONES = {
		{0, 66, 253, 84, 52}, {0, 286, 250, 49, 57}, {0, 1417, 301, 65, 54}, {8, 432, 240, 48, 48},
		{0, 1230, 111, 28, 57}
	};

	/**
	 * Chapter routes: GameLoader.stageOrder {0, 8, 6, 13, 2, 10, 5, 14, 16, 25, 21} gives each chapter's first
	 * map; its maps run upward to the next chapter's first map and stop at a boss stage (3, 15, 23). Each map
	 * exits to the next one of its route; stage 0's exit only raises a flag.
	 */
	static final int[][] ROUTES = {
		{0}, {2, 3}, {5}, {6, 7}, {8, 9}, {10, 11, 12}, {13}, {14, 15}, {16, 17, 18, 19, 20}, {21, 22, 23},
		{25, 26, 27}
	};

	/**
	 * Map shapes that differ from what the places give, {stage, columns, floor row} (0 keeps the computed
	 * one): room for the boss a screen from the spawn (3, 15, 23), for a switch, its door or gate and the
	 * way beyond (7, 11, 19: the floor one switch height, 32 px, under the switch), 5 for its four metal
	 * balls; 1 and 16 put their gem rows within reach of 64 px steps.
	 */
	static final short[][] SIZES = {
		{1, 0, 53}, {3, 50, 0}, {5, 40, 0}, {7, 40, 19}, {11, 30, 19}, {15, 50, 0}, {16, 0, 18}, {19, 30, 20},
		{23, 50, 0}
	};

	// Gaps in the floor, {stage, x, w}: sky down to the map's bottom, so a fall leaves the map
	static final short[][] PITS = {{0, 640, 48}};

	/**
	 * Zigzag climbs, {stage, x A, w A, x B, w B, bottom y, top y}: 16 px ledges every 64 px up (one jump),
	 * from bottom y on column A, then B, A, ... up to top y. The columns stand apart, so no ledge hangs
	 * less than 128 px over another.
	 */
	static final short[][] CLIMBS = {
		{1, 320, 64, 224, 64, 784, 144}, {9, 192, 112, 320, 64, 992, 544}, {14, 272, 64, 192, 64, 496, 368},
		{21, 32, 64, 112, 80, 560, 432}
	};

	/**
	 * Object rows per SpData section, keyed by stage (null: absent, the reader gives null), filled in
	 * below map by map; ENEMIES is written for every stage. Enemy types (Enemy.TYPES): 0 walker, 1 guard,
	 * 2 stunnable, 3 armoured, 5 jamming device, 7 shield bearer, 9 clone, 13/14/15 bosses; types 0, 1, 7
	 * and 9 draw from act/1, which stages 7, 15 and 23 do not load. Drops: -1 none, 0 gem, 1 health,
	 * 2 metal ball.
	 */
	static final short[][][] ENEMIES = new short[STAGES][][]; // 0: x, y, type, hp, power, drop, stage
	static final short[][][] BLOCKS = new short[STAGES][][]; // 2: x, y, w, h, type
	static final short[][][] MONSTERS = new short[STAGES][][]; // 4: x, y, type, hp, power, drop, stage
	static final short[][][] HARM_ZONES = new short[STAGES][][]; // 5: x, y, w, h, damage
	static final short[][][] GATES = new short[STAGES][][]; // 6: x, y, w, h, type
	static final short[][][] DOORS = new short[STAGES][][]; // 7: x, y, w, h, type
	static final short[][][] WALLS = new short[STAGES][][]; // 9: x, y, w, h (added to the box's own, drawn)
	static final short[][][] SPAWNERS = new short[STAGES][][]; // 10: x, y, type, period
	static final short[][][] DECOR = new short[STAGES][][]; // 12: x, y, w, h
	static final short[][][] TRIGGERS = new short[STAGES][][]; // 13: x, y, w, h, event
	static final short[][][] HAZARDS = new short[STAGES][][]; // 15: x, y, w, h, damage
	static final short[][][] MOVING = new short[STAGES][][]; // 16: x, y, w, h, end x, end y
	static final short[][][][] OBJECTS = {ENEMIES, null, BLOCKS, null, MONSTERS, HARM_ZONES, GATES, DOORS, null, null,
		SPAWNERS, null, DECOR, TRIGGERS, null, HAZARDS, MOVING}; // by section; 1, 3, 9, 14, 18 come from writeMaps

	// Every map is entered at x 48 on its floor (floor y in each comment) and left by its exit near the right end.
	static {
		// ---- chapter 0: map 0 (floor 320), gentle: a pit to jump; steps up to the companion (1120, 160)
		WALLS[0] = new short[][] {{1024, 256, 64, 16}, {1104, 192, 160, 16}};

		// ---- chapter 1: 7 guards, maps 8 and 9
		// Map 8 (floor 288): one of each object kind close to the spawn, then the block in its corridor, 4 guards
		DECOR[8] = new short[][] {{48, 160, 32, 32}, {320, 112, 32, 32}};
		MOVING[8] = new short[][] {{224, 232, 48, 16, 224, 136}}; // a lift up past the ledge at 144 (off it there)
		MONSTERS[8] = new short[][] {{416, 288, 2, 30, 8, 1, 8}};
		HAZARDS[8] = new short[][] {{496, 272, 32, 16, 10}};
		HARM_ZONES[8] = new short[][] {{576, 280, 48, 8, 5}};
		SPAWNERS[8] = new short[][] {{688, 288, 0, 80}};
		BLOCKS[8] = new short[][] {{848, 224, 32, 64, 0}}; // under the wall hanging from the top at 848
		WALLS[8] = new short[][] {{272, 144, 96, 16}, {656, 224, 64, 16}, {736, 160, 64, 16}, {848, 0, 32, 224},
			{1168, 224, 64, 16}}; // the lift's ledge, steps to the pickup at (755, 118), the corridor, ledge at (1189, 174)
		ENEMIES[8] = new short[][] {{960, 288, 1, 30, 8, 0, 8}, {1040, 288, 1, 30, 8, 1, 8}, {1120, 288, 1, 30, 8, 0, 8},
			{1280, 288, 1, 30, 8, 0, 8}};
		// Map 9 (floor 1056, no exit): 3 guards and a hatch of guards, in view from all the floor, so the count can
		// end however many of map 8's guards were left; a climb past the stage's pieces up to y 544
		ENEMIES[9] = new short[][] {{200, 1056, 1, 30, 8, 0, 9}, {280, 1056, 1, 30, 8, 1, 9}, {340, 1056, 1, 30, 8, 0, 9}};
		SPAWNERS[9] = new short[][] {{224, 1056, 1, 60}};

		// ---- chapter 2: maps 6, 7; the rescue on 7
		// Map 6 (floor 288): steps to the ledge under the pickups (773, 115) and (952, 115)
		WALLS[6] = new short[][] {{672, 224, 64, 16}, {752, 160, 224, 16}};
		ENEMIES[6] = new short[][] {{400, 288, 0, 30, 8, 0, 6}, {560, 288, 7, 40, 10, 1, 6}, {880, 288, 2, 30, 8, 0, 6}};
		HARM_ZONES[6] = new short[][] {{480, 280, 48, 8, 5}};
		// Map 7 (floor 304, no exit): the switch (288, 272) opens door 2, the way to the rescue zone;
		// door 0 stands behind the spawn, door 1 past the rescue zone
		DOORS[7] = new short[][] {{16, 240, 8, 64, 0}, {608, 240, 8, 64, 0}, {352, 240, 16, 64, 0}};
		WALLS[7] = new short[][] {{352, 0, 16, 240}};
		TRIGGERS[7] = new short[][] {{528, 240, 48, 64, 1}};
		ENEMIES[7] = new short[][] {{176, 304, 2, 30, 8, 0, 7}, {448, 304, 3, 40, 10, 1, 7}};

		// ---- chapter 3: 4 jamming devices on map 13 (floor 288, no exit); steps to the companion (720, 112)
		ENEMIES[13] = new short[][] {{320, 288, 5, 40, 0, 0, 13}, {440, 288, 0, 30, 8, 1, 13}, {520, 288, 5, 40, 0, 1, 13},
			{840, 288, 5, 40, 0, 0, 13}, {960, 288, 5, 40, 0, 0, 13}};
		WALLS[13] = new short[][] {{624, 224, 64, 16}, {704, 160, 64, 16}};
		DECOR[13] = new short[][] {{960, 192, 32, 32}};

		// ---- chapter 4: maps 2, 3; the boss of 3
		// Map 2 (floor 784): the platform, then ledges up to the companion (227, 560)
		WALLS[2] = new short[][] {{32, 656, 64, 16}, {112, 592, 160, 16}};
		ENEMIES[2] = new short[][] {{160, 784, 0, 30, 8, 0, 2}, {240, 784, 2, 30, 8, 1, 2}};
		// Map 3 (floor 288, no exit): the boss on the floor, a screen and a half from the spawn
		ENEMIES[3] = new short[][] {{400, 288, 13, 200, 15, -1, 3}};

		// ---- chapter 5: maps 10, 11, 12; the arena and the rescue on 12
		// Map 10 (floor 384): the companion's ledge (960, 288), steps to the pickups at y 106 and 131
		WALLS[10] = new short[][] {{944, 320, 64, 16}, {864, 256, 64, 16}, {944, 192, 48, 16}, {1008, 144, 160, 16}};
		ENEMIES[10] = new short[][] {{300, 384, 0, 30, 8, 0, 10}, {600, 384, 3, 40, 10, 1, 10}, {760, 384, 7, 40, 10, 0, 10}};
		SPAWNERS[10] = new short[][] {{520, 384, 2, 120}};
		// Map 11 (floor 304): the switch (256, 272) turns off zone 5, the pan on the way to the exit;
		// zones 0..4 hang out of reach
		TRIGGERS[11] = new short[][] {{48, 16, 32, 32, 9}, {128, 16, 32, 32, 9}, {208, 16, 32, 32, 9},
			{288, 16, 32, 32, 9}, {368, 16, 32, 32, 9}, {352, 240, 32, 64, 9}};
		ENEMIES[11] = new short[][] {{160, 304, 2, 30, 8, 0, 11}};
		// Map 12 (floor 352, no exit): the arena locks the view at x 400; the wave rows (352, 112),
		// (608, 112) and (832, 128) stand on ledges, (480, 336) drops to the floor; the rescue zone after it
		TRIGGERS[12] = new short[][] {{400, 288, 32, 64, 30}, {816, 288, 48, 64, 2}};
		WALLS[12] = new short[][] {{320, 112, 64, 16}, {576, 112, 64, 16}, {800, 128, 64, 16}};

		// ---- chapter 6: 4 metal balls on map 5 (floor 320, no exit): the enemies that drop them;
		// ledges up to the companion (192, 96)
		ENEMIES[5] = new short[][] {{240, 320, 0, 30, 8, 2, 5}, {360, 320, 2, 30, 8, 2, 5}, {460, 320, 7, 40, 10, 2, 5},
			{560, 320, 3, 40, 10, 2, 5}};
		WALLS[5] = new short[][] {{208, 192, 64, 16}, {128, 128, 64, 16}};

		// ---- chapter 7: maps 14, 15; the boss of 15
		// Map 14 (floor 560): a climb to ledges at the stage's two pieces (128, 320) and (128, 256)
		WALLS[14] = new short[][] {{112, 320, 128, 16}, {128, 256, 160, 16}};
		ENEMIES[14] = new short[][] {{200, 560, 0, 30, 8, 0, 14}, {260, 560, 2, 30, 8, 1, 14}};
		// Map 15 (floor 288, no exit)
		ENEMIES[15] = new short[][] {{400, 288, 14, 300, 15, -1, 15}};

		// ---- chapter 8: maps 16 .. 20; the rescue on 20
		// Map 16 (floor 288): steps to the ledge under the gem row at y 48 and to the pickup (831, 137)
		WALLS[16] = new short[][] {{432, 224, 64, 16}, {352, 160, 64, 16}, {192, 96, 144, 16}, {720, 224, 64, 16},
			{800, 176, 64, 16}};
		ENEMIES[16] = new short[][] {{560, 288, 0, 30, 8, 0, 16}, {680, 288, 2, 30, 8, 1, 16}};
		// Maps 17 and 18 (floor 288)
		ENEMIES[17] = new short[][] {{200, 288, 7, 40, 10, 0, 17}};
		HAZARDS[17] = new short[][] {{224, 272, 32, 16, 10}};
		ENEMIES[18] = new short[][] {{220, 288, 3, 40, 10, 1, 18}};
		// Map 19 (floor 320): the switch (240, 288) flips gate 8, shut under the wall at 320 on the way to
		// the exit; gates 0..7 are bars up out of reach
		GATES[19] = new short[][] {{48, 32, 16, 48, 0}, {96, 32, 16, 48, 0}, {144, 32, 16, 48, 0}, {192, 32, 16, 48, 0},
			{240, 32, 16, 48, 0}, {288, 32, 16, 48, 0}, {336, 32, 16, 48, 0}, {384, 32, 16, 48, 0},
			{320, 256, 16, 64, 0}};
		WALLS[19] = new short[][] {{320, 0, 16, 256}};
		ENEMIES[19] = new short[][] {{160, 320, 2, 30, 8, 0, 19}};
		// Map 20 (floor 288, no exit): the rescue zone at the far end
		TRIGGERS[20] = new short[][] {{944, 224, 48, 64, 3}};
		ENEMIES[20] = new short[][] {{400, 288, 0, 30, 8, 0, 20}, {640, 288, 7, 40, 10, 1, 20}, {800, 288, 2, 30, 8, 0, 20}};
		SPAWNERS[20] = new short[][] {{560, 288, 0, 100}};

		// ---- chapter 9: 8 clones over maps 25, 26, 27
		// Map 25 (floor 336): a step and a bridge under the pickups at y 128 (the companion lands on the platform)
		WALLS[25] = new short[][] {{336, 272, 64, 16}, {416, 208, 432, 16}};
		ENEMIES[25] = new short[][] {{400, 336, 9, 40, 10, 0, 25}, {560, 336, 9, 40, 10, 1, 25}, {720, 336, 9, 40, 10, 0, 25}};
		// Map 26 (floor 288): steps to the ledge under the gem row at y 48
		WALLS[26] = new short[][] {{496, 224, 64, 16}, {576, 160, 64, 16}, {656, 96, 112, 16}};
		ENEMIES[26] = new short[][] {{300, 288, 9, 40, 10, 0, 26}, {420, 288, 9, 40, 10, 1, 26}, {620, 288, 9, 40, 10, 0, 26}};
		// Map 27 (floor 288, no exit): 2 clones and a hatch of clones, as on map 9
		ENEMIES[27] = new short[][] {{200, 288, 9, 40, 10, 0, 27}, {260, 288, 9, 40, 10, 1, 27}};
		SPAWNERS[27] = new short[][] {{224, 288, 9, 60}};

		// ---- chapter 10: maps 21, 22, 23; the boss of 23
		// Map 21 (floor 688): from the platform a climb to the ledge under the pickups at y 320
		WALLS[21] = new short[][] {{128, 368, 208, 16}};
		ENEMIES[21] = new short[][] {{250, 688, 3, 40, 10, 1, 21}};
		// Map 22 (floor 288): steps under the pickups (496, 140) and (704, 140)
		WALLS[22] = new short[][] {{400, 224, 64, 16}, {480, 176, 48, 16}, {608, 224, 64, 16}, {688, 176, 48, 16}};
		ENEMIES[22] = new short[][] {{320, 288, 3, 40, 10, 0, 22}, {760, 288, 0, 30, 8, 1, 22}};
		MONSTERS[22] = new short[][] {{560, 288, 2, 30, 8, 0, 22}};
		// Map 23 (floor 288, no exit)
		ENEMIES[23] = new short[][] {{400, 288, 15, 240, 20, -1, 23}};

		// ---- off-route map 1 (floor 848): a climb to the ledge under its gem row at y 32
		WALLS[1] = new short[][] {{400, 80, 176, 16}};
	}

	// PersonData: the actImages slot each CLIPS row (sheet) is drawn from
	static final short[] IMAGE_OF = {0, 1, 2, 3, 9, 15, 8, 7, 12, 16, 12};

	// OtherData panData: 36 slots {_, dx, dy, start frame, end frame}
	static final byte[] PAN = {0, 4, 0, 5, 40};

	// StringData table 1, creditsText (the About page)
	static final String[] CREDITS = {
		"\u5173\u4e8e\u672c\u6e38\u620f", // About this game
		"",
		"\u4e00\u6b3e\u6a2a\u7248\u52a8\u4f5c\u6e38\u620f\u3002", // A side-scrolling action game.
		"\u4f60\u662f\u6c34\u661f\u5b88\u62a4\u8005\uff0c", // You are the guardian of Mercury,
		"\u6551\u51fa\u5176\u4ed6\u5b88\u62a4\u8005\uff0c", // rescue the other guardians
		"\u6253\u5012\u5e55\u540e\u9ed1\u624b\u3002", // and defeat the one behind it all.
		"",
		"\u64cd\u4f5c\u8bf4\u660e", // Keys
		"\u6570\u5b57\u952e4/6\uff1a\u5de6\u53f3\u8dd1", // 4/6: run left/right
		"\u6570\u5b57\u952e2\u62161/3\uff1a\u8df3\u8dc3", // 2 or 1/3: jump
		"\u6570\u5b57\u952e8\uff1a\u4e0b\u8e72", // 8: crouch
		"\u6570\u5b57\u952e5\uff1a\u653b\u51fb", // 5: attack
		"\u5de6\u8f6f\u952e\uff1a\u83dc\u5355", // left soft key: menu
		"\u53f3\u8f6f\u952e\uff1a\u8fd4\u56de" // right soft key: back
	};
	static final int CREDITS_BYTES = 924; // GameLoader.stringOffsets[4]: where the second table starts

	// GameLoader.frameRects (GameCanvas.clips): per sheet, groups of {x, y, w, h}; read from the code itself
	static short[][] CLIPS;

	public static void main(String[] args) throws IOException {
		CLIPS = readClips("src/main/java/act_02/GameLoader.java");
		for (Object[] image : IMAGES) {
			int w = (Integer) image[1], h = (Integer) image[2];
			byte[] bytes = png(w, h, w, h, (Integer) image[3]);
			for (Object[] band : BANDS) {
				if (band[0].equals(image[0])) {
					bytes = png(w, h, (Integer) band[1], (Integer) band[2], (int[]) band[3]);
				}
			}
			write((String) image[0], bytes);
		}
		for (Object[] family : FAMILIES) {
			for (int i = 0; i < (Integer) family[1]; i++) {
				String path = String.format((String) family[0], i);
				if (Arrays.stream(IMAGES).noneMatch(image -> image[0].equals(path))) {
					int w = (Integer) family[2];
					int h = (Integer) family[3];
					write(path, png(w, h, w, h, (Integer) family[4] + i * 0x040404));
				}
			}
		}
		int actW = 0, actH = 0;
		for (short[] row : CLIPS) {
			for (int i = 0; i < row.length; i += 4) {
				actW = Math.max(actW, row[i] + row[i + 2]);
				actH = Math.max(actH, row[i + 1] + row[i + 3]);
			}
		}
		for (int i = 0; i < ACT_COLOURS.length; i++) {
			write("act/" + i + ".png", png(actW, actH, actW, actH, ACT_COLOURS[i]));
		}
		for (int i = 0; i < TILE_COLOURS.length; i++) {
			write(i + ".png", png(TILE_COLOURS[i].length * 16, 16, 16, 16, TILE_COLOURS[i]));
		}
		write("music.mid", music());
		write("StringData", strings());
		write("string", new Out().table(new String[0]).bytes());
		write("PersonData", personData());
		write("DrawData", drawData());
		write("OtherData", otherData());
		writeMaps();
	}

	// ---- maps and SpData ----

	/**
	 * Every map is a box: a floor of at least three rows along the bottom (split by its PITS), a wall column
	 * at each side, a five-tile platform four rows above the floor (the player walks under it), sky between,
	 * and the ledges of CLIMBS and WALLS. The same rectangles are its wall nodes, drawn as tiles: 16 px
	 * high ones as platform, the others as wall.
	 */
	static void writeMaps() throws IOException {
		byte[][][] sections = new byte[20][STAGES][];
		System.out.println("stage cols x rows floor-y exit {x, y, w, h, map, slot}");
		for (int stage = 0; stage < STAGES; stage++) {
			int right = 0, bottom = 0, zoneBottom = 0;
			for (short[] p : PLACES) {
				if (p[0] == stage) {
					right = Math.max(right, p[1] + p[3]);
					bottom = Math.max(bottom, p[2] + p[4]);
				}
			}
			for (short[] z : ZONES) {
				if (z[0] == stage) {
					right = Math.max(right, z[1] + z[3]);
					zoneBottom = Math.max(zoneBottom, z[2] + z[4]);
				}
			}
			int cols = Math.max(20, (right + 15) / 16 + 4);
			int floorRow = Math.max(18, (bottom + 15) / 16);
			for (short[] size : SIZES) {
				if (size[0] == stage) {
					cols = size[1] > 0 ? size[1] : cols;
					floorRow = size[2] > 0 ? size[2] : floorRow;
				}
			}
			int rows = Math.max(floorRow + 3, (zoneBottom + 15) / 16);
			if (cols > 127 || rows > 127) {
				throw new IllegalStateException("stage " + stage + " is larger than 127 tiles");
			}
			int floorY = floorRow * 16;
			int platformCol = 7, platformRow = floorRow - 4, platformCols = 5;

			List<short[]> floors = new ArrayList<>();
			int floorX = 0;
			for (short[] pit : PITS) {
				if (pit[0] == stage) {
					floors.add(rect(floorX, floorY, pit[1] - floorX, (rows - floorRow) * 16));
					floorX = pit[1] + pit[2];
				}
			}
			floors.add(rect(floorX, floorY, cols * 16 - floorX, (rows - floorRow) * 16));
			List<short[]> walls = new ArrayList<>(floors);
			walls.add(rect(0, 0, 16, floorY));
			walls.add(rect((cols - 1) * 16, 0, 16, floorY));
			walls.add(rect(platformCol * 16, platformRow * 16, platformCols * 16, 16));
			for (short[] climb : CLIMBS) {
				if (climb[0] == stage) {
					for (int y = climb[5], i = 0; y >= climb[6]; y -= 64, i++) {
						walls.add(i % 2 == 0 ? rect(climb[1], y, climb[2], 16) : rect(climb[3], y, climb[4], 16));
					}
				}
			}
			if (WALLS[stage] != null) {
				walls.addAll(List.of(WALLS[stage]));
			}

			byte[] cells = new byte[rows * cols];
			Arrays.fill(cells, SKY);
			for (short[] w : walls) {
				byte tile = floors.contains(w) ? GROUND : w[3] == 16 ? PLATFORM : WALL;
				for (int r = w[1] / 16; r < (w[1] + w[3]) / 16; r++) {
					for (int c = w[0] / 16; c < (w[0] + w[2]) / 16; c++) {
						cells[r * cols + c] = tile;
					}
				}
			}
			write("data/newbig" + stage + ".bin", map(rows, cols, cells));

			int spawnX = 48;
			short[][] exits = null;
			int next = nextOnRoute(stage);
			if (next >= 0) {
				exits = new short[][] {{(short) ((cols - 3) * 16), (short) (floorY - 64), 32, 64, (short) next, 0}};
			}
			for (int i = 0; i < OBJECTS.length; i++) {
				sections[i][stage] = OBJECTS[i] == null ? null : records(OBJECTS[i][stage]);
			}
			if (sections[0][stage] == null) {
				sections[0][stage] = records(new short[0][]); // enemyData is read for every stage
			}
			sections[1][stage] = new Out().ints(new int[] {spawnX << 21 | floorY << 10 | 1}).bytes();
			sections[3][stage] = sections[18][stage] = records(new short[0][]);
			sections[9][stage] = records(walls.toArray(new short[0][]));
			sections[14][stage] = records(exits);
			System.out.printf("%5d %4d x %-4d %7d %s%n", stage, cols, rows, floorY,
					exits == null ? "-" : Arrays.toString(exits[0]));
		}
		byte[][] parts = new byte[20][];
		for (int i = 0; i < 19; i++) {
			parts[i] = perStage(sections[i]);
		}
		parts[19] = new Out().count(0).bytes(); // fixedLayers: read without a header
		write("SpData", offsetsThen(parts));
	}

	static int nextOnRoute(int stage) {
		for (int[] route : ROUTES) {
			for (int i = 0; i < route.length; i++) {
				if (route[i] == stage) {
					return stage == 0 ? 0 : i + 1 < route.length ? route[i + 1] : -1;
				}
			}
		}
		return -1;
	}

	static short[] rect(int x, int y, int w, int h) {
		return new short[] {(short) x, (short) y, (short) w, (short) h};
	}

	static byte[] records(short[][] rows) throws IOException {
		return rows == null ? null : new Out().matrix(rows).bytes();
	}

	// newbig<n>.bin: height, width, then four blocks after an int length each
	static byte[] map(int rows, int cols, byte[] cells) throws IOException {
		Out out = new Out();
		out.writeByte(rows);
		out.writeByte(cols);
		for (byte[] block : new byte[][] {cells, TILE_TRIPLES, TILE_INDEXES, TILE_PROPS}) {
			out.writeInt(block.length);
			out.write(block);
		}
		return out.bytes();
	}

	// The seekRecord header: a count, a presence byte per stage, int offsets from the header's end, the records.
	static byte[] perStage(byte[][] records) throws IOException {
		Out out = new Out();
		out.count(records.length);
		for (byte[] r : records) {
			out.writeByte(r == null ? 0 : 1);
		}
		int at = 0;
		for (byte[] r : records) {
			out.writeInt(r == null ? 0 : at);
			at += r == null ? 0 : r.length;
		}
		for (byte[] r : records) {
			if (r != null) {
				out.write(r);
			}
		}
		return out.bytes();
	}

	// A file of sections: one big-endian int offset per section (absolute), then the sections.
	static byte[] offsetsThen(byte[]... parts) throws IOException {
		Out out = new Out();
		int at = parts.length * 4;
		for (byte[] part : parts) {
			out.writeInt(at);
			at += part.length;
		}
		for (byte[] part : parts) {
			out.write(part);
		}
		return out.bytes();
	}

	// ---- PersonData, DrawData, OtherData, strings ----

	static byte[] personData() throws IOException {
		short[][][] frames = new short[CLIPS.length][][];
		short[][][] animations = new short[CLIPS.length][][];
		for (int s = 0; s < CLIPS.length; s++) {
			int count = CLIPS[s].length / 4;
			frames[s] = new short[count][];
			for (int k = 0; k < count; k++) {
				// one part: {image, clip (1-based), dx, dy}, anchored at the feet centre
				frames[s][k] = new short[] {IMAGE_OF[s], (short) (k + 1), (short) (-CLIPS[s][k * 4 + 2] / 2),
						(short) -CLIPS[s][k * 4 + 3]};
			}
			// the player's sheet: 57 animations of 8 frames (GameCanvas.angleOffsets); others 16 of 4
			int anims = s == 0 ? 57 : 16, length = s == 0 ? 8 : 4, step = s == 0 ? 3 : 2;
			animations[s] = new short[anims][length];
			for (int a = 0; a < anims; a++) {
				for (int j = 0; j < length; j++) {
					animations[s][a][j] = (short) ((a * step + j) % count);
				}
			}
		}
		byte[] none = new Out().count(0).bytes();
		return offsetsThen(new Out().cube(frames).bytes(), none, new Out().cube(animations).bytes(), none, none,
				none, none, none, none, none, none);
	}

	// Section 0 hudClips, 2 hudFrames, 3 hudAnims: only sheet 11, the HUD's turning gem on t8.png.
	static byte[] drawData() throws IOException {
		short[][][] clips = new short[12][0][];
		short[][][] frames = new short[12][0][];
		short[][][] anims = new short[12][0][];
		clips[11] = new short[][] {rect(0, 0, 15, 15), rect(15, 0, 15, 15), rect(30, 0, 15, 15), rect(45, 0, 15, 15)};
		frames[11] = new short[][] {{0, 1, 0, 0}, {0, 2, 0, 0}, {0, 3, 0, 0}, {0, 4, 0, 0}};
		anims[11] = new short[][] {{0, 1, 2, 3}, {0, 1, 2, 3}};
		byte[] none = new Out().count(0).bytes();
		return offsetsThen(new Out().cube(clips).bytes(), none, new Out().cube(frames).bytes(),
				new Out().cube(anims).bytes(), none, none, none, none, none, none, none, none, none);
	}

	static byte[] otherData() throws IOException {
		Out pans = new Out();
		pans.count(36);
		for (int i = 0; i < 36; i++) {
			pans.count(PAN.length);
			pans.write(PAN);
		}
		byte[] none = new Out().count(0).bytes();
		return offsetsThen(pans.bytes(), none, none, none);
	}

	// Two readStringArray tables: creditsText padded to CREDITS_BYTES, then an empty one.
	static byte[] strings() throws IOException {
		Out out = new Out().table(CREDITS);
		if (out.size() > CREDITS_BYTES) {
			throw new IllegalStateException("creditsText is " + out.size() + " bytes, more than " + CREDITS_BYTES);
		}
		while (out.size() < CREDITS_BYTES) {
			out.writeByte(0);
		}
		return out.table(new String[0]).bytes();
	}

	// ---- music ----

	// Format 0, one track, 96 ticks a quarter: tempo 120, piano, C E G as quarters and C' as a half note.
	static byte[] music() throws IOException {
		Out track = new Out();
		track.write(new byte[] {0, (byte) 0xff, 0x51, 3, 0x07, (byte) 0xa1, 0x20, 0, (byte) 0xc0, 0});
		int[] notes = {60, 64, 67, 72};
		for (int i = 0; i < notes.length; i++) {
			track.write(new byte[] {0, (byte) 0x90, (byte) notes[i], 100});
			track.write(i < notes.length - 1 ? new byte[] {0x60} : new byte[] {(byte) 0x81, 0x40});
			track.write(new byte[] {(byte) 0x80, (byte) notes[i], 64});
		}
		track.write(new byte[] {0, (byte) 0xff, 0x2f, 0});
		Out out = new Out();
		out.writeBytes("MThd");
		out.writeInt(6);
		out.writeShort(0);
		out.writeShort(1);
		out.writeShort(96);
		out.writeBytes("MTrk");
		out.writeInt(track.size());
		out.write(track.bytes());
		return out.bytes();
	}

	// ---- PNG ----

	// Indexed colour (type 3, 8 bits) with a PLTE chunk for recolorImageData; pixel (x, y) is entry
	// (x / cellWidth + y / cellHeight) % n.
	static byte[] png(int width, int height, int cellWidth, int cellHeight, int... colours) throws IOException {
		Out ihdr = new Out();
		ihdr.writeInt(width);
		ihdr.writeInt(height);
		ihdr.write(new byte[] {8, 3, 0, 0, 0});
		Out plte = new Out();
		for (int c : colours) {
			plte.write(new byte[] {(byte) (c >> 16), (byte) (c >> 8), (byte) c});
		}
		byte[] raw = new byte[(width + 1) * height];
		for (int y = 0; y < height; y++) {
			for (int x = 0; x < width; x++) {
				raw[y * (width + 1) + 1 + x] = (byte) ((x / cellWidth + y / cellHeight) % colours.length);
			}
		}
		Deflater deflater = new Deflater(9);
		deflater.setInput(raw);
		deflater.finish();
		ByteArrayOutputStream idat = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		while (!deflater.finished()) {
			idat.write(buffer, 0, deflater.deflate(buffer));
		}
		deflater.end();
		Out out = new Out();
		out.write(new byte[] {(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
		chunk(out, "IHDR", ihdr.bytes());
		chunk(out, "PLTE", plte.bytes());
		chunk(out, "IDAT", idat.toByteArray());
		chunk(out, "IEND", new byte[0]);
		byte[] bytes = out.bytes();
		// recolorImageData takes the first "PLTE" in the file as the palette chunk
		if (new String(bytes, "ISO-8859-1").indexOf("PLTE") != 37) {
			throw new IllegalStateException("PLTE is not the first match");
		}
		return bytes;
	}

	static void chunk(Out out, String type, byte[] data) throws IOException {
		CRC32 crc = new CRC32();
		crc.update(type.getBytes("ISO-8859-1"));
		crc.update(data);
		out.writeInt(data.length);
		out.writeBytes(type);
		out.write(data);
		out.writeInt((int) crc.getValue());
	}

	// ---- input and output ----

	static short[][] readClips(String source) throws IOException {
		String text = Files.readString(Path.of(source));
		Matcher table = Pattern.compile("short\\[\\]\\[\\] (frameRects|clips) = new short\\[\\]\\[\\] \\{")
				.matcher(text);
		if (!table.find()) {
			throw new IllegalStateException("no frameRects (clips) table in " + source);
		}
		String body = text.substring(table.end(), text.indexOf("};", table.end()));
		Matcher row = Pattern.compile("\\{([-0-9,\\s]+)\\}").matcher(body);
		List<short[]> rows = new ArrayList<>();
		while (row.find()) {
			String[] numbers = row.group(1).trim().split("\\s*,\\s*");
			short[] values = new short[numbers.length];
			for (int i = 0; i < values.length; i++) {
				values[i] = Short.parseShort(numbers[i]);
			}
			rows.add(values);
		}
		return rows.toArray(new short[0][]);
	}

	static void write(String path, byte[] bytes) throws IOException {
		Path file = Path.of(RES, path);
		Files.createDirectories(file.getParent());
		Files.write(file, bytes);
	}

	// Big-endian writer; counts are one unsigned byte per dimension, as GameLoader's read* methods take them.
	static class Out extends DataOutputStream {
		Out() {
			super(new ByteArrayOutputStream());
		}

		byte[] bytes() {
			return ((ByteArrayOutputStream) out).toByteArray();
		}

		Out count(int n) throws IOException {
			if (n < 0 || n > 255) {
				throw new IllegalArgumentException("count " + n + " does not fit a byte");
			}
			writeByte(n);
			return this;
		}

		Out ints(int[] values) throws IOException {
			count(values.length);
			for (int v : values) {
				writeInt(v);
			}
			return this;
		}

		Out matrix(short[][] rows) throws IOException {
			count(rows.length);
			for (short[] row : rows) {
				count(row.length);
				for (short v : row) {
					writeShort(v);
				}
			}
			return this;
		}

		Out cube(short[][][] cube) throws IOException {
			count(cube.length);
			for (short[][] rows : cube) {
				matrix(rows);
			}
			return this;
		}

		// readStringArray: a short count, then writeUTF strings
		Out table(String[] strings) throws IOException {
			writeShort(strings.length);
			for (String s : strings) {
				writeUTF(s);
			}
			return this;
		}
	}
}
