import javax.microedition.lcdui.Image;

/**
 * A font drawn from an image of its glyphs. The game draws its text with the system fonts, so
 * the fonts GameScreen loads are only built here.
 */
final class BitmapFont {

	/**
	 * Nothing from the arguments is kept, so a font built here draws no glyph.
	 */
	BitmapFont(Image image, String characters, int spacing) {
	}

}
