import static org.junit.Assert.assertEquals;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.game.TiledLayer;

import org.junit.Test;

public class ResourcesTest {

	@Test
	public void menuRowsShowTheStringsOfLangEnAndLevelOneIsWalledFromItsSetFile() throws Exception {
		Phone phone = Phone.start();
		String[] rows = {"Play", "About", "High score", "Sound", "Help", "Exit"};
		int[] index = {1, 2, 5, 3, 4, 6};
		for (int i = 0; i < rows.length; i++) {
			assertEquals(rows[i], GameScreen.texts[index[i]]);
		}
		phone.key(Canvas.KEY_NUM5);
		assertEquals(GameScreen.LEVEL_SELECT, phone.screen.state);
		phone.key(Canvas.KEY_NUM5);
		assertEquals(GameScreen.ACTION, phone.screen.state);
		TiledLayer map = (TiledLayer) phone.get("tileMap");
		assertEquals(11, map.getColumns());
		for (int i = 0; i <= 10; i++) {
			assertEquals(1, map.getCell(i, 0));
			assertEquals(1, map.getCell(i, 10));
			assertEquals(1, map.getCell(0, i));
			assertEquals(1, map.getCell(10, i));
		}
		assertEquals(1, map.getCell(4, 6));
		phone.stop();
	}
}
