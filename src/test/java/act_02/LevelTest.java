package act_02;

import static org.junit.Assert.assertNotEquals;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;
import org.microemu.MIDletBridge;

/**
 * Into a level, moving, the in-game menu, pause and continue, in the real MIDlet. The jobs
 * run in order, each from where the one before left.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class LevelTest {
	@Test
	public void job1Enter() throws Throwable {
		Emu.run("Level.enter");
	}

	@Test
	public void job2Move() throws Throwable {
		Emu.run("Level.move");
	}

	@Test
	public void job3Fall() throws Throwable {
		Emu.run("Level.fall");
	}

	@Test
	public void job5Menu() throws Throwable {
		Emu.run("Level.menu");
	}

	@Test
	public void job6Pause() throws Throwable {
		Emu.run("Level.pause");
	}

	@Test
	public void job7Continue() throws Throwable {
		Emu.run("Level.continueSaved");
	}

	@Test
	public void job8StageZeroExit() throws Throwable {
		Emu.run("Level.stageZeroExit");
	}

	@Test
	public void job9PauseExit() throws Throwable {
		Emu.run("Level.pauseExit");
		Thread.sleep(1000);
		assertNotEquals("act_02.Start", MIDletBridge.getCurrentMIDlet().getClass().getName());
	}
}
