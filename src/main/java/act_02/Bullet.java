package act_02;

/**
 * A shot of the machine gun or the rockets.
 */
public class Bullet extends Collision {
}
