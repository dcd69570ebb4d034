/*
 * Checks the rules of play on real levels run in MicroEmulator through Phone. Most tests start
 * level 1 with Phone.playLevelOne and empty the field with clearField, so one rule acts alone.
 * They then build a scene by setting map cells and screen fields by reflection and poll for the
 * result, since walking, fuses, deaths and level changes run on the game's own timer. Cells are
 * given as (column, row), and the player starts at (1, 1). The @After method stops each test's
 * screen.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;
import javax.microedition.lcdui.game.TiledLayer;

import org.junit.After;
import org.junit.Test;

public class PlayTest {

	private Phone phone;

	@After
	public void stop() throws Exception {
		if (phone != null) {
			phone.stop();
		}
	}

	/**
	 * (100, 260) lies on the on-screen right arrow; one tap walks one cell.
	 */
	private void tapRightArrow() throws Exception {
		phone.tap(100, 260);
	}

	/**
	 * Turns the shield on with its counter at 0, so tests that stand beside their own bomb keep
	 * every life; without it, a bomb at the start cell costs a life, as the death test shows.
	 */
	private void shield() throws Exception {
		phone.set("shieldActive", Boolean.TRUE);
		phone.set("shieldTicks", Integer.valueOf(0));
	}

	/**
	 * The key is released only after the field reaches the value, so the player may finish one
	 * more cell.
	 */
	private void holdUntil(int keyCode, String field, int value) throws Exception {
		phone.press(keyCode);
		phone.waitFor(field, value, 5000);
		phone.release(keyCode);
	}

	@Test
	public void tapOnAnOpenLevelTileStartsItWithItsEnemiesTimeAndLives() throws Exception {
		phone = Phone.start();
		phone.key(phone.code(Canvas.FIRE));
		// The tap at (30, 70) is level 1's tile. That level has 11 columns, three enemies 32
		// pixels high and 3 lives, and its clock may already have ticked below 150.
		phone.tap(30, 70);
		assertEquals(GameScreen.ACTION, phone.screen.state);
		assertEquals(1, phone.screen.unlockedLevel);
		assertEquals(11, phone.map().getColumns());
		assertEquals(3, phone.getInt("enemyCount"));
		for (int i = 0; i < 3; i++) {
			assertEquals(32, phone.enemy(i).getHeight());
		}
		assertTrue(phone.screen.timeLeft > 140 && phone.screen.timeLeft <= 150);
		assertEquals(3, phone.screen.lives);
	}

	@Test
	public void arrowTapWalksOneTileAndAHeldKeyWalksOn() throws Exception {
		phone = Phone.playLevelOne();
		phone.clearField();
		tapRightArrow();
		phone.waitFor("playerX", 2, 3000);
		// A tap must stop after one cell, with x still 2 a second later; a held key walks on, and
		// RIGHT may overshoot to 6.
		Thread.sleep(1000);
		assertEquals(2, phone.getInt("playerX"));
		holdUntil(phone.code(Canvas.RIGHT), "playerX", 5);
		Thread.sleep(1000);
		int stopped = phone.getInt("playerX");
		assertTrue(stopped == 5 || stopped == 6);
		holdUntil(phone.code(Canvas.LEFT), "playerX", 3);
		holdUntil(phone.code(Canvas.DOWN), "playerY", 2);
		holdUntil(phone.code(Canvas.UP), "playerY", 1);
	}

	@Test
	public void wallsBricksAndBombsStopAWalkUnlessPassed() throws Exception {
		phone = Phone.playLevelOne();
		phone.clearField();
		TiledLayer map = phone.map();
		map.setCell(3, 1, Phone.BRICK);
		map.setCell(5, 1, Phone.BOMB);
		int right = phone.code(Canvas.RIGHT);
		// With a brick at column 3 and a bomb at 5, a held RIGHT stops at 2; brickPass lets the
		// same press go on to 4, and bombPass lets it go on to 6.
		phone.press(right);
		Thread.sleep(1500);
		assertEquals(2, phone.getInt("playerX"));
		phone.set("brickPass", Boolean.TRUE);
		phone.waitFor("playerX", 4, 3000);
		Thread.sleep(1000);
		assertEquals(4, phone.getInt("playerX"));
		phone.set("bombPass", Boolean.TRUE);
		phone.waitFor("playerX", 6, 3000);
		phone.release(right);
		// Walking back onto the bomb cell at 5 is allowed, and UP there stays on row 1, the row
		// under the wall.
		holdUntil(phone.code(Canvas.LEFT), "playerX", 5);
		phone.press(phone.code(Canvas.UP));
		Thread.sleep(1000);
		assertEquals(1, phone.getInt("playerY"));
	}

	@Test
	public void fireButtonDropsABombThatBlastsItsRangeAfterTheFuse() throws Exception {
		phone = Phone.playLevelOne();
		phone.clearField();
		shield();
		TiledLayer map = phone.map();
		map.setCell(2, 1, Phone.BRICK);
		map.setCell(1, 2, Phone.BRICK);
		map.setCell(3, 1, Phone.BRICK);
		// The tap at (215, 295) drops a bomb at (1,1). Its fuse is still burning after 1.5 s. The
		// blast then clears the bomb cell and the bricks one cell away, but not the brick at (3,1)
		// or the border wall.
		phone.tap(215, 295);
		assertEquals(Phone.BOMB, map.getCell(1, 1));
		assertTrue(phone.is("bombActive"));
		Thread.sleep(1500);
		assertEquals(Phone.BRICK, map.getCell(2, 1));
		phone.waitFor("bombActive", false, 5000);
		assertEquals(Phone.FLOOR, map.getCell(1, 1));
		assertEquals(Phone.FLOOR, map.getCell(2, 1));
		assertEquals(Phone.FLOOR, map.getCell(1, 2));
		assertEquals(Phone.BRICK, map.getCell(3, 1));
		assertEquals(Phone.WALL, map.getCell(0, 1));
	}

	@Test
	public void wallsAndBricksStopABlastOfLongerRange() throws Exception {
		phone = Phone.playLevelOne();
		phone.clearField();
		shield();
		tapRightArrow();
		phone.waitFor("playerX", 2, 3000);
		// Bomb at (2,1) with range 3, and each per-direction array filled with 4. Downward, the
		// wall at (2,2) stops the blast before the brick at (2,3); rightward, it breaks the brick
		// at (4,1) and stops there, so (5,1) stays.
		phone.set("blastRange", Integer.valueOf(3));
		String[] reach = {"blastLeft", "blastRight", "blastUp", "blastDown"};
		for (int i = 0; i < reach.length; i++) {
			java.util.Arrays.fill((int[]) phone.get(reach[i]), 4);
		}
		TiledLayer map = phone.map();
		map.setCell(2, 3, Phone.BRICK);
		map.setCell(4, 1, Phone.BRICK);
		map.setCell(5, 1, Phone.BRICK);
		phone.key(Canvas.KEY_NUM5);
		Phone.waitFor(new Phone.Check() {
			public boolean holds() throws Exception {
				return phone.map().getCell(4, 1) == Phone.FLOOR && !phone.is("bombActive");
			}
		}, 6000);
		assertEquals(Phone.WALL, map.getCell(2, 2));
		assertEquals(Phone.BRICK, map.getCell(2, 3));
		assertEquals(Phone.BRICK, map.getCell(5, 1));
	}

	@Test
	public void bombsAreLimitedToBombsCount() throws Exception {
		phone = Phone.playLevelOne();
		phone.clearField();
		shield();
		phone.key(Canvas.KEY_NUM5);
		tapRightArrow();
		phone.waitFor("playerX", 2, 3000);
		// With one bomb allowed, the second 5 at (2,1) places nothing while the first still burns;
		// raising bombsCount to 2 lets it.
		phone.key(Canvas.KEY_NUM5);
		assertEquals(1, phone.getInt("bombsPlaced"));
		assertEquals(Phone.FLOOR, phone.map().getCell(2, 1));
		phone.set("bombsCount", Integer.valueOf(2));
		phone.key(Canvas.KEY_NUM5);
		assertEquals(2, phone.getInt("bombsPlaced"));
		assertEquals(Phone.BOMB, phone.map().getCell(2, 1));
	}

	@Test
	public void remoteBlastKillsEnemiesOnItsCellsAndScoresThemByKind() throws Exception {
		phone = Phone.playLevelOne();
		phone.clearField();
		shield();
		phone.set("remoteControl", Boolean.TRUE);
		// Enemy 1 gets a sprite of another kind from e8.png, cut into 4x4 frames. With the remote,
		// the bomb still stands after 2.8 s. Enemies 0 and 1 are put one cell right and one cell
		// down from it, and 1 sets it off; the two kills must make the score 8100 and leave one
		// enemy.
		Image strong = Image.createImage("/e8.png");
		((Sprite[]) phone.get("enemySprites"))[1] = new Sprite(strong, strong.getWidth() / 4, strong.getHeight() / 4);
		phone.key(Canvas.KEY_NUM5);
		Thread.sleep(2800);
		assertTrue(phone.is("bombActive"));
		phone.placeEnemy(0, 2, 1);
		phone.placeEnemy(1, 1, 2);
		phone.key(Canvas.KEY_NUM1);
		Phone.waitFor(new Phone.Check() {
			public boolean holds() throws Exception {
				return !phone.enemy(0).isVisible() && !phone.enemy(1).isVisible();
			}
		}, 2000);
		assertEquals(8100, phone.screen.score);
		assertEquals(1, phone.getInt("enemiesLeft"));
	}

	@Test
	public void aRemoteBlastThatReachesAnotherBombLeavesNoChainToTheNextBombAfterTheRemoteIsLost() throws Exception {
		phone = Phone.playLevelOne();
		phone.clearField();
		phone.set("remoteControl", Boolean.TRUE);
		phone.set("bombsCount", Integer.valueOf(2));
		phone.key(Canvas.KEY_NUM5);
		// the right arrow's left edge, beside the remote button
		phone.tap(85, 260);
		phone.waitFor("playerX", 2, 3000);
		phone.key(Canvas.KEY_NUM5);
		phone.waitFor("movingRight", false, 2000);
		phone.tap(85, 260);
		phone.waitFor("playerX", 3, 3000);
		phone.key(Canvas.KEY_NUM1);
		phone.waitFor("lives", 2, 5000);
		phone.waitFor("playerDying", false, 10000);
		assertFalse(phone.is("remoteControl"));
		phone.key(Canvas.KEY_NUM5);
		phone.waitFor("lives", 1, 8000);
		phone.waitFor("bombActive", false, 3000);
	}

	@Test
	public void anEnemyThatReachesThePlayerKillsHimAndHeRestartsAtTheStart() throws Exception {
		phone = Phone.playLevelOne();
		phone.clearField();
		tapRightArrow();
		phone.waitFor("playerX", 2, 3000);
		// An enemy three cells ahead on the cleared row reaches the player; after dying, he is
		// back at (1,1) with 2 lives.
		phone.placeEnemy(0, 5, 1);
		phone.waitFor("lives", 2, 15000);
		phone.waitFor("playerDying", false, 10000);
		assertEquals(1, phone.getInt("playerX"));
		assertEquals(1, phone.getInt("playerY"));
	}

	@Test
	public void hiddenPowerUpShowsWithItsDialogAndWalkingOntoItAppliesAndStoresIt() throws Exception {
		phone = Phone.playLevelOne();
		phone.clearField();
		shield();
		// The brick at (2,1) hides the power-up. The blast shows it as tile 14 with a dialog that
		// sets busyFlag, and a tap clears the flag. Walking onto it sets blastRange to 2, turns
		// the cell to floor and leaves ten POWER records, the third being "2".
		phone.map().setCell(2, 1, Phone.BRICK);
		phone.set("secretBrickX", Integer.valueOf(2));
		phone.set("secretBrickY", Integer.valueOf(1));
		phone.key(Canvas.KEY_NUM5);
		phone.waitFor("showMessage", true, 6000);
		assertEquals(1, phone.screen.busyFlag);
		assertEquals(14, phone.map().getCell(2, 1));
		phone.tap(120, 100);
		assertEquals(0, phone.screen.busyFlag);
		tapRightArrow();
		phone.waitFor("blastRange", 2, 3000);
		assertEquals(Phone.FLOOR, phone.map().getCell(2, 1));
		Thread.sleep(500);
		RecordStoreHelper store = new RecordStoreHelper();
		store.openStore("POWER");
		Vector power = store.readRecords();
		store.closeStore();
		assertEquals(10, power.size());
		assertEquals("2", power.elementAt(2));

		// 0 opens the power-up list and 5 closes it, each changing busyFlag.
		phone.key(Canvas.KEY_NUM0);
		assertTrue(phone.is("showPowerups"));
		assertEquals(1, phone.screen.busyFlag);
		phone.key(Canvas.KEY_NUM5);
		assertEquals(0, phone.screen.busyFlag);

		phone.set("remoteControl", Boolean.TRUE);
		// Once the remote is on, its button is drawn at y 230, and a tap on it sets off the bomb
		// just dropped.
		Phone.waitFor(new Phone.Check() {
			public boolean holds() throws Exception {
				return ((Sprite) phone.get("remoteSprite")).getY() == 230;
			}
		}, 1000);
		phone.key(Canvas.KEY_NUM5);
		assertTrue(phone.is("bombActive"));
		phone.tap(135, 235);
		phone.waitFor("bombActive", false, 2000);
	}

	@Test
	public void aDeathCostsALifeAndTheLastOneEndsTheGameBackInTheMenu() throws Exception {
		phone = Phone.playLevelOne();
		phone.clearField();
		// Without a shield, a bomb at the start cell costs one life but not the game; with lives
		// set to 0, the next death ends it, back in the main menu with lives reset to 3.
		phone.key(Canvas.KEY_NUM5);
		phone.waitFor("lives", 2, 8000);
		phone.waitFor("playerDying", false, 10000);
		assertFalse(phone.screen.gameOver);
		phone.set("lives", Integer.valueOf(0));
		phone.key(Canvas.KEY_NUM5);
		phone.waitFor("gameOver", true, 8000);
		phone.waitFor(GameScreen.MENU, 8000);
		assertEquals(3, phone.screen.lives);
		assertFalse(phone.screen.inGameMenu);
	}

	@Test
	public void runningOutOfTimeEndsTheGame() throws Exception {
		phone = Phone.playLevelOne();
		phone.clearField();
		// With one second left, the next tick ends the game.
		phone.screen.timeLeft = 1;
		phone.waitFor("gameOver", true, 3000);
		phone.waitFor(GameScreen.MENU, 8000);
	}

	@Test
	public void theExitShowsWhenEveryEnemyIsGoneAndLeadsToTheNextLevel() throws Exception {
		phone = Phone.playLevelOne();
		phone.clearField();
		// The exit hides under the brick at (3,1); with enemiesLeft at 0 it must show as tile 11
		// within 2 s.
		phone.map().setCell(3, 1, Phone.BRICK);
		phone.set("exitX", Integer.valueOf(3));
		phone.set("exitY", Integer.valueOf(1));
		phone.set("enemiesLeft", Integer.valueOf(0));
		Phone.waitFor(new Phone.Check() {
			public boolean holds() throws Exception {
				return phone.map().getCell(3, 1) == Phone.EXIT;
			}
		}, 2000);
		phone.set("brickPass", Boolean.TRUE);
		int right = phone.code(Canvas.RIGHT);
		phone.press(right);
		phone.waitFor("levelComplete", true, 5000);
		phone.release(right);
		// timeLeft is read just after completion. The score must equal five points per second
		// left, e.g. 140 s gives 700, and level 2 then opens with 150 s.
		int bonus = phone.screen.timeLeft * 5;
		Phone.waitFor(new Phone.Check() {
			public boolean holds() {
				return phone.screen.unlockedLevel == 2;
			}
		}, 8000);
		assertEquals(2, phone.screen.revealedCount);
		assertEquals(bonus, phone.screen.score);
		assertEquals(150, phone.screen.timeLeft);
	}

	@Test
	public void clearingLevelFiftyEndsInTheMenu() throws Exception {
		phone = Phone.start();
		phone.key(phone.code(Canvas.FIRE));
		// Level 50 is picked on the level select by setting revealedCount and currentLevel;
		// clearField runs only once busyFlag is back to 0.
		phone.screen.revealedCount = 50;
		phone.screen.currentLevel = 50;
		phone.key(Canvas.KEY_NUM5);
		assertEquals(50, phone.screen.unlockedLevel);
		assertEquals(17, phone.map().getColumns());
		phone.waitFor("busyFlag", 0, 10000);
		phone.clearField();
		phone.set("exitX", Integer.valueOf(2));
		phone.set("exitY", Integer.valueOf(1));
		phone.set("enemiesLeft", Integer.valueOf(0));
		tapRightArrow();
		phone.waitFor("levelComplete", true, 5000);
		// With no level after 50, finishing it returns to the menu with level 50 still current and
		// unlocked.
		phone.waitFor(GameScreen.MENU, 15000);
		assertEquals(50, phone.screen.unlockedLevel);
		assertEquals(50, phone.screen.currentLevel);
	}

	@Test
	public void theSkullKillsOnTouch() throws Exception {
		phone = Phone.playLevelOne();
		// clearField drops the skull, so the sprite is kept first and then put back, shown, one
		// cell right of the player.
		Sprite skull = (Sprite) phone.get("skullSprite");
		phone.clearField();
		phone.set("skullX", Integer.valueOf(2));
		phone.set("skullY", Integer.valueOf(1));
		skull.setVisible(true);
		phone.set("skullSprite", skull);
		tapRightArrow();
		phone.waitFor("lives", 2, 5000);
	}

	@Test
	public void tickTaskCountsTenTicksATimeStepOnlyWhileNothingCoversPlay() throws Exception {
		phone = Phone.playLevelOne();
		// The screen is stopped so only these direct run calls tick. Ten runs in play take one
		// second off timeLeft and leave stateTicks at 0; with busyFlag 1 the clock stops and
		// stateTicks counts up to 10; with the in-game menu open, neither changes.
		phone.stop();
		Thread.sleep(200);
		phone.screen.state = GameScreen.ACTION;
		phone.screen.timeLeft = 100;
		phone.screen.stateTicks = 0;
		TickTask task = new TickTask(phone.screen);
		for (int i = 0; i < 10; i++) {
			task.run();
		}
		assertEquals(99, phone.screen.timeLeft);
		assertEquals(0, phone.screen.stateTicks);
		phone.screen.busyFlag = 1;
		for (int i = 0; i < 10; i++) {
			task.run();
		}
		assertEquals(99, phone.screen.timeLeft);
		assertEquals(10, phone.screen.stateTicks);
		phone.screen.busyFlag = 0;
		phone.screen.inGameMenu = true;
		for (int i = 0; i < 10; i++) {
			task.run();
		}
		assertEquals(10, phone.screen.stateTicks);
		assertEquals(99, phone.screen.timeLeft);
	}

	@Test
	public void levelBandsSetMapWidthAndTime() throws Exception {
		phone = Phone.start();
		phone.stop();
		// Levels on each side of a band edge, set through unlockedLevel: 10 gives 11 columns and
		// 150 s, 11 and 20 give 13 and 200, 21 and 30 give 15 and 250, and 31 and 50 give 17 and
		// 300.
		int[] level = {10, 11, 20, 21, 30, 31, 50};
		int[] columns = {11, 13, 13, 15, 15, 17, 17};
		int[] time = {150, 200, 200, 250, 250, 300, 300};
		for (int i = 0; i < level.length; i++) {
			phone.screen.unlockedLevel = level[i];
			phone.screen.onLevelStart();
			assertEquals(columns[i], phone.map().getColumns());
			assertEquals(time[i], phone.screen.timeLeft);
		}
	}
}
