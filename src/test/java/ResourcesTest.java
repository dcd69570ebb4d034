/*
 * Tests game resources through a Phone harness: the menu texts in GameScreen and the wall border
 * of level one, reached by pressing 5 twice.
 */
import static org.junit.Assert.assertEquals;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.game.TiledLayer;

import org.junit.After;
import org.junit.Test;

public class ResourcesTest {

	private Phone phone;

	@After
	public void stop() throws Exception {
		phone.stop();
	}

	@Test
	public void menuRowsShowTheStringsOfLangEn() throws Exception {
		phone = Phone.start();
		String[] rows = {"Play", "About", "High score", "Sound", "Help", "Exit"};
		// Maps each row to its slot in GameScreen.texts, so "High score" (rows[2]) is checked
		// against texts[5].
		int[] index = {1, 2, 5, 3, 4, 6};
		for (int i = 0; i < rows.length; i++) {
			assertEquals(rows[i], GameScreen.texts[index[i]]);
		}
	}

	@Test
	public void levelOneIsWalledAllRoundFromSetOne() throws Exception {
		phone = Phone.start();
		phone.key(Canvas.KEY_NUM5);
		phone.key(Canvas.KEY_NUM5);
		assertEquals(GameScreen.ACTION, phone.screen.state);
		TiledLayer map = phone.map();
		assertEquals(11, map.getColumns());
		// getCell takes column then row, so each pass checks one cell on all four edges.
		for (int i = 0; i <= 10; i++) {
			assertEquals(Phone.WALL, map.getCell(i, 0));
			assertEquals(Phone.WALL, map.getCell(i, 10));
			assertEquals(Phone.WALL, map.getCell(0, i));
			assertEquals(Phone.WALL, map.getCell(10, i));
		}
		assertEquals(Phone.WALL, map.getCell(4, 6));
	}
}
