import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import org.junit.Test;

public class StartTest {

	@Test
	public void hostStartsTheMidletAndTheGameReachesItsMenu() throws Exception {
		Phone phone = Phone.start();
		assertSame(phone.midlet, phone.get("midlet"));
		assertEquals(GameScreen.MENU, phone.screen.state);
		phone.stop();
	}
}
