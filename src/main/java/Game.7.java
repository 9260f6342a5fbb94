import com.nokia.mid.ui.DirectGraphics;
import java.util.Random;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.media.Player;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;
import javax.microedition.rms.RecordStoreNotFoundException;

/**
 * The game canvas and its loop. Most game state is kept in static fields shared with the other
 * classes.
 */
public final class Game extends Canvas implements Runnable {

    public boolean dirty;

    public static DirectGraphics directGraphics;

	public static boolean battleActive = false;

    public static boolean compactLayout = false;

    public static boolean featureFlag = false;

    public boolean dirty2 = false;
    public boolean optionFlag = false;
    public boolean isHidden = false;

    public static boolean textMenuMode = false;

    public static boolean plainMenuMode = false;

    public boolean largeScreen = false;

	public static int screenWidth = 240; // 屏幕宽度
	
	public static int screenHeight = 320; // 屏幕高度

    public static boolean mapLoaded;

    public static int cameraX;

    public static int mapOffsetX;

    public static int cameraY;

    public static Random random = new Random();

    public static World currentState;

    public static Font font;

    public static short fontHeight;

    public static Graphics graphics;

    public static Graphics bufferGraphics;

    public static int frameTick;
    
    public static int keyPressed; 
	
	public static int inputCooldown; 

    public static int gameState = 995; // 游戏状态

    public static boolean stateFlag;

    public static byte[][] dataBlocks = new byte[1][];

    public static int[] primaryTable;

    public static int[] secondaryTable;

    public static int[] tilesPerRow = new int[2];

    public static Image[] tileImages = new Image[3];

    public static int tileWidth = 16;   

    public static int frameCounter3 = 0;

    public static boolean firstDraw = true;

    public static int[] playerStats;

    public static int itemCount;

    public static byte direction;

    public static boolean confirmDone;

    public int loadStep;

    public static int dialogIndex;

    public boolean active;

    public long frameDelay;

    public static byte[] scriptBytes;

    public static int saveCount;

    public static boolean isGameOver;

    public static Image[] buttonImages;

    public static int gold;
    
    public boolean exiting; 

    public int luck;

    public static int activePlayer;

    public static int[] expPopupData;

    public static boolean expPopupActive;

    public static int bonusCounter;

    public static Player musicPlayer;

    public boolean isHelpShown; 
    public boolean isMenuOpen; 
    public boolean flashing; 
    public boolean askingSound; 
    public int fadeLevel;
    public Image logoImage; // 游戏logo
    public Image nameImage; // 提示设定声音
    public Image backgroundImage2;  //背景
    public Image logoImages[]; 
    public int canvasWidth2; 
    public int canvasHeight2; 
    public boolean isEquipped; 
    public boolean isUsable; 
    public int columnX[]; 
    public int damageRanges[]; 
    public int frameCount2; 
    public int animationFrames[][]; 

    public static int animationIndex;

    public Image bgImage2;  // 图片51
    public Image overlayImage; // 图片52
    public boolean isDialogOpen;
    public int blinkTimer;
    public int dialogWidth; 
    public int dialogHeight; 
    public int dialogIndex2; 

    public static boolean hasFrame; 
    
    public static int animTick;

    private Image[] enemyFrames;
    private Image buffer;

    public int animIndex; 

    public static Image arrowImage; 
    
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

		if (this.isKeyHeld(32768)) {
			try {
				// A missing store is not an error here: the prompt goes on to a fresh start either
				// way.
				RecordStore.deleteRecordStore("wudangkkkk999");
			} catch (RecordStoreNotFoundException e) {

			} catch (RecordStoreException e) {
			}

			Game.hasFrame = false;

			// If loadSaveData reports false, a new game starts at state 75 with the scene intro.
			// Otherwise state 104 is entered.
			if (!this.loadSaveData()) {

				activePlayer = 0;
				initLevel();
				
				setScreen(75);
				gameState = 75;

				SceneManager.begin();
				return;
				
			} else
			{
				gameState = 104;
				initLevel();
				return;
			}
		}

		if ((keyPressed & 0x10000) != 0) {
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

		// Both answers lead to state 3. Only confirmDone, the sound choice, differs.
		if ((keyPressed & 0x8000) != 0) {
			gameState = 3;
			confirmDone = true;
			return;
		}

		if ((keyPressed & 0x10000) != 0) {
			gameState = 3;
			confirmDone = false;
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
                // isEquipped and isUsable act as the same yes and no answers as the two soft keys.
                if (isKeyHeld(32768) || isEquipped) {
                    active = true;
                    confirmDone = true;
                    isHelpShown = true;
                    isMenuOpen = true;
                    askingSound = false;
                    logoImage = null;
                    nameImage = null;
                    System.out.println("phát ra thanh âm");
                } else if (isKeyHeld(65536) || isUsable) {
                    active = true;
                    confirmDone = false;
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

                // For image 5 the second value is a selector matched against damageRanges, not a y
                // offset. offsetY moves columns 1 and 2 left by 1 px.
                if (animationFrames[animationIndex][i * 2] == 5) {
                	
                    int[] temp = {0, -1, -1}; // 初始化临时数组
                    int[] offsetY = temp; // 设置偏移量数组
                    if (animationFrames[animationIndex][i * 2 + 1] == damageRanges[0]) {
                        g.drawImage(bgImage2, xOffset + offsetY[i], frameCount2 + 55, 17);
                    } else if (animationFrames[animationIndex][i * 2 + 1] == damageRanges[1]) {
                        g.drawImage(logoImages[animationFrames[animationIndex][i * 2]], xOffset, frameCount2 + 28 + 55, 3);
                    } else if (animationFrames[animationIndex][i * 2 + 1] == damageRanges[2]) {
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
   
    private void drawMainMenu(int page)
    {
		if(largeScreen)
		{
			dialogWidth = 65;
			dialogHeight = 10;
			dialogIndex2 = -10;
		}
		else
		{
			dialogWidth = 85;
			dialogHeight = 10;
			dialogIndex2 = 25;
		}
		// This key leaves the menu before anything is drawn this frame: the world resumes, menu
		// images are freed, and the music stops if it was turned off.
		if(isKeyHeld(65536))
		{
			World.resume();
			gameState = 7;
			animTick = 0;
			frameTick = 0;

			this.releaseImages(1);
			
			if(!confirmDone)
			{
				stopMusicPlayer();
			}
			return;
		}
		
		this.drawMapTiles(World.viewX, World.viewY);
		
		World.update();
		this.drawHud();
		
		// In the text-based modes the map and HUD drawn above are painted over with black.
		if(compactLayout || battleActive || textMenuMode || plainMenuMode)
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
			
			if(compactLayout || battleActive || textMenuMode || plainMenuMode)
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
						enemyFrames[1], screenWidth>>1, (screenHeight>>2) + dialogIndex2,
						Graphics.HCENTER | Graphics.TOP);
			}
			
			if(!compactLayout && !battleActive && !textMenuMode && !plainMenuMode)
			{
				// The clip limits enemyFrames[2] to the 24 px row of the selected entry, so only
				// that row shows the highlight version. The clip is reset just below, before
				// anything else is drawn.
				graphics.setClip(0, (screenHeight>>2) + this.luck * 24 + dialogIndex2, screenWidth, 24);
				graphics.drawImage(
						enemyFrames[2], screenWidth>>1, (screenHeight>>2) + dialogIndex2,
						Graphics.HCENTER | Graphics.TOP);
			}
			
			graphics.setClip(0, 0, screenWidth, screenHeight);
			if(!compactLayout && !battleActive && !textMenuMode && !plainMenuMode)
			{
				graphics.drawImage(
						buffer, screenWidth>>1, (screenHeight>>2) + this.luck * 24 + dialogIndex2,
						Graphics.HCENTER | Graphics.TOP);
			}
			
			// 1028, 2304 and 49184 are bit sets over keyPressed: any one bit in the set triggers.
			// The cursor wraps within 0..3 in compactLayout and 0..4 otherwise.
			if (isKeyHeld(1028)) {
				animTick = 0;
				--this.luck;
				if (this.compactLayout) {
					if (this.luck < 0) {
						this.luck = 3;
					}
				} else if (this.luck < 0) {
					this.luck = 4;
				}
			} else if (isKeyHeld(2304)) {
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
			if (isKeyHeld(49184)) {
				switch (this.luck) {
					case 0:
						gameState = 7;
	
						frameTick = 0;
		
						if (!confirmDone) {
							stopMusicPlayer();
						}
						break;
		
					case 1:
						saveRecords();
						// 30 starts the "saved" banner at the end of this method. It shows while
						// animTick runs 30..60, then resets to 0. Moving the cursor also sets it
						// to 0, which hides the banner at once.
						animTick = 30;
						break;
						
					case 2:
						// animIndex keeps the state to return to after screen 75. Cases 3 and 4
						// keep theirs in gold.
						animIndex = gameState;
						gameState = 75;
						this.releaseImages(1);
						this.loadScreenImages(0);
						break;
						
					
					case 3:
						gold  = gameState;
	
						openScreen(4);
						SceneManager.setVisible(false);
						break;
					case 4:
						gold  = gameState;
	
						gameState = 500;
						SceneManager.setVisible(false);
						break;
					case 5:
						confirmDone = !confirmDone;
						if(!confirmDone)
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
						unloadImages();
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
			// A width overflow splits before the current char, which starts the next line. A
			// newline split drops the newline itself by moving startIndex past it.
			if (currentWidth >= width || inputText.charAt(i) == '\n') {
				lines.addElement(new String(inputText.substring(startIndex, i)));
				startIndex = i;
				if (inputText.charAt(i) == '\n') {
					++startIndex;
				}
				currentWidth = 0;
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
		frameDelay = 20<<1;
		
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
			World.scriptPos = 0;
			World.parseScript(
					scriptBytes, scriptBytes.length);
			World.runScript(false);
			// The script is run twice in a row before the first frame.
			World.runScript(false);
			
			// cameraY == 0 marks the first entry. It is set to 1 here and cleared back to 0 in
			// step 8.
			if(cameraY == 0)
			{
				firstDraw = true;
				cameraY = 1;
			}


			this.playTransition(screenWidth / 16, 1);
			return;
		}
		
		if(loadStep == 1)
		{
			cameraX = 0;
			mapOffsetX = 0;
			frameCounter3 = 0;

			firstDraw = true;
			System.out.println(new StringBuffer("thêm đồ không có").append(itemCount).toString());
			unloadImages();
			loadImages2();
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

			currentState.prepare();
			World.resetActors();
			
			if(largeScreen)
			{
				World.viewX = 0;
				World.viewY = 210;
			}
			else if (compactLayout) {
				World.viewX = 0;
				World.viewY = 260;
				
			} else {
				World.viewX = 0;
				World.viewY = 160;
			}


			World.actors[0].posX = 17920;
			
			World.actors[0].posY = 114432;
			World.actors[0].flags[0] = false;
			
			loadStep = 7;
		}
		
		if (loadStep == 7) {
			drawMapTiles(World.viewX, World.viewY);
			World.update();
			
			this.playTransition(screenWidth / 16, 2);
			
			this.showDialog(0);
			return;
		}
		
		if(loadStep == 8)
		{
			loadStep = 0;
			
			cameraY = 0;
			
			gameState = 7;
			
			World.setFocus(-1, -1);
			return;
		}
		
		++loadStep;
	}
    
    
}
