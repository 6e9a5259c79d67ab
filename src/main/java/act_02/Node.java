package act_02;

/**
 * A piece of the stage: 1 block, 2 wall node, 3 decor, 4 moving platform, 5 hazard, 6 level
 * node; Node(i) is a piece of the pool nodesB.
 */
public class Node extends Collision {
	int kind;
	int w;
	int h;
	int life;

	Node(int level, int index, int kind) {
		this.kind = kind;
		short[] row = null;
		switch (kind) {
			case 1:
				row = GameLoader.blockData[index];
				break;
			case 2:
				row = GameLoader.wallData[index];
				break;
			case 3:
				row = GameLoader.decorData[index];
				break;
			case 4:
				row = GameLoader.movingData[index];
				break;
			case 5:
				row = GameLoader.hazardData[index];
				break;
			default:
				row = GameLoader.levelNodeData[level][index];
				break;
		}
		x = row[0];
		y = row[1];
		w = row[2];
		h = row[3];
		active = true;
	}

	Node(int index) {
	}

	int[] getRect() {
		return new int[] {x, y, w, h};
	}
}
