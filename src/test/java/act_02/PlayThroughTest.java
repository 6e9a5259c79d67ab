package act_02;

import org.junit.Test;

/**
 * From the splash, a new game played through all 11 chapters in order to the
 * ending and back to the title, in the real MIDlet.
 */
public class PlayThroughTest {
	@Test
	public void job10PlayThrough() throws Throwable {
		Emu.run("PlayThrough.all");
	}
}
