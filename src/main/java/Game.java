import com.nokia.mid.ui.DirectGraphics;
import java.util.Random;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.media.Player;

public final class Game
  extends Canvas
  implements Runnable
{
  /**
   * This has five entries, and menuFlags also has five. Indexing both with the same menu position
   * stays in bounds only while their lengths match.
   */
  public static final String[] menuItems = { "trở về trò chơi", "Lưu trò chơi", "lựa chọn quan tạp", "trò chơi trợ giúp", "Trở về Menu" };
  public boolean dirty;
  public static boolean fastFlip = true;
  /**
   * DirectGraphics comes from the Nokia UI API. Any code that uses these two fields needs that API
   * on the device.
   */
  public static DirectGraphics bufferDirectGraphics;
  public static DirectGraphics directGraphics;
  public static boolean battleActive = false;
  public static boolean altLayout = false;
  public static boolean compactLayout = false;
  public static boolean flagI = false;
  public boolean dirty2 = false;
  public boolean flagK = false;
  public boolean isHidden = false;
  public static boolean flagM = false;
  public static boolean flagN = false;
  public static boolean eventActive = false;
  public boolean flagP = false;
  public static int frameStep = 1;
  public static int screenWidth = 240;
  public static int screenHeight = 320;
  private static Game instance;
  public static boolean mapLoaded;
  public static int mapOffsetX;
  public static int frameCounter3;
  public static int animPhase;
  public static int cameraY;
  /**
   * This one generator is shared by every caller, so all random values come from a single
   * sequence.
   */
  public static Random random = new Random();
  public static World currentState;
  public static Font font;
  public static short fontHeight;
  public static Graphics graphics;
  public static Graphics backGraphics;
  public static int frameTick;
  public static int keyPressed;
  public static int keyPrevious;
  public static int keysPending;
  public static int inputCooldown;
  public static int gameState = 995;
  public static boolean needsRedraw;
  private static boolean initDone;
  /**
   * Only the outer array is allocated. Its one row stays null until assigned.
   */
  public static byte[][] tileData = new byte[1][];
  public static int[] tileIndexA;
  public static int[] tileIndexB;
  public static int[] indexBuffer;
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
  public static int cameraX = 0;
  public static boolean firstDraw = true;
  public static byte menuOffsetSel;
  public static Image bgImage;
  public static Image npcImage1;
  public static Image npcImage2;
  public static Image npcImage3;
  public static Image playerImage;
  public static Image itemImage;
  public static Image ceoIcon;
  public static Image frameImage2;
  public static Image bishaIcon;
  public static Image drugIcon;
  /**
   * There are 27 values, read as three runs of nine that each start with 1. That count of three
   * matches maxPlayers and the length of mapBounds. This table differs from defaultStateValues
   * only at index 1, which is 100 here and 50 there.
   */
  public static int[] mapAnchors = { 1, 100, 100, 100, 100, 30, 16, 0, 60, 1, 500, 500, 80, 80, 25, 7, 0, 60, 1, 500, 500, 60, 60, 30, 8, 0, 60 };
  /**
   * This has the same layout as mapAnchors. Keep the two tables the same length if either one is
   * edited.
   */
  public static int[] defaultStateValues = { 1, 50, 100, 80, 100, 30, 16, 0, 60, 1, 500, 500, 80, 80, 25, 7, 0, 60, 1, 500, 500, 60, 60, 30, 8, 0, 60 };
  public static int maxPlayers = 3;
  public static int[] mapBounds = new int[3];
  public static boolean hasExtraMenuItem = true;
  public static boolean loadedFlag = false;
  public static String musicLabel = "";
  public static int frameCounter;
  public long frameStartTime;
  public static int loadingTick;
  public static int itemCount = 0;
  public static byte direction;
  public static boolean isWin;
  public static boolean confirmDone = false;
  public static byte helpPageType;
  public static boolean dialogOpen = false;
  public static boolean exitFlag;
  public static Image frameImage;
  public int loadStep;
  public int selectedCol;
  public static boolean hasSave;
  public static boolean hasMusic;
  public static int dialogIndex;
  public String[] dialogLines;
  public int[] dialogFlags;
  public Image[] icons;
  public int count;
  public boolean active;
  public boolean isVisible;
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
  public static Image[] frameImages = new Image[3];
  public static Image coinImage;
  public static Image gemImage;
  public static Image[] enemyImages = new Image[4];
  public static Image backgroundImage;
  public static Image[] buttonImages = new Image[4];
  public static boolean cameraLock;
  public int heroIndex;
  public static int sndVolume;
  public static int musicVolume;
  public int[] levelNumbers;
  public int introFrame;
  private int[] hpTable;
  private int[] mpTable;
  public int attack;
  public static int gold;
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
  public static int[] stageScores = new int[22];
  public static boolean blinkFlag;
  public static int blinkSource;
  public static boolean blinkOn = true;
  public static int mapDepth;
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
  public static int bossHp;
  public static int bossMaxHp;
  public static boolean alternateMode;
  public static int coinCount;
  public static Player musicPlayer;
  public static boolean musicPlaying;
  public int cursorX;
  public int cursorY;
  public Image menuImage;
  public Image selectImage;
  public Image closeImage;
  public String[] storyTexts;
  public static int levelScore = 0;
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
  public boolean isEquipped;
  public boolean isUsable;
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
  public int dialogIndex2;
  public static boolean hasFrame = true;
  public String[] chapterTexts;
  public int[] chapterLevels;
  public static int dialogPage = 0;
  public static int animTick = 0;
  public int animOffset;
  public int cursorCol;
  public static int animFrame = 0;
  public Image cursorImage;
  public Image mpBarImage;
  private Image[] cachedImages;
  private Image[] enemyFrames;
  private Image buffer;
  public int animIndex;
  public static Image arrowImage;
  public static Image frameBorderImage;
  public Image[] animFrames;
  public final String[] helpTexts;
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
  private int lastKey;
  public static int dialogCount = 0;
  public String[] helpTexts2;
  public int npcIndex;
  public String[] aboutTexts;
  public int pageIndexB;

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
