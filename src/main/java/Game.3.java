import com.nokia.mid.ui.DirectGraphics;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * A Canvas that also runs the game thread: an intro, then a fixed-delay loop that repaints once
 * per frame until gamestate is 0. Most state is static and shared.
 */
public final class Game extends Canvas implements Runnable
{
    public boolean exitRequested;
    public static DirectGraphics directGraphics;
    public static boolean simpleMode = false;
    public static boolean narrowDialog = false;
    public static boolean compactMode = false;
    public static boolean hasOverlay = false;
    public boolean flagJ = false;
    public boolean flagK = false;
    public boolean flagL = false;
    public static boolean smallScreen = false;
    public static boolean lowMemory = false;
    public boolean wideDialog = false;
    public static int frameStep = 1;
    public static int screenWidth = 240;
    public static int screenHeight = 320;
    private static Game instance;
    public static boolean loadingActive;
    public static int playerX;
    public static int playerY;
    public static int introStage;
    public static int loadState;
    public static World world;
    public static Font font;
    public static short fontHeight;
    public static Graphics screenGraphics;
    public static int keyPressed;
    public static int keysHeld;
    public static int keysConsumed;
    public static int keysPending;
    public static int inputCooldown;
    /**
     * The starting state is 995. A state of 0 ends gameLoop.
     */
    public static int gamestate = 995;
    public static boolean paused;
    private static boolean suspended;
    /**
     * Only one map layer is ever used; loadMapData reallocates this array.
     */
    public static byte[][] mapLayers = new byte[1][];
    public static int[] mapWidths;
    public static int[] mapHeights;
    public static int[] mapLayerSizes;
    public static int[] tileColumns = new int[2];
    public static Image[] tileImages = new Image[3];
    public static Image[] sprites = new Image[4];
    public static int tileWidth = 16;
    public static int tileHeight = 16;
    public static int viewOffset = 0;
    public static boolean inputEnable = true;
    public static Image hpSmallImage;
    public static Image npc1Image;
    public static Image npc2Image;
    public static Image npc3Image;
    public static Image sceneImage1;
    public static Image sceneImage2;
    public static Image ceoImage;
    public static Image peopleImage;
    public static Image specialAttackImage;
    public static Image drugImage;
    public static int[] mapAnchors;
    public static int[] mapBounds;
    public static int frameCounter;
    public long frameStartTime;
    public static int currentLevel;
    public static byte direction;
    public static boolean soundEnabled;
    public static boolean dialogActive;
    public static boolean overlayActive;
    public static Image dialogFrameImage;
    public int currentLoadingStep;
    public int currentY;
    public static boolean pendingStageAdvance;
    public static boolean pendingMapReturn;
    public static int dialogIndex;
    public String[] dialogTexts;
    public int[] dialogPositions;
    public Image[] portraits;
    public int savedState;
    public boolean suspendable;
    public boolean savedSoundEnabled;
    public int frameCount;
    public long frameDelay;
    public static byte[] script;
    public static boolean scriptFinished;
    public static Image[] hitEffects;
    public static Image levelImage;
    public static Image[] guiImages;
    public static Image overlayImage;
    public static Image[] buttonImages;
    public static boolean fadeActive;
    public int[] levelNumbers;
    public int introOffset;
    public static int[] stageCounters;
    public static boolean eventTriggered;
    public static int eventCount;
    public static boolean battleActive;
    public static boolean dialogFrameMode;
    public static int cline;
    public int createNewMonsterNextFrame;
    public static Image arrowImage;
    public static int clearCount;

    /**
     * 加载游戏资源
     * 
     * @param: void
     * @return:void
     */
    private static void initResources()
    {
        loadMiniMap();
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
        specialAttackImage = null;
        drugImage = null;
        tileImages[0] = null;
        tileImages[1] = null;
        tileImages[2] = null;
        sceneImage1 = null;
        sceneImage2 = null;
        npc1Image = null;
        npc2Image = null;
        npc3Image = null;
        // hpSmallImage, ceoImage, levelImage, arrowImage, guiImages, buttonImages and hitEffects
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
    private static void loadMiniMap()
    {
        // Any failing load aborts the rest of this block silently, and every later image keeps its
        // old value. hitEffects needs at least three slots, and guiImages and buttonImages need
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
            if (specialAttackImage == null)
            {
                specialAttackImage = Image.createImage("/bisha.png");
            }
            if (ceoImage == null)
            {
                ceoImage = Image.createImage("/ceo.png");
            }
            if (levelImage == null)
            {
                levelImage = Image.createImage("/level.png");
            }
            if (dialogFrameMode && dialogFrameImage == null)
            {
                dialogFrameImage = Image.createImage("/kuang.png");
            }
            if (arrowImage == null)
            {
                arrowImage = Image.createImage("/arrow.png");
            }
            // Only the full mode loads all three hit effects. The reduced modes load just the
            // first one, and compactMode loads none.
            if (!compactMode && !simpleMode && !smallScreen && !lowMemory)
            {
                for (int i = 0; i < 3; i++)
                {
                    if (hitEffects[i] == null)
                    {
                        hitEffects[i] = Image.createImage("/hit_texiao" + (i + 1) + ".png");
                    }
                }
            }
            else
            {
                if (!compactMode && hitEffects[0] == null)
                {
                    hitEffects[0] = Image.createImage("/hit_texiao1.png");
                }
            }
            if (drugImage == null)
            {
                drugImage = Image.createImage("/drug.png");
            }

            for (int i = 0; i < 4; i++)
            {
                if (guiImages[i] == null)
                    guiImages[i] = Image.createImage("/Gui_" + (i + 1) + ".png");
                if (buttonImages[i] == null)
                    buttonImages[i] = Image.createImage("/butt" + i + ".png");
            }
            if (hasOverlay)
            {
                if (overlayImage == null)
                    overlayImage = Image.createImage("/0.png");
            }
            System.out.println("thêm đồ thành công");
            // The extra NPC images are loaded only for level 20. The reduced modes load npc2 only.
            if (currentLevel == 20)
            {
                if (!compactMode && !simpleMode && !smallScreen && !lowMemory)
                {
                    if (npc1Image == null)
                        npc1Image = Image.createImage("/npc1.png");
                    if (npc2Image == null)
                        npc2Image = Image.createImage("/npc2.png");
                    if (npc3Image == null)
                        npc3Image = Image.createImage("/npc3.png");
                }
                else
                {
                    if (npc2Image == null)
                        npc2Image = Image.createImage("/npc2.png");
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
            sprites[index] = Image.createImage(path);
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
        // While flagL is set, nothing is drawn.
        if (!flagL)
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
        renderState(graphics);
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
        screenGraphics.setColor(0x000000);
        setClipRect(0, 0, screenWidth, screenHeight);
        // Type 1 grows the blocks and then moves loading to step 1. Type 3 grows them and then
        // picks the next state from the pending flags. Any other type shrinks them and moves
        // loading to step 8.
        if (type == 1)
        {
            currentY++;
            if (currentY > 16)
            {
                currentLoadingStep = 1;
                return;
            }
        }
        else if (type == 3)
        {
            currentY++;
            if (currentY > 16)
            {
                if (dialogFrameMode)
                {
                    createNewMonsterNextFrame = 0;
                    dialogFrameMode = false;
                    mapAnchors[1] = mapAnchors[2];
                    mapAnchors[3] = mapAnchors[4];
                    gamestate = 75;

                    loadScene(0);

                    battleActive = false;
                    fadeActive = false;
                    mapBounds[0] = 0;
                    mapBounds[1] = 22;
                    mapBounds[2] = 367;

                    // Draws the full 16x16 blocks one last time before returning, because this
                    // path returns early and skips the shared drawing loop at the end.
                    for (int mm = 0; mm < stepSize; mm++)
                    {
                        for (int nn = 0; nn < screenHeight / 16 + 1; nn++)
                        {
                            // Each square is centred in its 16x16 cell. For example, currentY = 6
                            // gives an inset of (16 - 6) / 2 = 5, so a 6-pixel square is drawn at
                            // offset 5.
                            screenGraphics.fillRect((mm * 16) + ((16 - currentY) / 2), (nn * 16)
                                    + ((16 - currentY) / 2), currentY, currentY);
                        }
                    }
                    return;
                }
                else if (pendingMapReturn)
                {
                    pendingMapReturn = false;
                    gamestate = 13;
                    fadeActive = false;
                    playTransition(screenWidth / 16, 2);
                    return;
                }
                else if (pendingStageAdvance)
                {
                    pendingStageAdvance = false;
                    gamestate = 75;

                    loadScene(0);

                    fadeActive = false;
                    if (clearCount < 2)
                    {
                        clearCount++;
                    }
                    return;
                }
                else
                {
                    // Only this branch falls through to the drawing loop below; the three branches
                    // above it return.
                    resetStage();
                    gamestate = 2;
                    System.out.println(111111111);
                    fadeActive = false;
                }
            }
        }
        else
        {
            currentY--;
            if (currentY < 0)
            {
                currentLoadingStep = 8;
                return;
            }
        }
        // stepSize is the number of columns, e.g. 240 / 16 = 15. The rows are screenHeight / 16 +
        // 1, e.g. 320 / 16 + 1 = 21, so that a partial last row is also covered.
        for (int m = 0; m < stepSize; m++)
        {
            for (int n = 0; n < screenHeight / 16 + 1; n++)
            {
                screenGraphics.fillRect((m * 16) + ((16 - currentY) / 2),
                        (n * 16) + ((16 - currentY) / 2), currentY, currentY);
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
            // The length is a signed short, so the script holds at most 32767 bytes. On any
            // failure, script keeps its previous value.
            short len1 = in.readShort();
            script = new byte[len1];
            System.out.println("len1==" + len1);
            for (short i = 0; i < len1; i++)
            {
                script[i] = in.readByte();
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
        if (!dialogActive)
            return;

        String item;
        int len = 0;

        int i = 0;
        int yOffsetMapMoving = 0;

        // Indices of 69 and above skip the dialogPositions lookup. A position of 1 raises the box
        // by half of screenHeight minus 50, e.g. -135 when the height is 320.
        if (dialogIndex < 69 && dialogPositions[dialogIndex] == 1)
        {
            yOffsetMapMoving = -((screenHeight - 50) >> 1);
        }
        if (dialogFrameMode)
        {
            // Anchor 33 is Graphics.HCENTER | Graphics.BOTTOM, so the frame sits centred on the
            // bottom edge.
            screenGraphics.drawImage(dialogFrameImage, screenWidth >> 1, screenHeight, 33);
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

        len = item.length();

        screenGraphics.setColor(0x000000);

        int realLineNum = 2;
        // The two text lines are centred in a 42-pixel band above the bottom. For example,
        // fontHeight 16 gives (42 - 32) >> 1 = 5, so textY = 5 + 320 - 52 = 273.
        int textY = ((42 - (realLineNum * fontHeight)) >> 1) + screenHeight - 52 + yOffsetMapMoving;
        if (wideDialog)
        {
            screenGraphics.drawString(item, 73, textY, 0);
            // The wrap width is a fixed count of full-width character cells minus the speaker
            // name's length, so the name and the text share one row budget.
            SceneManager.drawWrappedText(screenGraphics, dialogTexts[dialogIndex], 0, 73 + len * font.charWidth('哈'),
                    textY, (12 - len) * font.charWidth('哈'), fontHeight * realLineNum);
        }
        else if (compactMode)
        {
            if (narrowDialog)
            {
                screenGraphics.drawString(item, 14, textY, 0);
                SceneManager.drawWrappedText(screenGraphics, dialogTexts[dialogIndex], 0, 14 + len * font.charWidth('哈'),
                        textY, (9 - len) * font.charWidth('哈'), fontHeight * realLineNum);
            }
            else
            {
                screenGraphics.drawString(item, 14, textY, 0);
                SceneManager.drawWrappedText(screenGraphics, dialogTexts[dialogIndex], 0, 14 + len * font.charWidth('哈'),
                        textY, (7 - len) * font.charWidth('哈'), fontHeight * realLineNum);
            }
        }
        else if (flagL)
        {
            screenGraphics.drawString(item, 14, textY, 0);
            SceneManager.drawWrappedText(screenGraphics, dialogTexts[dialogIndex], 0, 14 + len * font.charWidth('哈'),
                    textY, (7 - len) * font.charWidth('哈'), fontHeight * realLineNum);
        }
        else
        {
            screenGraphics.drawString(item, 14, textY, 0);
            SceneManager.drawWrappedText(screenGraphics, dialogTexts[dialogIndex], 0, 14 + len * font.charWidth('哈'),
                    textY, (11 - len) * font.charWidth('哈'), fontHeight * realLineNum);
        }

        // 头像按需加载
        if (i != -1 && !compactMode && !simpleMode && !smallScreen && !lowMemory && portraits[i] == null)
        {
            try
            {
                portraits[i] = Image.createImage("/tou" + i + ".png");
            }
            catch (IOException e)
            {
                e.printStackTrace();
            }
        }
        if (i != -1)
        {
            if (wideDialog)
            {
                screenGraphics.drawImage(portraits[i], 0, (((screenHeight - dialogFrameImage.getHeight()) - portraits[i].getHeight()) + 4), 0);
            }
            else if (!compactMode && !simpleMode && !smallScreen && !lowMemory)
            {
                screenGraphics.drawImage(portraits[i], 0, 145, 0);
            }
        }

        screenGraphics.setClip(0, 0, screenWidth, screenHeight);
        screenGraphics.setColor(0xffffff);

        // 确认键：显示完整页或翻页，最后一页结束后进入下一段对话
        if (isKeyHeld(49184))
        {
            if (SceneManager.isPageComplete())
            {
                if (!SceneManager.nextPage())
                {
                    // dialogActive must be cleared before calling showDialog, because showDialog
                    // ignores any request while a dialog is active.
                    dialogActive = false;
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
        if (!dialogActive)
        {
            dialogIndex = i;
            dialogActive = true;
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
        loadingActive = true;
        switch (currentLoadingStep)
        {
            case 0:
                eventCount = 0;
                eventTriggered = false;
                for (int i = 0; i < stageCounters.length; i++)
                {
                    stageCounters[i] = 0;
                }
                dialogIndex = 0;
                scriptFinished = false;
                direction = 0;
                loadScript("/script" + currentLevel + ".bin");

                World.scriptPosition = 0;
                World.setScript(script, script.length);
                World.setPaused(false);
                // loadState 0 means a fresh load: input is enabled and the load is marked as
                // started.
                if (loadState == 0)
                {
                    inputEnable = true;
                    loadState = 1;
                }
                playTransition(screenWidth / 16, 1);
                break;

            case 1:
                playerX = 0;
                playerY = 0;
                viewOffset = 0;
                inputEnable = true;
                World.cameraX = 0;
                World.cameraY = 0;

                System.out.println("thêm đồ không có" + currentLevel);
                // Images are released before reloading because loadMiniMap and step 2 load an
                // image only when its slot is null. This forces the level-specific images to be
                // reloaded for the new level.
                releaseImages();
                loadMiniMap();
                loadMapData("/p" + currentLevel + ".bin");
                currentLoadingStep = 2;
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
                    tileColumns[0] = tileImages[0].getWidth() / tileWidth;
                    tileColumns[1] = tileImages[1].getWidth() / tileWidth;
                }
                catch (Exception ex)
                {
                }
                world.prepare();
                World.initEntities();

                currentLoadingStep = 7;
            // There is no break above, so step 2 runs straight into step 7 on the same frame. Step
            // 7 then repeats each frame until the shrinking transition drives currentY below 0 and
            // sets step 8.
            case 7:
                drawMapTiles(World.cameraX, World.cameraY);

                World.refresh();
                playTransition(screenWidth / 16, 2);
                if (currentLevel == 20)
                {
                    showDialog(18);
                }
                break;
            case 8:
                currentLoadingStep = 0;
                loadState = 0;
                gamestate = 7;
                break;
            default:
                currentLoadingStep++;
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
        keyPressed = mapKeyCode(swKey);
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
        // These fire once each, in a fixed order: triggerB while cline is 0 shows dialog 6, then
        // triggerA while cline is 1 shows dialog 8.
        if (Sprite.triggerA && cline == 1)
        {
            Sprite.triggerA = false;
            cline++;
            showDialog(8);
        }
        else if (Sprite.triggerB && cline == 0)
        {
            Sprite.triggerB = false;
            cline++;
            showDialog(6);
        }

        int mapedKey = mapKeyCode(swKey);

        // A key that is already in keysConsumed is dropped from keyPressed instead of being queued
        // in keysPending.
        if ((keysConsumed & mapedKey) != 0)
        {
            keyPressed &= ~mapedKey;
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
    private static boolean isKeyHeld(int swKey)
    {
        if ((keysHeld & swKey) != 0)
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
        keyPressed = mapKeyCode(swKey);
    }

    /**
     * 暂停游戏（退出主界面）
     * 
     * @return:void
     */
    public final void hideNotify()
    {
        if (suspendable)
        {
            // suspendable is cleared so that this runs only once until it is set again. The sound
            // setting and the game state are saved before being overridden.
            suspendable = false;
            suspended = true;
            paused = true;
            savedSoundEnabled = soundEnabled;
            soundEnabled = false;
            pauseAudio();
            savedState = gamestate;
            gamestate = 101;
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
        if (gamestate == 7 && !dialogActive && !overlayActive)
        {
            loadState = -1;
            gamestate = 9;
            openMenu(2);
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
        loadScene(2);
        introOffset = -8;
        introStage = 3;
        waitFrames(1, 600);

        introStage = 1;

        waitFrames(1, 600);

        introStage = 2;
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
        while (gamestate != 0)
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
        // Reached only once gamestate becomes 0.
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
    public static int readShort2(InputStream in) throws Exception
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

            mapLayers = new byte[1][];
            mapWidths = new int[1];
            System.out.println("s_iTileBorderX = " + mapWidths[0]);

            mapHeights = new int[1];
            mapLayerSizes = new int[1];

            for (int v = 0; v < 1; v++)
            {
                mapWidths[0] = readShort2(in); /* Width	*/
                mapHeights[0] = readShort2(in); /* Height	*/
                // The tile size comes from the map header and replaces the default of 16. Step 2
                // of loading divides by it, so the map must be loaded before the tiles.
                tileWidth = readShort2(in);
                tileHeight = readShort2(in);

                // mapSize is height * width * 2 cells, and each cell takes two bytes. For example,
                // a 30x20 map gives mapSize 1200 and byteSize 2400.
                int mapSize = mapHeights[0] * mapWidths[0] * 2;
                int byteSize = mapSize * 2;
                mapLayerSizes[0] = mapSize;
                mapLayers[0] = new byte[byteSize];
                // 8 counts the four two-byte header fields already read.
                read = 8 + readBytes(in, mapLayers[0], 0, byteSize);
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
            int size = readShort2(in);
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
        screenGraphics.setClip(0, 0, screenWidth, screenHeight);
        screenGraphics.setColor(colour);        //填充背景色
        screenGraphics.fillRect(0, 0, screenWidth, screenHeight);
    }

    private static final void setClipRect(int x, int y, int width, int height)
    {
        screenGraphics.setClip(x, y, width, height);
    }

    private void drawSelectScreen()
    {
        int startX = 0;
        int startY = screenHeight / 2;
        setClipRect(0, 0, screenWidth, screenHeight);
        fillScreen(0x000000);
        screenGraphics.setColor(0xff0000);
        screenGraphics.drawString("xin/mời lựa chọn quan tạp \uff1a" + currentLevel, startX, startY, 0);
    }

}
