import com.nokia.mid.ui.DirectGraphics;
import com.nokia.mid.ui.DirectUtils;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * A single Canvas whose drawFrame dispatches every screen on gameState; nearly all game state is
 * held in statics.
 */
public final class Game extends Canvas implements Runnable {
    public static DirectGraphics bufferDirectGraphics;
    public static DirectGraphics directGraphics;
    public static boolean needsRedraw = false;
    public static boolean compactVariant = false;
    public static boolean compactLayout = false;
    public static boolean battleActive = false;
    public boolean dirtyFlag = false;
    public boolean activeFlag = false;
    public static boolean eventFlag = false;
    public static boolean updateFlag = false;
    public static boolean eventActive = false;
    public boolean altLayout = false;
    public static int frameStep = 1;
    public static int screenWidth = 240;
    public static int screenHeight = 320;
    public static boolean tileLayerVisible;
    public static int viewX;
    public static int viewY;
    public static int animPhase;
    public static int cameraY;
    public static World currentState;
    public static Font font;
    public static short fontHeight;
    public static Graphics graphics;
    public static Graphics backGraphics;
    public static int keyState;
    public static int keyPressed;
    public static int keyPrevious;
    public static int keyClearRequest;
    public static int gameState = 995;
    public static boolean optionFlag;
    public static byte[][] tileData = new byte[1][];
    public static int[] tileIndexA;
    public static int[] mapInfo;
    public static int[] tileIndexB;
    public static int[] tilesPerRow = new int[2];
    public static Image[] tileImages = new Image[3];
    public static Image bufferImage;
    public static int bufferWidth;
    public static int bufferHeight;
    public static int tileWidth = 16;
    public static int tileHeight = 16;
    public int cachedStartX;
    public int cachedEndX;
    public int cachedStartY;
    public int cachedEndY;
    public static boolean firstDraw = true;
    public static int[] mapAnchors;
    public static int[] startPosition;
    public static boolean mapLoaded;
    public static int loadingTick;
    public static int itemCount;
    public static boolean movementDisabled;
    public static boolean dialogOpen;
    public static boolean exitFlag;
    public int stateBeforePause;
    public boolean resumedFromPause;
    public boolean savedMovementDisabled;
    public static boolean isGameOver;
    public Image introImageA;
    public Image introImageB;
    public Image introImageC;
    public boolean debugFlag;
    public static Image gemImage;
    public static Image[] enemyImages;
    public static Image backgroundImage;
    public static Image[] buttonImages;
    public static boolean cameraLock;
    public int hudHeight;
    public static int tileSrcX;
    public static int tileSrcY;
    public int introFrame;
    public static int resumeState;
    public String[] introLines;
    public String[] endingLines;
    public static int activePlayer;
    public static boolean blinkFlag;
    public static boolean blinkOn;
    public static int mapDepth;
    public static boolean selectFlag;
    public int canvasWidth2;
    public int dialogX;
    public static boolean hasFrame;
    public String[] stageTexts;
    public static int dialogPage;
    public static int scrollTick;
    public int scrollOffset;
    public static int stageIndex;
    public Image frameImage;
    public Image frameBackImage;
    private Image[] stageImages;
    public int nextState;
    public static int unlockedStages;

    /**
     * Runs once per paint. It derives fresh key presses, binds the frame's Graphics, then draws
     * and updates the current screen.
     */
    private void drawFrame(Graphics g) {
        // keys that went down since the previous frame
        keyPressed = ~keyPrevious & keyState;
        // Must be taken after keyPressed, or every held key would count as newly pressed on each
        // frame.
        keyPrevious = keyState;
        graphics = g;
        directGraphics = DirectUtils.getDirectGraphics(graphics);
        setClipRect(0, 0, screenWidth, screenHeight);
        graphics.setFont(font);
        try {
            switch (gameState) {
                case -7:
                    drawRightSoftKeyScreen(graphics);
                    break;
                case -6:
                    drawLeftSoftKeyScreen(graphics);
                    break;
                case -5:
                    drawFireKeyScreen(graphics);
                    break;
                case 1:
                    drawIntro();
                    break;
                case 2:
                    if (hasFrame) {
                        // Reaching page 8 ends the framed dialogue: its images are released and
                        // the stage is entered in this same frame.
                        if (dialogPage == 8) {
                            frameBackImage = null;
                            frameImage = null;
                            hasFrame = false;
                            dialogPage = 0;
                            // Copies entry 2 into 1 and entry 4 into 3, refilling the first
                            // player's two bars to their maxima before the stage starts.
                            mapAnchors[1] = mapAnchors[2];
                            mapAnchors[3] = mapAnchors[4];
                            // The item count is rounded down to a whole stage of 7. For example,
                            // 16 gives stage 2 and itemCount 14, which the stage select sets the
                            // same way.
                            stageIndex = itemCount / 7;
                            itemCount = stageIndex * 7;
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
                                    startPosition[1] = 60;
                                    startPosition[2] = 367;
                                    break;
                                default:
                                    break;
                            }
                            enterStage();
                            break;
                        }
                        drawStageTransition();
                        break;
                    }
                    enterStage();
                    break;
                case 3:
                    updateLoading2();
                    break;
                case 4:
                    updateLogo();
                    break;
                case 5:
                    updateMainMenu();
                    break;
                case 7:
                    updateGameplay();
                    break;
                case 9:
                    updateGameOver();
                    break;
                case 11:
                    updateOptions();
                    break;
                case 12:
                    introLines = wrapText("truy\u1ec1n thuy\u1ebft \u1edf m\u1ea5y ng\u00e0n n\u0103m tr\u01b0\u1edbc , b\u00f3ng t\u1ed1i v\u01b0\u01a1ng tri\u1ec1u \u0111\u00edch khi\u1ebfn cho ti\u1ebft m\u00e3n ch\u1edf ho\u00e0ng kim \u0111i ngang qua c\u00e1i h\u1ea3i v\u1ef1c n\u00e0y l\u00fac , b\u1ea5t h\u1ea1nh g\u1eb7p m\u00e3nh li\u1ec7t b\u00e3o t\u00e1p , ch\u00ecm v\u00e0o \u0111\u00e1y bi\u1ec3n , c\u00f3 ng\u01b0\u1eddi n\u00f3i , b\u1ecdn h\u1ecd g\u1eb7p ph\u1ea3i c\u0169ng kh\u00f4ng c\u00f3 g\u1eb7p ph\u1ea3i b\u00e3o t\u00e1p , m\u00e0 l\u00e0 vong linh \u0111\u00edch cho g\u1ecdi ... m\u1ea5y ng\u00e0n n\u0103m qua , v\u00f4 s\u1ed1 ng\u01b0\u1eddi v\u00ec t\u00ecm kia ph\u00e2n b\u1ea3o t\u00e0ng m\u00e0 t\u00e1ng th\u00e2n c\u00e1i h\u1ea3i v\u1ef1c n\u00e0y , nh\u01b0ng linh h\u1ed3n l\u1ea1i th\u1eadt l\u00e2u kh\u00f4ng th\u1ec3 ngh\u1ec9 ng\u01a1i ... m\u1ecdi ng\u01b0\u1eddi \u0111em c\u00e1i \u0111\u00f3 tr\u00e0n \u0111\u1ea7y s\u1ee3 h\u00e3i c\u00f9ng t\u00e0 \u00e1c \u0111\u1ecba ph\u01b0\u01a1ng x\u01b0ng l\u00e0 b\u00f3ng t\u1ed1i chi h\u1ea3i ...",
                            screenWidth >> 1);
                    scrollTextLines(introLines);
                    break;
                case 13:
                    endingLines = wrapText("\u0111\u1ea1i ma v\u01b0\u01a1ng sau khi ch\u1ebft , trong l\u00fac b\u1ea5t ch\u1ee3t h\u1ea3i v\u1ef1c th\u01b0\u1ee3ng \u0111\u00edch h\u1eafc kh\u00ed t\u1ea3n \u0111i , thuy\u1ec1n tr\u01b0\u1edfng \u0111\u00edch thi th\u1ec3 c\u0169ng trong nh\u00e1y m\u1eaft b\u1ed1c h\u01a1i . thuy\u1ec1n tr\u01b0\u1edfng m\u1ea1t kh\u1eafc t\u00ecm \u0111\u01b0\u1ee3c trong truy\u1ec1n thuy\u1ebft \u0111\u00edch b\u1ea3o t\u00e0ng , nh\u01b0ng l\u00e0 , l\u00e0 c\u00e1i g\u00ec \u0111\u1ec3 cho vong linh thuy\u1ec1n tr\u01b0\u1edfng \u1edf ch\u1ed7 n\u00e0y b\u1ea3o v\u1ec7 m\u1ea5y ng\u00e0n n\u0103m ? sau l\u01b0ng c\u1ee7a h\u1eafn c\u00f2n c\u1ea5t gi\u1ea5u c\u00e1i g\u00ec \u0111\u00e2y ?\n kh\u00f4ng ho\u00e0n \u0111\u1ee3i t\u1ee5c",
                            screenWidth >> 1);
                    scrollTextLines(endingLines);
                    break;
                case 14:
                    drawGameMenu(dialogX);
                    break;
                case 75:
                    {
                        graphics.drawImage(stageImages[1], 0, 0, 0);
                        String[] lines = wrapText(stageTexts[stageIndex], 190);
                        graphics.setColor(0);
                        if (altLayout) {
                            graphics.setClip(0, 170, screenWidth, 58);
                        } else if (compactLayout) {
                            graphics.setClip(0, 165, screenWidth, 40);
                        } else {
                            graphics.setClip(0, 240, screenWidth, 72);
                        }
                        // each line is drawn twice so the text scrolls in a loop
                        for (int line = 0; line < lines.length; line++) {
                            if (altLayout) {
                                graphics.drawString(lines[line], screenWidth >> 1, 170 + line * font.getHeight() - scrollOffset, 17);
                                // The second copy sits five lines lower, and scrollOffset wraps
                                // after five line heights. Texts of up to five lines therefore
                                // loop without a gap.
                                graphics.drawString(lines[line], screenWidth >> 1, 170 + (line + 5) * font.getHeight() - scrollOffset, 17);
                            } else if (compactLayout) {
                                graphics.drawString(lines[line], screenWidth >> 1, 165 + line * font.getHeight() - scrollOffset, 17);
                                graphics.drawString(lines[line], screenWidth >> 1, 165 + (line + 5) * font.getHeight() - scrollOffset, 17);
                            } else {
                                graphics.drawString(lines[line], screenWidth >> 1, 245 + line * font.getHeight() - scrollOffset, 17);
                                graphics.drawString(lines[line], screenWidth >> 1, 245 + (line + 5) * font.getHeight() - scrollOffset, 17);
                            }
                        }
                        graphics.setClip(0, 0, screenWidth, screenHeight);
                        switch (stageIndex) {
                            case 0:
                                if (altLayout) {
                                    graphics.drawImage(stageImages[2], 53, 111, 0);
                                    break;
                                }
                                if (compactLayout) {
                                    if (compactVariant) {
                                        graphics.drawImage(stageImages[2], 1, 109, 0);
                                        break;
                                    }
                                    graphics.drawImage(stageImages[2], 10, 84, 0);
                                    break;
                                }
                                graphics.drawImage(stageImages[2], 19, 146, 0);
                                break;
                            case 1:
                                if (altLayout) {
                                    graphics.drawImage(stageImages[2], 102, 43, 0);
                                    break;
                                }
                                if (compactLayout) {
                                    if (compactVariant) {
                                        graphics.drawImage(stageImages[2], 51, 40, 0);
                                        break;
                                    }
                                    graphics.drawImage(stageImages[2], 45, 38, 0);
                                    break;
                                }
                                graphics.drawImage(stageImages[2], 68, 78, 0);
                                break;
                            case 2:
                                if (altLayout) {
                                    graphics.drawImage(stageImages[2], 163, 47, 0);
                                    break;
                                }
                                if (compactLayout) {
                                    if (compactVariant) {
                                        graphics.drawImage(stageImages[2], 111, 45, 0);
                                        break;
                                    }
                                    graphics.drawImage(stageImages[2], 91, 39, 0);
                                    break;
                                }
                                graphics.drawImage(stageImages[2], 129, 82, 0);
                                break;
                            default:
                                break;
                        }
                        // locks over the stages not yet unlocked
                        if (unlockedStages < 2) {
                            if (altLayout) {
                                if (unlockedStages < 1) {
                                    graphics.drawImage(stageImages[3], 92, 51, 0);
                                }
                                graphics.drawImage(stageImages[3], 152, 55, 0);
                            } else if (compactLayout) {
                                if (compactVariant) {
                                    if (unlockedStages < 1) {
                                        graphics.drawImage(stageImages[3], 41, 50, 0);
                                    }
                                    graphics.drawImage(stageImages[3], 102, 53, 0);
                                } else {
                                    if (unlockedStages < 1) {
                                        graphics.drawImage(stageImages[3], 35, 53, 0);
                                    }
                                    graphics.drawImage(stageImages[3], 85, 56, 0);
                                }
                            } else {
                                if (unlockedStages < 1) {
                                    graphics.drawImage(stageImages[3], 60, 90, 0);
                                }
                                graphics.drawImage(stageImages[3], 123, 92, 0);
                            }
                        }
                        drawSoftKeyImages(buttonImages[1], buttonImages[2]);
                        // The text moves up one pixel every second frame.
                        scrollTick++;
                        if (scrollTick % 2 == 0) {
                            scrollTick = 0;
                            scrollOffset++;
                        }
                        if (scrollOffset > font.getHeight() * 5) {
                            scrollOffset = 0;
                        }
                        if (isKeyHeld(8256)) {
                            scrollTick = 0;
                            scrollOffset = 0;
                            // The stage cannot pass the number unlocked, nor index 2.
                            if (stageIndex < unlockedStages && stageIndex < 2) {
                                stageIndex++;
                            }
                        } else if (isKeyHeld(4112)) {
                            scrollTick = 0;
                            scrollOffset = 0;
                            if (stageIndex > 0) {
                                stageIndex--;
                            }
                        }
                        if (isKeyHeld(65536)) {
                            // The compact layout leaves without clearStage or World.reset.
                            if (compactLayout) {
                                if (nextState == 14) {
                                    nextState = 0;
                                    gameState = 14;
                                    setSoundState(0);
                                    initMenu();
                                    break;
                                }
                                switchScreen(5);
                                break;
                            }
                            clearStage();
                            World.reset();
                            scrollTick = 0;
                            scrollOffset = 0;
                            setSoundState(0);
                            if (nextState == 14) {
                                gameState = 14;
                                nextState = 0;
                                loadImages(1);
                                break;
                            }
                            resetState();
                            break;
                        }
                        // Confirming a stage sets state 2, whose next frame enters the stage.
                        if (!isKeyHeld(32768) && !isKeyHeld(16416)) {
                            break;
                        }
                        scrollTick = 0;
                        scrollOffset = 0;
                        gameState = 2;
                        selectFlag = false;
                        mapAnchors[1] = mapAnchors[2];
                        mapAnchors[3] = mapAnchors[4];
                        setSoundState(0);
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
                        // Stage start is recorded as its first item count, 7 per stage.
                        itemCount = stageIndex * 7;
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
                    if (isKeyHeld(65536)) {
                        resumedFromPause = true;
                        gameState = stateBeforePause;
                        movementDisabled = savedMovementDisabled;
                        if (resumeState != 14 && resumeState != 5) {
                            break;
                        }
                        gameState = resumeState;
                        resumeState = 0;
                    }
                    break;
                case 103:
                    updateShop();
                    break;
                case 104:
                    updateInventory();
                    break;
                case 107:
                    updateSkills();
                    break;
                case 155:
                    drawAbout(g);
                    break;
                case 156:
                    drawRanking(g);
                    break;
                case 216:
                    updateStory();
                    break;
                case 500:
                    fillScreen(0);
                    graphics.setClip(0, 0, screenWidth, screenHeight);
                    graphics.setColor(16777215);
                    graphics.drawString("Tho\u00e1t ra menu?", screenWidth >> 1, 62, 17);
                    drawSoftKeyLabels("ok", "ko");
                    // Key 65536 returns to the screen saved in resumeState; 32768 discards it and
                    // resets.
                    if (isKeyHeld(65536)) {
                        gameState = resumeState;
                        resumeState = 0;
                        break;
                    }
                    if (isKeyHeld(32768)) {
                        resumeState = 0;
                        resetState();
                    }
                    break;
                case 995:
                    fillScreen(0);
                    // The start screen is loaded on one frame only; state 996 then just draws it.
                    loadStartScreen();
                    gameState = 996;
                    break;
                case 996:
                    drawStartScreen(graphics);
                    break;
                default:
                    break;
            }
            // Any nonzero request drops all held keys after the frame is drawn; the request itself
            // is cleared every frame either way.
            if (keyClearRequest != 0) {
                keyState = 0;
            }
            keyClearRequest = 0;
            graphics = null;
            return;
        } catch (Exception ex) {
            Exception caught = ex;
            ex.printStackTrace();
            return;
        }
    }

    /**
     * Sends the game to state 9 and marks the game as over; cameraY -1 counts as not yet cleared.
     */
    public static void requestMenuReset() {
        cameraY = -1;
        isGameOver = true;
        gameState = 9;
    }

    private static boolean isActionHeld() {
        // These test keyPressed, not keyState, so they are true only on the frame a key goes down.
        if ((keyPressed & 0x8000) != 0) {
            return true;
        }
        return false;
    }
    private static boolean isSelectHeld() {
        if ((keyPressed & 0x10000) != 0) {
            return true;
        }
        return false;
    }

    private static boolean isDirectionHeld() {
        if ((keyPressed & 0x404) != 0) {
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
        if (mapLoaded) {
            gameState = 216;
        } else {
            gameState = 3;
        }
        introImageA = null;
        introImageB = null;
    }

    private void updateLoading2() {
        // Any cameraY of 0 or below, such as the -1 set by requestMenuReset, clears the screen
        // once before loading.
        if (cameraY <= 0) {
            fillScreen(0);
            cameraY = 1;
        }

        // Loading runs one step per frame. Tick 1 loads images, 2 creates the World, 3 loads map
        // data, 4 builds the back buffer, and any later tick switches to state 5 and returns
        // without counting further.
        if (loadingTick != 0) {
            if (loadingTick == 1) {
                loadImages(3);
            } else if (loadingTick == 2) {
                currentState = new World();
            } else if (loadingTick < 3 || loadingTick > 4) {
                gameState = 5;
                cameraY = 1;
                return;
            } else if (loadingTick == 3) {
                loadMapData();
            } else {
                // + binds before &, so this is (screenWidth + 2 tiles) rounded down to a multiple
                // of the tile size. With 240 and 16 it gives 272, and the height gives (320 - 16 +
                // 32) = 336. The mask only rounds correctly while tileWidth and tileHeight are
                // powers of two.
                bufferWidth = screenWidth + tileWidth * 2 & ~(tileWidth - 1);
                bufferHeight = screenHeight - 16 + tileHeight * 2 & ~(tileHeight - 1);
                bufferImage = Image.createImage(bufferWidth, bufferHeight);
                backGraphics = bufferImage.getGraphics();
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
        if (isKeyHeld(32768)) {
            if (hasFrame)
                return;
            gameState = 14;
            loadImages(1);
            dialogX = 0;
        }
        if (isKeyHeld(65536)) {
            if (hasFrame)
                return;
            loadImages(1);
            gameState = 14;
            dialogX = 1;
        }
        currentState.update();
        // While blinking, tickBlinkTimer replaces the tile map draw for this frame.
        if (blinkFlag) {
            tickBlinkTimer();
        } else {
            drawTileMap(World.cameraX, World.cameraY);
        }
        // With blinkOn false, the screen is flooded with mapDepth as a colour over the map before
        // sprites are painted.
        if (!blinkOn) {
            fillScreen(mapDepth);
        }
        World.paint();
        drawExpPopups();
        drawHud();
        graphics.setClip(0, 0, screenWidth, screenHeight);
        // The teacher frame stays drawn through page 8.
        if (hasFrame && dialogPage <= 8) {
            drawTeacherFrame();
        }
        drawScrollBar();
    }

    private void drawHud() {
        if (battleActive) {
            graphics.drawImage(backgroundImage, canvasWidth2 - backgroundImage.getWidth(), 0, 0);
        }
        graphics.drawImage(enemyImages[0], 0, 0, 0);
        // Each player owns 9 entries of mapAnchors starting at activePlayer * 9. This bar shows
        // entry 1 over entry 2 as a 23-pixel fill rising from y 42; for example, 50 of 100 puts
        // the clip top at 31. Entries 2, 4 and 8 must be nonzero.
        graphics.setClip(62, 42 - (mapAnchors[(activePlayer * 9) + 1] * 23) / mapAnchors[(activePlayer * 9) + 2], 23, 23);
        graphics.drawImage(enemyImages[1], 62, 19, 0);
        graphics.setClip(124, 42 - (mapAnchors[(activePlayer * 9) + 3] * 23) / mapAnchors[(activePlayer * 9) + 4], 23, 23);
        graphics.drawImage(enemyImages[1], 101, 19, 0);
        // Bar width is entry 7 over entry 8 scaled to 39 pixels; for example, 20 of 40 gives 19
        // after integer division.
        drawClippedImage(enemyImages[3], 2, 45, (mapAnchors[(activePlayer * 9) + 7] * 39) / mapAnchors[(activePlayer * 9) + 8], 3, 0, 0);
        drawDigitImages(gemImage, mapAnchors[activePlayer * 9], 20, 54, 7, 10, 1);
        if (!hasFrame) {
            drawSoftKeyImages(buttonImages[0], buttonImages[3]);
        }
    }

    private void drawScrollBar() {
        if (cameraLock) {
            playTransition(screenWidth / 16, 3);
        }
    }

    /**
     * Item count 99 selects the direct path that draws every visible tile each frame; any other
     * value uses the scrolling back buffer.
     */
    private void drawTileMap(int offsetX, int offsetY) {
        int startCol;
        int endCol;
        if (itemCount != 99) {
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
                drawTileMapBlock(target, startCol, startRow, endCol, endRow);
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
                drawTileMapBlock(target, fromCol, startRow, toCol, endRow);
                cachedStartX = startCol;
                cachedEndX = endCol;
            }

            // The row pass uses the new startCol and endCol, so after a diagonal move the corner
            // block is covered by this second call.
            if (cachedStartY != startRow) {
                int fromRow = cachedStartY < startRow ? cachedEndY + 1 : startRow;
                int toRow = cachedStartY < startRow ? endRow : cachedStartY - 1;
                drawTileMapBlock(target, startCol, fromRow, endCol, toRow);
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
            if (tileLayerVisible) {
                // For these item counts, with a third tile image present, the clip is widened to
                // the full screen before the tile loop.
                if (tileImages[2] != null && (itemCount <= 8 || itemCount == 20 || itemCount == 21 || itemCount == 23)) {
                    target.setClip(0, 0, screenWidth, screenHeight);
                }
                for (int row = startRow; row <= endRow; row++) {
                    for (int col = startCol; col <= endCol; col++) {
                        int mapIndex;
                        if ((mapIndex = getMapIndex(col, row)) != -1) {
                            int drawX = col * tileWidth - offsetX;
                            int drawY = row * tileHeight - offsetY;
                            target.setClip(drawX, drawY, tileWidth, tileHeight);
                            // Layer 0 reads at offset tileIndexB[0] with tileImages[1] and
                            // tilesPerRow[1]; layer 1 reads at offset 0 with tileImages[0]. Layer
                            // 0 is drawn first, so it ends up underneath.
                            for (byte layer = 0; layer <= 1; layer++) {
                                int layerOffset = 0;
                                if (layer < 1) {
                                    layerOffset = tileIndexB[0];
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
            drawClippedImage(bufferImage, 0, 0, 240, 320, 0, 0);
        }
    }

}
