/*
 * Checks the menu screens and saved progress of the game by running the real MIDlet in
 * MicroEmulator through Phone. Each test sets `phone`, mostly with Phone.start so no record store
 * from an earlier test is read. It then sends key codes and taps through the display's event queue
 * and reads or sets BombermanScreen fields, directly or by reflection. The screen moves on its own
 * timer and animations, so values that change later are polled with waitFor instead of read once.
 * The @After method stops each test's screen before the next test starts the MIDlet again.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Image;
import javax.microedition.media.Player;

import org.junit.After;
import org.junit.Test;
import org.microemu.MIDletBridge;

public class MenuTest {

	private Phone phone;

	@After
	public void stop() throws Exception {
		if (phone != null) {
			phone.stop();
		}
	}

	/**
	 * Opens a menu item by selecting it and pressing 5; the assertion relies on each main menu row
	 * having the same number as the state it opens.
	 */
	private void open(int selectedItem) throws Exception {
		phone.screen.selectedItem = selectedItem;
		phone.key(Canvas.KEY_NUM5);
		assertEquals(selectedItem, phone.screen.state);
	}

	/**
	 * Polls for up to 3 s until the menu player exists and screenStep is 1, then returns the
	 * player so its state can be checked; a timeout fails the test.
	 */
	private Player menuMusic() throws Exception {
		Phone.waitFor(new Phone.Check() {
			public boolean holds() throws Exception {
				return phone.get("menuPlayer") != null && phone.screen.screenStep == 1;
			}
		}, 3000);
		return (Player) phone.get("menuPlayer");
	}

	/**
	 * Adds one record to a named store and closes it, so the game can open the same store
	 * afterwards.
	 */
	private static void write(String store, String record) {
		RecordStoreHelper helper = new RecordStoreHelper();
		helper.openStore(store);
		helper.addRecord(record);
		helper.closeStore();
	}

	@Test
	public void menuKeysMoveTheSelectionAndFireOrATapOpensTheScreen() throws Exception {
		phone = Phone.start();
		// The selection starts on row 2. DOWN and 8 each move one row, 2 → 3 → 4; UP, 2 and DOWN
		// then give 4 → 3 → 2 → 3, and Fire on row 3 opens About.
		assertEquals(2, phone.screen.selectedItem);
		phone.key(phone.code(Canvas.DOWN));
		phone.key(Canvas.KEY_NUM8);
		assertEquals(4, phone.screen.selectedItem);
		phone.key(phone.code(Canvas.UP));
		phone.key(Canvas.KEY_NUM2);
		phone.key(phone.code(Canvas.DOWN));
		assertEquals(3, phone.screen.selectedItem);
		phone.key(phone.code(Canvas.FIRE));
		assertEquals(GameScreen.ABOUT, phone.screen.state);
		phone.key(Canvas.KEY_POUND);
		assertEquals(GameScreen.MENU, phone.screen.state);
		phone.tap(60, 290);
		assertEquals(GameScreen.HELP, phone.screen.state);
		// 5 takes Help back to the menu, where the tap at y 190 hits the Level Select row.
		phone.key(Canvas.KEY_NUM5);
		phone.tap(60, 190);
		assertEquals(GameScreen.LEVEL_SELECT, phone.screen.state);
	}

	@Test
	public void levelSelectMovesWithinOpenLevelsAndTurnsPages() throws Exception {
		phone = Phone.start();
		open(GameScreen.LEVEL_SELECT);
		// With two levels open, RIGHT then 6 from level 1 reach only level 2, and a tap on a later
		// tile leaves the screen open.
		phone.screen.revealedCount = 2;
		phone.key(phone.code(Canvas.RIGHT));
		phone.key(Canvas.KEY_NUM6);
		assertEquals(2, phone.screen.currentLevel);
		phone.tap(150, 70);
		assertEquals(GameScreen.LEVEL_SELECT, phone.screen.state);
		phone.screen.revealedCount = 45;
		// Tiles sit four to a row: from level 2, 4 goes to 1, DOWN and 8 add four each to reach 9,
		// and 6 gives 10; UP and LEFT give 10 − 4 − 1 = 5, and 2 gives 5 − 4 = 1.
		phone.key(Canvas.KEY_NUM4);
		phone.key(phone.code(Canvas.DOWN));
		phone.key(Canvas.KEY_NUM8);
		phone.key(Canvas.KEY_NUM6);
		assertEquals(10, phone.screen.currentLevel);
		phone.key(phone.code(Canvas.UP));
		phone.key(phone.code(Canvas.LEFT));
		assertEquals(5, phone.screen.currentLevel);
		phone.key(Canvas.KEY_NUM2);
		assertEquals(1, phone.screen.currentLevel);

		// Twenty levels fill a page one screen wide, so stepping from 20 to 21 scrolls to −240 and
		// stepping back returns to 0; the wait on currentLevel comes first because the scroll
		// follows the step.
		phone.screen.currentLevel = 20;
		phone.key(phone.code(Canvas.RIGHT));
		phone.waitFor("currentLevel", 21, 2000);
		assertEquals(-240, phone.getInt("scrollOffset"));
		phone.key(phone.code(Canvas.LEFT));
		phone.waitFor("currentLevel", 20, 2000);
		assertEquals(0, phone.getInt("scrollOffset"));
		// Taps on the right edge (x 230) and left edge (x 10) turn pages; with 45 levels open, a
		// third page at −480 exists.
		phone.tap(230, 130);
		phone.waitFor("scrollOffset", -240, 2000);
		phone.tap(230, 130);
		phone.waitFor("scrollOffset", -480, 2000);
		phone.tap(10, 130);
		phone.waitFor("scrollOffset", -240, 2000);

		phone.key(Canvas.KEY_POUND);
		assertEquals(GameScreen.MENU, phone.screen.state);
		open(GameScreen.LEVEL_SELECT);
		phone.screen.revealedCount = 1;
		phone.tap(220, 300);
		assertEquals(GameScreen.MENU, phone.screen.state);
	}

	@Test
	public void theArrowsBrowseBackFromTheCurrentLevelsPageWhoseOpenTilesStartByTap() throws Exception {
		phone = Phone.start();
		// Level 22 opens the grid on its own page at −240. After the left-edge tap shows page one,
		// the half-second wait checks that the grid does not move back to the current level's
		// page.
		phone.screen.currentLevel = 22;
		open(GameScreen.LEVEL_SELECT);
		phone.screen.revealedCount = 25;
		phone.waitFor("scrollOffset", -240, 2000);
		phone.tap(10, 130);
		phone.waitFor("scrollOffset", 0, 2000);
		Thread.sleep(500);
		assertEquals(0, phone.getInt("scrollOffset"));
		phone.tap(230, 130);
		phone.waitFor("scrollOffset", -240, 2000);
		// With 25 levels open, the tile at (90, 170) on page two is not open and starts nothing,
		// while the first-row tile at (90, 70) starts level 22.
		phone.tap(90, 170);
		assertEquals(GameScreen.LEVEL_SELECT, phone.screen.state);
		phone.tap(90, 70);
		assertEquals(GameScreen.ACTION, phone.screen.state);
		assertEquals(22, phone.screen.unlockedLevel);
	}

	@Test
	public void helpScrollsBetweenItsEndsAndAboutShowsItsText() throws Exception {
		phone = Phone.start();
		open(GameScreen.HELP);
		// The wait makes sure the help text has been wrapped into more lines than one page holds,
		// so last, the highest first line shown, is above 0.
		phone.waitFor(new Phone.Check() {
			public boolean holds() throws Exception {
				return phone.getInt("lineCount") > phone.getInt("linesPerPage");
			}
		}, 2000);
		int last = phone.getInt("lineCount") - phone.getInt("linesPerPage");
		// Two more presses than needed show that scrolling stops at last, and later at 0.
		for (int i = 0; i < last + 2; i++) {
			phone.key(phone.code(Canvas.DOWN));
		}
		assertEquals(last, phone.getInt("scrollLine"));
		// A tap near the top scrolls up one line; two taps near the bottom only get back to last.
		phone.tap(120, 50);
		assertEquals(last - 1, phone.getInt("scrollLine"));
		phone.tap(120, 300);
		phone.tap(120, 300);
		assertEquals(last, phone.getInt("scrollLine"));
		for (int i = 0; i < last + 2; i++) {
			phone.key(phone.code(Canvas.UP));
		}
		assertEquals(0, phone.getInt("scrollLine"));
		phone.tap(230, 310);
		assertEquals(GameScreen.MENU, phone.screen.state);

		open(GameScreen.ABOUT);
		phone.waitFor(new Phone.Check() {
			public boolean holds() throws Exception {
				return ((String[]) phone.get("wrappedLines"))[0].equals("Clear all 50 levels of the maze.");
			}
		}, 2000);
		phone.key(phone.code(Canvas.FIRE));
		assertEquals(GameScreen.MENU, phone.screen.state);
	}

	/**
	 * About stays open for 1.5 s. Then Fire returns to the menu, UP moves to Level Select and Fire
	 * opens it, and 5 starts level 1, whose first-game hint must appear within 10 s.
	 */
	@Test
	public void aLevelStartedAfterAScreenWithoutAnimationPlays() throws Exception {
		phone = Phone.start();
		open(GameScreen.ABOUT);
		Thread.sleep(1500);
		phone.key(phone.code(Canvas.FIRE));
		phone.key(phone.code(Canvas.UP));
		phone.key(phone.code(Canvas.FIRE));
		phone.key(Canvas.KEY_NUM5);
		phone.waitFor("showHelp", true, 10000);
	}

	@Test
	public void highScoreShowsTheStoredBestOrTheHigherCurrentScore() throws Exception {
		phone = Phone.start();
		// The best score is written before the screen opens, so High Score reads 1234 from the
		// store; later a current score of 5000 beats it.
		write("BESTSCORE", "1234");
		open(GameScreen.HIGH_SCORE);
		phone.waitFor("highScore", 1234, 2000);
		phone.key(Canvas.KEY_POUND);
		assertEquals(GameScreen.MENU, phone.screen.state);
		phone.screen.score = 5000;
		open(GameScreen.HIGH_SCORE);
		phone.waitFor("highScore", 5000, 2000);
	}

	@Test
	public void soundStepsTheVolumeAndTheMenuMusicFollowsIt() throws Exception {
		phone = Phone.start();
		open(GameScreen.SOUND);
		// Six LEFT presses bring the volume to 0, which turns musicOn off, and the menu music must
		// then not be playing.
		for (int i = 0; i < 6; i++) {
			phone.key(phone.code(Canvas.LEFT));
		}
		assertEquals(0, phone.getInt("volumeLevel"));
		assertFalse(phone.is("musicOn"));
		phone.key(phone.code(Canvas.FIRE));
		assertTrue(menuMusic().getState() != Player.STARTED);
		open(GameScreen.SOUND);
		// From 0, RIGHT gives 1 and turns the music back on; 6 gives 2, two taps at x 220 give 4,
		// a tap at x 20 gives 3, and 4 gives 2.
		phone.key(phone.code(Canvas.RIGHT));
		assertTrue(phone.is("musicOn"));
		phone.key(Canvas.KEY_NUM6);
		phone.tap(220, 160);
		phone.tap(220, 160);
		phone.tap(20, 160);
		phone.key(Canvas.KEY_NUM4);
		assertEquals(2, phone.getInt("volumeLevel"));
		phone.tap(230, 310);
		assertEquals(Player.STARTED, menuMusic().getState());
	}

	@Test
	public void starPausesPlayAndResumesIt() throws Exception {
		// While paused the timer is dropped, so timeLeft holds for 1.5 s; the second star makes a
		// new timer that counts down one second within 2 s.
		phone = Phone.playLevelOne();
		phone.key(Canvas.KEY_STAR);
		assertTrue(phone.screen.pauseFlag);
		assertNull(phone.screen.timer);
		int time = phone.screen.timeLeft;
		Thread.sleep(1500);
		assertEquals(time, phone.screen.timeLeft);
		phone.key(Canvas.KEY_STAR);
		assertFalse(phone.screen.pauseFlag);
		assertNotNull(phone.screen.timer);
		phone.waitFor("timeLeft", time - 1, 2000);
	}

	@Test
	public void inGameMenuSavesAndResumeReturnsToTheGameWhereItWas() throws Exception {
		phone = Phone.playLevelOne();
		phone.clearField();
		// The player walks one cell to x 2 first. Opening the in-game menu must save highScore,
		// 700, as the first BESTSCORE record.
		phone.tap(100, 260);
		phone.waitFor("playerX", 2, 3000);
		Thread.sleep(500);
		phone.screen.highScore = 700;
		phone.key(Canvas.KEY_POUND);
		assertEquals(GameScreen.MENU, phone.screen.state);
		assertTrue(phone.screen.inGameMenu);
		RecordStoreHelper helper = new RecordStoreHelper();
		helper.openStore("BESTSCORE");
		assertEquals("700", helper.readRecords().elementAt(0));
		helper.closeStore();
		// Row 1 of the in-game menu resumes the level as it was: same cell, level 1 and a running
		// timer.
		phone.key(phone.code(Canvas.UP));
		phone.key(Canvas.KEY_NUM5);
		phone.waitFor(GameScreen.ACTION, 2000);
		assertEquals(2, phone.getInt("playerX"));
		assertEquals(1, phone.screen.unlockedLevel);
		assertNotNull(phone.screen.timer);

		// A tap at the top right opens the menu from play as well; the row at y 170 goes back into
		// play with inGameMenu cleared.
		phone.tap(230, 10);
		assertEquals(GameScreen.MENU, phone.screen.state);
		phone.tap(60, 170);
		phone.waitFor(GameScreen.ACTION, 2000);
		assertFalse(phone.screen.inGameMenu);
	}

	@Test
	public void hidingThePlayAsksToExitAndStarResumesIt() throws Exception {
		phone = Phone.playLevelOne();
		Display display = Display.getDisplay(phone.midlet);
		// Showing another Displayable and then the screen again sets exitGame and stops the timer;
		// star answers the question by going on playing.
		display.setCurrent(new Form(""));
		phone.settle();
		display.setCurrent(phone.screen);
		phone.settle();
		assertTrue(phone.screen.exitGame);
		assertNull(phone.screen.timer);
		phone.key(Canvas.KEY_STAR);
		assertFalse(phone.screen.exitGame);
		assertNotNull(phone.screen.timer);

		display.setCurrent(new Form(""));
		phone.settle();
		display.setCurrent(phone.screen);
		phone.settle();
		phone.tap(20, 310);
		assertFalse(phone.screen.exitGame);
		assertEquals(GameScreen.ACTION, phone.screen.state);

		// hideNotify is called directly, and a press at the bottom right confirms the exit, so the
		// loop stops and the MIDlet is no longer current.
		phone.screen.hideNotify();
		phone.display().pointerPressed(230, 310);
		phone.waitFor("running", false, 2000);
		Phone.waitFor(new Phone.Check() {
			public boolean holds() {
				return MIDletBridge.getCurrentMIDlet() != phone.midlet;
			}
		}, 3000);
	}

	@Test
	public void exitStopsTheMusicAndTheTimerAndEndsTheMidlet() throws Exception {
		phone = Phone.start();
		Player music = menuMusic();
		// The timer is started so the exit can be seen to stop it. Only a press of 5 is sent on
		// the Exit row, and the checks wait until the MIDlet has ended.
		phone.screen.startTimer();
		phone.screen.selectedItem = GameScreen.EXIT;
		phone.press(Canvas.KEY_NUM5);
		Phone.waitFor(new Phone.Check() {
			public boolean holds() {
				return MIDletBridge.getCurrentMIDlet() != phone.midlet;
			}
		}, 3000);
		assertTrue(music.getState() != Player.STARTED);
		assertNull(phone.get("menuPlayer"));
		assertNull(phone.screen.timer);
		assertFalse(phone.is("running"));
	}

	@Test
	public void progressIsReadBackByANewStart() throws Exception {
		phone = Phone.playLevelOne();
		// With the exit at (2,1), no enemies and two bombs, one step right finishes level 1. After
		// a restart that keeps the stores, two levels are open, the bomb count is kept, lives are
		// back to 3 and the best score remains.
		phone.clearField();
		phone.set("exitX", Integer.valueOf(2));
		phone.set("exitY", Integer.valueOf(1));
		phone.set("enemiesLeft", Integer.valueOf(0));
		phone.set("bombsCount", Integer.valueOf(2));
		phone.tap(100, 260);
		Phone.waitFor(new Phone.Check() {
			public boolean holds() {
				return phone.screen.unlockedLevel == 2;
			}
		}, 8000);
		phone.waitFor("busyFlag", 0, 10000);
		final int best = phone.screen.score;
		assertTrue(best > 0);
		phone.waitFor("highScore", best, 2000);
		phone.key(Canvas.KEY_POUND);
		phone.stop();

		phone = Phone.restart();
		open(GameScreen.LEVEL_SELECT);
		assertEquals(2, phone.screen.revealedCount);
		assertEquals(2, phone.getInt("bombsCount"));
		assertEquals(3, phone.screen.lives);
		phone.key(Canvas.KEY_POUND);
		open(GameScreen.HIGH_SCORE);
		phone.waitFor("highScore", best, 2000);
	}

	@Test
	public void recordStoreHelperReadsBackRecordsInOrderAndDeletesStores() throws Exception {
		phone = Phone.start();
		RecordStoreHelper helper = new RecordStoreHelper();
		// Three records, one longer than twenty bytes, must come back in the order they were
		// added; after deleteStore, opening the same name gives an empty store.
		helper.openStore("T");
		helper.addRecord("first");
		helper.addRecord("a record longer than twenty bytes");
		helper.addRecord("3");
		helper.closeStore();
		helper.openStore("T");
		Vector records = helper.readRecords();
		helper.closeStore();
		assertEquals(3, records.size());
		assertEquals("first", records.elementAt(0));
		assertEquals("a record longer than twenty bytes", records.elementAt(1));
		assertEquals("3", records.elementAt(2));
		RecordStoreHelper.deleteStore("T");
		helper.openStore("T");
		assertEquals(0, helper.readRecords().size());
		helper.closeStore();
	}

	@Test
	public void wrappedTextBreaksAtAmpersandsAndCutsLongWordsWithAHyphen() throws Exception {
		phone = Phone.start();
		phone.stop();
		// The screen is stopped and drawn into an off-screen 240x320 image, and each call leaves
		// its lines in wrappedLines; an ampersand forces a break.
		javax.microedition.lcdui.Graphics g = Image.createImage(240, 320).getGraphics();
		phone.screen.drawWrappedText(g, "one two&three", phone.screen.smallFont, 0, 50, 30, 0, 0);
		String[] lines = (String[]) phone.get("wrappedLines");
		assertEquals(2, lines.length);
		assertEquals("one two", lines[0]);
		assertEquals("three", lines[1]);
		// A 78-letter word is cut into pieces no wider than 210 pixels, each piece but the last
		// ending in a hyphen; removing those hyphens gives the word back.
		String word = "abcdefghijklmnopqrstuvwxyzabcdefghijklmnopqrstuvwxyzabcdefghijklmnopqrstuvwxyz";
		phone.screen.drawWrappedText(g, word, phone.screen.smallFont, 0, 50, 30, 0, 0);
		lines = (String[]) phone.get("wrappedLines");
		assertTrue(lines.length > 1);
		StringBuffer joined = new StringBuffer();
		for (int i = 0; i < lines.length; i++) {
			assertTrue(phone.screen.smallFont.stringWidth(lines[i]) <= 210);
			String line = lines[i];
			if (i < lines.length - 1) {
				assertTrue(line.endsWith("-"));
				line = line.substring(0, line.length() - 1);
			}
			joined.append(line);
		}
		assertEquals(word, joined.toString());
	}

	@Test
	public void menuSelectionWrapsAroundTheRowsOfEachMenu() throws Exception {
		phone = Phone.playLevelOne();
		phone.key(Canvas.KEY_POUND);
		assertTrue(phone.screen.inGameMenu);
		// The in-game menu has rows 1 to 7: UP gives 1, UP again wraps to 7, and DOWN wraps back
		// to 1.
		phone.key(phone.code(Canvas.UP));
		assertEquals(1, phone.screen.selectedItem);
		phone.key(phone.code(Canvas.UP));
		assertEquals(7, phone.screen.selectedItem);
		phone.key(phone.code(Canvas.DOWN));
		assertEquals(1, phone.screen.selectedItem);
		// The main menu starts at row 2, so from 1, DOWN gives 2, UP wraps to 7, and DOWN from 7
		// gives 2.
		phone.screen.inGameMenu = false;
		phone.key(phone.code(Canvas.DOWN));
		phone.key(phone.code(Canvas.UP));
		assertEquals(7, phone.screen.selectedItem);
		phone.key(phone.code(Canvas.DOWN));
		assertEquals(2, phone.screen.selectedItem);
	}
}
