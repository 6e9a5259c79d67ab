package act_02;

/**
 * A dropped pickup from the pool of five.
 */
public class Item extends Collision {
	void spawn(int x, int y, byte kind) {
	}
}
