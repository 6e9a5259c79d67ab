package act_02;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/**
 * Fights, shots, harm, game over, pickups, the arena and the spawners, in the real MIDlet.
 * The jobs run in order; each continues from a save on the map it needs.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class CombatTest {
	@Test
	public void job1Weapons() throws Throwable {
		Emu.run("Combat.weapons");
	}

	@Test
	public void job2Bullets() throws Throwable {
		Emu.run("Combat.bullets");
	}

	@Test
	public void job3Harm() throws Throwable {
		Emu.run("Combat.harm");
	}

	@Test
	public void job4GameOver() throws Throwable {
		Emu.run("Combat.gameOver");
	}

	@Test
	public void job5Pickups() throws Throwable {
		Emu.run("Combat.pickups");
	}

	@Test
	public void job6Arena() throws Throwable {
		Emu.run("Combat.arena");
	}

	@Test
	public void job7Spawner() throws Throwable {
		Emu.run("Combat.spawner");
	}
}
