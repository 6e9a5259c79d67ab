package act_02;

/**
 * A switch of hitBoxData: struck, it calls toggle(group, index).
 */
public class HitBox extends Collision {
	HitBox(int level, int index) {
	}
}
