package act_02;

/**
 * A spark or blast, played once.
 */
public class Effect extends Collision {
}
