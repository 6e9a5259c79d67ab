package unnamed;

/**
 * The table of constants every GameCanvas and GameLoader method compares its guard field with:
 * checks[8..13] match GameLoader.keyCheck8..13 and guards[0..7] match GameCanvas.guard0..7.
 * Entries no field reads are 0.
 */
public class Keys {
	public static final int[] checks = {0, 0, 0, 0, 0, 0, 0, 0, 58462, 739, 40163, 45064, 37717, 27886};

	public static final int[] guards = {0xb008, 0x1b1e, 0xb1e1, 0x98a5, 0xb8a9, 0x5f36, 0xe427, 0x28d4};
}
