package act_02;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/**
 * The stage's objects (blocks, lifts, hazards and harm zones, gems, switches and doors,
 * event zones) in the real MIDlet. The jobs run in order; each continues on the map it needs.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class StageTest {
	@Test
	public void job1BreakBlock() throws Throwable {
		Emu.run("Stage.breakBlock");
	}

	@Test
	public void job2RideLift() throws Throwable {
		Emu.run("Stage.rideLift");
	}

	@Test
	public void job3Hazards() throws Throwable {
		Emu.run("Stage.hazards");
	}

	@Test
	public void job4Gems() throws Throwable {
		Emu.run("Stage.gems");
	}

	@Test
	public void job5SwitchDoor() throws Throwable {
		Emu.run("Stage.switchDoor");
	}

	@Test
	public void job6EventZone() throws Throwable {
		Emu.run("Stage.eventZone");
	}
}
