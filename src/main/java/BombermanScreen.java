/*
 * Runs one level of a grid-based bomb game on a MIDP game screen. onLevelStart reads the tier's
 * layout file into a TiledLayer, adds random bricks, places enemies, and hides a power-up and the
 * exit under bricks. drawScene then both advances the game and paints it on every call, but its
 * game logic runs only while busyFlag is 0. Dialogs, the help box and the opening map preview set
 * busyFlag to 1 and freeze play until they are dismissed. Key and pointer handlers only set
 * pressed and released flags, which drawScene consumes; this class only reads and resets counters
 * such as moveTicks, fuseTicks and stateTicks. Score, high score, reached level, power-ups and
 * lives are kept in record stores between sessions.
 */
import java.io.InputStream;
import java.util.Random;
import java.util.Timer;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;
import javax.microedition.lcdui.game.TiledLayer;

public final class BombermanScreen extends GameScreen {

    /**
     * Only onGameExit uses the midlet, to destroy the application and then report it destroyed.
     */
    private EMidlet midlet;
    /**
     * One generator drives the random bricks, the power-up and exit placement, and the skull's
     * spawn cell, so runs differ even on the same layout file.
     */
    private Random random;
    /**
     * readLevelMap opens this stream on the tier's file and reads it to the end one byte at a time
     * into levelText, with readChar holding each byte as it is appended.
     */
    private InputStream levelStream;
    private int readChar;
    private StringBuffer levelText;
    /**
     * Holds the rules state of every cell as a tile index: floor, wall, brick, bomb, power-up or
     * exit. Player, enemies and blasts all decide movement from these values. It is maxTileColumn
     * + 1 columns by maxTileRow + 1 rows.
     */
    private TiledLayer tileMap;
    /**
     * Overlay of the same size as tileMap whose cells hold the current blast frame; 0 leaves a
     * cell blank, and 1 to 7 are the frames of the explosion sheet.
     */
    private TiledLayer bombEffectLayer;
    /**
     * Drawn centred under the player's feet while shieldActive holds and the level is not
     * complete.
     */
    private Image shieldImage = null;
    /**
     * Walking frames come from a 5 by 4 sheet: 0-4 down, 5-9 up, 10-14 left and 15-19 right. The
     * image is swapped for the death and exit animations and restored on respawn.
     */
    private Sprite playerSprite;
    /**
     * Twelve slots, of which setUpEnemies fills the first enemyCount. Every per-enemy array below
     * is indexed by the same slot number.
     */
    private Sprite[] enemySprites = new Sprite[12];
    /**
     * bgImage is drawn at the map origin and bgSprite, a mirrored copy, right after it. Both
     * follow curX and curY, so the backdrop scrolls with the map.
     */
    private Image bgImage = null;
    private Image bgRightImage = null;
    private Image bgRightMidImage = null;
    private Image bgLeftImage = null;
    /**
     * Built in onLevelStart with fixed mirror and rotation transforms. drawBorder places
     * bgLeftSprite and bgRightSprite around the map edges.
     */
    private Sprite bgLeftSprite;
    private Sprite bgRightSprite;
    private Sprite bgRightMidSprite;
    private Sprite bgSprite = null;
    /**
     * Two-frame sprite that updateSkull puts on a floor tile. Touching its tile kills the player,
     * and a blast on its tile hides it through idleCounter.
     */
    private Sprite skullSprite = null;
    // icons shown on the collected power-ups screen
    private Sprite[] smallSprites = new Sprite[7];
    /**
     * Has two frames, but drawScene sets frame 0 before every paint. onPointer treats a tap in or
     * near it as key 5.
     */
    private Sprite fireButtonSprite;
    private Sprite powerupsButtonSprite;
    // on-screen button that detonates remote bombs
    private Sprite remoteSprite;
    /**
     * Painted centred behind remoteSprite while remoteControl holds.
     */
    private Image remoteImage = null;
    /**
     * drawScene repositions the four arrows every frame at fixed offsets from the bottom-left
     * corner, and onPointer hit-tests taps against those positions.
     */
    private Sprite leftArrowSprite;
    private Sprite rightArrowSprite;
    private Sprite downArrowSprite;
    private Sprite upArrowSprite;
    /**
     * Gate for the player's animation. A walking step runs only when it is above 0 (or while
     * speedUp holds) and resets it to 0. The death and exit animations wait for it to exceed 1.
     */
    int moveTicks;
    int blastTicks;
    /**
     * Current explosion frame, copied into bombEffectLayer cells. It climbs 1..7 and then wraps to
     * 0, and a chained bomb sets it back to 1 so the animation restarts.
     */
    private int blastFrame = 1;
    /**
     * Per-enemy pacing counter. moveEnemy runs once it passes a threshold that depends on the
     * enemy kind, and the counter then goes back to 0.
     */
    int[] enemyDelays = new int[12];
    /**
     * Number of bombs on the map. It is also the index of the next free slot in bombX and bombY.
     */
    private int bombsPlaced;
    /**
     * A blast starts once this passes fuseLength. The remote key sets it to fuseLength + 1 to
     * detonate at once, and leftover bombs restart it at fuseLength / 2.
     */
    int fuseTicks;
    int fuseLength = 25;
    /**
     * How many tiles a blast reaches in each direction. Each rangeTile picked up adds one, and it
     * is saved with the power-ups.
     */
    private int blastRange = 1;
    /**
     * How many bombs were set off by other blasts in the current explosion. drawScene updates bomb
     * slots chainCount down to 0, and updateBlast removes that many extra slots afterwards.
     */
    private int chainCount = 0;
    /**
     * Player grid cell. It changes on the second sub-step of a move, before the sprite reaches the
     * new tile.
     */
    private int playerX;
    private int playerY;
    /**
     * Exit cell, chosen under a brick in onLevelStart and turned into exitTile once uncovered or
     * once every enemy is gone.
     */
    private int exitX;
    private int exitY;
    /**
     * damageCell counts this down. At 0 or below, the exit appears and standing on it completes
     * the level.
     */
    private int enemiesLeft = 0;
    /**
     * Number of enemy slots in use. setUpEnemies sets it per level (3 to 9), and the default of 8
     * only matters before the first call.
     */
    int enemyCount = 8;
    /**
     * Grid rows and columns of each enemy. drawScene clamps them to 1..maxTileRow-1 and
     * 1..maxTileColumn-1 before drawing.
     */
    private int[] enemyGridY = new int[12];
    private int[] enemyGridX = new int[12];
    /**
     * Pixel position of each enemy's sprite. At rest it is derived from the grid cell; mid-step,
     * moveEnemy moves it by the enemy's speed, and scrolling shifts it with the map.
     */
    private int[] enemyCurrX = new int[12];
    private int[] enemyCurrY = new int[12];
    /**
     * Sub-steps into the current one-tile move. At 0 the enemy sits exactly on a tile and may pick
     * a new direction.
     */
    private int[] enemySteps = new int[12];
    /**
     * A held enemy is skipped by moveEnemy. Slots that are held or still at (0,0) are the ones
     * placeHeldEnemies moves to a new free cell.
     */
    private boolean[] enemyHeld = new boolean[12];
    // sprite heights that tell the enemy kinds apart
    private int[] enemyHeight = {32, 33, 36, 34, 35, 30, 37, 38};
    /**
     * For enemies of heights 32, 33 and 34, a new chase decision waits until this passes a
     * threshold, and the counter is then reset.
     */
    int[] enemyTurnTicks = new int[12];
    // columns and rows of the map
    private int maxTileColumn = 16;
    /**
     * Always 10 rows, while maxTileColumn grows with the level tier.
     */
    private int maxTileRow = 10;
    /**
     * Reset per tier in onLevelStart. At 0 or below drawScene ends the game, and on first
     * completion of a level each remaining unit is worth 5 points.
     */
    int timeLeft;
    /**
     * checkLevelAdvance and checkGameRestart act only once this passes 30 after the level ends or
     * the game is lost.
     */
    int stateTicks;
    /**
     * Sub-step of the player's current tile move; 0 means standing on a tile. updatePlayerDeath
     * reuses it to count death frames.
     */
    private int moveStep = 0;
    /**
     * How many moveAmount shifts the map has scrolled during the current tile move; scrollMap ends
     * the scroll at stepsPerTile.
     */
    private int scrollStep;
    /**
     * Maximum bombs on the map at once. extraBombTile raises it by one, and it is saved with the
     * power-ups.
     */
    private int bombsCount = 1;
    /**
     * Pixels per enemy step for three speed groups. moveEnemy overwrites them from cellWidth:
     * 30/10 = 3, 30/6 = 5 and 30/5 = 6.
     */
    private int[] enemySpeeds = {6, 5, 6};
    /**
     * Sub-steps an enemy needs per tile. With the speeds above, each group covers exactly one
     * 30-pixel tile: 3×10, 5×6 or 6×5.
     */
    private int[] enemyStepsPerTile = new int[12];
    /**
     * Player pixels per sub-step. 6 × 5 steps = 30 pixels per tile, and speedUp switches to 10 ×
     * 3, which is also 30.
     */
    private int moveAmount = 6;
    private int stepsPerTile = 5;
    /**
     * Queue of placed bombs with the oldest in slot 0. -1 marks a cleared slot, and updateBlast
     * shifts the queue down as bombs finish.
     */
    private int[] bombY = new int[50];
    private int[] bombX = new int[50];
    /**
     * Once this passes 10, the floating score label is hidden.
     */
    int messageTimer = 0;
    /**
     * Which power-up text drawPowerupMessage shows. It is set when the hidden power-up is
     * revealed.
     */
    private int messageType = 0;
    /**
     * Tile index that replaces the secret brick once the brick is blasted; setUpEnemies picks it
     * per level.
     */
    private int hiddenPowerup = 0;
    /**
     * Cell of the brick hiding the power-up. It stays 0,0 when the random search in onLevelStart
     * finds no brick.
     */
    private int secretBrickY;
    private int secretBrickX;
    /**
     * Height of the playfield, used as the lower scroll threshold and to derive visibleRows.
     */
    private int areaHeight = 300;
    /**
     * curY at the top of the vertical scroll range. onLevelStart and respawn return curY here.
     */
    private int mapTop = -9;
    /**
     * Pixel offset of the map's top-left corner. Every sprite is placed relative to it. curX runs
     * from -13 at the left end down to -(cellWidth × (maxTileColumn - visibleColumns) + 13) at the
     * right end.
     */
    private int curX;
    private int curY;
    /**
     * Points and slot of the last enemy killed, used to draw the floating score label at that
     * enemy's position.
     */
    private int lastPoints;
    private int lastPointsEnemy;
    /**
     * Screen-sized counts of whole tiles, set once per level in onLevelStart and used as scroll
     * limits.
     */
    private int visibleRows;
    private int visibleColumns;
    /**
     * Counter with several uses. Above 20 a skull may spawn, above 200 the skull is hidden, and 50
     * starts the map preview. damageCell sets it to 300 to remove a blasted skull.
     */
    int idleCounter;
    /**
     * Grid cell of the skull, kept so the sprite can be repositioned as the map scrolls.
     */
    private int skullX;
    private int skullY;
    /**
     * Both become the tile sheet's cell size in onLevelStart; the movement arithmetic assumes 30.
     */
    private int cellWidth = 30;
    private int cellHeight = 30;
    /**
     * How far the player's frame reaches above its tile; onLevelStart recomputes it from the
     * sprite height.
     */
    private int playerOffsetY = 40;
    // tile indices
    private int floorTile = 15;
    private int wallTile = 1;
    private int brickTile = 2;
    /**
     * Enemy path checks treat any cell above this value as open, which covers floor, every
     * power-up tile and the exit. A cell value of 0 is an empty cell from the level file and
     * blocks both walkers and blasts.
     */
    private int bombTile = 3;
    /**
     * Power-up tiles. Standing on one turns it into a flag or counter, and drawPowerups shows them
     * with frame tile - 1 of the same sheet.
     */
    private int bombPassTile = 6;
    private int brickPassTile = 7;
    private int extraBombTile = 4;
    private int rangeTile = 14;
    private int shieldTile = 8;
    private int lifeTile = 12;
    private int remoteTile = 13;
    private int speedTile = 10;
    /**
     * Blasts stop at the exit and never clear it.
     */
    private int exitTile = 11;
    /**
     * The shield ends when this reaches 20. The indicator arc spans 18 × (20 - shieldTicks)
     * degrees: 360 when fresh, 180 at 10.
     */
    int shieldTicks;
    // how far each blast may still spread in every direction
    private int[] blastRight = new int[12];
    private int[] blastDown = new int[12];
    private int[] blastLeft = new int[12];
    private int[] blastUp = new int[12];
    /**
     * Direction of the player's current tile move. startPlayerMove sets one only when all four are
     * false, and each clears when its released flag is set at the end of a step.
     */
    private boolean movingUp;
    private boolean movingDown;
    private boolean movingRight;
    private boolean movingLeft;
    /**
     * Requested direction from an on-screen arrow or a held key. startPlayerMove consumes these
     * and clears all four when a move starts.
     */
    private boolean upPressed;
    private boolean downPressed;
    private boolean rightPressed;
    private boolean leftPressed;
    /**
     * Set while a horizontal step moves the map instead of the player; scrollMap clears them after
     * stepsPerTile shifts or at the map edge.
     */
    private boolean scrollingRight;
    private boolean scrollingLeft;
    /**
     * Current walking direction of each enemy. The chase, dodge and try methods set one and clear
     * the others, and moveEnemy clears all four after a tile when a bomb is exploding.
     */
    private boolean[] enemyLeft = new boolean[12];
    private boolean[] enemyRight = new boolean[12];
    private boolean[] enemyUp = new boolean[12];
    private boolean[] enemyDown = new boolean[12];
    /**
     * Set whenever dodgeBombs finds the enemy inside a bomb's reach.
     */
    private boolean[] enemyDodging = new boolean[12];
    /**
     * True from the first bomb drop until updateBlast or clearBombs removes the last bomb. While
     * it is false, drawScene keeps the blast overlay blank.
     */
    boolean bombActive = false;
    /**
     * Saved with the power-ups. Once true, the hidden brick no longer reveals its power-up, so
     * each level offers it only once.
     */
    private boolean powerupRevealed;
    /**
     * showMessage, showHelp and showPowerups each come with busyFlag 1, freezing play until FIRE,
     * key 5 or a tap clears them in onKeyAction.
     */
    boolean showMessage = false;
    /**
     * Set by the map preview only on the very first level-1 game, while highScore is still 0.
     */
    private boolean showHelp = false;
    /**
     * While true, drawScene draws the "score+" label over the last enemy killed until messageTimer
     * passes 10.
     */
    boolean showPoints;
    /**
     * While true, input is ignored and updatePlayerDeath runs the death animation, then either
     * respawns the player or ends the game.
     */
    private boolean playerDying = false;
    private boolean showPowerups = false;
    /**
     * Collected abilities, saved in the POWER store. Death and game over clear brickPass,
     * shieldActive, remoteControl and bombPass but keep speedUp.
     */
    private boolean brickPass = false;
    boolean shieldActive = false;
    private boolean speedUp = false;
    private boolean bombPass = false;
    boolean remoteControl = false;
    /**
     * Set when a blast reaches another bomb. drawScene then updates several bomb slots per frame,
     * and updateBlast removes chainCount extra slots at the end.
     */
    private boolean chainReaction = false;

    /**
     * Starts at level 1 with menu item 2 selected. Images and the map are created later, in
     * onLevelStart.
     */
    public BombermanScreen(EMidlet midlet) {
        this.midlet = midlet;
        random = new Random();
        unlockedLevel = 1;
        selectedItem = 2;
    }

    // scale image to width by copying sampled rgb pixels into a new image
    private static Image scaleImage(Image image, int width, int height) {
        int sourceWidth = image.getWidth();
        int sourceHeight = image.getHeight();
        // One source row is fetched per output row, so memory stays at one source row plus the
        // whole output image.
        int[] rgbRow = new int[sourceWidth];
        int[] scaledPixels = new int[width * height];
        for (int row = 0; row < height; row++) {
            // Integer division picks the source row for each output row. Shrinking 60 rows to 30
            // reads source rows 0, 2, 4 and so on.
            image.getRGB(rgbRow, 0, sourceWidth, 0, row * sourceHeight / height, sourceWidth, 1);
            for (int column = 0; column < width; column++) {
                // Nearest-neighbour column pick. Stretching a 100-pixel row to 250 makes output
                // column 125 read source column 125 × 100 / 250 = 50.
                scaledPixels[width * row + column] = rgbRow[column * sourceWidth / width];
            }
        }
        // The alpha flag keeps transparent pixels of the source transparent in the scaled image.
        return Image.createRGBImage(scaledPixels, width, height, true);
    }

    public final void loadAssets() {
        // Only starts Bb.mid through playSound; images are loaded per level in onLevelStart.
        playSound("Bb.mid");
    }

    /**
     * Initializes the game state for the current level, loads images, and
     * places enemies.
     */
    public final void onLevelStart() {
        // Freezes game logic. drawScene runs the map preview first and then clears busyFlag, or
        // shows the help box.
        busyFlag = 1;
        // Map width by tier: levels 1-10 use 10 columns, 11-20 use 12, 21-30 use 14, and later
        // levels use 16. The same tiers choose the layout file and the time limit.
        if (unlockedLevel < 11) {
            maxTileColumn = 10;
        } else if (unlockedLevel < 21) {
            maxTileColumn = 12;
        } else if (unlockedLevel < 31) {
            maxTileColumn = 14;
        } else {
            maxTileColumn = 16;
        }
        // The map starts 13 pixels left of the screen edge; the scroll code treats -13 as the left
        // limit.
        curX = -13;
        curY = mapTop;
        cellWidth = 30;
        cellHeight = 30;
        // Clears the enemy slots of the previous level. placeEnemies and placeHeldEnemies treat
        // grid (0,0) as "not placed yet".
        for (int i = 0; i < enemyCount; i++) {
            enemySteps[i] = 0;
            enemyGridX[i] = 0;
            enemyGridY[i] = 0;
        }
        // Time budget per tier: 150, 200, 250 or 300 units.
        if (unlockedLevel < 11) {
            timeLeft = 150;
        } else if (unlockedLevel < 21) {
            timeLeft = 200;
        } else if (unlockedLevel < 31) {
            timeLeft = 250;
        } else {
            timeLeft = 300;
        }
        blastTicks = 0;
        bombsPlaced = 0;
        fuseTicks = 0;
        // The player always restarts at grid cell (1,1), and the brick and power-up code keeps
        // that corner free.
        playerX = 1;
        playerY = 1;
        // Every blast starts able to reach one tile past blastRange in each direction.
        // updateBlast shortens these per direction as walls and bricks stop the blast.
        for (int i = 0; i < 12; i++) {
            blastLeft[i] = blastRange + 1;
            blastRight[i] = blastRange + 1;
            blastDown[i] = blastRange + 1;
            blastUp[i] = blastRange + 1;
        }
        // -1 marks an empty bomb slot. updateBlast relies on this when it shifts the queue.
        for (int i = 0; i < bombsCount; i++) {
            bombX[i] = -1;
            bombY[i] = -1;
        }
        secretBrickX = 0;
        secretBrickY = 0;
        // Clamps the carried score down to the stored SCORE value before play, so points not yet
        // saved do not carry into the level.
        limitScoreToStored();
        // Any failed load prints the error and skips the loads after it. playerSprite.getHeight()
        // below needs army.png to have loaded.
        try {
            Image tileImage = Image.createImage("/tile.png");
            Image blastImage = Image.createImage("/blast.png");
            bgImage = Image.createImage("/bg.png");
            bgSprite = new Sprite(bgImage);
            bgSprite.setTransform(Sprite.TRANS_MIRROR);
            bgRightImage = Image.createImage("/bg1.png");
            Image bgStripSource = Image.createImage("/bg1.png");
            bgRightMidImage = Image.createImage("/bg2.png");
            bgLeftImage = Image.createImage("/bg1.png");
            // bgLeftSprite wraps bgRightImage, and bgRightSprite wraps bgRightMidImage. The
            // drawing in drawBorder depends on these exact pairings.
            bgLeftSprite = new Sprite(bgRightImage);
            bgLeftSprite.setTransform(Sprite.TRANS_MIRROR_ROT180);
            bgRightSprite = new Sprite(bgRightMidImage);
            bgRightSprite.setTransform(Sprite.TRANS_MIRROR);
            // The strip is rescaled to 245 × 30 so it spans roughly one map row.
            Image bgStrip = scaleImage(bgStripSource, 245, 30);
            bgRightMidSprite = new Sprite(bgStrip);
            bgRightMidSprite.setTransform(Sprite.TRANS_MIRROR_ROT180);
            bgLeftImage = scaleImage(bgLeftImage, 250, 30);
            // tile sheet has 5 columns and 3 rows
            tileMap = new TiledLayer(maxTileColumn + 1, maxTileRow + 1, tileImage, tileImage.getWidth() / 5,
                    tileImage.getHeight() / 3);
            // The blast sheet holds 7 frames in one row, matching blastFrame values 1 to 7.
            bombEffectLayer = new TiledLayer(maxTileColumn + 1, maxTileRow + 1, blastImage,
                    blastImage.getWidth() / 7, blastImage.getHeight());
            // The icons use the same sheet as the map, so an icon's frame is its tile index minus
            // 1: sprite frames count from 0 and TiledLayer tiles from 1.
            for (int i = 0; i < smallSprites.length; i++) {
                smallSprites[i] = new Sprite(tileImage, tileImage.getWidth() / 5, tileImage.getHeight() / 3);
            }
            Image imgChar = Image.createImage("/army.png");
            // The character sheet is 5 columns by 4 rows, 20 frames, which updatePlayerDeath
            // relies on to tell the walking image from the death images.
            playerSprite = new Sprite(imgChar, imgChar.getWidth() / 5, imgChar.getHeight() / 4);
            playerSprite.setFrame(0);
            shieldImage = Image.createImage("/cover.png");
            Image skullImage = Image.createImage("/skull.png");
            // Skull sheet with two frames side by side, toggled by updateSkull.
            skullSprite = new Sprite(skullImage, skullImage.getWidth() / 2, skullImage.getHeight());
            upArrowSprite = new Sprite(Image.createImage("/up1.png"));
            downArrowSprite = new Sprite(Image.createImage("/down1.png"));
            leftArrowSprite = new Sprite(Image.createImage("/left1.png"));
            rightArrowSprite = new Sprite(Image.createImage("/right1.png"));
            Image imgFire = Image.createImage("/fire.png");
            // The fire and remote images each hold two frames side by side.
            fireButtonSprite = new Sprite(imgFire, imgFire.getWidth() / 2, imgFire.getHeight());
            Image imgIcon = Image.createImage("/icon/icon2.png");
            powerupsButtonSprite = new Sprite(imgIcon);
            Image imgRemote = Image.createImage("/fire1.png");
            remoteImage = Image.createImage("/f2.png");
            remoteSprite = new Sprite(imgRemote, imgRemote.getWidth() / 2, imgRemote.getHeight());
        } catch (Exception e) {
            System.out.println("==error in loding images===" + e);
        }
        // On the first level, power-ups from an earlier game are dropped and the bomb count
        // returns to 1.
        if (revealedCount == 1) {
            brickPass = false;
            shieldActive = false;
            remoteControl = false;
            speedUp = false;
            bombPass = false;
            bombsCount = 1;
        }
        if (skullSprite != null) {
            skullSprite.setVisible(false);
        }
        // Derived from the loaded sprite. A 40-pixel frame over 30-pixel cells gives 10, so the
        // sprite is drawn 10 pixels above its tile.
        playerOffsetY = playerSprite.getHeight() - cellHeight;
        levelText = new StringBuffer();
        exitGame = false;
        pauseFlag = false;
        inGameMenu = false;
        bombActive = false;
        movingRight = false;
        movingLeft = false;
        movingDown = false;
        movingUp = false;
        // Released flags start true, so the first tap or key press moves exactly one tile unless
        // the key or arrow is still held.
        rightReleased = true;
        leftReleased = true;
        upReleased = true;
        downReleased = true;
        upPressed = false;
        downPressed = false;
        rightPressed = false;
        leftPressed = false;
        scrollingLeft = false;
        scrollingRight = false;
        showMessage = false;
        showPoints = false;
        // A fresh game from the first level starts from zero score. A completed level leaves
        // levelComplete set, so this reset does not apply.
        if (revealedCount == 1 && !levelComplete) {
            score = 0;
        }
        try {
            tileMap.setPosition(curX, curY);
            bombEffectLayer.setPosition(curX, curY);
            bombEffectLayer.createAnimatedTile(blastFrame);
            // The player is placed before readLevelMap; once play starts, drawScene recalculates
            // the position every frame.
            playerSprite.setPosition(curX + playerX * cellWidth, curY + playerY * cellHeight - playerOffsetY);
            // Must run before the brick pass below, which reads the floor cells the layout file
            // sets.
            readLevelMap();

            // turn some floor tiles into bricks, keeping the start area free
            for (int i = 1; i < maxTileColumn + 1; i++) {
                for (int j = 1; j < maxTileRow + 1; j++) {
                    // Columns 1 and up, rows 1 and up, skipping column 1 above row 5, so the start
                    // column stays open for the first four rows.
                    if (tileMap.getCell(i, j) == floorTile && (i != 1 || i == 1 && j >= 5)) {
                        // The index is 0 or 1, so each floor cell becomes floor or brick with
                        // about even odds.
                        int nextTile = new int[]{floorTile, brickTile, floorTile}[Math.abs(random.nextInt() % 2)];
                        tileMap.setCell(i, j, nextTile);
                    }
                }
            }
            // A level beyond revealedCount keeps or gets a hidden power-up. A level below
            // revealedCount is marked revealed, so replaying it offers no power-up.
            if (!gameOver && (unlockedLevel > revealedCount || unlockedLevel == revealedCount && !powerupRevealed)) {
                powerupRevealed = false;
            } else if (unlockedLevel < revealedCount || unlockedLevel == revealedCount && powerupRevealed) {
                powerupRevealed = true;
            }
            // Fills enemyCount, the enemy kinds, hiddenPowerup and as many grid cells as
            // placeEnemies finds.
            setUpEnemies(unlockedLevel);
            for (int i = 0; i < enemyCount; i++) {
                enemyHeld[i] = false;
                // An enemy still at (0,0) was not placed by placeEnemies, so placeHeldEnemies
                // searches free cells for it.
                if (enemyGridX[i] == 0 && enemyGridY[i] == 0) {
                    placeHeldEnemies();
                }
                // Clears any brick under an enemy so it does not start inside a wall.
                tileMap.setCell(enemyGridX[i], enemyGridY[i], floorTile);
                // Sprite bottoms align with tile bottoms: y = curY + row × 30 - (height - 30). A
                // 36-pixel enemy on row 4 with curY -9 gets -9 + 120 - 6 = 105.
                enemyCurrX[i] = curX + enemyGridX[i] * tileMap.getCellWidth();
                enemyCurrY[i] = curY + enemyGridY[i] * tileMap.getCellHeight()
                        - (enemySprites[i].getHeight() - tileMap.getCellHeight());
                enemySprites[i].setPosition(enemyCurrX[i], enemyCurrY[i]);
            }

            // hide the power-up under a random brick
            for (int i = 3; i < maxTileColumn; i++) {
                for (int j = 3; j < maxTileRow; j++) {
                    // Tries random cells, up to (maxTileColumn - 3) × (maxTileRow - 3) times (49
                    // on a 10-column map), for a brick that is not right of or below the start
                    // cell.
                    int randomBrickX = Math.abs(random.nextInt() % maxTileColumn);
                    int randomBrickY = Math.abs(random.nextInt() % maxTileRow);
                    if (tileMap.getCell(randomBrickX, randomBrickY) == brickTile
                            && (randomBrickX != playerX + 1 || randomBrickY != playerY)
                            && (randomBrickX != playerX || randomBrickY != playerY + 1)) {
                        secretBrickX = randomBrickX;
                        secretBrickY = randomBrickY;
                        // Pushing both counters past their bounds ends both loops at the first
                        // hit.
                        j = maxTileRow + 1;
                        i = maxTileColumn + 1;
                    }
                }
            }

            // hide the exit under another brick
            for (int i = 3; i < maxTileColumn; i++) {
                for (int j = 3; j < maxTileRow; j++) {
                    int randomBrickX = Math.abs(random.nextInt() % maxTileColumn);
                    int randomBrickY = Math.abs(random.nextInt() % maxTileRow);
                    // The exit also needs column above 0 and a different row from the power-up
                    // brick, so the two never share a cell. With no hit, exitX and exitY keep
                    // their earlier values.
                    if (tileMap.getCell(randomBrickX, randomBrickY) == brickTile && randomBrickX != 0
                            && secretBrickY != randomBrickY
                            && (randomBrickX != playerX + 1 || randomBrickY != playerY)
                            && (randomBrickX != playerX || randomBrickY != playerY + 1)) {
                        exitX = randomBrickX;
                        exitY = randomBrickY;
                        j = maxTileRow + 1;
                        i = maxTileColumn + 1;
                    }
                }
            }
            // These three cells are cleared after the power-up and exit searches, which is why
            // both searches skipped them. The player always starts with two free directions.
            tileMap.setCell(playerX, playerY, floorTile);
            tileMap.setCell(playerX + 1, playerY, floorTile);
            tileMap.setCell(playerX, playerY + 1, floorTile);
            // Whole tiles across the screen; a 240-pixel-wide screen gives 8.
            visibleColumns = getWidth() / tileMap.getCellWidth();
            // With areaHeight 300, mapTop -9 and 30-pixel cells: (300+9)/30 + 1 = 11 rows.
            visibleRows = (areaHeight - mapTop) / tileMap.getCellHeight() + 1;
            cellWidth = tileMap.getCellWidth();
            cellHeight = tileMap.getCellHeight();
        } catch (Exception e) {
            System.out.println("erroe in init" + e);
        }
        // Cleared last, after the map is built, so drawScene never sees a half-built level as lost
        // or complete.
        gameOver = false;
        levelComplete = false;
        playerDying = false;
        // Starts as the number of slots used, whether or not every slot found a cell.
        enemiesLeft = enemyCount;
    }

    // reads the level layout file and fills the tile map
    private void readLevelMap() {
        try {
            levelText = new StringBuffer();
            // The file is chosen by the same tiers as the map width. Every level in a tier reads
            // the same file from its start, so those levels share a layout and differ only in
            // random bricks and enemies.
            if (unlockedLevel < 11) {
                levelStream = getClass().getResourceAsStream("/levels/set1.txt");
            } else if (unlockedLevel < 21) {
                levelStream = getClass().getResourceAsStream("/levels/set2.txt");
            } else if (unlockedLevel < 31) {
                levelStream = getClass().getResourceAsStream("/levels/set3.txt");
            } else {
                levelStream = getClass().getResourceAsStream("/levels/set4.txt");
            }
            try {
                // A read error is swallowed and leaves whatever text was read so far.
                while ((readChar = levelStream.read()) != -1) {
                    levelText.append((char) readChar);
                }
                levelStream.close();
            } catch (Exception e) {
            }
            // column starts at -1 so the first symbol of each row lands in column 0.
            int column = -1;
            int row = 0;
            int length = levelText.length();
            for (int pos = 0; pos < length; pos++) {
                char symbol;
                // 'A' floor, 'B' wall, 'D' empty, 'c' next row
                if ((symbol = levelText.charAt(pos)) == 'A') {
                    // The column is capped at maxTileColumn, so extra symbols on a long line keep
                    // overwriting the last column.
                    if (column < maxTileColumn) {
                        column++;
                    }
                    tileMap.setCell(column, row, floorTile);
                } else if (symbol == 'B') {
                    if (column < maxTileColumn) {
                        column++;
                    }
                    tileMap.setCell(column, row, wallTile);
                } else if (symbol == 'D') {
                    if (column < maxTileColumn) {
                        column++;
                    }
                    tileMap.setCell(column, row, 0);
                } else if (symbol == 'c' && row < maxTileRow) {
                    row++;
                    column = -1;
                }
            }
            // Errors while filling the map are swallowed too, leaving the cells already set.
            return;
        } catch (Exception e) {
            return;
        }
    }

    // sets the enemy count, the hidden power-up and the enemy kinds of a level
    private void setUpEnemies(int level) {
        // Every case sets enemyCount and hiddenPowerup, fills grid cells with
        // placeEnemies(enemyCount - 1), then loads each slot's kind with createEnemy(kind, slot).
        // The kind selects the image "/e<kind>.png".
        switch (level) {
            // Level 1: three enemies of kind 1 and a range power-up.
            case 1:
                {
                    enemyCount = 3;
                    hiddenPowerup = rangeTile;
                    placeEnemies(enemyCount - 1);
                    int i = 0;
                    // In cases with this try, a missing enemy image ends the setup quietly. In the
                    // others, the exception reaches onLevelStart's catch.
                    try {
                        for (; i < enemyCount; i++) {
                            createEnemy(1, i);
                        }
                        return;
                    } catch (Exception e) {
                        System.out.println("=== erroe level1" + e);
                        return;
                    }
                }
            case 2:
                {
                    enemyCount = 3;
                    hiddenPowerup = extraBombTile;
                    placeEnemies(enemyCount - 1);
                    int i = 0;
                    try {
                        for (; i < enemyCount; i++) {
                            if (i < 2) {
                                createEnemy(1, i);
                            } else {
                                createEnemy(2, i);
                            }
                        }
                        return;
                    } catch (Exception e) {
                        return;
                    }
                }
            case 3:
                {
                    enemyCount = 3;
                    hiddenPowerup = remoteTile;
                    placeEnemies(enemyCount - 1);
                    int i = 0;
                    try {
                        for (; i < enemyCount; i++) {
                            createEnemy(2, i);
                        }
                        return;
                    } catch (Exception e) {
                        return;
                    }
                }
            case 4:
                {
                    enemyCount = 3;
                    hiddenPowerup = speedTile;
                    placeEnemies(enemyCount - 1);
                    int i = 0;
                    try {
                        for (; i < enemyCount; i++) {
                            if (i == 0) {
                                createEnemy(3, i);
                            } else {
                                createEnemy(1, i);
                            }
                        }
                        return;
                    } catch (Exception e) {
                        return;
                    }
                }
            case 5:
                enemyCount = 3;
                // Levels that would offer speed hand out another power-up once speedUp is already
                // held.
                if (!speedUp) {
                    hiddenPowerup = speedTile;
                } else {
                    hiddenPowerup = extraBombTile;
                }
                placeEnemies(enemyCount - 1);
                for (int i = 0; i < enemyCount; i++) {
                    createEnemy(3, i);
                }
                return;
            case 6:
                enemyCount = 3;
                hiddenPowerup = lifeTile;
                placeEnemies(enemyCount - 1);
                for (int i = 0; i < enemyCount; i++) {
                    if (i == 0) {
                        createEnemy(2, i);
                    } else {
                        createEnemy(3, i);
                    }
                }
                return;
            case 7:
                enemyCount = 3;
                hiddenPowerup = rangeTile;
                placeEnemies(enemyCount - 1);
                for (int i = 0; i < enemyCount; i++) {
                    if (i == 0) {
                        createEnemy(2, i);
                    } else if (i == 1) {
                        createEnemy(1, i);
                    } else {
                        createEnemy(3, i);
                    }
                }
                return;
            case 8:
                {
                    enemyCount = 3;
                    hiddenPowerup = shieldTile;
                    placeEnemies(enemyCount - 1);
                    int i = 0;
                    try {
                        for (; i < enemyCount; i++) {
                            if (i == 0) {
                                createEnemy(1, i);
                            } else {
                                createEnemy(2, i);
                            }
                        }
                        return;
                    } catch (Exception e) {
                        return;
                    }
                }
            case 9:
                enemyCount = 3;
                hiddenPowerup = bombPassTile;
                placeEnemies(enemyCount - 1);
                for (int i = 0; i < enemyCount; i++) {
                    if (i == 0) {
                        createEnemy(1, i);
                    } else {
                        createEnemy(3, i);
                    }
                }
                return;
            case 10:
                {
                    enemyCount = 3;
                    hiddenPowerup = brickPassTile;
                    placeEnemies(enemyCount - 1);
                    int i = 0;
                    try {
                        for (; i < enemyCount; i++) {
                            if (i < 2) {
                                createEnemy(2, i);
                            } else {
                                createEnemy(3, i);
                            }
                        }
                        return;
                    } catch (Exception e) {
                        return;
                    }
                }
            case 11:
                enemyCount = 4;
                hiddenPowerup = extraBombTile;
                placeEnemies(enemyCount - 1);
                for (int i = 0; i < enemyCount; i++) {
                    if (i == 0) {
                        createEnemy(2, i);
                    } else if (i != 1 && i == 2) {
                        createEnemy(3, i);
                    } else {
                        createEnemy(4, i);
                    }
                }
                return;
            case 12:
                enemyCount = 4;
                hiddenPowerup = lifeTile;
                placeEnemies(enemyCount - 1);
                for (int i = 0; i < enemyCount; i++) {
                    if (i == 0) {
                        createEnemy(3, i);
                    } else if (i != 1 && i == 2) {
                        createEnemy(4, i);
                    } else {
                        createEnemy(5, i);
                    }
                }
                return;
            case 13:
                enemyCount = 4;
                hiddenPowerup = rangeTile;
                placeEnemies(enemyCount - 1);
                for (int i = 0; i < enemyCount; i++) {
                    if (i == 0) {
                        createEnemy(3, i);
                    } else if (i == 1) {
                        createEnemy(4, i);
                    } else {
                        createEnemy(5, i);
                    }
                }
                return;
            case 14:
                enemyCount = 5;
                hiddenPowerup = bombPassTile;
                placeEnemies(enemyCount - 1);
                for (int i = 0; i < enemyCount; i++) {
                    if (i == 0) {
                        createEnemy(3, i);
                    } else if (i == 1) {
                        createEnemy(4, i);
                    } else if (i == 2) {
                        createEnemy(2, i);
                    } else if (i == 3) {
                        createEnemy(6, i);
                    } else {
                        createEnemy(5, i);
                    }
                }
                return;
            case 15:
                {
                    enemyCount = 5;
                    if (!speedUp) {
                        hiddenPowerup = speedTile;
                    } else {
                        hiddenPowerup = rangeTile;
                    }
                    placeEnemies(enemyCount - 1);
                    int i = 0;
                    try {
                        for (; i < enemyCount; i++) {
                            if (i == 0) {
                                createEnemy(3, i);
                            } else if (i == 1) {
                                createEnemy(4, i);
                            } else if (i == 2) {
                                createEnemy(6, i);
                            } else {
                                createEnemy(5, i);
                            }
                        }
                        return;
                    } catch (Exception e) {
                        return;
                    }
                }
            case 16:
                enemyCount = 5;
                hiddenPowerup = brickPassTile;
                placeEnemies(enemyCount - 1);
                for (int i = 0; i < enemyCount; i++) {
                    if (i == 0) {
                        createEnemy(4, i);
                    } else if (i == 1) {
                        createEnemy(5, i);
                    } else if (i == 2) {
                        createEnemy(5, i);
                    } else if (i == 3) {
                        createEnemy(4, i);
                    } else {
                        createEnemy(6, i);
                    }
                }
                return;
            case 17:
                enemyCount = 5;
                hiddenPowerup = extraBombTile;
                placeEnemies(enemyCount - 1);
                for (int i = 0; i < enemyCount; i++) {
                    if (i < 3) {
                        createEnemy(3, i);
                    } else if (i == 3) {
                        createEnemy(5, i);
                    } else {
                        createEnemy(6, i);
                    }
                }
                return;
            case 18:
                enemyCount = 5;
                hiddenPowerup = bombPassTile;
                placeEnemies(enemyCount - 1);
                for (int i = 0; i < enemyCount; i++) {
                    if (i < 2) {
                        createEnemy(1, i);
                    } else if (i < 4) {
                        createEnemy(2, i);
                    } else {
                        createEnemy(6, i);
                    }
                }
                return;
            case 19:
                enemyCount = 5;
                hiddenPowerup = lifeTile;
                placeEnemies(enemyCount - 1);
                for (int i = 0; i < enemyCount; i++) {
                    if (i == 0) {
                        createEnemy(1, i);
                    } else if (i == 1) {
                        createEnemy(2, i);
                    } else if (i == 2) {
                        createEnemy(5, i);
                    } else if (i == 3) {
                        createEnemy(6, i);
                    } else {
                        createEnemy(3, i);
                    }
                }
                return;
            case 20:
                enemyCount = 5;
                hiddenPowerup = remoteTile;
                placeEnemies(enemyCount - 1);
                for (int i = 0; i < enemyCount; i++) {
                    if (i == 0) {
                        createEnemy(2, i);
                    } else if (i == 1) {
                        createEnemy(3, i);
                    } else if (i == 2) {
                        createEnemy(4, i);
                    } else if (i == 3) {
                        createEnemy(4, i);
                    } else {
                        createEnemy(5, i);
                    }
                }
                return;
            case 21:
                enemyCount = 5;
                hiddenPowerup = bombPassTile;
                placeEnemies(enemyCount - 1);
                for (int i = 0; i < enemyCount; i++) {
                    if (i < 2) {
                        createEnemy(6, i);
                    } else if (i < 4) {
                        createEnemy(5, i);
                    } else {
                        createEnemy(7, i);
                    }
                }
                return;
            case 22:
                enemyCount = 5;
                hiddenPowerup = shieldTile;
                placeEnemies(enemyCount - 1);
                for (int i = 0; i < enemyCount; i++) {
                    if (i < 2) {
                        createEnemy(3, i);
                    } else if (i == 2) {
                        createEnemy(4, i);
                    } else if (i == 3) {
                        createEnemy(5, i);
                    } else {
                        createEnemy(7, i);
                    }
                }
                return;
            case 23:
                enemyCount = 5;
                if (!speedUp) {
                    hiddenPowerup = speedTile;
                } else {
                    hiddenPowerup = extraBombTile;
                }
                placeEnemies(enemyCount - 1);
                for (int i = 0; i < enemyCount; i++) {
                    if (i == 0) {
                        createEnemy(3, i);
                    } else if (i == 2) {
                        createEnemy(6, i);
                    } else if (i == 1) {
                        createEnemy(7, i);
                    } else if (i == 3) {
                        createEnemy(4, i);
                    } else {
                        createEnemy(5, i);
                    }
                }
                return;
            case 24:
                {
                    enemyCount = 6;
                    hiddenPowerup = remoteTile;
                    placeEnemies(enemyCount - 1);
                    int i = 0;
                    try {
                        for (; i < enemyCount; i++) {
                            if (i == 0) {
                                createEnemy(3, i);
                            } else if (i < 3) {
                                createEnemy(6, i);
                            } else if (i == 3) {
                                createEnemy(7, i);
                            } else if (i == 4) {
                                createEnemy(5, i);
                            } else {
                                createEnemy(4, i);
                            }
                        }
                        return;
                    } catch (Exception e) {
                        return;
                    }
                }
            case 25:
                enemyCount = 6;
                hiddenPowerup = bombPassTile;
                placeEnemies(enemyCount - 1);
                for (int i = 0; i < enemyCount; i++) {
                    // Slot i gets kind i + 2, giving kinds 2 to 7.
                    createEnemy(i + 2, i);
                }
                return;
            case 26:
                enemyCount = 7;
                hiddenPowerup = shieldTile;
                placeEnemies(enemyCount - 1);
                for (int i = 0; i < enemyCount; i++) {
                    // Slot i gets kind i + 1, giving kinds 1 to 7.
                    createEnemy(i + 1, i);
                }
                return;
            case 27:
                enemyCount = 6;
                if (!speedUp) {
                    hiddenPowerup = speedTile;
                } else {
                    hiddenPowerup = rangeTile;
                }
                placeEnemies(enemyCount - 1);
                for (int i = 0; i < enemyCount; i++) {
                    if (i < 2) {
                        createEnemy(6, i);
                    } else if (i == 2) {
                        createEnemy(1, i);
                    } else if (i == 3) {
                        createEnemy(2, i);
                    } else if (i == 4) {
                        createEnemy(5, i);
                    } else {
                        createEnemy(7, i);
                    }
                }
                return;
            case 28:
                enemyCount = 7;
                hiddenPowerup = extraBombTile;
                placeEnemies(enemyCount - 1);
                for (int i = 0; i < enemyCount; i++) {
                    if (i < 2) {
                        createEnemy(4, i);
                    } else if (i == 2) {
                        createEnemy(2, i);
                    } else if (i == 3) {
                        createEnemy(5, i);
                    } else if (i == 4) {
                        createEnemy(7, i);
                    } else {
                        createEnemy(3, i);
                    }
                }
                return;
            case 29:
                enemyCount = 8;
                hiddenPowerup = lifeTile;
                placeEnemies(enemyCount - 1);
                for (int i = 0; i < enemyCount; i++) {
                    if (i < 3) {
                        createEnemy(5, i);
                    } else if (i < 6) {
                        createEnemy(7, i);
                    } else {
                        createEnemy(6, i);
                    }
                }
                return;
            case 30:
                {
                    enemyCount = 8;
                    hiddenPowerup = shieldTile;
                    placeEnemies(enemyCount - 1);
                    int i = 0;
                    try {
                        for (; i < enemyCount; i++) {
                            if (i < 2) {
                                createEnemy(4, i);
                            } else if (i == 2) {
                                createEnemy(7, i);
                            } else if (i == 3) {
                                createEnemy(6, i);
                            } else if (i < 6) {
                                createEnemy(5, i);
                            } else {
                                createEnemy(3, i);
                            }
                        }
                        return;
                    } catch (Exception e) {
                        return;
                    }
                }
            case 31:
                enemyCount = 5;
                hiddenPowerup = brickPassTile;
                placeEnemies(enemyCount - 1);
                for (int i = 0; i < enemyCount; i++) {
                    // Slot i gets kind i + 2, giving kinds 2 to 6.
                    createEnemy(i + 2, i);
                    // Sets steps per tile for each slot. moveEnemy recomputes these
                    // from the sprite height on the enemy's next step, so they only hold until
                    // then.
                    if (i >= 2 && i != 3) {
                        if (i == 2) {
                            enemyStepsPerTile[i] = 5;
                        } else {
                            enemyStepsPerTile[i] = 10;
                        }
                    } else {
                        enemyStepsPerTile[i] = 6;
                    }
                }
                return;
            case 32:
                enemyCount = 8;
                if (!speedUp) {
                    hiddenPowerup = speedTile;
                } else {
                    hiddenPowerup = extraBombTile;
                }
                placeEnemies(enemyCount - 1);
                for (int i = 0; i < enemyCount; i++) {
                    if (i < 2) {
                        createEnemy(4, i);
                    } else if (i == 2) {
                        createEnemy(7, i);
                    } else if (i == 3) {
                        createEnemy(2, i);
                    } else if (i == 4) {
                        createEnemy(3, i);
                    } else {
                        createEnemy(5, i);
                    }
                }
                return;
            case 33:
                enemyCount = 7;
                hiddenPowerup = remoteTile;
                placeEnemies(enemyCount - 1);
                for (int i = 0; i < enemyCount; i++) {
                    if (i < 2) {
                        createEnemy(7, i);
                    } else if (i == 2) {
                        createEnemy(5, i);
                    } else if (i == 3) {
                        createEnemy(4, i);
                    } else if (i == 4) {
                        createEnemy(3, i);
                    } else {
                        createEnemy(6, i);
                    }
                }
                return;
            case 34:
                enemyCount = 7;
                hiddenPowerup = shieldTile;
                placeEnemies(enemyCount - 1);
                for (int i = 0; i < enemyCount; i++) {
                    if (i < 2) {
                        createEnemy(7, i);
                    } else if (i == 2) {
                        createEnemy(3, i);
                    } else if (i < 5) {
                        createEnemy(4, i);
                    } else {
                        createEnemy(5, i);
                    }
                }
                return;
            case 35:
                enemyCount = 7;
                hiddenPowerup = bombPassTile;
                placeEnemies(enemyCount - 1);
                for (int i = 0; i < enemyCount; i++) {
                    if (i < 2) {
                        createEnemy(7, i);
                    } else if (i == 2) {
                        createEnemy(6, i);
                    } else if (i == 3) {
                        createEnemy(4, i);
                    } else if (i == 4) {
                        createEnemy(3, i);
                    } else {
                        createEnemy(5, i);
                    }
                }
                return;
            case 36:
                enemyCount = 8;
                hiddenPowerup = shieldTile;
                placeEnemies(enemyCount - 1);
                for (int i = 0; i < enemyCount; i++) {
                    if (i < 2) {
                        createEnemy(7, i);
                    } else if (i < 4) {
                        createEnemy(4, i);
                    } else if (i < 6) {
                        createEnemy(3, i);
                    } else {
                        createEnemy(5, i);
                    }
                }
                return;
            case 37:
            case 39:
                enemyCount = 8;
                // Levels 37 and 39 share the enemy mix and differ only in the power-up.
                if (level == 37) {
                    hiddenPowerup = lifeTile;
                } else {
                    hiddenPowerup = brickPassTile;
                }
                placeEnemies(enemyCount - 1);
                for (int i = 0; i < enemyCount; i++) {
                    if (i < 2) {
                        createEnemy(7, i);
                    } else if (i == 2) {
                        createEnemy(4, i);
                    } else if (i == 3) {
                        createEnemy(5, i);
                    } else if (i < 6) {
                        createEnemy(3, i);
                    } else {
                        createEnemy(6, i);
                    }
                }
                return;
            case 38:
            case 40:
                enemyCount = 8;
                // Levels 38 and 40 share the enemy mix. Level 38 falls back to range once speed is
                // held; level 40 hides a shield.
                if (level == 38) {
                    if (!speedUp) {
                        hiddenPowerup = speedTile;
                    } else {
                        hiddenPowerup = rangeTile;
                    }
                } else {
                    hiddenPowerup = shieldTile;
                }
                placeEnemies(enemyCount - 1);
                for (int i = 0; i < enemyCount; i++) {
                    if (i < 2) {
                        createEnemy(7, i);
                    } else if (i < 4) {
                        createEnemy(4, i);
                    } else if (i < 6) {
                        createEnemy(3, i);
                    } else {
                        createEnemy(5, i);
                    }
                }
                return;
            case 41:
                enemyCount = 7;
                hiddenPowerup = remoteTile;
                placeEnemies(enemyCount - 1);
                for (int i = 0; i < enemyCount; i++) {
                    if (i < 2) {
                        createEnemy(7, i);
                    } else if (i == 2) {
                        createEnemy(4, i);
                    } else if (i == 3) {
                        createEnemy(6, i);
                    } else if (i == 4) {
                        createEnemy(3, i);
                    } else {
                        createEnemy(5, i);
                    }
                }
                return;
            case 42:
            case 43:
            case 44:
                enemyCount = 8;
                // Levels 42 to 44 share the mix, with brick pass, bomb pass or an extra life
                // hidden.
                if (level == 42) {
                    hiddenPowerup = brickPassTile;
                } else if (level == 43) {
                    hiddenPowerup = bombPassTile;
                } else if (level == 44) {
                    hiddenPowerup = lifeTile;
                }
                placeEnemies(enemyCount - 1);
                for (int i = 0; i < enemyCount; i++) {
                    if (i < 3) {
                        createEnemy(7, i);
                    } else if (i == 3) {
                        createEnemy(4, i);
                    } else if (i == 4) {
                        createEnemy(6, i);
                    } else {
                        createEnemy(5, i);
                    }
                }
                return;
            case 45:
                enemyCount = 8;
                hiddenPowerup = shieldTile;
                placeEnemies(enemyCount - 1);
                for (int i = 0; i < enemyCount; i++) {
                    if (i < 3) {
                        createEnemy(7, i);
                    } else if (i < 5) {
                        createEnemy(6, i);
                    } else {
                        createEnemy(5, i);
                    }
                }
                return;
            case 46:
            case 47:
                enemyCount = 8;
                hiddenPowerup = brickPassTile;
                if (level == 47) {
                    hiddenPowerup = bombPassTile;
                }
                placeEnemies(enemyCount - 1);
                for (int i = 0; i < enemyCount; i++) {
                    if (i < 3) {
                        createEnemy(7, i);
                    } else if (i == 3) {
                        createEnemy(6, i);
                    } else {
                        createEnemy(5, i);
                    }
                }
                return;
            case 48:
                enemyCount = 8;
                hiddenPowerup = remoteTile;
                placeEnemies(enemyCount - 1);
                for (int i = 0; i < enemyCount; i++) {
                    if (i < 3) {
                        createEnemy(7, i);
                    } else if (i < 5) {
                        createEnemy(6, i);
                    } else if (i < 7) {
                        createEnemy(5, i);
                    } else {
                        // Kind 8 first appears on level 48.
                        createEnemy(8, i);
                    }
                }
                return;
            case 49:
                enemyCount = 9;
                hiddenPowerup = shieldTile;
                placeEnemies(enemyCount - 1);
                for (int i = 0; i < enemyCount; i++) {
                    if (i < 3) {
                        createEnemy(7, i);
                    } else if (i < 5) {
                        createEnemy(6, i);
                    } else if (i < 7) {
                        createEnemy(5, i);
                    } else {
                        createEnemy(8, i);
                    }
                }
                return;
            case 50:
                enemyCount = 9;
                hiddenPowerup = shieldTile;
                placeEnemies(enemyCount - 1);
                for (int i = 0; i < enemyCount; i++) {
                    if (i < 4) {
                        createEnemy(7, i);
                    } else if (i < 6) {
                        createEnemy(6, i);
                    } else if (i == 6) {
                        createEnemy(5, i);
                    } else {
                        createEnemy(8, i);
                    }
                }
                break;
            // Levels outside 1 to 50 keep enemyCount and hiddenPowerup from the previous level.
            default:
                break;
        }
    }

    /**
     * The frame size is a quarter of the sheet each way, 4 by 4 frames: rows walk down, up, left
     * and right, matching the frame ranges in moveEnemy. A missing image leaves enemyImage
     * null and the Sprite constructor throws.
     */
    private void createEnemy(int enemyType, int enemyIndex) {
        Image enemyImage = null;
        try {
            // Kinds map to files /e1.png to /e8.png. The sprite's height later decides speed,
            // passability and score, so each image's size acts as the enemy's identity.
            enemyImage = Image.createImage("/e" + enemyType + ".png");
        } catch (Exception e) {
            e.printStackTrace();
        }
        enemySprites[enemyIndex] = new Sprite(enemyImage, enemyImage.getWidth() / 4, enemyImage.getHeight() / 4);
        // Uses the grid cell placeEnemies chose. A slot placeEnemies did not reach is still at
        // (0,0) until onLevelStart moves it.
        enemyCurrX[enemyIndex] = curX + enemyGridX[enemyIndex] * tileMap.getCellWidth();
        enemyCurrY[enemyIndex] = curY + enemyGridY[enemyIndex] * tileMap.getCellHeight()
                - (enemySprites[enemyIndex].getHeight() - tileMap.getCellHeight());
        enemySprites[enemyIndex].setPosition(enemyCurrX[enemyIndex], enemyCurrY[enemyIndex]);
        enemySprites[enemyIndex].setVisible(true);
    }

    // spreads the enemies over free tiles, filling the slots from the given index down
    private void placeEnemies(int count) {
        // Scans columns from 3 rightwards and, in each, rows from the bottom up. It fills slot
        // count first, then down to slot 0, taking bricks as well as floor.
        for (int x = 3; x < maxTileColumn; x++) {
            for (int y = maxTileRow - 1; y > 2; y--) {
                // The column check is repeated because a hit pushes x forward while the inner row
                // loop keeps going.
                if (x < maxTileColumn && tileMap != null
                        && (tileMap.getCell(x, y) == brickTile || tileMap.getCell(x, y) == floorTile)) {
                    enemyGridX[count] = x;
                    enemyGridY[count] = y;
                    if (count >= 0) {
                        count--;
                    }
                    // After a hit the scan jumps diagonally. Example for level 1 with count 2: a
                    // hit at (3,9) moves to x 6, y 7, the loop steps y to 6, so (6,6) is tested
                    // next, then (9,3).
                    if (unlockedLevel <= 10) {
                        x += 3;
                        y -= 2;
                    } else if (unlockedLevel <= 20) {
                        x += 3;
                        y -= 2;
                    } else if (unlockedLevel <= 50) {
                        x += 2;
                        y--;
                    }
                    // Column ran off the map: y = 0 ends this inner loop and the outer loop moves
                    // on from the new x.
                    if (x >= maxTileColumn) {
                        y = 0;
                    }
                    // Every slot is filled, so both loops exit.
                    if (count < 0) {
                        x = maxTileColumn + 1;
                        y = 0;
                    }
                }
            }
        }
    }

    // moves enemies that are still unplaced or marked as held to free tiles
    private void placeHeldEnemies() {
        int enemyIndex = 0;
        // Scans columns from maxTileColumn - 2 leftwards and rows 2 to maxTileRow - 3, pairing
        // each free cell with the next slot in order.
        for (int x = maxTileColumn - 2; x > 2; x--) {
            for (int y = 2; y < maxTileRow - 2; y++) {
                if (x >= 0 && tileMap != null
                        && (tileMap.getCell(x, y) == brickTile || tileMap.getCell(x, y) == floorTile)
                        && enemyIndex < enemyCount) {
                    // A slot still at (0,0) is treated as held so it receives this cell.
                    if (enemyGridX[enemyIndex] == 0 && enemyGridY[enemyIndex] == 0) {
                        enemyHeld[enemyIndex] = true;
                    }
                    // Only held slots move. A slot that is neither held nor unplaced keeps its
                    // cell but still uses up this free cell, because enemyIndex advances below.
                    if (enemyHeld[enemyIndex]) {
                        enemyGridX[enemyIndex] = x;
                        enemyGridY[enemyIndex] = y;
                        // Diagonal jump after a placement, mirroring placeEnemies: 3 columns left
                        // and 2 rows down up to level 20, 2 and 1 above that.
                        if (unlockedLevel <= 10) {
                            x -= 3;
                            y += 2;
                        } else if (unlockedLevel <= 20) {
                            x -= 3;
                            y += 2;
                        } else if (unlockedLevel <= 50) {
                            x -= 2;
                            y++;
                        }
                        // Reaching column 0 ends the row loop.
                        if (x <= 0) {
                            y = 0;
                        }
                        enemyHeld[enemyIndex] = false;
                        // The brick under the relocated enemy is cleared so it can walk.
                        tileMap.setCell(enemyGridX[enemyIndex], enemyGridY[enemyIndex], floorTile);
                    }
                    if (enemyIndex < enemyCount) {
                        enemyIndex++;
                    }
                    // Once every slot has been visited, both loops are forced to end.
                    if (enemyIndex >= enemyCount) {
                        x = 0;
                        y = maxTileRow;
                    }
                }
            }
        }
    }

    // draws the border pieces around the map
    private void drawBorder(Graphics g) {
        if (bgRightMidImage != null && tileMap != null) {
            // Anchored at its bottom-right corner one cell right of the map's left edge, level
            // with the last map row.
            g.drawImage(bgRightMidImage, tileMap.getX() + tileMap.getCellWidth(),
                    curY + tileMap.getHeight() - tileMap.getCellHeight(), Graphics.BOTTOM | Graphics.RIGHT);
        }
        if (bgRightSprite != null && tileMap != null) {
            // Placed against the map's right edge and scrolls horizontally with curX; its y stays
            // 0.
            bgRightSprite.setPosition(curX + tileMap.getWidth() - tileMap.getCellWidth(), 0);
            bgRightSprite.paint(g);
        }
        if (bgRightImage != null) {
            // Centred on the screen and hung 5 pixels above the last row.
            g.drawImage(bgRightImage, getWidth() / 2, curY + tileMap.getHeight() - tileMap.getCellHeight() - 5,
                    Graphics.TOP | Graphics.HCENTER);
        }
        if (bgLeftSprite != null) {
            // Centred horizontally and drawn so its bottom sits 5 pixels into the first map row.
            bgLeftSprite.setPosition(getWidth() / 2 - bgLeftSprite.getWidth() / 2,
                    curY + tileMap.getCellHeight() - bgLeftSprite.getHeight() + 5);
            bgLeftSprite.paint(g);
        }
    }

    public final void drawScene(Graphics gfx) {
        // Game logic runs only outside the in-game menu and for levels up to 50. The drawing
        // further down runs on every call.
        if (!inGameMenu && unlockedLevel < 51) {
            // busyFlag 0 is normal play; 1 is a dialog or the map preview, handled in the else
            // branch.
            if (busyFlag == 0) {
                // Without an active bomb, every blast cell is blanked before the game logic runs.
                if (bombEffectLayer != null && !bombActive) {
                    for (int i = 0; i < maxTileColumn + 1; i++) {
                        for (int j = 0; j < maxTileRow + 1; j++) {
                            bombEffectLayer.setCell(i, j, 0);
                        }
                    }
                }
                if (!gameOver && !levelComplete) {
                    if (highScore < score) {
                        highScore = score;
                    }
                    // Once all enemies are dead the exit shows up, even if its brick still stands.
                    if (tileMap != null && tileMap.getCell(exitX, exitY) != exitTile && enemiesLeft <= 0) {
                        tileMap.setCell(exitX, exitY, exitTile);
                    }
                    // blast animation once the fuse has burnt down
                    if (tileMap != null && bombEffectLayer != null) {
                        // The explosion starts only after the fuse passes fuseLength, and each
                        // call advances it one frame.
                        if (bombActive && fuseTicks > fuseLength) {
                            if (blastFrame == 1) {
                                // The explosion sound starts on the first frame of the animation.
                                updateMusic();
                            }
                            // Three modes: a plain explosion updates only the oldest bomb in slot
                            // 0, a chain updates slots chainCount down to 0, and remote control
                            // updates every placed bomb together.
                            if (!remoteControl && !chainReaction) {
                                if (bombActive) {
                                    // blastFrame runs 1..7 and then 0. Reaching 0 tells
                                    // updateBlast that the animation ended and the bomb can be
                                    // removed.
                                    if (blastFrame < 7) {
                                        blastFrame++;
                                    } else {
                                        blastFrame = 0;
                                    }
                                    updateBlast(0);
                                    blastTicks = 0;
                                }
                            } else if (chainReaction && !remoteControl) {
                                if (bombActive) {
                                    if (blastFrame < 7) {
                                        blastFrame++;
                                    } else {
                                        blastFrame = 0;
                                    }
                                    for (int bomb = chainCount; bomb >= 0; bomb--) {
                                        if (bomb >= 0) {
                                            updateBlast(bomb);
                                        }
                                    }
                                    blastTicks = 0;
                                }
                            } else if (remoteControl) {
                                if (bombActive) {
                                    if (blastFrame < 7) {
                                        blastFrame++;
                                    } else {
                                        blastFrame = 0;
                                    }
                                    // With the remote, all placed bombs explode at once;
                                    // updateBlast removes one slot per call when the animation
                                    // ends.
                                    for (int bomb = bombsPlaced - 1; bomb >= 0; bomb--) {
                                        updateBlast(bomb);
                                    }
                                    blastTicks = 0;
                                }
                                blastTicks = 0;
                            }
                        }
                    }
                    // reveal and pick up power-ups
                    if (tileMap != null && !playerDying) {
                        // The reveal waits for fuseTicks to drop back below fuseLength, which
                        // happens only when updateBlast finishes a blast. The power-up therefore
                        // appears after the animation instead of being blasted itself.
                        if (tileMap.getCell(secretBrickX, secretBrickY) == floorTile && !powerupRevealed
                                && fuseTicks < fuseLength) {
                            tileMap.setCell(secretBrickX, secretBrickY, hiddenPowerup);
                            powerupRevealed = true;
                            showMessage = true;
                            // The power-up dialog freezes play until FIRE, key 5 or a tap.
                            busyFlag = 1;
                            messageTimer = 0;
                            // messageType selects the text in drawPowerupMessage: 1 brick pass, 2
                            // extra bomb, 3 range, 4 life, 5 shield, 6 speed, 7 bomb pass, 8 remote.
                            if (tileMap.getCell(secretBrickX, secretBrickY) == brickPassTile) {
                                messageType = 1;
                            } else if (tileMap.getCell(secretBrickX, secretBrickY) == extraBombTile) {
                                messageType = 2;
                            } else if (tileMap.getCell(secretBrickX, secretBrickY) == rangeTile) {
                                messageType = 3;
                            } else if (tileMap.getCell(secretBrickX, secretBrickY) == lifeTile) {
                                messageType = 4;
                            } else if (tileMap.getCell(secretBrickX, secretBrickY) == shieldTile) {
                                messageType = 5;
                            } else if (tileMap.getCell(secretBrickX, secretBrickY) == speedTile) {
                                messageType = 6;
                            } else if (tileMap.getCell(secretBrickX, secretBrickY) == bombPassTile) {
                                messageType = 7;
                            } else if (tileMap.getCell(secretBrickX, secretBrickY) == remoteTile) {
                                messageType = 8;
                            }
                        }
                        // The exit is revealed the same way once its brick has become floor.
                        if (tileMap.getCell(exitX, exitY) == floorTile && fuseTicks < fuseLength) {
                            tileMap.setCell(exitX, exitY, exitTile);
                        }
                        // Standing on a power-up applies it, clears the tile, closes any message
                        // and saves all power-ups right away.
                        if (tileMap.getCell(playerX, playerY) == brickPassTile) {
                            brickPass = true;
                            tileMap.setCell(playerX, playerY, floorTile);
                            showMessage = false;
                            savePowerups();
                        } else if (tileMap.getCell(playerX, playerY) == extraBombTile) {
                            // Only the 50-slot bomb arrays bound this count.
                            bombsCount++;
                            tileMap.setCell(playerX, playerY, floorTile);
                            showMessage = false;
                            savePowerups();
                        } else if (tileMap.getCell(playerX, playerY) == rangeTile) {
                            blastRange++;
                            tileMap.setCell(playerX, playerY, floorTile);
                            showMessage = false;
                            savePowerups();
                        } else if (tileMap.getCell(playerX, playerY) == lifeTile) {
                            lives++;
                            tileMap.setCell(playerX, playerY, floorTile);
                            showMessage = false;
                            savePowerups();
                        } else if (tileMap.getCell(playerX, playerY) == shieldTile) {
                            shieldActive = true;
                            shieldTicks = 0;
                            tileMap.setCell(playerX, playerY, floorTile);
                            showMessage = false;
                            savePowerups();
                        } else if (tileMap.getCell(playerX, playerY) == speedTile) {
                            speedUp = true;
                            tileMap.setCell(playerX, playerY, floorTile);
                            showMessage = false;
                            savePowerups();
                        } else if (tileMap.getCell(playerX, playerY) == bombPassTile) {
                            bombPass = true;
                            tileMap.setCell(playerX, playerY, floorTile);
                            showMessage = false;
                            savePowerups();
                        } else if (tileMap.getCell(playerX, playerY) == remoteTile) {
                            remoteControl = true;
                            tileMap.setCell(playerX, playerY, floorTile);
                            showMessage = false;
                            savePowerups();
                        }
                    }
                    // player movement
                    if (tileMap != null && playerSprite != null && !playerDying) {
                        // Keys are polled only when the player stands still, so a move in progress
                        // cannot change direction. A held key sets the same pressed flags as a
                        // tapped arrow.
                        if (!movingLeft && !movingRight && !movingUp && !movingDown) {
                            // A held direction key sets the pressed flag that a tap on its arrow sets.
                            int keyStates = getKeyStates();
                            if ((keyStates & (LEFT_PRESSED | RIGHT_PRESSED | UP_PRESSED | DOWN_PRESSED)) != 0) {
                                leftPressed = (keyStates & LEFT_PRESSED) != 0;
                                rightPressed = (keyStates & RIGHT_PRESSED) != 0;
                                upPressed = (keyStates & UP_PRESSED) != 0;
                                downPressed = (keyStates & DOWN_PRESSED) != 0;
                            }
                            startPlayerMove();
                        }
                        // At each tile boundary, a move that continues because the key is still
                        // held re-checks the next tile and stops before bricks, walls and bombs
                        // the player cannot pass.
                        if (moveStep == 0) {
                            // stop when the next tile is blocked
                            if (movingRight) {
                                // The right edge is maxTileColumn - 1; stepping there is refused.
                                if (playerX + 1 < maxTileColumn) {
                                    if ((tileMap.getCell(playerX + 1, playerY) == brickTile && !brickPass
                                            || tileMap.getCell(playerX + 1, playerY) == wallTile
                                            || tileMap.getCell(playerX + 1, playerY) == bombTile && !bombPass)
                                            && movingRight) {
                                        movingRight = false;
                                        moveStep = 0;
                                    }
                                } else {
                                    if (movingRight) {
                                        movingRight = false;
                                    }
                                    moveStep = 0;
                                }
                            } else if (movingLeft) {
                                if (playerX - 1 >= 0 && (tileMap.getCell(playerX - 1, playerY) == brickTile && !brickPass
                                        || tileMap.getCell(playerX - 1, playerY) == wallTile
                                        || tileMap.getCell(playerX - 1, playerY) == bombTile && !bombPass)
                                        && movingLeft) {
                                    movingLeft = false;
                                    moveStep = 0;
                                }
                            } else if (movingUp) {
                                if (playerY - 1 >= 0 && (tileMap.getCell(playerX, playerY - 1) == brickTile && !brickPass
                                        || tileMap.getCell(playerX, playerY - 1) == wallTile
                                        || tileMap.getCell(playerX, playerY - 1) == bombTile && !bombPass)
                                        && movingUp) {
                                    movingUp = false;
                                    moveStep = 0;
                                }
                            } else if (movingDown && playerY + 1 < maxTileRow + 1
                                    && (tileMap.getCell(playerX, playerY + 1) == brickTile && !brickPass
                                    || tileMap.getCell(playerX, playerY + 1) == wallTile
                                    || tileMap.getCell(playerX, playerY + 1) == bombTile && !bombPass)
                                    && movingDown) {
                                movingDown = false;
                                moveStep = 0;
                            }
                            // Speed pickup: 10 pixels × 3 steps keeps each step exactly one
                            // 30-pixel tile.
                            if (speedUp) {
                                moveAmount = 10;
                                stepsPerTile = 3;
                            }
                        }
                        if (movingRight) {
                            if (moveStep == 0) {
                                playerSprite.setFrame(15);
                            }
                            // One sub-step per tick of moveTicks; with speedUp the player steps on
                            // every call.
                            if (moveTicks > 0 || speedUp) {
                                // scrollMap runs first, so a scroll in progress counts this
                                // sub-step.
                                scrollMap();
                                moveStep++;
                                // The grid cell changes on the second sub-step, so blasts,
                                // pick-ups and enemy contact see the player on the new tile before
                                // the sprite arrives.
                                if (moveStep == 2) {
                                    playerX++;
                                }
                                if (playerSprite.getFrame() < 19) {
                                    playerSprite.nextFrame();
                                } else {
                                    playerSprite.setFrame(15);
                                }
                                // Near the right edge (within 4 cells) and with map left to
                                // scroll, the map moves instead of the player. scrollStep starts
                                // at moveStep - 1, so a scroll begun on sub-step 1 counts 0..5 and
                                // ends with the step.
                                if (!scrollingRight && moveStep <= stepsPerTile) {
                                    if (playerSprite.getX() >= getWidth() - 4 * tileMap.getCellWidth()
                                            && curX > -(tileMap.getCellWidth() * (maxTileColumn - visibleColumns) + 13)) {
                                        scrollingRight = true;
                                        scrollStep = moveStep - 1;
                                    } else {
                                        playerSprite.move(moveAmount, 0);
                                        scrollingRight = false;
                                    }
                                }
                                if (moveStep >= stepsPerTile && !scrollingRight) {
                                    scrollingRight = false;
                                    moveStep = 0;
                                    // If the key is still held, moving stays set and the next tile
                                    // starts on the next call.
                                    if (rightReleased) {
                                        movingRight = false;
                                    }
                                }
                                moveTicks = 0;
                            }
                        } else if (movingLeft) {
                            if (moveStep == 0) {
                                playerSprite.setFrame(10);
                            }
                            if (moveTicks > 0 || speedUp) {
                                scrollMap();
                                moveStep++;
                                if (moveStep == 2) {
                                    playerX--;
                                }
                                if (playerSprite.getFrame() < 14) {
                                    playerSprite.nextFrame();
                                } else {
                                    playerSprite.setFrame(10);
                                }
                                if (!scrollingLeft && moveStep <= stepsPerTile) {
                                    // Mirror of the right-hand rule: within 3 cells of the left
                                    // edge, while curX is left of -13, the map scrolls instead.
                                    if (playerSprite.getX() <= 3 * cellWidth && curX < -13) {
                                        scrollingLeft = true;
                                        scrollStep = moveStep - 1;
                                    } else {
                                        playerSprite.move(-moveAmount, 0);
                                        scrollingLeft = false;
                                    }
                                }
                                if (moveStep >= stepsPerTile && !scrollingLeft) {
                                    scrollingLeft = false;
                                    moveStep = 0;
                                    if (leftReleased) {
                                        movingLeft = false;
                                    }
                                }
                                moveTicks = 0;
                            }
                        } else if (movingUp) {
                            if (moveStep == 0) {
                                playerSprite.setFrame(5);
                            }
                            if (moveTicks > 0 || speedUp) {
                                moveStep++;
                                if (moveStep == 2) {
                                    playerY--;
                                }
                                if (playerSprite.getFrame() < 9) {
                                    playerSprite.nextFrame();
                                } else {
                                    playerSprite.setFrame(5);
                                }
                                // Vertical scrolling is done inline. curY and every enemy's pixel
                                // y move by moveAmount while the player sprite stays put, until
                                // curY is back at mapTop.
                                if (playerSprite.getY() <= mapTop + 4 * tileMap.getCellHeight() && curY < mapTop) {
                                    curY += moveAmount;
                                    for (int i = 0; i < enemyCount; i++) {
                                        enemyCurrY[i] += moveAmount;
                                    }
                                } else {
                                    playerSprite.move(0, -moveAmount);
                                }
                                if (moveStep >= stepsPerTile) {
                                    moveStep = 0;
                                    if (upReleased) {
                                        movingUp = false;
                                    }
                                }
                                moveTicks = 0;
                            }
                        } else if (movingDown) {
                            if (moveStep == 0) {
                                playerSprite.setFrame(0);
                            }
                            if (moveTicks > 0 || speedUp) {
                                moveStep++;
                                if (moveStep == 2) {
                                    playerY++;
                                }
                                if (playerSprite.getFrame() < 4) {
                                    playerSprite.nextFrame();
                                } else {
                                    playerSprite.setFrame(0);
                                }
                                // Scrolls down while the player is within 4 cells of areaHeight
                                // and the map has rows left below the screen.
                                if (playerSprite.getY() >= areaHeight - 4 * tileMap.getCellHeight()
                                        && curY > -(mapTop + tileMap.getCellHeight() * (maxTileRow - visibleRows))) {
                                    curY -= moveAmount;
                                    for (int i = 0; i < enemyCount; i++) {
                                        enemyCurrY[i] -= moveAmount;
                                    }
                                } else {
                                    playerSprite.move(0, moveAmount);
                                }
                                if (moveStep >= stepsPerTile) {
                                    moveStep = 0;
                                    if (downReleased) {
                                        movingDown = false;
                                    }
                                }
                                moveTicks = 0;
                            }
                        } else {
                            // No direction: show the standing frame facing down.
                            playerSprite.setFrame(0);
                        }
                    }
                    // enemies stop in front of bombs
                    for (int i = 0; i < enemyCount; i++) {
                        if (enemySprites[i].isVisible()) {
                            if (enemyLeft[i]) {
                                if (enemyGridX[i] - 1 >= 0
                                        && tileMap.getCell(enemyGridX[i] - 1, enemyGridY[i]) == bombTile) {
                                    enemyLeft[i] = false;
                                    enemySteps[i] = 0;
                                }
                            } else if (enemyRight[i]) {
                                if (enemyGridX[i] + 1 < maxTileColumn + 1
                                        && tileMap.getCell(enemyGridX[i] + 1, enemyGridY[i]) == bombTile) {
                                    enemyRight[i] = false;
                                    enemySteps[i] = 0;
                                }
                            } else if (enemyUp[i]) {
                                if (enemyGridY[i] - 1 >= 0
                                        && tileMap.getCell(enemyGridX[i], enemyGridY[i] - 1) == bombTile) {
                                    enemyUp[i] = false;
                                    enemySteps[i] = 0;
                                }
                            } else if (enemyDown[i] && enemyGridY[i] + 1 < maxTileRow + 1
                                    && tileMap.getCell(enemyGridX[i], enemyGridY[i] + 1) == bombTile) {
                                enemyDown[i] = false;
                                enemySteps[i] = 0;
                            }
                        }
                    }
                    // The shield lasts 20 shield ticks from pickup.
                    if (shieldActive && shieldTicks >= 20) {
                        shieldActive = false;
                        shieldTicks = 0;
                    }
                    // enemy decisions and movement, timed by the enemy kind
                    if (tileMap != null) {
                        // First gives every idle enemy a direction, then lets each one chase,
                        // dodge and react to an adjacent player.
                        updateEnemyDirections();
                        for (int i = 0; i < enemyCount; i++) {
                            if (!playerDying && !shieldActive) {
                                // Contact kills only while the player is alive and unshielded.
                                checkEnemyContact(i);
                            }
                            // Decisions are made only on a tile boundary and while the enemy's
                            // delay counter is still at 0.
                            if (enemySprites[i] != null && enemySteps[i] == 0 && enemySprites[i].isVisible()
                                    && enemyDelays[i] <= 0) {
                                // Kinds are told apart by sprite height. Height 32 re-decides when
                                // its turn ticks exceed 2; heights 33 and 34 re-decide when they
                                // exceed 0; the rest re-decide every time. The last argument to
                                // dodgeBombs widens the blast reach each kind keeps away from: 0
                                // for height 32, 1 for 33 and 34, 3 for 36 and 38, and 2 for the
                                // rest.
                                if (enemySprites[i].getHeight() == enemyHeight[0]) {
                                    if (enemyTurnTicks[i] > 2) {
                                        chasePlayer(i);
                                        if (bombActive && enemySteps[i] == 0) {
                                            dodgeBombs(i, 0);
                                        }
                                        turnToAdjacentPlayer(i);
                                        enemyTurnTicks[i] = 0;
                                    }
                                } else if (enemySprites[i].getHeight() != enemyHeight[1]
                                        && enemySprites[i].getHeight() != enemyHeight[3]) {
                                    if (enemySprites[i].getHeight() != enemyHeight[7]
                                            && enemySprites[i].getHeight() != enemyHeight[2]) {
                                        chasePlayer(i);
                                        if (bombActive && enemySteps[i] == 0) {
                                            dodgeBombs(i, 2);
                                        }
                                        turnToAdjacentPlayer(i);
                                    } else {
                                        chasePlayer(i);
                                        if (bombActive) {
                                            dodgeBombs(i, 3);
                                        }
                                        turnToAdjacentPlayer(i);
                                    }
                                } else if (enemyTurnTicks[i] > 0) {
                                    chasePlayer(i);
                                    if (bombActive && enemySteps[i] == 0) {
                                        dodgeBombs(i, 1);
                                    }
                                    turnToAdjacentPlayer(i);
                                    enemyTurnTicks[i] = 0;
                                }
                            }
                            // Pace per kind: height 38 moves when its delay exceeds 0, height 37
                            // at above 1, heights 32 and 36 at above 1, all others at above 2. A
                            // lower threshold means a faster enemy.
                            if (enemySprites[i] != null) {
                                if (enemySprites[i].getHeight() != enemyHeight[0]
                                        && enemySprites[i].getHeight() != enemyHeight[2]) {
                                    if (enemySprites[i].getHeight() == enemyHeight[7]) {
                                        if (enemyDelays[i] > 0) {
                                            moveEnemy(i);
                                            enemyDelays[i] = 0;
                                        }
                                    } else if (enemySprites[i].getHeight() == enemyHeight[6]) {
                                        if (enemyDelays[i] > 1) {
                                            moveEnemy(i);
                                            enemyDelays[i] = 0;
                                        }
                                    } else if (enemyDelays[i] > 2) {
                                        moveEnemy(i);
                                        enemyDelays[i] = 0;
                                    }
                                } else if (enemyDelays[i] > 1) {
                                    moveEnemy(i);
                                    enemyDelays[i] = 0;
                                }
                            }
                        }
                    }
                    // separate enemies that share a tile and walk the same way
                    if (!playerDying) {
                        for (int i = 0; i < enemyCount; i++) {
                            if (enemySprites[i] != null && enemySprites[i].isVisible()) {
                                for (int j = 0; j < enemyCount; j++) {
                                    if (j != i && enemyGridY[i] == enemyGridY[j] && enemyGridX[i] == enemyGridX[j]
                                            && enemySprites[j].isVisible() && !enemyHeld[j] && !enemyHeld[i]
                                            && enemySteps[j] == 0 && enemySteps[i] == 0) {
                                        if (enemyLeft[j] && enemyLeft[i]) {
                                            enemyHeld[j] = true;
                                            tryEnemyRight(i);
                                            if (!enemyRight[i]) {
                                                tryEnemyDown(i);
                                            }
                                            if (!enemyRight[i] && !enemyDown[i]) {
                                                tryEnemyUp(i);
                                            }
                                            if (!enemyRight[i] && !enemyDown[i] && !enemyUp[i]) {
                                                tryEnemyLeft(i);
                                            }
                                            enemyHeld[j] = false;
                                        }
                                        if (enemyRight[j] && enemyRight[i]) {
                                            enemyHeld[j] = true;
                                            tryEnemyLeft(i);
                                            if (!enemyLeft[i]) {
                                                tryEnemyDown(i);
                                            }
                                            if (!enemyLeft[i] && !enemyDown[i]) {
                                                tryEnemyUp(i);
                                            }
                                            if (!enemyLeft[i] && !enemyDown[i] && !enemyUp[i]) {
                                                tryEnemyRight(i);
                                            }
                                            enemyHeld[j] = false;
                                        }
                                        if (enemyUp[j] && enemyUp[i]) {
                                            enemyHeld[j] = true;
                                            tryEnemyDown(i);
                                            if (!enemyDown[i]) {
                                                tryEnemyLeft(i);
                                            }
                                            if (!enemyLeft[i] && !enemyDown[i]) {
                                                tryEnemyRight(i);
                                            }
                                            if (!enemyLeft[i] && !enemyDown[i] && !enemyRight[i]) {
                                                tryEnemyUp(i);
                                            }
                                            enemyHeld[j] = false;
                                        }
                                        if (enemyDown[j] && enemyDown[i]) {
                                            enemyHeld[j] = true;
                                            tryEnemyUp(i);
                                            if (!enemyUp[i]) {
                                                tryEnemyLeft(i);
                                            }
                                            if (!enemyLeft[i] && !enemyUp[i]) {
                                                tryEnemyRight(i);
                                            }
                                            if (!enemyLeft[i] && !enemyUp[i] && !enemyRight[i]) {
                                                tryEnemyDown(i);
                                            }
                                            enemyHeld[j] = false;
                                        }
                                    }
                                    // Held flags are cleared once the two enemies no longer share
                                    // a tile.
                                    if (enemyGridY[i] != enemyGridY[j] || enemyGridX[i] != enemyGridX[j]) {
                                        if (enemyHeld[j]) {
                                            enemyHeld[j] = false;
                                        }
                                        if (enemyHeld[i]) {
                                            enemyHeld[i] = false;
                                        }
                                    }
                                }
                            }
                        }
                    }
                    // The skull is updated only while the game is running.
                    updateSkull();
                }
                // Both checks run even after the game is lost or the level won, since they handle
                // those states.
                checkGameRestart();
                checkLevelAdvance();
            } else {
                // While a dialog is open, direction input is swallowed so a held key does not
                // start a move the moment it closes.
                if (showMessage || showHelp || showPowerups) {
                    stopPlayerOnInput();
                    leftPressed = false;
                    rightPressed = false;
                    downPressed = false;
                    upPressed = false;
                }
                // map preview: scroll right to the end and back again
                if (!showMessage && !showHelp && !showPowerups && idleCounter == 50) {
                    if (curX >= -(tileMap.getCellWidth() * (maxTileColumn - visibleColumns)) && !movingLeft) {
                        curX -= 4;
                    } else if (curX < -13) {
                        movingLeft = true;
                        curX += 4;
                    } else {
                        movingLeft = false;
                        movingRight = false;
                        movingUp = false;
                        movingDown = false;
                        rightReleased = true;
                        leftReleased = true;
                        upReleased = true;
                        downReleased = true;
                        curX = -13;
                        curY = mapTop;
                        stopPlayerOnInput();
                        leftPressed = false;
                        rightPressed = false;
                        downPressed = false;
                        upPressed = false;
                        // The help box replaces the preview's end only on a first game with no
                        // high score.
                        if (unlockedLevel == 1 && highScore == 0 && !gameOver) {
                            showHelp = true;
                        } else {
                            busyFlag = 0;
                        }
                        idleCounter = 0;
                    }
                }
            }
        }
        // Drawing starts here and runs every call, paused or not.
        gfx.setColor(0);
        gfx.fillRect(0, 0, getWidth(), getHeight());
        if (bgImage != null) {
            gfx.drawImage(bgImage, curX, curY, 0);
        }
        if (bgSprite != null) {
            // The mirrored copy sits right after the original image so the backdrop covers a wider
            // map.
            bgSprite.setPosition(curX + bgImage.getWidth(), curY);
            bgSprite.paint(gfx);
        }
        if (tileMap != null) {
            tileMap.setPosition(curX, curY);
            tileMap.paint(gfx);
        }
        if (bombEffectLayer != null) {
            bombEffectLayer.setPosition(curX, curY);
            // With no bomb, blastFrame is forced to 0 and every overlay cell is blanked again
            // before painting.
            if (!bombActive) {
                blastFrame = 0;
                for (int i = 0; i <= maxTileRow; i++) {
                    for (int j = 0; j <= maxTileColumn; j++) {
                        bombEffectLayer.setCell(j, i, blastFrame);
                    }
                }
            }
            bombEffectLayer.paint(gfx);
        }
        if (skullSprite != null && skullSprite.isVisible()) {
            skullSprite.paint(gfx);
        }
        // Runs the death animation before the player is painted, so this frame shows its result.
        updatePlayerDeath();
        if (playerSprite != null) {
            // While busy, the player snaps to its tile so the preview scroll carries it along.
            if (busyFlag == 1) {
                playerSprite.setPosition(curX + playerX * cellWidth, curY + playerY * cellHeight - playerOffsetY);
            }
            // At rest, the sprite is centred on its tile: a 40-pixel-wide frame on 30-pixel cells
            // is shifted 5 pixels left.
            if (!levelComplete && busyFlag == 0 && moveStep == 0 && !playerDying) {
                playerSprite.setPosition(curX + playerX * cellWidth - (playerSprite.getWidth() - cellWidth) / 2,
                        curY + playerY * cellHeight - playerOffsetY);
            }
            // enter the exit
            if (levelComplete && moveTicks > 1 && playerSprite.getFrame() < 4) {
                playerSprite.nextFrame();
                playerSprite.setPosition(curX + exitX * cellWidth, curY + exitY * cellHeight);
                stateTicks = 0;
                moveTicks = 0;
            }
            // The shield is drawn below the sprite's feet, a quarter of its height further down.
            if (shieldActive && !levelComplete) {
                gfx.drawImage(shieldImage, playerSprite.getX() + playerSprite.getWidth() / 2,
                        playerSprite.getY() + playerSprite.getHeight() + shieldImage.getHeight() / 4,
                        Graphics.BOTTOM | Graphics.HCENTER);
            }
            playerSprite.paint(gfx);
        }
        drawBorder(gfx);
        for (int i = 0; i < enemyCount; i++) {
            if (enemySprites[i] != null) {
                // Grid cells are clamped to the playable area 1..maxTileColumn-1 and
                // 1..maxTileRow-1 before drawing.
                if (enemyGridX[i] >= maxTileColumn) {
                    enemyGridX[i] = maxTileColumn - 1;
                }
                if (enemyGridY[i] >= maxTileRow) {
                    enemyGridY[i] = maxTileRow - 1;
                }
                if (enemyGridX[i] <= 0) {
                    enemyGridX[i] = 1;
                }
                if (enemyGridY[i] <= 0) {
                    enemyGridY[i] = 1;
                }
                // At rest, or while busy, the pixel position is rebuilt from the grid; mid-step,
                // moveEnemy's pixel offsets are kept.
                if (enemySteps[i] == 0 || busyFlag == 1) {
                    enemyCurrX[i] = curX + enemyGridX[i] * tileMap.getCellWidth();
                    enemyCurrY[i] = curY + enemyGridY[i] * tileMap.getCellHeight()
                            - (enemySprites[i].getHeight() - tileMap.getCellHeight());
                }
                enemySprites[i].setPosition(enemyCurrX[i], enemyCurrY[i]);
                // Enemies of height 30 are drawn 5 pixels lower.
                if (enemySprites[i].getHeight() == enemyHeight[5]) {
                    enemySprites[i].setPosition(enemyCurrX[i], enemyCurrY[i] + 5);
                }
                if (enemySprites[i].isVisible()) {
                    enemySprites[i].paint(gfx);
                }
            }
        }
        // all enemies gone: the level ends when the player stands on the exit
        if (enemiesLeft <= 0 && !levelComplete) {
            // Checked every frame while the level is open. Once set, the player sprite switches to
            // the 5-frame enter image on the exit cell.
            if (exitX == playerX && exitY == playerY) {
                levelComplete = true;
            }
            if (levelComplete) {
                try {
                    Image enterImage = Image.createImage("/enter.png");
                    playerSprite.setImage(enterImage, enterImage.getWidth() / 5, enterImage.getHeight());
                    playerSprite.setFrame(0);
                } catch (Exception e) {
                }
                playerSprite.setPosition(curX + exitX * cellWidth, curY + exitY * cellHeight);
                playerSprite.setFrame(0);
                stateTicks = 0;
            }
        }
        if (!pauseFlag && !exitGame && !inGameMenu) {
            // The remote button sits centred, two button heights above the bottom.
            if (remoteSprite != null && remoteControl) {
                remoteSprite.setPosition(getWidth() / 2 - remoteSprite.getWidth() / 2,
                        getHeight() - 2 * powerupsButtonSprite.getHeight() - remoteSprite.getHeight());
                gfx.drawImage(remoteImage, remoteSprite.getX() + remoteSprite.getWidth() / 2,
                        remoteSprite.getY() + remoteSprite.getHeight() / 2, Graphics.VCENTER | Graphics.HCENTER);
                remoteSprite.paint(gfx);
            }
            // When no move is in progress, all released flags are set, so a new move will not keep
            // repeating.
            if (!movingLeft && !movingRight && !movingUp && !movingDown) {
                releaseDirectionKeys();
            }
            if (leftArrowSprite != null) {
                // Fixed d-pad layout: left at (0, h-80), right at (80, h-80), up at (40, h-120),
                // down at (40, h-40).
                leftArrowSprite.setPosition(0, getHeight() - 80);
                leftArrowSprite.paint(gfx);
            }
            if (rightArrowSprite != null) {
                rightArrowSprite.setPosition(80, getHeight() - 80);
                rightArrowSprite.paint(gfx);
            }
            if (upArrowSprite != null) {
                upArrowSprite.setPosition(40, getHeight() - 120);
                upArrowSprite.paint(gfx);
            }
            if (downArrowSprite != null) {
                downArrowSprite.setPosition(40, getHeight() - 40);
                downArrowSprite.paint(gfx);
            }
            if (fireButtonSprite != null) {
                fireButtonSprite.setPosition(getWidth() - fireButtonSprite.getWidth(),
                        getHeight() - fireButtonSprite.getHeight());
                fireButtonSprite.setFrame(0);
                fireButtonSprite.paint(gfx);
            }
            if (powerupsButtonSprite != null) {
                powerupsButtonSprite.setPosition(getWidth() / 2 - powerupsButtonSprite.getWidth() / 2,
                        getHeight() - powerupsButtonSprite.getHeight());
                powerupsButtonSprite.paint(gfx);
            }
            gfx.drawImage(backIcon, getWidth(), 0, Graphics.TOP | Graphics.RIGHT);
            if (showMessage && !levelComplete && !gameOver) {
                drawPowerupMessage(gfx, messageType);
            }
            if (showHelp) {
                try {
                    gfx.drawImage(Image.createImage("/box4.png"), getWidth() / 2, getHeight() / 2,
                            Graphics.VCENTER | Graphics.HCENTER);
                } catch (Exception e) {
                }
                drawWrappedText(gfx, texts[20], smallFont, getWidth() / 2 - panelHeight / 2,
                        getHeight() / 2 - panelWidth / 2, 40, textColor, Graphics.TOP | Graphics.LEFT);
            }
            // The label follows the killed enemy's last pixel position. It is hidden once
            // messageTimer passes 10, and the timer is reset only if no power-up message shares
            // it.
            if (showPoints && !levelComplete && !gameOver) {
                drawWrappedText(gfx, "score+" + lastPoints, smallFont, enemyCurrX[lastPointsEnemy],
                        enemyCurrY[lastPointsEnemy], 50, textColor, Graphics.TOP | Graphics.LEFT);
                if (messageTimer > 10) {
                    showPoints = false;
                    if (!showMessage) {
                        messageTimer = 0;
                    }
                }
            }
        }
        gfx.setColor(textColor);
        gfx.setFont(smallFont);
        if (!exitGame) {
            // Status line: enemies killed out of enemyCount, bottom right.
            gfx.drawString(texts[31] + (enemyCount - enemiesLeft) + "/" + enemyCount, getWidth(), getHeight(),
                    Graphics.BOTTOM | Graphics.RIGHT);
        }
        gfx.drawString(texts[22] + score, 0, 0, Graphics.TOP | Graphics.LEFT);
        gfx.drawString(texts[33] + timeLeft, getWidth() - backIcon.getWidth(), 0,
                Graphics.TOP | Graphics.RIGHT);
        // Lives reach -1 on the final death, which is shown as 0.
        if (lives >= 0) {
            gfx.drawString(texts[32] + lives, getWidth() / 2 - 6, 0, Graphics.TOP | Graphics.HCENTER);
        } else {
            gfx.drawString(texts[32] + 0, getWidth() / 2 - 10, 0, Graphics.TOP | Graphics.HCENTER);
        }
        if (!exitGame) {
            gfx.drawString(texts[34] + unlockedLevel, 0, getHeight(), Graphics.BOTTOM | Graphics.LEFT);
        }
        // While a remote bomb waits for detonation, a hint is shown.
        if (remoteControl && bombActive && fuseTicks < fuseLength) {
            gfx.drawString(texts[35], getWidth() / 2, 2 * getHeight() / 3 - smallFont.getHeight(),
                    Graphics.TOP | Graphics.HCENTER);
        }
        // remaining shield time
        if (shieldActive) {
            gfx.setColor(0x25E6E6);
            gfx.fillArc(getWidth() / 2 - powerupsButtonSprite.getWidth() - 10 - 10, getHeight() - 20, 20, 20, 90,
                    18 * (20 - shieldTicks));
        }
        // Time running out ends the game; stateTicks restarts for the delay before
        // checkGameRestart.
        if (timeLeft <= 0 && !gameOver) {
            gameOver = true;
            stateTicks = 0;
        }
        if (showPowerups && !pauseFlag && !exitGame && !inGameMenu && !gameOver && !levelComplete) {
            drawPowerups();
        }
        if (!pauseFlag && !exitGame && !inGameMenu) {
            if (gameOver) {
                drawGameOver(gfx);
            } else if (levelComplete && playerSprite.getFrame() >= 4) {
                if (unlockedLevel < 50) {
                    drawLevelComplete(gfx);
                } else {
                    drawAllCleared(gfx);
                }
            }
        }
        if (exitGame && levelComplete && playerSprite.getFrame() >= 4 && unlockedLevel >= 50) {
            try {
                gfx.fillRect(0, 0, getWidth(), getHeight());
                gfx.drawImage(Image.createImage("/menu.png"), getWidth() / 2, getHeight() / 2,
                        Graphics.VCENTER | Graphics.HCENTER);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (pauseFlag && !exitGame) {
            drawPausedBox(gfx);
        }
        if (exitGame) {
            drawExitDialog(gfx);
        }
        // Whenever play is frozen with no dialog, as right after onLevelStart, the next frame
        // starts the map preview.
        if (!showMessage && !showHelp && !showPowerups && busyFlag == 1) {
            idleCounter = 50;
        }
    }

    // screen listing the collected power-ups
    private void drawPowerups() {
        try {
            // Paints onto the inherited graphics field rather than a passed Graphics.
            graphics.drawImage(Image.createImage("/helpbg.png"), 0, 0, 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
        graphics.setFont(bigFont);
        graphics.setColor(0x640000);
        graphics.drawString("PowerUps:-Collected", getWidth() / 2, 30, Graphics.TOP | Graphics.HCENTER);
        graphics.setFont(smallFont);
        graphics.drawString(texts[21], getWidth() / 2, getHeight(), Graphics.BOTTOM | Graphics.HCENTER);
        for (int i = 0; i < smallSprites.length; i++) {
            if (smallSprites[i] != null) {
                // Icons stack down the centre, one per slot, at (i + 2) × (cellHeight + 5): slot 0
                // at y 70 and slot 1 at y 105 with 30-pixel cells.
                smallSprites[i].setPosition(getWidth() / 2 - smallSprites[i].getWidth() / 2, (i + 2) * (cellHeight + 5));
                // Every pass sets all icons' frames and visibility but paints only icon i. Slot 1
                // shows range, 2 remote, 3 speed, 4 bomb pass and 5 brick pass; slot 6 stays
                // hidden.
                if (blastRange > 1) {
                    smallSprites[1].setFrame(rangeTile - 1);
                    smallSprites[1].setVisible(true);
                } else {
                    smallSprites[1].setVisible(false);
                }
                // Frame bombTile is tile bombTile + 1, the extra-bomb tile, shown next to the
                // current bomb count.
                smallSprites[0].setFrame(bombTile);
                smallSprites[0].setVisible(true);
                graphics.drawString(":" + bombsCount, smallSprites[0].getX() + smallSprites[0].getWidth(),
                        smallSprites[0].getY() + 5, Graphics.TOP | Graphics.LEFT);
                if (remoteControl) {
                    smallSprites[2].setFrame(remoteTile - 1);
                    smallSprites[2].setVisible(true);
                } else {
                    smallSprites[2].setVisible(false);
                }
                if (speedUp) {
                    smallSprites[3].setFrame(speedTile - 1);
                    smallSprites[3].setVisible(true);
                } else {
                    smallSprites[3].setVisible(false);
                }
                if (bombPass) {
                    smallSprites[4].setFrame(bombPassTile - 1);
                    smallSprites[4].setVisible(true);
                } else {
                    smallSprites[4].setVisible(false);
                }
                if (brickPass) {
                    smallSprites[5].setFrame(brickPassTile - 1);
                    smallSprites[5].setVisible(true);
                } else {
                    smallSprites[5].setVisible(false);
                }
                smallSprites[6].setVisible(false);
                smallSprites[i].paint(graphics);
            }
        }
    }

    // death animation, then respawn at the start or game over
    private void updatePlayerDeath() {
        // Advances one death frame whenever moveTicks exceeds 1, with moveStep counting the
        // frames.
        if (playerDying && !gameOver && moveTicks > 1) {
            if (moveStep == 0) {
                // Lives stop at -1; a negative count after respawn ends the game below.
                if (lives >= 0) {
                    lives--;
                }
                // Dying costs shield, brick pass, bomb pass and remote, but not speed, bomb count
                // or range.
                bombPass = false;
                shieldActive = false;
                brickPass = false;
                remoteControl = false;
                savePowerups();
                // Only the 20-frame walking sheet is longer than 15 frames. An enemy kill has
                // already loaded the 7-frame die1 image, so die.png is used only for other deaths.
                if (playerSprite.getFrameSequenceLength() > 15) {
                    try {
                        Image image = Image.createImage("/die.png");
                        playerSprite.setImage(image, image.getWidth() / 6, image.getHeight());
                        playerSprite.setFrame(0);
                    } catch (Exception e) {
                    }
                }
            }
            playerSprite.nextFrame();
            moveStep++;
            // The 7-frame enemy death rises 5 pixels per frame.
            if (playerSprite.getFrameSequenceLength() == 7) {
                playerSprite.move(0, -5);
            }
            if (moveStep >= 6) {
                playerSprite.setVisible(false);
            }
            // After 6 frames the sprite is hidden, and once moveTicks passes 5 the player respawns
            // at (1,1) with all bombs cleared.
            if (moveStep >= 6 && moveTicks > 5) {
                clearBombs();
                curX = -13;
                curY = mapTop;
                playerX = 1;
                playerY = 1;
                for (int i = 0; i < enemyCount; i++) {
                    // Enemies standing on the start cell or the two cells next to it are moved
                    // away by placeHeldEnemies.
                    if (enemyGridX[i] == 1 && enemyGridY[i] == 1 || enemyGridX[i] == 1 && enemyGridY[i] == 2
                            || enemyGridX[i] == 2 && enemyGridY[i] == 1) {
                        placeHeldEnemies();
                    } else {
                        enemyHeld[i] = false;
                    }
                }
                try {
                    Image image = Image.createImage("/army.png");
                    playerSprite.setImage(image, image.getWidth() / 5, image.getHeight() / 4);
                    playerSprite.setFrame(0);
                } catch (Exception e) {
                }
                playerSprite.setPosition(curX + playerX * cellWidth, curY + playerY * cellHeight - playerOffsetY);
                playerSprite.setVisible(true);
                for (int i = 0; i < enemyCount; i++) {
                    if (enemySprites[i] != null) {
                        // Horizontal centring by sprite height: cellWidth / 2 - height / 2, so a
                        // 36-pixel enemy sits 3 pixels left of its tile. Heights 32, 33 and 35 get
                        // 10 pixels more.
                        enemyCurrX[i] = curX + enemyGridX[i] * cellWidth
                                + (cellWidth / 2 - enemySprites[i].getHeight() / 2);
                        if (enemySprites[i].getHeight() == enemyHeight[1]
                                || enemySprites[i].getHeight() == enemyHeight[0]
                                || enemySprites[i].getHeight() == enemyHeight[4]) {
                            enemyCurrX[i] = curX + enemyGridX[i] * cellWidth
                                    + (cellWidth / 2 - enemySprites[i].getHeight() / 2 + 10);
                        }
                        enemyCurrY[i] = curY + enemyGridY[i] * tileMap.getCellHeight()
                                - (enemySprites[i].getHeight() - tileMap.getCellHeight());
                        enemySprites[i].setPosition(enemyCurrX[i],
                                enemyCurrY[i] - (enemySprites[i].getHeight() - cellHeight));
                    }
                }
                // With lives below 0, the score is clamped, saved, and the game ends; otherwise
                // play resumes.
                if (lives < 0) {
                    limitScoreToStored();
                    saveScore();
                    moveStep = 0;
                    gameOver = true;
                    stateTicks = 0;
                } else {
                    playerDying = false;
                }
                movingRight = false;
                movingLeft = false;
                movingDown = false;
                movingUp = false;
                rightReleased = true;
                leftReleased = true;
                upReleased = true;
                downReleased = true;
                leftPressed = false;
                rightPressed = false;
                upPressed = false;
                downPressed = false;
                moveStep = 0;
                moveTicks = 0;
            }
            // During the first 6 frames moveTicks is reset each time, so each frame waits for it
            // to exceed 1 again.
            if (moveStep < 6) {
                moveTicks = 0;
            }
        }
    }

    // dialog describing the power-up just revealed
    private void drawPowerupMessage(Graphics gfx, int messageType) {
        try {
            gfx.drawImage(Image.createImage("/box4.png"), getWidth() / 2, getHeight() / 2,
                    Graphics.VCENTER | Graphics.HCENTER);
        } catch (Exception e) {
        }
        // Message types map to texts 1→23, 2→24, 3→25, 4→26, 5→29, 6→27, 7→28 and 8→30. texts[21]
        // is the footer line also used on the power-ups screen.
        switch (messageType) {
            case 1:
                drawWrappedText(gfx, texts[23], smallFont, getWidth() / 2 - panelHeight / 2,
                        getHeight() / 2 - panelWidth / 2, 40, textColor, Graphics.TOP | Graphics.LEFT);
                drawWrappedText(gfx, texts[21], smallFont, getWidth() / 2, getHeight() / 2 + panelWidth / 2 - 5, 10,
                        textColor, Graphics.BOTTOM | Graphics.HCENTER);
                return;
            case 2:
                drawWrappedText(gfx, texts[24], smallFont, getWidth() / 2 - panelHeight / 2,
                        getHeight() / 2 - panelWidth / 2, 40, textColor, Graphics.TOP | Graphics.LEFT);
                drawWrappedText(gfx, texts[21], smallFont, getWidth() / 2, getHeight() / 2 + panelWidth / 2 - 5, 10,
                        textColor, Graphics.BOTTOM | Graphics.HCENTER);
                return;
            case 3:
                drawWrappedText(gfx, texts[25], smallFont, getWidth() / 2 - panelHeight / 2,
                        getHeight() / 2 - panelWidth / 2, 40, textColor, Graphics.TOP | Graphics.LEFT);
                drawWrappedText(gfx, texts[21], smallFont, getWidth() / 2, getHeight() / 2 + panelWidth / 2 - 5, 10,
                        textColor, Graphics.BOTTOM | Graphics.HCENTER);
                return;
            case 4:
                drawWrappedText(gfx, texts[26], smallFont, getWidth() / 2 - panelHeight / 2,
                        getHeight() / 2 - panelWidth / 2, 40, textColor, Graphics.TOP | Graphics.LEFT);
                drawWrappedText(gfx, texts[21], smallFont, getWidth() / 2, getHeight() / 2 + panelWidth / 2 - 5, 10,
                        textColor, Graphics.BOTTOM | Graphics.HCENTER);
                return;
            case 5:
                drawWrappedText(gfx, texts[29], smallFont, getWidth() / 2 - panelHeight / 2,
                        getHeight() / 2 - panelWidth / 2, 40, textColor, Graphics.TOP | Graphics.LEFT);
                drawWrappedText(gfx, texts[21], smallFont, getWidth() / 2, getHeight() / 2 + panelWidth / 2 - 5, 10,
                        textColor, Graphics.BOTTOM | Graphics.HCENTER);
                return;
            case 6:
                drawWrappedText(gfx, texts[27], smallFont, getWidth() / 2 - panelHeight / 2,
                        getHeight() / 2 - panelWidth / 2, 40, textColor, Graphics.TOP | Graphics.LEFT);
                drawWrappedText(gfx, texts[21], smallFont, getWidth() / 2, getHeight() / 2 + panelWidth / 2 - 5, 10,
                        textColor, Graphics.BOTTOM | Graphics.HCENTER);
                return;
            case 7:
                drawWrappedText(gfx, texts[28], smallFont, getWidth() / 2 - panelHeight / 2,
                        getHeight() / 2 - panelWidth / 2, 40, textColor, Graphics.TOP | Graphics.LEFT);
                drawWrappedText(gfx, texts[21], smallFont, getWidth() / 2, getHeight() / 2 + panelWidth / 2 - 5, 10,
                        textColor, Graphics.BOTTOM | Graphics.HCENTER);
                return;
            case 8:
                drawWrappedText(gfx, texts[30], smallFont, getWidth() / 2 - panelHeight / 2,
                        getHeight() / 2 - panelWidth / 2, 40, textColor, Graphics.TOP | Graphics.LEFT);
                break;
            default:
                break;
        }
    }

    // spawns, animates and hides the skull that kills the player on touch
    private void updateSkull() {
        int spawn = 0;
        // A skull may appear once the idle counter passes 20 with no skull visible; bombs reset
        // the counter, so dropping bombs delays it.
        if (idleCounter > 20 && skullSprite != null && !skullSprite.isVisible()) {
            spawn = 1;
            idleCounter = 0;
        }
        if (skullSprite != null) {
            if (spawn == 1 && !skullSprite.isVisible()) {
                // The column is random (0..maxTileColumn-2) or the player's column; the row is
                // random or the player's row, or 0 or 1 when the column matched the player.
                int[] columns = {Math.abs(random.nextInt() % (maxTileColumn - 1)), playerX};
                int[] rows = {Math.abs(random.nextInt() % (maxTileRow - 1)), playerY};
                int column;
                int row;
                if ((column = columns[Math.abs(random.nextInt() % 2)]) != playerX) {
                    row = rows[Math.abs(random.nextInt() % 2)];
                } else {
                    row = Math.abs(random.nextInt() % 2);
                }
                skullX = column;
                skullY = row;
                skullSprite.setPosition(curX + skullX * cellWidth, curY + skullY * cellHeight);
                // The skull shows only on a floor cell away from the map's edge row and column.
                if (!skullSprite.isVisible() && column != 0 && row != 0 && tileMap.getCell(column, row) == floorTile) {
                    skullSprite.setVisible(true);
                }
                // A skull in the player's row or column, on an edge, or off the floor is dropped
                // at once, so a visible skull is never in line with the player when it appears.
                if (column == playerX || row == playerY || column == 0 || row == 0
                        || tileMap.getCell(column, row) != floorTile) {
                    skullSprite.setVisible(false);
                    idleCounter = 0;
                }
            }
            if (skullSprite.isVisible()) {
                skullSprite.setPosition(curX + skullX * cellWidth, curY + skullY * cellHeight);
                // Animates every fifth count of the idle counter.
                if (idleCounter % 5 == 0) {
                    skullSprite.nextFrame();
                }
                // Stepping onto the skull's cell starts the death animation.
                if (skullX == playerX && skullY == playerY && !playerDying) {
                    playerDying = true;
                    moveStep = 0;
                }
            }
            // The skull vanishes after 200 counts or when damageCell sets the counter to 300.
            if (idleCounter > 200) {
                skullSprite.setVisible(false);
                idleCounter = 0;
            }
        }
    }

    // an enemy right next to the player turns towards the player
    private void turnToAdjacentPlayer(int i) {
        // When the player is on the next tile in the same row or column, the enemy turns to face
        // it and snaps to its tile. The target must be open: any value above bombTile, or a brick
        // for heights 38, 35 and 37.
        if (enemyGridY[i] == playerY) {
            if (enemyGridX[i] > playerX && enemyGridX[i] - 1 == playerX) {
                if (tileMap.getCell(enemyGridX[i] - 1, enemyGridY[i]) > bombTile
                        || tileMap.getCell(enemyGridX[i] - 1, enemyGridY[i]) == brickTile
                        && (enemySprites[i].getHeight() == enemyHeight[7] || enemySprites[i].getHeight() == enemyHeight[4]
                        || enemySprites[i].getHeight() == enemyHeight[6])) {
                    enemyUp[i] = false;
                    enemyDown[i] = false;
                    enemyRight[i] = false;
                    enemyLeft[i] = true;
                    enemySteps[i] = 0;
                    // The pixel position is snapped to the tile without the height offset;
                    // drawScene rebuilds it from the grid while enemySteps is 0.
                    enemyCurrX[i] = curX + enemyGridX[i] * cellWidth;
                    enemyCurrY[i] = curY + enemyGridY[i] * cellHeight;
                    return;
                }
            } else if (enemyGridX[i] < playerX && enemyGridX[i] + 1 == playerX
                    && (tileMap.getCell(enemyGridX[i] + 1, enemyGridY[i]) > bombTile
                    || tileMap.getCell(enemyGridX[i] + 1, enemyGridY[i]) == brickTile
                    && (enemySprites[i].getHeight() == enemyHeight[7] || enemySprites[i].getHeight() == enemyHeight[4]
                    || enemySprites[i].getHeight() == enemyHeight[6]))) {
                enemyUp[i] = false;
                enemyDown[i] = false;
                enemyRight[i] = true;
                enemyLeft[i] = false;
                enemySteps[i] = 0;
                enemyCurrX[i] = curX + enemyGridX[i] * cellWidth;
                enemyCurrY[i] = curY + enemyGridY[i] * cellHeight;
                return;
            }
        } else if (enemyGridX[i] == playerX) {
            if (enemyGridY[i] > playerY && enemyGridY[i] - 1 == playerY) {
                if (tileMap.getCell(enemyGridX[i], enemyGridY[i] - 1) > bombTile
                        || tileMap.getCell(enemyGridX[i], enemyGridY[i] - 1) == brickTile
                        && (enemySprites[i].getHeight() == enemyHeight[7] || enemySprites[i].getHeight() == enemyHeight[4]
                        || enemySprites[i].getHeight() == enemyHeight[6])) {
                    enemyUp[i] = true;
                    enemyDown[i] = false;
                    enemyRight[i] = false;
                    enemyLeft[i] = false;
                    enemySteps[i] = 0;
                    enemyCurrX[i] = curX + enemyGridX[i] * cellWidth;
                    enemyCurrY[i] = curY + enemyGridY[i] * cellHeight;
                    return;
                }
            } else if (enemyGridY[i] < playerY && enemyGridY[i] + 1 == playerY
                    && (tileMap.getCell(enemyGridX[i], enemyGridY[i] + 1) > bombTile
                    || tileMap.getCell(enemyGridX[i], enemyGridY[i] + 1) == brickTile
                    && (enemySprites[i].getHeight() == enemyHeight[7] || enemySprites[i].getHeight() == enemyHeight[4]
                    || enemySprites[i].getHeight() == enemyHeight[6]))) {
                enemyUp[i] = false;
                enemyDown[i] = true;
                enemyRight[i] = false;
                enemyLeft[i] = false;
                enemySteps[i] = 0;
                enemyCurrX[i] = curX + enemyGridX[i] * cellWidth;
                enemyCurrY[i] = curY + enemyGridY[i] * cellHeight;
            }
        }
    }

    // stops the player when a direction key or an on-screen arrow is active
    private void stopPlayerOnInput() {
        int keyStates = getKeyStates();
        try {
            // Any direction key held or arrow tapped cancels movement and all pressed flags.
            if ((keyStates & LEFT_PRESSED) != 0 || (keyStates & UP_PRESSED) != 0 || (keyStates & DOWN_PRESSED) != 0
                    || (keyStates & RIGHT_PRESSED) != 0 || leftPressed || rightPressed || downPressed || upPressed) {
                movingLeft = false;
                movingRight = false;
                movingUp = false;
                movingDown = false;
                rightReleased = true;
                leftReleased = true;
                upReleased = true;
                downReleased = true;
                leftPressed = false;
                rightPressed = false;
                upPressed = false;
                downPressed = false;
            }
            return;
        } catch (Exception e) {
            System.out.println("===check user===" + e);
            return;
        }
    }

    // starts a step in the pressed direction when the next tile is free
    private void startPlayerMove() {
        try {
            // Requests are served in the order left, up, right, down. A move starts only if
            // nothing is moving and the next tile is not a wall, or a brick or bomb the player
            // cannot pass.
            if (leftPressed) {
                if (playerX - 1 < 0 || tileMap.getCell(playerX - 1, playerY) == brickTile && !brickPass
                        || tileMap.getCell(playerX - 1, playerY) == wallTile
                        || tileMap.getCell(playerX - 1, playerY) == bombTile && !bombPass || movingLeft || movingRight
                        || movingUp || movingDown) {
                    return;
                }
                // A new move clears every released flag, so it keeps going tile after tile until
                // onKeyUp or onPointerEnd releases the direction.
                movingLeft = true;
                rightReleased = false;
                leftReleased = false;
                upReleased = false;
                downReleased = false;
                leftPressed = false;
                upPressed = false;
                rightPressed = false;
                downPressed = false;
                moveStep = 0;
            } else if (upPressed) {
                if (playerY - 1 < 0 || tileMap.getCell(playerX, playerY - 1) == brickTile && !brickPass
                        || tileMap.getCell(playerX, playerY - 1) == wallTile
                        || tileMap.getCell(playerX, playerY - 1) == bombTile && !bombPass || movingLeft || movingRight
                        || movingUp || movingDown) {
                    return;
                }
                movingUp = true;
                rightReleased = false;
                leftReleased = false;
                upReleased = false;
                downReleased = false;
                leftPressed = false;
                upPressed = false;
                rightPressed = false;
                downPressed = false;
                moveStep = 0;
            } else {
                if (!downPressed) {
                    // Right is bounded by maxTileColumn - 1, the same edge the step code checks.
                    if (rightPressed && playerX + 1 < maxTileColumn
                            && (tileMap.getCell(playerX + 1, playerY) != brickTile || brickPass)
                            && tileMap.getCell(playerX + 1, playerY) != wallTile
                            && (tileMap.getCell(playerX + 1, playerY) != bombTile || bombPass) && !movingLeft
                            && !movingRight && !movingUp && !movingDown) {
                        movingRight = true;
                        rightReleased = false;
                        leftReleased = false;
                        upReleased = false;
                        downReleased = false;
                        leftPressed = false;
                        upPressed = false;
                        rightPressed = false;
                        downPressed = false;
                        moveStep = 0;
                    }
                    return;
                }
                // Down is bounded by row maxTileRow - 1.
                if (playerY + 1 >= maxTileRow || tileMap.getCell(playerX, playerY + 1) == brickTile && !brickPass
                        || tileMap.getCell(playerX, playerY + 1) == wallTile
                        || tileMap.getCell(playerX, playerY + 1) == bombTile && !bombPass || movingLeft || movingRight
                        || movingUp || movingDown) {
                    return;
                }
                movingDown = true;
                rightReleased = false;
                leftReleased = false;
                upReleased = false;
                downReleased = false;
                leftPressed = false;
                upPressed = false;
                rightPressed = false;
                downPressed = false;
                moveStep = 0;
            }
        } catch (Exception e) {
            System.out.println("===check user===" + e);
        }
    }

    // scrolls the map sideways instead of moving the player near the screen edge
    private void scrollMap() {
        if (scrollingRight) {
            // Each call shifts the map and every enemy's pixel x by one sub-step.
            curX -= moveAmount;
            for (int i = 0; i < enemyCount; i++) {
                enemyCurrX[i] -= moveAmount;
                enemySprites[i].setPosition(enemyCurrX[i], enemySprites[i].getY());
            }
            scrollStep++;
            // The scroll stops after stepsPerTile shifts or at the right end, -(cellWidth ×
            // (maxTileColumn - visibleColumns) + 13); with 10 columns and 8 visible that is -73.
            if (scrollStep >= stepsPerTile || curX <= -(tileMap.getCellWidth() * (maxTileColumn - visibleColumns) + 13)) {
                scrollingRight = false;
                if (scrollStep >= stepsPerTile) {
                    scrollStep = 0;
                    // After a full scroll the player snaps to its tile, and moveStep is pushed
                    // past stepsPerTile so the caller's end-of-step check finishes the move.
                    playerSprite.setPosition(curX + playerX * cellWidth - (playerSprite.getWidth() - cellWidth) / 2,
                            curY + playerY * cellHeight - playerOffsetY);
                    moveStep = stepsPerTile + 1;
                    return;
                }
            }
        } else if (scrollingLeft) {
            scrollStep++;
            curX += moveAmount;
            for (int i = 0; i < enemyCount; i++) {
                enemyCurrX[i] += moveAmount;
                enemySprites[i].setPosition(enemyCurrX[i], enemySprites[i].getY());
            }
            // Left scrolling stops after stepsPerTile shifts or when curX returns to -13.
            if (scrollStep >= stepsPerTile || curX >= -13) {
                scrollingLeft = false;
                if (scrollStep >= stepsPerTile) {
                    scrollStep = 0;
                    playerSprite.setPosition(curX + playerX * cellWidth - (playerSprite.getWidth() - cellWidth) / 2,
                            curY + playerY * cellHeight - playerOffsetY);
                    moveStep = stepsPerTile + 1;
                }
            }
        }
    }

    // gives idle enemies the first free direction
    private void updateEnemyDirections() {
        // Only idle visible enemies are handled. An enemy keeps its direction while the next tile
        // stays open. When blocked, it tries left, right, up and down in that order.
        for (int i = 0; i < enemyCount; i++) {
            if (enemySprites[i].isVisible() && enemySteps[i] == 0) {
                if (!enemyRight[i] && !enemyUp[i] && !enemyDown[i]) {
                    if (enemyGridX[i] - 1 >= 0 && (tileMap.getCell(enemyGridX[i] - 1, enemyGridY[i]) > bombTile
                            || tileMap.getCell(enemyGridX[i] - 1, enemyGridY[i]) == brickTile
                            && (enemySprites[i].getHeight() == enemyHeight[7]
                            || enemySprites[i].getHeight() == enemyHeight[4]
                            || enemySprites[i].getHeight() == enemyHeight[6]))) {
                        enemyLeft[i] = true;
                        enemySteps[i] = 0;
                    } else {
                        enemyLeft[i] = false;
                    }
                }
                if (!enemyLeft[i] && !enemyUp[i] && !enemyDown[i]) {
                    if (enemyGridX[i] + 1 < maxTileColumn && (tileMap.getCell(enemyGridX[i] + 1, enemyGridY[i]) > bombTile
                            || tileMap.getCell(enemyGridX[i] + 1, enemyGridY[i]) == brickTile
                            && (enemySprites[i].getHeight() == enemyHeight[7]
                            || enemySprites[i].getHeight() == enemyHeight[4]
                            || enemySprites[i].getHeight() == enemyHeight[6]))) {
                        enemyRight[i] = true;
                        enemySteps[i] = 0;
                    } else {
                        enemyRight[i] = false;
                    }
                }
                if (!enemyLeft[i] && !enemyRight[i] && !enemyDown[i]) {
                    if (enemyGridY[i] - 1 >= 0 && (tileMap.getCell(enemyGridX[i], enemyGridY[i] - 1) > bombTile
                            || tileMap.getCell(enemyGridX[i], enemyGridY[i] - 1) == brickTile
                            && (enemySprites[i].getHeight() == enemyHeight[7]
                            || enemySprites[i].getHeight() == enemyHeight[6]
                            || enemySprites[i].getHeight() == enemyHeight[4]))) {
                        enemyUp[i] = true;
                        enemySteps[i] = 0;
                    } else {
                        enemyUp[i] = false;
                    }
                }
                if (!enemyLeft[i] && !enemyUp[i] && !enemyRight[i]) {
                    if (enemyGridY[i] + 1 < maxTileRow + 1 && (tileMap.getCell(enemyGridX[i], enemyGridY[i] + 1) > bombTile
                            || tileMap.getCell(enemyGridX[i], enemyGridY[i] + 1) == brickTile
                            && (enemySprites[i].getHeight() == enemyHeight[7]
                            || enemySprites[i].getHeight() == enemyHeight[4]
                            || enemySprites[i].getHeight() == enemyHeight[6]))) {
                        enemyDown[i] = true;
                        enemySteps[i] = 0;
                    } else {
                        enemyDown[i] = false;
                    }
                }
            }
        }
    }

    // kills the player when the enemy walks into him
    private void checkEnemyContact(int i) {
        // Kills the player on pixel-level overlap plus a direction-specific depth test in the
        // enemy's walking direction, or whenever both stand on the same tile.
        if (playerSprite.collidesWith(enemySprites[i], true) && enemySprites[i].isVisible() && !playerDying
                && (enemyLeft[i] && enemySprites[i].getX() < playerSprite.getX() + playerSprite.getWidth() / 3
                && playerSprite.getX() < enemySprites[i].getX() && playerY == enemyGridY[i]
                || enemyRight[i] && enemySprites[i].getX() + enemySprites[i].getWidth()
                > playerSprite.getX() + playerSprite.getWidth() / 2
                && playerSprite.getX() > enemySprites[i].getX() && playerY == enemyGridY[i]
                || enemyUp[i] && enemySprites[i].getY() + 2 * enemySprites[i].getHeight() / 3
                < playerSprite.getY() + playerSprite.getHeight()
                && playerSprite.getY() < enemySprites[i].getY() && playerX == enemyGridX[i]
                || enemyDown[i] && enemySprites[i].getY() + enemySprites[i].getHeight()
                > playerSprite.getY() + playerOffsetY + playerSprite.getHeight() / 3
                && playerSprite.getY() > enemySprites[i].getY() && playerX == enemyGridX[i]
                || enemyGridX[i] == playerX && enemyGridY[i] == playerY)) {
            // The death sprite replaces the player at the enemy's position, bottom-aligned, and
            // the enemy is held so it stays put.
            int x = enemySprites[i].getX();
            int bottom = enemySprites[i].getY() + enemySprites[i].getHeight();
            try {
                Image image = Image.createImage("/die1.png");
                playerSprite.setImage(image, image.getWidth() / 7, image.getHeight());
                playerSprite.setFrame(0);
                playerSprite.setPosition(x, bottom - playerSprite.getHeight());
            } catch (Exception e) {
            }
            playerSprite.setFrame(0);
            playerSprite.setPosition(x, bottom - playerSprite.getHeight());
            enemyHeld[i] = true;
            playerDying = true;
            moveStep = 0;
            stateTicks = 0;
        }
    }

    // animates an enemy and moves it one step in its direction
    private void moveEnemy(int i) {
        if (enemySprites[i].isVisible() && !enemyHeld[i]) {
            // Speeds and steps per tile are recomputed for every slot from cellWidth on each call.
            // Heights 37 and 38 take 6 pixels × 5, heights 32 and 36 take 3 × 10, and all others 5
            // × 6.
            for (int j = 0; j < enemyCount; j++) {
                if (enemySprites[j].getHeight() != enemyHeight[6] && enemySprites[j].getHeight() != enemyHeight[7]) {
                    if (enemySprites[j].getHeight() != enemyHeight[0] && enemySprites[j].getHeight() != enemyHeight[2]) {
                        enemySpeeds[1] = cellWidth / 6;
                        enemyStepsPerTile[j] = 6;
                    } else {
                        enemySpeeds[0] = cellWidth / 10;
                        enemyStepsPerTile[j] = 10;
                    }
                } else {
                    enemySpeeds[2] = cellWidth / 5;
                    enemyStepsPerTile[j] = 5;
                }
            }
            if (enemySprites[i].isVisible() && !enemyHeld[i]) {
                if (enemyLeft[i]) {
                    // Four frames per direction from the 4 by 4 sheet: down 0-3, up 4-7, left 8-11
                    // and right 12-15.
                    if (enemySprites[i].getFrame() >= 8 && enemySprites[i].getFrame() < 11) {
                        enemySprites[i].nextFrame();
                    } else {
                        enemySprites[i].setFrame(8);
                    }
                } else if (enemyRight[i]) {
                    if (enemySprites[i].getFrame() >= 12 && enemySprites[i].getFrame() < 15) {
                        enemySprites[i].nextFrame();
                    } else {
                        enemySprites[i].setFrame(12);
                    }
                } else if (enemyUp[i]) {
                    if (enemySprites[i].getFrame() >= 4 && enemySprites[i].getFrame() < 7) {
                        enemySprites[i].nextFrame();
                    } else {
                        enemySprites[i].setFrame(4);
                    }
                } else if (enemyDown[i]) {
                    if (enemySprites[i].getFrame() >= 0 && enemySprites[i].getFrame() < 3) {
                        enemySprites[i].nextFrame();
                    } else {
                        enemySprites[i].setFrame(0);
                    }
                }
            }
            if (enemyLeft[i]) {
                enemySteps[i]++;
                if (enemySprites[i].getHeight() != enemyHeight[6] && enemySprites[i].getHeight() != enemyHeight[7]) {
                    if (enemySprites[i].getHeight() != enemyHeight[0] && enemySprites[i].getHeight() != enemyHeight[2]) {
                        enemyCurrX[i] -= enemySpeeds[1];
                    } else {
                        enemyCurrX[i] -= enemySpeeds[0];
                    }
                } else {
                    enemyCurrX[i] -= enemySpeeds[2];
                }
                // The grid cell advances only when the full tile is covered, and never past column
                // 1, unlike the player, who switches on the second sub-step.
                if (enemySteps[i] >= enemyStepsPerTile[i] && enemyGridX[i] > 1) {
                    enemyGridX[i]--;
                }
            } else if (enemyRight[i]) {
                enemySteps[i]++;
                if (enemySprites[i].getHeight() != enemyHeight[6] && enemySprites[i].getHeight() != enemyHeight[7]) {
                    if (enemySprites[i].getHeight() != enemyHeight[0] && enemySprites[i].getHeight() != enemyHeight[2]) {
                        enemyCurrX[i] += enemySpeeds[1];
                    } else {
                        enemyCurrX[i] += enemySpeeds[0];
                    }
                } else {
                    enemyCurrX[i] += enemySpeeds[2];
                }
                if (enemySteps[i] >= enemyStepsPerTile[i] && enemyGridX[i] < maxTileColumn - 1) {
                    enemyGridX[i]++;
                }
            } else if (enemyUp[i]) {
                enemySteps[i]++;
                if (enemySprites[i].getHeight() != enemyHeight[6] && enemySprites[i].getHeight() != enemyHeight[7]) {
                    if (enemySprites[i].getHeight() != enemyHeight[0] && enemySprites[i].getHeight() != enemyHeight[2]) {
                        enemyCurrY[i] -= enemySpeeds[1];
                    } else {
                        enemyCurrY[i] -= enemySpeeds[0];
                    }
                } else {
                    enemyCurrY[i] -= enemySpeeds[2];
                }
                if (enemySteps[i] >= enemyStepsPerTile[i] && enemyGridY[i] > 1) {
                    enemyGridY[i]--;
                }
            } else if (enemyDown[i]) {
                enemySteps[i]++;
                if (enemySprites[i].getHeight() != enemyHeight[6] && enemySprites[i].getHeight() != enemyHeight[7]) {
                    if (enemySprites[i].getHeight() != enemyHeight[0] && enemySprites[i].getHeight() != enemyHeight[2]) {
                        enemyCurrY[i] += enemySpeeds[1];
                    } else {
                        enemyCurrY[i] += enemySpeeds[0];
                    }
                } else {
                    enemyCurrY[i] += enemySpeeds[2];
                }
                if (enemySteps[i] >= enemyStepsPerTile[i] && enemyGridY[i] < maxTileRow - 1) {
                    enemyGridY[i]++;
                }
            }
        }
        // After a full tile, steps reset. While a blast is on (fuseTicks at or past fuseLength),
        // the direction is cleared so the enemy re-decides.
        if (enemySteps[i] >= enemyStepsPerTile[i]) {
            if (fuseTicks >= fuseLength) {
                enemyDown[i] = false;
                enemyUp[i] = false;
                enemyRight[i] = false;
                enemyLeft[i] = false;
            }
            enemySteps[i] = 0;
        }
    }

    // turns an enemy away from the reach of a placed bomb
    private void dodgeBombs(int i, int extra) {
        // Checks each bomb slot up to bombsCount. For an enemy inside a bomb's reach plus extra,
        // it picks a direction out of the blast lines. Example: a bomb at (5,4) with blastRight 2
        // and extra 2 reaches column 9, so an enemy at (8,4) dodges.
        for (int bomb = 0; bomb < bombsCount; bomb++) {
            // Same row within reach: try up, then down, else keep walking away from the bomb along
            // the row.
            if (bombY[bomb] == enemyGridY[i] && (bombX[bomb] < enemyGridX[i]
                    && bombX[bomb] + (blastRight[bomb] + extra) >= enemyGridX[i]
                    || bombX[bomb] > enemyGridX[i] && bombX[bomb] - (blastLeft[bomb] + extra) <= enemyGridX[i])) {
                enemyUp[i] = false;
                enemyDown[i] = false;
                enemyRight[i] = false;
                enemyLeft[i] = false;
                if (!enemyLeft[i] && !enemyUp[i] && !enemyRight[i]) {
                    tryEnemyUp(i);
                }
                if (!enemyLeft[i] && !enemyUp[i] && !enemyRight[i]) {
                    tryEnemyDown(i);
                }
                if (!enemyLeft[i] && !enemyUp[i] && !enemyDown[i] && !enemyRight[i]) {
                    if (enemyGridX[i] > bombX[bomb] && enemyGridX[i] + 1 < maxTileColumn) {
                        if (tileMap.getCell(enemyGridX[i] + 1, enemyGridY[i]) > bombTile
                                || tileMap.getCell(enemyGridX[i] + 1, enemyGridY[i]) == brickTile
                                && (enemySprites[i].getHeight() == enemyHeight[7]
                                || enemySprites[i].getHeight() == enemyHeight[4]
                                || enemySprites[i].getHeight() == enemyHeight[6])) {
                            enemyUp[i] = false;
                            enemyDown[i] = false;
                            enemyRight[i] = true;
                            enemyLeft[i] = false;
                            enemySteps[i] = 0;
                            enemyCurrX[i] = curX + enemyGridX[i] * cellWidth;
                            enemyCurrY[i] = curY + enemyGridY[i] * cellHeight;
                        }
                    } else if (enemyGridX[i] < bombX[bomb] && enemyGridX[i] - 1 >= 0
                            && (tileMap.getCell(enemyGridX[i] - 1, enemyGridY[i]) > bombTile
                            || tileMap.getCell(enemyGridX[i] - 1, enemyGridY[i]) == brickTile
                            && (enemySprites[i].getHeight() == enemyHeight[7]
                            || enemySprites[i].getHeight() == enemyHeight[4]
                            || enemySprites[i].getHeight() == enemyHeight[6]))) {
                        enemyUp[i] = false;
                        enemyDown[i] = false;
                        enemyRight[i] = false;
                        enemyLeft[i] = true;
                        enemySteps[i] = 0;
                        enemyCurrX[i] = curX + enemyGridX[i] * cellWidth;
                        enemyCurrY[i] = curY + enemyGridY[i] * cellHeight;
                    }
                }
                enemyDodging[i] = true;
            } else if (bombX[bomb] == enemyGridX[i] && (bombY[bomb] < enemyGridY[i]
                    && bombY[bomb] + (blastDown[bomb] + extra) >= enemyGridY[i]
                    || bombY[bomb] > enemyGridY[i] && bombY[bomb] - (blastUp[bomb] + extra) <= enemyGridY[i])) {
                enemyUp[i] = false;
                enemyDown[i] = false;
                enemyRight[i] = false;
                enemyLeft[i] = false;
                if (!enemyRight[i] && !enemyUp[i] && !enemyDown[i]) {
                    tryEnemyLeft(i);
                }
                if (!enemyLeft[i] && !enemyUp[i] && !enemyDown[i]) {
                    tryEnemyRight(i);
                }
                if (!enemyLeft[i] && !enemyUp[i] && !enemyDown[i] && !enemyRight[i]) {
                    if (enemyGridY[i] > bombY[bomb] && enemyGridY[i] + 1 < maxTileRow + 1) {
                        if (tileMap.getCell(enemyGridX[i], enemyGridY[i] + 1) > bombTile
                                || tileMap.getCell(enemyGridX[i], enemyGridY[i] + 1) == brickTile
                                && (enemySprites[i].getHeight() == enemyHeight[7]
                                || enemySprites[i].getHeight() == enemyHeight[4]
                                || enemySprites[i].getHeight() == enemyHeight[6])) {
                            enemyUp[i] = false;
                            enemyDown[i] = true;
                            enemyRight[i] = false;
                            enemyLeft[i] = false;
                            enemySteps[i] = 0;
                            enemyCurrX[i] = curX + enemyGridX[i] * cellWidth;
                            enemyCurrY[i] = curY + enemyGridY[i] * cellHeight;
                        }
                    } else if (enemyGridY[i] < bombY[bomb] && enemyGridY[i] - 1 >= 0
                            && (tileMap.getCell(enemyGridX[i], enemyGridY[i] - 1) > bombTile
                            || tileMap.getCell(enemyGridX[i], enemyGridY[i] - 1) == brickTile
                            && (enemySprites[i].getHeight() == enemyHeight[7]
                            || enemySprites[i].getHeight() == enemyHeight[4]
                            || enemySprites[i].getHeight() == enemyHeight[6]))) {
                        enemyUp[i] = true;
                        enemyDown[i] = false;
                        enemyRight[i] = false;
                        enemyLeft[i] = false;
                        enemySteps[i] = 0;
                        enemyCurrX[i] = curX + enemyGridX[i] * cellWidth;
                        enemyCurrY[i] = curY + enemyGridY[i] * cellHeight;
                    }
                }
                enemyDodging[i] = true;
            } else if (bombX[bomb] + 1 == enemyGridX[i] && bombY[bomb] + (blastDown[bomb] + extra) >= enemyGridY[i]
                    && bombY[bomb] <= enemyGridY[i]
                    || bombY[bomb] + 1 == enemyGridY[i] && bombX[bomb] + (blastRight[bomb] + extra) >= enemyGridX[i]
                    && bombX[bomb] <= enemyGridX[i]) {
                if (enemyUp[i] || enemyLeft[i]) {
                    enemyUp[i] = false;
                    enemyDown[i] = false;
                    enemyRight[i] = false;
                    enemyLeft[i] = false;
                }
                if (!enemyLeft[i] && !enemyUp[i] && !enemyDown[i]) {
                    tryEnemyRight(i);
                }
                if (!enemyLeft[i] && !enemyUp[i] && !enemyRight[i]) {
                    tryEnemyDown(i);
                }
                enemyDodging[i] = true;
            } else if (bombX[bomb] + 1 == enemyGridX[i] && bombY[bomb] - (blastUp[bomb] + extra) <= enemyGridY[i]
                    && bombY[bomb] >= enemyGridY[i]) {
                if (enemyDown[i] || enemyLeft[i]) {
                    enemyUp[i] = false;
                    enemyDown[i] = false;
                    enemyRight[i] = false;
                    enemyLeft[i] = false;
                }
                if (!enemyLeft[i] && !enemyUp[i] && !enemyDown[i]) {
                    tryEnemyRight(i);
                }
                if (!enemyLeft[i] && !enemyUp[i] && !enemyRight[i]) {
                    tryEnemyUp(i);
                }
                enemyDodging[i] = true;
            } else if (bombY[bomb] + 1 == enemyGridY[i] && bombX[bomb] - (blastLeft[bomb] + extra) <= enemyGridX[i]
                    && bombX[bomb] >= enemyGridX[i]) {
                if (enemyUp[i] || enemyRight[i]) {
                    enemyUp[i] = false;
                    enemyDown[i] = false;
                    enemyRight[i] = false;
                    enemyLeft[i] = false;
                }
                if (!enemyRight[i] && !enemyUp[i] && !enemyDown[i]) {
                    tryEnemyLeft(i);
                }
                if (!enemyLeft[i] && !enemyUp[i] && !enemyRight[i]) {
                    tryEnemyDown(i);
                }
                enemyDodging[i] = true;
            } else if (bombX[bomb] - 1 == enemyGridX[i] && bombY[bomb] - (blastUp[bomb] + extra) <= enemyGridY[i]
                    && bombY[bomb] >= enemyGridY[i]
                    || bombY[bomb] - 1 == enemyGridY[i] && bombX[bomb] - (blastLeft[bomb] + extra) <= enemyGridX[i]
                    && bombX[bomb] >= enemyGridX[i]) {
                if (enemyDown[i] || enemyRight[i]) {
                    enemyUp[i] = false;
                    enemyDown[i] = false;
                    enemyRight[i] = false;
                    enemyLeft[i] = false;
                }
                if (!enemyRight[i] && !enemyUp[i] && !enemyDown[i]) {
                    tryEnemyLeft(i);
                }
                if (!enemyLeft[i] && !enemyUp[i] && !enemyRight[i]) {
                    tryEnemyUp(i);
                }
                enemyDodging[i] = true;
            }
        }
    }

    // starts the enemy upwards when that tile is free
    private void tryEnemyUp(int i) {
        // The grouping reads as (in bounds and floor) or (brick and a brick walker). Only plain
        // floor counts here, not power-ups, and the brick walkers are heights 38, 35 and 30.
        if (enemyGridY[i] - 1 >= 0 && tileMap.getCell(enemyGridX[i], enemyGridY[i] - 1) == floorTile
                || tileMap.getCell(enemyGridX[i], enemyGridY[i] - 1) == brickTile
                && (enemySprites[i].getHeight() == enemyHeight[7] || enemySprites[i].getHeight() == enemyHeight[4]
                || enemySprites[i].getHeight() == enemyHeight[5])) {
            enemyUp[i] = true;
            enemySteps[i] = 0;
            // The pixel position is snapped to the tile top without the height offset; drawScene
            // rebuilds it from the grid while enemySteps is 0.
            enemyCurrX[i] = curX + enemyGridX[i] * tileMap.getCellWidth();
            enemyCurrY[i] = curY + enemyGridY[i] * tileMap.getCellHeight();
            return;
        }
        enemyUp[i] = false;
    }

    // starts the enemy downwards when that tile is free
    private void tryEnemyDown(int i) {
        if (enemyGridY[i] + 1 < maxTileRow + 1 && tileMap.getCell(enemyGridX[i], enemyGridY[i] + 1) == floorTile
                || tileMap.getCell(enemyGridX[i], enemyGridY[i] + 1) == brickTile
                && (enemySprites[i].getHeight() == enemyHeight[7] || enemySprites[i].getHeight() == enemyHeight[4]
                || enemySprites[i].getHeight() == enemyHeight[5])) {
            enemyDown[i] = true;
            enemySteps[i] = 0;
            enemyCurrX[i] = curX + enemyGridX[i] * tileMap.getCellWidth();
            enemyCurrY[i] = curY + enemyGridY[i] * tileMap.getCellHeight();
            return;
        }
        enemyDown[i] = false;
    }

    // starts the enemy to the left when that tile is free
    private void tryEnemyLeft(int i) {
        if (enemyGridX[i] - 1 >= 0 && tileMap.getCell(enemyGridX[i] - 1, enemyGridY[i]) == floorTile
                || tileMap.getCell(enemyGridX[i] - 1, enemyGridY[i]) == brickTile
                && (enemySprites[i].getHeight() == enemyHeight[7] || enemySprites[i].getHeight() == enemyHeight[4]
                || enemySprites[i].getHeight() == enemyHeight[5])) {
            enemyLeft[i] = true;
            enemySteps[i] = 0;
            enemyCurrX[i] = curX + enemyGridX[i] * tileMap.getCellWidth();
            enemyCurrY[i] = curY + enemyGridY[i] * tileMap.getCellHeight();
            return;
        }
        enemyLeft[i] = false;
    }

    // starts the enemy to the right when that tile is free
    private void tryEnemyRight(int i) {
        if (enemyGridX[i] + 1 < maxTileColumn + 1 && tileMap.getCell(enemyGridX[i] + 1, enemyGridY[i]) == floorTile
                || tileMap.getCell(enemyGridX[i] + 1, enemyGridY[i]) == brickTile
                && (enemySprites[i].getHeight() == enemyHeight[7] || enemySprites[i].getHeight() == enemyHeight[4]
                || enemySprites[i].getHeight() == enemyHeight[5])) {
            enemyRight[i] = true;
            enemySteps[i] = 0;
            enemyCurrX[i] = curX + enemyGridX[i] * tileMap.getCellWidth();
            enemyCurrY[i] = curY + enemyGridY[i] * tileMap.getCellHeight();
            return;
        }
        enemyRight[i] = false;
    }

    // an enemy in the same row or column as the player walks towards him
    private void chasePlayer(int i) {
        // An enemy in the player's row or column steps toward the player if the next tile is open.
        // An enemy on the player's own tile prefers left, then up.
        if (enemyGridY[i] == playerY) {
            if (enemyGridX[i] >= playerX && enemyGridX[i] - 1 >= 0) {
                if (tileMap.getCell(enemyGridX[i] - 1, enemyGridY[i]) > bombTile
                        || tileMap.getCell(enemyGridX[i] - 1, enemyGridY[i]) == brickTile
                        && (enemySprites[i].getHeight() == enemyHeight[7] || enemySprites[i].getHeight() == enemyHeight[4]
                        || enemySprites[i].getHeight() == enemyHeight[6])) {
                    enemyUp[i] = false;
                    enemyDown[i] = false;
                    enemyRight[i] = false;
                    enemyLeft[i] = true;
                    enemySteps[i] = 0;
                    enemyCurrX[i] = curX + enemyGridX[i] * cellWidth;
                    enemyCurrY[i] = curY + enemyGridY[i] * cellHeight;
                    return;
                }
            } else if (enemyGridX[i] <= playerX && enemyGridX[i] + 1 < maxTileColumn
                    && (tileMap.getCell(enemyGridX[i] + 1, enemyGridY[i]) > bombTile
                    || tileMap.getCell(enemyGridX[i] + 1, enemyGridY[i]) == brickTile
                    && (enemySprites[i].getHeight() == enemyHeight[7] || enemySprites[i].getHeight() == enemyHeight[4]
                    || enemySprites[i].getHeight() == enemyHeight[6]))) {
                enemyUp[i] = false;
                enemyDown[i] = false;
                enemyRight[i] = true;
                enemyLeft[i] = false;
                enemySteps[i] = 0;
                enemyCurrX[i] = curX + enemyGridX[i] * cellWidth;
                enemyCurrY[i] = curY + enemyGridY[i] * cellHeight;
                return;
            }
        } else if (enemyGridX[i] == playerX) {
            if (enemyGridY[i] >= playerY && enemyGridY[i] - 1 >= 0) {
                if (tileMap.getCell(enemyGridX[i], enemyGridY[i] - 1) > bombTile
                        || tileMap.getCell(enemyGridX[i], enemyGridY[i] - 1) == brickTile
                        && (enemySprites[i].getHeight() == enemyHeight[7] || enemySprites[i].getHeight() == enemyHeight[4]
                        || enemySprites[i].getHeight() == enemyHeight[6])) {
                    enemyUp[i] = true;
                    enemyDown[i] = false;
                    enemyRight[i] = false;
                    enemyLeft[i] = false;
                    enemySteps[i] = 0;
                    enemyCurrX[i] = curX + enemyGridX[i] * cellWidth;
                    enemyCurrY[i] = curY + enemyGridY[i] * cellHeight;
                    return;
                }
            } else if (enemyGridY[i] <= playerY && enemyGridY[i] + 1 < maxTileRow + 1
                    && (tileMap.getCell(enemyGridX[i], enemyGridY[i] + 1) > bombTile
                    || tileMap.getCell(enemyGridX[i], enemyGridY[i] + 1) == brickTile
                    && (enemySprites[i].getHeight() == enemyHeight[7] || enemySprites[i].getHeight() == enemyHeight[4]
                    || enemySprites[i].getHeight() == enemyHeight[6]))) {
                enemyUp[i] = false;
                enemyDown[i] = true;
                enemyRight[i] = false;
                enemyLeft[i] = false;
                enemySteps[i] = 0;
                enemyCurrX[i] = curX + enemyGridX[i] * cellWidth;
                enemyCurrY[i] = curY + enemyGridY[i] * cellHeight;
            }
        }
    }

    // kills the enemies on a blasted tile and scores them by kind
    private void damageCell(int column, int row) {
        // A blast on the skull's cell hides the skull via the idle counter.
        if (skullX == column && skullY == row) {
            idleCounter = 300;
        }
        // Every visible enemy on the cell dies and is hidden, so repeated blast frames do not
        // score it twice. Points by height: 32→100, 33→200, 36→400, 34→800, 35→1000, 30→2000,
        // 37→4000, 38→8000.
        for (int i = 0; i < enemyCount; i++) {
            if (column == enemyGridX[i] && row == enemyGridY[i] && enemySprites[i] != null
                    && enemySprites[i].isVisible()) {
                if (enemySprites[i].getHeight() == enemyHeight[0]) {
                    score += 100;
                    lastPoints = 100;
                } else if (enemySprites[i].getHeight() == enemyHeight[1]) {
                    score += 200;
                    lastPoints = 200;
                } else if (enemySprites[i].getHeight() == enemyHeight[2]) {
                    score += 400;
                    lastPoints = 400;
                } else if (enemySprites[i].getHeight() == enemyHeight[3]) {
                    score += 800;
                    lastPoints = 800;
                } else if (enemySprites[i].getHeight() == enemyHeight[4]) {
                    score += 1000;
                    lastPoints = 1000;
                } else if (enemySprites[i].getHeight() == enemyHeight[5]) {
                    score += 2000;
                    lastPoints = 2000;
                } else if (enemySprites[i].getHeight() == enemyHeight[6]) {
                    score += 4000;
                    lastPoints = 4000;
                } else if (enemySprites[i].getHeight() == enemyHeight[7]) {
                    score += 8000;
                    lastPoints = 8000;
                }
                lastPointsEnemy = i;
                showPoints = true;
                enemiesLeft--;
                enemySprites[i].setVisible(false);
            }
        }
    }

    private void checkPlayerHit(int column, int row) {
        // The player dies on a blasted cell only from blast frame 2 on, and never while shielded.
        if (column == playerX && row == playerY && !shieldActive && blastFrame > 1 && blastFrame < 8 && !playerDying) {
            playerDying = true;
            moveStep = 0;
        }
    }

    // spreads the blast of one bomb and removes the bomb once the animation ends
    private void updateBlast(int i) {
        // Runs once per blast frame for one bomb slot. It draws the centre, then spreads outward
        // one distance at a time in all four directions, shrinking each direction's reach at the
        // first obstacle.
        if (!bombEffectLayer.isVisible()) {
            bombEffectLayer.setVisible(true);
        }
        bombEffectLayer.setCell(bombX[i], bombY[i], blastFrame);
        // The bomb's own cell becomes floor and takes the blast.
        tileMap.setCell(bombX[i], bombY[i], floorTile);
        damageCell(bombX[i], bombY[i]);
        checkPlayerHit(bombX[i], bombY[i]);
        for (int d = 1; d < blastRange + 1; d++) {
            if (bombX[i] - d >= 0 && d <= blastLeft[i]) {
                if (tileMap.getCell(bombX[i] - d, bombY[i]) != wallTile
                        && tileMap.getCell(bombX[i] - d, bombY[i]) != wallTile) {
                    // A brick is destroyed and becomes the last cell reached. Example: a bomb at
                    // (4,3), range 2, brick at (5,3) gives blastRight 1; the brick cell burns and
                    // (6,3) is never reached.
                    if (tileMap.getCell(bombX[i] - d, bombY[i]) == brickTile) {
                        tileMap.setCell(bombX[i] - d, bombY[i], floorTile);
                        blastLeft[i] = d;
                    }
                    // Any other tile above wall except the exit is cleared to floor: power-ups are
                    // destroyed, and a bomb sets off a chain that restarts the animation at frame
                    // 1.
                    if (tileMap.getCell(bombX[i] - d, bombY[i]) > wallTile
                            && tileMap.getCell(bombX[i] - d, bombY[i]) != exitTile) {
                        if (tileMap.getCell(bombX[i] - d, bombY[i]) == bombTile) {
                            chainReaction = true;
                            chainCount++;
                            blastFrame = 1;
                        }
                        tileMap.setCell(bombX[i] - d, bombY[i], floorTile);
                    }
                    if (tileMap.getCell(bombX[i] - d, bombY[i]) == floorTile) {
                        bombEffectLayer.setCell(bombX[i] - d, bombY[i], blastFrame);
                        damageCell(bombX[i] - d, bombY[i]);
                        checkPlayerHit(bombX[i] - d, bombY[i]);
                    } else {
                        bombEffectLayer.setCell(bombX[i] - d, bombY[i], 0);
                        blastLeft[i] = d;
                    }
                } else {
                    blastLeft[i] = d;
                }
            }
            if (bombX[i] + d < maxTileColumn && d <= blastRight[i]) {
                if (tileMap.getCell(bombX[i] + d, bombY[i]) != wallTile) {
                    if (tileMap.getCell(bombX[i] + d, bombY[i]) == brickTile) {
                        tileMap.setCell(bombX[i] + d, bombY[i], floorTile);
                        blastRight[i] = d;
                    }
                    if (tileMap.getCell(bombX[i] + d, bombY[i]) > wallTile
                            && tileMap.getCell(bombX[i] + d, bombY[i]) != exitTile) {
                        if (tileMap.getCell(bombX[i] + d, bombY[i]) == bombTile) {
                            chainReaction = true;
                            chainCount++;
                            blastFrame = 1;
                        }
                        tileMap.setCell(bombX[i] + d, bombY[i], floorTile);
                    }
                    if (tileMap.getCell(bombX[i] + d, bombY[i]) == floorTile) {
                        bombEffectLayer.setCell(bombX[i] + d, bombY[i], blastFrame);
                        damageCell(bombX[i] + d, bombY[i]);
                        checkPlayerHit(bombX[i] + d, bombY[i]);
                    } else {
                        bombEffectLayer.setCell(bombX[i] + d, bombY[i], 0);
                        blastRight[i] = d;
                    }
                } else {
                    blastRight[i] = d;
                }
            }
            if (bombY[i] - d >= 0 && d <= blastUp[i]) {
                if (tileMap.getCell(bombX[i], bombY[i] - d) != wallTile) {
                    if (tileMap.getCell(bombX[i], bombY[i] - d) == brickTile) {
                        tileMap.setCell(bombX[i], bombY[i] - d, floorTile);
                        blastUp[i] = d;
                    }
                    if (tileMap.getCell(bombX[i], bombY[i] - d) > wallTile
                            && tileMap.getCell(bombX[i], bombY[i] - d) != exitTile) {
                        if (tileMap.getCell(bombX[i], bombY[i] - d) == bombTile) {
                            chainReaction = true;
                            chainCount++;
                            blastFrame = 1;
                        }
                        tileMap.setCell(bombX[i], bombY[i] - d, floorTile);
                    }
                    if (tileMap.getCell(bombX[i], bombY[i] - d) == floorTile) {
                        bombEffectLayer.setCell(bombX[i], bombY[i] - d, blastFrame);
                        damageCell(bombX[i], bombY[i] - d);
                        checkPlayerHit(bombX[i], bombY[i] - d);
                    } else {
                        bombEffectLayer.setCell(bombX[i], bombY[i] - d, 0);
                        blastUp[i] = d;
                    }
                } else {
                    blastUp[i] = d;
                }
            }
            if (bombY[i] + d < maxTileRow && d <= blastDown[i]) {
                if (tileMap.getCell(bombX[i], bombY[i] + d) != wallTile) {
                    if (tileMap.getCell(bombX[i], bombY[i] + d) == brickTile) {
                        tileMap.setCell(bombX[i], bombY[i] + d, floorTile);
                        blastDown[i] = d;
                    }
                    if (tileMap.getCell(bombX[i], bombY[i] + d) > wallTile
                            && tileMap.getCell(bombX[i], bombY[i] + d) != exitTile) {
                        if (tileMap.getCell(bombX[i], bombY[i] + d) == bombTile) {
                            chainReaction = true;
                            chainCount++;
                            blastFrame = 1;
                        }
                        tileMap.setCell(bombX[i], bombY[i] + d, floorTile);
                    }
                    if (tileMap.getCell(bombX[i], bombY[i] + d) == floorTile) {
                        bombEffectLayer.setCell(bombX[i], bombY[i] + d, blastFrame);
                        damageCell(bombX[i], bombY[i] + d);
                        checkPlayerHit(bombX[i], bombY[i] + d);
                        continue;
                    }
                    bombEffectLayer.setCell(bombX[i], bombY[i] + d, 0);
                }
                blastDown[i] = d;
            }
        }
        // Cleanup runs when the animation wraps to 0: for a plain explosion, for every remote
        // bomb, or for slot 0 of a chain, which is updated last.
        if (blastFrame == 0 && (!chainReaction || remoteControl || chainReaction && i <= 0)) {
            if (!remoteControl) {
                // Drops slot 0 by shifting the queue down. The shift reads slot j + 1 for j below
                // bombsCount, so bombsCount must stay under 50.
                for (int j = 0; j < bombsCount; j++) {
                    if (bombX[j + 1] != -1 && bombY[j + 1] != -1) {
                        bombX[j] = bombX[j + 1];
                        bombY[j] = bombY[j + 1];
                    } else {
                        bombX[j] = -1;
                        bombY[j] = -1;
                    }
                }
            }
            // Clears the last used slot and counts one bomb fewer; in remote mode each call
            // removes one.
            if (bombsPlaced - 1 >= 0) {
                bombX[bombsPlaced - 1] = -1;
                bombY[bombsPlaced - 1] = -1;
            }
            if (bombsPlaced > 0) {
                bombsPlaced--;
            }
            if (chainReaction && !remoteControl) {
                // A chain removes one more slot per chained bomb, the same way.
                while (chainCount > 0) {
                    for (int j = 0; j < bombsCount; j++) {
                        if (bombX[j + 1] != -1 && bombY[j + 1] != -1) {
                            bombX[j] = bombX[j + 1];
                            bombY[j] = bombY[j + 1];
                        } else {
                            bombX[j] = -1;
                            bombY[j] = -1;
                        }
                    }
                    if (bombsPlaced - 1 >= 0) {
                        bombX[bombsPlaced - 1] = -1;
                        bombY[bombsPlaced - 1] = -1;
                    }
                    if (bombsPlaced > 0) {
                        bombsPlaced--;
                    }
                    if (bombsPlaced == 0) {
                        bombActive = false;
                        fuseTicks = 0;
                    } else if (!remoteControl) {
                        // Bombs left behind restart their fuse halfway, at 12 of 25, so they go
                        // off sooner.
                        fuseTicks = fuseLength / 2;
                    }
                    chainCount--;
                }
                chainCount = 0;
                chainReaction = false;
            } else if (remoteControl) {
                // Remote bombs were all removed above; the chain is forgotten so that a later
                // blast without the remote is not taken for one.
                chainCount = 0;
                chainReaction = false;
            }
            if (bombsPlaced == 0) {
                bombActive = false;
                fuseTicks = 0;
            } else if (!remoteControl) {
                fuseTicks = fuseLength / 2;
            }
            // Every slot's reach returns to blastRange + 1 for the next explosion.
            for (int j = 0; j < blastLeft.length; j++) {
                blastLeft[j] = blastRange + 1;
                blastRight[j] = blastRange + 1;
                blastDown[j] = blastRange + 1;
                blastUp[j] = blastRange + 1;
                blastFrame = 0;
            }
            // If the blast killed the player, any remaining bombs are cleared at once.
            if (playerDying) {
                clearBombs();
            }
        }
    }

    // removes all placed bombs and their blasts
    private void clearBombs() {
        // Does nothing unless bombs are active. Otherwise every bomb tile becomes floor, the
        // overlay is blanked and the queue count drops to 0.
        if (bombActive && bombsPlaced > 0) {
            bombActive = false;
            fuseTicks = 0;
            blastFrame = 0;
            for (int i = 0; i <= maxTileRow; i++) {
                for (int j = 0; j <= maxTileColumn; j++) {
                    if (tileMap.getCell(j, i) == bombTile) {
                        tileMap.setCell(j, i, floorTile);
                    }
                    bombEffectLayer.setCell(j, i, blastFrame);
                }
            }
            bombsPlaced = 0;
            for (int i = 0; i < blastLeft.length; i++) {
                blastLeft[i] = blastRange + 1;
                blastRight[i] = blastRange + 1;
                blastDown[i] = blastRange + 1;
                blastUp[i] = blastRange + 1;
                blastFrame = 0;
            }
        }
    }

    private void checkLevelAdvance() {
        // Acts once stateTicks passes 30 after the exit animation.
        if (!pauseFlag && !exitGame && !inGameMenu && levelComplete && stateTicks > 30) {
            if (unlockedLevel < 50) {
                unlockedLevel++;
                // The time bonus and revealedCount bump apply only to a level reached for the
                // first time, and revealedCount is updated last so both earlier checks see the old
                // value. Example: 100 units left gives 500 points.
                if (revealedCount < unlockedLevel) {
                    powerupRevealed = false;
                }
                if (revealedCount < unlockedLevel) {
                    score += timeLeft * 5;
                }
                if (revealedCount < unlockedLevel) {
                    revealedCount = unlockedLevel;
                }
                saveScore();
                savePowerups();
                saveHighScore();
                // The level objects are dropped so onLevelStart rebuilds them from scratch.
                if (levelText != null) {
                    levelText = null;
                }
                if (levelStream != null) {
                    levelStream = null;
                }
                if (bgImage != null) {
                    bgImage = null;
                }
                if (tileMap != null) {
                    tileMap = null;
                }
                if (bombEffectLayer != null) {
                    bombEffectLayer = null;
                }
                if (playerSprite != null) {
                    playerSprite = null;
                }
                if (shieldImage != null) {
                    shieldImage = null;
                }
                onLevelStart();
                return;
            }
            saveScore();
            savePowerups();
            // Past level 50, control passes to the menu.
            currentLevel = unlockedLevel;
            state = MENU;
        }
    }

    private void checkGameRestart() {
        // After a short delay the game resets: abilities are cleared except speed, bombs and
        // range, lives return to 3, the score is clamped and saved, the timer stops and control
        // goes to the menu.
        if (gameOver && !pauseFlag && !exitGame && !inGameMenu && stateTicks > 30) {
            bombPass = false;
            shieldActive = false;
            brickPass = false;
            remoteControl = false;
            limitScoreToStored();
            saveScore();
            lives = 3;
            limitScoreToStored();
            saveScore();
            savePowerups();
            stopTimer();
            idleCounter = 0;
            inGameMenu = false;
            selectedItem = 2;
            currentLevel = unlockedLevel;
            state = MENU;
            stateTicks = 0;
        }
    }

    public final void startTimer() {
        // Any running timer is cancelled first, so only one TickTask fires, every 100 ms, starting
        // at once.
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        if (timer == null) {
            timer = new Timer();
            timerTask = new TickTask(this);
            timer.schedule(timerTask, 0L, 100L);
        }
    }

    public final void stopTimer() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    public final void onKeyAction(int keyCode) {
        int gameAction = getGameAction(keyCode);
        // Gameplay keys go through only during play and while alive.
        if (!inGameMenu && busyFlag == 0 && !playerDying) {
            handleGameKey(gameAction, keyCode);
        }
        // Runs after the gameplay handling, so the FIRE press that closes a dialog does not also
        // drop a bomb. Closing any dialog resumes play.
        if (busyFlag == 1 && (showHelp || showMessage || showPowerups) && (gameAction == FIRE || keyCode == KEY_NUM5)) {
            busyFlag = 0;
            if (showMessage) {
                showMessage = false;
            }
            if (showPoints) {
                showPoints = false;
            }
            if (showHelp) {
                showHelp = false;
            }
            if (showPowerups) {
                showPowerups = false;
            }
        }
    }

    public final void onPointer(int x, int y) {
        if (!inGameMenu) {
            // A tap anywhere closes an open dialog. Because this clears busyFlag, the same tap
            // then also goes through the button checks below.
            if (busyFlag == 1 && (showHelp || showMessage || showPowerups) && x >= 0 && x <= getWidth() && y >= 0
                    && y <= getHeight()) {
                onKeyAction(KEY_NUM5);
            }
            if (busyFlag == 0 && !gameOver && !levelComplete && !playerDying) {
                // The remote button acts as key 1.
                if (remoteControl && x > remoteSprite.getX() && x <= remoteSprite.getX() + remoteSprite.getWidth()
                        && y >= remoteSprite.getY() && y <= remoteSprite.getY() + remoteSprite.getHeight()) {
                    onKeyAction(KEY_NUM1);
                }
                // Releasing first means a tap only requests a direction. Walking continues tile to
                // tile until onPointerEnd marks it released.
                releaseDirectionKeys();
                if (!movingLeft && !movingRight && !movingUp && !movingDown) {
                    // The left arrow accepts any tap left of its right edge within its height.
                    if (x <= leftArrowSprite.getX() + leftArrowSprite.getWidth() && y > leftArrowSprite.getY()
                            && y < leftArrowSprite.getY() + leftArrowSprite.getHeight()) {
                        leftPressed = true;
                        rightPressed = false;
                        upPressed = false;
                        downPressed = false;
                    } else if (x >= rightArrowSprite.getX() && x <= rightArrowSprite.getX() + rightArrowSprite.getWidth()
                            && y >= rightArrowSprite.getY()
                            && y < rightArrowSprite.getY() + rightArrowSprite.getHeight()) {
                        rightPressed = true;
                        leftPressed = false;
                        upPressed = false;
                        downPressed = false;
                    } else if (x >= downArrowSprite.getX() && x <= downArrowSprite.getX() + downArrowSprite.getWidth()
                            && y >= downArrowSprite.getY() && y < downArrowSprite.getY() + downArrowSprite.getHeight()) {
                        downPressed = true;
                        rightPressed = false;
                        leftPressed = false;
                        upPressed = false;
                    } else if (x >= upArrowSprite.getX() && x <= upArrowSprite.getX() + upArrowSprite.getWidth()
                            && y >= upArrowSprite.getY() && y < upArrowSprite.getY() + upArrowSprite.getHeight()) {
                        upPressed = true;
                        rightPressed = false;
                        leftPressed = false;
                        downPressed = false;
                    }
                }
                // The fire area reaches half a button beyond its left and top edges.
                if (x >= fireButtonSprite.getX() - fireButtonSprite.getWidth() / 2 && x <= getWidth()
                        && y >= fireButtonSprite.getY() - fireButtonSprite.getHeight() / 2 && y <= getHeight()) {
                    onKeyAction(KEY_NUM5);
                }
                // The power-ups button accepts taps over three widths and two heights around it.
                if (x >= powerupsButtonSprite.getX() - powerupsButtonSprite.getWidth()
                        && x <= powerupsButtonSprite.getX() + 2 * powerupsButtonSprite.getWidth()
                        && y >= powerupsButtonSprite.getY() - powerupsButtonSprite.getHeight()
                        && y <= powerupsButtonSprite.getY() + powerupsButtonSprite.getHeight()) {
                    onKeyAction(KEY_NUM0);
                }
            }
        }
    }

    // marks every direction key as released
    private void releaseDirectionKeys() {
        downReleased = true;
        leftReleased = true;
        rightReleased = true;
        upReleased = true;
    }

    public final void onPointerEnd() {
        if (!inGameMenu) {
            releaseDirectionKeys();
        }
    }

    public final void onKeyRepeat(int keyCode) {
        int gameAction = getGameAction(keyCode);
        if (!inGameMenu && busyFlag == 0) {
            handleGameKey(gameAction, keyCode);
        }
    }

    public final void onKeyUp(int keyCode) {
        int gameAction = getGameAction(keyCode);
        // Releasing a direction lets the current step finish and stop at the next tile. Each
        // direction key also answers to its number key: 6, 4, 2 and 8.
        if (gameAction == RIGHT || keyCode == KEY_NUM6) {
            rightReleased = true;
        }
        if (gameAction == LEFT || keyCode == KEY_NUM4) {
            leftReleased = true;
        }
        if (gameAction != UP && keyCode != KEY_NUM2) {
            if (gameAction == DOWN || keyCode == KEY_NUM8) {
                downReleased = true;
            }
            return;
        }
        upReleased = true;
    }

    // fire drops a bomb, 1 detonates remote bombs, 0 shows the collected power-ups
    private void handleGameKey(int gameAction, int keyCode) {
        // A bomb needs a free queue slot (fewer than bombsCount placed) and must go on a floor
        // tile, so not on another bomb or a power-up. Dropping one also holds back the skull.
        if ((gameAction == FIRE || keyCode == KEY_NUM5) && busyFlag == 0 && !levelComplete && !gameOver
                && bombsPlaced < bombsCount && blastFrame != 8 && tileMap.getCell(playerX, playerY) == floorTile) {
            bombActive = true;
            bombX[bombsPlaced] = playerX;
            bombY[bombsPlaced] = playerY;
            bombsPlaced++;
            tileMap.setCell(playerX, playerY, bombTile);
            idleCounter = 0;
        }
        // Key 1 sets the fuse past fuseLength, so drawScene starts every remote bomb's blast on
        // its next call.
        if (keyCode == KEY_NUM1 && bombActive && remoteControl) {
            fuseTicks = fuseLength + 1;
        }
        // Key 0 opens the collected power-ups screen and freezes play until dismissed.
        if (keyCode == KEY_NUM0 && busyFlag == 0 && !gameOver && !levelComplete) {
            showPowerups = true;
            busyFlag = 1;
        }
    }

    public final void onGameExit() {
        try {
            midlet.destroyApp(false);
        } catch (Exception e) {
            e.printStackTrace();
        }
        midlet.notifyDestroyed();
    }

    // takes the stored score when it is lower than the current one
    private void limitScoreToStored() {
        // Keeps the lower of the current and stored scores. A stored 1200 turns 1500 into 1200;
        // with no stored record the limit is 0.
        recordStore.openStore("SCORE");
        scoreRecords = recordStore.readRecords();
        recordStore.closeStore();
        int savedScore = 0;
        if (scoreRecords.size() > 0) {
            savedScore = Integer.parseInt(scoreRecords.elementAt(0).toString());
        }
        if (savedScore < score) {
            score = savedScore;
        }
    }

    public final void loadScore() {
        recordStore.openStore("SCORE");
        scoreRecords = recordStore.readRecords();
        recordStore.closeStore();
        int savedScore = 0;
        if (scoreRecords.size() > 0) {
            savedScore = Integer.parseInt(scoreRecords.elementAt(0).toString());
        }
        // Unlike limitScoreToStored, this replaces the score outright, and uses 0 when nothing is
        // stored.
        score = savedScore;
    }

    public final void loadHighScore() {
        recordStore.openStore("BESTSCORE");
        bestScoreRecords = recordStore.readRecords();
        recordStore.closeStore();
        // The high score is changed only when a record exists.
        if (bestScoreRecords.size() > 0) {
            highScore = Integer.parseInt(bestScoreRecords.elementAt(0).toString());
        }
    }

    private void saveScore() {
        recordStore.openStore("SCORE");
        scoreRecords = recordStore.readRecords();
        recordStore.closeStore();
        // The store is deleted and rewritten so it holds exactly one record with the current
        // score.
        if (scoreRecords.size() > 0) {
            RecordStoreHelper.deleteStore("SCORE");
        }
        recordStore.openStore("SCORE");
        recordStore.addRecord(String.valueOf(score));
        recordStore.closeStore();
    }

    public final void saveHighScore() {
        recordStore.openStore("BESTSCORE");
        bestScoreRecords = recordStore.readRecords();
        recordStore.closeStore();
        // Same single-record replacement for the high score.
        if (bestScoreRecords.size() > 0) {
            RecordStoreHelper.deleteStore("BESTSCORE");
        }
        recordStore.openStore("BESTSCORE");
        recordStore.addRecord(String.valueOf(highScore));
        recordStore.closeStore();
    }

    // stores the reached level, the power-ups and the lives
    private void savePowerups() {
        recordStore.openStore("POWER");
        powerRecords = recordStore.readRecords();
        recordStore.closeStore();
        // Reads the stored level first, keeps the higher of it and unlockedLevel, then rewrites
        // the store from scratch.
        RecordStoreHelper.deleteStore("POWER");
        if (powerRecords.size() > 0) {
            revealedCount = Integer.parseInt(powerRecords.elementAt(0).toString());
        }
        if (powerRecords.size() > 0) {
            powerRecords.removeAllElements();
        }
        if (revealedCount < unlockedLevel) {
            revealedCount = unlockedLevel;
        }
        recordStore.openStore("POWER");
        // Record order, which loadPowerups relies on: reached level, bomb count, range, speed,
        // brick pass, bomb pass, remote, shield, power-up revealed, lives.
        recordStore.addRecord(String.valueOf(revealedCount));
        recordStore.addRecord(String.valueOf(bombsCount));
        recordStore.addRecord(String.valueOf(blastRange));
        recordStore.addRecord(String.valueOf(speedUp));
        recordStore.addRecord(String.valueOf(brickPass));
        recordStore.addRecord(String.valueOf(bombPass));
        recordStore.addRecord(String.valueOf(remoteControl));
        recordStore.addRecord(String.valueOf(shieldActive));
        recordStore.addRecord(String.valueOf(powerupRevealed));
        recordStore.addRecord(String.valueOf(lives));
        recordStore.closeStore();
    }

    public final void loadPowerups() {
        recordStore.openStore("POWER");
        powerRecords = recordStore.readRecords();
        recordStore.closeStore();
        // Reads the records in the order savePowerups writes them. Any flag text other than
        // "false" counts as true.
        if (powerRecords.size() > 0) {
            revealedCount = Integer.parseInt(powerRecords.elementAt(0).toString());
            bombsCount = Integer.parseInt(powerRecords.elementAt(1).toString());
            blastRange = Integer.parseInt(powerRecords.elementAt(2).toString());
            String value;
            if ((value = powerRecords.elementAt(3).toString()) != null) {
                if (value.equals("false")) {
                    speedUp = false;
                } else {
                    speedUp = true;
                }
            }
            if ((value = powerRecords.elementAt(4).toString()) != null) {
                if (value.equals("false")) {
                    brickPass = false;
                } else {
                    brickPass = true;
                }
            }
            if ((value = powerRecords.elementAt(5).toString()) != null) {
                if (value.equals("false")) {
                    bombPass = false;
                } else {
                    bombPass = true;
                }
            }
            if ((value = powerRecords.elementAt(6).toString()) != null) {
                if (value.equals("false")) {
                    remoteControl = false;
                } else {
                    remoteControl = true;
                }
            }
            if ((value = powerRecords.elementAt(7).toString()) != null) {
                if (value.equals("false")) {
                    shieldActive = false;
                } else {
                    shieldActive = true;
                }
            }
            if ((value = powerRecords.elementAt(8).toString()) != null) {
                if (value.equals("false")) {
                    powerupRevealed = false;
                } else {
                    powerupRevealed = true;
                }
            }
            lives = Integer.parseInt(powerRecords.elementAt(9).toString());
        }
    }
}
