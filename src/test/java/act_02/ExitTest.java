package act_02;

import static org.junit.Assert.assertNotEquals;

import org.junit.Test;
import org.microemu.MIDletBridge;

/**
 * Exit on the main menu ends the MIDlet (its own JVM: the MIDlet does not come back).
 */
public class ExitTest {
	@Test
	public void exitEndsTheMidlet() throws Throwable {
		Emu.run("FrontEnd.start");
		Emu.run("FrontEnd.exit");
		Thread.sleep(1000);
		assertNotEquals("act_02.Start", MIDletBridge.getCurrentMIDlet().getClass().getName());
	}
}
