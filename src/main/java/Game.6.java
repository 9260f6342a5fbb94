import com.nokia.mid.ui.DirectGraphics;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.media.Player;
import javax.microedition.rms.RecordStore;

public final class Game extends Canvas implements Runnable {
	public static DirectGraphics directGraphics;
	public static boolean battleActive = false;
	public static boolean compactLayout = false;
	public boolean dirty2 = false;
	public static boolean flagM = false;
	public static boolean flagN = false;
	public static boolean eventActive = false;
	public boolean active = false;
	public static int screenWidth = 240;
	public static int screenHeight = 320;
	public static int frameCounter3;
	public static int cameraY;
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
	public static Image[] menuImages = new Image[4];
	public static Image npcImage1;
	public static Image npcImage2;
	public static Image npcImage3;
	public static int[] mapAnchors;
	public static int[] mapBounds;
	public static int itemCount;
	public static boolean confirmDone;
	public boolean flagP;
	public static boolean isGameOver;
	public boolean exiting;
	public static Image lastImage;
	public static int canvasWidth;
	public static int canvasHeight;
	public String[] messageLines;
	public int hp;
	public int mp;
	public int defense;
	public int screenState;
	public long nextSpawn;
	public static int activePlayer;
	public static int[] stageScores;
	public static boolean blinkFlag;
	public static int mapDepth;
	public static boolean blinkOn;
	public static int blinkSource;
	public static int blinkCounter;
	public static int[] expPopupData;
	public static int expPopupTick;
	public static boolean expPopupActive;
	public static int bonusCounter;
	public static int[] expTable;
	public static int coinCount;
	public static Player musicPlayer;
	public int cursorX;
	public int cursorY;
	public Image menuImage;
	public Image selectImage;
	public Image closeImage;
	public String[] storyTexts;
	public static int partyMode;
	public int canvasWidth2;
	public int canvasHeight2;
	public static int levelScore;
	public static int dialogCount;

	private static boolean loadSaveData() {
		RecordStore store;
		DataInputStream dataInputStream;

		try {
			// Opened without create, so a missing store throws and ends up returning false, as
			// does an empty store.
			if((store = RecordStore.openRecordStore("wudangkkkk999", false)).getNumRecords() > 0) {
				byte[] record = store.getRecord(1);
				ByteArrayInputStream byteStream = new ByteArrayInputStream(record);
				dataInputStream = new DataInputStream(byteStream);
				// Record layout: one int, then one int per mapAnchors entry, then one int.
				// mapAnchors must already be allocated at the length that was saved, or the reads
				// go out of step.
				itemCount = dataInputStream.readInt();

				for(int i = 0; i < mapAnchors.length; ++i) {
					mapAnchors[i] = dataInputStream.readInt();
				}

				// After a load, slot 1 is refilled from slot 2.
				mapAnchors[1] = mapAnchors[2];
				dialogCount = dataInputStream.readInt();
				dataInputStream.close();
				store.closeRecordStore();
				return true;
			}
		} catch(Exception e) {
			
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
		if(isKeyHeld(49184)) {
			cMIDlet.instance.exit();
		} else if(isKeyHeld(65536)) {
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
		
		// dirty2 swaps which soft-key side shows "ok".
		if(dirty2) {
			gfx.drawString("ko", 0, canvasHeight2 - 25, 0);
			gfx.drawString("ok", canvasWidth2 - font.stringWidth("ko"), canvasHeight2 - 25, 0);
		} else {
			gfx.drawString("ok", 0, canvasHeight2 - 25, 0);
			gfx.drawString("ko", canvasWidth2 - font.stringWidth("ko"), canvasHeight2 - 25, 0);
		}

		if(isKeyHeld(49184)) {
			if(!dirty2) {
				if(!flagM && !eventActive)
					gameState = -6;
				else {
					flagP = false;
					cMIDlet.exitRequested = true;
					cMIDlet.instance.exit();
				}

			} else {
				lastImage = null;
				if(!exiting) {
					gameState = 5;
					if(confirmDone)
						return;
				} else {
					gameState = 14;
					if(confirmDone) {
						return;
					}
				}
			}

		} else if(isKeyHeld(65536)) {
			if(dirty2) {
				menuImages = null;
				gameState = -6;
			} else {
				lastImage = null;
				if(!exiting) {
					gameState = 5;
					if(confirmDone) {
						return;
					}
				} else {
					gameState = 14;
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
		if(isKeyHeld(49184)) {
			flagP = false;
			cMIDlet.instance.exit();
		} else if(isKeyHeld(65536)) {
			lastImage = null;
			gameState = 5;
		}

	}

	private void drawTreasureScene() {
		setClipRect(0, 0, screenWidth, screenHeight);
		graphics.setColor(0);
		drawMapTiles(Animation.viewX, Animation.viewY);
		if(!isGameOver) {
			Animation.drawSprites();
		}

		drawHud();
		if(isGameOver) {
			Animation.drawSprites();
			fillScreen(9198344);
			messageLines = wrapText("báu vật....báu vật của tao...!!!", screenWidth >> 1);
			for(int i = 0; i < messageLines.length; ++i) {
				drawTextAnchored(messageLines[i], -1, (screenHeight >> 3) + i * font.getHeight(), 16777215, 16711680, 20);
			}
		}

		if(!isGameOver) {
			drawSoftKeys("xác nhận", (String) null);
		} else {
			drawSoftKeys("Trở về Menu", "lần nữa bắt đầu");
		}

		if(isSelectHeld()) {
			coinCount = 0;
			if(itemCount <= 20) {
				gameState = 2;
				mapAnchors[1] = mapAnchors[2];
				mapAnchors[3] = mapAnchors[4];
				// Rounds itemCount down to a multiple of 7. Example: 16 gives levelScore 2 and
				// itemCount 14.
				levelScore = itemCount / 7;
				itemCount = levelScore * 7;
			} else {
				resetState();
			}
		} else if(isActionHeld()) {
			coinCount = 0;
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
					// lines fade out towards the top and bottom edges
					int color = 16777215;
					if(compactLayout) {
						if(y >= 280 && y <= 320) {
							color = 1118481 + Math.abs(y - 320) / 7 * 1118481;
						} else if(y >= 0 && y <= 150) {
							color = 1118481 + y / 8 * 1052688;
						}
					} else if(y >= 280 && y <= 320) {
						color = 1118481 + Math.abs(y - 320) / 7 * 1118481;
					} else if(y >= 0 && y <= 200) {
						color = 1118481 + y / 8 * 1052688;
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
					gameState = 5;
					resetState();
				} else {
					gameState = 2;
					menuImages[0] = null;
				}
			}
		}

		if((keyPressed & 0x10000) != 0) {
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
			drawSoftKeys((String) null, "nhảy quá");
		} else
			drawSoftKeys((String) null, "kết thúc");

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
		blinkSource = mapDepth;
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
			if(!compactLayout && !battleActive && !flagM && !flagN) {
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

		int drawY = y;
		int[] digits;
		(digits = new int[8])[7] = value / 10000000 % 10;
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

		int startX = x;

		for(int i = 0; i < digitCount; ++i) {
			graphics.setClip(x + i * digitWidth, y, digitWidth, digitHeight);
			// Assumes the strip holds the glyphs for 0..9 side by side. Shifting the strip left by
			// digit * digitWidth puts that glyph inside the one-digit clip.
			graphics.drawImage(image, startX + (i - digits[digitCount - 1 - i]) * digitWidth, drawY, 20);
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
					int x = expPopupData[i * 4 + 1] - Animation.viewX;
					if(expPopupTick % 2 == 1) {
					}
					drawText(text, x - 30, expPopupData[i * 4 + 2] - Animation.viewY - expPopupData[i * 4 + 3], 16777215, 16777215);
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
		if(Animation.sprites[0].flags[0]) {
			expPopupData[slot * 4 + 3] = 1;
		}

		distributeExp(amount);
		if(itemCount == 4) {
			bonusCounter++;
			if(bonusCounter == 6) {
				bonusCounter = 0;
			}
		}
		if(itemCount == 10) {
			bonusCounter++;
			if(bonusCounter == 1) {
				bonusCounter = 0;
			}
		}
		if(itemCount == 16) {
			bonusCounter++;
			if(bonusCounter == 1) {
				bonusCounter = 0;
			}
		}

	}

	// adds experience to the active player and levels up, carrying over any surplus
	private static void distributeExp(int amount) {
		// Each player owns a block of nine ints in mapAnchors starting at activePlayer * 9: offset
		// 0 is the level, 7 the running amount and 8 the threshold. stageScores holds one block of
		// eleven per pair of players.
		mapAnchors[activePlayer * 9 + 7] += amount;
		// On reaching the threshold the surplus carries into a recursive call. Example: threshold
		// 100, running 90, add 30 gives 120, so the surplus is 20, the running amount resets to 0,
		// and 20 is added again against the new threshold.
		if(mapAnchors[activePlayer * 9 + 7] >= mapAnchors[activePlayer * 9 + 8]) {
			amount = mapAnchors[activePlayer * 9 + 7] - mapAnchors[activePlayer * 9 + 8];
			mapAnchors[activePlayer * 9 + 7] = 0;
			// The next threshold is read from expTable at the level before it is incremented, so
			// expTable needs an entry for every level that can be reached.
			mapAnchors[activePlayer * 9 + 8] = expTable[mapAnchors[activePlayer * 9]];
			mapAnchors[activePlayer * 9]++;
			// Example: the new level is 3, so offset 2 becomes 120 + 18 * 2 = 156 plus the bonus
			// in stageScores.
			mapAnchors[activePlayer * 9 + 2] = 120 + 18 * (mapAnchors[activePlayer * 9] - 1) + stageScores[activePlayer / 2 * 11 + 0];
			mapAnchors[activePlayer * 9 + 4] = 100 + 15 * (mapAnchors[activePlayer * 9] - 1) + stageScores[activePlayer / 2 * 11 + 1];
			// Offsets 1 and 3 are refilled from 2 and 4 on every level-up.
			mapAnchors[activePlayer * 9 + 1] = mapAnchors[activePlayer * 9 + 2];
			mapAnchors[activePlayer * 9 + 3] = mapAnchors[activePlayer * 9 + 4];
			mapAnchors[activePlayer * 9 + 5] = 30 + 16 * (mapAnchors[activePlayer * 9] - 1) + mapAnchors[activePlayer * 9] + stageScores[activePlayer / 2 * 11 + 2];
			mapAnchors[activePlayer * 9 + 6] = 5 + 9 * (mapAnchors[activePlayer * 9] - 1) + mapAnchors[activePlayer * 9] + stageScores[activePlayer / 2 * 11 + 3];
			// Every third level bumps the fifth entry of the pair's stageScores block.
			if(mapAnchors[activePlayer * 9] % 3 == 0) {
				stageScores[activePlayer / 2 * 11 + 4]++;
			}

			if(amount > 0) {
				distributeExp(amount);
			}
		}

	}

	private static void syncPlayerLevel() {
		// Keeps itemCount within 0..99 for non-negative coinCount.
		itemCount = coinCount % 100;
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
			if(cursorY == 0 && Prompt.waitForKey(graphics, false, 0)) {
				++cursorY;
			}

			// The panel stops 5 + 144 rows short of the image height and waits for the text to
			// finish before moving to the next panel.
			if(cursorY >= menuImage.getHeight() - 5 - 144) {
				if(TextBox.isFinished() && Prompt.waitForKey(graphics, true, 2)) {
					++cursorX;
					TextBox.reset();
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
			if(cursorY == 143 && Prompt.waitForKey(graphics, false, 0)) {
				--cursorY;
			}

			if(cursorY == 0) {
				if(TextBox.isFinished() && Prompt.waitForKey(graphics, true, 2)) {
					cursorY = 0;
					++cursorX;
					TextBox.reset();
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
			if(cursorY == 0 && Prompt.waitForKey(graphics, false, 0)) {
				++cursorY;
			}

			// The last panel stops 5 + 190 rows short. Leaving it sets the next state and the
			// fixed map bounds.
			if(cursorY >= closeImage.getHeight() - 5 - 190) {
				if(TextBox.isFinished() && Prompt.waitForKey(graphics, true, 2)) {
					cursorY = 0;
					gameState = 2;
					itemCount = 17;
					mapBounds[0] = 0;
					mapBounds[1] = 144;
					mapBounds[2] = 527;
					TextBox.reset();
				}
			} else if(cursorY != 0) {
				++cursorY;
			}
		}

		graphics.setClip(0, 0, screenWidth, screenHeight);
		TextBox.draw(graphics, this.storyTexts[cursorX], 20, screenHeight - 130, screenWidth - 40, 120, 16777215, 1, 1);
	}

	public static void selectParty(int mode, int index) {
		partyMode = mode;
		switch(partyMode) {
			case 2:
				// Places the companion 10240 units left of sprite 0 at the same height.
				Animation.sprites[index + 1].posX = Animation.sprites[0].posX - 10240;
				Animation.sprites[index + 1].posY = Animation.sprites[0].posY;
				frameCounter3 = Animation.sprites[index + 1].slot;
			
				break;
			case 0:
			case 1:
				// Sprites index+1 through index+6 must exist.
				Animation.sprites[index + 1].setAction(1, 1);
				Animation.sprites[index + 2].setAction(3, 1);
				Animation.sprites[index + 3].setAction(1, 1);
				Animation.sprites[index + 4].setAction(3, 1);
				Animation.sprites[index + 5].setAction(4, 1);
				Animation.sprites[index + 6].setAction(5, 1);
		}

	}
}
