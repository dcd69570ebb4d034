import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

public final class EMidlet extends MIDlet {

	/**
	 * Set by the first startApp and never cleared, not even by destroyApp.
	 */
	private BombermanScreen screen;

	protected void startApp() {
		// Resuming after pauseApp keeps the screen that is already running.
		if (screen == null) {
			screen = new BombermanScreen(this);
		}
		Display.getDisplay(this).setCurrent(screen);
	}

	protected void pauseApp() {
	}

	protected void destroyApp(boolean unconditional) {
	}

}
