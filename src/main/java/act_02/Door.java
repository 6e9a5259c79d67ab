package act_02;

/**
 * Door(i, 0) a door of doorData, Door(i, 100) a gate of gateData.
 */
public class Door extends Collision {
	boolean open;
	int state;
	byte flipped;

	Door(int index, int base) {
	}
}
