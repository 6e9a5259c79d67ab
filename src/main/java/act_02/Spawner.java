package act_02;

/**
 * A row of spawnerData: sends enemies out now and then while in view.
 */
public class Spawner extends Collision {
	Spawner(byte index) {
	}
}
