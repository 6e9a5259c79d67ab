package act_02;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/**
 * Build, start and the front-end screens, in the real MIDlet. The jobs run in order, each
 * from the screen the one before left.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class FrontEndTest {
	@Test
	public void job1Start() throws Throwable {
		Emu.run("FrontEnd.start");
	}

	@Test
	public void job2MainMenu() throws Throwable {
		Emu.run("FrontEnd.mainMenu");
	}

	@Test
	public void job3Help() throws Throwable {
		Emu.run("FrontEnd.help");
	}

	@Test
	public void job4About() throws Throwable {
		Emu.run("FrontEnd.about");
	}

	@Test
	public void job5Settings() throws Throwable {
		Emu.run("FrontEnd.settings");
	}

	@Test
	public void job6ContinueWithoutRecord() throws Throwable {
		Emu.run("FrontEnd.continueWithoutRecord");
	}

	@Test
	public void job7NewGame() throws Throwable {
		Emu.run("FrontEnd.newGame");
	}

	@Test
	public void job8WeaponScreen() throws Throwable {
		Emu.run("FrontEnd.weaponScreen");
	}
}
