/*
 * Loads and frees the images, map files, object tables, strings, music and saved progress of a
 * GameCanvas, and holds the static tables the rest of the game reads. The constructor takes
 * GameCanvas.getInstance() as gameState and stores itself as instance; startTask puts a task id in
 * pendingAction and runs this object on a new thread, and run clears loaded, dispatches to the
 * loaders and sets loaded again. The binary resource loaders copy a whole file into dataBuffer and
 * parse it with the read helpers, which all move the shared readPtr, so two parses must not
 * overlap. Recoloured images are made by rewriting the PNG palette before decoding, and progress
 * lives in the record stores "data" and "info1". Most methods start by comparing a keyCheck field
 * with the matching Keys.checks entry and return a default at once when they differ.
 */
package act_02;

import com.nokia.mid.ui.DirectGraphics;
import com.nokia.mid.ui.DirectUtils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Random;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.rms.RecordStore;

import unnamed.Keys;

public class GameLoader implements Runnable {
  /**
   * Created and prefetched by loadMusic; playSound and stopSound use it inside try blocks, so
   * calling them before loadMusic has succeeded only prints the caught exception.
   */
  static Player musicPlayer;

  /**
   * The canvas every loader writes into; set by the constructor, so a GameLoader must be built
   * only once GameCanvas.getInstance() can return the canvas.
   */
  static GameCanvas gameState = null;

  /**
   * Set by the constructor and returned by getInstance; startTask hands it to the new thread, and
   * loadSplash, loadDialogue and loadProjectImages call through it rather than through this.
   */
  static GameLoader instance = null;

  static boolean loaded = false;

  /**
   * Task id for run: 2 reloads the stage named by gameState.mapIndex, 11 reloads the role, act and
   * tell images, and any other value only clears and sets loaded. It starts at -1, which falls to
   * the default case.
   */
  static int pendingAction = -1;

  static String[] tableData;

  /**
   * Filled by loadObjectData from /res/SpData for one stage, like the other static tables that
   * method assigns down to rewardTiles; a stage whose record flag is 0 gets null for that table,
   * and the next stage load replaces them all.
   */
  static short[][] enemyData;

  static int[] spawnPoints;

  static short[][] blockData;

  static short[][][] mapLayers;

  static short[][] monsterData;

  static short[][] staticTriggerData;

  static short[][] gateData;

  static short[][] doorData;

  static short[][] wallData;

  static short[][] spawnerData;

  static short[][] bossTiles;

  static short[][] decorData;

  static short[][] triggerData;

  static short[][] exits;

  static short[][] hazardData;

  static short[][] movingData;

  static int[] packedRects;

  static short[][] rewardTiles;

  /**
   * Read by loadObjectData with record index -1, so it holds the same table whatever stage is
   * loaded.
   */
  short[][][] fixedLayers = null;

  /**
   * This table and the ones after it through colorTable are read by loadDrawData from
   * /res/DrawData with record index -1, so they are shared by all stages.
   */
  static short[][][] logoImages;

  static short[][] drawTable;

  static short[][][] shadowLayers;

  static short[][][] lightLayers;

  static byte[][][] sceneFrames;

  static short[][] sceneIds;

  static byte[][] sceneBytesA;

  static byte[][] sceneBytesB;

  static byte[][][] overlayFrames;

  static byte[][][] overlayLayers;

  static byte[][] textBytesA;

  static byte[][] textBytesB;

  static short[][][] colorTable;

  /**
   * Filled by loadOtherData from the first table of /res/OtherData.
   */
  static byte[][] panData = null;

  /**
   * creditsText and stringsB are filled by loadStringData; each stays null if its read fails.
   */
  static String[] creditsText = null;

  static String[] stringsB = null;

  static short[][] personTiles = null;

  static short[][] personTiles2 = null;

  static short[][] personFlags = null;

  static short[][] personNames = null;

  /**
   * frames, animations, personCube, personIds and personBytes are filled by loadPersonData from
   * /res/PersonData.
   */
  static short[][][] frames = null;

  static short[][][] animations = null;

  static short[][][][] personCube = null;

  static short[][] personIds = null;

  static byte[][] personBytes = null;

  /**
   * Mirrored into record 1 of store "data" by saveMapInfo and refilled by loadMapInfo; it must be
   * allocated before either runs, and its length fixes the record size, which is saveBuffer.length
   * plus two bytes for stageId and savedFlag.
   */
  static byte[] saveBuffer;

  /**
   * True until the first loadStageImages call on this loader, which creates the two scroll buffers
   * and the HUD and invincible images once and then clears it.
   */
  boolean firstLoad = true;

  /**
   * Shared generator behind randomInt.
   */
  static Random random = new Random();

  static short[][] clips = new short[][] {
      {0, 0, 35, 27, 35, 0, 17, 32, 52, 0, 18, 31, 70, 0, 20, 30, 90, 0, 16, 30, 120, 0, 8, 14, 106,
          1, 14, 28, 120, 14, 7, 8, 120, 22, 6, 7, 0, 27, 35, 28, 112, 29, 18, 25, 82, 30, 30, 30, 64, 31, 18, 34,
          35, 32, 29, 34, 0, 55, 33, 29, 81, 65, 29, 19, 119, 62, 14, 22, 65, 65, 16, 19, 33, 66, 32, 15, 0, 84,
          45, 14, 45, 84, 44, 14, 89, 84, 40, 14, 129, 84, 4, 10, 0, 98, 40, 13, 40, 98, 19, 15, 59, 98, 21, 16,
          80, 98, 27, 16, 107, 98, 11, 15, 118, 98, 12, 11, 0, 0, 12, 15, 12, 0, 12, 15, 24, 0, 12, 15, 36, 0, 19,
          16, 55, 0, 17, 16, 0, 15, 14, 15, 14, 15, 16, 14, 31, 16, 13, 16, 44, 16, 14, 15, 58, 16, 13, 13, 0, 30,
          14, 19, 14, 29, 16, 18, 30, 32, 16, 16, 46, 31, 17, 16, 0, 0, 59, 61, 59, 0, 30, 61, 89, 0, 30, 39, 119,
          0, 29, 31, 148, 0, 26, 24, 179, 0, 16, 30, 148, 27, 31, 36, 179, 30, 10, 11, 147, 31, 32, 32, 89, 39,
          58, 24, 0, 0, 33, 36, 33, 0, 29, 36, 62, 0, 21, 36, 83, 0, 27, 33, 110, 0, 17, 22, 127, 11, 6, 11, 110,
          22, 9, 7, 119, 22, 13, 16, 29, 0, 15, 108, 44, 0, 33, 18, 14, 17, 15, 91, 58, 19, 30, 31, 0, 25, 14, 38,
          44, 27, 14, 81, 58, 50, 31, 59, 0, 63, 14, 45, 0, 0, 57, 43, 57, 0, 52, 44, 109, 0, 56, 45, 165, 0, 24,
          46, 0, 43, 55, 56, 55, 44, 50, 26, 105, 45, 26, 25, 131, 45, 26, 30, 157, 46, 22, 32, 55, 70, 34, 25,
          89, 70, 39, 21, 128, 75, 26, 19, 154, 78, 12, 15, 0, 0, 30, 16, 30, 0, 30, 16, 60, 1, 9, 5, 60, 6, 9,
          10, 0, 16, 21, 28, 21, 16, 31, 26, 52, 16, 18, 15, 52, 31, 11, 11, 63, 31, 7, 5, 21, 42, 21, 26, 42, 42,
          21, 16, 0, 44, 21, 29, 42, 58, 15, 15, 57, 58, 10, 11, 21, 68, 18, 5, 0, 0, 49, 41, 49, 0, 35, 39, 84,
          0, 28, 36, 84, 36, 25, 31, 49, 39, 34, 37, 0, 41, 45, 39, 83, 67, 12, 27, 95, 67, 12, 17, 49, 76, 32,
          35, 0, 80, 40, 34, 81, 94, 10, 16, 91, 94, 16, 9, 0, 0, 49, 60, 49, 0, 47, 58, 96, 0, 43, 57, 139, 0,
          23, 16, 139, 16, 12, 31, 139, 47, 8, 9, 0, 60, 66, 37, 66, 58, 72, 34, 138, 72, 13, 20, 151, 64, 13, 28,
          0, 97, 43, 45, 43, 97, 37, 38, 80, 92, 80, 27, 80, 119, 83, 25, 0, 73, 28, 19, 28, 73, 26, 17, 57, 69,
          8, 6, 54, 75, 12, 13, 0, 92, 20, 11, 21, 93, 17, 12},
      {0, 0, 39, 38, 39, 0, 36, 38, 75, 0, 37, 38, 112, 0, 33, 33, 145, 0, 33, 33, 178, 0, 33, 33, 211, 0, 33,
          33, 0, 38, 39, 39, 39, 38, 45, 38, 84, 38, 36, 38, 120, 33, 28, 45, 148, 33, 39, 44, 187, 33, 51, 44, 1,
          77, 47, 46, 48, 77, 29, 45, 77, 77, 35, 46, 112, 78, 45, 39, 157, 77, 51, 38, 208, 77, 30, 60, 0, 123,
          41, 39, 41, 123, 39, 32, 80, 123, 35, 34, 115, 117, 28, 19, 143, 117, 33, 17, 115, 136, 33, 17, 149,
          135, 37, 16, 115, 153, 22, 8, 127, 153, 24, 8, 188, 138, 34, 22},
      {0, 8, 32, 56, 32, 0, 32, 64, 64, 2, 32, 62, 96, 8, 32, 56, 128, 0, 36, 64},
      {0, 0, 36, 14, 36, 1, 27, 13, 63, 1, 31, 13, 94, 1, 30, 13, 124, 1, 12, 13, 0, 14, 32, 32, 32, 21, 26,
          26, 59, 14, 43, 26, 102, 14, 34, 26, 0, 51, 24, 27, 25, 47, 34, 33, 59, 40, 40, 13, 60, 53, 40, 27, 100,
          40, 37, 14, 100, 54, 37, 14, 100, 68, 37, 14, 0, 80, 48, 25, 48, 80, 44, 23, 92, 82, 39, 22, 0, 105, 30,
          14, 48, 103, 43, 21, 91, 104, 33, 20, 124, 104, 7, 13, 0, 129, 41, 34, 41, 131, 40, 32, 83, 124, 48, 31,
          0, 163, 41, 20, 38, 163, 43, 19, 84, 156, 19, 26, 103, 155, 21, 26, 124, 155, 16, 26, 30, 106, 13, 13},
      {0, 0, 23, 27, 0, 27, 19, 20, 0, 47, 21, 27},
      {0, 0, 32, 22, 32, 0, 20, 22, 52, 0, 26, 16, 78, 0, 4, 5, 78, 5, 4, 10, 52, 16, 15, 6, 67, 16, 9, 5, 0,
          22, 25, 15, 25, 22, 23, 15, 48, 22, 31, 11, 48, 33, 10, 4, 0, 37, 31, 19, 31, 37, 15, 19, 46, 37, 15, 5,
          46, 42, 15, 5, 46, 47, 5, 7, 61, 33, 21, 23, 0, 56, 29, 26, 29, 56, 8, 9, 37, 58, 18, 7, 55, 59, 7, 6,
          63, 56, 19, 9, 29, 65, 28, 17, 58, 66, 6, 8, 64, 66, 18, 8, 57, 74, 25, 8},
      {0, 0, 40, 30, 40, 0, 26, 31, 66, 0, 17, 28, 0, 30, 31, 31, 31, 31, 30, 22, 61, 31, 18, 13, 61, 45, 17,
          15, 31, 53, 13, 12},
      {0, 0, 26, 14, 0, 14, 25, 14, 26, 0, 22, 25, 48, 0, 23, 25, 71, 0, 25, 23, 96, 0, 10, 20, 106, 0, 10,
          20},
      {0, 0, 83, 25, 83, 0, 82, 34, 0, 25, 83, 35, 83, 34, 43, 51, 126, 34, 38, 28, 0, 60, 83, 25, 126, 64, 6,
          10, 133, 66, 5, 6, 138, 62, 26, 34, 127, 76, 10, 10, 0, 85, 37, 42, 37, 85, 47, 31, 84, 85, 24, 31, 108,
          86, 28, 30, 136, 97, 15, 18, 151, 97, 11, 18, 0, 127, 35, 28, 37, 116, 55, 27, 92, 116, 29, 27, 121,
          116, 21, 16, 142, 116, 12, 16, 154, 115, 11, 15, 0, 155, 25, 11, 29, 155, 6, 10, 35, 143, 28, 29, 63,
          143, 24, 29, 87, 143, 15, 20, 102, 143, 15, 20, 117, 143, 9, 20, 126, 143, 17, 20, 121, 132, 19, 11,
          141, 132, 10, 11, 154, 130, 11, 14, 144, 144, 19, 15, 0, 166, 25, 16, 25, 166, 7, 7, 87, 163, 14, 14,
          101, 163, 14, 14, 115, 163, 14, 14, 129, 163, 11, 9, 130, 173, 8, 5, 144, 160, 5, 5, 140, 165, 10, 10,
          150, 159, 15, 15, 0, 182, 22, 12, 25, 173, 22, 21, 47, 173, 21, 21, 68, 173, 18, 21, 86, 178, 10, 16,
          96, 178, 17, 16, 114, 178, 24, 16, 139, 175, 26, 19},
      {0, 0, 28, 36, 28, 0, 28, 36, 56, 0, 49, 35, 105, 0, 17, 35, 122, 0, 16, 35, 138, 0, 43, 18, 0, 36, 28,
          35, 28, 36, 49, 36, 77, 35, 39, 33, 116, 35, 11, 33, 128, 35, 10, 32, 139, 32, 32, 18, 172, 33, 8, 17,
          138, 50, 22, 17, 160, 51, 21, 8, 161, 60, 18, 8, 0, 72, 24, 17, 24, 72, 23, 17, 48, 72, 27, 17, 78, 68,
          32, 9, 75, 77, 31, 12, 112, 68, 32, 8, 112, 77, 35, 11, 149, 69, 9, 16, 163, 73, 10, 9, 139, 18, 42, 14,
          0, 0, 54, 37, 54, 0, 41, 38, 95, 0, 27, 27, 122, 0, 24, 29, 96, 27, 14, 10, 113, 30, 30, 8, 0, 37, 52,
          34, 52, 39, 35, 31, 88, 52, 14, 17, 106, 56, 13, 13, 125, 52, 17, 17, 88, 40, 40, 10},
      {0, 0, 88, 57, 88, 0, 75, 55, 0, 57, 88, 57, 88, 55, 53, 59, 0, 114, 51, 61, 51, 114, 53, 61, 104, 114,
          53, 61, 0, 0, 47, 16, 47, 0, 47, 16, 0, 16, 35, 44, 35, 16, 35, 44, 70, 16, 16, 16, 70, 32, 16, 16, 70,
          48, 16, 16, 0, 0, 83, 25, 83, 0, 82, 34, 0, 25, 83, 35, 83, 34, 43, 51, 126, 34, 38, 28, 0, 60, 83, 25,
          126, 64, 6, 10, 133, 66, 5, 6, 138, 62, 26, 34, 127, 76, 10, 10, 0, 85, 37, 42, 37, 85, 47, 31, 84, 85,
          24, 31, 108, 86, 28, 30, 136, 97, 15, 18, 151, 97, 11, 18, 0, 127, 35, 28, 37, 116, 55, 27, 92, 116, 29,
          27, 121, 116, 21, 16, 142, 116, 12, 16, 154, 115, 11, 15, 0, 155, 25, 11, 29, 155, 6, 10, 35, 143, 28,
          29, 63, 143, 24, 29, 87, 143, 15, 20, 102, 143, 15, 20, 117, 143, 9, 20, 126, 143, 17, 20, 121, 132, 19,
          11, 141, 132, 10, 11, 154, 130, 11, 14, 144, 144, 19, 15, 0, 166, 25, 16, 25, 166, 7, 7, 87, 163, 14,
          14, 101, 163, 14, 14, 115, 163, 14, 14, 129, 163, 11, 9, 130, 173, 8, 5, 144, 160, 5, 5, 140, 165, 10,
          10, 150, 159, 15, 15, 0, 182, 22, 12, 25, 173, 22, 21, 47, 173, 21, 21, 68, 173, 18, 21, 86, 178, 10,
          16, 96, 178, 17, 16, 114, 178, 24, 16, 139, 175, 26, 19}
  };

  /**
   * Each entry is a 0xRRGGBB colour paired by index with mapColorsTo; loadStageImages applies the
   * pairs to /res/1.png for stages 20 to 23. The first entry, 11906345, splits into red 181, green
   * 173, blue 41, and becomes 11882281, which is red 181, green 79, blue 41.
   */
  static final int[] mapColorsFrom = {
      11906345, 9733144, 8086288, 5915144, 4333824, 3758625, 5932098, 2175232, 16777158, 14605890,
      8107363, 11921317, 2171177, 2697521, 3750210, 3223865, 1583393, 7570580, 2701617, 3228217, 2175273,
      27466, 4344402, 4346442, 5925731, 1069650, 3223832, 4342288, 4329546, 7012459, 15716005, 8671834,
      10842995, 13016204, 6500674, 4329521, 38143, 5399428, 7046317, 10270166, 8069425, 10828114, 14045828,
      7026993, 16751814, 4340050, 6509171, 11902158, 8680348, 14075623
  };

  /**
   * Must be at least as long as mapColorsFrom, because recolorImageData reads toColors at every
   * index it reads in fromColors.
   */
  static final int[] mapColorsTo = {
      11882281, 9711896, 8068112, 5901064, 4325387, 5920033, 8684098, 3219456, 16767430, 14579266,
      11646307, 14804901, 2172457, 2698801, 3751746, 3225145, 1714456, 7574670, 2898217, 3424817, 2371873,
      27395, 4346447, 4543042, 6056794, 1069606, 3219480, 4333840, 1773642, 2359403, 15705517, 8671867,
      10843028, 13012131, 6500674, 3280962, 65471, 5407875, 7056810, 10278608, 8069485, 10828186, 13587158,
      7024976, 16162047, 3752274, 5396339, 10265806, 7568796, 13028583
  };

  // pairs of {stage, action image index}
  static final byte[][] stageActions = {{15, 0}, {3, 9}, {23, 7}, {15, 12}, {15, 16}};

  // one per pan slot, filled by GameCanvas.resetPanFlags
  static byte[] panFlags;

  static byte[] stageFlags = {-1, 0, -1, 0, -1, 0, -1, 0, -1, 0, -1, 0, -1, -1};

  /**
   * loadStageImages uses row 0 of this and of effectColorsTo when it recolours /res/act/9.png;
   * each row swaps three colours, pairing entries by index.
   */
  static final int[][] effectColorsFrom = {
      {13382400, 13408512, 16763904}, {13382400, 13408512, 16763904}, {13382400, 13408512, 16763904}
  };

  static final int[][] effectColorsTo = {
      {6250335, 8816262, 13421772}, {10040268, 13395711, 13421823}, {6710784, 10066176, 13434624}
  };

  /**
   * One full turn in 40 steps of 9 degrees, scaled so 64 stands for 1: entry k is about 64 times
   * the cosine of 9k degrees, so entry 5 is 45 and entry 10 is 0. Because 64 squared is 4096,
   * angleIndex can compare squared entries with a ratio scaled by 1 << 12.
   */
  static final byte[] sineTable = {
      0x40, 0x3F, 0x3D, 0x39, 0x34, 0x2D, 0x25, 0x1D, 0x14, 0x0a, 0x00, -0x0a, -0x14, -0x1D, -0x25, -0x2D, -0x34, -0x39, -0x3D, -0x3F, -0x40,
      -0x3F, -0x3D, -0x39, -0x34, -0x2D, -0x25, -0x1D, -0x14, -0x0a, 0x00, 0x0a, 0x14, 0x1D, 0x25, 0x2D, 0x34, 0x39, 0x3D, 0x3F
  };

  short[][] entryPoints = {{0, 1120, 80}, {13, 705, 32}, {4, 784, 212}, {5, 192, 36}, {20, 944, 208}, {2, 212, 480},
      {10, 960, 208}};

  static final short[][] companionData = {
      {1120, 160, 0, 1}, null, {227, 560, 2, 0}, null, {784, 272, 3, 0}, {192, 96, 3, 0}, null,
      null, null, null, {960, 288, 0, 1}, null, null, {720, 112, 1, 0}, null, null, {784, 288, 2, 1}, null,
      null, null, null, null, {800, 272, 3, 1}, null, null, {176, 96, 1, 1}, null, null, null
  };

  // first entry is the action image index, the rest are stage numbers plus one
  static byte[][] actionSlots = {
      {1, 1, 2, 3, 4, 5, 6, 7, 9, 10, 11, 12, 13, 14, 15, 17, 18, 19, 20, 21, 22, 23, 25, 26, 27, 28},
      {9, 1, 11, 6, 5, 10, 15, 17, 18, 20, 26, 27, 22, 23}
  };

  /**
   * loadStageImages takes the tile sheet /res/<n>.png from frameIndexTable[stage] for stages
   * outside 20 to 23, so stage 12 uses /res/3.png; the 28 entries limit stages to 0 through 27.
   */
  static final byte[] frameIndexTable = {0, 0, 0, 0, 1, 1, 1, 1, 2, 2, 2, 2, 3, 3, 3, 3, 0, 0, 0, 0, 1, 1, 1, 1, 2, 2, 2, 2};

  static byte[] extraFlags = {-1, 0, -1, -1, 0};

  static final byte[][] dialogues = {
      {0, 1, 1, 0, 2, 1, 3, 0, 4, 1, 5, 0}, {6, 0, 7, 1, 8, 0, 9, 1},
      {10, 1, 11, 0, 12, 1, 13, 0, 14, 1}, {18, 1, 19, 0, 20, 1, 21, 0, 22, 1, 23, 0},
      {24, 1, 25, 0, 26, 1, 27, 0, 28, 1, 29, 0, 30, 1, 31, 0}, {37, 1, 38, 0, 39, 1},
      {42, 1, 43, 0, 44, 1, 45, 0, 46, 1}, {47, 1, 48, 0, 49, 1}, {50, 1, 51, 0, 52, 1, 53, 0},
      {54, 1, 55, 0, 56, 1, 57, 0, 58, 1}, {59, 1, 60, 0, 61, 1}
  };

  static final String[] texts = {
      "\u91cc\u6602\uff0c\u4f60\u53ef\u7b97\u6765\u4e86\uff0c\u6211\u4ee5\u4e3a\u4f60\u8fd9\u4e2a\u6c34\u661f\u5b88\u62a4\u8005\u4e5f\u51fa\u4e8b\u4e86\u5462\u3002",
      "\u7a76\u7adf\u53d1\u751f\u4e86\u4ec0\u4e48\u4e8b\u60c5\uff1f\u5176\u4ed6\u884c\u661f\u7684\u5b88\u62a4\u8005\u5728\u54ea\u91cc\uff1f",
      "\u4ed6\u4eec\u53ef\u80fd\u4e0d\u4f1a\u6765\u4e86\u2026\u2026",
      "\u600e\u4e48\u53ef\u80fd\uff0c\u5f53\u5e74\u60a8\u628a\u6211\u4eec\u4ece\u6b7b\u4ea1\u8fb9\u7f18\u6551\u56de\u5e76\u6539\u9020\u6210\u5f3a\u5927\u7684\u5b88\u62a4\u8005\uff0c\u6211\u4eec\u600e\u4e48\u53ef\u80fd\u505a\u51fa\u80cc\u53db\u60a8\u7684\u4e8b\u60c5\u3002",
      "\u6211\u5f53\u7136\u76f8\u4fe1\u4f60\u4eec\uff0c\u6211\u7684\u610f\u601d\u662f\u4ed6\u4eec\u53ef\u80fd\u51fa\u4e8b\u4e86\u3002\u4f60\u8d1f\u8d23\u5b88\u62a4\u7684\u6c34\u661f\u79bb\u6211\u6700\u8fdc\uff0c\u4f60\u90fd\u5df2\u7ecf\u6765\u4e86\uff0c\u4ed6\u4eec\u5982\u679c\u6ca1\u6709\u51fa\u4e8b\uff0c\u65e9\u5c31\u5e94\u8be5\u5230\u4e86\u3002",
      "\u522b\u62c5\u5fc3\uff0c\u91d1\u661f\u79bb\u8fd9\u91cc\u6700\u8fd1\uff0c\u6211\u53bb\u90a3\u91cc\u770b\u770b\u51fa\u4e86\u4ec0\u4e48\u4e8b\u60c5\u3002",
      "\u535a\u58eb\uff0c\u6211\u56de\u6765\u4e86\u3002",
      "\u91d1\u661f\u90a3\u91cc\u51fa\u4e86\u4ec0\u4e48\u4e8b\u60c5\uff1f",
      "\u4e0d\u77e5\u9053\uff0c\u91d1\u661f\u5b88\u62a4\u8005\u4e0d\u5728\u4ed6\u6240\u8d1f\u8d23\u7684\u52a8\u529b\u63a7\u5236\u5ba4\u91cc\u3002",
      "\u91d1\u661f\u5b88\u62a4\u8005\u4e0d\u4f1a\u65e0\u7f18\u65e0\u6545\u79bb\u5f00\u81ea\u5df1\u7684\u5c97\u4f4d\uff0c\u4e00\u5b9a\u51fa\u4e86\u4ec0\u4e48\u5927\u4e8b\u3002\u4f46\u662f\u4f60\u5148\u4e0d\u8981\u7ba1\u91d1\u661f\u4e86\uff0c\u6728\u661f\u7684\u673a\u68b0\u8b66\u536b\u4e0d\u77e5\u53d7\u5230\u4ec0\u4e48\u5f71\u54cd\uff0c\u5168\u90e8\u8fdb\u5165\u4e86\u72c2\u66b4\u72b6\u6001\uff0c\u4e3a\u4e86\u786e\u4fdd\u5de5\u4f5c\u4eba\u5458\u7684\u5b89\u5168\uff0c\u4f60\u9700\u8981\u53bb\u9500\u6bc1\u8fd9\u6279\u72c2\u66b4\u7684\u673a\u68b0\u8b66\u536b\u3002",
      "\u91cc\u6602\uff0c\u6211\u6536\u5230\u91d1\u661f\u5b88\u62a4\u8005\u53d1\u51fa\u7684\u4fe1\u53f7\u4e86\u3002",
      "\u771f\u7684\u5417\uff1f\u4ed6\u5728\u4ec0\u4e48\u5730\u65b9\uff1f",
      "\u5177\u4f53\u4f4d\u7f6e\u4e0d\u592a\u6e05\u695a\uff0c\u53ea\u80fd\u786e\u5b9a\u662f\u5728\u706b\u661f\u7684\u67d0\u5904\u3002",
      "\u91d1\u661f\u5b88\u62a4\u8005\u4e3a\u4ec0\u4e48\u8981\u53bb\u706b\u661f\u2026\u2026\u4e8b\u60c5\u4f3c\u4e4e\u5f88\u4e0d\u5bfb\u5e38\u2026\u2026\u4f60\u80fd\u628a\u6211\u9001\u5230\u53d1\u51fa\u4fe1\u53f7\u7684\u5730\u65b9\u5417\uff1f",
      "\u6211\u65e0\u6cd5\u628a\u4f60\u4f20\u9001\u5230\u4fe1\u53f7\u53d1\u51fa\u7684\u5177\u4f53\u4f4d\u7f6e\uff0c\u53ea\u80fd\u9760\u4f60\u81ea\u5df1\u4ed4\u7ec6\u5bfb\u627e\u4e86\u3002",
      "\u91d1\u661f\u5b88\u62a4\u8005\uff01",
      "\u91cc\u6602\u2026\u2026\u4f60\u662f\u6765\u6551\u6211\u7684\u5417\uff1f",
      "\u4e00\u5207\u90fd\u7b49\u56de\u5230\u8428\u6069\u535a\u58eb\u7684\u57fa\u5730\u518d\u8bf4\u5427\u3002",
      "\u539f\u6765\u5982\u6b64\uff0c\u91d1\u661f\u5b88\u62a4\u8005\u53d1\u89c9\u5f02\u5e38\u60c5\u51b5\u540e\u53bb\u901a\u77e5\u79bb\u4ed6\u6700\u8fd1\u7684\u706b\u661f\u5b88\u62a4\u8005\uff0c\u6ca1\u60f3\u5230\u5374\u4e2d\u4e86\u57cb\u4f0f\u2026\u2026\u53ef\u662f\u706b\u661f\u5b88\u62a4\u8005\u8eb2\u5728\u54ea\u91cc\u5462\uff1f",
      "\u7528\u536b\u661f\u76d1\u63a7\u4e5f\u65e0\u6cd5\u627e\u5230\u5417\uff1f",
      "\u521a\u624d\u4ece\u571f\u661f\u53d1\u51fa\u4e00\u79cd\u5e72\u6270\u6ce2\u963b\u6321\u4e86\u6211\u7684\u76d1\u63a7\u4eea\uff0c\u6211\u73b0\u5728\u65e0\u6cd5\u770b\u5230\u4efb\u4f55\u4f4d\u7f6e\u7684\u60c5\u51b5\uff0c\u4e00\u5b9a\u6709\u67d0\u79cd\u4eea\u5668\u5728\u53d1\u51fa\u8fd9\u79cd\u5e72\u6270\u6ce2\u3002",
      "\u4f20\u9001\u529f\u80fd\u8fd8\u80fd\u7528\u5417\uff1f",
      "\u53ef\u4ee5\u7684\uff0c\u53ef\u662f\u5728\u5145\u6ee1\u672a\u77e5\u56e0\u7d20\u7684\u60c5\u51b5\u4e0b\u8d38\u7136\u524d\u5f80\u571f\u661f\u5b9e\u5728\u592a\u5371\u9669\u4e86\u3002",
      "\u6ca1\u5173\u7cfb\u7684\uff0c\u5982\u679c\u6211\u4eec\u6ca1\u6709\u76d1\u63a7\u4eea\u7684\u8bdd\u5c31\u66f4\u52a0\u88ab\u52a8\u4e86\uff0c\u8ba9\u6211\u53bb\u6bc1\u6389\u8fd9\u4e9b\u4eea\u5668\u3002",
      "\u73b0\u5728\u6709\u4e24\u4e2a\u6d88\u606f\uff0c\u4e00\u4e2a\u597d\u6d88\u606f\u548c\u4e00\u4e2a\u574f\u6d88\u606f\u3002\u4f60\u60f3\u5148\u542c\u54ea\u4e00\u4e2a\uff1f",
      "\u5f53\u7136\u662f\u597d\u6d88\u606f\u3002",
      "\u597d\u6d88\u606f\u662f\u536b\u661f\u76d1\u63a7\u5df2\u7ecf\u6062\u590d\u6b63\u5e38\u4e86\u3002",
      "\u8fd9\u662f\u7406\u6240\u5f53\u7136\u7684\u5427\uff0c\u574f\u6d88\u606f\u662f\u4ec0\u4e48\uff1f",
      "\u6211\u901a\u8fc7\u536b\u661f\u76d1\u63a7\u770b\u5230\u4e86\u5929\u738b\u661f\u5b88\u62a4\u8005\u6b63\u5728\u7834\u574f\u91d1\u661f\u3002",
      "\u4ec0\u4e48\uff1f\uff01\u5929\u738b\u661f\u5b88\u62a4\u8005\u4e3a\u4ec0\u4e48\u8981\u90a3\u4e48\u505a\uff1f",
      "\u4e0d\u77e5\u9053\u2026\u2026",
      "\u628a\u6211\u4f20\u8fc7\u53bb\uff0c\u6211\u8981\u5411\u4ed6\u95ee\u4e2a\u660e\u767d\u3002",
      "\u5929\u738b\u661f\u5b88\u62a4\u8005\uff0c\u4f60\u4ece\u90a3\u4e48\u9065\u8fdc\u7684\u5730\u65b9\u8fc7\u6765\u5c31\u662f\u4e3a\u4e86\u7834\u574f\u91d1\u661f\u5417\uff1f",
      "\u539f\u6765\u4f60\u5728\u8fd9\u91cc\uff0c\u6211\u542c\u8bf4\u4f60\u5728\u91d1\u661f\u51fa\u73b0\u8fc7\uff0c\u4fbf\u5927\u8001\u8fdc\u8d76\u5230\u8fd9\u91cc\uff0c\u6ca1\u60f3\u5230\u4f60\u5df2\u7ecf\u79bb\u5f00\u4e86\uff0c\u4f46\u662f\u6211\u4e0d\u60f3\u767d\u6765\u4e00\u8d9f\uff0c\u53ea\u597d\u62ff\u8fd9\u91cc\u51fa\u6c14\u4e86\u3002",
      "\u53d1\u751f\u4e86\u4ec0\u4e48\u4e8b\uff1f\u4e3a\u4ec0\u4e48\u4f60\u8981\u8fd9\u4e48\u505a\uff1f",
      "\u53ea\u8981\u6d88\u706d\u4f60\u4eec\u91d1\u3001\u6728\u3001\u6c34\u3001\u706b\u3001\u571f\u4e94\u4e2a\u5b88\u62a4\u8005\uff0c\u6574\u4e2a\u5b87\u5b99\u5c31\u4f1a\u638c\u63e1\u5728\u6211\u7684\u624b\u91cc\u3002\u522b\u5fd8\u8bb0\uff0c\u6211\u53ef\u4e0d\u662f\u8428\u6069\u535a\u58eb\u6539\u9020\u7684\u3002",
      "\u53ef\u6076\uff0c\u4f60\u8fd9\u4e2a\u5c45\u5fc3\u53f5\u6d4b\u7684\u5bb6\u4f19\uff0c\u6709\u672c\u4e8b\u5c31\u6765\u6253\u5012\u6211\uff01",
      "\u5929\u738b\u661f\u5b88\u62a4\u8005\u7684\u786e\u505a\u8fc7\u4e00\u4e9b\u8fc7\u5206\u7684\u4e8b\u60c5\uff0c\u4f46\u7edf\u6cbb\u5b87\u5b99\u8fd9\u79cd\u76ee\u6807\u4e0d\u50cf\u662f\u4ece\u4ed6\u53e3\u4e2d\u8bf4\u51fa\u7684\u8bdd\uff0c\u90a3\u5bb6\u4f19\u4e00\u5b9a\u53d7\u4eba\u6002\u607f\u3002",
      "\u96be\u9053\u8bf4\u8fd8\u6709\u4e00\u4e2a\u5e55\u540e\u7684\u9ed1\u624b\u5728\u64cd\u7eb5\u8fd9\u4e00\u5207\uff1f",
      "\u8fd9\u4e9b\u95ee\u9898\u56de\u5934\u518d\u7814\u7a76\uff0c\u6211\u521a\u521a\u641c\u7d22\u5230\u6728\u661f\u4e0a\u53d1\u51fa\u7684\u6c42\u6551\u4fe1\u53f7\uff0c\u4f60\u53bb\u90a3\u91cc\u770b\u770b\u53d1\u751f\u4e86\u4ec0\u4e48\u4e8b\u60c5\u3002",
      "\u6728\u661f\u5b88\u62a4\u8005\uff01",
      "\u91cc\u6602\u2026\u2026\u706b\u661f\u5b88\u62a4\u8005\u90a3\u5bb6\u4f19\u75af\u4e86\uff01",
      "\u706b\u661f\u5b88\u62a4\u8005\u88ad\u51fb\u4e86\u6728\u661f\uff1f\u600e\u4e48\u53ef\u80fd\uff0c\u706b\u661f\u5b88\u62a4\u8005\u7684\u6b63\u4e49\u611f\u6700\u5f3a\uff0c\u4ed6\u4e0d\u53ef\u80fd\u505a\u51fa\u8fd9\u79cd\u8fc7\u5206\u7684\u4e8b\u60c5\uff0c\u9664\u975e\u2026\u2026",
      "\u535a\u58eb\u60a8\u60f3\u5230\u4e86\u4ec0\u4e48\uff1f",
      "\u4f60\u4eec\u5728\u88ab\u6539\u9020\u6210\u534a\u4eba\u534a\u673a\u5668\u540e\uff0c\u8111\u7535\u6ce2\u5c31\u6210\u4e86\u63a7\u5236\u884c\u52a8\u7684\u4e3b\u8981\u52a8\u529b\u3002\u654c\u4eba\u53ef\u80fd\u638c\u63e1\u4e86\u4f60\u4eec\u7684\u8111\u7535\u6ce2\u9891\u7387\u8303\u56f4\uff0c\u5982\u679c\u63a7\u5236\u5f97\u5f53\uff0c\u786e\u5b9e\u53ef\u4ee5\u505a\u51fa\u4e00\u4e9b\u53ef\u6015\u7684\u4e8b\u60c5\u3002",
      "\u4ec0\u4e48\uff1f\u6211\u4eec\u5c45\u7136\u6709\u8fd9\u4e48\u81f4\u547d\u7684\u5f31\u70b9\uff1f",
      "\u522b\u60ca\u614c\uff0c\u8fd9\u79cd\u95ee\u9898\u6211\u65e9\u5c31\u60f3\u5230\u8fc7\uff0c\u6211\u5728\u4f60\u4eec\u7684\u8eab\u4e0a\u5b89\u7f6e\u4e86\u4e00\u7ec4\u62b5\u6297\u5916\u6765\u7535\u6ce2\u7684\u91d1\u5c5e\u7403\uff0c\u706b\u661f\u5b88\u62a4\u8005\u8eab\u4e0a\u7684\u90a3\u4e9b\u91d1\u5c5e\u7403\u4e00\u5b9a\u88ab\u85cf\u4e86\u8d77\u6765\uff0c\u4f60\u4eec\u53bb\u627e\u627e\u90a3\u4e9b\u91d1\u5c5e\u7403\uff0c\u6211\u6709\u529e\u6cd5\u8ba9\u706b\u661f\u5b88\u62a4\u8005\u6062\u590d\u6b63\u5e38\u3002",
      "\u5c31\u662f\u8fd9\u4e9b\u91d1\u5c5e\u7403\uff0c\u6709\u4e86\u8fd9\u4e9b\u4e1c\u897f\u5c31\u53ef\u4ee5\u8ba9\u706b\u661f\u5b88\u62a4\u8005\u6062\u590d\u6b63\u5e38\u3002",
      "\u706b\u661f\u5b88\u62a4\u8005\u73b0\u5728\u5728\u54ea\u91cc\uff1f",
      "\u90a3\u5bb6\u4f19\u73b0\u5728\u6b63\u5728\u571f\u661f\u53d1\u98d9\uff0c\u4f60\u4eec\u5feb\u53bb\u5236\u6b62\u4ed6\u5427\u3002",
      "\u597d\u4e86\uff0c\u706b\u661f\u5b88\u62a4\u8005\u4e5f\u6062\u590d\u6b63\u5e38\u4e86\uff0c\u73b0\u5728\u7684\u76ee\u6807\u662f\u627e\u5230\u571f\u661f\u5b88\u62a4\u8005\u3002",
      "\u8fd8\u6ca1\u6709\u53d1\u73b0\u571f\u661f\u5b88\u62a4\u8005\u7684\u4fe1\u53f7\u5417\uff1f",
      "\u6ca1\u6709\uff0c\u4f46\u662f\u6211\u5728\u91d1\u661f\u4e0a\u770b\u5230\u4e86\u4ed6\u8eab\u4e0a\u7684\u4e00\u4e2a\u5c0f\u96f6\u4ef6\u2026\u2026",
      "\u91d1\u661f\u8fd9\u4e48\u5927\uff0c\u770b\u6765\u53ea\u6709\u4e00\u70b9\u4e00\u70b9\u5bfb\u627e\u7ebf\u7d22\u4e86\u3002",
      "\u6839\u636e\u571f\u661f\u5b88\u62a4\u8005\u7684\u63cf\u8ff0\uff0c\u90a3\u4e2a\u5e55\u540e\u9ed1\u624b\u5e94\u8be5\u5c31\u662f\u51a5\u738b\u661f\u7684\u5b88\u62a4\u8005\u3002\u4ed6\u66fe\u7ecf\u662f\u4e2a\u519b\u961f\u7684\u9ad8\u7ea7\u519b\u5b98\uff0c\u56e0\u4e3a\u6697\u5730\u5efa\u7acb\u79c1\u4eba\u519b\u961f\uff0c\u88ab\u53d1\u73b0\u5e76\u9063\u9001\u5230\u51a5\u738b\u661f\u540e\u56e0\u5c65\u5386\u6218\u529f\u88ab\u5c01\u4e3a\u51a5\u738b\u661f\u7684\u5b88\u62a4\u8005\u3002",
      "\u4e8b\u4e0d\u5b9c\u8fdf\uff0c\u6211\u4eec\u8981\u9a6c\u4e0a\u8d76\u5230\u51a5\u738b\u661f\u624d\u662f\u3002",
      "\u53bb\u51a5\u738b\u661f\u7684\u4e8b\u5148\u653e\u4e00\u653e\uff0c\u6211\u4eec\u8fd8\u6709\u66f4\u91cd\u8981\u7684\u4e8b\u3002\u8fd8\u8bb0\u5f97\u5929\u738b\u661f\u7684\u5b88\u62a4\u8005\u5417\uff0c\u4ed6\u4ee5\u524d\u66fe\u7ecf\u662f\u51a5\u738b\u661f\u7684\u4e0b\u5c5e\u3002",
      "\u4ed6\u4e0d\u662f\u88ab\u6211\u4eec\u6253\u8d25\u4e86\u5417\uff1f",
      "\u4ed6\u786e\u5b9e\u88ab\u4f60\u4eec\u6253\u8d25\u4e86\uff0c\u4f46\u662f\u51a5\u738b\u661f\u7684\u5b88\u62a4\u8005\u5229\u7528\u4ed6\u7684\u6570\u636e\u5236\u9020\u4e86\u4e00\u6279\u514b\u9686\u6218\u58eb\u6b63\u5728\u653b\u6253\u6728\u661f\uff0c\u4f60\u4eec\u8d76\u5feb\u53bb\u63f4\u52a9\u6728\u661f\u3002",
      "\u597d\u4e86\uff0c\u662f\u505a\u4e2a\u4e86\u65ad\u7684\u65f6\u5019\u4e86\uff0c\u4f60\u4eec\u90fd\u51c6\u5907\u597d\u4e86\u5417\uff1f",
      "\u51c6\u5907\u597d\u4e86\u3002", "\u597d\uff0c\u51fa\u53d1\uff0c\u76ee\u6807\u51a5\u738b\u661f\uff01",
      "\u51a5\u738b\u661f\u5b88\u62a4\u8005\uff0c\u4f60\u6700\u597d\u675f\u624b\u5c31\u64d2\uff0c\u8ddf\u6211\u56de\u53bb\u63a5\u53d7\u94f6\u6cb3\u7cfb\u5ba1\u5224\u5385\u7684\u5236\u88c1\uff01",
      "\u522b\u505a\u68a6\u4e86\uff0c\u4f60\u4eec\u8fd9\u4e9b\u5b88\u62a4\u8005\u7684\u6218\u6597\u529b\u548c\u6211\u6839\u672c\u5c31\u4e0d\u662f\u4e00\u4e2a\u6863\u6b21\uff0c\u6211\u624d\u662f\u5b87\u5b99\u7684\u7edf\u6cbb\u8005\u3002",
      "\u6211\u770b\u4f60\u662f\u5f7b\u5e95\u8ff7\u5931\u5728\u7edf\u6cbb\u5b87\u5b99\u8fd9\u79cd\u865a\u5e7b\u7684\u68a6\u5883\u4e2d\u4e86\u3002",
      "\u68a6\u5883\uff1f\uff01\u6211\u73b0\u5728\u5c31\u8ba9\u4f60\u89c1\u8bc6\u5230\u6211\u7684\u5389\u5bb3\u3002",
      "\u5728\u8fd9\u91cc\uff01"
  };

  /**
   * Saved as the last byte of the "info1" record by saveGame and restored by loadPersonInfo; -1
   * until one of them sets it.
   */
  static byte chapter = -1;

  static final String[] endingText = {
      "\u51a5\u738b\u661f\u5b88\u62a4\u8005\u88ab\u6253\u8d25\u4e86",
      "\u5b87\u5b99\u518d\u6b21\u6062\u590d\u4e86\u548c\u5e73\u2026\u2026"
  };

  static final String[] introText = {
      "\u592a\u9633\u7cfb\u7684\u4e03\u5927\u884c\u661f\u6709\u6761\u4e0d\u7d0a\u5730",
      "\u8fd0\u884c\u4e86\u51e0\u5343\u5e74\u4ece\u6ca1\u6709\u51fa\u8fc7\u5f02\u5e38",
      "\u56e0\u4e3a\u6bcf\u4e2a\u884c\u661f\u90fd\u6709\u4e00\u4e2a\u80fd\u529b\u5f3a",
      "\u5927\u7684\u5b88\u62a4\u8005\u5728\u80cc\u540e\u9ed8\u9ed8\u5730\u5904\u7406",
      "\u5404\u79cd\u5371\u673a\u60c5\u51b5\uff0c\u4f46\u662f\u6700\u8fd1\u53d1\u751f",
      "\u5728\u706b\u661f\u4e0a\u7684\u4e00\u8fde\u4e32\u4e0d\u660e\u4e8b\u4ef6\u4f3c",
      "\u4e4e\u9884\u793a\u7740\u4e00\u573a\u6ce2\u53ca\u6574\u4e2a\u592a\u9633\u7cfb",
      "\u7684\u6d69\u52ab\u5373\u5c06\u53d1\u751f\uff0c\u4e3a\u4e86\u8c03\u67e5\u4e8b",
      "\u60c5\u7684\u8d77\u56e0\uff0c\u6c34\u661f\u5b88\u62a4\u8005\u91cc\u6602\u6765",
      "\u5230\u4e86\u592a\u9633\u7cfb\u63a7\u5236\u4e2d\u5fc3\u2026\u2026"
  };

  static final String[] hints = {
      "\u884c\u8d70:  \u6570\u5b57\u952e4/6", "\u8df3\u8dc3\uff1a \u6570\u5b57\u952e1/2/3",
      "\u6309\u6570\u5b57\u952e1/2/3\u952e\u8df3\u51fa", "\u4e0b\u8e72\uff1a\u6570\u5b57\u952e8",
      "\u8fde\u7eed\u6309\u8df3\u8dc3\u952e\u53ef\u4ee5\u65bd\u5c55\u4e8c\u6bb5\u8df3\u8dc3"
  };

  String[] tutorialTips = {"\u884c\u8d70:  \u6570\u5b57\u952e4/6", "\u8df3\u8dc3\uff1a \u6570\u5b57\u952e1/2/3",
      "\u63090\u952e\u8df3\u51fa", "\u4e0b\u8e72\uff1a\u6570\u5b57\u952e8", ""};

  static final String[] strings = {
      "\u751f\u547d\u5f3a\u5316", "\u6b66\u5668\u5f3a\u5316", "\u80fd\u91cf\u5f3a\u5316",
      "\u7ed3\u675f\u5f3a\u5316", "\u63d0\u9ad8\u6700\u5927\u751f\u547d\u503c",
      "\u63d0\u9ad8\u6b66\u5668\u4f24\u5bb3", "\u589e\u52a0\u9b54\u6cd5\u503c\u6062\u590d\u901f\u5ea6",
      "\u8fd4\u56de\u4e3b\u83dc\u5355", "\u6309*\u952e\u8df3\u8fc7", "\u97f3\u4e50[\u5173]",
      "\u97f3\u4e50[\u5f00]", "\u91cd\u65b0\u5f00\u59cb", "\u7ee7\u7eed\u6e38\u620f",
      "\u6e38\u620f\u8bbe\u7f6e", "\u6e38\u620f\u5e2e\u52a9", "\u5173\u4e8e\u5185\u5bb9",
      "\u9000\u51fa\u6e38\u620f", "\u6e38\u620f\u5931\u8d25", "\u7ee7\u7eed\u6e38\u620f",
      "\u58f0\u97f3\u8bbe\u7f6e", "\u6e38\u620f\u5e2e\u52a9", "\u7ed3\u675f\u6e38\u620f",
      "\u8bf7\u7a0d\u7b49", "/res/string", "\u6682\u505c\u754c\u9762", "\u7ee7\u7eed", "\u9000\u51fa",
      "\u662f\u5426\u5f00\u542f\u97f3\u4e50\uff1f", "\u662f", "\u5426",
      "\u6574\u4e2a\u57ce\u5e02\u5df2\u7ecf\u6ca6\u4e3a\u4e00\u7247\u5e9f\u589f\u2026\u2026"
  };

  static final String[][] helpPages = {
      {"\u5e2e\u52a9\u4fe1\u606f", "", "\u6e38\u620f\u7b80\u4ecb:", "",
          "\u5728\u9065\u8fdc\u7684\u672a\u6765\uff0c\u5b88\u536b\u94f6\u6cb3\u7cfb",
          "\u548c\u5e73\u7684\u91cd\u5927\u8d23\u4efb\u843d\u5230\u4e86\u91d1\u661f",
          "\u3001\u6728\u661f\u3001\u6c34\u661f\u3001\u706b\u661f\u3001\u571f\u661f",
          "\u4e94\u4f4d\u5b88\u62a4\u8005\u7684\u8eab\u4e0a\uff0c\u6bcf\u4e2a\u5b88",
          "\u62a4\u8005\u90fd\u6709\u81ea\u5df1\u72ec\u7279\u7684\u7edd\u6d3b\u3002",
          "\u4f46\u662f\u4e00\u6b21\u9634\u8c0b\u5bfc\u81f4\u51e0\u4f4d\u5b88\u62a4",
          "\u8005\u5168\u90e8\u9047\u96be\u6216\u5931\u8e2a\uff0c\u53ea\u6709\u6c34",
          "\u661f\u5b88\u62a4\u8005\u4fa5\u5e78\u8eb2\u8fc7\u4e00\u52ab\uff0c\u73a9",
          "\u5bb6\u8981\u505a\u7684\u5c31\u662f\u626e\u6f14\u6c34\u661f\u5b88\u62a4",
          "\u8005\u6df1\u5165\u5176\u4ed6\u884c\u661f\u5b8c\u6210\u5404\u79cd\u4efb",
          "\u52a1\uff0c\u6551\u51fa\u6240\u6709\u5b88\u62a4\u8005\u5e76\u6253\u5012"},
      {"\u5e55\u540e\u9ed1\u624b\u3002\u968f\u7740\u4efb\u52a1\u7684\u5c55\u5f00",
          "\uff0c\u73a9\u5bb6\u53ef\u4ee5\u9009\u62e9\u7684\u89d2\u8272\u4e5f\u8d8a",
          "\u6765\u8d8a\u591a\uff0c\u5982\u4f55\u5408\u7406\u5229\u7528\u6bcf\u4e2a",
          "\u5b88\u62a4\u8005\u7684\u80fd\u529b\u662f\u987a\u5229\u8fc7\u5173\u7684",
          "\u5173\u952e\u6240\u5728\u3002", "", "\u64cd\u4f5c\u8bf4\u660e\uff1a",
          "\u5411\u5de6\u8dd1\uff1a\u65b9\u5411\u952e\u5de6/\u6570\u5b57\u952e4",
          "\u5411\u53f3\u8dd1\uff1a\u65b9\u5411\u952e\u53f3/\u6570\u5b57\u952e6",
          "\u8df3  \u8dc3\uff1a\u65b9\u5411\u952e\u4e0a/\u6570\u5b57\u952e2",
          "\u4e0b  \u8e72\uff1a\u65b9\u5411\u952e\u4e0b/\u6570\u5b57\u952e8",
          "\u653b  \u51fb\uff1a\u6570\u5b57\u952e5",
          "\u5de6\u8f6f\u952e\u5f39\u51fa\u83dc\u5355\uff0c\u53f3\u8f6f\u952e\u8fd4",
          "\u56de\uff0c\u5de6\u8f6f\u952e\u786e\u5b9a",
          "\u5f97\u523064\u4e2a\u5b9d\u77f3\u53ef\u4ee5\u589e\u52a0\u4e00\u4e2a", "\u751f\u547d\u4e0a\u9650"}
  };

  short[][] exitRects = {{1, 16, 218, 4, 90}, {2, 16, 770, 4, 90}, {5, 114, 11, 4, 142}, {6, 140, 195, 4, 114},
      {9, 70, 186, 4, 87}, {10, 84, 53, 4, 110}, {13, 67, 205, 4, 103}, {14, 140, 53, 4, 73},
      {16, 224, 65, 4, 97}, {18, 150, 52, 4, 113}};

  static final short[][][] enemyWaves = {
      null, null, null, null, null, null, null, null, null, null, null, null,
      {{352, 112, 0}, {608, 112, 0}, {832, 128, 0}, {480, 336, 0}}, null, null, null, null, null, null, null,
      null, null, null, null, null, null, null, null
  };

  static final short[][][] levelNodeData = {
      null, null, null, null, null, null, null, null, null, null, null, null, null, null, null,
      null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null,
      null, null, null, null, null, null, null
  };

  static final short[][] hiddenAreas = {{13, 976, 208, 16, 48}, {13, 672, 32, 16, 80}};

  static final byte INDEX_0 = 0;
  static final byte INDEX_1 = 1;
  static final byte INDEX_2 = 2;
  static final byte INDEX_3 = 3;
  static final byte INDEX_4 = 4;
  static final byte INDEX_5 = 5;
  static final byte INDEX_6 = 6;
  static final byte INDEX_7 = 7;
  static final byte INDEX_8 = 8;
  static final byte INDEX_9 = 9;
  static final byte INDEX_10 = 10;

  static final short[][][] levelTriggerData = {
      null,
      {{408, 32, 10, 5, 17, 12, 8}, {425, 32, 10, 5, 17, 12, 10}, {442, 32, 10, 5, 17, 12, 13},
          {520, 32, 10, 5, 17, 12, 10}, {537, 32, 10, 5, 17, 12, 10}, {554, 32, 10, 5, 17, 12, 10}},
      {{120, 758, 0, 1, 16, 16}, {249, 664, 0, 1, 16, 16}}, null, {{355, 138, 1, 1, 16, 16}}, null,
      {{773, 115, 0, 1, 16, 16}, {952, 115, 0, 1, 16, 16}}, null,
      {{1360, 256, 7, 3, 10, 29}, {755, 118, 0, 1, 16, 16}, {1189, 174, 1, 1, 16, 16}},
      {{208, 1031, 0, 1, 16, 16}, {240, 525, 11, 6, 96, 22}, {240, 621, 11, 6, 96, 22},
          {199, 871, 28, 10, 32, 86}, {269, 871, 28, 10, 32, 86}},
      {{968, 106, 0, 1, 16, 16}, {1058, 131, 1, 1, 16, 16}, {1147, 106, 0, 1, 16, 16},
          {441, 289, 29, 10, 32, 80}, {657, 273, 30, 10, 32, 64}}, null, {{376, 320, 0, 1, 16, 15}}, null,
      {{96, 544, 0, 1, 16, 15}, {128, 320, 15, 6, 160, 16}, {128, 256, 15, 6, 160, 16}}, null,
      {{200, 48, 10, 5, 17, 12, 10}, {216, 48, 10, 5, 17, 12, 10}, {232, 48, 10, 5, 17, 12, 10},
          {248, 48, 10, 5, 17, 12, 10}, {264, 48, 10, 5, 17, 12, 10}, {280, 48, 10, 5, 17, 12, 10},
          {296, 48, 10, 5, 17, 12, 10}, {312, 48, 10, 5, 17, 12, 10}, {831, 137, 1, 1, 16, 16}}, null, null, null,
      null,
      {{192, 672, 1, 1, 16, 16}, {192, 480, 1, 1, 16, 16}, {144, 320, 1, 1, 16, 16}, {224, 320, 1, 1, 16, 16},
          {304, 320, 1, 1, 16, 16}},
      {{192, 268, 1, 1, 16, 16}, {496, 140, 1, 1, 16, 16}, {704, 140, 1, 1, 16, 16}}, null,
      {{1008, 120, 0, 1, 16, 15}},
      {{448, 128, 1, 1, 16, 16}, {624, 128, 1, 1, 16, 16}, {816, 128, 1, 1, 16, 16}, {688, 320, 1, 1, 16, 16}},
      {{664, 48, 10, 5, 24, 17, 8}, {680, 48, 10, 5, 24, 17, 8}, {696, 48, 10, 5, 24, 17, 8},
          {712, 48, 10, 5, 24, 17, 8}, {728, 48, 10, 5, 24, 17, 8}}, null
  };

  /**
   * This array and stateBytesB, stateBytesC and weaponLocks are written and read back byte for
   * byte by saveGame and loadPersonInfo, so their lengths (12, 12, 11 and 5) fix the record layout
   * and can change only together with both methods.
   */
  static byte[] stateBytesA = {-1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1};

  static byte[] stateBytesB = {0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0};

  static byte[] stateBytesC = new byte[11];

  static byte[] weaponLocks = {0, -1, -1, -1, -1};

  static final byte[] chapterStart = {0, 8, 6, 13, 2, 10, 5, 14, 16, 25, 21};

  static final short[][][] hitBoxData = {
      null, null, null, null, null, null, null, {{288, 272, 1, 2}}, null, null, null,
      {{256, 272, 0, 5}}, null, null, null, null, null, null, null, {{240, 288, 2, 8}}, null, null, null,
      null, null, null, null, null, null, null, null, null, null, null, null, null
  };

  // palette colours of the base player sprite
  static final int[] paletteTable = {336526, 85685, 24800, 266302, 33008, 6332656, 10158594, 2113744, 2121968, 5412095, 2450609};

  // replacement palettes, one per selectable character
  static final int[][] frameColorTable = {
      {5509651, 9838370, 12002857, 2035201, 15151156, 16411245, 16776960, 12002857, 15151156, 16411245, 15151156},
      {3089670, 3089670, 6836750, 1250049, 8611602, 12293931, 65535, 6836750, 8611602, 12293931, 8611602},
      {4391563, 4391563, 7802602, 1966652, 9647103, 11891711, 65535, 7802602, 9647103, 11891711, 9647103},
      {80661, 80661, 157988, 72458, 107319, 3984492, 15885601, 157988, 107319, 3984492, 107319}
  };

  /**
   * Holds a whole resource file while loadObjectData, loadDrawData, loadOtherData or
   * loadPersonData parse it; each sets it back to null after a successful parse.
   */
  byte[] dataBuffer;

  /**
   * Cursor into dataBuffer; each read helper advances it by the bytes it consumes, and seekRecord
   * moves it to the start of a table.
   */
  int readPtr;

  // byte offsets of the string tables inside /res/StringData
  static final int[] stringOffsets = {0, 0, 0, 0, 924};

  /**
   * This field and keyCheck9 to keyCheck13 are each compared with the Keys.checks entry of the
   * same number at the top of most methods; a mismatch makes the method return null, 0 or false,
   * or do nothing.
   */
  public static int keyCheck8 = 58462;

  public static int keyCheck9 = 739;

  public static int keyCheck10 = 40163;

  public static int keyCheck11 = 45064;

  public static int keyCheck12 = 37717;

  public static int keyCheck13 = 27886;

  GameLoader() {
    // The canvas must already exist here, since the loaders dereference gameState without checking
    // it.
    gameState = GameCanvas.getInstance();
    instance = this;
  }

  /**
   * Returns the most recently constructed loader, or null before any loader exists or when
   * keyCheck12 does not match.
   */
  static GameLoader getInstance() {
    if (keyCheck12 != Keys.checks[12])
      return null;
    return instance;
  }

  void startTask(int taskId) {
    if (keyCheck12 != Keys.checks[12])
      return;
    // run reads pendingAction only once its thread is scheduled, so the id must stay unchanged
    // until then; each call starts a separate thread.
    pendingAction = taskId;
    new Thread(instance).start();
  }

  public void run() {
    if (keyCheck9 != Keys.checks[9])
      return;
    // loaded is false while a load is in progress and true after it. A failed key check returns
    // before this line, leaving loaded unchanged.
    loaded = false;
    switch (pendingAction) {
    // Stage reload for gameState.mapIndex: releaseStageImages first drops the previous stage's
    // role, act, text and status images and tile sheet, then the new images, the newbig map file
    // and the SpData tables are loaded in that order, all for the same index.
    case 2: {
      releaseStageImages();
      loadStageImages(gameState.mapIndex);
      readMapData(gameState.mapIndex);
      loadObjectData(gameState.mapIndex);
    }
      break;
    // Frees the slots loadProjectImages and loadGameOverImages fill, then loads every role image
    // and the act sheets, including the four recoloured variants of act 0, and the chapter
    // screen's tell images.
    case 11: {
      releaseImages();
      loadActionImages();
      loadTellImages();
    }
      break;
    // Unknown ids load nothing, yet loaded still goes from false back to true.
    default:
      break;
    }
    loaded = true;
  }

  /**
   * Clears exactly what loadProjectImages and loadGameOverImages set: all skinImages, plus
   * textImages[12] and statusImages[5].
   */
  private void releaseImages() {
    if (keyCheck9 != Keys.checks[9])
      return;
    for (int i = 0; i < gameState.skinImages.length; i++) {
      gameState.skinImages[i] = null;
    }
    gameState.textImages[12] = null;
    gameState.statusImages[5] = null;
    // Asks the VM to reclaim the dropped images before run goes on to decode the next set.
    System.gc();
  }

  private void loadActionImages() {
    if (keyCheck10 != Keys.checks[10])
      return;
    System.gc();
    // Every roleImages slot is read from /res/sRole/<i>.png, so the array length fixed by
    // GameCanvas decides how many files are opened.
    for (int i = 0; i < gameState.roleImages.length; i++) {
      gameState.roleImages[i] = createImage("/res/sRole/" + i + ".png");
    }
    gameState.actImages[0] = createImage("/res/act/0.png");
    // Slots 18 to 21 hold act/0.png with the paletteTable colours replaced by frameColorTable rows
    // 0 to 3, so all four recoloured sheets stay in memory together; the file is read from the
    // resource five times, once per slot.
    gameState.actImages[18] = createImage("/res/act/0.png", paletteTable, frameColorTable[0], false);
    gameState.actImages[19] = createImage("/res/act/0.png", paletteTable, frameColorTable[1], false);
    gameState.actImages[20] = createImage("/res/act/0.png", paletteTable, frameColorTable[2], false);
    gameState.actImages[21] = createImage("/res/act/0.png", paletteTable, frameColorTable[3], false);
    gameState.actImages[3] = createImage("/res/act/3.png");
    gameState.actImages[11] = createImage("/res/act/11.png");
    gameState.actImages[12] = createImage("/res/act/12.png");
    gameState.actImages[13] = createImage("/res/act/13.png");
    gameState.actImages[14] = createImage("/res/act/14.png");
    gameState.actImages[15] = createImage("/res/act/15.png");
    gameState.actImages[16] = createImage("/res/act/16.png");
    gameState.actImages[17] = createImage("/res/act/17.png");
  }

  /**
   * Frees what loadStageImages loads per stage but keeps the scroll buffers and the HUD and
   * invincible images its firstLoad block creates once, so a later stage load, which skips that
   * block, can still use them.
   */
  void releaseStageImages() {
    if (keyCheck8 != Keys.checks[8])
      return;
    for (int i = 0; i < gameState.roleImages.length; i++) {
      gameState.roleImages[i] = null;
    }
    for (int i = 0; i < gameState.actImages.length; i++) {
      gameState.actImages[i] = null;
    }
    for (int i = 0; i < gameState.textImages.length; i++) {
      gameState.textImages[i] = null;
    }
    for (int i = 0; i < gameState.statusImages.length; i++) {
      gameState.statusImages[i] = null;
    }
    gameState.roleImages[5] = null;
    gameState.tileSheet = null;
    System.gc();
  }

  /**
   * Drops the images a level uses, including the scroll buffers, HUD, dialogue, choice and win
   * images that releaseStageImages keeps; menu, logo, skin, info and title images are left loaded.
   */
  void unloadLevel() {
    if (keyCheck12 != Keys.checks[12])
      return;
    gameState.scrollImageA = null;
    gameState.scrollGraphicsA = null;
    gameState.tileSheet = null;
    gameState.scrollImageB = null;
    gameState.scrollGraphicsB = null;
    for (int i = 0; i < gameState.roleImages.length; i++) {
      gameState.roleImages[i] = null;
    }
    for (int i = 0; i < gameState.actImages.length; i++) {
      gameState.actImages[i] = null;
    }
    for (int i = 0; i < gameState.textImages.length; i++) {
      gameState.textImages[i] = null;
    }
    for (int i = 0; i < gameState.hudImages.length; i++) {
      gameState.hudImages[i] = null;
    }
    for (int i = 0; i < gameState.statusImages.length; i++) {
      gameState.statusImages[i] = null;
    }
    releaseGmImages();
    for (int i = 0; i < gameState.textBoxImages.length; i++) {
      gameState.textBoxImages[i] = null;
    }
    gameState.invincibleImage = null;
    gameState.shadowImage = null;
    gameState.winImages[0] = null;
    gameState.winImages[1] = null;
    System.gc();
  }

  void loadSplash() {
    if (keyCheck12 != Keys.checks[12])
      return;
    // loadMusic clears both of these logo slots again.
    gameState.logoImages[0] = createImage("/res/logo1.png");
    gameState.logoImages[1] = createImage("/res/logo2.png");
    instance.loadTitle();
  }

  void loadTitle() {
    if (keyCheck10 != Keys.checks[10])
      return;
    for (int i = 0; i < gameState.menuImages.length; i++) {
      // Skipping non-null slots keeps backgrounds that loadGameMenu or loadLoadingScreen already
      // loaded, so a repeat call decodes only what is missing.
      if (gameState.menuImages[i] == null)
        gameState.menuImages[i] = createImage("/res/menu/BG" + i + ".png");
    }
  }

  void loadTellImages() {
    if (keyCheck13 != Keys.checks[13])
      return;
    // The number of tell images read equals the length of infoImages; a missing file leaves that
    // slot null, since createImage returns null on failure.
    for (int i = 0; i < gameState.infoImages.length; i++) {
      gameState.infoImages[i] = createImage("/res/tell/tell" + i + ".png");
    }
  }

  void loadLoadingScreen() {
    if (keyCheck10 != Keys.checks[10])
      return;
    // Unlike loadTitle, this reloads menuImages[1] even when it is present; HUD slots 1 and 3 are
    // ones loadStageImages does not load.
    gameState.menuImages[1] = createImage("/res/menu/BG1.png");
    gameState.hudImages[3] = createImage("/res/oth3.png");
    gameState.hudImages[1] = createImage("/res/oth1.png");
  }

  void loadGameMenu() {
    if (keyCheck8 != Keys.checks[8])
      return;
    // Fills every choiceImages slot from /res/gm/GM<i>.png; releaseGmImages, also called by
    // unloadLevel, clears them again. Menu backgrounds 1 to 4 are reloaded on each call whether or
    // not they are present.
    for (int i = 0; i < gameState.choiceImages.length; i++) {
      gameState.choiceImages[i] = createImage("/res/gm/GM" + i + ".png");
    }
    gameState.menuImages[1] = createImage("/res/menu/BG1.png");
    gameState.menuImages[2] = createImage("/res/menu/BG2.png");
    gameState.menuImages[3] = createImage("/res/menu/BG3.png");
    gameState.menuImages[4] = createImage("/res/menu/BG4.png");
  }

  void releaseGmImages() {
    if (keyCheck13 != Keys.checks[13])
      return;
    for (int i = 0; i < gameState.choiceImages.length; i++) {
      gameState.choiceImages[i] = null;
    }
  }

  void loadDialogue() {
    if (keyCheck10 != Keys.checks[10])
      return;
    // releaseStageImages clears role image 6 along with the other role slots but leaves
    // textBoxImages, while unloadLevel clears both.
    gameState.roleImages[6] = createImage("/res/sRole/6.png");
    for (int i = 0; i < gameState.textBoxImages.length; i++) {
      gameState.textBoxImages[i] = instance.createImage("/res/dialog" + i + ".png");
    }
  }

  void loadProjectImages() {
    if (keyCheck13 != Keys.checks[13])
      return;
    // Skin slots 0, 1, 4 and 5 come from here and slots 2 and 3 from loadGameOverImages;
    // releaseImages clears all of them plus the text and status slots set below.
    for (int i = 0; i < 2; i++) {
      gameState.skinImages[i] = instance.createImage("/res/project/" + i + ".png");
    }
    gameState.skinImages[4] = instance.createImage("/res/project/4.png");
    gameState.skinImages[5] = instance.createImage("/res/project/5.png");
    gameState.textImages[12] = instance.createImage("/res/t12.png");
    gameState.statusImages[5] = createImage("/res/s5.png");
    System.gc();
  }

  void loadGameOverImages() {
    if (keyCheck11 != Keys.checks[11])
      return;
    gameState.skinImages[2] = instance.createImage("/res/project/2.png");
    gameState.skinImages[3] = instance.createImage("/res/project/3.png");
    System.gc();
  }

  void loadEnding() {
    // No key check guards this loader; title image slot 0 is decoded again on every call.
    gameState.titleImages[0] = createImage("/res/title.png");
  }

  void loadIntro() {
    if (keyCheck13 != Keys.checks[13])
      return;
    // Decodes win.png only when slot 1 is empty; unloadLevel clears it, so the next call after a
    // level unload reads it again.
    if (gameState.winImages[1] == null)
      gameState.winImages[1] = createImage("/res/win.png");
  }

  void loadStageImages(int stage) {
    if (keyCheck13 != Keys.checks[13])
      return;
    // The scroll buffers are two 240 by 320 off-screen images with their Graphics, and together
    // with the HUD and invincible images they are made only for the first stage this loader sets
    // up; hudImages[0] is loaded only if that first stage is 0 or 8.
    if (firstLoad) {
      gameState.scrollImageA = Image.createImage(240, 320);
      gameState.scrollGraphicsA = gameState.scrollImageA.getGraphics();
      gameState.scrollImageB = Image.createImage(240, 320);
      gameState.scrollGraphicsB = gameState.scrollImageB.getGraphics();
      if (stage == 0 || stage == 8) {
        gameState.hudImages[0] = createImage("/res/oth0.png");
      }
      gameState.hudImages[2] = createImage("/res/oth2.png");
      gameState.invincibleImage = createImage("/res/wudi.png");
      gameState.hudImages[4] = createImage("/res/oth4.png");
      gameState.hudImages[5] = createImage("/res/oth5.png");
      gameState.hudImages[6] = createImage("/res/oth6.png");
      firstLoad = false;
      System.gc();
    }
    // Runs before the text image loop below, because it sets textImages[22] to the character's
    // recoloured copy, which that loop skips.
    loadPlayerActionImages(stage);
    loadProjectImages();
    // Every status slot is read from /res/s<i>.png for each stage.
    for (int i = 0; i < gameState.statusImages.length; i++) {
      gameState.statusImages[i] = createImage("/res/s" + i + ".png");
    }
    gameState.roleImages[5] = createImage("/res/sRole/5.png");
    System.gc();
    // Each stageActions row whose first value equals stage loads that row's act image and
    // act/8.png as well. Stage 15 matches three rows, so it loads act 0 with its
    // frameColorTable[0] copy in slot 18, act 12 and act 16, reads act/8.png three times, and
    // stores act 0 as the file is.
    for (int i = 0; i < stageActions.length; i++) {
      if (stage == stageActions[i][0]) {
        byte action = stageActions[i][1];
        gameState.actImages[action] = createImage("/res/act/" + action + ".png");
        if (action == 0) {
          gameState.actImages[18] = createImage("/res/act/0.png", paletteTable, frameColorTable[0], false);
        }
        gameState.actImages[8] = createImage("/res/act/8.png");
      }
    }
    System.gc();
    // Slot 22 is skipped so the recoloured t22.png from loadPlayerActionImages is not replaced by
    // the file as stored.
    for (int i = 0; i < gameState.textImages.length; i++) {
      if (i != 22)
        gameState.textImages[i] = createImage("/res/t" + i + ".png");
    }
    gameState.shadowImage = createImage("/res/tip.png");
    // An act image from actionSlots is loaded when stage + 1 appears after the row's first entry.
    // Stage 5 gives 6, found in both rows, so act/1.png and a recoloured act/9.png load; stage 7
    // gives 8, found in neither, so both are skipped.
    for (int i = 0; i < 2; i++) {
      for (int j = 1; j < actionSlots[i].length; j++) {
        if (actionSlots[i][j] == stage + 1) {
          // Act image 9 is recoloured with row 0 of effectColorsFrom and effectColorsTo rather
          // than read as is.
          if (actionSlots[i][0] == 9) {
            System.out.println("333333333333333333333333333333");
            gameState.actImages[actionSlots[i][0]] = createImage("/res/act/9.png", effectColorsFrom[0], effectColorsTo[0], false);
          } else
            gameState.actImages[actionSlots[i][0]] = createImage("/res/act/" + actionSlots[i][0] + ".png");
        }
      }
    }
    System.gc();
    // Stages 20 to 23 use /res/1.png, the file frameIndexTable also names for them, with the
    // mapColorsFrom colours swapped for mapColorsTo; stage 4 maps to entry 1 too but gets the
    // plain file.
    if (stage >= 20 && stage <= 23)
      gameState.tileSheet = createImage("/res/1.png", mapColorsFrom, mapColorsTo, false);
    else
      gameState.tileSheet = createImage("/res/" + frameIndexTable[stage] + ".png");
    System.gc();
  }

  private void loadPlayerActionImages(int stage) {
    if (keyCheck9 != Keys.checks[9])
      return;
    // Act image 2 is read only for the listed stages and only when its slot is empty; in run's
    // stage reload releaseStageImages has just emptied it, so it is read again.
    if ((stage == 0 || stage == 13 || stage == 2 || stage == 10 || stage == 4 || stage == 5 || stage == 16 || stage == 22 || stage == 25)
        && gameState.actImages[2] == null) {
      gameState.actImages[2] = createImage("/res/act/2.png");
    }
    gameState.actImages[15] = createImage("/res/act/15.png");
    gameState.actImages[3] = createImage("/res/act/3.png");
    System.out.println("game.player1.type = " + gameState.playerData.type);
    // The player's type picks the palette for act 0 and text image 22 plus extra act sheets: type
    // 0 keeps the file's colours and adds act 11, type 1 uses frameColorTable[0] with acts 12 and
    // 16, and types 2, 3 and 4 use rows 1, 2 and 3 with acts 14, 17 and 13. Other types get only
    // acts 15 and 3, and act 2 on the listed stages.
    switch (gameState.playerData.type) {
    case 0:
      gameState.actImages[0] = createImage("/res/act/0.png");
      gameState.textImages[22] = createImage("/res/t22.png");
      gameState.actImages[3] = createImage("/res/act/3.png");
      gameState.actImages[11] = createImage("/res/act/11.png");
      break;
    case 1:
      gameState.actImages[0] = createImage("/res/act/0.png", paletteTable, frameColorTable[0], false);
      gameState.textImages[22] = createImage("/res/t22.png", paletteTable, frameColorTable[0], false);
      gameState.actImages[12] = createImage("/res/act/12.png");
      gameState.actImages[16] = createImage("/res/act/16.png");
      break;
    case 2:
      gameState.actImages[0] = createImage("/res/act/0.png", paletteTable, frameColorTable[1], false);
      gameState.textImages[22] = createImage("/res/t22.png", paletteTable, frameColorTable[1], false);
      gameState.actImages[14] = createImage("/res/act/14.png");
      break;
    case 3:
      gameState.actImages[0] = createImage("/res/act/0.png", paletteTable, frameColorTable[2], false);
      gameState.textImages[22] = createImage("/res/t22.png", paletteTable, frameColorTable[2], false);
      gameState.actImages[17] = createImage("/res/act/17.png");
      break;
    case 4:
      gameState.actImages[0] = createImage("/res/act/0.png", paletteTable, frameColorTable[3], false);
      gameState.textImages[22] = createImage("/res/t22.png", paletteTable, frameColorTable[3], false);
      gameState.actImages[13] = createImage("/res/act/13.png");
      break;
    default:
      break;
    }
    System.gc();
  }

  /**
   * newbig<n>.bin holds a height byte and a width byte, then four blocks, each prefixed by a
   * big-endian int length: tileMap bytes, tileDefs in rows of 3, tileIndexes, tileProps.
   */
  void readMapData(int mapIndex) {
    if (keyCheck12 != Keys.checks[12])
      return;
    try {
      DataInputStream datainputstream = new DataInputStream(this.getClass().getResourceAsStream("/res/data/newbig" + mapIndex + ".bin"));
      // readByte is signed, so a height or width byte above 127 comes back negative; a stored 200
      // reads as -56.
      gameState.mapHeight = datainputstream.readByte();
      gameState.mapWidth = datainputstream.readByte();
      int length = datainputstream.readInt();
      gameState.tileMap = new byte[length];
      datainputstream.readFully(gameState.tileMap);
      length = datainputstream.readInt();
      // The block length counts bytes, so it is divided by 3 for rows; a 300-byte block gives 100
      // rows of 3 bytes.
      gameState.tileDefs = new byte[length / 3][3];
      for (int row = 0; row < length / 3; row++)
        datainputstream.readFully(gameState.tileDefs[row]);
      length = datainputstream.readInt();
      gameState.tileIndexes = new byte[length];
      datainputstream.readFully(gameState.tileIndexes);
      length = datainputstream.readInt();
      gameState.tileProps = new byte[length];
      datainputstream.readFully(gameState.tileProps);
      datainputstream.close();
    } catch (IOException ioexception) {
      System.out.println("readMapData error ex = " + ioexception);
    }
  }

  // maps a direction vector to one of 40 angle steps using the sine table
  static int angleIndex(int dx, int dy) {
    if (keyCheck8 != Keys.checks[8])
      return 0;
    // A zero vector has no direction and returns 0.
    if (dx == 0 && dy == 0)
      return 0;
    // Axis-aligned vectors return exact steps: dy below 0 gives 10 (90 degrees) and dy above 0
    // gives 30, while dx below 0 gives 20 and dx above 0 gives 0, so negative y counts as a
    // positive angle.
    if (dx == 0)
      return dy < 0 ? 10 : 30;
    if (dy == 0)
      return dx < 0 ? 20 : 0;
    int absDx = Math.abs(dx);
    int absDy = Math.abs(dy);
    // Equal magnitudes are the diagonals, returned directly as 5, 15, 25 or 35, the steps at odd
    // multiples of 45 degrees.
    if (absDx == absDy) {
      if (dx > 0)
        return dy > 0 ? 35 : 5;
      return dy > 0 ? 25 : 15;
    }
    // first and last bound the five-step octant holding the vector, chosen from its signs and
    // which axis is larger. For dx 3 and dy -1, dx is positive, dy negative and |dx| larger, so
    // the search covers steps 0 to 5.
    int first;
    int last;
    if (dx > 0) {
      if (dy > 0) {
        if (absDx > absDy) {
          first = 35;
          last = 40;
        } else {
          first = 30;
          last = 35;
        }
      } else if (absDx > absDy) {
        first = 0;
        last = 5;
      } else {
        first = 5;
        last = 10;
      }
    } else if (dy > 0) {
      if (absDx > absDy) {
        first = 20;
        last = 25;
      } else {
        first = 25;
        last = 30;
      }
    } else if (absDx > absDy) {
      first = 15;
      last = 20;
    } else {
      first = 10;
      last = 15;
    }
    // ratio is the squared cosine of the angle scaled by 4096: dx squared shifted left by 12,
    // divided by dx squared plus dy squared. For dx 3 and dy -1 it is 36864 / 10 = 3686.
    int dxSquared = dx * dx;
    long ratio = (dxSquared << 12) / (dxSquared + dy * dy);
    // The loop walks the octant comparing squared table entries with ratio until two neighbours
    // bracket it or one equals it. For ratio 3686 from step 0, the values 4096, 3969 and 3721 stay
    // above it and 3249 at step 3 falls below, so the loop breaks with current 3249 and previous
    // 3721.
    long previous = sineTable[first] * sineTable[first];
    int index = first + 1;
    boolean canWrap = true;
    long current;
    do {
      // Only the 35 to 40 octant reaches index 40, which wraps to 0 and ends the loop after that
      // step.
      if (index >= 40) {
        index -= 40;
        canWrap = false;
      }
      current = sineTable[index] * sineTable[index];
      if (ratio == current || (current - ratio) * (ratio - previous) > 0L)
        break;
      index++;
      previous = current;
    } while (index <= last && canWrap);
    // Steps back when the previous entry is nearer; in the example 3721 is 35 away and 3249 is 437
    // away, so the result is 2, or 18 degrees, close to the exact 18.4.
    if (Math.abs(current - ratio) > Math.abs(previous - ratio))
      index--;
    // Stepping back from a wrapped index 0 gives -1, which becomes 39.
    if (index < 0)
      index += 40;
    return index;
  }

  static int randomInt(int modulus) {
    if (keyCheck12 != Keys.checks[12])
      return 0;
    // The unsigned shift clears the sign bit, so for a positive modulus the result runs from 0 to
    // modulus - 1; nextInt() of -8 becomes 2147483644, and modulus 10 then gives 4. A modulus of 0
    // throws ArithmeticException.
    return (random.nextInt() >>> 1) % modulus;
  }

  void loadMusic() {
    if (keyCheck8 != Keys.checks[8])
      return;
    // Releases the two splash logos from loadSplash before the MIDI player is created.
    gameState.logoImages[0] = null;
    gameState.logoImages[1] = null;
    InputStream inputstream = this.getClass().getResourceAsStream("/res/music.mid");
    try {
      musicPlayer = Manager.createPlayer(inputstream, "audio/midi");
      // realize and prefetch acquire the player's resources here, so start() in playSound does not
      // have to.
      musicPlayer.realize();
      musicPlayer.prefetch();
      inputstream.close();
    } catch (Exception exception) {
      System.out.println("loadMusic = " + exception);
    }
  }

  void playSound() {
    if (keyCheck9 != Keys.checks[9])
      return;
    try {
      // A loop count of -1 makes the player repeat until stopped; musicOn becomes true only when
      // start() returns without an exception.
      musicPlayer.setLoopCount(-1);
      musicPlayer.start();
      gameState.musicOn = true;
    } catch (Exception exception) {
      System.out.println("playeMusic = " + exception);
    }
  }

  void stopSound(boolean bool) {
    if (keyCheck8 != Keys.checks[8])
      return;
    try {
      musicPlayer.stop();
      // With bool false playback stops but musicOn keeps its value, so the music setting survives
      // while the sound is halted.
      if (bool)
        gameState.musicOn = false;
    } catch (Exception exception) {
      System.out.println("stopSound = " + exception);
    }
  }

  byte[] saveMapInfo(boolean saveOnly) {
    if (keyCheck8 != Keys.checks[8])
      return null;
    byte[] bytes = null;
    try {
      // With saveOnly true nothing is written and null is returned; otherwise the record is
      // saveBuffer followed by stageId and savedFlag, one byte each.
      if (!saveOnly) {
        ByteArrayOutputStream bytearrayoutputstream = new ByteArrayOutputStream();
        DataOutputStream dataoutputstream = new DataOutputStream(bytearrayoutputstream);
        for (int i = 0; i < saveBuffer.length; i++) {
          dataoutputstream.writeByte(saveBuffer[i]);
        }
        dataoutputstream.writeByte(gameState.stageId);
        dataoutputstream.writeByte(gameState.savedFlag);
        bytes = bytearrayoutputstream.toByteArray();
        RecordStore recordstore = RecordStore.openRecordStore("data", true);
        // The first save adds a record, which in a new store gets id 1; later saves overwrite
        // record 1, the id loadMapInfo reads.
        if (recordstore.getNumRecords() == 0)
          recordstore.addRecord(bytes, 0, bytes.length);
        else
          recordstore.setRecord(1, bytes, 0, bytes.length);
        recordstore.closeRecordStore();
        bytearrayoutputstream.close();
        dataoutputstream.close();
        return bytes;
      }
      return bytes;
    } catch (Exception exception) {
      System.out.println("save info error = " + exception);
      return null;
    }
  }

  static boolean loadMapInfo() {
    if (keyCheck8 != Keys.checks[8])
      return false;
    try {
      RecordStore recordstore = RecordStore.openRecordStore("data", true);
      // Opening with create set to true means a first call makes an empty "data" store and returns
      // false.
      if (recordstore.getNumRecords() == 0) {
        recordstore.closeRecordStore();
        return false;
      }
      ByteArrayInputStream bytearrayinputstream = new ByteArrayInputStream(recordstore.getRecord(1));
      DataInputStream dataInputStream = new DataInputStream(bytearrayinputstream);
      // A record shorter than saveBuffer plus two bytes throws part way, so the method returns
      // false with saveBuffer partly overwritten.
      for (int i = 0; i < saveBuffer.length; i++) {
        saveBuffer[i] = dataInputStream.readByte();
      }
      // The one saved stage byte sets both stageId and mapIndex.
      gameState.stageId = gameState.mapIndex = dataInputStream.readByte();
      gameState.savedFlag = dataInputStream.readByte();
      bytearrayinputstream.close();
      dataInputStream.close();
      recordstore.closeRecordStore();
      return true;
    } catch (Exception exception) {
      System.out.println("loadMapInfo error " + exception);
      return false;
    }
  }

  Image createImage(String path, int[] fromColors, int[] toColors, boolean single) {
    if (keyCheck9 != Keys.checks[9])
      return null;
    try {
      InputStream inputstream = this.getClass().getResourceAsStream(path);
      // The buffer is sized from available() and filled by readFully, so the PNG is held in memory
      // for patching.
      byte[] imageData = new byte[inputstream.available()];
      new DataInputStream(inputstream).readFully(imageData);
      inputstream.close();
      // The palette is patched in place before decoding; if patching throws, its own catch prints
      // the error and the bytes are decoded as they stand.
      recolorImageData(imageData, fromColors, toColors, single);
      return Image.createImage(imageData, 0, imageData.length);
    } catch (Exception e) {
      System.out.println("getColoredImage error " + e);
      return null;
    }
  }

  // rewrites matching colours in the PNG "PLTE" chunk and recomputes its CRC
  void recolorImageData(byte[] imageData, int[] fromColors, int[] toColors, boolean single) {
    if (keyCheck8 != Keys.checks[8])
      return;
    try {
      int paletteStart = 0;
      int crc = -1;
      for (int i = 0; i < imageData.length; i++) {
        // Finds the first run of the bytes 80, 76, 84, 69, the ASCII chunk type "PLTE". For a PNG
        // without that chunk the scan or the length read below throws, and the catch prints it
        // before any byte is changed.
        if (imageData[i] == 80 && imageData[i + 1] == 76 && imageData[i + 2] == 84
            && imageData[i + 3] == 69) {
          paletteStart = i;
          break;
        }
      }
      // The four bytes before the type are the chunk's big-endian data length; a 16-colour palette
      // has length 48, so 16 entries of red, green and blue.
      int paletteLength = (imageData[paletteStart - 4] & 0xff) << 24 | (imageData[paletteStart - 3] & 0xff) << 16
          | (imageData[paletteStart - 2] & 0xff) << 8 | imageData[paletteStart - 1] & 0xff;
      // Each fromColors entry is checked against every palette entry in turn, so if a replacement
      // colour equals a later fromColors value, that palette entry is changed again by the later
      // pair.
      if (!single) {
        for (int i = 0; i < fromColors.length; i++) {
          for (int j = 0; j < paletteLength / 3; j++) {
            int offset = paletteStart + 4 + j * 3;
            int red = imageData[offset] & 0xff;
            int green = imageData[offset + 1] & 0xff;
            int blue = imageData[offset + 2] & 0xff;
            if (red == (fromColors[i] >> 16 & 0xff) && green == (fromColors[i] >> 8 & 0xff)
                && blue == (fromColors[i] & 0xff)) {
              imageData[offset] = (byte) (toColors[i] >> 16 & 0xff);
              imageData[offset + 1] = (byte) (toColors[i] >> 8 & 0xff);
              imageData[offset + 2] = (byte) (toColors[i] & 0xff);
            }
          }
        }
      } else {
        // In single mode fromColors is ignored and every palette entry becomes toColors[0], so
        // each palette index draws that one colour.
        for (int i = 0; i < paletteLength / 3; i++) {
          int offset = paletteStart + 4 + i * 3;
          imageData[offset] = (byte) (toColors[0] >> 16 & 0xff);
          imageData[offset + 1] = (byte) (toColors[0] >> 8 & 0xff);
          imageData[offset + 2] = (byte) (toColors[0] & 0xff);
        }
      }
      // The PNG CRC covers the chunk type and its data, so it runs over paletteLength + 4 bytes
      // starting at the type; without a new CRC the patched palette would no longer match the
      // stored checksum.
      for (int i = paletteStart; i < paletteStart + paletteLength + 4; i++) {
        crc = crc32Update(imageData[i], crc);
      }
      // Starting from -1 and inverting at the end is the standard CRC-32; the result is written
      // big-endian into the four bytes after the palette data.
      int checksum = ~crc;
      imageData[paletteStart + 4 + paletteLength] = (byte) (checksum >> 24);
      imageData[paletteStart + 4 + paletteLength + 1] = (byte) (checksum >> 16);
      imageData[paletteStart + 4 + paletteLength + 2] = (byte) (checksum >> 8);
      imageData[paletteStart + 4 + paletteLength + 3] = (byte) checksum;
    } catch (Exception exception) {
      System.out.println("imgConvert error " + exception);
    }
  }

  public int crc32Update(byte value, int crc) {
    if (keyCheck13 != Keys.checks[13])
      return 0;
    // & binds tighter than ^, so only the byte's low 8 bits are mixed in; without the mask a byte
    // of -1 would flip all 32 bits of crc.
    int result = crc ^ value & 0xff;
    // Eight shift steps with the reflected polynomial 0xEDB88320 process one byte, least
    // significant bit first, giving the PNG CRC-32 when bytes are fed in order.
    for (int i = 0; i < 8; i++) {
      if ((result & 0x1) != 0)
        result = result >>> 1 ^ 0xedb88320;
      else
        result >>>= 1;
    }
    return result;
  }

  /**
   * Writes record 1 of store "info1", 51 bytes in this order: life, x, y, type, stageId, mapIndex
   * (one byte each), coins and score (two each), stateBytesA (12), stateBytesB (12), stateBytesC
   * (11), weaponLocks (5), chapter (1). loadPersonInfo reads the same order, so the two must
   * change together.
   */
  byte[] saveGame(Player2 player) {
    if (keyCheck13 != Keys.checks[13])
      return null;
    try {
      ByteArrayOutputStream bytearrayoutputstream = new ByteArrayOutputStream();
      DataOutputStream dataoutputstream = new DataOutputStream(bytearrayoutputstream);
      dataoutputstream.writeByte(player.life);
      // writeByte keeps only the low 8 bits, so an x of 300 is stored as 44.
      dataoutputstream.writeByte(player.x);
      dataoutputstream.writeByte(player.y);
      // write(int) also stores only the low 8 bits, the same as writeByte.
      dataoutputstream.write(player.type);
      dataoutputstream.writeByte(gameState.stageId);
      dataoutputstream.writeByte(gameState.mapIndex);
      // Coins and score keep 16 bits each; a value above 32767 comes back negative from readShort
      // in loadPersonInfo.
      dataoutputstream.writeShort(player.coins);
      dataoutputstream.writeShort(player.score);
      for (int i = 0; i < stateBytesA.length; i++) {
        dataoutputstream.writeByte(stateBytesA[i]);
      }
      for (int i = 0; i < stateBytesB.length; i++) {
        dataoutputstream.writeByte(stateBytesB[i]);
      }
      for (int i = 0; i < stateBytesC.length; i++) {
        dataoutputstream.writeByte(stateBytesC[i]);
      }
      for (int i = 0; i < weaponLocks.length; i++) {
        dataoutputstream.writeByte(weaponLocks[i]);
      }
      dataoutputstream.writeByte(chapter);
      byte[] bytes = bytearrayoutputstream.toByteArray();
      RecordStore recordstore = RecordStore.openRecordStore("info1", true);
      if (recordstore.getNumRecords() == 0)
        recordstore.addRecord(bytes, 0, bytes.length);
      else
        recordstore.setRecord(1, bytes, 0, bytes.length);
      recordstore.closeRecordStore();
      bytearrayoutputstream.close();
      dataoutputstream.close();
      return bytes;
    } catch (Exception e) {
      System.out.println("saveGame error " + e);
      return null;
    }
  }

  boolean loadPersonInfo(Player2 player) {
    if (keyCheck11 != Keys.checks[11])
      return false;
    try {
      RecordStore recordstore = RecordStore.openRecordStore("info1", true);
      if (recordstore.getNumRecords() == 0) {
        recordstore.closeRecordStore();
        return false;
      }
      // Fields are assigned as they are read, so a record shorter than 51 bytes throws part way,
      // returns false and keeps the values already read.
      byte[] record = recordstore.getRecord(1);
      ByteArrayInputStream bytearrayinputstream = new ByteArrayInputStream(record);
      DataInputStream datainputstream = new DataInputStream(bytearrayinputstream);
      player.life = datainputstream.readByte();
      // readByte keeps the sign of the stored byte, so a stored 200 comes back as -56.
      player.x = datainputstream.readByte();
      player.y = datainputstream.readByte();
      player.type = datainputstream.readByte();
      gameState.stageId = datainputstream.readByte();
      gameState.mapIndex = datainputstream.readByte();
      player.coins = datainputstream.readShort();
      player.score = datainputstream.readShort();
      System.out.println("sp =  " + gameState.stageId + " tempSp=  " + gameState.mapIndex + " life = " + player.life);
      for (int i = 0; i < stateBytesA.length; i++) {
        stateBytesA[i] = datainputstream.readByte();
      }
      for (int i = 0; i < stateBytesB.length; i++) {
        stateBytesB[i] = datainputstream.readByte();
      }
      for (int i = 0; i < stateBytesC.length; i++) {
        stateBytesC[i] = datainputstream.readByte();
      }
      for (int i = 0; i < weaponLocks.length; i++) {
        weaponLocks[i] = datainputstream.readByte();
      }
      chapter = datainputstream.readByte();
      recordstore.closeRecordStore();
      return true;
    } catch (Exception exception) {
      return false;
    }
  }

  static void drawClip(Graphics graphics, short[] sprite, int dstX, int dstY, int mode, Image image) {
    if (keyCheck8 != Keys.checks[8])
      return;
    // sprite gives srcX, srcY, srcW and srcH in its first four entries; mode goes to drawRegion
    // unchanged.
    drawRegion(graphics, sprite[0], sprite[1], sprite[2], sprite[3], dstX, dstY, mode, image);
  }

  static void drawClippedSprite(Graphics graphics, short[] sprite, int dstX, int dstY, int mode, Image image,
                                short[] clip) {
    if (keyCheck12 != Keys.checks[12])
      return;
    // sprite is read the same way, and clip is the rectangle the drawing must stay inside.
    drawSpriteClipped(graphics, sprite[0], sprite[1], sprite[2], sprite[3], dstX, dstY, mode, image, clip);
  }

  /**
   * Handles only modes 0 and 1 of drawRegion. The clip is taken from the four entries
   * returned by Trigger.intersectClip for clip and the destination rectangle.
   */
  static void drawSpriteClipped(Graphics graphics, int srcX, int srcY, int srcW, int srcH, int dstX, int dstY,
                                int flipMode, Image image, short[] clip) {
    if (keyCheck9 != Keys.checks[9])
      return;
    // The clip is intersected with the destination area the sprite covers: dstX, dstY, srcW, srcH.
    short[] visibleClip = Trigger.intersectClip(clip, new short[] {(short) dstX, (short) dstY, (short) srcW, (short) srcH});
    graphics.setClip(visibleClip[0], visibleClip[1], visibleClip[2], visibleClip[3]);
    switch (flipMode) {
    case 0:
      // Anchor 20 is Graphics.TOP | Graphics.LEFT (16 + 4); the whole image is drawn shifted so
      // its source rectangle lands at dstX, dstY, and the clip hides the rest.
      graphics.drawImage(image, dstX - srcX, dstY - srcY, 20);
      break;
    case 1: {
      DirectGraphics directgraphics = DirectUtils.getDirectGraphics(graphics);
      // Narrows the clip to the 240 by 320 screen as well before the DirectGraphics draw.
      graphics.clipRect(0, 0, 240, 320);
      // 8192 is DirectGraphics.FLIP_HORIZONTAL. After the flip the source rectangle starts image
      // width - srcX - srcW from the left edge, so for a 100-pixel image with srcX 10 and srcW 20
      // the image is drawn at dstX - 70.
      directgraphics.drawImage(image, dstX - (image.getWidth() - srcX - srcW), dstY - srcY, 20, 8192);
      break;
    }
    default:
      break;
    }
  }

  static void drawSpriteFlipped(Graphics graphics, short[] sprite, int dstX, int dstY, int index, Image image) {
    if (keyCheck12 != Keys.checks[12])
      return;
    // Maps index 0 to 3 onto modes 1, 0, 3, 2, toggling the horizontal flip of the requested mode;
    // an index outside 0 to 3 throws.
    byte[] flipTable = {1, 0, 3, 2};
    drawRegion(graphics, sprite[0], sprite[1], sprite[2], sprite[3], dstX, dstY, flipTable[index], image);
  }

  static void drawSpriteMirror(Graphics graphics, short[] sprite, int dstX, int dstY, int index, Image image) {
    if (keyCheck9 != Keys.checks[9])
      return;
    // Maps index 0 to 3 onto modes 2, 3, 0, 1, toggling the vertical flip; an index outside 0 to 3
    // throws.
    byte[] flipTable = {2, 3, 0, 1};
    drawRegion(graphics, sprite[0], sprite[1], sprite[2], sprite[3], dstX, dstY, flipTable[index], image);
  }

  static void drawRegion(Graphics graphics, int srcX, int srcY, int srcW, int srcH, int dstX, int dstY,
                                int flipMode, Image image) {
    if (keyCheck11 != Keys.checks[11])
      return;
    // The clip is set to the destination rectangle and not restored, so later drawing on this
    // Graphics stays clipped until something resets it.
    graphics.setClip(dstX, dstY, srcW, srcH);
    switch (flipMode) {
    case 0:
      graphics.drawImage(image, dstX - srcX, dstY - srcY, 20);
      break;
    case 1: {
      DirectGraphics directGraphics = DirectUtils.getDirectGraphics(graphics);
      graphics.clipRect(0, 0, 240, 320);
      directGraphics.drawImage(image, dstX - (image.getWidth() - srcX - srcW), dstY - srcY, 20, 8192);
      break;
    }
    case 2: {
      DirectGraphics directGraphics = DirectUtils.getDirectGraphics(graphics);
      graphics.clipRect(0, 0, 240, 320);
      // 16384 is DirectGraphics.FLIP_VERTICAL; the y offset mirrors the source rectangle as the x
      // offset does for mode 1, using image height - srcY - srcH.
      directGraphics.drawImage(image, dstX - srcX, dstY - (image.getHeight() - srcY - srcH), 20, 16384);
      break;
    }
    case 3: {
      DirectGraphics directGraphics = DirectUtils.getDirectGraphics(graphics);
      graphics.clipRect(0, 0, 240, 320);
      // 180 is DirectGraphics.ROTATE_180, the same as flipping both ways, so both offsets are
      // mirrored. Modes other than 0 to 3 draw nothing but still leave the clip set.
      directGraphics.drawImage(image, dstX - (image.getWidth() - srcX - srcW), dstY - (image.getHeight() - srcY - srcH), 20, 180);
      break;
    }
    default:
      break;
    }
  }

  Image createImage(String path) {
    if (keyCheck10 != Keys.checks[10])
      return null;
    try {
      // A file that cannot be found or decoded returns null and prints the path, so callers get an
      // empty slot rather than an exception.
      return Image.createImage(path);
    } catch (Exception exception) {
      System.out.println("create image fail ex = " + exception + " path = " + path);
      return null;
    }
  }

  static String[] readStringArray(String path, int start) {
    if (keyCheck10 != Keys.checks[10])
      return null;
    try {
      DataInputStream datainputstream = new DataInputStream(Runtime.getRuntime().getClass().getResourceAsStream(path));
      // Skips start bytes into the file; there a big-endian short gives the number of strings,
      // each stored with its own length as readUTF expects. A negative count or a short file
      // throws and returns null.
      datainputstream.skip(start);
      String[] strings = new String[datainputstream.readShort()];
      for (int i = 0; i < strings.length; i++) {
        strings[i] = datainputstream.readUTF();
      }
      datainputstream.close();
      return strings;
    } catch (Exception exception) {
      System.out.println("Read Dialog Error: " + exception + " path = " + path);
      return null;
    }
  }

  int[] readIntArray(int recordIndex, int start) {
    if (keyCheck13 != Keys.checks[13])
      return null;
    if (!seekRecord(recordIndex, start))
      return null;
    // Every read table starts with an unsigned count byte, and each nested array has its own count
    // byte, so no level holds more than 255 entries; here the count is followed by that many
    // 4-byte ints.
    int[] ints = new int[readUnsignedByte()];
    for (int i = 0; i < ints.length; i++) {
      ints[i] = readInt();
    }
    return ints;
  }

  int[][] readIntMatrix(int recordIndex, int start) {
    if (keyCheck9 != Keys.checks[9])
      return null;
    if (!seekRecord(recordIndex, start))
      return null;
    // A count byte for rows, then for each row its own count byte and that many ints.
    int[][] ints = new int[readUnsignedByte()][];
    for (int i = 0; i < ints.length; i++) {
      ints[i] = new int[readUnsignedByte()];
      for (int j = 0; j < ints[i].length; j++) {
        ints[i][j] = readInt();
      }
    }
    return ints;
  }

  short[][][][] readShortCube4(int recordIndex, int start) {
    if (keyCheck11 != Keys.checks[11])
      return null;
    if (!seekRecord(recordIndex, start))
      return null;
    // Four nested levels, each array prefixed by its own count byte, with 2-byte shorts at the
    // innermost level.
    short[][][][] shorts = new short[readUnsignedByte()][][][];
    for (int i = 0; i < shorts.length; i++) {
      shorts[i] = new short[readUnsignedByte()][][];
      for (int j = 0; j < shorts[i].length; j++) {
        shorts[i][j] = new short[readUnsignedByte()][];
        for (int k = 0; k < shorts[i][j].length; k++) {
          shorts[i][j][k] = new short[readUnsignedByte()];
          for (int m = 0; m < shorts[i][j][k].length; m++) {
            shorts[i][j][k][m] = readShort();
          }
        }
      }
    }
    return shorts;
  }

  short[] readShortArray(int recordIndex, int start) {
    if (keyCheck9 != Keys.checks[9])
      return null;
    if (!seekRecord(recordIndex, start))
      return null;
    short[] shorts = new short[readUnsignedByte()];
    for (int i = 0; i < shorts.length; i++) {
      shorts[i] = readShort();
    }
    return shorts;
  }

  short[][] readShortMatrix(int recordIndex, int start) {
    if (keyCheck11 != Keys.checks[11])
      return null;
    if (!seekRecord(recordIndex, start))
      return null;
    short[][] shorts = new short[readUnsignedByte()][];
    for (int i = 0; i < shorts.length; i++) {
      shorts[i] = new short[readUnsignedByte()];
      for (int j = 0; j < shorts[i].length; j++) {
        shorts[i][j] = readShort();
      }
    }
    return shorts;
  }

  short[][] readShortMatrixChecked(int recordIndex, int start) {
    if (keyCheck10 != Keys.checks[10])
      return null;
    // Same as readShortMatrix except that the seek goes through seekRecordChecked, guarded by
    // keyCheck10 rather than keyCheck11.
    if (!seekRecordChecked(recordIndex, start))
      return null;
    short[][] shorts = new short[readUnsignedByte()][];
    for (int i = 0; i < shorts.length; i++) {
      shorts[i] = new short[readUnsignedByte()];
      for (int j = 0; j < shorts[i].length; j++) {
        shorts[i][j] = readShort();
      }
    }
    return shorts;
  }

  byte[][] readByteMatrix(int recordIndex, int start) {
    if (keyCheck9 != Keys.checks[9])
      return null;
    if (!seekRecord(recordIndex, start))
      return null;
    // Same layout as readShortMatrix with single signed bytes at the innermost level.
    byte[][] bytes = new byte[readUnsignedByte()][];
    for (int i = 0; i < bytes.length; i++) {
      bytes[i] = new byte[readUnsignedByte()];
      for (int j = 0; j < bytes[i].length; j++) {
        bytes[i][j] = readByte();
      }
    }
    return bytes;
  }

  short[][][] readShortCube(int recordIndex, int start) {
    if (keyCheck10 != Keys.checks[10])
      return null;
    if (!seekRecord(recordIndex, start))
      return null;
    // Three levels, each prefixed by its own count byte, with shorts innermost.
    short[][][] shorts = new short[readUnsignedByte()][][];
    for (int i = 0; i < shorts.length; i++) {
      shorts[i] = new short[readUnsignedByte()][];
      for (int j = 0; j < shorts[i].length; j++) {
        shorts[i][j] = new short[readUnsignedByte()];
        for (int k = 0; k < shorts[i][j].length; k++) {
          shorts[i][j][k] = readShort();
        }
      }
    }
    return shorts;
  }

  byte[][][] readByteCube(int recordIndex, int start) {
    if (keyCheck8 != Keys.checks[8])
      return null;
    if (!seekRecord(recordIndex, start))
      return null;
    byte[][][] bytes = new byte[readUnsignedByte()][][];
    for (int i = 0; i < bytes.length; i++) {
      bytes[i] = new byte[readUnsignedByte()][];
      for (int j = 0; j < bytes[i].length; j++) {
        bytes[i][j] = new byte[readUnsignedByte()];
        for (int k = 0; k < bytes[i][j].length; k++) {
          bytes[i][j][k] = readByte();
        }
      }
    }
    return bytes;
  }

  // positions the read pointer at a record; -1 reads from start directly
  boolean seekRecord(int recordIndex, int start) {
    if (keyCheck11 != Keys.checks[11])
      return false;
    try {
      // start is an absolute offset into dataBuffer; record index -1 reads the table at start
      // directly, with no header.
      readPtr = start;
      if (recordIndex == -1)
        return true;
      // The header at start is a count byte N, then N flag bytes, then N big-endian int offsets; a
      // flag of 0 means the record is absent, the seek fails and the reader returns null.
      int numRecords = readUnsignedByte();
      byte[] flags = new byte[numRecords];
      for (int i = 0; i < flags.length; i++) {
        flags[i] = readByte();
      }
      if (flags[recordIndex] == 0)
        return false;
      int[] offsets = new int[numRecords];
      for (int i = 0; i < offsets.length; i++) {
        offsets[i] = readInt();
      }
      // The offset is added after the header has been read, so it counts from the header's end:
      // with N 3 and start 100 the header takes 1 + 3 + 12 = 16 bytes, and an offset of 40 lands
      // at 156.
      readPtr += offsets[recordIndex];
      return true;
    } catch (Exception exception) {
      // A recordIndex not below N throws an index exception above and ends up here as a failed
      // seek.
      System.out.println("Error in beforeReadProcess =  start = " + start);
      return false;
    }
  }

  boolean seekRecordChecked(int recordIndex, int start) {
    if (keyCheck10 != Keys.checks[10])
      return false;
    try {
      // Same header walk as seekRecord, guarded by keyCheck10 instead of keyCheck11.
      readPtr = start;
      if (recordIndex == -1)
        return true;
      int numRecords = readUnsignedByte();
      byte[] flags = new byte[numRecords];
      for (int i = 0; i < flags.length; i++) {
        flags[i] = readByte();
      }
      if (flags[recordIndex] == 0)
        return false;
      int[] offsets = new int[numRecords];
      for (int i = 0; i < offsets.length; i++) {
        offsets[i] = readInt();
      }
      readPtr += offsets[recordIndex];
      return true;
    } catch (Exception exception) {
      System.out.println("Error in beforeReadProcess =  start = " + start);
      return false;
    }
  }

  void loadObjectData(int stageIndex) {
    if (keyCheck10 != Keys.checks[10])
      return;
    try {
      // The file begins with twenty big-endian int offsets, 80 bytes, one per table, so reading
      // starts at 0; the table readers then jump to those absolute offsets.
      readPtr = 0;
      DataInputStream datainputstream = new DataInputStream(Runtime.getRuntime().getClass().getResourceAsStream("/res/SpData"));
      dataBuffer = new byte[datainputstream.available()];
      datainputstream.readFully(dataBuffer);
      int[] offsets = new int[20];
      for (int i = 0; i < offsets.length; i++) {
        offsets[i] = readInt();
      }
      // Each table is looked up by stageIndex in its own header, so a stage absent from one table
      // gives null for that field only.
      enemyData = readShortMatrix(stageIndex, offsets[0]);
      spawnPoints = readIntArray(stageIndex, offsets[1]);
      blockData = readShortMatrix(stageIndex, offsets[2]);
      mapLayers = readShortCube(stageIndex, offsets[3]);
      monsterData = readShortMatrix(stageIndex, offsets[4]);
      staticTriggerData = readShortMatrix(stageIndex, offsets[5]);
      gateData = readShortMatrix(stageIndex, offsets[6]);
      doorData = readShortMatrix(stageIndex, offsets[7]);
      wallData = readShortMatrix(stageIndex, offsets[9]);
      spawnerData = readShortMatrix(stageIndex, offsets[10]);
      decorData = readShortMatrix(stageIndex, offsets[12]);
      triggerData = readShortMatrix(stageIndex, offsets[13]);
      exits = readShortMatrix(stageIndex, offsets[14]);
      hazardData = readShortMatrix(stageIndex, offsets[15]);
      movingData = readShortMatrix(stageIndex, offsets[16]);
      packedRects = readIntArray(stageIndex, offsets[17]);
      rewardTiles = readShortMatrix(stageIndex, offsets[18]);
      fixedLayers = readShortCube(-1, offsets[19]);
      // Dropping the buffer lets the file be collected once its tables are copied out; on an
      // exception this is skipped and the field keeps the buffer until the next load replaces it.
      dataBuffer = null;
      datainputstream.close();
    } catch (Exception exception) {
      System.out.println("loadObjectData error ex = " + exception);
    }
  }

  void loadDrawData() {
    if (keyCheck8 != Keys.checks[8])
      return;
    try {
      // /res/DrawData starts with 13 int offsets, and every table is read with index -1, so these
      // tables do not vary by stage.
      readPtr = 0;
      DataInputStream datainputstream = new DataInputStream(Runtime.getRuntime().getClass().getResourceAsStream("/res/DrawData"));
      dataBuffer = new byte[datainputstream.available()];
      datainputstream.readFully(dataBuffer);
      int[] offsets = new int[13];
      for (int i = 0; i < offsets.length; i++) {
        offsets[i] = readInt();
      }
      logoImages = readShortCube(-1, offsets[0]);
      // Uses readShortMatrixChecked, which reads the same layout as readShortMatrix.
      drawTable = readShortMatrixChecked(-1, offsets[1]);
      shadowLayers = readShortCube(-1, offsets[2]);
      lightLayers = readShortCube(-1, offsets[3]);
      sceneFrames = readByteCube(-1, offsets[4]);
      sceneIds = readShortMatrix(-1, offsets[5]);
      sceneBytesA = readByteMatrix(-1, offsets[6]);
      sceneBytesB = readByteMatrix(-1, offsets[7]);
      overlayFrames = readByteCube(-1, offsets[8]);
      overlayLayers = readByteCube(-1, offsets[9]);
      textBytesA = readByteMatrix(-1, offsets[10]);
      textBytesB = readByteMatrix(-1, offsets[11]);
      colorTable = readShortCube(-1, offsets[12]);
      dataBuffer = null;
      datainputstream.close();
    } catch (Exception exception) {
      System.out.println("loadDrawData error ex = " + exception);
    }
  }

  void loadOtherData() {
    if (keyCheck8 != Keys.checks[8])
      return;
    try {
      readPtr = 0;
      DataInputStream datainputstream = new DataInputStream(Runtime.getRuntime().getClass().getResourceAsStream("/res/OtherData"));
      dataBuffer = new byte[datainputstream.available()];
      datainputstream.readFully(dataBuffer);
      // Four offsets head /res/OtherData; panData is read from the first.
      int[] offsets = new int[4];
      for (int i = 0; i < offsets.length; i++) {
        offsets[i] = readInt();
      }
      panData = readByteMatrix(-1, offsets[0]);
      dataBuffer = null;
      datainputstream.close();
    } catch (Exception exception) {
      System.out.println("loadOtherData error ex = " + exception);
    }
  }

  /**
   * Both tables come from the same file: creditsText from byte stringOffsets[3] (0) and stringsB from
   * byte 924. A table that fails to read leaves its field null, because readStringArray catches
   * its own errors.
   */
  void loadStringData() {
    if (keyCheck10 != Keys.checks[10])
      return;
    try {
      String path = "/res/StringData";
      creditsText = readStringArray(path, stringOffsets[3]);
      stringsB = readStringArray(path, stringOffsets[4]);
    } catch (Exception exception) {
      System.out.println("loadStringData error ex = " + exception);
    }
  }

  void loadPersonData() {
    if (keyCheck10 != Keys.checks[10])
      return;
    try {
      readPtr = 0;
      DataInputStream datainputstream = new DataInputStream(Runtime.getRuntime().getClass().getResourceAsStream("/res/PersonData"));
      dataBuffer = new byte[datainputstream.available()];
      datainputstream.readFully(dataBuffer);
      // Eleven offsets head /res/PersonData; the tables at offsets 0, 2, 3, 6 and 7 are read.
      int[] offsets = new int[11];
      for (int i = 0; i < 11; i++) {
        offsets[i] = readInt();
      }
      frames = readShortCube(-1, offsets[0]);
      animations = readShortCube(-1, offsets[2]);
      personCube = readShortCube4(-1, offsets[3]);
      personIds = readShortMatrix(-1, offsets[6]);
      personBytes = readByteMatrix(-1, offsets[7]);
      dataBuffer = null;
      datainputstream.close();
    } catch (Exception exception) {
      System.out.println("loadPersonData error ex = " + exception);
    }
  }

  long readLong() {
    if (keyCheck10 != Keys.checks[10])
      return 0L;
    // Big-endian, most significant byte first; the low three bytes use int masks, which is enough
    // because none of those shifts reaches bit 31.
    return (dataBuffer[readPtr++] & 0xffL) << 56
        | (dataBuffer[readPtr++] & 0xffL) << 48 | (dataBuffer[readPtr++] & 0xffL) << 40
        | (dataBuffer[readPtr++] & 0xffL) << 32 | (dataBuffer[readPtr++] & 0xffL) << 24
        | (dataBuffer[readPtr++] & 0xff) << 16 | (dataBuffer[readPtr++] & 0xff) << 8
        | dataBuffer[readPtr++] & 0xff;
  }

  int readInt() {
    if (keyCheck13 != Keys.checks[13])
      return 0;
    // Big-endian like DataInputStream.readInt: bytes 00 00 01 2C give 300.
    return (dataBuffer[readPtr++] & 0xFF) << 24
        | (dataBuffer[readPtr++] & 0xFF) << 16 | (dataBuffer[readPtr++] & 0xFF) << 8
        | dataBuffer[readPtr++] & 0xFF;
  }

  short readShort() {
    if (keyCheck11 != Keys.checks[11])
      return 0;
    // The two bytes are combined unsigned and then cast, so FF FE gives -2.
    return (short) ((dataBuffer[readPtr++] & 0xff) << 8 | dataBuffer[readPtr++] & 0xff);
  }

  byte readByte() {
    if (keyCheck11 != Keys.checks[11])
      return 0;
    // Signed, so a stored 0xC8 reads as -56.
    return dataBuffer[readPtr++];
  }

  int readUnsignedByte() {
    if (keyCheck11 != Keys.checks[11])
      return 0;
    // Masking gives 0 to 255, so 0xC8 reads as 200; all count bytes and the seek header's record
    // count are read this way.
    return dataBuffer[readPtr++] & 0xff;
  }
}
