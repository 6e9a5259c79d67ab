package act_02;

/**
 * A zone of the stage: kind 0 event zones, 2 harm zones, 3 the stage pieces of levelTriggerData.
 */
public class Trigger extends Collision {
	int kind;
	boolean toggled;
	boolean triggered;

	Trigger(int level, int index, int kind) {
		this.kind = kind;
	}

	int[] getDrawRect() {
		return getRect();
	}

	/**
	 * The overlap of two {x, y, w, h} rectangles.
	 */
	static short[] intersectClip(short[] a, short[] b) {
		int left = Math.max(a[0], b[0]);
		int top = Math.max(a[1], b[1]);
		int right = Math.min(a[0] + a[2], b[0] + b[2]);
		int bottom = Math.min(a[1] + a[3], b[1] + b[3]);
		return new short[] {(short) left, (short) top, (short) Math.max(0, right - left), (short) Math.max(0, bottom - top)};
	}
}
