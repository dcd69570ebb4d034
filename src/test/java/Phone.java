import java.io.File;
import java.lang.reflect.Field;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.game.Sprite;
import javax.microedition.lcdui.game.TiledLayer;

import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/**
 * Starts EMidlet in MicroEmulator without a window, at 240x320, and drives it as the emulator
 * does: keys and taps go through the display's event queue, time through the game's own timer.
 */
final class Phone {

	/**
	 * Tile indices of tileMap as the game reads them.
	 */
	static final int WALL = 1;
	static final int BRICK = 2;
	static final int BOMB = 3;
	static final int EXIT = 11;
	static final int FLOOR = 15;

	interface Check {
		boolean holds() throws Exception;
	}

	final EMidlet midlet;
	final BombermanScreen screen;

	private Phone(EMidlet midlet, BombermanScreen screen) {
		this.midlet = midlet;
		this.screen = screen;
	}

	/** Starts the MIDlet with no record stores left from an earlier start. */
	static Phone start() throws Exception {
		// With file RMS the record stores live under this folder, so deleting it starts with none.
		delete(new File(System.getProperty("user.home"), ".microemulator"));
		return restart();
	}

	private static void delete(File file) {
		File[] files = file.listFiles();
		for (int i = 0; files != null && i < files.length; i++) {
			delete(files[i]);
		}
		file.delete();
	}

	/**
	 * Starts the MIDlet again, with the record stores that earlier starts left on disk, and waits
	 * for the main menu after the logo and the splash.
	 */
	static Phone restart() throws Exception {
		Phone phone = launch();
		phone.waitFor(GameScreen.MENU, 15000);
		return phone;
	}

	/** Starts the MIDlet as MicroEmulator's Headless does and returns once its screen is shown. */
	static Phone launch() throws Exception {
		// Taps in the tests are measured against 240x320. File RMS keeps the stores across
		// restarts, and the system class loader lets the test cast to the MIDlet's own classes.
		Headless.main(new String[] {"--resizableDevice", "240", "320", "--rms", "file", "--usesystemclassloader", "EMidlet"});
		final EMidlet midlet = (EMidlet) MIDletBridge.getCurrentMIDlet();
		waitFor(new Check() {
			public boolean holds() {
				return Display.getDisplay(midlet).getCurrent() != null;
			}
		}, 5000);
		return new Phone(midlet, (BombermanScreen) Display.getDisplay(midlet).getCurrent());
	}

	/**
	 * Starts the MIDlet, opens the level select with Fire and starts level 1 with 5, then closes
	 * the first-game hint that follows the map preview.
	 */
	static Phone playLevelOne() throws Exception {
		final Phone phone = start();
		phone.key(phone.code(Canvas.FIRE));
		phone.key(Canvas.KEY_NUM5);
		waitFor(new Check() {
			public boolean holds() throws Exception {
				return phone.is("showHelp");
			}
		}, 10000);
		// This second 5 closes the hint shown after the map preview.
		phone.key(Canvas.KEY_NUM5);
		return phone;
	}

	/**
	 * Clears the play field for a rule to be watched alone: enemies and the skull away, every
	 * brick turned to floor, the power-up and the exit moved under the top-left wall.
	 */
	void clearField() throws Exception {
		set("skullSprite", null);
		// Enemies are hidden, not removed, so enemyCount and the enemy arrays keep their sizes.
		for (int i = 0; i < getInt("enemyCount"); i++) {
			enemy(i).setVisible(false);
		}
		set("secretBrickX", Integer.valueOf(0));
		set("secretBrickY", Integer.valueOf(0));
		set("exitX", Integer.valueOf(0));
		set("exitY", Integer.valueOf(0));
		TiledLayer map = map();
		// Only inner cells change, so the outer ring of walls stays.
		for (int x = 1; x < map.getColumns() - 1; x++) {
			for (int y = 1; y < map.getRows() - 1; y++) {
				if (map.getCell(x, y) != WALL) {
					map.setCell(x, y, FLOOR);
				}
			}
		}
	}

	TiledLayer map() throws Exception {
		return (TiledLayer) get("tileMap");
	}

	Sprite enemy(int i) throws Exception {
		return ((Sprite[]) get("enemySprites"))[i];
	}

	/** Puts enemy i on a cell and shows it. */
	void placeEnemy(int i, int x, int y) throws Exception {
		((int[]) get("enemyGridX"))[i] = x;
		((int[]) get("enemyGridY"))[i] = y;
		enemy(i).setVisible(true);
	}

	/**
	 * Ends the game loop and the timer of a screen that is no longer used, and leaves it in no
	 * state, so that nothing it does when the emulator closes it reaches the next start's stores.
	 */
	void stop() throws Exception {
		set("running", Boolean.FALSE);
		screen.stopTimer();
		screen.state = 0;
	}

	DisplayAccess display() {
		return MIDletBridge.getMIDletAccess(midlet).getDisplayAccess();
	}

	int code(int gameAction) {
		// Maps a game action to this device's key code.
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

	/** Presses the screen for a tenth of a second, as a finger does. */
	void tap(int x, int y) throws Exception {
		display().pointerPressed(x, y);
		settle();
		Thread.sleep(100);
		display().pointerReleased(x, y);
		settle();
	}

	/** Waits until the events queued so far have been handled. */
	void settle() throws Exception {
		// callSerially runs after the events already queued, so the latch opens once they are
		// handled. After 5 seconds the wait returns without failing.
		final CountDownLatch done = new CountDownLatch(1);
		Display.getDisplay(midlet).callSerially(new Runnable() {
			public void run() {
				done.countDown();
			}
		});
		done.await(5, TimeUnit.SECONDS);
	}

	/** Waits until the int field reaches the value. */
	void waitFor(final String name, final int value, long millis) throws Exception {
		waitFor(new Check() {
			public boolean holds() throws Exception {
				return getInt(name) == value;
			}
		}, millis);
	}

	/** Waits until the boolean field has the value. */
	void waitFor(final String name, final boolean value, long millis) throws Exception {
		waitFor(new Check() {
			public boolean holds() throws Exception {
				return is(name) == value;
			}
		}, millis);
	}

	void waitFor(final int state, long millis) throws Exception {
		waitFor(new Check() {
			public boolean holds() {
				return screen.state == state;
			}
		}, millis);
	}

	/**
	 * Polls every 20 ms and throws an AssertionError once past the deadline.
	 */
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
		// Reflection boxes int fields, so this cast fails on any field that is not an int.
		return ((Integer) get(name)).intValue();
	}

	boolean is(String name) throws Exception {
		return ((Boolean) get(name)).booleanValue();
	}

	void set(String name, Object value) throws Exception {
		field(name).set(screen, value);
	}

	private static Field field(String name) throws Exception {
		// Fields declared in GameScreen are reached by walking up from BombermanScreen.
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
