package act_02;

import java.lang.reflect.InvocationTargetException;

import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/**
 * Starts the real MIDlet once per JVM in MicroEmulator (headless) and runs jobs inside the MIDlet's
 * class loader, where they see the live GameCanvas: run("FrontEnd.start") calls the static method
 * start() of act_02.FrontEnd as loaded by that loader.
 */
class Emu {
	static ClassLoader loader;

	static void run(String job) throws Throwable {
		if (loader == null) {
			Headless.main(new String[] {"--rms", "memory", "act_02.Start"});
			loader = MIDletBridge.getCurrentMIDlet().getClass().getClassLoader();
		}
		int dot = job.indexOf('.');
		try {
			loader.loadClass("act_02." + job.substring(0, dot)).getMethod(job.substring(dot + 1)).invoke(null);
		} catch (InvocationTargetException e) {
			throw e.getCause();
		}
	}
}
