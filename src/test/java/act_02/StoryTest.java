package act_02;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/**
 * The story's events, chapter ends, the result screen and the ending, in the real MIDlet.
 * The jobs run in order, each from where the one before left.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class StoryTest {
	@Test
	public void job1Arrival() throws Throwable {
		Emu.run("Story.arrival");
	}

	@Test
	public void job2ChapterZero() throws Throwable {
		Emu.run("Story.chapterZero");
	}

	@Test
	public void job3Pan() throws Throwable {
		Emu.run("Story.pan");
	}

	@Test
	public void job4aBossTalk() throws Throwable {
		Emu.run("Story.bossTalk");
	}

	@Test
	public void job4bBossChapter() throws Throwable {
		Emu.run("Story.bossChapter");
	}

	@Test
	public void job5CountedChapter() throws Throwable {
		Emu.run("Story.countedChapter");
	}

	@Test
	public void job6GemBonus() throws Throwable {
		Emu.run("Story.gemBonus");
	}

	@Test
	public void job7BossUnlock() throws Throwable {
		Emu.run("Story.bossUnlock");
	}

	@Test
	public void job8Rescue() throws Throwable {
		Emu.run("Story.rescue");
	}

	@Test
	public void job9Ending() throws Throwable {
		Emu.run("Story.ending");
	}

	@Test
	public void job9bCountedLastMap() throws Throwable {
		Emu.run("Story.countedLastMap");
	}
}
