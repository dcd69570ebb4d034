/*
 * Runs a Java ME game's front end on a full-screen GameCanvas: language choice, timed logo and
 * splash screens, a main menu with looping MIDI music, three-page level selection, scrolling help
 * and about text, and high-score and volume screens. It then hands play to abstract hooks that a
 * subclass supplies. The constructor loads strings and images, then starts a thread running run(),
 * which advances the timed screens, applies level-select page turns and, during play, draws with
 * drawScene and flushes. Key and pointer callbacks change the shared volatile state and flags such
 * as inGameMenu, pauseFlag, exitGame and screenStep, and paint draws whichever screen state names.
 * The values RESUME to EXIT double as menu row numbers, so a chosen row is copied straight into
 * state.
 */
import java.io.DataInputStream;
import java.io.InputStream;
import java.util.Timer;
import java.util.TimerTask;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.GameCanvas;
import javax.microedition.lcdui.game.Sprite;
import javax.microedition.media.Manager;
import javax.microedition.media.MediaException;
import javax.microedition.media.Player;
import javax.microedition.media.control.VolumeControl;

/**
 * Subclasses must supply the timer, scene drawing, score and power-up storage and the in-game
 * input hooks declared abstract below. This class is the Runnable for its own game-loop thread.
 */
public abstract class GameScreen extends GameCanvas  implements Runnable {
  

	private int screenWidth;
    private int screenHeight;
    
    /**
     * Filled in file order by loadStrings, so each index is a fixed message. Indexes 0 to 6 are
     * the seven menu labels; 2, 3, 4 and 5 also title the about, sound, help and high-score
     * screens; 14 and 15 hold the about and help bodies; others feed the dialogs and level select.
     * Being static, all instances share one copy.
     */
    protected static final String texts[] =new String[36];
    
  
    /**
     * Resource paths of the language files. detectLanguages probes each one, and the language
     * screen names them by the same index in drawLanguageMenu.
     */
    private static String []langPaths = new String[]{"/lan/lang.en"};
    /**
     * Maps each listed language, by its position on the language screen, to its index in
     * langPaths. Entries fill from the front as detectLanguages finds readable files, and
     * langCount says how many are valid.
     */
    private int [] availableLangs = new int[]{-1};
    private int langCount = 0;

   
    
    /**
     * States 1 to 7 are also the menu rows. MENU copies selectedItem into state on FIRE or tap, so
     * these values must stay in the same order as the labels built in paint's MENU case.
     */
    public final static int RESUME=1;
    public final static int LEVEL_SELECT=2;
    public final static int ABOUT=3;
    public final static int HIGH_SCORE=4;
    public final static int SOUND=5;
    public final static int HELP=6;
    public final static int EXIT=7;
    public final static int LOGO=8;
    public final static int MENU  =9;
    public final static int SPLASH  =10;
    public final static int LANG_SCREEN =11;
    public final static int ACTION=12;
    
   
    
    Graphics graphics;
   
    
    
    /**
     * Volatile because the game-loop thread reads and writes it while key, pointer and paint
     * callbacks change it on the event thread.
     */
    public volatile int  state ; 
    /**
     * Created on each entry to MENU and fully released by stopMenuMusic.
     */
    private Player menuPlayer = null;
    /**
     * Closed and replaced on every playSound call.
     */
    private Player sfxPlayer = null;
    Timer timer;
    TimerTask timerTask;
     
     /**
      * The empty and filled volume bars; the filled one is clipped to the current level on the
      * sound screen.
      */
     private Image volumeEmpty ,volumeFull;
    /**
     * Besides being drawn, its width and height size the tap areas for back, scrolling, resume and
     * quit in pointerPressed.
     */
    Image backIcon=null;
    /**
     * Has two frames, plain and highlighted. lockSprite marks tiles not yet revealed; both are
     * built by initLevelSelect, and again by drawLevelSelect if still null.
     */
    private Sprite unlockSprite;
     private  Sprite lockSprite;
    
    
    /**
     * The level last started from level select. exitGame raises revealedCount to it, and leaving
     * play for the menu resets currentLevel to it.
     */
    int unlockedLevel;    
    /**
     * One-based number of the highlighted tile on the level-select screen, from 1 to 50.
     */
    int currentLevel=1;
    
    
    /**
     * Horizontal pixel step between tile columns. drawLevelSelect fixes it at 60, so the four
     * columns start at 0, 60, 120 and 180 within a page.
     */
    private int tileSpacing;
    
     /**
      * Count of tiles drawn unlocked, counting from level 1. Zero-based slot i is unlocked when i
      * < revealedCount, and key moves and taps stay within this count.
      */
     int revealedCount = 1;
     
    int lives=3;
    
    /**
     * Highlighted menu row, from 1 to 7 while the menu is used. It starts at 2 so the level-select
     * row is highlighted on first entry.
     */
    int selectedItem;
    
    /**
     * Top y of menu row 0. Every MENU paint recomputes it as screen height minus seven rows of
     * menuItemHeight, and pointer hit-tests read the last value.
     */
    private int menuTop=140;
    
    private int menuItemHeight=23;
        
    /**
     * Volume step from 0 to 5. Players receive volumeLevel*20, so step 3 gives a VolumeControl
     * level of 60 out of 100.
     */
    private int volumeLevel=5;
    
    /**
     * Number of menu labels, set to 7 by the MENU paint; the key handler uses it as the highest
     * selectable row.
     */
    private int menuItemCount=0; 

    int score=0;
     
    int highScore;
    
    
    int panelWidth = 200;
    int panelHeight = 188;
    /**
     * Pixel position of the highlighted tile within the visible page. Key handlers step it by
     * tileSpacing and rowHeight, and drawLevelSelect resets it from the sprite it draws for
     * currentLevel.
     */
    private int scrollX;
    private int scrollY;
    
    
    /**
     * While nonzero, the '#' key and the top-right tap do not take play back to the menu.
     */
    int busyFlag=0;
    

    /**
     * Whether menu music should play. It goes false when the volume reaches 0 and true again when
     * the volume is raised.
     */
    private boolean musicOn = true;
    
    /**
     * Set by '*' during play and on entry to level select; cleared whenever play starts or
     * resumes.
     */
    boolean pauseFlag;
    
    /**
     * inGameMenu shows the menu's resume row and keeps keyReleased and keyRepeated from reaching
     * the game. exitGame marks the exit prompt, during which the key and tap handlers act only on
     * resume and quit.
     */
    boolean inGameMenu;
    boolean exitGame;
    
    /**
     * Loop condition of run(). Only exitGame clears it, which ends the game-loop thread.
     */
    private volatile boolean running = true;
    
    
		
    boolean gameOver;
    
    boolean levelComplete;     
    
    /**
     * Set to true together with the other three released flags when RESUME restarts play.
     */
    boolean upReleased;
    
    boolean downReleased;
    
    boolean rightReleased;
    
    boolean leftReleased;
    
    
      /** Big Font */
    public Font bigFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_MEDIUM);
    
    /** Small Font */
    public Font smallFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_SMALL);
    
    private VolumeControl menuVolume;
    private VolumeControl sfxVolume;
    
      /**
       * Zero marks first entry to a screen: the MENU paint then builds and starts the music
       * player, and drawLevelSelect jumps to the page of currentLevel. Both set it to 1 afterwards
       * so later frames skip that work.
       */
      int screenStep;
    
      RecordStoreHelper recordStore ;
      
      /**
       * Set by a key press at a page edge (levels 20, 21, 40 or 41). run() then shifts
       * scrollOffset by one screen width and carries currentLevel across the edge.
       */
      private boolean pageTurning;
      /**
       * Set by taps on the level-select arrows and consumed by run(), which moves one page if
       * allowed. Each tap sets one request and clears the other.
       */
      private boolean scrollLeftRequested;
      private boolean scrollRightRequested;
      /**
       * Horizontal shift of the level grid: 0, -width or -2*width shows page 1, 2 or 3, each
       * holding 20 tiles.
       */
      private int scrollOffset;
      /**
       * Height of one grid row, a sixth of the screen. The five tile rows sit at one to five times
       * this value, leaving the top sixth for the title.
       */
      private int rowHeight;
      private int touchOffset;
      /**
       * Width of the tappable band for menu rows, counted from the left edge.
       */
      private int menuWidth = 240;
    
    Vector scoreRecords;
	Vector bestScoreRecords=null, powerRecords=null;
	/**
	 * Default text colour for the language screen, menu and dialogs.
	 */
	int  textColor=0xf2f2f2;
	/**
	 * wrappedLines, lineCount and linesPerPage are recomputed by each drawWrappedText call.
	 * scrollLine is the first visible line: keys and taps on the help and about screens change it,
	 * and opening a screen from the menu resets it to 0.
	 */
	private String[] wrappedLines;
    private int lineCount;
    private int linesPerPage;
    private int scrollLine;
    /**
     * Highlighted row on the language screen, an index into availableLangs.
     */
    private int langSelected;

	
	/**
	 * Sets up the canvas, strings, images and score lists, then starts the game-loop thread last
	 * so that every field run() reads is already set. loadAssets and loadScore are called from
	 * here, so subclass overrides run before the subclass's own field initializers and constructor
	 * body.
	 */
	public GameScreen() {
	    // Passing false keeps key events flowing to keyPressed and the other key callbacks instead
	    // of suppressing them.
	    super(false);
	        setFullScreenMode(true);
	    	graphics=this.getGraphics();
	      screenWidth=getWidth();
	      screenHeight=getHeight();
	      // With exactly one language found, its strings load here and play opens on the logo
	      // instead of the language screen.
	      detectLanguages();
  	      
		if(langCount==1){
			state = LOGO;
		}else{
			state = LANG_SCREEN;
		}                                                                                                     
	  
	     unlockedLevel=1;
	    
	  	  recordStore = new RecordStoreHelper();
	    // A missing image is printed and leaves its field null.
	    try {
		 volumeEmpty = Image.createImage("/vol0.png");
	     volumeFull = Image.createImage("/vol1.png");
	     backIcon = Image.createImage("/back.png");
    
	    	
		}catch (Exception e) {
			e.printStackTrace(); 
		}
	    loadAssets();
	      
	    
	    
	    	try {
				Image sourceImage = Image.createImage("/lan/font_small.png");
				BitmapFont font = new BitmapFont(sourceImage, "ABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789:-/\";'!\\.#*()", 0);
						
				sourceImage = Image.createImage("/lan/font_big1.png");
			    font = new BitmapFont(sourceImage, "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz1234567890!\"#$%&'()*+,-.^:;<>=?@[]\\/`_{}~|", 0);
				
	} catch (Exception e) {
		}
	    
	    
	    
	    
	    // Row 2 is LEVEL_SELECT, the first row shown outside a game, since the resume row is
	    // hidden there.
	    selectedItem=2;
	    
	    rowHeight =   getHeight() / 6;
	   
	    
	    scrollX = 0;
	    
	    // The level-select cursor starts on the first tile: column 0, first row at one rowHeight.
	    scrollY = rowHeight;
	    
	    scrollOffset = 0;
	    
	    touchOffset = 0;
	    
	    bestScoreRecords = new Vector();
		scoreRecords = new Vector();
		powerRecords = new Vector();
	    
	    // Reads stored scores through the subclass before the loop thread starts.
	    loadScore();
	    Thread thread = new Thread(this);  
	    thread.start();
	    
	    
	}
	
	/**
	 * Reads exactly texts.length UTF strings, in order, into texts. Any failure, such as a missing
	 * resource (a null stream) or a file with fewer entries, ends reading silently. Entries not
	 * yet reached keep their previous values, which are null before the first load.
	 */
	private void loadStrings(String path){
		DataInputStream datainputstream;
		try{
			InputStream in = this.getClass().getResourceAsStream(path);
			datainputstream = new DataInputStream(in);
		for(int i=0;i<texts.length;i++){
			texts[i] = datainputstream.readUTF();
		}
		datainputstream.close();
		}catch(Exception e){}		
	}
	
	/**
	 * Probes each path by reading one byte. A missing resource gives a null stream whose read
	 * throws, so that path is skipped. Readable paths are recorded in availableLangs in order, and
	 * with exactly one found its strings load at once because no language screen will be shown.
	 */
	private void detectLanguages(){
		for(int i=0;i<langPaths.length;i++){
			InputStream in;
			try{
				in = this.getClass().getResourceAsStream(langPaths[i]);
				in.read();
				in.close();
			}catch(Exception e){
				continue;
			}
			availableLangs[langCount] = i;
			langCount ++;
		}
		if(langCount == 1){
			loadStrings(langPaths[availableLangs[0]]);
		}
	}

	/**
	 * Lists the detected languages on black, 31 pixels apart (20+3+8), starting a quarter of the
	 * way down the screen. A flag icon is drawn with anchor 24 (TOP|RIGHT), ending 5 pixels left
	 * of each name. The highlight image is drawn 6 pixels above row langSelected. Images load from
	 * resources on every paint, and any failure leaves the rest undrawn.
	 */
	private void drawLanguageMenu(Graphics g){
		try{
			// Names are picked by langPaths index through availableLangs, so their order must
			// match langPaths.
			String[] items = {"English" , "Deutsch" , "Español" , "Italiano" , "Français"};
			g.setColor(0x000000);
	    	g.fillRect(0, 0,  getWidth(), getHeight());
	    	g.setFont( Font.getFont( Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_MEDIUM  ));
			g.setColor(textColor);
			for(int i=0;i<langCount;i++){	
				g.drawString( ""+items[availableLangs[i]], screenWidth/3 , getHeight()/4 + i*(20+ 3+8) , Graphics.TOP|Graphics.LEFT  );	
				g.drawImage(Image.createImage("/langIcons/icon"+i+".png"), screenWidth/3-5, getHeight()/4 + i*(20+ 3+8) , 24 );
					
			}
			g.drawImage(Image.createImage("/menuRect.png"),  0, getHeight()/4 + (20+ 3+8)*langSelected -6,  0);
			
			
		}catch(Exception e){
			
		}
		
	}
	
	
	

	
	
/**
 * Plays one MIDI file from /sound/. The previous effect player is closed first, so starting a new
 * effect cuts off the old one. The player must be realized before getControl can return its
 * VolumeControl, and the 0 to 5 step is scaled to 0 to 100 (step 4 gives 80). Any failure is
 * printed and no sound plays.
 */
public final void playSound(String soundwav) {
        InputStream is = this.getClass().getResourceAsStream("/sound/" + soundwav);
		
        try {
				if (sfxPlayer != null) {
					sfxPlayer.close();
				}
				sfxPlayer = Manager.createPlayer(is, "audio/midi"); 
				sfxPlayer.realize();
                    sfxVolume = (VolumeControl) sfxPlayer.getControl("VolumeControl");
                    sfxVolume.setLevel(volumeLevel*20);
				sfxPlayer.start();
				
		} catch (MediaException e) {
				e.printStackTrace();
		} catch (Exception e) {
				e.printStackTrace();
		} 
	}



	



	/**
	 * Splits text into lines that fit within screenWidth - paddingX pixels, stores them in
	 * wrappedLines and updates lineCount and linesPerPage. It then draws the lines from scrollLine
	 * onward, between y and 50 pixels above the bottom. Spaces separate words, and each '&' forces
	 * a break and is dropped. A word wider than a whole line is cut to fit and ends in a hyphen,
	 * and the rest of it continues on the next line.
	 */
	public final void drawWrappedText(Graphics g, String text, Font ft, int x, int y, int paddingX, int color, int align) {
		int fontWidth = ft.stringWidth(text); // width of text to display
		int displayWidth = screenWidth - paddingX; // width of display in pixels
		String[] list;
		// Starting capacity is three slots per whole line width of text, at least 5. Integer
		// division runs first, so 700 pixels of text over a 210-pixel line gives 700/210 = 3,
		// times 3 = 9 slots; the array doubles when full.
		if(fontWidth/displayWidth*3<5){
			list = new String[5];
		}else{
			list = new String[fontWidth/displayWidth*3];
		}
		boolean done = false; // set when a '&' forces a line break
		int startIndex = 0; 
		int endIndex = 0;
		int index = 0;
		int nextBreak = 0;
		int linkIdx = 0;
		int textLength = text.length();
			
		// linkIdx holds the position of the next '&', or textLength when none remains; textLength
		// acts as a sentinel in the checks below.
		linkIdx = text.indexOf('&');
		if (-1 == linkIdx) {
			linkIdx = textLength;
		}
		// Each pass moves endIndex to the next space and nextBreak to the space or '&' after it.
		// It then ends the line at endIndex when a forced break is due, or when the text from
		// startIndex up to nextBreak would be wider than the line.
		do {
			endIndex = text.indexOf(' ',endIndex+1);
			// With no space left, endIndex becomes textLength, which is never below linkIdx, so
			// the last piece is always emitted as a forced break. For "AB CD&EF" the passes give
			// "AB CD" at the '&' and then "EF" at the end.
			if (-1 == endIndex) {
				endIndex=textLength;
			} else {
				nextBreak = text.indexOf(' ', endIndex+1);
				if (-1 == nextBreak) {
					nextBreak = textLength;
				}
				int nextLink;
				if (linkIdx != textLength && (nextLink = text.indexOf('&', endIndex+1)) < nextBreak) {
					nextBreak = nextLink;
				}
			}
			if ((linkIdx<=endIndex)) {
				done = true;
				endIndex = linkIdx;
				linkIdx = text.indexOf('&', linkIdx + 1);
				if (-1 == linkIdx) {
					linkIdx = textLength;
				}
			} 
			// When the next word still fits, nothing is emitted and the next pass extends the line
			// by that word.
			if (done == true || displayWidth < ft.substringWidth(text,startIndex,nextBreak-startIndex)){
				done = false; // reset
				if( displayWidth < ft.substringWidth(text,startIndex,endIndex-startIndex) ) {
					// the word does not fit: cut it and add a hyphen
					do {
						// Characters are dropped one at a time until the piece fits within 10
						// pixels less than the line, leaving room for the hyphen.
						endIndex--;
					} while (displayWidth - 10 < ft.substringWidth(text,startIndex,endIndex-startIndex));
					list[index]=text.substring(startIndex, endIndex)+"-";
					// Cancels the increment below, so the next line starts at the first character
					// that was cut instead of skipping it.
					endIndex--;
				} else {
					list[index]=text.substring(startIndex, endIndex);
				}
				
				index++; // increment the index 
				// Grows the array right after a write fills it, copying into one twice as long, so
				// the next write always has a slot.
				if (index>=list.length) {
					String[] tempArray = new String[list.length];
					System.arraycopy(list, 0, tempArray, 0, list.length);
					list = new String[ 2*list.length ];
					System.arraycopy(tempArray, 0, list, 0, tempArray.length);
				}
				// Skips the separator (space or '&') at endIndex so the next line starts at the
				// following word.
				endIndex++;
				startIndex=endIndex;
			} //end if word not too wide
		} while( endIndex < textLength);
		
		String[] list2 = new String[index];
		System.arraycopy(list, 0, list2, 0, index);
		wrappedLines = list2;
        lineCount = wrappedLines.length;
        // Example: with screenHeight 320, y 50 and a 14-pixel font, (320 - 50 - 50) / 14 gives 15
        // lines per page, and scrollLine 2 shifts the text up by 2 × 15 = 30 pixels.
        linesPerPage = (screenHeight - y - 50) / ft.getHeight();
        int dy = scrollLine * (ft.getHeight() + 1);
        g.setFont(ft);
        g.setColor(color);
        // Lines shifted above y, or at or below screenHeight - 50, are skipped by drawLines rather
        // than clipped.
        drawLines(g, y, screenHeight - 50, ft, wrappedLines, x, y - dy, align);
        
	} //end of drawWrappedText method
	
	/**
	 * Draws lines one font height plus one pixel apart from y, skipping any whose top falls
	 * outside minY (inclusive) to maxY (exclusive). It returns the y just past the last line.
	 */
	private static int drawLines(Graphics g, int minY, int maxY, Font ft, String[] lines, int x, int y, int align){
		int fontHeight = ft.getHeight()+1;
		g.setFont(ft);
		for (int i = 0; i < lines.length; i++) {
			if (minY <= y && y < maxY) {
            	g.drawString(""+lines[i], x, y, align);
        	}
        	y += fontHeight;
		}
		return y;
  }



	/**
	 * Shows an up arrow when the text is scrolled and a down arrow while lines remain below the
	 * page. It decides from scrollLine, lineCount and linesPerPage as the latest drawWrappedText
	 * left them, so it must be called after that.
	 */
	private void drawScrollArrows(Graphics g, int minY, int maxY, int topLine, int totalLines) {
		try {
            if (scrollLine > 0) {
                g.drawImage(Image.createImage("/up.png"), getWidth()/2, 50, Graphics.BOTTOM | Graphics.HCENTER);
            }
            if (scrollLine < lineCount - linesPerPage) {
                g.drawImage(Image.createImage("/down.png"), getWidth()/2, getHeight(), Graphics.BOTTOM | Graphics.HCENTER);
            }
        } catch (Exception e) {
        }
	} //end of drawScrollArrows method
  
/**
 * Stops the menu player when music is off and otherwise starts it again. With no player, since
 * none exists until MENU is entered, it does nothing.
 */
public final void updateMusic() {
		try {
			if (!musicOn) {
				if (menuPlayer != null) {
					menuPlayer.stop();
				}
				return;
			}

			if (menuPlayer == null) {
				return;
			}
			menuPlayer.start();

		} catch (MediaException me) {
			System.out.println("************2**************" + me);
			me.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	 
	/**
	 * Fully releases the menu player and drops it, then sets screenStep to 0 so the next MENU
	 * paint creates and starts a fresh one. Leaving the menu for a chosen screen calls this.
	 */
	private void stopMenuMusic() {
		try {
			if (menuPlayer != null) {
				menuPlayer.stop();
				menuPlayer.deallocate();
				menuPlayer.close();
				menuPlayer = null;
			}
		} catch (MediaException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
                screenStep = 0;
	}
        
        public abstract void onLevelStart();
        
      /**
       * Prepares the level-select screen on entry from the menu: it marks the game paused, cancels
       * pending page turns and arrow requests, recomputes rowHeight and loads the tile sprites.
       * The unlock image holds two frames side by side, so each frame is half its width.
       */
      private void initLevelSelect() {
    	  pauseFlag = true;
        pageTurning = false;
        scrollLeftRequested = false;
        scrollRightRequested  = false;
        
        rowHeight =   getHeight() / 6;
        
        try {
        	Image image = Image.createImage("/unlock.png");
            unlockSprite = new Sprite(image, image.getWidth()/2, image.getHeight());
            lockSprite = new Sprite(Image.createImage("/lock.png"));
        }catch(Exception e) {}
    }
    
      

     
          
    /**
     * Draws the level grid: the texts[19] title, a back icon, locked tiles, unlocked numbered
     * tiles, and arrows for pages that can be reached. Tiles sit four per row and five rows per
     * page. Page p is shifted right by p screen widths and the whole grid is moved by
     * scrollOffset, so one page falls on screen at a time. The 50 tiles fill two full pages and
     * the first ten places of the third.
     */
    private void drawLevelSelect(Graphics g) {
    	
        try {
            g.setColor(0x640000);
            g.fillRect(0, 0, getWidth(), getHeight());
            g.setFont(bigFont);
            g.setColor(0x640000);
            if (null==unlockSprite) {
                Image image = Image.createImage("/unlock.png");
                unlockSprite = new Sprite(image, image.getWidth()/2, image.getHeight());
            }
            if (null==lockSprite) {
                lockSprite = new Sprite(Image.createImage("/lock.png"));
            }
            try {
							g.drawImage(Image.createImage("/helpbg.png"),  0, 0, 0);
			}catch(Exception e){
				e.printStackTrace();
			}
            g.drawString(""+texts[19],getWidth()/2, 0, Graphics.TOP|Graphics.HCENTER); 
            g.drawImage(backIcon,getWidth(), getHeight(), Graphics.BOTTOM | Graphics.RIGHT);
		        g.setColor(0x640000);
        g.setFont( smallFont );
				g.setColor(0x640000);
			
			tileSpacing = 60;
            
            // On entry (screenStep 0) jumps straight to the page holding currentLevel when it is
            // past 20 or 40. This keeps a selected level on a later page visible; later paints
            // leave the page to the arrows.
            if(screenStep == 0 && currentLevel >= 21 &&   scrollOffset > -getWidth()) {
            	 scrollOffset = -getWidth();
            	 System.out.println("============" + 21);
            }
            if(screenStep == 0 && currentLevel >= 41 &&   scrollOffset > - 2* getWidth()) {
           	 scrollOffset = - 2 * getWidth();
           	System.out.println("============" + 41);
           }
            screenStep = 1;
 
            	 	    			

			
		
            // Slot i sits on page i / 20, in row (i % 20) / 4 + 1 and column i % 4. Example: i =
            // 27 takes the i < 28 branch, which is the second page, column 3, row 2, so x =
            // scrollOffset + width + 180 and y = 2 × rowHeight.
            for (int i = 0; i < 50; ++i) {
            	
            	if(i<4)
                	lockSprite.setPosition(scrollOffset +tileSpacing *i,rowHeight );
            	else if(i<8)
                	lockSprite.setPosition(scrollOffset +tileSpacing *(i-4),rowHeight*2);
            	else if(i<12)
                	lockSprite.setPosition(scrollOffset +tileSpacing *(i-8),rowHeight*3);
            	else if(i<16)
                	lockSprite.setPosition(scrollOffset +tileSpacing *(i-12),rowHeight*4);
            	else if(i<20)
                	lockSprite.setPosition(scrollOffset +tileSpacing *(i-16),rowHeight*5);
            	else if(i<24)
                	lockSprite.setPosition(scrollOffset +getWidth()+tileSpacing *(i-20),rowHeight*1);
            	else if(i<28)
                	lockSprite.setPosition(scrollOffset +getWidth()+tileSpacing *(i-24),rowHeight*2);
            	else if(i<32)
                	lockSprite.setPosition(scrollOffset +getWidth()+tileSpacing *(i-28),rowHeight*3);
            	else if(i<36)
                	lockSprite.setPosition(scrollOffset +getWidth()+tileSpacing *(i-32),rowHeight*4);
            	else if(i<40)
                	lockSprite.setPosition(scrollOffset +getWidth()+tileSpacing *(i-36),rowHeight*5);
            	else if(i<44)
                	lockSprite.setPosition(scrollOffset +2*getWidth()+tileSpacing *(i-40),rowHeight*1);
            	else if(i<48)
                	lockSprite.setPosition(scrollOffset +2*getWidth()+tileSpacing *(i-44),rowHeight*2);
            	else if(i<50)
                	lockSprite.setPosition(scrollOffset +2*getWidth()+tileSpacing *(i-48),rowHeight*3);

 
                // One lockSprite is moved and painted for each locked slot.
                if (i >= revealedCount) {
                    lockSprite.paint(g);
                }
            }
            
	 
            // The single unlockSprite is moved, given its frame and painted for each unlocked
            // slot.
            for (int i = 0; i < 50; ++i) {
                if (i < revealedCount) {
                    

                	if(i<4)
                		unlockSprite.setPosition(scrollOffset +tileSpacing *i,rowHeight );
                	else if(i<8)
                		unlockSprite.setPosition(scrollOffset +tileSpacing *(i-4),rowHeight*2);
                	else if(i<12)
                		unlockSprite.setPosition(scrollOffset +tileSpacing *(i-8),rowHeight*3);
                	else if(i<16)
                		unlockSprite.setPosition(scrollOffset +tileSpacing *(i-12),rowHeight*4);
                	else if(i<20)
                		unlockSprite.setPosition(scrollOffset +tileSpacing *(i-16),rowHeight*5);
                	else if(i<24)
                		unlockSprite.setPosition(scrollOffset +getWidth()+tileSpacing *(i-20),rowHeight*1);
                	else if(i<28)
                		unlockSprite.setPosition(scrollOffset +getWidth()+tileSpacing *(i-24),rowHeight*2);
                	else if(i<32)
                		unlockSprite.setPosition(scrollOffset +getWidth()+tileSpacing *(i-28),rowHeight*3);
                	else if(i<36)
                		unlockSprite.setPosition(scrollOffset +getWidth()+tileSpacing *(i-32),rowHeight*4);
                	else if(i<40)
                		unlockSprite.setPosition(scrollOffset +getWidth()+tileSpacing *(i-36),rowHeight*5);
                	else if(i<44)
                		unlockSprite.setPosition(scrollOffset +2*getWidth()+tileSpacing *(i-40),rowHeight*1);
                	else if(i<48)
                		unlockSprite.setPosition(scrollOffset +2*getWidth()+tileSpacing *(i-44),rowHeight*2);
                	else if(i<50)
                		unlockSprite.setPosition(scrollOffset +2*getWidth()+tileSpacing *(i-48),rowHeight*3);

                    // Frame 1 highlights the tile of currentLevel; slot i holds level i + 1.
                    if (i == currentLevel-1) {
                        unlockSprite.setFrame(1);
                    } else {
                        unlockSprite.setFrame(0);
                    }
                    unlockSprite.paint(g);
                  // The number is centred 15 pixels right of the tile's left edge and sits just
                  // above the tile.
                  g.drawString(""+(i+1), unlockSprite.getX()+15, unlockSprite.getY(), Graphics.BOTTOM | Graphics.HCENTER);
                  // Keeps scrollX and scrollY on the drawn tile of currentLevel, so the key
                  // handlers step from where it really is.
                  if( currentLevel == i+1) {
                  scrollX =  unlockSprite.getX();
                   scrollY =  unlockSprite.getY();
                   
                  }
                }
            }
            
            
           // The left arrow shows whenever a previous page exists.
           if(scrollOffset < 0)
            g.drawImage(Image.createImage("/left.png"),  0, getHeight()/2, Graphics.BOTTOM| Graphics.LEFT);
            
              // && binds tighter than ||: the arrow shows when page 3 is not yet showing and at
              // least 41 tiles are revealed, or when page 1 is showing and at least 21 are.
              // Example: 30 revealed on page 2 meets neither, so there is no right arrow.
              if(scrollOffset > - 2* getWidth() && revealedCount >= 41 ||  scrollOffset > - getWidth() && revealedCount >= 21)
            g.drawImage(Image.createImage("/right.png"),  getWidth(), getHeight()/2, Graphics.BOTTOM|Graphics.RIGHT );
            
                  
          
      
        } catch (Exception e) {
        	e.printStackTrace();
        }
    }
    
    /**
     * Draws the screen named by state. Several screens load their images from resources on every
     * paint and print failures without stopping the rest of the frame. Reaching EXIT here calls
     * exitGame.
     */
    public void paint(Graphics g) {
        
          
        switch (this.state) {
           
		case RESUME:
			// RESUME reached from the in-game menu resumes play. All pause and menu flags are
			// cleared and the tick timer restarted before switching to ACTION, and drawing stops
			// for this frame.
			if(inGameMenu) {
				screenStep = 0;
				exitGame = false;
				pauseFlag = false;
				inGameMenu = false;
				rightReleased = true;
				leftReleased = true;
				upReleased = true;
				downReleased = true;
				startTimer();
				state = ACTION;
				return;
			}
			break;
              
		case LEVEL_SELECT:
			   drawLevelSelect(g);
			   
		  break;
             
        case ABOUT:   
    	  
		     g.setColor(0x000000);
		     g.fillRect( 0, 0,getWidth(), getHeight() );
                   g.setFont( smallFont );
                   g.setColor(0x640000);
                
                   try{
		   g.drawImage(Image.createImage("/helpbg.png"),  0, 0, 0);
		   }catch(Exception e){
			   e.printStackTrace();
		   }
	           
		   // About text starts 50 pixels down with 30 pixels of side padding. drawWrappedText must
		   // run before drawScrollArrows so the arrows use this text's line counts.
		   drawWrappedText( g,texts[14], smallFont, 0, 50, 30, 0x640000 ,Graphics.TOP|Graphics.LEFT );
			
		    drawScrollArrows(g, screenHeight-100, linesPerPage*scrollLine, linesPerPage*scrollLine+linesPerPage-1, lineCount);
		    g.setColor(0x640000);
                   g.drawString(texts[2],screenWidth/2,2 , Graphics.TOP|Graphics.HCENTER);
	        g.drawImage(backIcon, getWidth(), getHeight(),Graphics.BOTTOM|Graphics.RIGHT ); 

                
               
		      break;
                
        case HIGH_SCORE:
        	   
            
    	   g.setColor(0x00000);
           g.fillRect(0, 0, getWidth(), getHeight());
           g.setColor(0x640000);
                try{
		    g.drawImage(Image.createImage("/helpbg.png"),  0, 0, 0);
		}catch(Exception e){
			e.printStackTrace();
		}
				   g.setFont( bigFont );	
				  g.drawString(""+texts[5],screenWidth/2,2 , Graphics.TOP|Graphics.HCENTER);
				
                    // The stored best is reloaded on every paint and raised to the current score
                    // when that is higher; the raised value is only displayed, not saved here.
                    loadHighScore();
					 if(highScore < score){
						 highScore = score;
					 }
 
			g.setFont( bigFont );	  		
			g.setColor(0x640000);
				
                    g.drawString(highScore+"",screenWidth/2,screenHeight/2 , Graphics.TOP|Graphics.HCENTER);
			
		    g.drawImage(backIcon, getWidth(), getHeight(),Graphics.BOTTOM|Graphics.RIGHT );
		    
					  
                
		     break;

        case SOUND:

    	   g.setColor(0x000000);
           g.fillRect(0, 0, getWidth(), getHeight());
           try{
        	   g.drawImage(Image.createImage("/helpbg.png"),  0, 0, 0);
        	   g.drawImage(Image.createImage("/left.png"), 13, getHeight()/2, Graphics.VCENTER|Graphics.HCENTER);
        	   g.drawImage(Image.createImage("/right.png"), getWidth()-13, getHeight()/2, Graphics.VCENTER|Graphics.HCENTER);
           }catch(Exception e){
        	   e.printStackTrace();
           }
           try{
        	   g.setColor(textColor);
        	   g.setFont( bigFont );
        	   g.setColor(0x640000);
        	   g.drawImage(backIcon, getWidth(), getHeight(),Graphics.BOTTOM|Graphics.RIGHT );
        	   g.drawString(""+texts[3],screenWidth/2,2,Graphics.TOP|Graphics.HCENTER);
        	   g.drawImage(Image.createImage("/vol.png"), getWidth()/2-volumeEmpty.getWidth()/2, getHeight()/2, Graphics.VCENTER|Graphics.HCENTER);
        	   g.drawImage(volumeEmpty, getWidth()/2+volumeEmpty.getWidth()/3, getHeight()/2, Graphics.VCENTER|Graphics.HCENTER);
        	   // the filled bar is clipped to the current volume level
        	   g.setClip(getWidth()/2-volumeEmpty.getWidth()/5, getHeight()/2-25, 16*volumeLevel, 55);
        	   // With the clip 16 × volumeLevel pixels wide, step 5 reveals 80 pixels of the full
        	   // bar and step 0 none of it.
        	   g.drawImage(volumeFull, getWidth()/2+volumeEmpty.getWidth()/3, getHeight()/2, Graphics.VCENTER|Graphics.HCENTER);
        	   // Requests another frame from inside paint, so this screen keeps redrawing while it
        	   // is shown.
        	   repaint();
           }catch(Exception e){
        	   e.printStackTrace();
           }
		     break;

         case LANG_SCREEN:   
                drawLanguageMenu(g);
              break;
                
        case  SPLASH:
        	  
    	  
              g.setColor(0xFFFFFF);
    		  g.fillRect( 0, 0,getWidth(), getHeight() );
    		  try{
    		  g.drawImage(Image.createImage("/splash_bg.png"),  0, 0, 0);
    		 	}catch(Exception e){
			e.printStackTrace();
		}
    		
    		   
                   // Zero so that the MENU paint after the splash builds and starts the menu
                   // music.
                   screenStep=0;
             
              break;

        case LOGO:   
    	  
           g.setColor(0xFFFFFF);
    		  g.fillRect( 0, 0,getWidth(), getHeight() );
    		  try{
    		  g.drawImage(Image.createImage("/logo.png"),  getWidth()/2, getHeight()/2, Graphics.VCENTER|Graphics.HCENTER);
    		 	}catch(Exception e){
			e.printStackTrace();
		}
    		
             
              break;
         case MENU:
       	   try{
       		   g.setColor(0x000000);
       		g.fillRect( 0, 0,getWidth(), getHeight() );
                    
           	   // Label order matches states RESUME to EXIT: row i opens state i + 1, so texts[5]
           	   // (high score) is in row 3 and texts[3] (sound) in row 4.
           	   String[] items = { texts[0] ,texts[1], texts[2], texts[5], texts[3],texts[4],texts[6]};

               g.fillRect(0, 0, getWidth(), getHeight());
				g.drawImage(Image.createImage("/menu.png"),  getWidth()/2, getHeight()/2, Graphics.HCENTER|Graphics.VCENTER);
 				menuItemCount=items.length;
               g.setFont(Font.getFont( Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_SMALL ));
              // Rows are stacked to end at the bottom edge. With a 320-pixel screen, menuTop = 320
              // - 7 × 23 = 159, and row i starts at 159 + 23 × i.
              menuTop = getHeight() - items.length*menuItemHeight;
             
          	 	g.setColor(textColor);
              // In a game all seven rows are drawn. Otherwise the loop starts at row 1, so the
              // resume row stays blank while the others keep their positions. Icons use anchor 24
              // (TOP|RIGHT), placing each just left of its label.
              if(inGameMenu) {
            	  for(int i=0;i<items.length;i++){
            		g.drawImage(Image.createImage("/icon/icon"+i+".png"), 25, menuTop+menuItemHeight*i, 24 );
                  	g.drawString(""+items[i],30, menuTop+menuItemHeight*i, Graphics.TOP|Graphics.LEFT);
  				  	
            	  }
        		 
               }else {
            	   for(int i=1;i<items.length;i++){
            		g.drawImage(Image.createImage("/icon/icon"+i+".png"), 25, menuTop+menuItemHeight*i, 24 );
                  	g.drawString(""+items[i],30, menuTop+menuItemHeight*i, Graphics.TOP|Graphics.LEFT);
  				   }
            	   
     			}
				
                   
       	   }catch(Exception e){
       		   e.printStackTrace();
       	   }
       	   
       	   // Runs once per entry to the menu. It creates a MIDI player whose loop count of -1
       	   // repeats indefinitely, sets its volume, and starts it only when music is on. Setting
       	   // screenStep to 1 stops the repaints from run() from rebuilding it.
       	   if(screenStep == 0) {
       		   try {
                   if (menuPlayer != null) {
                       menuPlayer = null;
                   }
                   InputStream is = this.getClass().getResourceAsStream("/sound/menu.mid");
                   try {
                       menuPlayer = Manager.createPlayer(is, "audio/midi");
                       menuPlayer.realize();
                       menuPlayer.setLoopCount(-1);
             
                            menuVolume = (VolumeControl) menuPlayer.getControl("VolumeControl");
                          menuVolume.setLevel(volumeLevel*20);
                   } catch (MediaException me) {
                       me.printStackTrace();
                   } catch (Exception ioe) {
                       ioe.printStackTrace();
                   }
               
                if (musicOn) {
                    if (menuPlayer != null) {
                        menuPlayer.start();
                    }
                } else {

                    if (menuPlayer != null) {
                        menuPlayer.stop();
                    }
                }

            } catch (MediaException me) {
                me.printStackTrace();
            } catch (Exception ioe) {
                ioe.printStackTrace();
            }
       		   screenStep=1;
       	   }

                   
        
              break;
         case EXIT:
        	 // Painting EXIT shuts the game down through exitGame.
        	 exitGame();
        	 
             break;
		case HELP:
		
                      g.setColor(0x000000);
                      g.fillRect( 0, 0,getWidth(), getHeight() );
                      g.setColor(0x000000);
                 
				  try{
				   g.drawImage(Image.createImage("/helpbg.png"),  0, 0, 0);
			  }catch(Exception e){
				   e.printStackTrace();
			   }
			  
				   g.setFont( bigFont );	 
			    g.setColor(0x640000);
				  g.drawString(""+texts[4],screenWidth/2,2,Graphics.TOP|Graphics.HCENTER);
				  g.setFont( smallFont );
				  drawWrappedText( g,texts[15], smallFont, 10, 50, 30, 0x640000 ,Graphics.TOP|Graphics.LEFT );
				  drawScrollArrows(g, screenHeight-100, linesPerPage*scrollLine, linesPerPage*scrollLine+linesPerPage-1, lineCount);
		 g.drawImage(backIcon, getWidth(), getHeight(),Graphics.BOTTOM|Graphics.RIGHT ); 
			 
				break;

		case ACTION:
			drawScene(g);
			break;
		}//end switch

           
           
           
           
		}//end method paint 
         
	
        
	
        /**
         * Ends the game. It releases the menu music, raises revealedCount to unlockedLevel so a
         * started level shows as unlocked, stops the subclass timer, and clears running so run()
         * leaves its loop. It calls onGameExit last.
         */
        private void exitGame() {
            stopMenuMusic();
                if(revealedCount < unlockedLevel)
                    revealedCount = unlockedLevel;
				try{
					  
					 stopTimer();
					  running = false;
				}catch(Exception e){
					e.printStackTrace();
				}
				
            onGameExit();
    }
        
        /**
         * Called last by exitGame, after the game loop has been told to stop.
         */
        abstract void onGameExit();
        
        
        /**
         * Called when the canvas is hidden. A running game is switched to the in-game menu with
         * exit pending and its high score saved. Menu music is released.
         */
        public void hideNotify() {
        	try {
        if (state == ACTION) {
        	  inGameMenu=true;
              exitGame=true;
              saveHighScore();
			  stopTimer();
          }
          if(state == MENU){
			  stopMenuMusic();
			}
		}catch(Exception e){
			e.printStackTrace();
		}
        }

        
	/**
	 * Handles keys for every screen. Both the game action from getGameAction and the raw keyCode
	 * are tested, so number keys 2, 4, 6, 8 and 5 work alongside the direction and fire keys.
	 * While exitGame is set, only '*' (resume, in play with the menu open) and '#' (quit) are
	 * acted on. Otherwise the pause and menu keys are checked first, and the key is then routed by
	 * state.
	 */
	public void keyPressed(int keyCode) {
            
        int key=this.getGameAction(keyCode);

       
       
       
      
        try {
			if(state == LANG_SCREEN){
			
				if (key==Canvas.DOWN) {
					System.out.println("count:::" + langSelected );
									// DOWN wraps to 0 after the last index of langPaths; with a
									// single path the test 0 > -1 keeps the selection at 0.
									if(langSelected>langPaths.length-2){
										langSelected=0;
									} else {
										langSelected=langSelected+1;
									}
								} 

								if (key==Canvas.UP ) {
									langSelected--;
									if(langSelected<0){
										langSelected=langPaths.length-1 ;
									}
					 
								 }
								// The language block has no return: after FIRE the state is LOGO,
								// which no case in the switch below handles.
								if (key==Canvas.FIRE) {
										loadStrings(langPaths[availableLangs[langSelected]] );
										state = LOGO;
								}
				}


	
				
	                 if(exitGame) {
	                     if ((state == ACTION) && (keyCode == Canvas.KEY_STAR) && inGameMenu) {
	                        startTimer();
	                        screenStep=0;
	                       inGameMenu=false;
	                       pauseFlag = false;
	                       exitGame=false;
	                     return;
	                      }

	                    // During the exit prompt, '#' quits whatever the state.
	                    if(keyCode==Canvas.KEY_POUND) {
	                       exitGame();
	                       return;
	                     }
	                 } else {
	                 // The first '*' pauses the game and opens the in-game menu. A second '*'
	                 // while paused restarts the tick timer and resumes.
	                 if (!inGameMenu && !pauseFlag && (state == ACTION) && (keyCode == Canvas.KEY_STAR)) {
	                        pauseFlag = true;
	                        inGameMenu = true;
							stopTimer();
	                        
	                    } else if(pauseFlag && (keyCode == Canvas.KEY_STAR) && (state == ACTION)) {
	                        startTimer();
	                        pauseFlag = false;
	                        inGameMenu = false;
	                    } else if (keyCode == Canvas.KEY_POUND && state == ACTION && busyFlag == 0 && !levelComplete && !gameOver) {
			            if (!gameOver) {
			                inGameMenu = true;
			            } else {
			                selectedItem=2;
			            }
			            stopTimer();
	                    saveHighScore();
						currentLevel = unlockedLevel;                                
						screenStep = 0;
						selectedItem = 2;
						state=MENU;
	               } 
	
	
	                   
	                 // state may have just been changed above, so this switch routes the same key
	                 // to the new screen.
	                 switch (state) {
	                        
			 case LEVEL_SELECT: 
	                     // '#' returns to the menu, with screenStep 0 so its music restarts.
	                     if(keyCode==Canvas.KEY_POUND) {
	                         state = MENU;
	                         screenStep = 0;
	                     }  
	                     
	                   
	                      
	                      // RIGHT moves only while the next level is revealed. Levels 20, 40 and
	                      // 50 end a page, so it does not step from them; at 20 or 40 it asks
	                      // run() for a page turn instead. Otherwise the cursor moves one column
	                      // and wraps to column 0 of the next row: from level 4 at scrollX 180,
	                      // RIGHT gives level 5 at scrollX 0, one rowHeight lower.
	                      if ( key==Canvas.RIGHT || keyCode == Canvas.KEY_NUM6) {
              	  
              	  if(currentLevel < revealedCount) {
              		  
              		  if(!(currentLevel >= 20 && currentLevel < 21 || currentLevel >= 40 && currentLevel < 41 || currentLevel >= 50))  {
              		  
              		  currentLevel++;
              		  
              		  if(scrollX < 0 + 3*(tileSpacing)) {
              			  scrollX += tileSpacing;
              		  } else {
              			  scrollX = 0;
              			  scrollY += rowHeight;
              		  }
              		  } else if((currentLevel == 20 || currentLevel == 40) && !pageTurning) {
              			  pageTurning = true;
              		  }
              	  }
              	  
              	  repaint();
                } 
              
                else if ( key==Canvas.LEFT || keyCode == Canvas.KEY_NUM4 ) { 
            
                  
                  // LEFT does not step back from the first level of a page (1, 21 or 41); at 21 or
                  // 41 it requests a page turn back. Otherwise the cursor moves one column left,
                  // wrapping to column 3 of the row above.
                  if(currentLevel > 1) {
                	  if((currentLevel <= 20&&currentLevel > 1) || (currentLevel > 21&& currentLevel <= 40) || (currentLevel > 41 && currentLevel <= 50)) {
                		  
                		  currentLevel--;
                	  if(scrollX > 0) {
                		  scrollX -= tileSpacing;
                	  } else {
                		  scrollX = 0 + 3*(tileSpacing);
                		  scrollY -= rowHeight;
                	  }
                	  } else if((currentLevel == 21 || currentLevel == 41) && !pageTurning) {
                		  pageTurning = true;
                	  }
                  }
                  
                  repaint();
              } 
                
                else if ( key==Canvas.UP || keyCode == Canvas.KEY_NUM2) {
                    
                	// UP moves four levels back when the cursor is below a page's first row
                	// (levels 5–20, 25–40 and 45–50). scrollY is clamped so it never goes above
                	// the first row.
                	if((currentLevel <= 20&&currentLevel > 4) || (currentLevel <= 40&&currentLevel > 24) || (currentLevel <= 50&&currentLevel > 44)) {
                		currentLevel -= 4;
                	  if(scrollY > rowHeight) {
                		  scrollY -= rowHeight;
                	  } else {
                		  scrollY = rowHeight;
                	  }
                	  }
                	
                	repaint();
                }
                
                else if ( key==Canvas.DOWN || keyCode == Canvas.KEY_NUM8) {
                    
                	// DOWN needs the level four ahead to be revealed and at most 50. On row 5
                	// scrollY is clamped and the level stays, so DOWN never crosses into the next
                	// page. Example: level 16 on row 4 moves to 20 on row 5, and from 20 DOWN does
                	// nothing.
                	if(currentLevel + 4 <= revealedCount &  currentLevel + 4 <= 50) {
                		if(scrollY < rowHeight*5) {
                		  currentLevel += 4;
                		  scrollY += rowHeight;
                		} else {
                			scrollY = rowHeight*5;
                		}
                	   }
                	repaint();
                }
                  
                 
                
                
                 // FIRE starts the highlighted level. unlockedLevel is set to it first, then the
                 // tick timer is started and the state switches to ACTION.
                 if (key==Canvas.FIRE || keyCode==Canvas.KEY_NUM5) {
                	 
                	 unlockedLevel = currentLevel;
                	 if(inGameMenu) {
     		            inGameMenu = false;
     		        }
                     startTimer();
                      pauseFlag = false;
                      // onLevelStart runs after startTimer and before state becomes ACTION, with
                      // currentLevel and unlockedLevel already set to the chosen level.
                      onLevelStart();
                      screenStep = 0;
				state=ACTION;  
			  return;
			  
                     }
             
                

   	             
                 break;
              
			 case ABOUT:
			 	if( key==Canvas.FIRE || keyCode==Canvas.KEY_NUM5 || keyCode==Canvas.KEY_POUND ) {
			 		state=MENU;
                  screenStep = 0;
				repaint();
			}
			 
			if(key == Canvas.UP && linesPerPage*scrollLine > 0) {
			        scrollLine--;
			} else if(key == Canvas.DOWN && scrollLine < lineCount - linesPerPage) {
			    	 scrollLine++;
			}
			repaint();
			break;
		
			
			 case HIGH_SCORE:
			   if(key==Canvas.FIRE || keyCode==Canvas.KEY_NUM5 ||keyCode==Canvas.KEY_POUND ) {
			        state=MENU;
                  screenStep=0;
					repaint();
			   }
            
              break;

			 case SOUND:
				 if(key==Canvas.FIRE || keyCode==Canvas.KEY_POUND) {
					 state=MENU;
					 screenStep=0;
					 repaint();
				 }
				 // LEFT lowers the volume one step, down to 0, and turns music off at 0; only
				 // players that exist are adjusted. The menu player is released on leaving the
				 // menu, so the new step reaches menu music when MENU next creates its player.
				 if(key==Canvas.LEFT || keyCode==Canvas.KEY_NUM4) {
					 if(volumeLevel > 0) {
						 volumeLevel--;
						 if(menuPlayer != null) {
							 menuVolume.setLevel(volumeLevel*20);
						 }
						 if(sfxPlayer != null) {
							 sfxVolume.setLevel(volumeLevel*20);
						 }
					 }
					 if(volumeLevel == 0) {
						 musicOn = false;
					 }
					 state = SOUND;
					 screenStep = 0;
					 repaint();
					 return;
				 }
				 // RIGHT raises the volume one step, up to 5, and turns music back on.
				 if(key==Canvas.RIGHT || keyCode==Canvas.KEY_NUM6) {
					 if(volumeLevel < 5) {
						 musicOn = true;
						 volumeLevel++;
						 if(menuPlayer != null) {
							 menuVolume.setLevel(volumeLevel*20);
						 }
						 if(sfxPlayer != null) {
							 sfxVolume.setLevel(volumeLevel*20);
						 }
					 }
					 state = SOUND;
					 repaint();
					 return;
				 }
				 break;

            case MENU:
            	// DOWN wraps from row 7 to row 1 in a game, or to row 2 outside one, since the
            	// resume row is hidden there.
            	if(key==Canvas.DOWN || keyCode==Canvas.KEY_NUM8)
                {
             	  
                    if(inGameMenu) {
          		  if (selectedItem > menuItemCount - 1)
                                {
                                    selectedItem = 1;
                                }
                                else
                                {
                                    selectedItem++;
                                }
          	  } else {
          		if (selectedItem > menuItemCount - 1)
                                {
                                    selectedItem = 2;
                                }
                                else
                                {
                                    selectedItem++;
                                }
                      }
          	  
                        repaint();
                }
		   // UP wraps to row 7 when it passes row 1 in a game, or row 2 outside one. Example
		   // outside a game: from 2, UP gives 1, which is below 2, so the highlight goes to 7
		   // (EXIT).
		   if (key==Canvas.UP ||keyCode == Canvas.KEY_NUM2)
                        {
                            selectedItem--;
                            
                            
                                if(inGameMenu ) {
                                    if (selectedItem <= 0)
                                    {
                                        selectedItem = menuItemCount;
                                    }
                                  } else {
                                     if (selectedItem < 2)
                                    {
                                        selectedItem = menuItemCount;
                                    }
					
                                  }
					
                                repaint();
                        }
					if(key == Canvas.FIRE || keyCode==Canvas.KEY_NUM5 )
                    {
					      // Opening any screen from the menu rewinds the text scroll and releases
					      // the menu music. LEVEL_SELECT also loads the stored progress and rebuilds
					      // the lock sprites.
					      scrollLine = 0;
                             state=selectedItem; 
						  stopMenuMusic();
			   if(state==LEVEL_SELECT) {		  
				inGameMenu=false;
				loadPowerups();
				initLevelSelect();
			   }
		     		repaint();
                  }
									
                    repaint();
                break;
                
             
            
              
            case HELP:
                
               if (key==Canvas.FIRE || keyCode==Canvas.KEY_NUM5 || keyCode==Canvas.KEY_POUND ) {
		   state=MENU;
              screenStep=0;
                   repaint();
                }

			if(key == Canvas.UP && linesPerPage*scrollLine > 0) {
			       scrollLine--;
			} else if(key == Canvas.DOWN && scrollLine < lineCount - linesPerPage) {
			   		scrollLine++;
			}
			repaint();
                
              break;

            case ACTION:
            	// During play, every key not taken above goes to the subclass.
            	onKeyAction(keyCode);
            	break;
            }//end switch
	                 }
        
        }catch(Exception e){
        	e.printStackTrace();
        }
	}//end method 
    
    
      /**
       * Maps taps to the same actions as keys, screen by screen. Language and menu rows are
       * hit-tested in fixed bands of menuItemHeight, and several areas simulate a key through
       * keyPressed so both paths share one handler. While exitGame is set, a bottom-left tap
       * resumes and a bottom-right tap quits, the corners where drawExitDialog draws texts[18] and
       * texts[17].
       */
      public void pointerPressed(int x, int y) {
    	  
		int missed=0;
try{
			if(state == LANG_SCREEN){
				
				// Each language row is menuItemHeight tall, counted from a quarter of the screen
				// height. A tap outside all rows sets missed=1 and selects nothing.
				if( 20 <= x && x <=getWidth() && getHeight()/4 <=y && y < getHeight()/4 +(menuItemHeight) ){
									langSelected = 0;	
									missed=0; 
							
								} else if( 20 <= x && x <=getWidth() && getHeight()/4 +(menuItemHeight) <=y && y < getHeight()/4 +2*(menuItemHeight) ){
									langSelected = 1;
									missed=0;	
							
								} else if( 20 <= x && x <=getWidth() && getHeight()/4 + 2*(menuItemHeight) <=y && y < getHeight()/4 +3*(menuItemHeight) ){
									langSelected = 2;	
									missed=0; 
								
								} else if( 20 <= x && x <=getWidth() && getHeight()/4 + 3*(menuItemHeight) <= y && y < getHeight()/4 +4*(menuItemHeight) ){
									langSelected = 3;
									missed=0;	
							
								}else if( 20 <= x && x <=getWidth() && getHeight()/4 + (menuItemHeight)*4 <= y && y < getHeight()/4 +5*(menuItemHeight) ){
									langSelected = 4;
									missed=0;
								}else missed=1;

								// Example: on a 320-pixel screen a tap at y = 100 lies between 80
								// and 103, row 0, so the first listed language is loaded.
								if(langSelected>=0 &&langSelected<=4 &&missed==0){
									loadStrings(langPaths[availableLangs[langSelected]] );
									state = LOGO;
								}
				repaint();
	    }
    		 if(exitGame) {
                   
                        if ((state == ACTION) && x >= 0 && x <= 5*backIcon.getWidth()/4 && y >=this.getHeight() -  3*backIcon.getHeight()/2 && y <= this.getHeight() && inGameMenu) {
                           startTimer();
                           screenStep=0;
                          inGameMenu=false;
                          pauseFlag = false;
                          exitGame=false;
                        return;
                    }

                       if(x >= this.getWidth() - 5*backIcon.getWidth()/4 && x <= this.getWidth() && y >=this.getHeight() -  3*backIcon.getHeight()/2 && y <= this.getHeight() ) {
                           exitGame();
                           return;
                       }
                    } else {
                       // A tap in the top-right corner, the size of backIcon, takes play back to
                       // the menu, with the same checks and steps as the '#' key.
                       if( x >= this.getWidth() - backIcon.getWidth() & x <= this.getWidth() && y >= 0 && y <= backIcon.getHeight() && (state == ACTION) && !levelComplete && !gameOver && busyFlag == 0) {
                           if (!gameOver) {
                          	 inGameMenu = true;
                           } else {
                           	selectedItem=2;
                           }
						stopTimer();
                           saveHighScore();
						currentLevel = unlockedLevel;  
                        screenStep = 0;
                       state=MENU;    
                    } 
                     
	         
         

              switch (state) {
              case LEVEL_SELECT:
            
            	  // A tap on the right-edge arrow (30 pixels wide, up to 60 above the middle) asks
            	  // run() for the next page; the left-edge arrow asks for the previous one.
            	  if(x >= this.getWidth()- 30 && x <= this.getWidth() && y >= this.getHeight()/2 -60 && y <= this.getHeight()/2  ) {
                 	if(scrollOffset > - 2* getWidth()){
        				 scrollLeftRequested = true;
        				 scrollRightRequested = false;
        			 }
                 }else if( x >= 0 && x <= 30&& y >= this.getHeight()/2 -60 && y <= this.getHeight()/2 ) {
                 	 if(scrollOffset < 0) {
             			 scrollRightRequested = true;
             			 scrollLeftRequested = false;
             	 System.out.println("========right p");
             		 }
                 	
                 } else {
                         
                     // Hit-testing checks 20 slot indexes and turns the visible page into a level
                     // number: i+1, i+21 or i+41. FIRE is then simulated to start that level. The
                     // visible page's tiles always sit at the slot positions, whatever scrollOffset.
                     for (int i = 0; i < 20; ++i) {
                        
                             
                             // scrollOffset / getWidth() is 0, -1 or -2, so this test reads i + 20
                             // × page < revealedCount: only unlocked tiles answer. Example: on
                             // page 2, slot 5 is level 26 and needs at least 26 revealed.
                             if ( i - scrollOffset / getWidth() * 20 < revealedCount) {
                            	 // Each row test places slot i at column i minus 4 × (row - 1), so
                            	 // slot 6 is hit in row 2 at x from 120 to 180.
                            	 if( x >= tileSpacing *(i) && x < tileSpacing *(i+1) && y >= rowHeight  && y < rowHeight+ unlockSprite.getHeight()) {
                                	 if(scrollOffset == 0)
                                	     currentLevel = i+1;
                                	 else if(scrollOffset == -getWidth())
                                		 currentLevel = i+20+1;
                                	 else if(scrollOffset == -2*getWidth() && i+40+1 <= 50)
                                		 currentLevel = i+40+1;
                             		 // Simulating key 5 runs the FIRE path of keyPressed, which
                             		 // starts currentLevel and switches to ACTION.
                             		 keyPressed(Canvas.KEY_NUM5);
                             	 }else if( x >= tileSpacing *(i-4) && x <(tileSpacing *(i-4+1)) && y >= rowHeight*2  && y < rowHeight*2+ unlockSprite.getHeight()) {
                            		 if(scrollOffset == 0)
                                	     currentLevel = i+1;
                                	 else if(scrollOffset == -getWidth())
                                		 currentLevel = i+20+1;
                                	 else if(scrollOffset == -2*getWidth() && i+40+1 <= 50)
                                		 currentLevel = i+40+1;
                                	
                             		 keyPressed(Canvas.KEY_NUM5);
                            	 } else if( x >= tileSpacing *(i-8) && x < tileSpacing *(i-8)+tileSpacing && y >= rowHeight*3  && y < rowHeight*3+ unlockSprite.getHeight()) {
                            		 if(scrollOffset == 0)
                                	     currentLevel = i+1;
                                	 else if(scrollOffset == -getWidth())
                                		 currentLevel = i+20+1;
                                	 else if(scrollOffset == -2*getWidth() && i+40+1 <= 50)
                                		 currentLevel = i+40+1;
                                	
                             		 keyPressed(Canvas.KEY_NUM5);
                            	 }else if( x >= tileSpacing *(i-12) && x < tileSpacing *(i-12)+tileSpacing && y >= rowHeight*4  && y < rowHeight*4+ unlockSprite.getHeight()) {
                            		 if(scrollOffset == 0)
                                	     currentLevel = i+1;
                                	 else if(scrollOffset == -getWidth())
                                		 currentLevel = i+20+1;
                                	 else if(scrollOffset == -2*getWidth() && i+40+1 <= 50)
                                		 currentLevel = i+40+1;
                                	
                             		 keyPressed(Canvas.KEY_NUM5);
                            	 } else if( x >= tileSpacing *(i-16) && x < tileSpacing *(i-16)+tileSpacing && y >= rowHeight*5  && y < rowHeight*5+ unlockSprite.getHeight()) {
                            		 if(scrollOffset == 0)
                                	     currentLevel = i+1;
                                	 else if(scrollOffset == -getWidth())
                                		 currentLevel = i+20+1;
                                	 else if(scrollOffset == -2*getWidth() && i+40+1 <= 50)
                                		 currentLevel = i+40+1;
                                	
                             		 keyPressed(Canvas.KEY_NUM5);
                            	 }
                             }
                         }
                     }
                   
                   
                // A tap in the right third of the width and the last 50 pixels acts as '#' and
                // returns to the menu.
                if(x >= 2*this.getWidth()/3 &&  x <= this.getWidth() && y >= this.getHeight()-50 && y <= this.getHeight() ) {  
            	   keyPressed(Canvas.KEY_POUND);
                   screenStep = 0;
                   selectedItem =  9;
               }
              
            	  
            	  
                repaint();
                    break;
                case MENU:
                
						
						// Row k covers menuTop + 23k up to menuTop + 23(k+1). The resume row
						// answers only in a game, and the last two rows take taps only within
						// menuWidth/2 + 5 pixels (125 here) of the left edge. A tap on no row sets
						// missed and leaves state as it was.
						if( inGameMenu && (0 +  0) <=x && x <=(0+ menuWidth) &&((menuTop +  0*menuItemHeight) <=y&& y <(menuTop +  1*menuItemHeight)) ){
														    selectedItem=1;
														    missed=0; 
														
							 						} else  if((0 +  0) <=x && x <=(0+ menuWidth) &&((menuTop + 1*menuItemHeight) <=y&& y <(menuTop + 2*menuItemHeight)) ){
								    							selectedItem=2;
								    							missed=0; 
							 							
									 						}else if(0 <=x && x < 0+ menuWidth && ((menuTop + 2*menuItemHeight)<=y && y <(menuTop +  3*menuItemHeight ))  ) {
						                    					selectedItem=3;
						                    					missed=0;
                    	           								
                                							} else if(0 <=x && x < 0+ menuWidth && ((menuTop + 3*menuItemHeight)<=y && y <(menuTop +  4*menuItemHeight ))  ) {
                                							                    		 selectedItem=4;
                            							                    		 missed=0;
                    	           						
                                							              } else if(0 <=x && x < 0+ menuWidth && ((menuTop + 4*menuItemHeight)<=y && y <(menuTop + 5*menuItemHeight))  ) {
                                							                    		selectedItem=5;
                            							                    		 missed=0;
                    	           							
                                							              } else if(0 <=x && x < 0+ (menuWidth/2 + 5) && ((menuTop + 5*menuItemHeight)<=y && y <(menuTop + 6*menuItemHeight))  ) {
                                							                    		 missed=0;
                                							                    		selectedItem=6;
                    	           							
                                							              } else if(0 <=x && x < 0+ (menuWidth/2 + 5) && ((menuTop + 6*menuItemHeight)<=y && y <(menuTop + 7*menuItemHeight))  ) {
                                							                    		missed=0; 
                                							                    		selectedItem=7;
                    	           							
                                							              }else missed=1;
                    	 // A tapped row opens its screen as in the FIRE handler. The LEVEL_SELECT
                    	 // branch repeats the setup that loading the stored progress requires.
                    	 if(selectedItem>0 && selectedItem<=7 && missed==0){
                       			state=selectedItem; 
                       		
                       			scrollLine = 0;
					 stopMenuMusic();
                    		  }if(state==LEVEL_SELECT) {		  
					scrollLine = 0;
					state=selectedItem;
					stopMenuMusic();
					if(state==LEVEL_SELECT) {
					inGameMenu=false;
					loadPowerups();
					initLevelSelect();
					}

							    }
                                            
                                               repaint();
                              
                    break;
                case HELP:
			// The back icon in the bottom-right corner returns to the menu.
			if(x > this.getWidth()-backIcon.getWidth() &&  x <this.getWidth() && y > this.getHeight()-backIcon.getHeight() && y < this.getHeight()){
			screenStep=0;
				state = MENU;
				repaint();
			}

			// A tap in a bottom-centre band three back-icon widths wide scrolls down one line. A
			// tap in the top 100 pixels, from left of centre to the right edge, scrolls up. Each
			// returns at once after scrolling.
			if(x > (this.getWidth()/2 - 3*backIcon.getWidth()/2) && x < (this.getWidth()/2 + 3*backIcon.getWidth()/2) && y > this.getHeight() - 3 * backIcon.getHeight()/2 && y < this.getHeight()  ) {
					if(scrollLine < lineCount - linesPerPage) {
					   	   scrollLine++;
							repaint();
						   	return;
                     	}
			}

			if(x > (this.getWidth()/2 - 3*backIcon.getWidth()/2) && x < (this.getWidth() + 3*backIcon.getWidth()/2) && y > 0 && y < 100) {
					if(linesPerPage*scrollLine > 0) {
					scrollLine--;
							repaint();
							return;
					}
			}
		    
				break;
             case SOUND:
            	 if(x > this.getWidth()-3*backIcon.getWidth()/2 && x < this.getWidth() && y > this.getHeight() - 3*backIcon.getHeight()/2  && y < this.getHeight() ) {
            		 screenStep=0;
            		 state = MENU;
            		 repaint();
            	 }
            	 // Taps in the middle third of the height, in the left or right third of the
            	 // width, go to keyPressed as keys 4 and 6, lowering or raising the volume.
            	 if(x >= 0 && x <= this.getWidth()/3 && y >= this.getHeight()/3 && y <= 2*this.getHeight()/3) {
            		 keyPressed(Canvas.KEY_NUM4);
            	 } else if(x >= 2*this.getWidth()/3 && x <= this.getWidth() && y >= this.getHeight()/3 && y <= 2*this.getHeight()/3) {
            		 keyPressed(Canvas.KEY_NUM6);
            	 }
            	 repaint();
            	break;
            case HIGH_SCORE:
                        
                      if(x > this.getWidth()-3*backIcon.getWidth()/2 && x < this.getWidth() && y > this.getHeight() - 3*backIcon.getHeight()/2  && y < this.getHeight() ) {            	
				screenStep=0;
                          state = MENU;
                   }
                      repaint();
                    	
                    break;
		case ABOUT:

			// The about screen's back area is the rightmost 80 pixels at the height of the back
			// icon; its scroll bands match the help screen.
			if( x> this.getWidth()-80 && x <=this.getWidth() && y >this.getHeight() -backIcon.getHeight() && y <=this.getHeight()){
				screenStep=0;
                           state = MENU;
                            repaint(); 
                   }
        	if( x > (this.getWidth() /2 - 3 * backIcon.getWidth()/2) && x < (this.getWidth() /2 + 3 * backIcon.getWidth()/2)&& y > this.getHeight() - 3 * backIcon.getHeight()/2 && y < this.getHeight() ) {
        		  if(scrollLine < lineCount - linesPerPage) {
					   	   scrollLine++;
							repaint();
						   	return;
                        }
        	}
                        
                    if(x >  (this.getWidth() /2 - 3 * backIcon.getWidth()/2) && x < (this.getWidth() +3* backIcon.getWidth()/2) && y > 0 && y < 100) {
						 if(linesPerPage*scrollLine > 0) {
					     scrollLine--;
							repaint();
							return;
					  }
                    }
				break;
		case ACTION:
			// During play, taps go to the subclass.
			onPointer(x, y);
			break;
                
		}
                              
    
}
	 }catch(Exception e){
     		e.printStackTrace();
     	}
    }
      

    /**
     * Forwards a release to onPointerEnd only during play.
     */
    protected void pointerReleased(int arg0, int arg1) {
        super.pointerReleased(arg0, arg1);
        if ((state == ACTION)) {
        	onPointerEnd();
        }
    }
    /**
     * Drags are not forwarded to the subclass.
     */
    protected void pointerDragged(int arg0, int arg1) {
        super.pointerDragged(arg0, arg1);
      
    }
    
    abstract void onPointer(int x, int y);
    
    abstract void onPointerEnd();
    
    abstract void onKeyAction(int keyCode);
        
    /**
     * Sleeps the calling thread; an interruption is printed and ends the wait early.
     */
    private static void sleepFor(int wait) {
        try {
            Thread.sleep(wait);
        } catch (InterruptedException ie) {
            ie.printStackTrace();
        }
    }
   
    /**
     * Game loop, run on the thread the constructor starts, until running is cleared. It holds the
     * logo for 3 seconds and the splash for 6 before the menu, and repaints the menu and
     * level-select screens on every pass. It applies page changes on the level-select screen. In
     * play it draws the scene into the off-screen buffer and shows it with flushGraphics.
     */
    public void run() {
        Graphics g = this.getGraphics();
        // Repeats the constructor's choice of first screen.
        if(langCount == 1){
			state = LOGO;
		}else{
			state = LANG_SCREEN;
		}
       
   
        for(;running == true;) {
            if (state == LOGO) {
                 sleepFor(3000);
                state = SPLASH;
				repaint();
            } else if (state == SPLASH) {
                sleepFor(6000);
                state = MENU;
				repaint();
            } else if (state == MENU) {
				repaint();
            } else if (state == LEVEL_SELECT) {
                // A next-page request moves to page 2 only once 21 tiles are revealed, and to page
                // 3 only once 41 are; the request is cleared even when the move is refused.
                // Example: on page 1 with 15 revealed, nothing moves.
                if (scrollLeftRequested) {
                    if(scrollOffset > -getWidth()) {
                        if(revealedCount >= 21) {
                        	scrollOffset -= getWidth();
                        }
                        scrollLeftRequested = false;
                    } else if(scrollOffset > -2*getWidth()) {
                        if(revealedCount >= 41) {
                        	scrollOffset -= getWidth();
                        }
                        scrollLeftRequested = false;
                    }
                } else if (scrollRightRequested) {
                	  // A previous-page request moves back one width from page 2 or 3.
                	  if(scrollOffset < -getWidth()) {
                		  scrollOffset += getWidth();
                		  scrollRightRequested = false;
                	  } else if(scrollOffset < 0) {
                		  scrollOffset += getWidth();
                		  scrollRightRequested = false;
                	  }
                }
                
                // A page turn moves one full width in a single pass. Forward from level 20 or 40,
                // it lands on 21 or 41 with the cursor on the first tile. Backward from 21 or 41,
                // it lands on 20 or 40 with the cursor on the last tile, column 3 of row 5
                // (scrollX 180).
                if(pageTurning) {
                	if((currentLevel == 20 && scrollOffset > - getWidth()) || (currentLevel == 40 && scrollOffset > - 2 * getWidth())) {
                		scrollOffset -= getWidth();
                		
                		if((currentLevel == 20 && scrollOffset <= - getWidth()) || (currentLevel == 40 && scrollOffset <= - 2 * getWidth())) {
                			pageTurning = false;
                			
                			if(currentLevel == 20) {
                				currentLevel = 21;
                			}
                			
                			if(currentLevel == 40) {
                				currentLevel = 41;
                			}
                			
                			scrollX = 0;
                   		  	scrollY = rowHeight;
                			
                			
                		}
                	} else if((currentLevel == 21 && scrollOffset < 0) || (currentLevel == 41 && scrollOffset <= - getWidth())) {
                		scrollOffset += getWidth();
                		
                		if((currentLevel == 21 && scrollOffset >= 0) || (currentLevel == 41 && scrollOffset >= - getWidth())) {
                			pageTurning = false;
                			
                			if(currentLevel == 21) {
                				currentLevel = 20;
                			}
                			
                			if(currentLevel == 41) {
                				currentLevel = 40;
                			}
                			
                			scrollX = 0 + 3*(tileSpacing);
                			scrollY = 5*rowHeight;
                			
                			
                		}
                		
                	}
                }
                
                repaint();
            } else if(state == ACTION) {
                // paint's ACTION case also calls drawScene. Here g draws into the GameCanvas
                // buffer, and flushGraphics copies that buffer to the display.
                drawScene(g);
                flushGraphics();
            }
            
        }//end game loop
        
      
        


      
    }//end method run
    
    /**
     * Releases reach the subclass only during play with the in-game menu closed.
     */
    protected void keyReleased(int keyCode) {
       
        if(state == ACTION ){
            if(!inGameMenu){
            onKeyUp(keyCode);
            }
        }
  }

  abstract void onKeyUp(int keyCode);
  
  /**
   * Repeats follow the same rule as releases.
   */
  protected void keyRepeated(int keyCode){
       
        
        if(state == ACTION ){
            if(!inGameMenu){
            onKeyRepeat(keyCode);
            }
        }
        
  }//off method keyRepeated

 abstract void onKeyRepeat(int keyCode);
 
 /**
  * Called when the level-select screen is opened from the menu, before initLevelSelect.
  */
 public abstract void loadPowerups();
 
 /**
  * Called on each paint of the high-score screen; paint reads highScore right after it.
  */
 public abstract void loadHighScore();
 
 /**
  * Called when play is left for the menu by key or tap, and when the canvas is hidden during play.
  */
 public abstract void saveHighScore();
 
 /**
  * Called from the constructor, before the game-loop thread starts.
  */
 public abstract void loadScore();
 
 /**
  * Called whenever play starts or resumes. stopTimer is called on pause, on return to the menu, on
  * hide and on exit.
  */
 abstract void startTimer();
 
 /**
  * Draws the exit prompt: texts[7] over a centred box, texts[17] in the bottom-right corner and
  * texts[18] in the bottom-left. These are the corners that pointerPressed treats as quit and
  * resume while exitGame is set.
  */
 public final void drawExitDialog(Graphics g) {
     try {
         g.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_MEDIUM));
         g.setColor(textColor);
         g.drawImage(Image.createImage("/box4.png"), getWidth()/2, getHeight()/2, Graphics.HCENTER | Graphics.VCENTER);
         g.drawString(""+texts[7], getWidth()/2, getHeight()/2 - bigFont.getHeight()/2, Graphics.HCENTER | Graphics.TOP);
         g.drawString(""+texts[17], getWidth(), getHeight(), Graphics.RIGHT | Graphics.BOTTOM);
         g.drawString(""+texts[18], 0, getHeight(), Graphics.LEFT | Graphics.BOTTOM);
     } catch (Exception e) {
    	 e.printStackTrace();
     }
 }
 
 /**
  * Draws texts[8] centred over the dialog box; failures are ignored.
  */
 public final void drawPausedBox(Graphics g) {
     g.setFont(bigFont);        
     g.setColor(textColor);
     try {
		g.drawImage(Image.createImage("/box4.png"), getWidth()/2, getHeight()/2, Graphics.HCENTER | Graphics.VCENTER);
	    g.drawString(""+texts[8], getWidth()/2, getHeight()/2 - bigFont.getHeight()/2, Graphics.HCENTER | Graphics.TOP);
	} catch (Exception e) {}
 }
 
 /**
  * Called from the constructor after the volume and back images load, so it too runs before the
  * subclass's field initializers.
  */
 abstract void loadAssets();
 
 /**
  * Fills the screen with the current colour, draws the menu background, then wraps texts[9] from
  * just below the centre with 50 pixels of padding. drawWrappedText draws it in smallFont and
  * textColor and also replaces wrappedLines, lineCount and linesPerPage.
  */
 public final void drawLevelComplete(Graphics g) {
	 try {
      	  g.fillRect(0, 0,  getWidth(), getHeight());
           g.drawImage(Image.createImage("/menu.png"),  getWidth()/2, getHeight()/2, Graphics.HCENTER|Graphics.VCENTER);
         
		        
       	   }catch(Exception e){
       		   e.printStackTrace();
       	   }
     g.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_LARGE));
     g.setColor(0xffd700);
     drawWrappedText(g, texts[9], smallFont, this.getWidth()/2, this.getHeight()/2 + 1*bigFont.getHeight(), 50, textColor, Graphics.TOP | Graphics.HCENTER);
 }
 
 
 /**
  * Drawn only with the in-game menu closed; texts[10] is wrapped from one and a half small-font
  * lines above the centre.
  */
 public final void drawGameOver(Graphics g) {
  try {
      if(!inGameMenu) {
          g.drawImage(Image.createImage("/box4.png"), getWidth()/2, getHeight()/2, Graphics.HCENTER | Graphics.VCENTER);
          g.setFont(bigFont);
          g.setColor(textColor);
          drawWrappedText(g, texts[10], smallFont, this.getWidth()/2, this.getHeight()/2 - (3*smallFont.getHeight()/2), 50, textColor, Graphics.TOP | Graphics.HCENTER);
      }
  } catch (Exception e) {
      
  }
 }
 
 abstract void stopTimer();
 
 /**
  * Draws texts[12] centred over the dialog box, only with the in-game menu closed.
  */
 public final void drawAllCleared(Graphics g) {
   try {
       g.setFont(bigFont);
       g.setColor(textColor);
       if(!inGameMenu) {
           g.drawImage(Image.createImage("/box4.png"), getWidth()/2, getHeight()/2, Graphics.HCENTER | Graphics.VCENTER);
           g.drawString(""+texts[12], getWidth()/2, getHeight()/2 - bigFont.getHeight()/2, Graphics.HCENTER | Graphics.TOP);
       }
   } catch (Exception e) {
	   e.printStackTrace();
   }
 }
 
 /**
  * Draws one frame of play; called both from paint in ACTION and from the game loop with the
  * buffer's Graphics.
  */
 abstract void drawScene(Graphics g);
      
}//end class
