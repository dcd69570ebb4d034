/*
 * Launches the MIDlet through the Phone host and follows it from logo through splash to menu,
 * checking timing, the registered midlet and the audio state.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import javax.microedition.media.Player;

import org.junit.Test;

public class StartTest {

	@Test
	public void hostStartsTheMidletThroughLogoAndSplashToTheMenuAndItsMusic() throws Exception {
		final Phone phone = Phone.launch();
		assertSame(phone.midlet, phone.get("midlet"));
		assertEquals(GameScreen.LOGO, phone.screen.state);
		long start = System.currentTimeMillis();
		phone.waitFor(GameScreen.SPLASH, 5000);
		// Splash must come later than 2000 ms after launch, and the menu later than 7000 ms, both
		// measured from the same start.
		assertTrue(System.currentTimeMillis() - start > 2000);
		phone.waitFor(GameScreen.MENU, 8000);
		assertTrue(System.currentTimeMillis() - start > 7000);
		Phone.waitFor(new Phone.Check() {
			public boolean holds() throws Exception {
				Player music = (Player) phone.get("menuPlayer");
				return music != null && music.getState() == Player.STARTED;
			}
		}, 3000);
		assertEquals(5, phone.getInt("volumeLevel"));
		int sound = ((Player) phone.get("sfxPlayer")).getState();
		// Either state passes for the sound-effect player.
		assertTrue(sound == Player.STARTED || sound == Player.CLOSED);
		phone.stop();
	}
}
