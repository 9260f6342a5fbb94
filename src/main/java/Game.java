import com.nokia.mid.ui.DirectGraphics;
import com.nokia.mid.ui.DirectUtils;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Random;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.media.Player;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;
import javax.microedition.rms.RecordStoreNotFoundException;

public final class Game
  extends Canvas
  implements Runnable
{
  /**
   * This has five entries, and menuFlags also has five. Indexing both with the same menu position
   * stays in bounds only while their lengths match.
   */
  public static final String[] menuItems = { "trở về trò chơi", "Lưu trò chơi", "lựa chọn quan tạp", "trò chơi trợ giúp", "Trở về Menu" };
  public boolean exitRequested;
  public static boolean directGraphicsFlip = true;
  /**
   * DirectGraphics comes from the Nokia UI API. Any code that uses these two fields needs that API
   * on the device.
   */
  public static DirectGraphics bufferDirectGraphics;
  public static DirectGraphics directGraphics;
  public static boolean simpleMode = false;
  public static boolean altLayout = false;
  public static boolean compactLayout = false;
  public static boolean touchScreen = false;
  public boolean swapSoftKeys = false;
  public boolean singleSoftKeyCode = false;
  public boolean isHidden = false;
  public static boolean reducedAssets = false;
  public static boolean minimalAssets = false;
  public static boolean eventActive = false;
  public boolean largeScreen = false;
  public static int frameStep = 1;
  public static int screenWidth = 240;
  public static int screenHeight = 320;
  private static Game instance;
  public static boolean mapLoaded;
  public static int activeSpawn;
  public static int focusIndex;
  public static int animPhase;
  public static int screenStep;
  /**
   * This one generator is shared by every caller, so all random values come from a single
   * sequence.
   */
  public static Random random = new Random();
  public static World world;
  public static Font font;
  public static short fontHeight;
  public static Graphics graphics;
  public static Graphics backGraphics;
  public static int keysHeld;
  public static int keysJustPressed;
  public static int keyPrevious;
  public static int keysPending;
  public static int inputCooldown;
  public static int gameState = 995;
  public static boolean paused;
  private static boolean suspended;
  /**
   * Only the outer array is allocated. Its one row stays null until assigned.
   */
  public static byte[][] tileData = new byte[1][];
  public static int[] mapWidths;
  public static int[] mapHeights;
  public static int[] mapLayerSizes;
  public static int[] tilesPerRow = new int[2];
  public static Image[] tileImages = new Image[3];
  public static Image tileSheet;
  public static Image[] menuImages = new Image[4];
  public static int bufferWidth;
  public static int bufferHeight;
  /**
   * With 16-pixel tiles, the default 240x320 screen is 15 tiles across and 20 tiles down.
   */
  public static int tileWidth = 16;
  public static int tileHeight = 16;
  public int cachedStartX;
  public int cachedEndX;
  public int cachedStartY;
  public int cachedEndY;
  public static int pickupCount = 0;
  public static boolean firstDraw = true;
  public static byte pageTurn;
  public static Image hpSmallImage;
  public static Image npcImage1;
  public static Image npcImage2;
  public static Image npcImage3;
  public static Image playerImage;
  public static Image itemImage;
  public static Image ceoIcon;
  public static Image peopleImage;
  public static Image specialAttackIcon;
  public static Image drugIcon;
  /**
   * There are 27 values, read as three runs of nine that each start with 1. That count of three
   * matches maxPlayers and the length of startPosition. This table differs from defaultStateValues
   * only at index 1, which is 100 here and 50 there.
   */
  public static int[] playerStats = { 1, 100, 100, 100, 100, 30, 16, 0, 60, 1, 500, 500, 80, 80, 25, 7, 0, 60, 1, 500, 500, 60, 60, 30, 8, 0, 60 };
  /**
   * This has the same layout as playerStats. Keep the two tables the same length if either one is
   * edited.
   */
  public static int[] defaultStateValues = { 1, 50, 100, 80, 100, 30, 16, 0, 60, 1, 500, 500, 80, 80, 25, 7, 0, 60, 1, 500, 500, 60, 60, 30, 8, 0, 60 };
  public static int maxPlayers = 3;
  public static int[] startPosition = new int[3];
  public static boolean hasExtraMenuItem = true;
  public static boolean loadedFlag = false;
  public static String musicLabel = "";
  public static int frameCounter;
  public long frameStartTime;
  public static int loadingTick;
  public static int currentLevel = 0;
  public static byte direction;
  public static boolean isWin;
  public static boolean soundEnabled = false;
  public static byte helpPageType;
  public static boolean dialogOpen = false;
  public static boolean exitFlag;
  public static Image frameImage;
  public int loadStep;
  public int transitionSize;
  public static boolean pendingStageAdvance;
  public static boolean pendingEnding;
  public static int dialogIndex;
  public String[] dialogLines;
  public int[] dialogFlags;
  public Image[] icons;
  public int pausedState;
  public boolean active;
  public boolean savedSoundEnabled;
  public int frameCount;
  public long frameDelay;
  /**
   * This starts as an empty array rather than null. Reading its length or looping over it before a
   * script is loaded does nothing instead of throwing.
   */
  public static byte[] scriptBytes = new byte[0];
  public static int saveCount;
  public static int[] menuFlags = { 0, 0, 0, 0, 1 };
  public static boolean isGameOver;
  public Image introImageA;
  public Image introImageB;
  public Image introImageC;
  public boolean debugFlag;
  public static Image[] hitEffectImages = new Image[3];
  public static Image coinImage;
  public static Image levelImage;
  public static Image[] guiImages = new Image[4];
  public static Image backgroundImage;
  public static Image[] buttonImages = new Image[4];
  public static boolean sceneChangePending;
  public int hudHeight;
  public static int tileSrcX;
  public static int tileSrcY;
  public int[] levelNumbers = new int[]{0, 0, 0, 0, 0, 0, 0, 1, 1, 1, 1, 1, 1, 1, 2, 2, 2, 2, 2, 2, 2};
  public int introFrame;
  private int[] hpTable = new int[]{50, 50, 60, 60, 40, 40, 70, 60, 60, 60, 60, 60, 60, 60, 60, 60, 3790, 60, 60, 60, 60};
  private int[] mpTable = new int[]{367, 367, 143, 367, 367, 111, 447, 367, 191, 367, 191, 367, 367, 143, 367, 175, 335, 287, 607, 367, 367};
  public int attack;
  public static int resumeState;
  public static int exp;
  public static int lives = 2;
  public boolean exiting;
  public static Image lastImage;
  /**
   * This reads screenWidth after it is set, so it starts at 240. Declaring it above screenWidth
   * would stop an unqualified reference from compiling, and a qualified one would see 0. The same
   * holds for canvasHeight and screenHeight.
   */
  public static int canvasWidth = screenWidth;
  public static int canvasHeight = screenHeight;
  public String[] introTextA;
  public String[] introTextB;
  public String[] helpOptions;
  public int hp;
  public int mp;
  public int defense;
  public int screenState;
  public int luck;
  public long nextSpawn;
  public static int activePlayer = 0;
  /**
   * There are 22 slots. A stage index must stay in the range 0 to 21.
   */
  public static int[] statBonuses = new int[22];
  public static boolean blinkFlag;
  public static int blinkSource;
  public static boolean blinkOn = true;
  public static int blinkColour;
  public static int blinkCounter;
  /**
   * This holds a fixed 20 ints, and writers must stay within that size.
   */
  public static int[] expPopupData = new int[20];
  public static int expPopupTick;
  public static boolean expPopupActive;
  public static int bonusCounter;
  /**
   * There are 51 entries that rise strictly from 0 to 810000, and all fit in an int. A lookup at
   * index n needs n from 0 to 50. Index 51 throws ArrayIndexOutOfBoundsException.
   */
  public static int[] expTable = { 0, 132, 440, 830, 1530, 2450, 3570, 5680, 7350, 9250,
      11900, 14900, 17500, 20400, 23450, 26750, 33700, 38600, 43780, 50300,
      58350, 64640, 72500, 80750, 89430, 101300, 112350, 122500, 133070, 144100,
      162000, 174100, 186650, 204900, 220320, 236250, 256600, 275730, 295500, 315900,
      339120, 365310, 392370, 418000, 446700, 483570, 534060, 581202, 648000, 714450,
      810000 };
  public static int hitPointX;
  public static int hitPointY;
  public static boolean warpPending;
  public static int warpTarget;
  public static Player musicPlayer;
  public static boolean chainHeld;
  public int cursorX;
  public int cursorY;
  public Image menuImage;
  public Image selectImage;
  public Image closeImage;
  public String[] storyTexts;
  public static int partyMode = 0;
  public boolean isHelpShown;
  public boolean isMenuOpen;
  public boolean flashing;
  public boolean askingSound;
  public int fadeLevel;
  public Image logoImage;
  public Image nameImage;
  public Image backgroundImage2;
  public Image[] logoImages;
  public int canvasWidth2;
  public int canvasHeight2;
  public boolean leftSoftKeyTouched;
  public boolean rightSoftKeyTouched;
  public int[] columnX;
  public int[] columnY;
  public int[] columnOffset;
  public int frameCount2;
  public static int defaultSpeed = 40;
  public int[][] animationFrames;
  public static int animationIndex = 0;
  public Image bgImage2;
  public Image overlayImage;
  public boolean isDialogOpen;
  public int dialogX;
  public int blinkTimer;
  public int dialogWidth;
  public int dialogHeight;
  public int menuOffsetY;
  public static boolean storyMode = true;
  public String[] chapterTexts;
  public int[] chapterLevels;
  public static int storyStep = 0;
  public static int animTick = 0;
  public int animOffset;
  public int cursorCol;
  public static int stageIndex = 0;
  public Image cursorImage;
  public Image mpBarImage;
  private Image[] cachedImages;
  private Image[] enemyFrames;
  private Image buffer;
  public int stageSelectReturn;
  public static Image arrowImage;
  public static Image frameBorderImage;
  public Image[] animFrames;
  public final String[] sceneImagePaths;
  public int animIndex2;
  public int animTimer;
  public final int[] animOffsetsX;
  public final int[] animOffsetsY;
  public final int[] animDelays;
  public final int[] animSteps;
  public int frameCounter2;
  public int colIndex;
  public int phaseIndex;
  public int shakeY;
  public final int[] fallSpeeds;
  public final int[] lineYs;
  public final int[] fishYs;
  private int previousScreen;
  public static int unlockedStages = 0;
  public String[] helpTexts;
  public int npcIndex;
  public String[] aboutTexts;
  public int helpPage;

  public static final int TITLE_SCREEN = 5;
  public static final int STAGE_SELECT = 75;
  public static final int SCENE_SEQUENCE = 107;
  public static final int IN_GAME_MENU = 14;


   public Game() {
      String[] emptyLines = new String[]{"", "", "", ""};
      this.dialogLines = new String[]{"\u0001 h\u1eafc h\u1eafc , l\u1ea5y \u0111\u01b0\u1ee3c trong truy\u1ec1n thuy\u1ebft \u0111\u00edch b\u00f3ng t\u1ed1i chi h\u1ea3i \u0111\u00edch h\u00e0ng h\u1ea3i \u0111\u1ed3 , c\u00f3 th\u1ec3 \u0111i u linh \u0111\u1ea3o m\u1ea1o hi\u1ec3m n\u1eefa/r\u1ed3i !", "\u0002 ti\u1ec3u t\u1eed th\u00fai ! ng\u01b0\u01a1i c\u01b0 nhi\u00ean l\u1eeba g\u1ea1t \u0111i r\u1ed3i ta h\u00e0ng h\u1ea3i \u0111\u1ed3 \uff01 ch\u1ed7 kia r\u1ea5t nguy hi\u1ec3m ng\u01b0\u01a1i \u0111\u1eebng t\u00f9y ti\u1ec7n \u0111i a !", "\u0001 ta l\u00e0 ch\u01a1i ph\u00e1c kh\u1eafc quang minh ch\u00e1nh \u0111\u1ea1i \u0111\u00edch th\u1eafng \u0111i c\u00f3 \u0111\u01b0\u1ee3c hay kh\u00f4ng a , n\u01a1i \u0111\u00f3 l\u1eeba ng\u01b0\u01a1i li\u1ec5u ? h\u1eb9p h\u00f2i !", "\u0002 t\u00f3m l\u1ea1i ng\u01b0\u01a1i ti\u1ec3u t\u1eed th\u00fai n\u00e0y b\u00e2y gi\u1edd \u0111i qu\u00e1 nguy hi\u1ec3m , v\u1eady c\u0169ng l\u00e0 ho\u1ea1t t\u1eed nh\u00e2n c\u00f2n c\u00f3 oan h\u1ed3n , ta tr\u01b0\u1edbc d\u1ea1y cho ng\u01b0\u01a1i c\u0103n b\u1ea3n \u0111\u00edch ph\u01b0\u01a1ng ph\u00e1p chi\u1ebfn \u0111\u1ea5u !", "\u0001 l\u00e0 \n l\u00e0 \n th\u01b0\u1ee3ng tu\u1ed5i li\u1ec1n v\u1ebft m\u1ef1c \u0111\u00e3 d\u1eady \n thi\u1ec7t l\u00e0 \n v\u1eady ta tr\u01b0\u1edbc h\u1ebft th\u01b0 ho\u1ea1t g\u00e2n c\u1ed1t m\u1ed9t ch\u00fat \u0111i !", "\u0002 \u0111\u1ea7u ti\u00ean , theo nh\u01b0 6 ki\u1ec7n ho\u1eb7c l\u00e0 b\u00ean ph\u1ea3i h\u01b0\u1edbng ki\u1ec7n l\u00e0 h\u01b0\u1edbng b\u00ean ph\u1ea3i di \u0111\u1ed9ng .", "\u0001 ng\u01b0\u01a1i xem , d\u1ec5 d\u00e0ng gi\u1ea3i quy\u1ebft ! sau \u0111\u00f3 th\u00ec sao ?", "\u0002 sau \u0111\u00f3 theo nh\u01b0 4 ki\u1ec7n ho\u1eb7c l\u00e0 b\u00ean tr\u00e1i ph\u01b0\u01a1ng h\u01b0\u1edbng ki\u1ec7n nh\u00edch qua b\u00ean tr\u00e1i .", "\u0001 nga nga , \u0111\u01a1n gi\u1ea3n \n", "\u0002 ti\u1ec3u t\u1eed th\u00fai , 2 ki\u1ec7n ho\u1eb7c l\u00e0 ph\u00eda tr\u00ean h\u01b0\u1edbng ki\u1ec7n l\u00e0 h\u01b0\u1edbng th\u01b0\u1ee3ng nh\u00fan nh\u1ea3y .", "\u0001 h\u1eafc a , qu\u00e1 d\u1ec5 d\u00e0ng \u0111i", "\u0002 ti\u1ec3u t\u1eed th\u00fai , th\u1ea5y r\u00f5 r\u00e0ng li\u1ec5u , ph\u00eda d\u01b0\u1edbi b\u1eaft \u0111\u1ea7u chi\u1ebfn \u0111\u1ea5u \uff015 ki\u1ec7n ch\u00ednh l\u00e0 c\u00f4ng k\u00edch , li\u00ean t\u1ee5c theo nh\u01b0 l\u1eddi c\u1ee7a s\u1ebd c\u00f3 t\u1ed5 h\u1ee3p c\u00f4ng k\u00edch nga .", "\u0001 h\u00f4 , v\u1eadt n\u00e0y th\u1eadt \u0111\u00fang l\u00e0 gh\u00ea t\u1edfm , u linh \u0111\u1ea3o s\u1ebd kh\u00f4ng \u0111\u1ec1u l\u00e0 lo\u1ea1i n\u00e0y ng\u01b0\u1eddi \u0111i", "\u0002 li\u00ean t\u1ee5c theo nh\u01b0 hai c\u00e1i 2 ki\u1ec7n ho\u1eb7c l\u00e0 ph\u00eda tr\u00ean h\u01b0\u1edbng ki\u1ec7n l\u00e0 ngay c\u1ea3 t\u1ee5c nh\u00fan nh\u1ea3y , cho ta nh\u1ea3y l\u00ean \u0111\u1ed1i di\u1ec7n \u0111\u00e0i cao \u0111i .", "\u0001 ta .... , nhi\u1ec1u nh\u01b0 v\u1eady ...", "\u0002 ti\u1ec3u t\u1eed \u0111\u1ecbch nh\u00e2n n\u1ebfu nh\u01b0 tr\u00e1t \u0111\u00f4i li\u1ec5u ng\u01b0\u01a1i n\u00ean d\u00f9ng ph\u1ea3i gi\u1ebft li\u1ec5u , r\u1ea5t c\u00f3 l\u1ef1c nga !0 ki\u1ec7n s\u1eed d\u1ee5ng", "\u0002 ta kh\u00f4ng c\u00f3 g\u00ec hay d\u1ea1y ng\u01b0\u01a1i , ch\u00fac ng\u01b0\u01a1i may m\u1eafn \n", "\u0001 \u0111a t\u1ea1 \n t\u00ecm \u0111\u01b0\u1ee3c t\u00e0i b\u1ea3o ph\u00e2n ng\u01b0\u01a1i m\u1ed9t n\u1eeda , \u00e1ch .. c\u00f2n l\u00e0 m\u1ed9t ph\u1ea7n ba t\u1ed1t l\u1eafm .. \u00e1ch .. n\u1ebfu kh\u00f4ng .. m\u1ed9t ph\u1ea7n t\u01b0 .. t\u00f3m l\u1ea1i ta \u0111i tr\u01b0\u1edbc k\u00e9o \n\n", "\u0003 ti\u1ec3u t\u1eed ! b\u00f3ng t\u1ed1i v\u01b0\u01a1ng tri\u1ec1u \u0111\u00edch ng\u1ee5c giam , s\u1ebd cho ng\u01b0\u01a1i bi\u1ebft c\u00e1i g\u00ec l\u00e0 th\u1ed1ng kh\u1ed5 !", "\u0001 b\u00f3ng t\u1ed1i v\u01b0\u01a1ng tri\u1ec1u ? kh\u00f4ng ph\u1ea3i \u0111\u00e2u , c\u0169ng m\u1ea5y ng\u00e0n n\u0103m , b\u00f3ng t\u1ed1i v\u01b0\u01a1ng tri\u1ec1u \u0111\u00e3 s\u1edbm di\u1ec7t vong , ng\u01b0\u01a1i kh\u00f4ng ch\u1ec9 l\u00e0 x\u1ea5u x\u00ed , c\u0169ng \u0111\u1ee7 ngu \u0111\u00edch !", "\u0003 kh\u00f4ng cho \u0111\u1ec3 h\u1ee7y b\u00f3ng t\u1ed1i v\u01b0\u01a1ng tri\u1ec1u , m\u00e1u t\u01b0\u01a1i ! ta c\u1ea7n m\u00e1u t\u01b0\u01a1i ! a ! \u0111i t\u00ecm ch\u1ebft \u0111i !", "\u0001 v\u01b0\u01a1ng t\u1eed \uff1a qu\u1ed1c v\u01b0\u01a1ng b\u1ec7 h\u1ea1 . ta t\u1edbi c\u1ee9u ng\u01b0\u01a1i li\u1ec5u \n\uff01", "\u0001 theo nh\u01b0 4/6 ki\u1ec7n kh\u1ed1ng ch\u1ebf vai tr\u00f2 di \u0111\u1ed9ng . theo nh\u01b0 5 ki\u1ec7n c\u00f4ng k\u00edch . theo nh\u01b0 2 ki\u1ec7n nh\u00fan nh\u1ea3y", "\u0001 xem ra c\u1ea7n ti\u00eau di\u1ec7t t\u1ea5t c\u1ea3 qu\u00e1i v\u1eadt m\u1edbi c\u00f3 th\u1ec3 \u0111i t\u1edbi \uff01", "\u0004 ph\u01b0\u01a1ng phi\u1ebfn t\u01b0\u1edbng qu\u00e2n \uff1a \u0111\u00e2y l\u00e0 d\u01b0\u1eddng n\u00e0o xinh \u0111\u1eb9p v\u01b0\u1eddn hoa , c\u00f3 ph\u1ea3i hay kh\u00f4ng kh\u1ea3 \u00e1i c\u1ee7a ta v\u01b0\u01a1ng t\u1eed .", "\u0001 v\u01b0\u01a1ng t\u1eed \uff1a a a , xem ra ta mu\u1ed1n \u0111\u00e1nh b\u1ea1i ng\u01b0\u01a1i m\u1edbi c\u00f3 th\u1ec3 \u0111\u00e3 qua ?", "\u0004 ph\u01b0\u01a1ng phi\u1ebfn t\u01b0\u1edbng qu\u00e2n \uff1a kh\u00f4ng kh\u00f4ng kh\u00f4ng , l\u00e0 ng\u01b0\u01a1i ch\u1ebft sau ta s\u1ebd \u0111em thi th\u1ec3 c\u1ee7a ng\u01b0\u01a1i mang qu\u00e1 kh\u1ee9 .", "\u0004 v\u01b0\u01a1ng t\u1eed \uff1a d\u1ea1/\u1eeb , nh\u01b0 v\u1eady li\u1ec1n h\u1ee3p l\u00fd nhi\u1ec1u . ha ha ha", "\u0001 ph\u01b0\u01a1ng phi\u1ebfn t\u01b0\u1edbng qu\u00e2n \uff1a l\u00e0 \u0111em ng\u01b0\u1eddi n\u00e0o mang qu\u00e1 kh\u1ee9 c\u00f2n kh\u00f4ng nh\u1ea5t \u0111\u1ecbnh \u0111\u00e2y .", "\u0004 v\u01b0\u01a1ng t\u1eed \uff1a \u0111\u01b0\u1ee3c r\u1ed3i , v\u1eady ta h\u00e3y theo ng\u01b0\u01a1i vui \u0111\u00f9a m\u1ed9t ch\u00fat \n", "\u0001 v\u01b0\u01a1ng t\u1eed \uff1a l\u00e3o s\u01b0 , kh\u00f4ng n\u00ean nh\u01b0 v\u1ea7y ph\u1ea3i kh\u00f4ng ?", "\u0005 h\u1ed3ng \u0111\u00e0o t\u01b0\u1edbng qu\u00e2n \uff1a ng\u01b0\u01a1i \u0111\u1ed1i v\u1edbi \u0110\u1ea1i ma ph\u00e1p s\u01b0 \u0111\u00edch b\u1ea5t k\u00ednh , ch\u00ednh l\u00e0 \u0111\u1ed1i v\u1edbi ta \u0111\u00edch b\u1ea5t k\u00ednh . ta kh\u00f4ng ph\u1ea3i l\u00e0 l\u00e3o s\u01b0 c\u1ee7a ng\u01b0\u01a1i .", "\u0001 v\u01b0\u01a1ng t\u1eed \uff1a l\u00e3o s\u01b0 thanh t\u1ec9nh m\u1ed9t ch\u00fat , kh\u00f4ng mu\u1ed1n \u1edf tr\u1ea7m m\u00ea \u0111i xu\u1ed1ng .", "\u0005 h\u1ed3ng \u0111\u00e0o t\u01b0\u1edbng qu\u00e2n \uff1a ch\u1ebft \u0111\u1ebfn tr\u01b0\u1edbc m\u1eaft c\u00f2n d\u00e1m m\u1ea1nh mi\u1ec7ng , \u0111\u1ec3 cho ta th\u1eadt t\u1ed1t cho ng\u01b0\u01a1i h\u1ecdc m\u1ed9t kh\u00f3a .", "\u0001 v\u01b0\u01a1ng t\u1eed \uff1a th\u1eadt xin l\u1ed7i l\u00e3o s\u01b0 , l\u00e0 ng\u01b0\u01a1i \u00e9p ta l\u00e0m nh\u01b0 v\u1eady \u0111\u00edch ."};
      this.dialogFlags = new int[70];
      this.icons = new Image[2];
      this.active = true;
      this.frameDelay = 40L;
      String[] levelIntros = new String[]{"\u0111\u00e2y l\u00e0 v\u01b0\u01a1ng qu\u1ed1c bi\u00ean gi\u1edbi ph\u01b0\u01a1ng phi\u1ebfn t\u01b0\u1edbng qu\u00e2n \u0111\u00edch l\u00e3nh \u0111\u1ecba , kh\u00f4ng c\u00f3 ai c\u00f3 th\u1ec3 d\u1ec5 d\u00e0ng l\u01b0\u1edbt qua v\u01b0\u01a1ng qu\u1ed1c bi\u00ean c\u1ea3nh \u2026\u2026\u2026", "v\u01b0\u01a1ng cung v\u01b0\u1eddn hoa \u0111\u00e3 b\u1ecb tr\u1ecdng binh canh gi\u1eef , l\u00e0m th\u00e0nh ng\u01b0\u1eddi cu\u1ed1i c\u00f9ng ti\u1ebfn v\u00e0o c\u1ed5 b\u1ea3o \u0111\u00edch b\u00ecnh ch\u01b0\u1edbng . hoa mai t\u01b0\u1edbng qu\u00e2n ph\u1ee5 tr\u00e1ch c\u1ea3 ng\u00e0y th\u1ee7 v\u1ec7 \u1edf v\u01b0\u01a1ng cung v\u01b0\u1eddn hoa .", "v\u01b0\u01a1ng cung b\u00ean trong \u0111\u00e3 nguy c\u01a1 tr\u00f9ng tr\u00f9ng , n\u01a1i n\u00e0y kh\u00f4ng c\u00f2n l\u00e0 v\u01b0\u01a1ng t\u1eed quen thu\u1ed9c nh\u00e0 , m\u00e0 bi\u1ebfn th\u00e0nh nguy c\u01a1 t\u1ee9 ph\u00eda \u0111\u00edch b\u1eaby r\u1eadp \u2026\u2026", "qu\u1ed1c v\u01b0\u01a1ng c\u00f9ng c\u00e1c \u0111\u1ea1i th\u1ea7n th\u01b0\u01a1ng ngh\u1ecb chuy\u1ec7n tr\u1ecdng y\u1ebfu \u0111\u00edch \u0111\u1ecba ph\u01b0\u01a1ng . c\u0169ng l\u00e0 b\u00e2y gi\u1edd ch\u1ed7 nguy hi\u1ec3m nh\u1ea5t , b\u1edfi v\u00ec \u0110\u1ea1i ma ph\u00e1p s\u01b0 bi\u1ebft th\u00f4ng qua n\u01a1i n\u00e0y l\u00e0 c\u00f3 th\u1ec3 t\u00ecm \u0111\u01b0\u1ee3c h\u1eafn .", "\u0111\u00e2y v\u1ed1n l\u00e0 qu\u1ed1c v\u01b0\u01a1ng th\u00eam mi\u1ec7n th\u1eeba k\u1ebf v\u01b0\u01a1ng v\u1ecb \u0111\u00edch th\u00e1nh \u0111\u1ecba , hi\u1ec7n l\u1ea1i th\u00e0nh \u0110\u1ea1i ph\u00e1p s\u01b0 \u0111\u00edch s\u00e0o huy\u1ec7t . v\u1ed9i v\u00e0ng l\u00e0m ch\u1ebft BOSS ."};
      String[] heroIntros = new String[]{"vai nam ch\u00ednh ki\u1ec1u y v\u01b0\u01a1ng t\u1eed , d\u0169ng c\u1ea3m v\u01b0\u01a1ng t\u1eed am hi\u1ec3u ki\u1ebfm thu\u1eadt . thi\u00ean t\u00ednh thi\u1ec7n l\u01b0\u01a1ng h\u1eafn \u0111\u1ed1i m\u1eb7t t\u00e0 \u00e1c kh\u00f4ng s\u1ee3 h\u00e3i ch\u00fat n\u00e0o . c\u0169ng l\u00e0 v\u01b0\u01a1ng qu\u1ed1c \u0111\u00edch ng\u01b0\u1eddi th\u1eeba k\u1ebf duy nh\u1ea5t .", "n\u1eef nh\u00e2n v\u1eadt ch\u00ednh l\u1ec7 t\u00e1t c\u00f4ng ch\u00faa , v\u01b0\u01a1ng t\u1eed \u0111\u00edch ti\u1ec3u mu\u1ed9i . t\u1eeb nh\u1ecf y\u00eau th\u00edch t\u00e0i b\u1eafn cung , l\u00fd t\u01b0\u1edfng tr\u1edf th\u00e0nh th\u1ebf gi\u1edbi n\u1ed5i ti\u1ebfng \u0111\u00edch th\u1ea7n x\u1ea1 th\u1ee7 .", "n\u1eef nh\u00e2n v\u1eadt ch\u00ednh ng\u1ea3 \u0110\u1ea1t c\u00f4ng ch\u00faa , v\u01b0\u01a1ng t\u1eed \u0111\u00edch \u0110\u1ea1i mu\u1ed9i . kh\u00f4ng c\u01b0 ng\u1ee5 \u1edf v\u01b0\u01a1ng cung trung , y\u00eau th\u00edch ph\u00e1p thu\u1eadt , h\u00e0ng n\u0103m nghi\u00ean c\u1ee9u ma ph\u00e1p ."};
      byte[] stepTable = new byte[]{4, 6, 8, 10, 12, 14, 16, 18, 20, 24, 24, 29, 4, 3, 8, 5, 12, 6, 18, 7, 24, 8, 30, 9, 2, 6, 4, 10, 6, 14, 8, 18, 10, 24, 12, 29};
      int[] characterIds = new int[3];
      characterIds[1] = 1;
      characterIds[2] = 2;
      String[] mainMenuItems = new String[]{"Tho\u00e1t Game", "m\u1edbi tr\u00f2 ch\u01a1i", "ti\u1ebfp t\u1ee5c tr\u00f2 ch\u01a1i", "tr\u00f2 ch\u01a1i thi\u1ebft tr\u00ed", "tr\u00f2 ch\u01a1i tr\u1ee3 gi\u00fap", "tr\u00f2 ch\u01a1i li\u00ean quan t\u1edbi", "Tho\u00e1t Game", "nhi\u1ec1u h\u01a1n tr\u00f2 ch\u01a1i", ""};
      int[] mainMenuIds = new int[]{1, 2, 3, 4, 5, 6};
      int[] fullMenuIds = new int[]{1, 2, 7, 3, 4, 5, 6};
      this.introTextA = null;
      this.introTextB = null;
      this.helpOptions = null;
      this.hp = 0;
      this.mp = 0;
      this.defense = 0;
      this.screenState = 1;
      String[] pauseMenuItems = new String[]{"ti\u1ebfp t\u1ee5c tr\u00f2 ch\u01a1i", "tr\u1edf v\u1ec1 Menu", "thi\u1ebft tr\u00ed", "tr\u1ee3 gi\u00fap", "Tho\u00e1t Game"};
      String[] pauseMenuItemsShort = new String[]{"ti\u1ebfp t\u1ee5c tr\u00f2 ch\u01a1i", "tr\u1edf v\u1ec1 Menu", "tr\u1ee3 gi\u00fap", "Tho\u00e1t Game"};
      String[] pauseMenuItemsSound = new String[]{"tr\u1edf v\u1ec1 tr\u00f2 ch\u01a1i", "tr\u1edf v\u1ec1 Menu", "\u00e2m nh\u1ea1c thi\u1ebft tr\u00ed", "tr\u1ee3 gi\u00fap", "Tho\u00e1t Game"};
      int[] pauseMenuIds = new int[5];
      pauseMenuIds[1] = 1;
      pauseMenuIds[2] = 2;
      pauseMenuIds[3] = 3;
      pauseMenuIds[4] = 4;
      int[] pauseMenuIdsShort = new int[4];
      pauseMenuIdsShort[1] = 1;
      pauseMenuIdsShort[2] = 3;
      pauseMenuIdsShort[3] = 4;
      int[] skillCosts = new int[]{2, 2, 2, 2, 2, 2, 2, 2, 2, 41, 2, 2, 81, 61, 2, 2, 2, 41, 1, 2, 11, 81, 2, 2, 2, 1, 41, 1, 81, 11, 2, 2, 2, 2, 71, 91, 11, 2, 2, 2, 2, 71, 31, 21, 51, 21, 2, 2, 2, 31, 71, 2, 21, 51, 2, 2, 2, 31, 2, 2, 2, 51, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2};
      int[][] skillGrids = new int[3][];
      int[] firstGrid = new int[72];
      firstGrid[0] = 2;
      firstGrid[1] = 2;
      firstGrid[2] = 2;
      firstGrid[3] = 2;
      firstGrid[4] = 2;
      firstGrid[5] = 2;
      firstGrid[6] = 2;
      firstGrid[7] = 2;
      firstGrid[8] = 2;
      firstGrid[9] = 43;
      firstGrid[10] = 2;
      firstGrid[11] = 2;
      firstGrid[12] = 83;
      firstGrid[13] = 63;
      firstGrid[14] = 2;
      firstGrid[15] = 2;
      firstGrid[16] = 2;
      firstGrid[17] = 43;
      firstGrid[18] = 3;
      firstGrid[19] = 2;
      firstGrid[20] = 13;
      firstGrid[21] = 83;
      firstGrid[22] = 2;
      firstGrid[23] = 2;
      firstGrid[24] = 2;
      firstGrid[25] = 3;
      firstGrid[26] = 43;
      firstGrid[28] = 83;
      firstGrid[29] = 13;
      firstGrid[30] = 2;
      firstGrid[31] = 2;
      firstGrid[32] = 2;
      firstGrid[33] = 2;
      firstGrid[34] = 70;
      firstGrid[35] = 91;
      firstGrid[36] = 10;
      firstGrid[37] = 2;
      firstGrid[38] = 2;
      firstGrid[39] = 2;
      firstGrid[40] = 2;
      firstGrid[41] = 73;
      firstGrid[42] = 33;
      firstGrid[43] = 20;
      firstGrid[44] = 53;
      firstGrid[45] = 23;
      firstGrid[46] = 2;
      firstGrid[47] = 2;
      firstGrid[48] = 2;
      firstGrid[49] = 33;
      firstGrid[50] = 73;
      firstGrid[51] = 2;
      firstGrid[52] = 23;
      firstGrid[53] = 53;
      firstGrid[54] = 2;
      firstGrid[55] = 2;
      firstGrid[56] = 2;
      firstGrid[57] = 33;
      firstGrid[58] = 2;
      firstGrid[59] = 2;
      firstGrid[60] = 2;
      firstGrid[61] = 53;
      firstGrid[62] = 2;
      firstGrid[63] = 2;
      firstGrid[64] = 2;
      firstGrid[65] = 2;
      firstGrid[66] = 2;
      firstGrid[67] = 2;
      firstGrid[68] = 2;
      firstGrid[69] = 2;
      firstGrid[70] = 2;
      firstGrid[71] = 2;
      skillGrids[0] = firstGrid;
      int[] secondGrid = new int[72];
      secondGrid[0] = 2;
      secondGrid[1] = 2;
      secondGrid[2] = 2;
      secondGrid[3] = 2;
      secondGrid[4] = 2;
      secondGrid[5] = 2;
      secondGrid[6] = 2;
      secondGrid[7] = 2;
      secondGrid[8] = 2;
      secondGrid[9] = 40;
      secondGrid[10] = 2;
      secondGrid[11] = 2;
      secondGrid[12] = 80;
      secondGrid[13] = 60;
      secondGrid[14] = 2;
      secondGrid[15] = 2;
      secondGrid[16] = 2;
      secondGrid[17] = 40;
      secondGrid[19] = 2;
      secondGrid[20] = 10;
      secondGrid[21] = 80;
      secondGrid[22] = 2;
      secondGrid[23] = 2;
      secondGrid[24] = 2;
      secondGrid[25] = 2;
      secondGrid[26] = 40;
      secondGrid[28] = 80;
      secondGrid[29] = 10;
      secondGrid[30] = 2;
      secondGrid[31] = 2;
      secondGrid[32] = 2;
      secondGrid[33] = 2;
      secondGrid[34] = 30;
      secondGrid[35] = 90;
      secondGrid[36] = 10;
      secondGrid[37] = 2;
      secondGrid[38] = 2;
      secondGrid[39] = 2;
      secondGrid[40] = 2;
      secondGrid[41] = 70;
      secondGrid[42] = 30;
      secondGrid[43] = 20;
      secondGrid[44] = 50;
      secondGrid[45] = 20;
      secondGrid[46] = 2;
      secondGrid[47] = 2;
      secondGrid[48] = 2;
      secondGrid[49] = 30;
      secondGrid[50] = 70;
      secondGrid[51] = 2;
      secondGrid[52] = 20;
      secondGrid[53] = 50;
      secondGrid[54] = 2;
      secondGrid[55] = 2;
      secondGrid[56] = 2;
      secondGrid[57] = 30;
      secondGrid[58] = 2;
      secondGrid[59] = 2;
      secondGrid[60] = 2;
      secondGrid[61] = 50;
      secondGrid[62] = 2;
      secondGrid[63] = 2;
      secondGrid[64] = 2;
      secondGrid[65] = 2;
      secondGrid[66] = 2;
      secondGrid[67] = 2;
      secondGrid[68] = 2;
      secondGrid[69] = 2;
      secondGrid[70] = 2;
      secondGrid[71] = 2;
      skillGrids[1] = secondGrid;
      int[] thirdGrid = new int[72];
      thirdGrid[0] = 2;
      thirdGrid[1] = 2;
      thirdGrid[2] = 2;
      thirdGrid[3] = 2;
      thirdGrid[4] = 2;
      thirdGrid[5] = 2;
      thirdGrid[6] = 2;
      thirdGrid[7] = 2;
      thirdGrid[8] = 2;
      thirdGrid[9] = 43;
      thirdGrid[10] = 2;
      thirdGrid[11] = 2;
      thirdGrid[12] = 73;
      thirdGrid[13] = 63;
      thirdGrid[14] = 2;
      thirdGrid[15] = 2;
      thirdGrid[16] = 2;
      thirdGrid[17] = 43;
      thirdGrid[18] = 3;
      thirdGrid[19] = 2;
      thirdGrid[20] = 13;
      thirdGrid[21] = 63;
      thirdGrid[22] = 2;
      thirdGrid[23] = 2;
      thirdGrid[24] = 2;
      thirdGrid[25] = 3;
      thirdGrid[26] = 43;
      thirdGrid[28] = 63;
      thirdGrid[29] = 13;
      thirdGrid[30] = 2;
      thirdGrid[31] = 2;
      thirdGrid[32] = 2;
      thirdGrid[33] = 2;
      thirdGrid[34] = 80;
      thirdGrid[35] = 91;
      thirdGrid[36] = 10;
      thirdGrid[37] = 2;
      thirdGrid[38] = 2;
      thirdGrid[39] = 2;
      thirdGrid[40] = 2;
      thirdGrid[41] = 83;
      thirdGrid[42] = 53;
      thirdGrid[43] = 20;
      thirdGrid[44] = 33;
      thirdGrid[45] = 23;
      thirdGrid[46] = 2;
      thirdGrid[47] = 2;
      thirdGrid[48] = 2;
      thirdGrid[49] = 53;
      thirdGrid[50] = 83;
      thirdGrid[51] = 2;
      thirdGrid[52] = 23;
      thirdGrid[53] = 33;
      thirdGrid[54] = 2;
      thirdGrid[55] = 2;
      thirdGrid[56] = 2;
      thirdGrid[57] = 53;
      thirdGrid[58] = 2;
      thirdGrid[59] = 2;
      thirdGrid[60] = 2;
      thirdGrid[61] = 30;
      thirdGrid[62] = 2;
      thirdGrid[63] = 2;
      thirdGrid[64] = 2;
      thirdGrid[65] = 2;
      thirdGrid[66] = 2;
      thirdGrid[67] = 2;
      thirdGrid[68] = 2;
      thirdGrid[69] = 2;
      thirdGrid[70] = 2;
      thirdGrid[71] = 2;
      skillGrids[2] = thirdGrid;
      String[][] skillDescriptions = new String[][]{{"sinh m\u1ea1ng s\u1ed5 tay \uff08 nh\u01b0ng gia t\u0103ng m\u00e1u c\u00e1i r\u00e3nh \uff09", "ma ph\u00e1p s\u1ed5 tay \uff08 nh\u01b0ng gia t\u0103ng ma ph\u00e1p c\u00e1i r\u00e3nh \uff09", "c\u00f4ng m\u1ea1nh \uff08 nh\u01b0ng \u0111\u1ec1 cao nh\u1ea5t \u0111\u1ecbnh l\u1ef1c c\u00f4ng k\u00edch \uff09", "\u0111\u1ea7u n\u00e9m tr\u1edf v\u1ec1 l\u1ef1c ng\u1ecdn \uff08 c\u1ea5p b\u1eadc c\u00e0ng cao , \u0111\u1ea7u n\u00e9m kho\u1ea3ng c\u00e1ch c\u00e0ng xa \uff09", "m\u1ee7i t\u00ean thu\u1eadt \uff08 c\u1ea5p b\u1eadc c\u00e0ng cao , m\u1ee7i t\u00ean \u0111\u00edch s\u1ed1 l\u01b0\u1ee3ng c\u00e0ng nhi\u1ec1u \uff09", "b\u00edch t\u1ea1c \u0111\u1ea1n \uff08 c\u1ea5p b\u1eadc c\u00e0ng cao , t\u1ea1c \u0111\u1ea1n \u0111\u00edch s\u1ed1 l\u01b0\u1ee3ng c\u00e0ng nhi\u1ec1u \uff09", "th\u00e1nh linh l\u00e1 ch\u1eafn \uff08 nh\u01b0ng tri\u1ec7t ti\u00eau \u0111\u1ecbch nh\u00e2n m\u1ed9t l\u1ea7n c\u00f4ng k\u00edch t\u1ed5n th\u01b0\u01a1ng \uff09", "h\u1ed9 gi\u00e1p ph\u00f2ng th\u1ee7 \uff08 gia t\u0103ng ph\u00f2ng ng\u1ef1 t\u1ef7 s\u1ed1 \uff09", "\u0111\u00f3n \u0111\u1edf tr\u00e1nh n\u00e9 \uff08 c\u00f3 nh\u1ea5t \u0111\u1ecbnh MISS t\u1ef7 l\u1ec7 \uff09", "gia t\u0103ng c\u0103n b\u1ea3n thu\u1ed9c t\u00ednh 5 \u0111i\u1ec3m ."}, {"sinh m\u1ea1ng s\u1ed5 tay \uff08 nh\u01b0ng gia t\u0103ng m\u00e1u c\u00e1i r\u00e3nh \uff09", "ma ph\u00e1p s\u1ed5 tay \uff08 nh\u01b0ng gia t\u0103ng ma ph\u00e1p c\u00e1i r\u00e3nh \uff09", "c\u00f4ng m\u1ea1nh \uff08 nh\u01b0ng \u0111\u1ec1 cao nh\u1ea5t \u0111\u1ecbnh l\u1ef1c c\u00f4ng k\u00edch \uff09", "\u0111\u1ea7u n\u00e9m tr\u1edf v\u1ec1 l\u1ef1c ng\u1ecdn \uff08 c\u1ea5p b\u1eadc c\u00e0ng cao , \u0111\u1ea7u n\u00e9m kho\u1ea3ng c\u00e1ch c\u00e0ng xa \uff09", "m\u1ee7i t\u00ean m\u01b0a \uff08 c\u1ea5p b\u1eadc c\u00e0ng cao , m\u1ee7i t\u00ean \u0111\u00edch s\u1ed1 l\u01b0\u1ee3ng c\u00e0ng nhi\u1ec1u \uff09", "b\u00edch t\u1ea1c \u0111\u1ea1n \uff08 c\u1ea5p b\u1eadc c\u00e0ng cao , t\u1ea1c \u0111\u1ea1n \u0111\u00edch s\u1ed1 l\u01b0\u1ee3ng c\u00e0ng nhi\u1ec1u \uff09", "th\u00e1nh linh l\u00e1 ch\u1eafn \uff08 nh\u01b0ng tri\u1ec7t ti\u00eau \u0111\u1ecbch nh\u00e2n m\u1ed9t l\u1ea7n c\u00f4ng k\u00edch t\u1ed5n th\u01b0\u01a1ng \uff09", "h\u1ed9 gi\u00e1p ph\u00f2ng th\u1ee7 \uff08 gia t\u0103ng ph\u00f2ng ng\u1ef1 t\u1ef7 s\u1ed1 \uff09", "\u0111\u00f3n \u0111\u1edf tr\u00e1nh n\u00e9 \uff08 c\u00f3 nh\u1ea5t \u0111\u1ecbnh MISS t\u1ef7 l\u1ec7 \uff09", "gia t\u0103ng c\u0103n b\u1ea3n thu\u1ed9c t\u00ednh 5 \u0111i\u1ec3m ."}, {"sinh m\u1ea1ng s\u1ed5 tay \uff08 nh\u01b0ng gia t\u0103ng m\u00e1u c\u00e1i r\u00e3nh \uff09", "ma ph\u00e1p s\u1ed5 tay \uff08 nh\u01b0ng gia t\u0103ng ma ph\u00e1p c\u00e1i r\u00e3nh \uff09", "ma c\u00f4ng c\u01b0\u1eddng h\u00f3a \uff08 nh\u01b0ng \u0111\u1ec1 cao nh\u1ea5t \u0111\u1ecbnh l\u1ef1c c\u00f4ng k\u00edch \uff09", "m\u1ee7i t\u00ean thu\u1eadt \uff08 c\u1ea5p b\u1eadc c\u00e0ng cao , m\u1ee7i t\u00ean s\u1ed1 l\u01b0\u1ee3ng c\u00e0ng nhi\u1ec1u \uff09", "b\u0103ng \u0111\u00e2m \uff08 c\u1ea5p b\u1eadc c\u00e0ng cao , b\u0103ng \u0111\u00e2m \u0111\u00edch s\u1ed1 l\u01b0\u1ee3ng c\u00e0ng nhi\u1ec1u \uff09", "b\u00edch t\u1ea1c \u0111\u1ea1n \uff08 c\u1ea5p b\u1eadc c\u00e0ng cao , t\u1ea1c \u0111\u1ea1n \u0111\u00edch s\u1ed1 l\u01b0\u1ee3ng c\u00e0ng nhi\u1ec1u \uff09", "th\u00e1nh linh l\u00e1 ch\u1eafn \uff08 nh\u01b0ng tri\u1ec7t ti\u00eau \u0111\u1ecbch nh\u00e2n m\u1ed9t l\u1ea7n c\u00f4ng k\u00edch t\u1ed5n th\u01b0\u01a1ng \uff09", "s\u1ed1ng l\u1ea1i thu\u1eadt \uff08 mi\u1ec5n ph\u00ed s\u1ed1ng l\u1ea1i m\u1ed9t l\u1ea7n \uff09", "ph\u00e1p thu\u1eadt tr\u00e1nh n\u00e9 \uff08 \u0111\u1ec1 cao MISS t\u1ef7 l\u1ec7 \uff09", "gia t\u0103ng c\u0103n b\u1ea3n thu\u1ed9c t\u00ednh 5 \u0111i\u1ec3m ."}};
      this.storyTexts = new String[]{"ph\u00e1c kh\u1eafc v\u01b0\u01a1ng qu\u1ed1c \u0111\u00edch \u0110\u1ea1i ma ph\u00e1p s\u01b0 ti\u1ec3u s\u1eedu v\u1eabn \u0111\u1ed1i v\u1edbi \u0111\u1ecba v\u1ecb m\u00ecnh h\u1ebft s\u1ee9c kh\u00f3 ch\u1ecbu , m\u00ecnh c\u00f3 ma ph\u00e1p c\u01b0\u1eddng \u0111\u1ea1i , d\u1ef1a v\u00e0o c\u00e1i g\u00ec kh\u00f4ng th\u1ec3 l\u00e0m qu\u1ed1c v\u01b0\u01a1ng ? ch\u1eb3ng l\u1ebd ch\u1ec9 x\u1ee9ng cho qu\u1ed1c v\u01b0\u01a1ng K v\u01b0\u01a1ng sau Q bi\u1ec3u di\u1ec5n ti\u1ebft m\u1ee5c sao ?", "\u1edf n\u01a1i n\u00e0y d\u1ea1ng ng\u00e0y c\u00e0ng c\u01b0\u1eddng \u0111\u1ea1i \u00fd ni\u1ec7m h\u1ea1 . t\u00e0 \u00e1c ma ph\u00e1p bao ph\u1ee7 ph\u00e1c kh\u1eafc v\u01b0\u01a1ng qu\u1ed1c \u0111\u00edch b\u1ea7u tr\u1eddi ... v\u01b0\u01a1ng qu\u1ed1c qu\u00e2n ch\u1ee7 c\u00f9ng th\u1ea7n d\u00e2n \u0111\u00edch an d\u1eadt cu\u1ed9c s\u1ed1ng bi\u1ebfn m\u1ea5t . ph\u00e1c kh\u1eafc th\u1ea7n d\u00e2n b\u1ecb ma ph\u00e1p s\u01b0 \u0111\u00edch b\u00f3ng t\u1ed1i ma ph\u00e1p s\u1edf kh\u1ed1ng ch\u1ebf , \u0111\u00e1nh m\u1ea5t \u00fd th\u1ee9c \u1ee7ng h\u1ed9 ti\u1ec3u s\u1eedu l\u00e0m qu\u1ed1c v\u01b0\u01a1ng .", "m\u00e0 b\u1ecdn h\u1ecd \u0111\u00e3 t\u1eebng thi\u1ec7n l\u01b0\u01a1ng qu\u1ed1c v\u01b0\u01a1ng c\u00f9ng v\u01b0\u01a1ng sau b\u1ecb \u0110\u1ea1i ma ph\u00e1p s\u01b0 ti\u1ec3u s\u1eedu nh\u1ed1t v\u00e0o li\u1ec5u \u00e2m u \u0111\u00edch \u0111\u1ecba lao \u2026\u2026 v\u00ec v\u1eady ch\u00fang ta J v\u01b0\u01a1ng t\u1eed , ch\u00fang ta kh\u1ea3 \u00e1i \u0111\u00edch ch\u1ee7 nh\u00e2n c\u00f4ng khai m\u1edbi h\u1eafn c\u1ee9u v\u1edbt cha m\u1eb9 , kh\u00f4i ph\u1ee5c \u0111\u1ecba v\u1ecb vinh d\u1ef1 cu\u1ed9c chi\u1ebfn . m\u1ee5c ti\u00eau \uff1a gi\u1ea3i tho\u00e1t ti\u00eau m\u1ea5t \u00fd th\u1ee9c \u0111\u00edch ph\u00e1c kh\u1eafc th\u1ea7n d\u00e2n c\u1eeda , \u0111\u00e1nh b\u1ea1i n\u1ed9i t\u00e2m c\u00f9ng b\u1ec1 ngo\u00e0i m\u1ed9t d\u1ea1ng x\u1ea5u x\u00ed nh\u01b0ng th\u1ef1c l\u1ef1c \u0111\u1ecbch nh\u00e2n c\u01b0\u1eddng \u0111\u1ea1i \u0110\u1ea1i ma ph\u00e1p s\u01b0 \uff01"};
      this.isMenuOpen = true;
      this.flashing = true;
      this.askingSound = true;
      this.backgroundImage2 = null;
      this.columnX = new int[]{48, 120, 190};
      this.columnY = new int[]{16, 14, 5, 1, -3, -2, 2};
      int[] offsets = new int[]{16, 12, 2, -8, -12};
      int[] rangeValues = new int[4];
      rangeValues[0] = 18;
      rangeValues[1] = 15;
      rangeValues[2] = -2;
      this.columnOffset = rangeValues;
      this.frameCount2 = 72;
      int[][] frames = new int[34][];
      int[] firstFrame = new int[7];
      firstFrame[0] = 2;
      firstFrame[1] = this.columnY[6];
      firstFrame[3] = this.columnY[6];
      firstFrame[4] = 1;
      firstFrame[5] = this.columnY[6];
      firstFrame[6] = 500;
      frames[0] = firstFrame;
      int[] secondFrame = new int[7];
      secondFrame[0] = 2;
      secondFrame[1] = this.columnY[2];
      secondFrame[3] = this.columnY[2];
      secondFrame[4] = 1;
      secondFrame[5] = this.columnY[2];
      secondFrame[6] = defaultSpeed;
      frames[1] = secondFrame;
      int[] thirdFrame = new int[7];
      thirdFrame[0] = 2;
      thirdFrame[1] = this.columnY[1];
      thirdFrame[3] = this.columnY[1];
      thirdFrame[4] = 1;
      thirdFrame[5] = this.columnY[1];
      thirdFrame[6] = defaultSpeed;
      frames[2] = thirdFrame;
      int[] fourthFrame = new int[8];
      fourthFrame[0] = 2;
      fourthFrame[1] = this.columnY[0];
      fourthFrame[3] = this.columnY[0];
      fourthFrame[4] = 1;
      fourthFrame[5] = this.columnY[0];
      fourthFrame[6] = defaultSpeed;
      fourthFrame[7] = 2;
      frames[3] = fourthFrame;
      frames[4] = new int[]{-1, this.columnOffset[0], -1, this.columnOffset[0], -1, this.columnOffset[0], defaultSpeed};
      frames[5] = new int[]{-1, this.columnOffset[0], 5, this.columnOffset[0], -1, this.columnOffset[0], defaultSpeed};
      frames[6] = new int[]{-1, this.columnOffset[0], 5, this.columnOffset[1], -1, this.columnOffset[0], defaultSpeed};
      frames[7] = new int[]{-1, this.columnOffset[0], 5, this.columnOffset[2], -1, this.columnOffset[0], defaultSpeed};
      frames[8] = new int[]{-1, this.columnOffset[0], 5, this.columnOffset[3], -1, this.columnOffset[0], defaultSpeed};
      frames[9] = new int[]{-1, this.columnOffset[0], 5, this.columnOffset[0], -1, this.columnOffset[0], defaultSpeed};
      frames[10] = new int[]{-1, this.columnOffset[0], 5, this.columnOffset[1], 5, this.columnOffset[0], defaultSpeed, 1};
      frames[11] = new int[]{-1, this.columnOffset[0], 5, this.columnOffset[2], 5, this.columnOffset[1], defaultSpeed};
      frames[12] = new int[]{5, this.columnOffset[0], 5, this.columnOffset[3], 5, this.columnOffset[2], defaultSpeed};
      frames[13] = new int[]{5, this.columnOffset[1], 5, this.columnOffset[0], 5, this.columnOffset[3], defaultSpeed};
      frames[14] = new int[]{5, this.columnOffset[2], 5, this.columnOffset[1], 5, this.columnOffset[0], defaultSpeed};
      frames[15] = new int[]{5, this.columnOffset[3], 5, this.columnOffset[2], 5, this.columnOffset[1], defaultSpeed};
      frames[16] = new int[]{5, this.columnOffset[0], 5, this.columnOffset[3], 5, this.columnOffset[2], defaultSpeed};
      frames[17] = new int[]{5, this.columnOffset[1], 5, this.columnOffset[0], 5, this.columnOffset[3], defaultSpeed};
      frames[18] = new int[]{5, this.columnOffset[2], 2, this.columnY[0], 5, this.columnOffset[0], defaultSpeed};
      frames[19] = new int[]{5, this.columnOffset[3], 2, this.columnY[1], 5, this.columnOffset[1], defaultSpeed};
      frames[20] = new int[]{5, this.columnOffset[0], 2, this.columnY[2], 5, this.columnOffset[2], defaultSpeed};
      frames[21] = new int[]{5, this.columnOffset[1], 2, this.columnY[3], 5, this.columnOffset[3], defaultSpeed};
      frames[22] = new int[]{5, this.columnOffset[2], 2, this.columnY[4], 5, this.columnOffset[0], defaultSpeed};
      frames[23] = new int[]{5, this.columnOffset[3], 2, this.columnY[5], 5, this.columnOffset[1], defaultSpeed};
      frames[24] = new int[]{3, this.columnY[0], 2, this.columnY[6], 5, this.columnOffset[2], defaultSpeed};
      frames[25] = new int[]{3, this.columnY[1], 2, this.columnY[6], 5, this.columnOffset[3], defaultSpeed};
      frames[26] = new int[]{3, this.columnY[2], 2, this.columnY[6], 5, this.columnOffset[0], defaultSpeed};
      frames[27] = new int[]{3, this.columnY[3], 2, this.columnY[6], 5, this.columnOffset[1], defaultSpeed};
      frames[28] = new int[]{3, this.columnY[4], 2, this.columnY[6], 5, this.columnOffset[2], defaultSpeed};
      frames[29] = new int[]{3, this.columnY[5], 2, this.columnY[6], 5, this.columnOffset[3], defaultSpeed};
      frames[30] = new int[]{4, this.columnY[0], 2, this.columnY[6], 3, this.columnY[6], defaultSpeed};
      frames[31] = new int[]{4, this.columnY[1], 2, this.columnY[6], 3, this.columnY[6], defaultSpeed};
      frames[32] = new int[]{4, this.columnY[2], 2, this.columnY[6], 3, this.columnY[6], defaultSpeed};
      frames[33] = new int[]{4, this.columnY[6], 2, this.columnY[6], 3, this.columnY[6], 1000};
      this.animationFrames = frames;
      this.bgImage2 = null;
      this.overlayImage = null;
      this.dialogWidth = 85;
      this.dialogHeight = 10;
      this.chapterTexts = new String[]{"s\u01a1 ch\u01b0\u01a1ng \n d\u0169ng x\u00f4ng u linh \u0111\u1ea3o \n( \u0111\u1ec1 ngh\u1ecb 1\n10 c\u1ea5p )\n giai \u0111o\u1ea1n s\u01a1 c\u1ea5p th\u0103ng c\u1ea5p \n \u0111\u00edch t\u1ea5t tr\u1ea3i qua \u0111\u01b0\u1eddng !", "trung thi\u00ean \n x\u00e2m nh\u1eadp u linh \u0111\u1ea3o \n( \u0111\u1ec1 ngh\u1ecb 10\n20 c\u1ea5p )\n mu\u1ed1n th\u1eafng l\u1ee3i , li\u1ec1n t\u1ea5t \n tu ph\u1ea3i tr\u1ea3i qua th\u1eed luy\u1ec7n !", "k\u1ebft th\u00fac \n quy\u1ebft chi\u1ebfn u linh \u0111\u1ea3o \n( \u0111\u1ec1 ngh\u1ecb 20\n30 c\u1ea5p )\n \u0111\u00e1nh ng\u00e3 u linh \u0111\u1ea1i ma \n v\u01b0\u01a1ng ch\u1ec9 nh\u1eadt kh\u1ea3 \u0111\u00e3i n\u1eefa/r\u1ed3i !"};
      int[] chapterLevelValues = new int[9];
      chapterLevelValues[0] = 6;
      chapterLevelValues[1] = 4;
      chapterLevelValues[2] = 2;
      chapterLevelValues[3] = 5;
      chapterLevelValues[4] = 22;
      chapterLevelValues[5] = 22;
      this.chapterLevels = chapterLevelValues;
      String[] keyLabels = new String[]{"6", "4", "2", "5", "2+2", "2+2", "0", "0", "ho\u00e0n"};
      this.animOffset = 0;
      this.cursorCol = 0;
      this.cursorImage = null;
      this.mpBarImage = null;
      this.cachedImages = new Image[4];
      this.enemyFrames = new Image[4];
      this.buffer = null;
      this.stageSelectReturn = 0;
      this.animFrames = new Image[10];
      this.sceneImagePaths = new String[]{"/a_back.png", "/a_boat.png", "/a_front.png", "/a_fish.png", "/a_shine.png", "/a_wave.png", "/a_renB1.png", "/a_ren1.png", "/a_renB2.png", "/a_ren2.png"};
      this.animIndex2 = 0;
      this.animTimer = 0;
      int[] waveOffsets = new int[26];
      waveOffsets[0] = 1;
      waveOffsets[1] = 1;
      waveOffsets[2] = 2;
      waveOffsets[3] = 2;
      waveOffsets[4] = 3;
      waveOffsets[5] = 3;
      waveOffsets[6] = 3;
      waveOffsets[7] = 2;
      waveOffsets[8] = 2;
      waveOffsets[9] = 1;
      waveOffsets[10] = 1;
      waveOffsets[13] = -1;
      waveOffsets[14] = -1;
      waveOffsets[15] = -2;
      waveOffsets[16] = -2;
      waveOffsets[17] = -3;
      waveOffsets[18] = -3;
      waveOffsets[19] = -3;
      waveOffsets[20] = -2;
      waveOffsets[21] = -2;
      waveOffsets[22] = -1;
      waveOffsets[23] = -1;
      this.animOffsetsX = waveOffsets;
      this.animOffsetsY = new int[]{200, 170, 170, 120, 100};
      this.animDelays = new int[]{20, 52, 52, 100, 120};
      this.animSteps = new int[]{5, 7, 7, 12, 18};
      this.frameCounter2 = 0;
      this.colIndex = 0;
      this.phaseIndex = 0;
      this.shakeY = 0;
      this.fallSpeeds = new int[]{66, 56, 48, 40, 32, 24, 18, 12, 8, 8, 6, 3, 3, 2, 1};
      this.lineYs = new int[]{212, 209, 204, 198, 190, 182, 174, 166, 158, 150, 142, 134};
      this.fishYs = new int[]{242, 242, 242, 242, 240, 233, 228, 225, 225, 227, 232, 241};
      this.previousScreen = -1;
      this.helpTexts = new String[]{"tr\u1ee3 gi\u00fap", "con s\u1ed1 ki\u1ec7n 4/6 ho\u1eb7c ch\u1eebng", "ph\u01b0\u01a1ng h\u01b0\u1edbng ki\u1ec7n kh\u1ed1ng ch\u1ebf nh\u00e2n v\u1eadt", "ch\u1eebng di \u0111\u1ed9ng .", "con s\u1ed1 ki\u1ec7n 2 ho\u1eb7c ph\u00eda tr\u00ean h\u01b0\u1edbng ki\u1ec7n", "kh\u1ed1ng ch\u1ebf nh\u00e2n v\u1eadt h\u01b0\u1edbng th\u01b0\u1ee3ng nh\u00fan nh\u1ea3y .", "li\u00ean t\u1ee5c theo nh\u01b0 hai s\u1ed1 l\u1ea7n ch\u1eef ki\u1ec7n 2", "ho\u1eb7c ph\u00eda tr\u00ean h\u01b0\u1edbng ki\u1ec7n v\u00ec 2 \u0111o\u1ea1n nh\u1ea3y .", "0 : tuy\u1ec7t chi\u00eau phun l\u01b0u.", "b\u00ean tr\u00e1i m\u1ec1m ki\u1ec7n v\u00ec", "x\u00e1c \u0111\u1ecbnh / trong tr\u00f2 ch\u01a1i", "\u0111i\u1ec1u ra t\u1eed th\u1ef1c \u0111\u01a1n .", "b\u00ean ph\u1ea3i m\u1ec1m ki\u1ec7n v\u00ec tr\u1edf v\u1ec1 ."};
      this.aboutTexts = new String[]{"Gi\u1edbi thi\u1ec7u", "ho\u00e0ng gia h\u1ea3i t\u1eb7c chi \u00fay lam b\u1ea3o t\u00e0ng", "Example Studio", "Example Company", "kh\u00e1ch ph\u1ee5c \u0111i\u1ec7n tho\u1ea1i \uff1a", "000-0000-0000", "kh\u00e1ch ph\u1ee5c h\u1ed9p th\u01a1 \uff1a", "service@studio.example"};
      this.setFullScreenMode(true);
      this.askingSound = false;
      if (this.isHidden) {
         try {
            Image.createImage("/cmp.png");
         } catch (IOException ex) {
            ex.printStackTrace();
         }
      }

      font = Font.getFont(64, 0, 8);
      instance = this;
      Display.getDisplay(cMIDlet.instance).setCurrent(this);
      Thread thread = new Thread(this);
      thread.start();
   }


    /**
     * 加载游戏资源
     * 
     * @param: void
     * @return:void
     */
    private static void initResources()
    {
        loadLevelImages();
        World.loadResources();
    }

    /**
     * 卸载图像资源
     * 
     * @param: void
     * @return:void
     */
    private static void releaseImages()
    {
        peopleImage = null;
        specialAttackIcon = null;
        drugIcon = null;
        tileImages[0] = null;
        tileImages[1] = null;
        tileImages[2] = null;
        playerImage = null;
        itemImage = null;
        npcImage1 = null;
        npcImage2 = null;
        npcImage3 = null;
        // hpSmallImage, ceoIcon, levelImage, arrowImage, guiImages, buttonImages and hitEffectImages
        // are not cleared here, so they stay loaded across levels.
        World.releaseResources();
        System.gc();
    }

    /**
     * 加载图像资源
     * 
     * @param: void
     * @return:void
     */
    private static void loadLevelImages()
    {
        // Any failing load aborts the rest of this block silently, and every later image keeps its
        // old value. hitEffectImages needs at least three slots, and guiImages and buttonImages need
        // four each.
        try
        {
            if (hpSmallImage == null)
            {
                hpSmallImage = Image.createImage("/hp_small.png");
            }
            if (peopleImage == null)
            {
                peopleImage = Image.createImage("/people.png");
            }
            if (specialAttackIcon == null)
            {
                specialAttackIcon = Image.createImage("/bisha.png");
            }
            if (ceoIcon == null)
            {
                ceoIcon = Image.createImage("/ceo.png");
            }
            if (levelImage == null)
            {
                levelImage = Image.createImage("/level.png");
            }
            if (storyMode && frameImage == null)
            {
                frameImage = Image.createImage("/kuang.png");
            }
            if (arrowImage == null)
            {
                arrowImage = Image.createImage("/arrow.png");
            }
            // Only the full mode loads all three hit effects. The reduced modes load just the
            // first one, and compactLayout loads none.
            if (!compactLayout && !simpleMode && !reducedAssets && !minimalAssets)
            {
                for (int i = 0; i < 3; i++)
                {
                    if (hitEffectImages[i] == null)
                    {
                        hitEffectImages[i] = Image.createImage("/hit_texiao" + (i + 1) + ".png");
                    }
                }
            }
            else
            {
                if (!compactLayout && hitEffectImages[0] == null)
                {
                    hitEffectImages[0] = Image.createImage("/hit_texiao1.png");
                }
            }
            if (drugIcon == null)
            {
                drugIcon = Image.createImage("/drug.png");
            }

            for (int i = 0; i < 4; i++)
            {
                if (guiImages[i] == null)
                    guiImages[i] = Image.createImage("/Gui_" + (i + 1) + ".png");
                if (buttonImages[i] == null)
                    buttonImages[i] = Image.createImage("/butt" + i + ".png");
            }
            if (touchScreen)
            {
                if (backgroundImage == null)
                    backgroundImage = Image.createImage("/0.png");
            }
            System.out.println("thêm đồ thành công");
            // The extra NPC images are loaded only for level 20. The reduced modes load npc2 only.
            if (currentLevel == 20)
            {
                if (!compactLayout && !simpleMode && !reducedAssets && !minimalAssets)
                {
                    if (npcImage1 == null)
                        npcImage1 = Image.createImage("/npc1.png");
                    if (npcImage2 == null)
                        npcImage2 = Image.createImage("/npc2.png");
                    if (npcImage3 == null)
                        npcImage3 = Image.createImage("/npc3.png");
                }
                else
                {
                    if (npcImage2 == null)
                        npcImage2 = Image.createImage("/npc2.png");
                }
            }
        }
        catch (Exception e)
        {
        }

        System.gc();
    }

    /**
     * 加载图片资源
     * 
     * @param index
     *            资源
     * @param path
     *            路径
     * 
     * @return boolean true：加载成功
     */
    private static boolean loadSprite(int index, String path)
    {
        try
        {
            menuImages[index] = Image.createImage(path);
            return true;
        }
        catch (Exception e)
        {
            return false;
        }
    }

    public final void show()
    {
        Display.getDisplay(cMIDlet.instance).setCurrent(this);
    }

    public static void hide()
    {
        Display.getDisplay(cMIDlet.instance).setCurrent(null);
    }

    public final void paint(Graphics graphics)
    {
        // While isHidden is set, nothing is drawn.
        if (!isHidden)
        {
            renderFrame(graphics);
        }
    }

    /**
     * 绘制当前画面
     * 
     * @param graphics
     *            画笔
     * 
     * @return:void
     */
    private void renderFrame(Graphics graphics)
    {
        drawFrame(graphics);
    }

    /**
     * 渐变效果
     * 
     * @param stepSize
     *            横向方块数
     * @param type
     *            转场动画类型
     * 
     * @return:void
     */
    private void playTransition(int stepSize, int type)
    {
        // 方块逐步变大或变小，形成渐变效果
        graphics.setColor(0x000000);
        setClipRect(0, 0, screenWidth, screenHeight);
        // Type 1 grows the blocks and then moves loading to step 1. Type 3 grows them and then
        // picks the next state from the pending flags. Any other type shrinks them and moves
        // loading to step 8.
        if (type == 1)
        {
            transitionSize++;
            if (transitionSize > 16)
            {
                loadStep = 1;
                return;
            }
        }
        else if (type == 3)
        {
            transitionSize++;
            if (transitionSize > 16)
            {
                if (storyMode)
                {
                    stageSelectReturn = 0;
                    storyMode = false;
                    playerStats[1] = playerStats[2];
                    playerStats[3] = playerStats[4];
                    gameState = STAGE_SELECT;

                    loadImages(0);

                    warpPending = false;
                    sceneChangePending = false;
                    startPosition[0] = 0;
                    startPosition[1] = 22;
                    startPosition[2] = 367;

                    // Draws the full 16x16 blocks one last time before returning, because this
                    // path returns early and skips the shared drawing loop at the end.
                    for (int mm = 0; mm < stepSize; mm++)
                    {
                        for (int nn = 0; nn < screenHeight / 16 + 1; nn++)
                        {
                            // Each square is centred in its 16x16 cell. For example, transitionSize = 6
                            // gives an inset of (16 - 6) / 2 = 5, so a 6-pixel square is drawn at
                            // offset 5.
                            graphics.fillRect((mm * 16) + ((16 - transitionSize) / 2), (nn * 16)
                                    + ((16 - transitionSize) / 2), transitionSize, transitionSize);
                        }
                    }
                    return;
                }
                else if (pendingEnding)
                {
                    pendingEnding = false;
                    gameState = 13;
                    sceneChangePending = false;
                    playTransition(screenWidth / 16, 2);
                    return;
                }
                else if (pendingStageAdvance)
                {
                    pendingStageAdvance = false;
                    gameState = STAGE_SELECT;

                    loadImages(0);

                    sceneChangePending = false;
                    if (unlockedStages < 2)
                    {
                        unlockedStages++;
                    }
                    return;
                }
                else
                {
                    // Only this branch falls through to the drawing loop below; the three branches
                    // above it return.
                    resetStage();
                    gameState = 2;
                    System.out.println(111111111);
                    sceneChangePending = false;
                }
            }
        }
        else
        {
            transitionSize--;
            if (transitionSize < 0)
            {
                loadStep = 8;
                return;
            }
        }
        // stepSize is the number of columns, e.g. 240 / 16 = 15. The rows are screenHeight / 16 +
        // 1, e.g. 320 / 16 + 1 = 21, so that a partial last row is also covered.
        for (int m = 0; m < stepSize; m++)
        {
            for (int n = 0; n < screenHeight / 16 + 1; n++)
            {
                graphics.fillRect((m * 16) + ((16 - transitionSize) / 2),
                        (n * 16) + ((16 - transitionSize) / 2), transitionSize, transitionSize);
            }
        }
    }

    /**
     * 加载脚本
     * 
     * @param file
     *            脚本文件
     * @return void
     */
    private static void loadScript(String file)
    {
        // 读入脚本，并保存
        try
        {
            // file.getClass() is String.class, and the leading slash makes the path resolve from
            // the root of the resource path.
            DataInputStream in = new DataInputStream(
                    file.getClass().getResourceAsStream(file));
            // The length is a signed short, so the scriptBytes holds at most 32767 bytes. On any
            // failure, scriptBytes keeps its previous value.
            short len1 = in.readShort();
            scriptBytes = new byte[len1];
            System.out.println("len1==" + len1);
            for (short i = 0; i < len1; i++)
            {
                scriptBytes[i] = in.readByte();
            }
        }
        catch (Exception e)
        {

        }
    }

    /**
     * 对话框信息
     * 
     * @param:void
     * @return:void
     */
    private void drawDialog()
    {
        if (!dialogOpen)
            return;

        String item;
        int len = 0;

        int i = 0;
        int yOffsetMapMoving = 0;

        // Indices of 69 and above skip the dialogFlags lookup. A position of 1 raises the box
        // by half of screenHeight minus 50, e.g. -135 when the height is 320.
        if (dialogIndex < 69 && dialogFlags[dialogIndex] == 1)
        {
            yOffsetMapMoving = -((screenHeight - 50) >> 1);
        }
        if (storyMode)
        {
            // Anchor 33 is Graphics.HCENTER | Graphics.BOTTOM, so the frame sits centred on the
            // bottom edge.
            graphics.drawImage(frameImage, screenWidth >> 1, screenHeight, 33);
        }

        switch (dialogIndex)
        {
            case 0:
            case 2:
                item = "thuyền trưởng mạt khắc :";
                i = 0;
                break;
            case 1:
            case 3:
            case 5:
            case 7:
            case 9:
            case 11:
            case 13:
            case 15:
            case 16:
                item = "sơn mỗ đại thúc :";
                i = 1;
                break;
            case 18:
            case 20:
                item = "đại ma vương :";
                i = -1;
                break;
            // The default case leaves i at 0, so portrait 0 is shown for any unlisted index. An i
            // of -1 shows no portrait.
            default:
                item = "thuyền trưởng mạt khắc :";
                break;
        }

        len = font.stringWidth(item);

        graphics.setColor(0x000000);

        int realLineNum = 2;
        // The two text lines are centred in a 42-pixel band above the bottom. For example,
        // fontHeight 16 gives (42 - 32) >> 1 = 5, so textY = 5 + 320 - 52 = 273.
        int textY = ((42 - (realLineNum * fontHeight)) >> 1) + screenHeight - 52 + yOffsetMapMoving;
        if (largeScreen)
        {
            graphics.drawString(item, 73, textY, 0);
            // The text follows the speaker name and wraps at 14 pixels from the right edge.
            SceneManager.drawWrappedText(graphics, dialogLines[dialogIndex], 0, 73 + len,
                    textY, screenWidth - 87 - len, fontHeight * realLineNum);
        }
        else if (compactLayout)
        {
            if (altLayout)
            {
                graphics.drawString(item, 14, textY, 0);
                SceneManager.drawWrappedText(graphics, dialogLines[dialogIndex], 0, 14 + len,
                        textY, screenWidth - 28 - len, fontHeight * realLineNum);
            }
            else
            {
                graphics.drawString(item, 14, textY, 0);
                SceneManager.drawWrappedText(graphics, dialogLines[dialogIndex], 0, 14 + len,
                        textY, screenWidth - 28 - len, fontHeight * realLineNum);
            }
        }
        else if (isHidden)
        {
            graphics.drawString(item, 14, textY, 0);
            SceneManager.drawWrappedText(graphics, dialogLines[dialogIndex], 0, 14 + len,
                    textY, screenWidth - 28 - len, fontHeight * realLineNum);
        }
        else
        {
            graphics.drawString(item, 14, textY, 0);
            SceneManager.drawWrappedText(graphics, dialogLines[dialogIndex], 0, 14 + len,
                    textY, screenWidth - 28 - len, fontHeight * realLineNum);
        }

        // 头像按需加载
        if (i != -1 && !compactLayout && !simpleMode && !reducedAssets && !minimalAssets && icons[i] == null)
        {
            try
            {
                icons[i] = Image.createImage("/tou" + i + ".png");
            }
            catch (IOException e)
            {
                e.printStackTrace();
            }
        }
        if (i != -1)
        {
            if (largeScreen)
            {
                graphics.drawImage(icons[i], 0, (((screenHeight - frameImage.getHeight()) - icons[i].getHeight()) + 4), 0);
            }
            else if (!compactLayout && !simpleMode && !reducedAssets && !minimalAssets)
            {
                graphics.drawImage(icons[i], 0, 145, 0);
            }
        }

        graphics.setClip(0, 0, screenWidth, screenHeight);
        graphics.setColor(0xffffff);

        // 确认键：显示完整页或翻页，最后一页结束后进入下一段对话
        if (isKeyJustPressed(49184))
        {
            if (SceneManager.isPageComplete())
            {
                if (!SceneManager.nextPage())
                {
                    // dialogOpen must be cleared before calling showDialog, because showDialog
                    // ignores any request while a dialog is active.
                    dialogOpen = false;
                    SceneManager.reset(false);
                    if (SceneManager.hasNext())
                    {
                        showDialog(++dialogIndex);
                    }
                    return;
                }
            }
            else
            {
                SceneManager.finishPage();
            }
        }
    }

    /**
     * A request made while another dialog is showing is ignored, not queued.
     */
    public static void showDialog(int i)
    {
        if (!dialogOpen)
        {
            dialogIndex = i;
            dialogOpen = true;
            SceneManager.reset(false);
        }
    }

    /**
     * 分步加载关卡
     * 
     * @param: void
     * @return:void
     */
    private void loadLevelStep()
    {
        // 40 ms per frame is about 25 frames per second while loading.
        frameDelay = 40L;
        mapLoaded = true;
        switch (loadStep)
        {
            case 0:
                bonusCounter = 0;
                expPopupActive = false;
                for (int i = 0; i < expPopupData.length; i++)
                {
                    expPopupData[i] = 0;
                }
                dialogIndex = 0;
                isGameOver = false;
                direction = 0;
                loadScript("/script" + currentLevel + ".bin");

                World.scriptPosition = 0;
                World.setScript(scriptBytes, scriptBytes.length);
                World.setPaused(false);
                // screenStep 0 means a fresh load: input is enabled and the load is marked as
                // started.
                if (screenStep == 0)
                {
                    firstDraw = true;
                    screenStep = 1;
                }
                playTransition(screenWidth / 16, 1);
                break;

            case 1:
                activeSpawn = 0;
                focusIndex = 0;
                pickupCount = 0;
                firstDraw = true;
                World.cameraX = 0;
                World.cameraY = 0;

                System.out.println("thêm đồ không có" + currentLevel);
                // Images are released before reloading because loadLevelImages and step 2 load an
                // image only when its slot is null. This forces the level-specific images to be
                // reloaded for the new level.
                releaseImages();
                loadLevelImages();
                loadMapData("/p" + currentLevel + ".bin");
                loadStep = 2;
                break;

            case 2:
                try
                {
                    // 图块图片只在为空时加载
                    if (tileImages[0] == null)
                    {
                        tileImages[0] = Image.createImage("/level" + (levelNumbers[currentLevel] + 1) + "_tile.png");
                    }
                    if (tileImages[1] == null)
                    {
                        tileImages[1] = Image.createImage("/level" + (levelNumbers[currentLevel] + 1) + "_0_tile.png");
                    }
                    // Tiles per row of the sheet. For example, a 256-pixel-wide sheet with
                    // 16-pixel tiles gives 16 columns.
                    tilesPerRow[0] = tileImages[0].getWidth() / tileWidth;
                    tilesPerRow[1] = tileImages[1].getWidth() / tileWidth;
                }
                catch (Exception ex)
                {
                }
                world.prepare();
                World.initEntities();

                loadStep = 7;
            // There is no break above, so step 2 runs straight into step 7 on the same frame. Step
            // 7 then repeats each frame until the shrinking transition drives transitionSize below 0 and
            // sets step 8.
            case 7:
                drawTileMap(World.cameraX, World.cameraY);

                World.paint();
                playTransition(screenWidth / 16, 2);
                if (currentLevel == 20)
                {
                    showDialog(18);
                }
                break;
            case 8:
                loadStep = 0;
                screenStep = 0;
                gameState = 7;
                break;
            default:
                loadStep++;
                break;
        }
    }

    /**
     * 处理底层按键，方向键同时置对应数字键位
     * 
     * @param swKey
     *            键值
     * @return 键值
     */
    private static int mapKeyCode(int swKey)
    {
        // frameStep selects which table of negative key codes applies. The digit, * and # codes
        // below are the Canvas KEY_NUM values and are shared by all tables.
        switch (frameStep)
        {
            case 1:
                switch (swKey)
                {
                    case -7:
                        return 65536;
                    case -6:
                        return 32768;
                    case -5:
                        // Combined bits: 16416 is 16384 | 32, so this key also reads as digit 5.
                        // Likewise 1028 adds digit 2's bit, 2304 adds 8's, 4112 adds 4's and 8256
                        // adds 6's.
                        return 16416;
                    case -4:
                        return 8256;
                    case -3:
                        return 4112;
                    case -2:
                        return 2304;
                    case -1:
                        return 1028;
                    default:
                        break;
                }
                break;
            case 2:
                // This table matches on the absolute value, so positive and negative forms of the
                // same code map alike.
                switch (Math.abs(swKey))
                {
                    case 1:
                        return 1028;
                    case 2:
                        return 4112;
                    case 5:
                        return 8256;
                    case 6:
                        return 2304;
                    case 20:
                        return 16416;
                    case 21:
                        return 32768;
                    case 22:
                        return 65536;
                    default:
                        break;
                }
                break;

            case 3:
                switch (swKey)
                {
                    case -22:
                        return 65536;
                    case -21:
                        return 32768;
                    case -5:
                        return 16416;
                    case -4:
                        return 8256;
                    case -3:
                        return 4112;
                    case -2:
                        return 2304;
                    case -1:
                        return 1028;
                    default:
                        break;
                }
                break;
            default:
                break;

        }
        switch (swKey)
        {
            case 35:
                return 524288;
            case 42:
                return 262144;
            case 48:
            case 109:
                return 1;
            case 49:
                return 2;
            case 50:
            case 116:
                return 4;
            case 51:
                return 8;
            case 52:
            case 102:
                return 16;
            case 53:
            case 103:
                return 32;
            case 54:
            case 104:
                return 64;
            case 55:
                return 128;
            case 56:
            case 98:
                return 256;
            case 57:
                return 512;
            default:
                return 0;
        }
    }

    /**
     * 按键转换
     * 
     * @param swKey
     *            键值
     * 
     * @return:void
     */
    public final void keyPressed(int swKey)
    {
        // Presses are ignored until gameLoop has counted inputCooldown down to 0, one step per
        // unpaused frame.
        if (inputCooldown > 0)
            return;
        keysHeld |= mapKeyCode(swKey);
    }

    /**
     * 按键转换
     * 
     * @param swKey
     *            键值
     * 
     * @return:void
     */
    public final void keyReleased(int swKey)
    {
        // These fire once each, in a fixed order: triggerB while storyStep is 0 shows dialog 6, then
        // triggerA while storyStep is 1 shows dialog 8.
        if (Sprite.triggerA && storyStep == 1)
        {
            Sprite.triggerA = false;
            storyStep++;
            showDialog(8);
        }
        else if (Sprite.triggerB && storyStep == 0)
        {
            Sprite.triggerB = false;
            storyStep++;
            showDialog(6);
        }

        int mapedKey = mapKeyCode(swKey);

        // A key that is already in keyPrevious is dropped from keysHeld instead of being queued
        // in keysPending.
        if ((keyPrevious & mapedKey) != 0)
        {
            keysHeld &= ~mapedKey;
            return;
        }
        keysPending |= mapedKey;
    }

    /**
     * 判断按键是否按下
     * 
     * @param swKey
     *            键值
     * 
     * @return true/false
     */
    private static boolean isKeyJustPressed(int swKey)
    {
        if ((keysJustPressed & swKey) != 0)
            return true;
        return false;
    }

    /**
     * 按键转换
     * 
     * @param swKey
     *            键值
     * 
     * @return:void
     */
    public final void keyRepeated(int swKey)
    {
        if (inputCooldown > 0)
            return;
        keysHeld |= mapKeyCode(swKey);
    }

    /**
     * 暂停游戏（退出主界面）
     * 
     * @return:void
     */
    public final void hideNotify()
    {
        if (active)
        {
            // active is cleared so that this runs only once until it is set again. The sound
            // setting and the game state are saved before being overridden.
            active = false;
            suspended = true;
            paused = true;
            savedSoundEnabled = soundEnabled;
            soundEnabled = false;
            stopMusicPlayer();
            pausedState = gameState;
            gameState = 101;
        }
    }

    /**
     * 继续游戏（返回）
     * 
     * @return:void
     */
    public final void showNotify()
    {
        paused = false;
        suspended = false;
        // On return, an unpaused play state with no dialog or overlay open goes straight to menu
        // 2.
        if (gameState == 7 && !dialogOpen && !exitFlag)
        {
            screenStep = -1;
            gameState = 9;
            resetCounters(2);
        }
    }

    /**
     * 调用Canvas 的repaint函数
     * 
     * @return:void
     */
    private static void flushRepaint()
    {
        instance.repaint();
        instance.serviceRepaints();
    }

    /**
     * 播放开场画面
     * 
     * @param: void
     * @return:void
     */
    private void runIntro()
    {
        loadImages(2);
        introFrame = -8;
        animPhase = 3;
        waitFrames(1, 600);

        animPhase = 1;

        waitFrames(1, 600);

        animPhase = 2;
        waitFrames(1, 600);
    }

    /**
     * 等待
     * 
     * @param totalSleepFrame
     *            循环次数
     * @param sleepTime
     *            休眠时长
     * 
     * @return:void
     */
    private static void waitFrames(int totalSleepFrame, int sleepTime)
    {
        long startTime = System.currentTimeMillis();
        // Starting the counter at -1 means totalSleepFrame + 1 frames are drawn. A call of (1,
        // 600) therefore draws two frames, at least 600 ms apart.
        frameCounter = -1;
        while (frameCounter < totalSleepFrame)
        {
            Thread.yield();
            // While paused, frames are neither drawn nor counted, so the wait is held back until
            // play resumes.
            if (!paused)
            {
                flushRepaint();
                frameCounter++;
                long passedTime;
                while (true)
                {
                    Thread.yield();

                    passedTime = System.currentTimeMillis() - startTime;
                    // A negative elapsed time means the clock went backwards; the wait ends rather
                    // than spinning.
                    if (passedTime >= sleepTime || passedTime < 0)
                    {
                        break;
                    }

                }
                startTime = System.currentTimeMillis();
            }
        }
    }

    /**
     * 游戏主循环
     * 
     * @param: void
     * @return:void
     */
    private void gameLoop()
    {
        while (gameState != 0)
        {
            // 让出CPU，允许同优先级的其它线程运行
            Thread.yield();
            if (!paused)
            {
                if (inputCooldown > 0)
                {
                    inputCooldown--;
                }

                frameStartTime = System.currentTimeMillis();

                flushRepaint();
                frameCount++;
                // When suspended, the frame is drawn without waiting out frameDelay.
                if (!suspended)
                {
                    long passedTime;

                    //控制游戏帧率
                    while (true)
                    {
                        Thread.yield();
                        passedTime = System.currentTimeMillis() - frameStartTime;
                        if (passedTime >= frameDelay || passedTime < 0)
                        {
                            break;
                        }
                    }
                }
            }
            // Checked on every pass, even while paused.
            if (exitRequested)
            {
                cMIDlet.active = false;
                cMIDlet.instance.handleExitRequest();
            }
        }
        // Reached only once gameState becomes 0.
        cMIDlet.instance.destroyApp(true);
    }

    /**
     * 运行线程
     * 
     * @param: void
     * @return:void
     */
    public final void run()
    {
        // The font height is cached before the intro, because the drawing code reads fontHeight.
        fontHeight = (short) font.getHeight();

        Thread.yield();
        runIntro();

        gameLoop();
    }

    /**
     * 读取两个字节数据（高位在前）
     * 
     * @param in
     *            源字节数据流
     * 
     * @return:int
     */
    public static int readUnsignedShort(InputStream in) throws Exception
    {
        int i16 = 0;
        // Big-endian and unsigned: bytes 0x01 and 0x40 give 320. The result is always in the range
        // 0 to 65535.
        i16 |= (in.read() & 0xff) << 8;
        i16 |= (in.read() & 0xff);
        return i16;
    }

    /**
     * 读取字节数据
     * 
     * @param in
     *            源字节数据流
     * 
     * @return 读取的字节，出错时为-1
     */
    public static int readByteOrMinus(InputStream in)
    {
        try
        {
            return in.read();
        }
        catch (Exception e)
        {
            // -1 is also returned by InputStream.read at end of stream, so errors and end of
            // stream look the same here.
            return -1;
        }
    }

    /**
     * 读取多个字节数据
     * 
     * @param in
     *            源字节数据流
     * @param b
     *            待存放的字节数据数组
     * @param off
     *            字节数据的偏移量
     * @param len
     *            读取的长度
     * 
     * @return 读取的长度，出错时为-1
     */
    public static int readBytes(InputStream in, byte b[], int off, int len)
    {
        try
        {
            for (int i = 0; i < len; i++)
            {
                // Only the low 8 bits of each read are stored.
                b[off + i] = (byte) in.read();
            }
        }
        catch (Exception e)
        {
            return -1;
        }

        return len;
    }

    /**
     * 读取字节数组中的无符号双字节数据（高位在前）
     * 
     * @param b
     *            字节数组
     * @param offset
     *            偏移量
     * 
     * @return 无符号双字节数值
     * */
    public static final int readUnsignedShortAt(byte b[], int offset)
    {
        int i;
        i = b[offset++];
        if (i < 0)
        {
            i += 256;
        }

        // Example: bytes 0x12 and 0xFF give 0x1200 + (-1) + 256 = 0x12FF. Adding 256 undoes Java's
        // signed byte for each half.
        i = i << 8;
        i += b[offset];
        if (b[offset] < 0)
        {
            i += 256;
        }
        return i;
    }

    /**
     * 读取地图数据
     * 
     * @param myurl
     *            文件位置
     * 
     * @return:int
     */
    private int loadMapData(String myurl)
    {
        int read = 0;
        try
        {
            InputStream in = this.getClass().getResourceAsStream(myurl);

            tileData = new byte[1][];
            mapWidths = new int[1];
            System.out.println("s_iTileBorderX = " + mapWidths[0]);

            mapHeights = new int[1];
            mapLayerSizes = new int[1];

            for (int v = 0; v < 1; v++)
            {
                mapWidths[0] = readUnsignedShort(in); /* Width	*/
                mapHeights[0] = readUnsignedShort(in); /* Height	*/
                // The tile size comes from the map header and replaces the default of 16. Step 2
                // of loading divides by it, so the map must be loaded before the tiles.
                tileWidth = readUnsignedShort(in);
                tileHeight = readUnsignedShort(in);

                // mapSize is height * width * 2 cells, and each cell takes two bytes. For example,
                // a 30x20 map gives mapSize 1200 and byteSize 2400.
                int mapSize = mapHeights[0] * mapWidths[0] * 2;
                int byteSize = mapSize * 2;
                mapLayerSizes[0] = mapSize;
                tileData[0] = new byte[byteSize];
                // 8 counts the four two-byte header fields already read.
                read = 8 + readBytes(in, tileData[0], 0, byteSize);
            }
            in.close();
            return read;
        }
        catch (Exception e)
        {
            // -1 is returned on any failure, including a missing resource.
            return -1;
        }
    }

    /**
     * 读取动画数据
     * 
     * @param: void
     * @return:int
     */
    private int loadEntries()
    {
        String filename = "/a.bin";

        int read = 0;
        try
        {
            InputStream in = this.getClass().getResourceAsStream(filename);
            int size = readUnsignedShort(in);
            read = 2;
            World.animations = new Animation[size];

            for (int i = 0; i < size; i++)
            {
                Animation animation = new Animation();
                World.animations[i] = animation;
                read += animation.load(in);
            }
            in.close();
        }
        catch (Exception e)
        {
            // Any failure returns 0, and World.animations may then be only partly filled.
            return 0;
        }
        return read;
    }

    /**
     * 绘制背景
     * 
     * @param colour
     *            色彩
     * 
     * @return:void
     */
    private static void fillScreen(int colour)
    {
        // The clip is reset first, so the fill covers the whole screen whatever clip was set
        // before.
        graphics.setClip(0, 0, screenWidth, screenHeight);
        graphics.setColor(colour);        //填充背景色
        graphics.fillRect(0, 0, screenWidth, screenHeight);
    }

    private static final void setClipRect(int x, int y, int width, int height)
    {
        graphics.setClip(x, y, width, height);
    }

    private void drawSelectScreen()
    {
        int startX = 0;
        int startY = screenHeight / 2;
        setClipRect(0, 0, screenWidth, screenHeight);
        fillScreen(0x000000);
        graphics.setColor(0xff0000);
        graphics.drawString("xin/mời lựa chọn quan tạp \uff1a" + currentLevel, startX, startY, 0);
    }


    /**
     * Runs once per paint. It derives fresh key presses, binds the frame's Graphics, then draws
     * and updates the current screen.
     */
    private void drawFrame(Graphics g) {
        // keys that went down since the previous frame
        keysJustPressed = ~keyPrevious & keysHeld;
        // Must be taken after keysJustPressed, or every held key would count as newly pressed on each
        // frame.
        keyPrevious = keysHeld;
        graphics = g;
        directGraphics = DirectUtils.getDirectGraphics(graphics);
        setClipRect(0, 0, screenWidth, screenHeight);
        graphics.setFont(font);
        try {
            switch (gameState) {
                case -7:
                    drawConfirmExit(graphics);
                    break;
                case -6:
                    drawIntroScreen(graphics);
                    break;
                case -5:
                    drawRetryScreen(graphics);
                    break;
                case 1:
                    drawIntro();
                    break;
                case 2:
                    if (storyMode) {
                        // Reaching page 8 ends the framed dialogue: its images are released and
                        // the stage is entered in this same frame.
                        if (storyStep == 8) {
                            mpBarImage = null;
                            cursorImage = null;
                            storyMode = false;
                            storyStep = 0;
                            // Copies entry 2 into 1 and entry 4 into 3, refilling the first
                            // player's two bars to their maxima before the stage starts.
                            playerStats[1] = playerStats[2];
                            playerStats[3] = playerStats[4];
                            // The level is rounded down to a whole stage of 7. For example,
                            // 16 gives stage 2 and currentLevel 14, which the stage select sets the
                            // same way.
                            stageIndex = currentLevel / 7;
                            currentLevel = stageIndex * 7;
                            switch (stageIndex) {
                                case 0:
                                    startPosition[1] = 30;
                                    startPosition[2] = 367;
                                    break;
                                case 1:
                                    startPosition[1] = 60;
                                    startPosition[2] = 367;
                                    break;
                                case 2:
                                    startPosition[1] = 70;
                                    startPosition[2] = 367;
                                    break;
                                default:
                                    break;
                            }
                            loadLevelStep();
                            break;
                        }
                        updateLoading();
                        break;
                    }
                    loadLevelStep();
                    break;
                case 3:
                    updateStartupLoading();
                    break;
                case 4:
                    drawSoundPrompt();
                    break;
                case TITLE_SCREEN:
                    updateMenu();
                    break;
                case 7:
                    updateGameplay();
                    break;
                case 9:
                    drawTreasureScene();
                    break;
                case 11:
                    updateScreen();
                    break;
                case 12:
                    introTextA = wrapText("truy\u1ec1n thuy\u1ebft \u1edf m\u1ea5y ng\u00e0n n\u0103m tr\u01b0\u1edbc , b\u00f3ng t\u1ed1i v\u01b0\u01a1ng tri\u1ec1u \u0111\u00edch khi\u1ebfn cho ti\u1ebft m\u00e3n ch\u1edf ho\u00e0ng kim \u0111i ngang qua c\u00e1i h\u1ea3i v\u1ef1c n\u00e0y l\u00fac , b\u1ea5t h\u1ea1nh g\u1eb7p m\u00e3nh li\u1ec7t b\u00e3o t\u00e1p , ch\u00ecm v\u00e0o \u0111\u00e1y bi\u1ec3n , c\u00f3 ng\u01b0\u1eddi n\u00f3i , b\u1ecdn h\u1ecd g\u1eb7p ph\u1ea3i c\u0169ng kh\u00f4ng c\u00f3 g\u1eb7p ph\u1ea3i b\u00e3o t\u00e1p , m\u00e0 l\u00e0 vong linh \u0111\u00edch cho g\u1ecdi ... m\u1ea5y ng\u00e0n n\u0103m qua , v\u00f4 s\u1ed1 ng\u01b0\u1eddi v\u00ec t\u00ecm kia ph\u00e2n b\u1ea3o t\u00e0ng m\u00e0 t\u00e1ng th\u00e2n c\u00e1i h\u1ea3i v\u1ef1c n\u00e0y , nh\u01b0ng linh h\u1ed3n l\u1ea1i th\u1eadt l\u00e2u kh\u00f4ng th\u1ec3 ngh\u1ec9 ng\u01a1i ... m\u1ecdi ng\u01b0\u1eddi \u0111em c\u00e1i \u0111\u00f3 tr\u00e0n \u0111\u1ea7y s\u1ee3 h\u00e3i c\u00f9ng t\u00e0 \u00e1c \u0111\u1ecba ph\u01b0\u01a1ng x\u01b0ng l\u00e0 b\u00f3ng t\u1ed1i chi h\u1ea3i ...",
                            screenWidth >> 1);
                    scrollTextLines(introTextA);
                    break;
                case 13:
                    introTextB = wrapText("\u0111\u1ea1i ma v\u01b0\u01a1ng sau khi ch\u1ebft , trong l\u00fac b\u1ea5t ch\u1ee3t h\u1ea3i v\u1ef1c th\u01b0\u1ee3ng \u0111\u00edch h\u1eafc kh\u00ed t\u1ea3n \u0111i , thuy\u1ec1n tr\u01b0\u1edfng \u0111\u00edch thi th\u1ec3 c\u0169ng trong nh\u00e1y m\u1eaft b\u1ed1c h\u01a1i . thuy\u1ec1n tr\u01b0\u1edfng m\u1ea1t kh\u1eafc t\u00ecm \u0111\u01b0\u1ee3c trong truy\u1ec1n thuy\u1ebft \u0111\u00edch b\u1ea3o t\u00e0ng , nh\u01b0ng l\u00e0 , l\u00e0 c\u00e1i g\u00ec \u0111\u1ec3 cho vong linh thuy\u1ec1n tr\u01b0\u1edfng \u1edf ch\u1ed7 n\u00e0y b\u1ea3o v\u1ec7 m\u1ea5y ng\u00e0n n\u0103m ? sau l\u01b0ng c\u1ee7a h\u1eafn c\u00f2n c\u1ea5t gi\u1ea5u c\u00e1i g\u00ec \u0111\u00e2y ?\n kh\u00f4ng ho\u00e0n \u0111\u1ee3i t\u1ee5c",
                            screenWidth >> 1);
                    scrollTextLines(introTextB);
                    break;
                case IN_GAME_MENU:
                    drawInGameMenu(dialogX);
                    break;
                case STAGE_SELECT:
                    {
                        graphics.drawImage(cachedImages[1], 0, 0, 0);
                        String[] lines = wrapText(chapterTexts[stageIndex], 190);
                        graphics.setColor(0);
                        if (largeScreen) {
                            graphics.setClip(0, 170, screenWidth, 58);
                        } else if (compactLayout) {
                            graphics.setClip(0, 165, screenWidth, 40);
                        } else {
                            graphics.setClip(0, 240, screenWidth, 72);
                        }
                        // each line is drawn twice so the text scrolls in a loop
                        for (int line = 0; line < lines.length; line++) {
                            if (largeScreen) {
                                graphics.drawString(lines[line], screenWidth >> 1, 170 + line * font.getHeight() - animOffset, 17);
                                // The second copy sits five lines lower, and animOffset wraps
                                // after five line heights. Texts of up to five lines therefore
                                // loop without a gap.
                                graphics.drawString(lines[line], screenWidth >> 1, 170 + (line + 5) * font.getHeight() - animOffset, 17);
                            } else if (compactLayout) {
                                graphics.drawString(lines[line], screenWidth >> 1, 165 + line * font.getHeight() - animOffset, 17);
                                graphics.drawString(lines[line], screenWidth >> 1, 165 + (line + 5) * font.getHeight() - animOffset, 17);
                            } else {
                                graphics.drawString(lines[line], screenWidth >> 1, 245 + line * font.getHeight() - animOffset, 17);
                                graphics.drawString(lines[line], screenWidth >> 1, 245 + (line + 5) * font.getHeight() - animOffset, 17);
                            }
                        }
                        graphics.setClip(0, 0, screenWidth, screenHeight);
                        switch (stageIndex) {
                            case 0:
                                if (largeScreen) {
                                    graphics.drawImage(cachedImages[2], 53, 111, 0);
                                    break;
                                }
                                if (compactLayout) {
                                    if (altLayout) {
                                        graphics.drawImage(cachedImages[2], 1, 109, 0);
                                        break;
                                    }
                                    graphics.drawImage(cachedImages[2], 10, 84, 0);
                                    break;
                                }
                                graphics.drawImage(cachedImages[2], 19, 146, 0);
                                break;
                            case 1:
                                if (largeScreen) {
                                    graphics.drawImage(cachedImages[2], 102, 43, 0);
                                    break;
                                }
                                if (compactLayout) {
                                    if (altLayout) {
                                        graphics.drawImage(cachedImages[2], 51, 40, 0);
                                        break;
                                    }
                                    graphics.drawImage(cachedImages[2], 45, 38, 0);
                                    break;
                                }
                                graphics.drawImage(cachedImages[2], 68, 78, 0);
                                break;
                            case 2:
                                if (largeScreen) {
                                    graphics.drawImage(cachedImages[2], 163, 47, 0);
                                    break;
                                }
                                if (compactLayout) {
                                    if (altLayout) {
                                        graphics.drawImage(cachedImages[2], 111, 45, 0);
                                        break;
                                    }
                                    graphics.drawImage(cachedImages[2], 91, 39, 0);
                                    break;
                                }
                                graphics.drawImage(cachedImages[2], 129, 82, 0);
                                break;
                            default:
                                break;
                        }
                        // locks over the stages not yet unlocked
                        if (unlockedStages < 2) {
                            if (largeScreen) {
                                if (unlockedStages < 1) {
                                    graphics.drawImage(cachedImages[3], 92, 51, 0);
                                }
                                graphics.drawImage(cachedImages[3], 152, 55, 0);
                            } else if (compactLayout) {
                                if (altLayout) {
                                    if (unlockedStages < 1) {
                                        graphics.drawImage(cachedImages[3], 41, 50, 0);
                                    }
                                    graphics.drawImage(cachedImages[3], 102, 53, 0);
                                } else {
                                    if (unlockedStages < 1) {
                                        graphics.drawImage(cachedImages[3], 35, 53, 0);
                                    }
                                    graphics.drawImage(cachedImages[3], 85, 56, 0);
                                }
                            } else {
                                if (unlockedStages < 1) {
                                    graphics.drawImage(cachedImages[3], 60, 90, 0);
                                }
                                graphics.drawImage(cachedImages[3], 123, 92, 0);
                            }
                        }
                        drawSoftKeyImages(buttonImages[1], buttonImages[2]);
                        // The text moves up one pixel every second frame.
                        animTick++;
                        if (animTick % 2 == 0) {
                            animTick = 0;
                            animOffset++;
                        }
                        if (animOffset > font.getHeight() * 5) {
                            animOffset = 0;
                        }
                        if (isKeyJustPressed(8256)) {
                            animTick = 0;
                            animOffset = 0;
                            // The stage cannot pass the number unlocked, nor index 2.
                            if (stageIndex < unlockedStages && stageIndex < 2) {
                                stageIndex++;
                            }
                        } else if (isKeyJustPressed(4112)) {
                            animTick = 0;
                            animOffset = 0;
                            if (stageIndex > 0) {
                                stageIndex--;
                            }
                        }
                        if (isKeyJustPressed(65536)) {
                            // The compact layout leaves without clearStage or World.reset.
                            if (compactLayout) {
                                if (stageSelectReturn == IN_GAME_MENU) {
                                    stageSelectReturn = 0;
                                    gameState = IN_GAME_MENU;
                                    resetCounters(0);
                                    initResources();
                                    break;
                                }
                                setScreen(TITLE_SCREEN);
                                break;
                            }
                            initResources();
                            World.reset();
                            animTick = 0;
                            animOffset = 0;
                            resetCounters(0);
                            if (stageSelectReturn == IN_GAME_MENU) {
                                gameState = IN_GAME_MENU;
                                stageSelectReturn = 0;
                                loadImages(1);
                                break;
                            }
                            resetState();
                            break;
                        }
                        // Confirming a stage sets state 2, whose next frame enters the stage.
                        if (!isKeyJustPressed(32768) && !isKeyJustPressed(16416)) {
                            break;
                        }
                        animTick = 0;
                        animOffset = 0;
                        gameState = 2;
                        warpPending = false;
                        playerStats[1] = playerStats[2];
                        playerStats[3] = playerStats[4];
                        resetCounters(0);
                        switch (stageIndex) {
                            case 0:
                                startPosition[1] = 30;
                                startPosition[2] = 367;
                                break;
                            case 1:
                                startPosition[1] = 60;
                                startPosition[2] = 367;
                                break;
                            case 2:
                                startPosition[1] = 70;
                                startPosition[2] = 367;
                                break;
                            default:
                                break;
                        }
                        // Stage start is recorded as its first level, 7 per stage.
                        currentLevel = stageIndex * 7;
                        break;
                    }
                case 101:
                    graphics.setClip(0, 0, screenWidth, screenHeight);
                    graphics.setColor(0);
                    graphics.fillRect(0, 0, screenWidth, screenHeight);
                    graphics.setColor(16777215);
                    graphics.drawString("t\u1ea1m ng\u1eebng", screenWidth / 2 - 10, screenHeight / 2 - 10, 0);
                    graphics.drawString("tr\u1edf v\u1ec1", screenWidth - 48, screenHeight - 28, 0);
                    // Leaving pause restores the saved state and movement lock. A pending
                    // resumeState of 14 or 5 takes priority and is then cleared.
                    if (isKeyJustPressed(65536)) {
                        active = true;
                        gameState = pausedState;
                        soundEnabled = savedSoundEnabled;
                        if (resumeState != IN_GAME_MENU && resumeState != TITLE_SCREEN) {
                            break;
                        }
                        gameState = resumeState;
                        resumeState = 0;
                    }
                    break;
                case 103:
                    drawSelectScreen();
                    break;
                case 104:
                    drawNewGamePrompt();
                    break;
                case SCENE_SEQUENCE:
                    drawSceneAnimation();
                    break;
                case 155:
                    drawHelpPageB(g);
                    break;
                case 156:
                    drawHelpPageA(g);
                    break;
                case 216:
                    updateStoryScroll();
                    break;
                case 500:
                    fillScreen(0);
                    graphics.setClip(0, 0, screenWidth, screenHeight);
                    graphics.setColor(16777215);
                    graphics.drawString("Tho\u00e1t ra menu?", screenWidth >> 1, 62, 17);
                    drawSoftKeys("ok", "ko");
                    // Key 65536 returns to the screen saved in resumeState; 32768 discards it and
                    // resets.
                    if (isKeyJustPressed(65536)) {
                        gameState = resumeState;
                        resumeState = 0;
                        break;
                    }
                    if (isKeyJustPressed(32768)) {
                        resumeState = 0;
                        resetState();
                    }
                    break;
                case 995:
                    fillScreen(0);
                    // The start screen is loaded on one frame only; state 996 then just draws it.
                    loadImages();
                    gameState = 996;
                    break;
                case 996:
                    drawLogoSequence(graphics);
                    break;
                default:
                    break;
            }
            // Any nonzero request drops all held keys after the frame is drawn; the request itself
            // is cleared every frame either way.
            if (keysPending != 0) {
                keysHeld = 0;
            }
            keysPending = 0;
            graphics = null;
            return;
        } catch (Exception ex) {
            Exception caught = ex;
            ex.printStackTrace();
            return;
        }
    }

    /**
     * Sends the game to state 9 and marks the game as over; screenStep -1 counts as not yet cleared.
     */
    public static void requestMenuReset() {
        screenStep = -1;
        isGameOver = true;
        gameState = 9;
    }

    private static boolean isActionHeld() {
        // These test keysJustPressed, not keysHeld, so they are true only on the frame a key goes down.
        if ((keysJustPressed & 0x8000) != 0) {
            return true;
        }
        return false;
    }
    private static boolean isSelectHeld() {
        if ((keysJustPressed & 0x10000) != 0) {
            return true;
        }
        return false;
    }

    private static boolean isDirectionHeld() {
        if ((keysJustPressed & 0x404) != 0) {
            return true;
        }
        return false;
    }

    private void drawIntro() {
        graphics.setColor(0);
        graphics.fillRect(0, 0, screenWidth, screenHeight);
        // Only phase 2 advances the fade; phases 3 and others just show their image.
        if (animPhase == 3) {
            fillScreen(0);
            if (introImageC != null) {
                graphics.drawImage(introImageC, screenWidth >> 1, screenHeight >> 1, 3);
            }
            return;
        }
        if (animPhase == 2) {
            fillScreen(16777215);
            if (introImageA != null) {
                graphics.drawImage(introImageA, screenWidth >> 1, screenHeight >> 1, 3);
                advanceIntroFade();
            }
            return;
        }
        fillScreen(0);
        if (introImageB != null) {
            graphics.drawImage(introImageB, screenWidth >> 1, screenHeight >> 1, 3);
        }
    }

    private void advanceIntroFade() {
        // Counts from 0 up to 20 and switches on the following call, so image A stays for 21
        // frames. Images A and B are then released while C is kept.
        if (introFrame <= 0) {
            introFrame++;
            return;
        }
        if (introFrame < 20) {
            introFrame++;
            return;
        }
        // With map data already loaded, the story screen follows; otherwise loading runs.
        if (loadedFlag) {
            gameState = 216;
        } else {
            gameState = 3;
        }
        introImageA = null;
        introImageB = null;
    }

    private void updateStartupLoading() {
        // Any screenStep of 0 or below, such as the -1 set by requestMenuReset, clears the screen
        // once before loading.
        if (screenStep <= 0) {
            fillScreen(0);
            screenStep = 1;
        }

        // Loading runs one step per frame. Tick 1 loads images, 2 creates the World, 3 loads map
        // data, 4 builds the back buffer, and any later tick switches to state 5 and returns
        // without counting further.
        if (loadingTick != 0) {
            if (loadingTick == 1) {
                loadImages(3);
            } else if (loadingTick == 2) {
                world = new World();
            } else if (loadingTick < 3 || loadingTick > 4) {
                gameState = TITLE_SCREEN;
                screenStep = 1;
                return;
            } else if (loadingTick == 3) {
                loadEntries();
            } else {
                // + binds before &, so this is (screenWidth + 2 tiles) rounded down to a multiple
                // of the tile size. With 240 and 16 it gives 272, and the height gives (320 - 16 +
                // 32) = 336. The mask only rounds correctly while tileWidth and tileHeight are
                // powers of two.
                bufferWidth = screenWidth + tileWidth * 2 & ~(tileWidth - 1);
                bufferHeight = screenHeight - 16 + tileHeight * 2 & ~(tileHeight - 1);
                tileSheet = Image.createImage(bufferWidth, bufferHeight);
                backGraphics = tileSheet.getGraphics();
                bufferDirectGraphics = DirectUtils.getDirectGraphics(backGraphics);
            }
        }

        fillScreen(0);
        graphics.setClip(0, 0, screenWidth, screenHeight);
        graphics.setColor(16777215);
        // The minus binds before the shift, so the text starts at half of what remains after six
        // widths of that character.
        graphics.drawString("mobilegames.example...", screenWidth - font.charWidth('\u54c8') * 6 >> 1, screenHeight - fontHeight >> 1, 0);

        loadingTick++;
    }

    private void updateGameplay() {
        if (exitFlag) {
            resetState();
            return;
        }
        if (dialogOpen) {
            drawTileMap(World.cameraX, World.cameraY);
            World.paint();
            drawDialog();
            return;
        }
        if (debugFlag) {
            System.out.println("b\u1eaft \u0111\u1ea7u th\u00eam \u0111\u1ed3");
            drawTileMap(World.cameraX, World.cameraY);
            World.paint();
        }
        // Opening the menu is refused while a frame dialogue is up. In that case the whole frame
        // returns early without updating the world.
        if (isKeyJustPressed(32768)) {
            if (storyMode)
                return;
            gameState = IN_GAME_MENU;
            loadImages(1);
            dialogX = 0;
        }
        if (isKeyJustPressed(65536)) {
            if (storyMode)
                return;
            loadImages(1);
            gameState = IN_GAME_MENU;
            dialogX = 1;
        }
        world.update();
        // While blinking, tickBlinkTimer replaces the tile map draw for this frame.
        if (blinkFlag) {
            tickBlinkTimer();
        } else {
            drawTileMap(World.cameraX, World.cameraY);
        }
        // With blinkOn false, the screen is flooded with blinkColour over the map before
        // sprites are painted.
        if (!blinkOn) {
            fillScreen(blinkColour);
        }
        World.paint();
        drawExpPopups();
        drawHud();
        graphics.setClip(0, 0, screenWidth, screenHeight);
        // The teacher frame stays drawn through page 8.
        if (storyMode && storyStep <= 8) {
            drawTeacherFrame();
        }
        playPendingSceneChange();
    }

    private void drawHud() {
        if (touchScreen) {
            graphics.drawImage(backgroundImage, canvasWidth2 - backgroundImage.getWidth(), 0, 0);
        }
        graphics.drawImage(guiImages[0], 0, 0, 0);
        // Each player owns 9 entries of playerStats starting at activePlayer * 9. This bar shows
        // entry 1 over entry 2 as a 23-pixel fill rising from y 42; for example, 50 of 100 puts
        // the clip top at 31. Entries 2, 4 and 8 must be nonzero.
        graphics.setClip(62, 42 - (playerStats[(activePlayer * 9) + 1] * 23) / playerStats[(activePlayer * 9) + 2], 23, 23);
        graphics.drawImage(guiImages[1], 62, 19, 0);
        graphics.setClip(124, 42 - (playerStats[(activePlayer * 9) + 3] * 23) / playerStats[(activePlayer * 9) + 4], 23, 23);
        graphics.drawImage(guiImages[1], 101, 19, 0);
        // Bar width is entry 7 over entry 8 scaled to 39 pixels; for example, 20 of 40 gives 19
        // after integer division.
        drawClippedImage(guiImages[3], 2, 45, (playerStats[(activePlayer * 9) + 7] * 39) / playerStats[(activePlayer * 9) + 8], 3, 0, 0);
        drawDigitImages(levelImage, playerStats[activePlayer * 9], 20, 54, 7, 10, 1);
        if (!storyMode) {
            drawSoftKeyImages(buttonImages[0], buttonImages[3]);
        }
    }

    private void playPendingSceneChange() {
        if (sceneChangePending) {
            playTransition(screenWidth / 16, 3);
        }
    }

    /**
     * Level 99 selects the direct path that draws every visible tile each frame; any other
     * value uses the scrolling back buffer.
     */
    private void drawTileMap(int offsetX, int offsetY) {
        int startCol;
        int endCol;
        if (currentLevel != 99) {
            fillScreen(16777215);
            Graphics target = backGraphics;
            startCol = offsetX / tileWidth;
            endCol = startCol + screenWidth / tileWidth;
            int startRow = offsetY / tileHeight;
            int endRow = startRow + screenHeight / tileHeight;

            // firstDraw is cleared here, so the whole visible block is painted only once until
            // something sets it true again.
            if (firstDraw) {
                firstDraw = false;
                drawTileMap(target, startCol, startRow, endCol, endRow);
                cachedStartX = startCol;
                cachedEndX = endCol;
                cachedStartY = startRow;
                cachedEndY = endRow;
            }

            // only the newly exposed columns and rows are drawn into the back buffer
            if (cachedStartX != startCol) {
                // When the view moved right, only columns past the old end are drawn; when it
                // moved left, only those before the old start. For example, startCol going from 3
                // to 4 with 15 columns on screen draws column 19 alone.
                int fromCol = cachedStartX < startCol ? cachedEndX + 1 : startCol;
                int toCol = cachedStartX < startCol ? endCol : cachedStartX - 1;
                drawTileMap(target, fromCol, startRow, toCol, endRow);
                cachedStartX = startCol;
                cachedEndX = endCol;
            }

            // The row pass uses the new startCol and endCol, so after a diagonal move the corner
            // block is covered by this second call.
            if (cachedStartY != startRow) {
                int fromRow = cachedStartY < startRow ? cachedEndY + 1 : startRow;
                int toRow = cachedStartY < startRow ? endRow : cachedStartY - 1;
                drawTileMap(target, startCol, fromRow, endCol, toRow);
                cachedStartY = startRow;
                cachedEndY = endRow;
            }

            // the back buffer wraps around, so the visible area may be split into up to four pieces
            int srcLeft = offsetX % bufferWidth;
            int srcTop = offsetY % bufferHeight;
            int srcRight = (offsetX + screenWidth) % bufferWidth;
            int srcBottom = (offsetY + screenHeight) % bufferHeight;

            if (srcRight > srcLeft) {
                if (srcBottom > srcTop) {
                    clipDrawImage(srcLeft, srcTop, screenWidth, screenHeight, 0, 0);
                } else {
                    clipDrawImage(srcLeft, srcTop, screenWidth, screenHeight - srcBottom, 0, 0);
                    clipDrawImage(srcLeft, 0, screenWidth, srcBottom, 0, screenHeight - srcBottom);
                }
            } else if (srcBottom > srcTop) {
                // screenWidth - srcRight equals bufferWidth - srcLeft whenever the view wraps, so
                // the two pieces meet exactly at the screen seam.
                clipDrawImage(srcLeft, srcTop, screenWidth - srcRight, screenHeight, 0, 0);
                clipDrawImage(0, srcTop, srcRight, screenHeight, screenWidth - srcRight, 0);
            } else {
                clipDrawImage(srcLeft, srcTop, screenWidth - srcRight, screenHeight - srcBottom, 0, 0);
                clipDrawImage(srcLeft, 0, screenWidth - srcRight, srcBottom, 0, screenHeight - srcBottom);
                clipDrawImage(0, srcTop, srcRight, screenHeight - srcBottom, screenWidth - srcRight, 0);
                clipDrawImage(0, 0, srcRight, srcBottom, screenWidth - srcRight, screenHeight - srcBottom);
            }
        } else {
            Graphics target = backGraphics;
            fillScreen(0);
            Object tile = null;
            int endRow;
            int startRow;
            endCol = (startCol = offsetX / tileWidth) + screenWidth / tileWidth;
            // Rows stop above the HUD, since hudHeight is subtracted before dividing by the tile
            // height.
            endRow = (startRow = offsetY / tileHeight) + (screenHeight - hudHeight) / tileHeight;
            if (mapLoaded) {
                // For these levels, with a third tile image present, the clip is widened to
                // the full screen before the tile loop.
                if (tileImages[2] != null && (currentLevel <= 8 || currentLevel == 20 || currentLevel == 21 || currentLevel == 23)) {
                    target.setClip(0, 0, screenWidth, screenHeight);
                }
                for (int row = startRow; row <= endRow; row++) {
                    for (int col = startCol; col <= endCol; col++) {
                        int mapIndex;
                        if ((mapIndex = getMapIndex(col, row)) != -1) {
                            int drawX = col * tileWidth - offsetX;
                            int drawY = row * tileHeight - offsetY;
                            target.setClip(drawX, drawY, tileWidth, tileHeight);
                            // Layer 0 reads at offset mapLayerSizes[0] with tileImages[1] and
                            // tilesPerRow[1]; layer 1 reads at offset 0 with tileImages[0]. Layer
                            // 0 is drawn first, so it ends up underneath.
                            for (byte layer = 0; layer <= 1; layer++) {
                                int layerOffset = 0;
                                if (layer < 1) {
                                    layerOffset = mapLayerSizes[0];
                                }
                                byte attributes;
                                // Each map cell is an attribute byte followed by a tile byte; -1
                                // in either marks an empty cell that is skipped.
                                if (tileData[0][mapIndex + layerOffset + 1] != -1 && (attributes = tileData[0][mapIndex + layerOffset]) != -1) {
                                    int perRow = layer == 1 ? tilesPerRow[0] : tilesPerRow[1];
                                    int tileNumber;
                                    // The tile number is the unsigned second byte plus bit 0 of
                                    // the attribute byte as bit 8, giving 0 to 511. For example,
                                    // byte 5 with bit 0 set is 261, and with 16 tiles per row that
                                    // is srcY 256, srcX 80.
                                    int srcY = (tileNumber = (tileData[0][mapIndex + layerOffset + 1] & 0xff) + ((attributes & 1) << 8)) / perRow * tileHeight;
                                    int srcX;
                                    // tileSrcX and tileSrcY are stored before the flipped-tile
                                    // call, which receives only the attributes and the image size.
                                    tileSrcX = srcX = tileNumber % perRow * tileWidth;
                                    tileSrcY = srcY;
                                    if (layer > 0) {
                                        // Bits 0xc0 of the attribute byte select the flipped path;
                                        // with both clear, the tile is drawn directly.
                                        if ((attributes & 0xc0) == 0) {
                                            // The clip set above limits the sheet to one cell;
                                            // shifting the whole sheet by -srcX, -srcY puts the
                                            // chosen tile in it. 20 is TOP|LEFT.
                                            target.drawImage(tileImages[0], drawX - srcX, drawY - srcY, 20);
                                        } else {
                                            getFlipFlags(attributes, tileImages[0].getWidth(), tileImages[0].getHeight());
                                        }
                                    } else if ((attributes & 0xc0) == 0) {
                                        target.drawImage(tileImages[1], drawX - srcX, drawY - srcY, 20);
                                    } else {
                                        getFlipFlags(attributes, tileImages[1].getWidth(), tileImages[1].getHeight());
                                    }
                                }
                            }
                        }
                    }
                }
            }
            // The back buffer is copied at a fixed 240 by 320.
            drawClippedImage(tileSheet, 0, 0, 240, 320, 0, 0);
        }
    }


	/**
	 * Shows the width by height window of tileSheet starting at (offsetX, offsetY), placed at
	 * screen (x, y).
	 */
	private static void clipDrawImage(int offsetX, int offsetY, int width, int height, int x, int y) {
		graphics.setClip(x, y, width, height);
		graphics.clipRect(x, y, width, height);
		graphics.drawImage(tileSheet, x - (offsetX), y - (offsetY), Graphics.TOP | Graphics.LEFT);
	}

	// Draws both tile layers of every cell in the given range into the wrapping buffer.
	private static void drawTileMap(Graphics g, int startCol, int startRow, int endCol, int endRow) {
		DirectGraphics directGfx = bufferDirectGraphics;
		// The buffer wraps, so start positions are taken modulo its size. Each step below
		// subtracts the size again once a position passes the edge.
		int rowY = startRow * tileHeight % bufferHeight;
		for (int row = startRow; row <= endRow; row++) {
			int colX = startCol * tileWidth % bufferWidth;
			for (int col = startCol; col <= endCol; col++) {
				int index = getMapIndex(col, row);
				g.setClip(colX, rowY, tileWidth, tileHeight);
				if ((index != -1)) {
					int layer = 0;
					do {
						// Layer 0 reads its cell pair at mapLayerSizes[0] bytes past layer 1's.
						// Layer 1 uses tileImages[0] and tilesPerRow[0], and layer 0 uses the [1]
						// entries.
						int layerOffset = 0;
						if (layer < 1) {
							layerOffset = mapLayerSizes[0];
						}
						byte flags;
						if ((flags = tileData[0][index + layerOffset]) != -1) {
							int perRow = (layer == 1) ? tilesPerRow[0] : tilesPerRow[1];
							int tileY, tileX;
							// Each cell is two bytes: a flag byte, then the low eight bits of the
							// tile number. Flag bit 0 adds 256, so flags 0x01 with byte 0x05 gives
							// tile 261. A flag byte of -1 means this layer is empty.
							int tileIndex = tileData[0][index + layerOffset + 1] & 0xFF;
							tileIndex += (flags & 0x01) << 0x08;
							tileY = ((tileIndex / perRow) * tileHeight);
							// tileSrcX and tileSrcY hold the source offsets because
							// getFlipFlags mirrors them in place. Only the transformed draws read
							// them back.
							tileSrcX = tileX = ((tileIndex % perRow) * tileWidth);
							tileSrcY = tileY;
							if (layer > 0) {
								if ((flags & 0xC0) == 0) {
									g.drawImage(tileImages[0], colX - tileX, rowY - tileY, Graphics.TOP | Graphics.LEFT);
								} else {
									int transform = getFlipFlags(flags, tileImages[0].getWidth(), tileImages[0].getHeight());
									try {
										directGfx.drawImage(tileImages[0], colX - tileSrcX, rowY - tileSrcY, Graphics.TOP | Graphics.LEFT, transform);
									} catch (Exception exception) {}
								}
							} else if ((flags & 0xC0) == 0) {
								g.drawImage(tileImages[1], colX - tileX, rowY - tileY, Graphics.TOP | Graphics.LEFT);
							} else {
								int transform = getFlipFlags(flags, tileImages[1].getWidth(), tileImages[1].getHeight());
								try {
									directGfx.drawImage(tileImages[1], colX - tileSrcX, rowY - tileSrcY, Graphics.TOP | Graphics.LEFT, transform);
								} catch (Exception exception) {}
							}
						}
					} while ((++layer) <= 1);
				}
				if ((colX += tileWidth) >= bufferWidth) {
					colX -= bufferWidth;
				}
			}
			if ((rowY += tileHeight) >= bufferHeight) {
				rowY -= bufferHeight;
			}
		}
	}

	// Bit 0x40 flips horizontally, bit 0x80 vertically; also mirrors the source offsets.
	private static int getFlipFlags(int flags, int width, int height) {
		int flip = 0;
		if ((flags & 0x40) != 0) {
			if ((flags & 0x80) != 0) {
				flip |= directGraphicsFlip ? 180 : 3;
				// Mirrors the source offset inside the sheet. In a 128-wide sheet with 16-pixel
				// tiles, x 16 becomes 128 - 16 - 16 = 96.
				tileSrcX = width - tileSrcX - tileWidth;
				tileSrcY = height - tileSrcY - tileHeight;
			} else {
				flip |= directGraphicsFlip ? 8192 : 2;
				tileSrcX = width - tileSrcX - tileWidth;
			}
		} else if ((flags & 0x80) != 0) {
			flip |= directGraphicsFlip ? 16384 : 1;
			tileSrcY = height - tileSrcY - tileHeight;
		}
		return flip;
	}

	private static int getMapIndex(int col, int row) {
		if (col < 0 || col >= mapWidths[0] || row < 0 || row >= mapHeights[0]) {
			return -1;
		}
		// Returns a byte offset, two per cell: with 10 columns, col 3 row 2 gives (2*10+3)*2 = 46.
		// Returns -1 outside the map.
		return (row * mapWidths[0] + col) << 1;
	}

	/**
	 * Outside the left, right or bottom edge counts as type 1, and above the top as type 3.
	 * Inside, the type is flag bits 1 to 5, with raw 1 and 2 swapped.
	 */
	public static byte getTileType(int x, int y) {
		if (x < 0 || x >= mapWidths[0] || y >= mapHeights[0]) {
			return 1;
		}
		if (y < 0) {
			return 3;
		}
		byte type;
		if ((type = (byte) ((tileData[0][(y * mapWidths[0] + x) * 2] & 0x3E) >> 1)) == 2) {
			return 1;
		}
		if (type == 1) {
			return 3;
		}
		return type;
	}

	private static void drawText(String text, int x, int y, int textColor, int extraColor) {
		// An x of -1 centres the text on the screen.
		if (x == -1) {
			x = (screenWidth - font.stringWidth(text)) / 2;
		}
		graphics.setFont(font);
		graphics.setClip(0, 0, screenWidth, screenHeight);
		if (extraColor >= 0) {
			graphics.setColor(extraColor);
		}
		graphics.setColor(textColor);
		graphics.drawString(text, x, y, Graphics.TOP | Graphics.LEFT);
	}

	private static void drawOutlinedText(String text, int x, int y, int textColor, int outlineColor, int anchor) {
		if (x == -1) {
			x = (screenWidth - font.stringWidth(text)) / 2;
		}
		graphics.setFont(font);
		// A negative outlineColor skips the outline. Otherwise the text is stamped one pixel left,
		// right, up and down in that colour first.
		if (outlineColor >= 0) {
			graphics.setColor(outlineColor);
			graphics.drawString(text, x + 1, y, anchor);
			graphics.drawString(text, x - 1, y, anchor);
			graphics.drawString(text, x, y + 1, anchor);
			graphics.drawString(text, x, y - 1, anchor);
		}
		graphics.setColor(textColor);
		graphics.drawString(text, x, y, anchor);
	}

	private static void drawSoftKeys(String left, String right) {
		if (left != null) {
			// Labels sit fontHeight + 8 pixels above the bottom edge.
			drawText(left, 3, screenHeight - fontHeight - 8, 0xFFFFFF, 0xFFFFFF);
		}
		if (right != null) {
			drawText(right, screenWidth - font.stringWidth(right) - 2, screenHeight - fontHeight - 8, 0xFFFFFF, 0xFFFFFF);
		}
	}

	private static void drawSoftKeyImages(Image left, Image right) {
		graphics.setClip(0, 0, screenWidth, screenHeight);
		if (left != null) {
			graphics.drawImage(left, 0, screenHeight, Graphics.LEFT | Graphics.BOTTOM);
		}
		if (right != null) {
			graphics.drawImage(right, screenWidth, screenHeight, Graphics.RIGHT | Graphics.BOTTOM);
		}
	}

	private void resetState() {
		attack = 0;
		loadStep = 0;
		releaseImages();
		stageIndex = 0;
		storyStep = 0;
		isGameOver = false;
		exitFlag = false;
		// Goes back to state 5 after unloading images, then loads image set 2.
		gameState = TITLE_SCREEN;
		loadImages(2);
	}

	private void initLevel() {
		for (int i = 0; i < 4; i++) {
			menuFlags[i] = 0;
		}
		// defaultStateValues must be at least as long as playerStats.
		for (int i = 0; i < playerStats.length; i++) {
			playerStats[i] = defaultStateValues[i];
		}
		releaseImages(2);
		// menuFlags needs at least five entries.
		menuFlags[4] = 1;
		startPosition[1] = 70;
		if (storyMode) {
			// The second bound is larger when storyMode is set.
			startPosition[2] = 447;
		} else {
			startPosition[2] = 367;
		}
		currentLevel = 0;
		loadStep = 0;
		partyMode = 0;
		activePlayer = 0;
		cursorX = 0;
		cursorY = 0;
		pageTurn = -1;
		SceneManager.begin();
	}

	private static void resetCounters(int keyTimer) {
		inputCooldown = keyTimer;
		keyPrevious = 0;
		keysJustPressed = 0;
		keysHeld = 0;
	}

	private void updateMenu() {
		fillScreen(0);
		graphics.drawImage(menuImages[0], screenWidth / 2 - menuImages[0].getWidth() / 2, 0, Graphics.TOP | Graphics.LEFT);

		graphics.setClip(0, 0, screenWidth, screenHeight);
		int centerX = screenWidth >> 1;
		int baseY = screenHeight - frameBorderImage.getHeight();
		graphics.drawImage(frameBorderImage, screenWidth >> 1, baseY - 10, Graphics.TOP | Graphics.HCENTER);

		// the menu strip holds seven entries stacked vertically
		int blockHeight = menuImages[1].getHeight() / 7;
		int imageWidth = menuImages[1].getWidth();
		graphics.setClip(centerX - (imageWidth >> 1), baseY, imageWidth, blockHeight);
		graphics.drawImage(menuImages[1], centerX, baseY - (attack * blockHeight), Graphics.TOP | Graphics.HCENTER);

		int itemTotal;
		if (hasExtraMenuItem) {
			// Entry 6 is reachable only when hasExtraMenuItem is set.
			itemTotal = 7;
		} else {
			itemTotal = 6;
		}
		// The arrows spread 5 pixels further apart on frames where a move key is held.
		int arrowX = imageWidth;
		if (isKeyJustPressed(4112)) {
			arrowX = imageWidth + 5;
			// Entry 3 is always skipped in both directions, and entry 2 too when reducedAssets
			// is set. Both ends wrap around.
			--attack;
			if (reducedAssets && attack == 3) {
				attack = 1;
			}
			if (attack == 3) {
				attack = 2;
			}
			if (attack < 0) {
				attack = itemTotal - 1;
			}
		}
		if (isKeyJustPressed(8256)) {
			arrowX = imageWidth + 5;
			attack++;
			if (reducedAssets && (attack == 2)) {
				attack = 4;
			}
			if (attack == 3) {
				attack = 4;
			}
			if (attack >= itemTotal) {
				attack = 0;
			}
		}
		drawArrowPair(centerX, baseY, arrowX + 10);
		if (isKeyJustPressed(49184)) {
			switch (attack) {
				case 0:
					storyMode = false;
					if (loadSaveData()) {
						gameState = 104;
						initLevel();
						return;
					}
					activePlayer = 0;
					initLevel();
					setScreen(STAGE_SELECT);
					gameState = STAGE_SELECT;
					SceneManager.begin();
					return;
				case 1:
					initLevel();
					if (loadSaveData()) {
						startPosition[1] = hpTable[currentLevel];
						startPosition[2] = mpTable[currentLevel];
						gameState = 2;
						storyMode = false;
						SceneManager.begin();
						System.out.println("ssssssssssssssssssssa = " + playerStats[2] + "," + playerStats[1]);
						return;
					}
					storyMode = false;
					if (loadSaveData()) {
						gameState = 104;
						initLevel();
						return;
					}
					activePlayer = 0;
					initLevel();
					setScreen(STAGE_SELECT);
					gameState = STAGE_SELECT;
					SceneManager.begin();
					return;
				case 2:
					gameState = -5;
					stopMusicPlayer();
					break;
				case 3:
					openScreen(3);
					return;
				case 4:
					openScreen(4);
					return;
				case 5:
					openScreen(5);
					return;
				case 6:
					if (hasExtraMenuItem) {
						gameState = -7;
						stopMusicPlayer();
						exiting = false;
						return;
					}
					gameState = 0;
					return;
				default:
					break;
			}
		}
	}

	private static void openScreen(int screen) {
		screenStep = 0;
		// Menu entries 3, 4 and 5 become pages 2 (music toggle), 3 (help) and 4 (about).
		helpPageType = (byte) (screen - 1);
		gameState = 11;
	}

	private void updateScreen() {
		// resumeState holds the state to return to, with 0 meaning the main menu (state 5). It is cleared
		// on leaving, and the page index and scroll are reset.
		if (isKeyJustPressed(65536)) {
			if (resumeState == 0) {
				gameState = TITLE_SCREEN;
			} else {
				gameState = resumeState;
				resumeState = 0;
			}
			pageTurn = -1;
			exp = 0;
			direction = 0;
			if (resumeState != 0) {
				gameState = TITLE_SCREEN;
			}
			return;
		}
		if (helpPageType == 3 || helpPageType == 4) {
				System.out.println("s_byPag e ========" + pageTurn);
				if (isDirectionHeld()) {
					pageTurn = 2;
					screenStep = 0;
				} else if (isKeyJustPressed(51488)) {
					pageTurn = 1;
					screenStep = 0;
				}
		} else {
			if (helpPageType == 2 && isKeyJustPressed(49184)) {
				soundEnabled = !soundEnabled;
				screenStep = 0;
				if (!soundEnabled) {
					stopMusicPlayer();
				}
			}
		}
		// Frame 0 clears the screen, frame 1 draws the page, and later frames draw nothing. Input
		// resets screenStep to 0 to force a redraw.
		if (screenStep == 0) {
			graphics.setColor(0);
			graphics.setClip(0, 0, screenWidth, screenHeight);
			graphics.fillRect(0, 0, screenWidth, screenHeight);
		} else if (screenStep == 1) {
			if (helpPageType == 4) {
				// lives is the page count here and exp is the zero-based current page. Together
				// they drive the "n/total" label and hide "next page" on the last page.
				lives = 3;
				if (compactLayout) {
					drawPaged("Gi\u1edbi thi\u1ec7u ^ Vua H\u1ea3i T\u1eb7c ^ Game \u0111\u01b0\u1ee3c download ^ t\u1ea1i games.example. ^ Vi\u1ec7t h\u00f3a b\u1edfi XYZ ^ M\u1eddi c\u00e1c b\u1ea1n truy c\u1eadp v\u00e0o ^ games.example \u0111\u1ec3 t\u1ea3i game.",
							0xFFE45F);
				} else {
					drawPaged("Gi\u1edbi thi\u1ec7u ^ Vua H\u1ea3i T\u1eb7c ^ Game \u0111\u01b0\u1ee3c download ^ t\u1ea1i games.example. ^ Vi\u1ec7t h\u00f3a b\u1edfi XYZ ^ M\u1eddi c\u00e1c b\u1ea1n truy c\u1eadp v\u00e0o ^ games.example \u0111\u1ec3 t\u1ea3i game.",
							0xFFE45F);
				}
			} else if (helpPageType == 3) {
				lives = 3;
				if (touchScreen) {
					drawPaged("tr\u1ee3 gi\u00fap ^ t\u1ea3 h\u1eefu ph\u01b0\u01a1ng h\u01b0\u1edbng ki\u1ec7n ^ kh\u1ed1ng ch\u1ebf nh\u00e2n v\u1eadt ch\u1eebng di \u0111\u1ed9ng .^ ph\u00eda tr\u00ean h\u01b0\u1edbng ki\u1ec7n ^ kh\u1ed1ng ch\u1ebf nh\u00e2n v\u1eadt h\u01b0\u1edbng th\u01b0\u1ee3ng nh\u00fan nh\u1ea3y .^ li\u00ean t\u1ee5c theo nh\u01b0 hai l\u1ea7n t\u1edbi ph\u01b0\u01a1ng h\u01b0\u1edbng ki\u1ec7n v\u00ec 2 \u0111o\u1ea1n nh\u1ea3y .^0 ki\u1ec7n \uff1a ph\u1ea3i gi\u1ebft .^ ch\u1ea1m t\u1edbi m\u00e0n \u1ea3nh d\u01b0\u1edbi g\u00f3c tr\u00e1i v\u00ec ^ x\u00e1c \u0111\u1ecbnh / trong tr\u00f2 ch\u01a1i \u0111i\u1ec1u ra t\u1eed th\u1ef1c \u0111\u01a1n .^ ch\u1ea1m t\u1edbi m\u00e0n \u1ea3nh d\u01b0\u1edbi g\u00f3c ph\u1ea3i ^ v\u00ec tr\u1edf v\u1ec1 .^ ch\u1ea1m t\u1edbi m\u00e0n \u1ea3nh b\u00ean ph\u1ea3i th\u01b0\u1ee3ng gi\u00e1c ^ v\u00ec 0 ki\u1ec7n",
							0xFFE45F);
				} else if (isHidden) {
					drawPaged("tr\u1ee3 gi\u00fap ^ t\u1ea3 h\u1eefu ph\u01b0\u01a1ng h\u01b0\u1edbng ki\u1ec7n ^ kh\u1ed1ng ch\u1ebf nh\u00e2n v\u1eadt ch\u1eebng di \u0111\u1ed9ng .^ ph\u00eda tr\u00ean h\u01b0\u1edbng ki\u1ec7n ^ kh\u1ed1ng ch\u1ebf nh\u00e2n v\u1eadt h\u01b0\u1edbng th\u01b0\u1ee3ng nh\u00fan nh\u1ea3y .^ li\u00ean t\u1ee5c theo nh\u01b0 hai l\u1ea7n t\u1edbi ^ ph\u01b0\u01a1ng h\u01b0\u1edbng ki\u1ec7n v\u00ec 2 \u0111o\u1ea1n nh\u1ea3y .^0 ki\u1ec7n \uff1a ph\u1ea3i gi\u1ebft .^ b\u00ean tr\u00e1i m\u1ec1m ki\u1ec7n v\u00ec ^ x\u00e1c \u0111\u1ecbnh / trong tr\u00f2 ch\u01a1i ^ \u0111i\u1ec1u ra t\u1eed th\u1ef1c \u0111\u01a1n .^ b\u00ean ph\u1ea3i m\u1ec1m ki\u1ec7n ^ v\u00ec tr\u1edf v\u1ec1 .",
							0xFFE45F);
				} else if (compactLayout) {
					drawPaged("tr\u1ee3 gi\u00fap ^ ph\u00edm 4/6 \u0111\u1ec3 di chuy\u1ec3n  ^ qua tr\u00e1i ho\u1eb7c qua ph\u1ea3i .^ \u1ea4n ph\u00edm 2 ho\u1eb7c n\u00fat l\u00ean ^ \u0111\u1ec3 nh\u1ea3y l\u00ean tr\u00ean .^ li\u00ean t\u1ee5c hai l\u1ea7n ^ \u1ea5n ph\u00edm 2 ho\u1eb7c ^ n\u00fat l\u00ean \u0111\u1ec3 nh\u1ea3y cao h\u01a1n .^ Ph\u00edm 0 \u0111\u1ec3 ra tuy\u1ec7t chi\u00eau phun l\u1eedu .^  \u1ea5n ph\u00edm tr\u00e1i \u0111\u1ec3 ^ m\u1edf b\u1ea3ng ch\u1ecdn ^ trong menu .^ \u1ea5n ph\u00edm ph\u1ea3i \u0111\u1ec3 xem Th\u00f4ng tin N.V\u1eadt ^ ho\u1eb7c  tr\u1edf l\u1ea1i",
							0xFFE45F);
				} else {
					drawPaged("tr\u1ee3 gi\u00fap ^ ph\u00edm 4/6 \u0111\u1ec3 di chuy\u1ec3n  ^ qua tr\u00e1i ho\u1eb7c qua ph\u1ea3i .^ \u1ea4n ph\u00edm 2 ho\u1eb7c n\u00fat l\u00ean ^ \u0111\u1ec3 nh\u1ea3y l\u00ean tr\u00ean .^ li\u00ean t\u1ee5c hai l\u1ea7n ^ \u1ea5n ph\u00edm 2 ho\u1eb7c ^ n\u00fat l\u00ean \u0111\u1ec3 nh\u1ea3y cao h\u01a1n .^ Ph\u00edm 0 \u0111\u1ec3 ra tuy\u1ec7t chi\u00eau phun l\u1eedu .^  \u1ea5n ph\u00edm tr\u00e1i \u0111\u1ec3 ^ m\u1edf b\u1ea3ng ch\u1ecdn ^ trong menu .^ \u1ea5n ph\u00edm ph\u1ea3i \u0111\u1ec3 xem Th\u00f4ng tin N.V\u1eadt ^ ho\u1eb7c  tr\u1edf l\u1ea1i",
							0xFFE45F);
				}
			} else if (helpPageType == 2) {
				lives = 1;
				musicLabel = soundEnabled ? "\u00e2m nh\u1ea1c \uff1a m\u1edf ra" : "\u00e2m nh\u1ea1c \uff1a t\u1eaft";
				drawPaged(musicLabel, 0xFFE45F);
			}
			if ((helpPageType == 3 || helpPageType == 4) && exp + 1 != lives) {
				if (compactLayout) {
					if (pageTurn != 2 && helpPageType == 3) {
						drawSoftKeys("trang k\u1ebf ti\u1ebfp", null);
					} else if (pageTurn != 1 && helpPageType == 4) {
						drawSoftKeys("trang k\u1ebf ti\u1ebfp", null);
					}
				} else if (pageTurn != 1) {
					drawSoftKeys("trang k\u1ebf ti\u1ebfp", null);
				}
			}
			if (helpPageType == 2) {
				drawSoftKeys("x\u00e1c \u0111\u1ecbnh", null);
			}
			drawSoftKeys(null, "tr\u1edf v\u1ec1");
			drawText(new StringBuffer(String.valueOf(exp + 1)).append("/").append(lives).toString(), -1, screenHeight - fontHeight, 0, 0xFFFFFF);
		}
		screenStep++;
	}

	// Draws '^'-separated lines, scrolled by the current page offset.
	private static void drawPaged(String text, int color) {
		int lineStart = 0;
		int lineSpacing;
		if (compactLayout) {
			lineSpacing = 6;
		} else {
			lineSpacing = 8;
		}
		// pageTurn 1 moves one page forward and 2 moves one page back. A page is lineSpacing
		// lines, and direction counts the scrolled lines. Once the previous draw reached the end
		// of the text, only a backward move is taken.
		if (pageTurn != -1 && !isWin) {
			if (pageTurn == 1) {
				if (exp < lives - 1) {
					exp++;
					direction += lineSpacing;
				}
			} else if (exp > 0) {
				exp--;
				direction -= lineSpacing;
			}
			clearSelection();
		} else if (isWin && (direction > 0) && pageTurn == 2 && exp > 0) {
			direction -= lineSpacing;
			exp--;
			clearSelection();
		}
		// With fontHeight 12 and direction 8, drawing starts at 2 - 104 = -102. Lines above y 2
		// are skipped, and drawing stops at y 2 + 13 * 8 = 106.
		int lineBot = 2 - direction * (fontHeight + 1);
		isWin = false;
		int lineEnd;
		do {
			if (lineBot >= 2 + (fontHeight + 1) * lineSpacing) {
				return;
			}
			if ((lineEnd = text.indexOf('^', lineStart)) == -1) {
				lineEnd = text.length();
			}
			String paragraph = text.substring(lineStart, lineEnd);
			if (lineBot >= 2) {
				// A dark copy one pixel right and down gives the text a shadow.
				drawText(paragraph, (screenWidth - font.stringWidth(paragraph)) / 2 + 1, lineBot + 1, 0x444444, 0);
				drawText(paragraph, -1, lineBot, color, -1);
			}
			lineBot += fontHeight + 1;
		} while ((lineStart = lineEnd + 1) <= text.length());
		// Set only when every line fitted before the window ran out, so it marks the last page.
		isWin = true;
	}

	private static void clearSelection() {
		// In state 11 the selection stays set, so updateScreen can still read the last direction
		// when it picks soft keys after drawPaged.
		if (gameState != 11) {
			pageTurn = -1;
		}
	}

	// Returns whether the record was written.
	private static boolean saveRecords() {
		int savedItemCount = currentLevel;
		boolean saved = false;
		byte[] data = (byte[]) null;
		try {
			ByteArrayOutputStream buffer = new ByteArrayOutputStream();
			DataOutputStream output = new DataOutputStream(buffer);
			System.out.println("bắt đầu ghi chép quan tạp đếm" + currentLevel);
			output.writeInt(currentLevel);
			for (int index = 0; index < playerStats.length; index++) {
				output.writeInt(playerStats[index]);
			}
			// Record layout: currentLevel, every playerStats value, then unlockedStages, all as ints.
			// With four anchors that is 24 bytes.
			output.writeInt(unlockedStages);
			data = buffer.toByteArray();
			buffer.close();
			output.close();
		} catch (Exception exception) {}
		RecordStore store = null;
		try {
			// The store is created if absent. An existing record 1 is overwritten, otherwise the
			// first record is added.
			if ((store = RecordStore.openRecordStore("wudangkkkk999", true)).getNumRecords() > 0) {
				store.setRecord(1, data, 0, data.length);
			} else {
				store.addRecord(data, 0, data.length);
			}
			saved = true;
		} catch (Exception exception) {
		} finally {
			closeStore(store);
		}
		currentLevel = savedItemCount;
		return saved;
	}

	private static void closeStore(RecordStore store) {
		try {
			if (store != null) {
				store.closeRecordStore();
			}
		} catch (Exception exception) {}
	}


	private static boolean loadSaveData() {
		RecordStore store = null;
		DataInputStream dataInputStream;

		try {
			// Opened without create, so a missing store throws and ends up returning false, as
			// does an empty store.
			if((store = RecordStore.openRecordStore("wudangkkkk999", false)).getNumRecords() > 0) {
				byte[] record = store.getRecord(1);
				ByteArrayInputStream byteStream = new ByteArrayInputStream(record);
				dataInputStream = new DataInputStream(byteStream);
				// Record layout: one int, then one int per playerStats entry, then one int.
				// playerStats must already be allocated at the length that was saved, or the reads
				// go out of step.
				currentLevel = dataInputStream.readInt();

				for(int i = 0; i < playerStats.length; ++i) {
					playerStats[i] = dataInputStream.readInt();
				}

				// After a load, slot 1 is refilled from slot 2.
				playerStats[1] = playerStats[2];
				unlockedStages = dataInputStream.readInt();
				dataInputStream.close();
				return true;
			}
		} catch(Exception e) {
			
		} finally {
			closeStore(store);
		}

		return false;
	}

	private void drawIntroScreen(Graphics gfx) {
		try {
			if(lastImage == null) 
				lastImage = Image.createImage("/last.png");
		} catch(Exception e) {
		}
		gfx.setClip(0, 0, canvasWidth, canvasHeight);
		gfx.setColor(0);
		gfx.fillRect(0, 0, canvasWidth, canvasHeight);
		gfx.drawImage(lastImage, 0, 0, 0);
		gfx.setColor(16777215);
		gfx.drawString("nhiều hơn đặc sắc trò chơi", canvasWidth2 - font.stringWidth("nhiều hơn đặc sắc trò chơi") >> 1, (canvasHeight2 >> 1) - 30, 0);
		gfx.drawString("đều ở trò chơi băng tần", canvasWidth2 - font.stringWidth("đều ở trò chơi băng tần") >> 1, canvasHeight2 >> 1, 0);
		gfx.drawString("wap.gameportal.example", canvasWidth2 - font.stringWidth("wap.gameportal.example") >> 1, (canvasHeight2 >> 1) + 30, 0);
		gfx.drawString("xác định", 0, canvasHeight2 - 25, 0);
		gfx.drawString("Thoát ra", canvasWidth2 - font.stringWidth("xác định") - 1, canvasHeight2 - 25, 0);
		if(isKeyJustPressed(49184)) {
			cMIDlet.instance.exit();
		} else if(isKeyJustPressed(65536)) {
			gameState = 0;
		}

	}

	private void drawConfirmExit(Graphics gfx) {
		try {
			if(lastImage == null) 
				lastImage = Image.createImage("/last.png");
		} catch(Exception e) {
		}
		gfx.setClip(0, 0, canvasWidth, canvasHeight);
		gfx.setColor(0);
		gfx.fillRect(0, 0, canvasWidth, canvasHeight);
		gfx.setColor(16777215);
		gfx.drawString("Có hay ko để thoát?", canvasWidth2 - font.stringWidth("Có hay ko để thoát?") >> 1, canvasHeight2 >> 1, 0);
		
		// swapSoftKeys swaps which soft-key side shows "ok".
		if(swapSoftKeys) {
			gfx.drawString("ko", 0, canvasHeight2 - 25, 0);
			gfx.drawString("ok", canvasWidth2 - font.stringWidth("ko"), canvasHeight2 - 25, 0);
		} else {
			gfx.drawString("ok", 0, canvasHeight2 - 25, 0);
			gfx.drawString("ko", canvasWidth2 - font.stringWidth("ko"), canvasHeight2 - 25, 0);
		}

		if(isKeyJustPressed(49184)) {
			if(!swapSoftKeys) {
				if(!reducedAssets && !eventActive)
					gameState = -6;
				else {
					active = false;
					cMIDlet.exitRequested = true;
					cMIDlet.instance.exit();
				}

			} else {
				lastImage = null;
				if(!exiting) {
					gameState = TITLE_SCREEN;
					if(soundEnabled)
						return;
				} else {
					gameState = IN_GAME_MENU;
					if(soundEnabled) {
						return;
					}
				}
			}

		} else if(isKeyJustPressed(65536)) {
			if(swapSoftKeys) {
				menuImages = null;
				gameState = -6;
			} else {
				lastImage = null;
				if(!exiting) {
					gameState = TITLE_SCREEN;
					if(soundEnabled) {
						return;
					}
				} else {
					gameState = IN_GAME_MENU;
				}
			}
		}
	}

	private void drawRetryScreen(Graphics gfx) {
		try {
			if(lastImage == null) {
				lastImage = Image.createImage("/last.png");
			}
		} catch(Exception e) {
		}

		gfx.setClip(0, 0, canvasWidth, canvasHeight);
		gfx.setColor(0);
		gfx.fillRect(0, 0, canvasWidth, canvasHeight);
		gfx.drawImage(lastImage, 0, 0, 0);
		gfx.setColor(16777215);
		gfx.drawString("xác định phỏng vấn trò chơi", canvasWidth2 - font.stringWidth("xác định phỏng vấn trò chơi") >> 1, (canvasHeight2 >> 1) - 30, 0);
		gfx.drawString("băng tần cũng thối lui ra ?", canvasWidth2 - font.stringWidth("băng tần cũng thối lui ra ?") >> 1, canvasHeight2 >> 1, 0);
		gfx.drawString("xác định", 0, canvasHeight2 - 25, 0);
		gfx.drawString("trở về", canvasWidth2 - font.stringWidth("xác định") - 1, canvasHeight2 - 25, 0);
		if(isKeyJustPressed(49184)) {
			active = false;
			cMIDlet.instance.exit();
		} else if(isKeyJustPressed(65536)) {
			lastImage = null;
			gameState = TITLE_SCREEN;
		}

	}

	private void drawTreasureScene() {
		setClipRect(0, 0, screenWidth, screenHeight);
		graphics.setColor(0);
		drawTileMap(World.cameraX, World.cameraY);
		if(!isGameOver) {
			World.paint();
		}

		drawHud();
		if(isGameOver) {
			World.paint();
			fillScreen(9198344);
			helpOptions = wrapText("báu vật....báu vật của tao...!!!", screenWidth >> 1);
			for(int i = 0; i < helpOptions.length; ++i) {
				drawOutlinedText(helpOptions[i], -1, (screenHeight >> 3) + i * font.getHeight(), 16777215, 16711680, 20);
			}
		}

		if(!isGameOver) {
			drawSoftKeys("xác nhận", null);
		} else {
			drawSoftKeys("Trở về Menu", "lần nữa bắt đầu");
		}

		if(isSelectHeld()) {
			warpTarget = 0;
			if(currentLevel <= 20) {
				gameState = 2;
				playerStats[1] = playerStats[2];
				playerStats[3] = playerStats[4];
				// Rounds currentLevel down to a multiple of 7. Example: 16 gives stageIndex 2 and
				// currentLevel 14.
				stageIndex = currentLevel / 7;
				currentLevel = stageIndex * 7;
			} else {
				resetState();
			}
		} else if(isActionHeld()) {
			warpTarget = 0;
			resetState();
		}

	}

	private void scrollTextLines(String[] lines) {
		try {
			if(menuImages[0] == null) {
				loadSprite(0, "/cn.png");
			}
		} catch(Exception e) {
		}

		graphics.setColor(0);
		graphics.setClip(0, 0, screenWidth, screenHeight);
		fillScreen(0);
		int i;
		int y;
		if(defense == 0) {
			// hp counts 60 frames of delay before the text starts scrolling.
			if(hp >= 60) {
				graphics.setClip(0, 6, screenWidth, screenHeight - 60);
				graphics.setFont(font);

				for(i = 0; i < lines.length; ++i) {
					graphics.setColor(16777215);
					y = screenHeight - 30 - mp + i * (fontHeight + 3);
					// lines fade out towards the top and bottom edges; the top fade stops at 14 steps
					// (0xF1F1F1), the last that keeps each channel within its byte
					int color = 16777215;
					if(compactLayout) {
						if(y >= 280 && y <= 320) {
							color = 1118481 + Math.abs(y - 320) / 7 * 1118481;
						} else if(y >= 0 && y <= 150) {
							color = 1118481 + Math.min(y / 8, 14) * 1052688;
						}
					} else if(y >= 280 && y <= 320) {
						color = 1118481 + Math.abs(y - 320) / 7 * 1118481;
					} else if(y >= 0 && y <= 200) {
						color = 1118481 + Math.min(y / 8, 14) * 1052688;
					}

					drawText(lines[i], -1, y, color, 0);
				}

				graphics.setClip(0, 0, screenWidth, screenHeight);
				graphics.setColor(0);
				graphics.fillRect(0, 0, screenWidth, 30);
				// Scroll speed is 1 per frame, or 8 while the keys in mask 2304 are held.
				mp += screenState;
				// Scrolling ends once the offset passes the full text height plus screenHeight -
				// 160.
				if(mp > (lines.length + 1) * fontHeight + screenHeight - 160) {
					defense = 1;
				}
			} else {
				++hp;
			}
			
		} else {
			hp = -2;
			if(hp > 0) {
				--hp;
			} else {
				defense = 0;
				mp = 0;
				if(gameState == 13) {
					gameState = TITLE_SCREEN;
					resetState();
				} else {
					gameState = 2;
					menuImages[0] = null;
				}
			}
		}

		if((keysJustPressed & 0x10000) != 0) {
			defense = 1;
		}

		// The speed read here applies from the next frame.
		if((keyPrevious & 2304) != 0) {
			screenState = 8;
		} else {
			screenState = 1;
		}

		if(gameState != 13 && menuImages[0] != null) {
			graphics.drawImage(menuImages[0], 0 - hp, 30, 20);
		}

		if(menuImages[0] != null) {
			// draws the image with a wave effect
			drawWaveImage(graphics, menuImages[0], false, 1.0D, 0, 110, 360, 20, 0 - hp, 140, 20);
		}

		graphics.setColor(0);
		graphics.fillRect(0, 0, screenWidth, 30);
		graphics.fillRect(0, screenHeight - 30, screenWidth, 30);
		if(gameState != 13) {
			drawSoftKeys(null, "nhảy quá");
		} else
			drawSoftKeys(null, "kết thúc");

	}
	
	private void drawWaveImage(Graphics gfx, Image image, boolean flipped, double amplitude, int srcX, int srcY, int width, int height, int x, int y, int anchor) throws IllegalArgumentException {
		// Only combinations of the standard Graphics anchor bits are accepted; any other value
		// throws.
		switch(anchor) {
		
		 case 3: case 6: case 10: case 17: 
		case 20: case 24: case 33: case 36: 
		case 40:
			break;
		default:
			
			throw new IllegalArgumentException();
		}

		// Amplitude outside 0..1 throws.
		if(!(amplitude < 0.0D) && !(amplitude > 1.0D)) {
			
			int waveScale = height >> 3;
			int offsetX = (anchor & 8) != 0 ? -width : ((anchor & 1) != 0 ? -(width >> 1) : 0);
			int offsetY = (anchor & 32) != 0 ? -height : ((anchor & 2) != 0 ? -(height >> 1) : 0);
			if(srcX >= 0 && srcY >= 0 && width >= 0 && height >= 0 && srcX + width <= image.getWidth()) {
				image.getHeight();
			}

			// This counter is the wave phase, so the wave moves on each call.
			this.nextSpawn += 1L;

			// each row is drawn separately with a sine-based vertical shift
			for(int row = 0; row < height; ++row) {
				int shift = (int)((double)(waveScale * (row + 20)) * Math.sin((double)waveScale * (double)(height - row) / (double)(row + 1) + (double)this.nextSpawn) / (double)height * amplitude);
				// Clamps the shift so that the sampled source row stays within 0..height-1.
				if(row + shift < 0) {
					shift = -row;
				} else if(row + shift >= height) {
					shift = height - row - 1;
				}

				// A one-pixel-high clip lets each row be drawn with its own offset.
				gfx.setClip(x + offsetX, y + offsetY + row, width, 1);
				if(flipped) {
					gfx.drawImage(image, x + offsetX - srcX, y + offsetY - srcY - height + 1 + (row << 1) + shift, 20);
				} else {
					gfx.drawImage(image, x + offsetX - srcX, y + offsetY - srcY - shift, 20);
				}
		
			}
			return;

		}
		
		
		throw new IllegalArgumentException();
		
	}

	private static void tickBlinkTimer() {
		++blinkCounter;
		blinkColour = blinkSource;
		// Runs a 99-tick cycle: off on the first tick, back on at 99 and then reset.
		if(blinkCounter == 1) {
			blinkOn = false;
		} else if(blinkCounter >= 99) {
			blinkCounter = 0;
			blinkOn = true;
			blinkFlag = false;
		}

	}

	public static void loadNpcImages() {
		try {
			// The full layout loads all three images; any other mode loads only the second. Each
			// image loads at most once.
			if(!compactLayout && !simpleMode && !reducedAssets && !minimalAssets) {
				if(npcImage1 == null) {
					npcImage1 = Image.createImage("/npc1.png");
				}

				if(npcImage2 == null) {
					npcImage2 = Image.createImage("/npc2.png");
				}

				if(npcImage3 == null) {
					npcImage3 = Image.createImage("/npc3.png");
				}
			} else if(npcImage2 == null) {
				npcImage2 = Image.createImage("/npc2.png");
			}
		} catch(Exception e) {
		}

	}

	public static void drawClippedImage(Image image, int x, int y, int width, int height, int srcX, int srcY) {
		// Passing -1 for both width and height means the full image size.
		if(width == -1 && height == -1) {
			width = image.getWidth();
			height = image.getHeight();
		}

		graphics.setClip(x, y, width, height);
		graphics.drawImage(image, x - srcX, y - srcY, 0);
	}

	// draws a number using a strip of digit images, without leading zeros
	public static final void drawDigitImages(Image image, int value, int x, int y, int digitWidth, int digitHeight, int align) {
		// Anything outside 0..99999999 is drawn as 0, since only eight digits fit.
		if(value > 99999999 || value < 0) {
			value = 0;
		}

		int[] digits = new int[8];
		digits[7] = value / 10000000 % 10;
		digits[6] = value / 1000000 % 10;
		digits[5] = value / 100000 % 10;
		digits[4] = value / 10000 % 10;
		digits[3] = value / 1000 % 10;
		digits[2] = value / 100 % 10;
		digits[1] = value / 10 % 10;
		digits[0] = value % 10;

		int digitCount;
		// Drops leading zeros but always keeps at least one digit, so 0 draws as "0".
		for(digitCount = 8; digitCount > 1 && digits[digitCount - 1] <= 0; --digitCount) {
		}

		// Align 1 puts the right edge at x and align 2 centres on x. Example: value 305 with
		// digitWidth 8 and align 1 at x = 100 starts drawing at 76.
		if(align == 1) {
			x -= digitCount * digitWidth;
		} else if(align == 2) {
			x -= digitCount * digitWidth / align;
		}

		for(int i = 0; i < digitCount; ++i) {
			graphics.setClip(x + i * digitWidth, y, digitWidth, digitHeight);
			// Assumes the strip holds the glyphs for 0..9 side by side. Shifting the strip left by
			// digit * digitWidth puts that glyph inside the one-digit clip.
			graphics.drawImage(image, x + (i - digits[digitCount - 1 - i]) * digitWidth, y, 20);
		}

		graphics.setClip(0, 0, screenWidth, screenHeight);
	}

	private static void drawExpPopups() {
		int drawn = 0;
		if(expPopupActive) {
			if(expPopupData[3] == 1) {
				expPopupTick = 1;
			}

			for(int i = 0; i < 5; ++i) {
				if(expPopupData[i * 4] != 0) {
					String text = "           Kinh nghiệm :" + String.valueOf(expPopupData[i * 4 + 0]);
					int x = expPopupData[i * 4 + 1] - World.cameraX;
					if(expPopupTick % 2 == 1) {
					}
					drawText(text, x - 30, expPopupData[i * 4 + 2] - World.cameraY - expPopupData[i * 4 + 3], 16777215, 16777215);
					++drawn;
					System.out.println("vẽ mấy lần ? =" + String.valueOf(i));
					// The popup rises 3 per frame and is cleared once its offset passes 30.
					// Starting at 0, it shows 11 frames; starting at 1, it shows 10.
					expPopupData[i * 4 + 3] += 3;
					expPopupTick += 2;
					if(expPopupData[i * 4 + 3] > 30) {
						for(int j = 0; j < 4; ++j) {
							expPopupData[i * 4 + j] = 0;
						}
					}
				} else if(i == 4 && drawn == 0) {
					expPopupActive = false;
				}
			}

			return;
		}
	}

	public static void addExperience(int amount, int x, int y) {
		System.out.println("thêm kinh nghiệm");
		expPopupActive = true;
		int slot = 0;

		int i;
		// Uses the first free slot among the first four; when all four are busy, the fifth slot is
		// overwritten. expPopupData must hold at least 20 ints.
		for(i = 0; i < 4 && expPopupData[i * 4] != 0; ++i) {
			++slot;
		}

		System.out.println("a = " + String.valueOf(slot));
		// A slot counts as free while its first int is 0, so an amount of 0 leaves it looking
		// empty.
		expPopupData[slot * 4 + 0] = amount;
		expPopupData[slot * 4 + 1] = x;
		expPopupData[slot * 4 + 2] = y - 60;
		expPopupData[slot * 4 + 3] = 0;
		if(World.sprites[0].flags[0]) {
			expPopupData[slot * 4 + 3] = 1;
		}

		distributeExp(amount);
		if(currentLevel == 4) {
			bonusCounter++;
			if(bonusCounter == 6) {
				bonusCounter = 0;
			}
		}
		if(currentLevel == 10) {
			bonusCounter++;
			if(bonusCounter == 1) {
				bonusCounter = 0;
			}
		}
		if(currentLevel == 16) {
			bonusCounter++;
			if(bonusCounter == 1) {
				bonusCounter = 0;
			}
		}

	}

	// adds experience to the active player and levels up, carrying over any surplus
	private static void distributeExp(int amount) {
		// Each player owns a block of nine ints in playerStats starting at activePlayer * 9: offset
		// 0 is the level, 7 the running amount and 8 the threshold. statBonuses holds one block of
		// eleven per pair of players.
		playerStats[activePlayer * 9 + 7] += amount;
		// On reaching the threshold the surplus carries into a recursive call. Example: threshold
		// 100, running 90, add 30 gives 120, so the surplus is 20, the running amount resets to 0,
		// and 20 is added again against the new threshold.
		if(playerStats[activePlayer * 9 + 7] >= playerStats[activePlayer * 9 + 8]) {
			amount = playerStats[activePlayer * 9 + 7] - playerStats[activePlayer * 9 + 8];
			playerStats[activePlayer * 9 + 7] = 0;
			// The next threshold is read from expTable at the level before it is incremented, so
			// expTable needs an entry for every level that can be reached.
			playerStats[activePlayer * 9 + 8] = expTable[playerStats[activePlayer * 9]];
			playerStats[activePlayer * 9]++;
			// Example: the new level is 3, so offset 2 becomes 120 + 18 * 2 = 156 plus the bonus
			// in statBonuses.
			playerStats[activePlayer * 9 + 2] = 120 + 18 * (playerStats[activePlayer * 9] - 1) + statBonuses[activePlayer / 2 * 11 + 0];
			playerStats[activePlayer * 9 + 4] = 100 + 15 * (playerStats[activePlayer * 9] - 1) + statBonuses[activePlayer / 2 * 11 + 1];
			// Offsets 1 and 3 are refilled from 2 and 4 on every level-up.
			playerStats[activePlayer * 9 + 1] = playerStats[activePlayer * 9 + 2];
			playerStats[activePlayer * 9 + 3] = playerStats[activePlayer * 9 + 4];
			playerStats[activePlayer * 9 + 5] = 30 + 16 * (playerStats[activePlayer * 9] - 1) + playerStats[activePlayer * 9] + statBonuses[activePlayer / 2 * 11 + 2];
			playerStats[activePlayer * 9 + 6] = 5 + 9 * (playerStats[activePlayer * 9] - 1) + playerStats[activePlayer * 9] + statBonuses[activePlayer / 2 * 11 + 3];
			// Every third level bumps the fifth entry of the pair's statBonuses block.
			if(playerStats[activePlayer * 9] % 3 == 0) {
				statBonuses[activePlayer / 2 * 11 + 4]++;
			}

			if(amount > 0) {
				distributeExp(amount);
			}
		}

	}

	private static void syncPlayerLevel() {
		// Keeps currentLevel within 0..99 for non-negative warpTarget.
		currentLevel = warpTarget % 100;
	}

	// Picks the level after a scene change: a pending warp's target, otherwise the next level.
	private static void resetStage() {
		if(warpPending) {
			syncPlayerLevel();
		} else {
			++currentLevel;
		}
	}

	private static void stopMusicPlayer() {
		try {
			if(musicPlayer != null) {
				// Stop, deallocate, then close. Setting the player to null makes later calls do
				// nothing, and any failure is ignored.
				musicPlayer.stop();
				musicPlayer.deallocate();
				musicPlayer.close();
				musicPlayer = null;
				System.gc();
			}
		} catch(Exception e) {
		}

	}

	private void updateStoryScroll() {
		switch(cursorX) {
		case 0:
			// The visible window is the 144 rows between the black bands at 34 and 178. cursorY is
			// the scroll offset into the panel image.
			drawClippedImage(menuImage, 0, 34 - cursorY, screenWidth, screenHeight, 0, 0);
			graphics.setClip(0, 0, screenWidth, screenHeight);
			graphics.setColor(0);
			graphics.fillRect(0, 0, screenWidth, 34);
			graphics.fillRect(0, 178, screenWidth, screenHeight - 144 + 34);
			// At offset 0 the panel waits for a key before scrolling starts.
			if(cursorY == 0 && SceneManager.waitForKey(graphics, false, 0)) {
				++cursorY;
			}

			// The panel stops 5 + 144 rows short of the image height and waits for the text to
			// finish before moving to the next panel.
			if(cursorY >= menuImage.getHeight() - 5 - 144) {
				if(SceneManager.isFinished() && SceneManager.waitForKey(graphics, true, 2)) {
					++cursorX;
					SceneManager.reset();
				}
				break;
			}

			if(cursorY != 0) {
				++cursorY;
			}
			break;
		case 1:
			drawClippedImage(selectImage, 0, 34 - cursorY, screenWidth, screenHeight, 0, 0);
			graphics.setClip(0, 0, screenWidth, screenHeight);
			graphics.setColor(0);
			graphics.fillRect(0, 0, screenWidth, 34);
			graphics.fillRect(0, 178, screenWidth, screenHeight - 144 + 34);
			// The second panel scrolls the other way, from 143 back to 0.
			if(cursorY == 143 && SceneManager.waitForKey(graphics, false, 0)) {
				--cursorY;
			}

			if(cursorY == 0) {
				if(SceneManager.isFinished() && SceneManager.waitForKey(graphics, true, 2)) {
					cursorY = 0;
					++cursorX;
					SceneManager.reset();
				}
			} else if(cursorY != 143) {
				--cursorY;
			}
			break;
		case 2:
			drawClippedImage(closeImage, 0, 34 - cursorY, screenWidth, screenHeight, 0, 0);
			graphics.setClip(0, 0, screenWidth, screenHeight);
			graphics.setColor(0);
			graphics.fillRect(0, 0, screenWidth, 34);
			graphics.fillRect(0, 178, screenWidth, screenHeight - 144 + 34);
			if(cursorY == 0 && SceneManager.waitForKey(graphics, false, 0)) {
				++cursorY;
			}

			// The last panel stops 5 + 190 rows short. Leaving it sets the next state and the
			// fixed map bounds.
			if(cursorY >= closeImage.getHeight() - 5 - 190) {
				if(SceneManager.isFinished() && SceneManager.waitForKey(graphics, true, 2)) {
					cursorY = 0;
					gameState = 2;
					currentLevel = 17;
					startPosition[0] = 0;
					startPosition[1] = 144;
					startPosition[2] = 527;
					SceneManager.reset();
				}
			} else if(cursorY != 0) {
				++cursorY;
			}
		}

		graphics.setClip(0, 0, screenWidth, screenHeight);
		SceneManager.draw(graphics, this.storyTexts[cursorX], 20, screenHeight - 130, screenWidth - 40, 120, 16777215, 1, 1);
	}

	public static void selectParty(int mode, int index) {
		partyMode = mode;
		switch(partyMode) {
			case 2:
				// Places the companion 10240 units left of sprite 0 at the same height.
				World.sprites[index + 1].posX = World.sprites[0].posX - 10240;
				World.sprites[index + 1].posY = World.sprites[0].posY;
				focusIndex = World.sprites[index + 1].slot;
			
				break;
			case 0:
			case 1:
				// Sprites index+1 through index+6 must exist.
				World.sprites[index + 1].setAction(1, 1);
				World.sprites[index + 2].setAction(3, 1);
				World.sprites[index + 3].setAction(1, 1);
				World.sprites[index + 4].setAction(3, 1);
				World.sprites[index + 5].setAction(4, 1);
				World.sprites[index + 6].setAction(5, 1);
		}

	}

    
    private void drawNewGamePrompt()
    {
    	fillScreen(0);
    	graphics.setColor(0xffffff);
		graphics.setFont(font);
		graphics.drawString("b\u1eaft \u0111\u1ea7u m\u1edbi tr\u00f2 ch\u01a1i s\u1ebd thanh kh\u00f4ng", screenWidth>>1, 2, 17);
		graphics.drawString("tr\u01b0\u1edbc kia tr\u00f2 ch\u01a1i ghi ch\u00e9p , bao g\u1ed3m", screenWidth>>1, 22, 17);
		graphics.drawString("quan t\u1ea1p c\u00f9ng c\u1ea5p b\u1eadc . c\u00f3 hay kh\u00f4ng b\u1eaft \u0111\u1ea7u", screenWidth>>1, 42, 17);
		graphics.drawString("m\u1edbi tr\u00f2 ch\u01a1i ?", screenWidth>>1, 62, 17);

		this.drawSoftKeys("ok", "ko");

		if (this.isKeyJustPressed(32768)) {
			try {
				// A missing store is not an error here: the prompt goes on to a fresh start either
				// way.
				RecordStore.deleteRecordStore("wudangkkkk999");
			} catch (RecordStoreNotFoundException e) {

			} catch (RecordStoreException e) {
			}

			Game.storyMode = false;

			// If loadSaveData reports false, a new game starts at state 75 with the scene intro.
			// Otherwise state 104 is entered.
			if (!this.loadSaveData()) {

				activePlayer = 0;
				initLevel();
				
				setScreen(STAGE_SELECT);
				gameState = STAGE_SELECT;

				SceneManager.begin();
				return;
				
			} else
			{
				gameState = 104;
				initLevel();
				return;
			}
		}

		if ((keysJustPressed & 0x10000) != 0) {
			resetState();

			return;
		}
		return;
	}
    
    private void drawSoundPrompt()
    {
    	this.fillScreen(0);

		this.drawText("có hay không mở ra âm nhạc ?", -1, screenHeight - fontHeight - 12, 16770143, 0);
		this.drawSoftKeys("ok", "ko");

		// Both answers lead to state 3. Only soundEnabled, the sound choice, differs.
		if ((keysJustPressed & 0x8000) != 0) {
			gameState = 3;
			soundEnabled = true;
			return;
		}

		if ((keysJustPressed & 0x10000) != 0) {
			gameState = 3;
			soundEnabled = false;
			return;
		}

		return;
    }
    
    private void drawLogoSequence(Graphics g) {
        // The 128-px-wide sequence is timed by fadeLevel alone. At frames 1–20 the game logo shows
        // on black, at 21–40 logo2 on white, at 41–70 logo4 on white, and past 70 the images are
        // freed and state 3 begins.
        if (isDialogOpen) // 128宽屏幕的简化logo序列
        {
            fadeLevel++;
            g.setClip(0, 0, canvasWidth2, canvasHeight2);
            System.out.println(new StringBuffer("sound_index= ").append(fadeLevel).toString());
            if (fadeLevel > 70) {
                logoImage = null;
                logoImages[4] = null;
                logoImages[2] = null;
                gameState = 3;
                animationIndex = 0;
                return;
            } else if (fadeLevel > 40) {
                g.setColor(16777215);
                g.fillRect(0, 0, canvasWidth2, canvasHeight2);
                g.drawImage(logoImages[4], canvasWidth2 / 2, (canvasHeight2 / 2) - 10, 3);
                return;
            } else if (fadeLevel > 20) {
                g.setColor(16777215);
                g.fillRect(0, 0, canvasWidth2, canvasHeight2);
                g.drawImage(logoImages[2], canvasWidth2 / 2, (canvasHeight2 / 2) - 10, 3);
                return;
            } else if (fadeLevel > 0) {
            	g.setColor(0);
                g.fillRect(0, 0, canvasWidth2, canvasHeight2);
                g.drawImage(logoImage, canvasWidth2 / 2, (canvasHeight2 / 2) - 20, 3);
                return;
            } else {
                return;
            }
        } else {
            g.setClip(0, 0, canvasWidth2, canvasHeight2);
            // Shows the logo for 21 frames. Then fadeLevel goes back to 0, so the later phases
            // count from zero.
            if (flashing) {
            	g.setColor(0);
                g.fillRect(0, 0, canvasWidth2, canvasHeight2);
                g.drawImage(logoImage, canvasWidth2 / 2, (canvasHeight2 / 2) - 20, 3);
                if (flashing) {
                    fadeLevel++;
                    if (fadeLevel > 20) {
                        flashing = false;
                        fadeLevel = 0;
                    }
                }
                return;
            } else if (askingSound) {
            	g.setColor(0);
                g.fillRect(0, 0, canvasWidth2, canvasHeight2);
                g.drawImage(logoImage, canvasWidth2 / 2, (canvasHeight2 / 2) - 20, 3);
                fadeLevel++;
                g.setColor(16711680);
                g.drawImage(nameImage, 0, canvasHeight2, 36);
                g.setColor(-1);
                // leftSoftKeyTouched and rightSoftKeyTouched act as the same yes and no answers as the two soft keys.
                if (isKeyJustPressed(32768) || leftSoftKeyTouched) {
                    active = true;
                    soundEnabled = true;
                    isHelpShown = true;
                    isMenuOpen = true;
                    askingSound = false;
                    logoImage = null;
                    nameImage = null;
                    System.out.println("phát ra thanh âm");
                } else if (isKeyJustPressed(65536) || rightSoftKeyTouched) {
                    active = true;
                    soundEnabled = false;
                    isHelpShown = false;
                    isMenuOpen = true;
                    askingSound = false;
                    logoImage = null;
                    nameImage = null;
                }
                return;
            } else if (isMenuOpen) {
                animationIndex++;
                // The last row of animationFrames is never stepped past: the index stops at length
                // − 1 and the row is drawn from then on.
                if (animationIndex >= animationFrames.length - 1) {
                    isMenuOpen = false;
                    fadeLevel = 0;
                }
                drawAnimationFrame(g); // 绘制动画帧
                return;
            } else {
            	g.setColor(0);
                g.fillRect(0, 0, g.getClipWidth(), g.getClipHeight());
                drawAnimationFrame(g); // 绘制动画帧
                fadeLevel++;
                System.out.println(new StringBuffer("sound_index= ").append(fadeLevel).toString());
                // Past frame 70 the intro always ends, but this branch does not return: the check
                // below still runs and may return while the music is playing. Since gameState is
                // already 3, that return does not hold the intro open.
                if (fadeLevel > 70) {
                    gameState = 3;
                    logoImage = null;
                    nameImage = null;
                    backgroundImage2 = null;
                    logoImages = null; 
                    bgImage2 = null; 
                    overlayImage = null; 
                    animationIndex = 0;
                }
                if (fadeLevel > 20) {
                    // When sound is off the check stops at the first operand, so musicPlayer is
                    // read only when isHelpShown is true and must be non-null then. 300 is the
                    // MMAPI PREFETCHED state, which a stopped player returns to, so after frame 20
                    // the intro waits for the music to stop.
                    if (!isHelpShown || musicPlayer.getState() == 300) {
                        gameState = 3;
                        logoImage = null;
                        nameImage = null;
                        backgroundImage2 = null;
                        logoImages = null; 
                        bgImage2 = null; 
                        overlayImage = null; 
                        animationIndex = 0;
                    } else {
                        return;
                    }
                }
                return;
            }
        }
    }

    private void drawAnimationFrame(Graphics g) {
        int xOffset; // X偏移量
        g.setClip(0, 0, g.getClipWidth(), g.getClipHeight());

        g.setColor(0);
        g.fillRect(0, 0, g.getClipWidth(), g.getClipHeight());
        g.drawImage(backgroundImage2, canvasWidth2 / 2, canvasHeight2 / 2, 3);

        for (int i = 0; i < 3; i++) {
            // Each row holds three (image index, y offset) pairs, one per column, and −1 leaves
            // the column empty. Images 3 and 4 are drawn in the left and right columns wherever
            // they appear.
            if (animationFrames[animationIndex][i * 2] != -1) {
                xOffset = columnX[i];
                if (animationFrames[animationIndex][i * 2] == 3) {
                    xOffset = columnX[0];
                } else if (animationFrames[animationIndex][i * 2] == 4) {
                    xOffset = columnX[2];
                }

                // For image 5 the second value is a selector matched against columnOffset, not a y
                // offset. offsetY moves columns 1 and 2 left by 1 px.
                if (animationFrames[animationIndex][i * 2] == 5) {
                	
                    int[] temp = {0, -1, -1}; // 初始化临时数组
                    int[] offsetY = temp; // 设置偏移量数组
                    if (animationFrames[animationIndex][i * 2 + 1] == columnOffset[0]) {
                        g.drawImage(bgImage2, xOffset + offsetY[i], frameCount2 + 55, 17);
                    } else if (animationFrames[animationIndex][i * 2 + 1] == columnOffset[1]) {
                        g.drawImage(logoImages[animationFrames[animationIndex][i * 2]], xOffset, frameCount2 + 28 + 55, 3);
                    } else if (animationFrames[animationIndex][i * 2 + 1] == columnOffset[2]) {
                        g.drawImage(overlayImage, xOffset + offsetY[i], frameCount2 + 55, 17);
                    }
                } else {
                    g.drawImage(logoImages[animationFrames[animationIndex][i * 2]], xOffset, animationFrames[animationIndex][i * 2 + 1] + frameCount2 + 28 + 55, 3);
                }
            }
        }
    }

    private void loadImages() {
        canvasWidth2 = screenWidth; // 设置画布宽度
        canvasHeight2 = screenHeight; // 设置画布高度

        // The 128-wide layout loads only the logo and slots 2 and 4 of the six-slot array, which
        // are the only ones its sequence draws. columnX must already be allocated before this
        // method runs.
        if (canvasWidth2 == 128) { // 宽度为128时只加载部分图片
            isDialogOpen = true;
            try {
                logoImages = new Image[6];
                logoImage = Image.createImage("/gameLogo.png");
                logoImages[2] = Image.createImage("/logo2.png");
                logoImages[4] = Image.createImage("/logo4.png");
            } catch (Exception e) {
            }
        } else {
            try {
                logoImage = Image.createImage("/gameLogo.png"); // 加载 gameLogo 图片
                backgroundImage2 = Image.createImage("/d_bg.png");            // 加载背景     
                if (!compactLayout) {
                    nameImage = Image.createImage("/d_soundAsk.png"); // 加载声音提示图片
                }
                logoImages = new Image[6]; // 初始化 logoImages 数组
                for (int i = 0; i < 6; i++) { // 加载 logo0 到 logo5 图片
                    logoImages[i] = Image.createImage(new StringBuffer("/logo").append(i).append(".png").toString());
                }
                bgImage2 = Image.createImage("/logo51.png");   // 加载图片51
                overlayImage = Image.createImage("/logo52.png"); // 加载图片52
            } catch (Exception e) {
                System.out.println("there is a error when init");
            }

            // On a 240 px screen the columns land at 48, 120 and 190. On a 176 px screen the
            // spacing is 53, giving 33, 88 and 141. The left column sits 2 px further out than the
            // right one.
            int spacing = (largeScreen) ? 70 : (canvasWidth2 == 240 ? 70 : 53);
            columnX[0] = (canvasWidth2 / 2) - (spacing + 2); // 第一列位置
            columnX[1] = canvasWidth2 / 2; // 中间列位置
            columnX[2] = (canvasWidth2 / 2) + spacing; // 第三列位置

            // With a 320 px height this gives 80, the base y the animation rows add their offsets
            // to.
            frameCount2 = (canvasHeight2 / 2) - 80; // 设置垂直位置
        }
    }
   
    private void drawInGameMenu(int page)
    {
		if(largeScreen)
		{
			dialogWidth = 65;
			dialogHeight = 10;
			menuOffsetY = -10;
		}
		else
		{
			dialogWidth = 85;
			dialogHeight = 10;
			menuOffsetY = 25;
		}
		// This key leaves the menu before anything is drawn this frame: the world resumes, menu
		// images are freed, and the music stops if it was turned off.
		if(isKeyJustPressed(65536))
		{
			World.resume();
			gameState = 7;
			animTick = 0;
			keysHeld = 0;

			this.releaseImages(1);
			
			if(!soundEnabled)
			{
				stopMusicPlayer();
			}
			return;
		}
		
		this.drawTileMap(World.cameraX, World.cameraY);
		
		World.paint();
		this.drawHud();
		
		// In the text-based modes the map and HUD drawn above are painted over with black.
		if(compactLayout || simpleMode || reducedAssets || minimalAssets)
		{
			graphics.setColor(0);
			graphics.fillRect(0, 0, screenWidth, screenHeight);
			graphics.setColor(-1);
		}
		else
		{
			graphics.drawImage(
					enemyFrames[0], (screenWidth>>1)+5, (screenHeight>>1)+10,
					Graphics.HCENTER | Graphics.VCENTER);
		}
		
		this.drawSoftKeyImages(null, buttonImages[2]);
		
		
		switch(page)
		{
		case 1:
			if(isHidden)
			{
			
				// Every row shares x = screenWidth/2 − 2·width("trạng thái") + dialogHeight. Row n
				// sits at dialogWidth + n·(fontHeight + 2). The leading spaces line the short
				// labels up with the longer ones.
				this.drawText(
						new StringBuffer("           LEVER :").append(
								playerStats[0]).toString(),
						(screenWidth / 2 - 2 * this.font.stringWidth("trạng thái"))
								+ dialogHeight, dialogWidth, 0xffffff, 0xffffff);
				this.drawText(
						new StringBuffer("sinh mạng :").append(
								playerStats[1]).append('/').append(
								playerStats[2]).toString(),
						(screenWidth / 2 - 2 * this.font.stringWidth("trạng thái"))
								+ dialogHeight, dialogWidth + 2 + this.fontHeight,
						0xffffff, 0xffffff);
				
				this.drawText(
						new StringBuffer("           công kích :")
								.append(playerStats[5]).toString(),
						(screenWidth / 2 - 2 * this.font.stringWidth("trạng thái"))
								+ dialogHeight,
						dialogWidth + 2 * (2 + this.fontHeight), 0xffffff,
						0xffffff);
				this.drawText(
						new StringBuffer("           Phòng thủ :").append(
								playerStats[6]).toString(),
						(screenWidth / 2 - 2 * this.font.stringWidth("trạng thái"))
								+ this.dialogHeight,
						this.dialogWidth + 3 * (2 + this.fontHeight), 0xffffff,
						0xffffff);
               	
              
                // Here the experience label and its value take two rows (4 and 5), where the other
                // branch joins them on row 4.
                this.drawText("kinh nghiệm :", (screenWidth / 2 - 2 * this.font.stringWidth("trạng thái"))
						+ this.dialogHeight,
						this.dialogWidth + 4 * (2 + this.fontHeight), 0xffffff,
						0xffffff);
                
            
                this.drawText(new StringBuffer(String.valueOf(playerStats[7]))
						.append('/').append(playerStats[8]).toString(),
						(screenWidth / 2 - 2 * this.font.stringWidth("trạng thái"))
								+ this.dialogHeight,
						this.dialogWidth + 5 * (2 + this.fontHeight), 0xffffff,
						0xffffff);

			}
			else
			{
				this.drawText(
						new StringBuffer("           LEVER :").append(
								playerStats[0]).toString(),
						(screenWidth / 2 - 2 * this.font.stringWidth("trạng thái"))
								+ dialogHeight, dialogWidth, 0xffffff, 0xffffff);
				this.drawText(
						new StringBuffer("sinh mạng :").append(
								playerStats[1]).append('/').append(
								playerStats[2]).toString(),
						(screenWidth / 2 - 2 * this.font.stringWidth("trạng thái"))
								+ dialogHeight, dialogWidth + 2 + this.fontHeight,
						0xffffff, 0xffffff);
				this.drawText(
						new StringBuffer("           công kích :")
								.append(playerStats[5]).toString(),
						(screenWidth / 2 - 2 * this.font.stringWidth("trạng thái"))
								+ dialogHeight,
						dialogWidth + 2 * (2 + this.fontHeight), 0xffffff,
						0xffffff);
				this.drawText(
						new StringBuffer("           Phòng thủ :").append(
								playerStats[6]).toString(),
						(screenWidth / 2 - 2 * this.font.stringWidth("trạng thái"))
								+ this.dialogHeight,
						this.dialogWidth + 3 * (2 + this.fontHeight), 0xffffff,
						0xffffff);
				this.drawText(
						new StringBuffer("kinh nghiệm :").append(
								playerStats[7]).append('/').append(
								playerStats[8]).toString(),
						(screenWidth / 2 - 2 * this.font.stringWidth("trạng thái"))
								+ this.dialogHeight,
						this.dialogWidth + 4 * (2 + this.fontHeight), 0xffffff,
						0xffffff); 
			}
			return;
		default:
			drawSoftKeyImages(buttonImages[1], buttonImages[2]);
			
			if(compactLayout || simpleMode || reducedAssets || minimalAssets)
			{
				graphics.setColor(0);
				graphics.fillRect(0, 0, screenWidth, screenHeight);
				graphics.setColor(-1);
			
				graphics.setFont(this.font);
				if (this.compactLayout) {
					for (int i = 0; i < 4; i++) {
						// Every entry starts at the x that would centre "trở về trò chơi", so the
						// items share one left edge. Rows are 30 px apart, starting at y 35.
						graphics.drawString(menuItems[i], (screenWidth - font
										.stringWidth("trở về trò chơi")) >> 1,
								35 + 30 * i, 0);
					}
					// The arrows are drawn once every third frame (blinkTimer 1, 2, then drawn at
					// 3 and reset), which makes them blink.
					++this.blinkTimer;
					if (this.blinkTimer > 2) {
						graphics.drawString(
								"<--",
								(((screenWidth - this.font
										.stringWidth("trở về trò chơi")) >> 1) - this.font
										.stringWidth("<--")) - 10,
								36 + 30 * this.luck, 0);
						graphics.drawString(
								"-->",
								((screenWidth - this.font
										.stringWidth("trở về trò chơi")) >> 1)
										+ this.font.stringWidth("trở về trò chơi")
										+ 10, 36 + 30 * this.luck, 0);
						this.blinkTimer = 0;
					}
				} else 
				{
					for (int i = 0; i < 5; i++) {
						graphics.drawString(menuItems[i], (screenWidth - font
										.stringWidth("trở về trò chơi")) >> 1,
								35 + 30 * i, 0);
					}
					++this.blinkTimer;
					if (this.blinkTimer > 2) {
						graphics.drawString(
								"<--",
								(((screenWidth - this.font
										.stringWidth("trở về trò chơi")) >> 1) - this.font
										.stringWidth("<--")) - 10,
								36 + 30 * this.luck, 0);
						graphics.drawString(
								"-->",
								((screenWidth - this.font
										.stringWidth("trở về trò chơi")) >> 1)
										+ this.font.stringWidth("trở về trò chơi")
										+ 10, 36 + 30 * this.luck, 0);
						this.blinkTimer = 0;
					}
				}

				graphics.drawImage(buttonImages[1], 0, screenHeight
						- buttonImages[1].getHeight(), Graphics.TOP
						| Graphics.LEFT);
				graphics.drawImage(buttonImages[2], screenWidth
						- buttonImages[2].getWidth(), screenHeight
						- buttonImages[1].getHeight(), Graphics.TOP
						| Graphics.LEFT);
			}
			else
			{
				graphics.drawImage(
						enemyFrames[1], screenWidth>>1, (screenHeight>>2) + menuOffsetY,
						Graphics.HCENTER | Graphics.TOP);
			}
			
			if(!compactLayout && !simpleMode && !reducedAssets && !minimalAssets)
			{
				// The clip limits enemyFrames[2] to the 24 px row of the selected entry, so only
				// that row shows the highlight version. The clip is reset just below, before
				// anything else is drawn.
				graphics.setClip(0, (screenHeight>>2) + this.luck * 24 + menuOffsetY, screenWidth, 24);
				graphics.drawImage(
						enemyFrames[2], screenWidth>>1, (screenHeight>>2) + menuOffsetY,
						Graphics.HCENTER | Graphics.TOP);
			}
			
			graphics.setClip(0, 0, screenWidth, screenHeight);
			if(!compactLayout && !simpleMode && !reducedAssets && !minimalAssets)
			{
				graphics.drawImage(
						buffer, screenWidth>>1, (screenHeight>>2) + this.luck * 24 + menuOffsetY,
						Graphics.HCENTER | Graphics.TOP);
			}
			
			// 1028, 2304 and 49184 are bit sets over keysJustPressed: any one bit in the set triggers.
			// The cursor wraps within 0..3 in compactLayout and 0..4 otherwise.
			if (isKeyJustPressed(1028)) {
				animTick = 0;
				--this.luck;
				if (this.compactLayout) {
					if (this.luck < 0) {
						this.luck = 3;
					}
				} else if (this.luck < 0) {
					this.luck = 4;
				}
			} else if (isKeyJustPressed(2304)) {
				animTick = 0;
				++this.luck;
				if (this.compactLayout) {
					if (this.luck > 3) {
						this.luck = 0;
					}
				} else if (this.luck > 4) {
					this.luck = 0;
				}

			}
			if (isKeyJustPressed(49184)) {
				switch (this.luck) {
					case 0:
						gameState = 7;
	
						keysHeld = 0;
		
						if (!soundEnabled) {
							stopMusicPlayer();
						}
						break;
		
					case 1:
						// 30 starts the "saved" banner at the end of this method; a failed save
						// shows none. It shows while animTick runs 30..60, then resets to 0.
						// Moving the cursor also sets it to 0, which hides the banner at once.
						animTick = saveRecords() ? 30 : 0;
						break;
						
					case 2:
						// stageSelectReturn keeps the state to return to after screen 75. Cases 3 and 4
						// keep theirs in resumeState.
						stageSelectReturn = gameState;
						gameState = STAGE_SELECT;
						this.releaseImages(1);
						this.loadImages(0);
						break;
						
					
					case 3:
						resumeState  = gameState;
	
						openScreen(4);
						SceneManager.setVisible(false);
						break;
					case 4:
						resumeState  = gameState;
	
						gameState = 500;
						SceneManager.setVisible(false);
						break;
					case 5:
						soundEnabled = !soundEnabled;
						if(!soundEnabled)
						{
							stopMusicPlayer();
						}
						break;
						
					case 7:
						gameState = -7;
						stopMusicPlayer();
						exiting = true;
						System.gc();
						break;
					case 9:
						gameState = saveCount;
						releaseImages();
						SceneManager.setVisible(false);
						break;
					}
			}
			break;
		}
		if (this.animTick >= 30) {
			if (this.compactLayout) {
				this.drawTextBox("Lưu thành công!", 5, 50, screenWidth - 10,
						40, 0, -1);
				this.animTick++;
				if (this.animTick > 60) {
					this.animTick = 0;
				}
			}
			else
			{
				this.drawTextBox("Lưu thành công!", 5, 50, screenWidth - 10,
						30, 0, -1);
				this.animTick++;
				if (this.animTick > 60) {
					this.animTick = 0;
				}
			}
		}
		return;
    }
    

    private static void drawArrowPair(int x, int y, int spacing) {
        graphics.setClip(x - 26 - (spacing >> 1), y, 26, 25); // 左箭头位置
        graphics.drawImage(arrowImage, x - 26 - (spacing >> 1), y, 0);
        graphics.setClip(x + (spacing >> 1), y, 26, 25); // 右箭头位置
        // The right clip starts at x + spacing/2 while the image is drawn 26 px further left, so
        // the right arrow shows columns 26–51 of arrowImage and the left arrow shows columns 0–25.
        graphics.drawImage(arrowImage, x - 26 + (spacing >> 1), y, 0);
    }
    
    private static String[] wrapText(String text, int width) {
		int startIndex = 0; 
		int currentWidth = 0;
		final Vector lines = new Vector();
		// The trailing newline makes the last partial line flush inside the loop. A null text
		// becomes "null" through String.valueOf, and an empty text gives one empty line.
		final String inputText = new StringBuffer(String.valueOf(text)).append(
				'\n').toString(); 

		for (int i = 0; i < inputText.length(); ++i) {
			currentWidth += font.charWidth(inputText.charAt(i));
			// A width overflow splits before the current char, which starts the next line and
			// counts toward its width. A newline split drops the newline itself by moving
			// startIndex past it.
			if (currentWidth >= width || inputText.charAt(i) == '\n') {
				lines.addElement(new String(inputText.substring(startIndex, i)));
				startIndex = i;
				if (inputText.charAt(i) == '\n') {
					++startIndex;
				}
				currentWidth = startIndex == i ? font.charWidth(inputText.charAt(i)) : 0;
			}
		}

		final String[] result = new String[lines.size()];
		for (int j = 0; j < lines.size(); ++j) {
			result[j] = (String) lines.elementAt(j);
		}
		return result;
	}
    
    /**
     * Runs once per frame and works as a step machine on loadStep. Steps 0 and 7 return without
     * advancing it. Step 1 jumps to 2, step 2 falls straight into 7 in the same call, and step 8
     * resets to 0 and enters state 7.
     */
    private void updateLoading()
	{
		// The loading screen runs at a 40 ms frame delay.
		frameDelay = 40;
		
		mapLoaded = true;
		if(loadStep == 0)
		{
			bonusCounter = 0;
			
			expPopupActive = false;
			for(int i = 0; i < expPopupData.length; i++)
			{
				expPopupData[i] = 0;
			}
			
			dialogIndex = 0;
			isGameOver = false;
			direction = 0;
			loadScript("/script.bin");
			World.scriptPosition = 0;
			World.setScript(
					scriptBytes, scriptBytes.length);
			World.setPaused(false);
			// The script is run twice in a row before the first frame.
			World.setPaused(false);
			
			// screenStep == 0 marks the first entry. It is set to 1 here and cleared back to 0 in
			// step 8.
			if(screenStep == 0)
			{
				firstDraw = true;
				screenStep = 1;
			}


			this.playTransition(screenWidth / 16, 1);
			return;
		}
		
		if(loadStep == 1)
		{
			activeSpawn = 0;
			focusIndex = 0;
			pickupCount = 0;

			firstDraw = true;
			System.out.println(new StringBuffer("thêm đồ không có").append(currentLevel).toString());
			releaseImages();
			loadLevelImages();
			this.loadMapData("/p.bin");
			
			System.out.println("thêm tái chế ngươi");
			
			loadStep = 2;
			return;
		}
		if(loadStep == 2)
		{
		
			try {
				// Tile sheets are loaded only when absent, so they stay loaded across reloads. If
				// loading fails, the error is swallowed and tilesPerRow keeps its previous values.
				if (tileImages[0] == null) {
					tileImages[0] = Image.createImage("/level3_tile.png");
				}
				if (tileImages[1] == null) {
					tileImages[1] = Image.createImage("/level3_0_tile.png");
				}

				// Tiles per sheet row come from the image width: a 256 px sheet with 16 px tiles
				// gives 16.
				tilesPerRow[0] = tileImages[0].getWidth() / tileWidth;
				tilesPerRow[1] = tileImages[1].getWidth() / tileWidth;
			} catch (Exception e) {
			}

			world.prepare();
			World.initEntities();
			
			if(largeScreen)
			{
				World.cameraX = 0;
				World.cameraY = 210;
			}
			else if (compactLayout) {
				World.cameraX = 0;
				World.cameraY = 260;
				
			} else {
				World.cameraX = 0;
				World.cameraY = 160;
			}


			World.sprites[0].posX = 17920;
			
			World.sprites[0].posY = 114432;
			World.sprites[0].flags[0] = false;
			
			loadStep = 7;
		}
		
		if (loadStep == 7) {
			drawTileMap(World.cameraX, World.cameraY);
			World.paint();
			
			this.playTransition(screenWidth / 16, 2);
			
			this.showDialog(0);
			return;
		}
		
		if(loadStep == 8)
		{
			loadStep = 0;
			
			screenStep = 0;
			
			gameState = 7;
			
			World.clampCamera(-1, -1);
			return;
		}
		
		++loadStep;
	}


	private void drawTeacherFrame() {
		try {
			if (this.cursorImage == null) {
				this.cursorImage = Image.createImage("/teach_k.png");
			}

			// Each image loads only while null, so the digit sheet chosen on the first call stays
			// even if touchScreen or isHidden change later.
			if (touchScreen || this.isHidden) {
				if (this.mpBarImage == null) {
					this.mpBarImage = Image.createImage("/num_chumo.png");
				}
			} else if (this.mpBarImage == null) {
				this.mpBarImage = Image.createImage("/num_2.png");
			}
		} catch (IOException exception) {
			exception.printStackTrace();
		}

		++this.frameCounter2;
		if (this.frameCounter2 > 9) {
			this.frameCounter2 = 0;
		}

		// pages 4 and 5 show two frames side by side, page 8 shows none
		if (storyStep != 8) {
			if (storyStep == 4 || storyStep == 5) {
				// frameCounter2 runs 0 to 9, so frameCounter2 / 6 is 0 for six ticks and 1 for
				// four. On those four the source row moves to y 36 and the digits drop 5 px, so at
				// count 7 they are drawn at y 97.
				drawClippedImage(this.cursorImage, screenWidth / 2 - this.cursorImage.getWidth(), 90, 44, 36, 0, this.frameCounter2 / 6 * 36);
				drawDigitImages(this.mpBarImage, 2, screenWidth / 2 - this.cursorImage.getWidth() + 17, 92 + this.frameCounter2 / 6 * 5, 9, 12, 0);
				drawClippedImage(this.cursorImage, screenWidth / 2, 90, 44, 36, 0, this.frameCounter2 / 6 * 36);
				drawDigitImages(this.mpBarImage, 2, screenWidth / 2 + 17, 92 + this.frameCounter2 / 6 * 5, 9, 12, 0);
			} else {
				drawClippedImage(this.cursorImage, 100, 90, 44, 36, 0, this.frameCounter2 / 6 * 36);
				// storyStep must be a valid index into chapterLevels here. Steps 4 and 5 show the
				// fixed value 2 instead.
				drawDigitImages(this.mpBarImage, this.chapterLevels[storyStep], 117, 92 + this.frameCounter2 / 6 * 5, 9, 12, 0);
			}
		}

		graphics.setClip(0, 0, screenWidth, screenHeight);
		if (this.cursorCol != storyStep) {
			this.cursorCol = storyStep;
		}

	  graphics.setClip(0, 0, screenWidth, screenHeight);
	}

	private void loadImages(int stage) {
		try {
			switch (stage) {
				case 0:
					World.releaseResources();
					peopleImage = null;
					specialAttackIcon = null;
					arrowImage = null;
					npcImage2 = null;
					hitEffectImages[0] = null;

					// Loads /choog0.png to /choog3.png and /butt0.png to /butt3.png. cachedImages
					// and buttonImages need four slots.
					for(int index = 0; index < 4; ++index) {
						if (this.cachedImages[index] == null) {
							this.cachedImages[index] = Image.createImage((new StringBuffer("/choog")).append(index).append(".png").toString());
						}

						 	if (buttonImages[index] == null) {
                buttonImages[index] = Image.createImage((new StringBuffer("/butt")).append(index).append(".png").toString());
              }
					}

					if (arrowImage == null) {
						arrowImage = Image.createImage("/arrow.png");
					}
					break;
				case 1:
					// Nothing loads when any of these flags is set. Otherwise all five images are
					// reloaded even if already present.
					if (simpleMode || reducedAssets || compactLayout || minimalAssets) {
						return;
					}

					this.enemyFrames[0] = Image.createImage("/UIbeijing.png");
					this.enemyFrames[3] = Image.createImage("/inmuKey.png");
					this.buffer = Image.createImage("/baoshi.png");
					this.enemyFrames[1] = Image.createImage("/inmu00.png");
					this.enemyFrames[2] = Image.createImage("/inmu11.png");
					break;
				case 2:
					if (menuImages[0] == null) {
						menuImages[0] = Image.createImage("/splash.png");
					}

					if (menuImages[1] == null) {
						menuImages[1] = Image.createImage("/menu.png");
					}

					if (arrowImage == null) {
						arrowImage = Image.createImage("/arrow.png");
					}

					if (frameBorderImage == null) {
						frameBorderImage = Image.createImage("/ui_kuang.png");
					}
				  break;
				case 3:
					if (simpleMode || reducedAssets || compactLayout || minimalAssets) {
						return;
					}

					if (this.animFrames[0] == null) {
						for(int index = 0; index < 10; ++index) {
							// sceneImagePaths needs at least ten entries, one per frame.
							this.animFrames[index] = Image.createImage(this.sceneImagePaths[index]);
						}
					}
				  break;
				default:
						return;
				}
		} catch (IOException exception) {
			exception.printStackTrace();
		}
	}

	private void releaseImages(int group) {
		switch(group) {
			case 0:
				for(int index = 0; index < 4; ++index) {
					this.cachedImages[index] = null;
				}

				arrowImage = null;
				break;
			case 1:
				this.enemyFrames[0] = null;
				this.enemyFrames[1] = null;
				this.enemyFrames[2] = null;
				this.enemyFrames[3] = null;
				break;
			case 2:
				menuImages[0] = null;
				menuImages[1] = null;
				arrowImage = null;
				frameBorderImage = null;
				break;
			case 3:
				for(int index = 0; index < 10; ++index) {
					this.animFrames[index] = null;
				}

				// Unlike the other groups, this drops the array itself, so animFrames must be
				// reassigned before loadImages(3) or setScreen(SCENE_SEQUENCE) index it again.
				this.animFrames = null;
		  break;
		}

		// Runs for every group, including unknown values that free nothing.
		System.gc();
	}

	// three-phase intro scene driven by animIndex2: 0-179, 180-259, 260-349
	private void drawSceneAnimation() {
		fillScreen(0);
		if (this.animIndex2 < 180) {
			graphics.drawImage(this.animFrames[0], 0, 0, 0);
			if (this.animIndex2 > 6 && this.animIndex2 < 140) {
				if (this.largeScreen) {
					// phaseIndex picks the 25-px column of animFrames[3]. Only these y values
					// change it; any other y keeps the previous column.
					if (this.fishYs[this.colIndex] == 155) {
						this.phaseIndex = 1;
					} else if (this.fishYs[this.colIndex] == 149) {
						this.phaseIndex = 2;
					} else if (this.fishYs[this.colIndex] == 154) {
						this.phaseIndex = 3;
					}
				} else if (this.fishYs[this.colIndex] == 240) {
					this.phaseIndex = 1;
				} else if (this.fishYs[this.colIndex] == 225) {
					this.phaseIndex = 2;
				} else if (this.fishYs[this.colIndex] == 227) {
					this.phaseIndex = 3;
				}

				if (this.animIndex2 < 60) {
					graphics.setClip(this.lineYs[this.colIndex], this.fishYs[this.colIndex], 25, 25);
					graphics.drawImage(this.animFrames[3], this.lineYs[this.colIndex] - this.phaseIndex * 25, this.fishYs[this.colIndex], 0);
					// For colIndex 4 to 6, a second sprite is cut from a 24-px two-frame strip.
					// Even colIndex shows the right-hand frame.
					if (this.colIndex >= 4 && this.colIndex <= 6) {
						if (this.largeScreen) {
							graphics.setClip(260, 171, 24, 24);
							graphics.drawImage(this.animFrames[5], 260 - (this.colIndex % 2 == 0 ? 24 : 0), 171, 0);
						} else {
							graphics.setClip(190, 244, 24, 24);
							graphics.drawImage(this.animFrames[5], 190 - (this.colIndex % 2 == 0 ? 24 : 0), 244, 0);
						}
					}

					// shakeY++ % 5 is zero on the first call and every fifth after it, so colIndex
					// moves at calls 1, 6, 11 and so on. lineYs must be at least as long as
					// fishYs, and the end check must follow this increment so neither is indexed
					// past its end.
					if (this.shakeY++ % 5 == 0) {
						++this.colIndex;
					}

					if (this.colIndex == this.fishYs.length || this.animIndex2 == 59) {
						// 60 becomes 61 after the increment at the end, so ticks up to 70 draw no
						// walker before the second pass starts.
						this.animIndex2 = 60;
						this.colIndex = 0;
						this.phaseIndex = 0;
						this.shakeY = 0;
					}
				} else if (this.animIndex2 > 70) {
					if (this.largeScreen) {
						// The second pass reuses lineYs shifted left by 220 px in wide layout and
						// 150 px otherwise.
						graphics.setClip(this.lineYs[this.colIndex] - 220, this.fishYs[this.colIndex], 25, 25);
						graphics.drawImage(this.animFrames[3], this.lineYs[this.colIndex] - this.phaseIndex * 25 - 220, this.fishYs[this.colIndex], 0);
						if (this.colIndex >= 4 && this.colIndex <= 6) {
							graphics.setClip(40, 171, 24, 24);
							graphics.drawImage(this.animFrames[5], 40 - (this.colIndex % 2 == 0 ? 24 : 0), 171, 0);
						}
					} else {
						graphics.setClip(this.lineYs[this.colIndex] - 150, this.fishYs[this.colIndex], 25, 25);
						graphics.drawImage(this.animFrames[3], this.lineYs[this.colIndex] - this.phaseIndex * 25 - 150, this.fishYs[this.colIndex], 0);
					}

					if (this.shakeY++ % 5 == 0) {
						++this.colIndex;
					}

					if (this.colIndex == this.fishYs.length || this.animIndex2 == 139) {
						this.animIndex2 = 140;
						this.shakeY = 0;
					}
				}

				graphics.setClip(0, 0, screenWidth, screenHeight);
			}

			if (this.largeScreen) {
				graphics.drawImage(this.animFrames[1], 60, 90 + this.animOffsetsX[this.animTimer], 0);
			} else {
				graphics.drawImage(this.animFrames[1], 45, 167 + this.animOffsetsX[this.animTimer], 0);
			}

			++this.animTimer;
			// animTimer is cleared when phase two starts because it is reused there as a y
			// position.
			if (this.animTimer >= this.animOffsetsX.length) {
				this.animTimer = 0;
			}

			graphics.drawImage(this.animFrames[2], 0, screenHeight - 70, 0);
			// frameCounter2 indexes animOffsetsY, animSteps and animDelays together, so the last
			// two must be at least as long as animOffsetsY.
			if (this.animIndex2 > 6 && this.frameCounter2 < this.animOffsetsY.length) {
				for(int index = 0; index < 5; ++index) {
					// Each of the five 23-px tiles steps right and up by animSteps + 23, and the
					// clip sits 23 * index px right of the image origin, so tile index shows
					// column index of the animFrames[4] strip. With a step of 2 and index 3, the
					// clip starts 75 px in and the image 6 px in, showing the strip from x 69.
					graphics.setClip(this.animOffsetsY[this.frameCounter2] + (this.animSteps[this.frameCounter2] + 23) * index, this.animDelays[this.frameCounter2] - (this.animSteps[this.frameCounter2] + 23) * index, 23, 23);
					graphics.drawImage(this.animFrames[4], this.animOffsetsY[this.frameCounter2] + (this.animSteps[this.frameCounter2] + 23) * index - 23 * index, this.animDelays[this.frameCounter2] - (this.animSteps[this.frameCounter2] + 23) * index, 0);
				}

				if (this.animIndex2 % 3 == 0) {
					++this.frameCounter2;
				}
			}

			// Restarts the tile sweep at ticks 0 and 90.
			if (this.animIndex2 % 90 == 0) {
				this.frameCounter2 = 0;
			}

			// Past tick 150, a true result from promptContinue skips to phase two, as tick 179 does
			// without it. 180 becomes 181 after the increment below, and the shared counters are
			// cleared for the new phase.
			if (this.animIndex2 > 150 && SceneManager.waitForKey(graphics, true, 2) || this.animIndex2 == 179) {
				this.animIndex2 = 180;
				this.frameCounter2 = 0;
				this.colIndex = 0;
				this.phaseIndex = 0;
				this.animTimer = 0;
			}
		} else if (this.animIndex2 < 260) {
			if (this.frameCounter2 < screenHeight) {
				// frameCounter2 is the distance risen so far. colIndex stops at the last entry, so
				// the final speed repeats until the image is fully up.
				this.frameCounter2 += this.fallSpeeds[this.colIndex];
				if (this.colIndex < this.fallSpeeds.length - 1) {
					++this.colIndex;
				}
			} else {
				this.frameCounter2 = screenHeight;
			}

			// Anchor 17 is HCENTER | TOP, and subtracting shakeY slides the centred image left.
			graphics.drawImage(this.animFrames[6], (screenWidth >> 1) - this.shakeY, screenHeight - this.frameCounter2, 17);
			if (this.largeScreen) {
				// The second image starts after five rising steps in wide layout and eight
				// otherwise.
				if (this.colIndex > 4) {
					graphics.drawImage(this.animFrames[7], (screenWidth >> 1) - this.shakeY, this.animTimer, 17);
					if (this.animTimer < 50) {
						// Speeds start at fallSpeeds[8], so fallSpeeds needs at least nine
						// entries.
						this.animTimer += this.fallSpeeds[this.phaseIndex + 8];
						if (this.phaseIndex + 8 < this.fallSpeeds.length - 1) {
							++this.phaseIndex;
						}
					} else {
						this.animTimer = 50;
					}
				}
			} else if (this.colIndex > 7) {
				graphics.drawImage(this.animFrames[7], (screenWidth >> 1) - this.shakeY, this.animTimer, 17);
				if (this.animTimer < 50) {
					this.animTimer += this.fallSpeeds[this.phaseIndex + 8];
					if (this.phaseIndex + 8 < this.fallSpeeds.length - 1) {
						++this.phaseIndex;
					}
				} else {
					this.animTimer = 50;
				}
			}

			if (this.animIndex2 > 240) {
				// From tick 241 both images slide left 15 px per tick until the reset at 259.
				this.shakeY += 15;
			}

			// Counters are cleared on the last tick so phase three starts from zero.
			if (this.animIndex2 == 259) {
				this.frameCounter2 = 0;
				this.colIndex = 0;
				this.phaseIndex = 0;
				this.animTimer = 0;
				this.shakeY = 0;
			}
		} else if (this.animIndex2 < 350) {
			// animFrames[8] slides in from the right until its centre reaches mid-screen, using
			// speeds from fallSpeeds[4].
			if (this.frameCounter2 < screenWidth >> 1) {
				this.frameCounter2 += this.fallSpeeds[this.colIndex + 4];
				if (this.colIndex + 4 < this.fallSpeeds.length - 1) {
					++this.colIndex;
				}
			} else {
				this.frameCounter2 = screenWidth >> 1;
			}

			graphics.drawImage(this.animFrames[8], screenWidth - this.frameCounter2, 0, 17);
			if (this.colIndex > 4) {
				if (this.shakeY < screenWidth >> 1) {
					this.shakeY += this.fallSpeeds[this.phaseIndex + 4];
					if (this.phaseIndex + 4 < this.fallSpeeds.length - 1) {
						++this.phaseIndex;
					}
				} else {
					this.shakeY = screenWidth >> 1;
				}

				graphics.drawImage(this.animFrames[9], screenWidth - this.shakeY, 40, 17);
			}

			// gameState is set directly rather than through setScreen, so no title images are
			// loaded here. The last tick, 349, goes on to the title without a key.
			if (this.animIndex2 > 320 && SceneManager.waitForKey(graphics, true, 2) || this.animIndex2 == 349) {
				gameState = TITLE_SCREEN;
				this.releaseImages(3);
			}
		}

		++this.animIndex2;
	}

	private static void drawTextBox(String text, int x, int y, int width, int height, int fill, int border) {
		graphics.setClip(x, y, width, height);
		graphics.setColor(fill);
		graphics.fillRect(x, y, width, height);
		graphics.setColor(border);
		graphics.drawRect(x, y, width, height);
		graphics.setColor(border);
		graphics.drawString(text, x + (width >> 1), y + (height - Font.getDefaultFont().getHeight() >> 1), 17);
		graphics.setClip(0, 0, screenWidth, screenHeight);
	}

	// frees the images of the screen being left, then loads those of the new one
	private void setScreen(int screen) {
		// previousScreen holds the previous state only during this call and is set back to -1 at the end.
		this.previousScreen = gameState;
		gameState = screen;
		// Images are freed before the new screen loads, so both sets need not be held at once.
		// Re-entering the same screen frees and reloads everything.
		switch(this.previousScreen) {
			case TITLE_SCREEN:
				menuImages[0] = null;
				menuImages[1] = null;
				arrowImage = null;
				frameBorderImage = null;
				break;
			case IN_GAME_MENU:
				for(int index = 0; index < 4; ++index) {
					this.enemyFrames[index] = null;
				}
				break;
			case STAGE_SELECT:
				for(int index = 0; index < 4; ++index) {
					this.cachedImages[index] = null;
          buttonImages[index] = null;
				}

				arrowImage = null;
				break;
			case SCENE_SEQUENCE:
				// Mirrors the load condition below, since these frames exist only when no
				// reduced-asset flag is set.
				if (!reducedAssets && !simpleMode && !compactLayout && !minimalAssets) {
					for(int index = 0; index < 10; ++index) {
						this.animFrames[index] = null;
					}
				}
			break;
			default:
		}

		// Any failure is swallowed, and images after the failing one stay null.
		try {
			switch(gameState) {
				case TITLE_SCREEN:
					if (menuImages[0] == null) {
						menuImages[0] = Image.createImage("/splash.png");
					}

					if (menuImages[1] == null) {
						menuImages[1] = Image.createImage("/menu.png");
					}

					if (arrowImage == null) {
						arrowImage = Image.createImage("/arrow.png");
					}

					if (frameBorderImage == null) {
						frameBorderImage = Image.createImage("/ui_kuang.png");
					}
				break;
				case STAGE_SELECT:
					for(int index = 0; index < 4; ++index) {
						if (this.cachedImages[index] == null) {
							this.cachedImages[index] = Image.createImage((new StringBuffer("/choog")).append(index).append(".png").toString());
						}

						  if (buttonImages[index] == null) {
                buttonImages[index] = Image.createImage((new StringBuffer("/butt")).append(index).append(".png").toString());
              }
					}

					if (arrowImage == null) {
						arrowImage = Image.createImage("/arrow.png");
					}
				break;
				case SCENE_SEQUENCE:
					if (!simpleMode && !reducedAssets && !compactLayout && !minimalAssets && this.animFrames[0] == null) {
						for(int index = 0; index < 10; ++index) {
							this.animFrames[index] = Image.createImage(this.sceneImagePaths[index]);
						}
					}
				break;
				default:;
			}
		} catch (Exception exception) {
		}

		this.previousScreen = -1;
	}

	// maps touch regions to key codes
	public final void pointerPressed(int x, int y) {
		System.out.println((new StringBuffer()).append("x =").append(x).append(", y ==").append(y).toString());
		if (this.isHidden) {
			// In this mode the hotspots are fixed pixel boxes, not scaled to the screen size. All
			// bounds are exclusive.
			if (x > 159 && x < 204 && y < 74 && y > 2) {
				this.keyPressed(-3);
			} else if (x > 0 && x < 60 && y > 197 && y < 255) {
				System.out.println("6666666");
				this.keyPressed(-6);
			} else if (x > 0 && x < 60 && y > 390 && y < 440) {
				System.out.println("7777777");
				this.keyPressed(-7);
			} else if (x > 204 && x < 270 && y > 66 && y < 119) {
				System.out.println("111111");
				this.keyPressed(-1);
			} else if (x > 91 && x < 173 && y > 66 && y < 119) {
				System.out.println("222222");
				this.keyPressed(-2);
			} else if (x > 159 && x < 204 && y > 119 && y < 184) {
				System.out.println("44444444");
				this.keyPressed(-4);
			} else if (x > 155 && x < 199 && y > 521 && y < 565) {
				System.out.println("0000000");
				this.keyPressed(48);
			}

			// This second chain is independent, so one touch can send a key from each list.
			if (x > 102 && x < 153 && y > 519 && y < 567) {
				this.keyPressed(-5);
			} else if (x > 156 && x < 204 && y > 468 && y < 518) {
				this.keyPressed(-6);
			} else if (x > 155 && x < 204 && y > 572 && y < 621) {
				this.keyPressed(-7);
			} else if (x > 210 && x < 261 && y > 518 && y < 570) {
				this.keyPressed(55);
				this.keyPressed(53);
			}
		} else {
			// The soft-key boxes are 68 by 30 px in the bottom corners. Unless singleSoftKeyCode
			// is set, a second code follows each press.
			if (x > 0 && x < 68 && y > screenHeight - 30 && y < screenHeight) {
				// leftSoftKeyTouched and rightSoftKeyTouched stay set until pointerReleased clears them.
				this.leftSoftKeyTouched = true;
				if (this.singleSoftKeyCode) {
					this.keyPressed(-6);
				} else {
					this.keyPressed(-6);
					this.keyPressed(-21);
				}

				System.out.println("DO_KEY(LEFT)");
				return;
			}

			if (x > screenWidth - 68 && x < screenWidth && y > screenHeight - 30 && y < screenHeight) {
				this.rightSoftKeyTouched = true;
				if (this.singleSoftKeyCode) {
					this.keyPressed(-7);
				} else {
					this.keyPressed(-7);
					this.keyPressed(-22);
				}

				System.out.println("DO_KEY(RIGHT)");
				return;
			}

			if (x > screenWidth - 20 && y > 0 && x < screenWidth && y < 20) {
				this.keyPressed(48);
			}
		}

	}

	public final void pointerReleased(int x, int y) {
		// These codes are released whichever hotspot was pressed and wherever the touch ends.
		if (this.isHidden) {
			this.keyReleased(-1);
			this.keyReleased(-2);
			this.keyReleased(-3);
			this.keyReleased(-4);
			this.keyReleased(-5);
			this.keyReleased(-6);
			this.keyReleased(-7);
			this.keyReleased(55);
		} else {
			this.rightSoftKeyTouched = false;
			this.leftSoftKeyTouched = false;
			this.keyReleased(-6);
			this.keyReleased(-21);
			this.keyReleased(-7);
			this.keyReleased(-22);
		}
	}

	private void drawHelpPageA(Graphics graphics) {
		graphics.setColor(0);
		graphics.fillRect(0, 0, this.canvasWidth2, this.canvasHeight2);
		graphics.setColor(-1);
		switch(this.npcIndex) {
			case 0:
				for(int item = 0; item < 6; ++item) {
					// Subtraction binds tighter than >>, so a 100-px line on a 240-px canvas
					// starts at x 70.
					graphics.drawString(this.helpTexts[item], this.canvasWidth2 - font.stringWidth(this.helpTexts[item]) >> 1, 10 + item * 20, 0);
				}
			break;
			case 1:
				// Page 1 shows entries 6 to 12 from y 30, so helpTexts needs at least 13 entries.
				int item = 6;
				
				for(int line = 1; item < 13; ++line) {
					graphics.drawString(this.helpTexts[item], this.canvasWidth2 - font.stringWidth(this.helpTexts[item]) >> 1, 10 + line * 20, 0);
					++item;
				}
			  break;
      default:
		}

		if (this.npcIndex == 0) {
			graphics.drawString("trang kế tiếp", 0, this.canvasHeight2 - 20, 0);
		} else {
			graphics.drawString("trang trước", 0, this.canvasHeight2 - 20, 0);
		}

		graphics.drawString("trở về", this.canvasWidth2 - 40, this.canvasHeight2 - 25, 0);
		if (isKeyJustPressed(32768)) {
			this.npcIndex = ++this.npcIndex > 1 ? 0 : this.npcIndex;
		} else if (isKeyJustPressed(65536)) {
			// exiting redirects one return to the title and is then cleared. gameState is set
			// directly, so setScreen's image swap does not run.
			if (this.exiting) {
				this.exiting = false;
				gameState = TITLE_SCREEN;
			} else {
				gameState = IN_GAME_MENU;
			}
		}

	}

	private void drawHelpPageB(Graphics graphics) {
		graphics.setColor(0);
		graphics.fillRect(0, 0, this.canvasWidth2, this.canvasHeight2);
		graphics.setColor(-1);
		switch(this.helpPage) {
			case 0:
				for(int item = 0; item < 5; ++item) {
					graphics.drawString(this.aboutTexts[item], this.canvasWidth2 - font.stringWidth(this.aboutTexts[item]) >> 1, 10 + item * 20, 0);
				}
			break;
			case 1:
				// Entries 5 to 7 start at y 30, so aboutTexts needs at least eight entries.
				int item = 5;

				for(int line = 1; item < 8; ++line) {
					graphics.drawString(this.aboutTexts[item], this.canvasWidth2 - font.stringWidth(this.aboutTexts[item]) >> 1, 10 + line * 20, 0);
					++item;
				}
			break;
			default:;
		}

		if (this.helpPage == 0) {
			graphics.drawString("trang kế tiếp", 0, this.canvasHeight2 - 20, 0);
		} else {
			graphics.drawString("trang trước", 0, this.canvasHeight2 - 20, 0);
		}

		graphics.drawString("trở về", this.canvasWidth2 - 40, this.canvasHeight2 - 25, 0);
		if (isKeyJustPressed(32768)) {
			this.helpPage = ++this.helpPage > 1 ? 0 : this.helpPage;
		} else if (isKeyJustPressed(65536)) {
			gameState = TITLE_SCREEN;
		}

	}

  // Tables built during class setup and never stored anywhere
  static
  {
    byte[] stepValues = { 1, 4, 6, 8, 10 };
    String[] introLine = { "minh hi ： rất … bò … người lại dám ^… lại dám không đến ！！ nhìn ta không ^ quất chết người ！^" };
    // There are seven sequences of different lengths. Code that walks one must use that sequence's
    // own length, not a fixed width.
    int[][] menuSequences = { { 39, 1, 2, 3, 4, 5, 39, 36 }, { 39, 8, 9, 10, 11, 12, 13, 14, 15, 16, 17, 18, 35, 36 },
        { 3, 19, 21, 35, 36 }, { 39, 1, 2, 3, 4, 5, 35, 36 }, { 39, 26, 28, 27 }, { 39, 32, 34, 33 }, { 39, 29, 31, 30 } };
    byte[][] keyGroups = { { 15, 16 }, { 6, 7, 9, 11, 12 } };
    int[] skillCardList = { 1, 2, 3, 4, 5 };
    // There are ten thresholds that never decrease. The last two are both 50, so a search for the
    // first threshold above a value never lands on index 9.
    int[] skillCardNeedPoint = { 1, 10, 15, 20, 25, 30, 35, 40, 50, 50 };
    // This has five names, the same count as skillCardList.
    String[] skillCardNames = { "trở về trò chơi", "trở về Menu", "trò chơi thanh âm", "trò chơi trợ giúp", "Thoát Game" };
    // Each layout holds 72 values, which is 8 rows of 9. The first and last rows are all 2. The
    // three layouts share that border and differ inside it.
    int[][] tileLayouts = {
        { 2, 2, 2, 2, 2, 2, 2, 2, 2,
          43, 2, 2, 83, 63, 2, 2, 2, 43,
          3, 2, 13, 83, 2, 2, 2, 3, 43,
          0, 83, 13, 2, 2, 2, 2, 70, 91,
          10, 2, 2, 2, 2, 73, 33, 20, 53,
          23, 2, 2, 2, 33, 73, 2, 23, 53,
          2, 2, 2, 33, 2, 2, 2, 53, 2,
          2, 2, 2, 2, 2, 2, 2, 2, 2 },
        { 2, 2, 2, 2, 2, 2, 2, 2, 2,
          40, 2, 2, 80, 60, 2, 2, 2, 40,
          0, 2, 10, 80, 2, 2, 2, 2, 40,
          0, 80, 10, 2, 2, 2, 2, 30, 90,
          10, 2, 2, 2, 2, 70, 30, 20, 50,
          20, 2, 2, 2, 30, 70, 2, 20, 50,
          2, 2, 2, 30, 2, 2, 2, 50, 2,
          2, 2, 2, 2, 2, 2, 2, 2, 2 },
        { 2, 2, 2, 2, 2, 2, 2, 2, 2,
          43, 2, 2, 73, 63, 2, 2, 2, 43,
          3, 2, 13, 63, 2, 2, 2, 3, 43,
          0, 63, 13, 2, 2, 2, 2, 80, 91,
          10, 2, 2, 2, 2, 83, 53, 20, 33,
          23, 2, 2, 2, 53, 83, 2, 23, 33,
          2, 2, 2, 53, 2, 2, 2, 30, 2,
          2, 2, 2, 2, 2, 2, 2, 2, 2 } };
    // These are MIME type strings of the kind MMAPI takes when creating a Player, one per audio
    // format.
    String[] audioTypes = { "audio/x-tone-seq", "audio/midi", "audio/x-wav" };
  }
}
