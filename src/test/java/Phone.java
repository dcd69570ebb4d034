import java.lang.reflect.Field;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.microedition.lcdui.Display;

import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/**
 * Starts EMidlet in MicroEmulator without a window, at 240x320, and drives it as the emulator
 * does: keys and taps go through the display's event queue, time through the game's own timer.
 */
final class Phone {

	interface Check {
		boolean holds() throws Exception;
	}

	final EMidlet midlet;
	final BombermanScreen screen;

	private Phone(EMidlet midlet, BombermanScreen screen) {
		this.midlet = midlet;
		this.screen = screen;
	}

	/** Starts the MIDlet and waits for the main menu, after the logo and the splash. */
	static Phone start() throws Exception {
		Headless.main(new String[] {"--resizableDevice", "240", "320", "--usesystemclassloader", "EMidlet"});
		final EMidlet midlet = (EMidlet) MIDletBridge.getCurrentMIDlet();
		waitFor(new Check() {
			public boolean holds() {
				return Display.getDisplay(midlet).getCurrent() != null;
			}
		}, 5000);
		final Phone phone = new Phone(midlet, (BombermanScreen) Display.getDisplay(midlet).getCurrent());
		phone.waitFor(GameScreen.MENU, 15000);
		return phone;
	}

	/** Ends the game loop and the timer of a screen that is no longer used. */
	void stop() throws Exception {
		set("running", Boolean.FALSE);
		screen.onPause();
	}

	DisplayAccess display() {
		return MIDletBridge.getMIDletAccess(midlet).getDisplayAccess();
	}

	int code(int gameAction) {
		return screen.getKeyCode(gameAction);
	}

	void press(int keyCode) throws Exception {
		display().keyPressed(keyCode);
		settle();
	}

	void release(int keyCode) throws Exception {
		display().keyReleased(keyCode);
		settle();
	}

	void key(int keyCode) throws Exception {
		press(keyCode);
		release(keyCode);
	}

	void tap(int x, int y) throws Exception {
		display().pointerPressed(x, y);
		display().pointerReleased(x, y);
		settle();
	}

	/** Waits until the events queued so far have been handled. */
	void settle() throws Exception {
		final CountDownLatch done = new CountDownLatch(1);
		Display.getDisplay(midlet).callSerially(new Runnable() {
			public void run() {
				done.countDown();
			}
		});
		done.await(5, TimeUnit.SECONDS);
	}

	void waitFor(final int state, long millis) throws Exception {
		waitFor(new Check() {
			public boolean holds() {
				return screen.state == state;
			}
		}, millis);
	}

	static void waitFor(Check check, long millis) throws Exception {
		long end = System.currentTimeMillis() + millis;
		while (!check.holds()) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out after " + millis + " ms");
			}
			Thread.sleep(20);
		}
	}

	Object get(String name) throws Exception {
		return field(name).get(screen);
	}

	int getInt(String name) throws Exception {
		return ((Integer) get(name)).intValue();
	}

	boolean is(String name) throws Exception {
		return ((Boolean) get(name)).booleanValue();
	}

	void set(String name, Object value) throws Exception {
		field(name).set(screen, value);
	}

	private static Field field(String name) throws Exception {
		for (Class c = BombermanScreen.class; c != null; c = c.getSuperclass()) {
			try {
				Field f = c.getDeclaredField(name);
				f.setAccessible(true);
				return f;
			} catch (NoSuchFieldException e) {
			}
		}
		throw new NoSuchFieldException(name);
	}
}
