import com.nokia.mid.ui.DirectGraphics;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.util.Random;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordStore;

/**
 * Full-screen canvas that holds nearly all game state in static fields, so every instance shares
 * it.
 */
public final class Game extends Canvas implements Runnable {
	// 这些是游戏状态
	public static boolean fastFlip = true;
	public static DirectGraphics bufferDirectGraphics;
	public static DirectGraphics directGraphics;
	public static boolean featureEnabled = false;
	public static boolean compactLayout = false;
	public static boolean battleActive = false;
	public boolean dirty2 = false;
	public boolean isHidden = false;
	public boolean isWin = false;
	public static boolean skipMenuItemTwo = false;
	public static int gameSpeed = 1;
	public static int screenWidth = 240;
	public static int screenHeight = 320;
	public static int frameStep;
	public static Random random = new Random();
	public static World currentState;
	public static Font font;
	public static short fontHeight;
	public static Graphics graphics;
	public static Graphics backGraphics;
	public static int frameTick;
	public static int keyPressed;
	public static int keyPrevious;
	public static int inputCooldown;
	public static int gameState = 995;
	public static byte[][] tileData = new byte[1][];
	public static int[] mapColumns;
	public static int[] mapRows;
	public static int[] indexBuffer;
	public static int[] tilesPerRow = new int[2];
	public static Image[] tileImages = new Image[3];
	public static Image overlayImage;
	public static Image[] menuImages = new Image[4];
	public static int bufferWidth;
	public static int bufferHeight;
	public static int tileWidth = 16;
	public static int tileHeight = 16;
	public static byte menuOffsetSel;
	public static int[] mapAnchors;
	public static int[] defaultStateValues;
	public static int[] mapBounds;
	public static boolean hasExtraMenuItem;
	public static String musicLabel;
	public static int itemCount;
	public static byte direction;
	public static boolean textEndShown;
	public static boolean confirmDone;
	public static byte helpPageType;
	public static boolean exitFlag;
	public int loadStep;
	public static int[] menuFlags;
	public static boolean isGameOver;
	public static int sndVolume;
	public static int musicVolume;
	private int[] hpTable;
	private int[] mpTable;
	public int attack;
	public static int gold;
	public static int exp;
	public static int lives;
	public boolean exiting;
	public static int activePlayer;
	public int cursorX;
	public int cursorY;
	public static int levelScore;
	public static boolean hasFrame;
	public static int dialogPage;
	public static int animFrame;
	public static Image frameBorderImage;
	public static int dialogCount;

	/**
	 * Shows the width by height window of overlayImage starting at (offsetX, offsetY), placed at
	 * screen (x, y).
	 */
	private static void clipDrawImage(int offsetX, int offsetY, int width, int height, int x, int y) {
		graphics.setClip(x, y, width, height);
		graphics.clipRect(x, y, width, height);
		graphics.drawImage(overlayImage, x - (offsetX), y - (offsetY), Graphics.TOP | Graphics.LEFT);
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
						// Layer 0 reads its cell pair at indexBuffer[0] bytes past layer 1's.
						// Layer 1 uses tileImages[0] and tilesPerRow[0], and layer 0 uses the [1]
						// entries.
						int layerOffset = 0;
						if (layer < 1) {
							layerOffset = indexBuffer[0];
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
							// sndVolume and musicVolume hold the source offsets because
							// getFlipFlags mirrors them in place. Only the transformed draws read
							// them back.
							sndVolume = tileX = ((tileIndex % perRow) * tileWidth);
							musicVolume = tileY;
							if (layer > 0) {
								if ((flags & 0xC0) == 0) {
									g.drawImage(tileImages[0], colX - tileX, rowY - tileY, Graphics.TOP | Graphics.LEFT);
								} else {
									int transform = getFlipFlags(flags, tileImages[0].getWidth(), tileImages[0].getHeight());
									try {
										directGfx.drawImage(tileImages[0], colX - sndVolume, rowY - musicVolume, Graphics.TOP | Graphics.LEFT, transform);
									} catch (Exception exception) {}
								}
							} else if ((flags & 0xC0) == 0) {
								g.drawImage(tileImages[1], colX - tileX, rowY - tileY, Graphics.TOP | Graphics.LEFT);
							} else {
								int transform = getFlipFlags(flags, tileImages[1].getWidth(), tileImages[1].getHeight());
								try {
									directGfx.drawImage(tileImages[1], colX - sndVolume, rowY - musicVolume, Graphics.TOP | Graphics.LEFT, transform);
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
				flip |= fastFlip ? 180 : 3;
				// Mirrors the source offset inside the sheet. In a 128-wide sheet with 16-pixel
				// tiles, x 16 becomes 128 - 16 - 16 = 96.
				sndVolume = width - sndVolume - tileWidth;
				musicVolume = height - musicVolume - tileHeight;
			} else {
				flip |= fastFlip ? 8192 : 2;
				sndVolume = width - sndVolume - tileWidth;
			}
		} else if ((flags & 0x80) != 0) {
			flip |= fastFlip ? 16384 : 1;
			musicVolume = height - musicVolume - tileHeight;
		}
		return flip;
	}

	private static int getMapIndex(int col, int row) {
		if (col < 0 || col >= mapColumns[0] || row < 0 || row >= mapRows[0]) {
			return -1;
		}
		// Returns a byte offset, two per cell: with 10 columns, col 3 row 2 gives (2*10+3)*2 = 46.
		// Returns -1 outside the map.
		return (row * mapColumns[0] + col) << 1;
	}

	/**
	 * Outside the left, right or bottom edge counts as type 1, and above the top as type 3.
	 * Inside, the type is flag bits 1 to 5, with raw 1 and 2 swapped.
	 */
	public static byte getTileType(int x, int y) {
		if (x < 0 || x >= mapColumns[0] || y >= mapRows[0]) {
			return 1;
		}
		if (y < 0) {
			return 3;
		}
		byte type;
		if ((type = (byte) ((tileData[0][(y * mapColumns[0] + x) * 2] & 0x3E) >> 1)) == 2) {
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
		unloadImages();
		animFrame = 0;
		dialogPage = 0;
		isGameOver = false;
		exitFlag = false;
		// Goes back to state 5 after unloading images, then loads image set 2.
		gameState = 5;
		loadImages(2);
	}

	private void initLevel() {
		for (int i = 0; i < 4; i++) {
			menuFlags[i] = 0;
		}
		// defaultStateValues must be at least as long as mapAnchors.
		for (int i = 0; i < mapAnchors.length; i++) {
			mapAnchors[i] = defaultStateValues[i];
		}
		releaseImages(2);
		// menuFlags needs at least five entries.
		menuFlags[4] = 1;
		mapBounds[1] = 70;
		if (hasFrame) {
			// The second bound is larger when hasFrame is set.
			mapBounds[2] = 447;
		} else {
			mapBounds[2] = 367;
		}
		itemCount = 0;
		loadStep = 0;
		levelScore = 0;
		activePlayer = 0;
		cursorX = 0;
		cursorY = 0;
		menuOffsetSel = -1;
		Scene.refresh();
	}

	private static void resetCounters(int keyTimer) {
		inputCooldown = keyTimer;
		keyPrevious = 0;
		keyPressed = 0;
		frameTick = 0;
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
		if (isKeyHeld(4112)) {
			arrowX = imageWidth + 5;
			// Entry 3 is always skipped in both directions, and entry 2 too when skipMenuItemTwo
			// is set. Both ends wrap around.
			--attack;
			if (skipMenuItemTwo && attack == 3) {
				attack = 1;
			}
			if (attack == 3) {
				attack = 2;
			}
			if (attack < 0) {
				attack = itemTotal - 1;
			}
		}
		if (isKeyHeld(8256)) {
			arrowX = imageWidth + 5;
			attack++;
			if (skipMenuItemTwo && (attack == 2)) {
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
		if (isKeyHeld(49184)) {
			switch (attack) {
				case 0:
					hasFrame = false;
					if (isSaveAvailable()) {
						gameState = 104;
						initLevel();
						return;
					}
					activePlayer = 0;
					initLevel();
					setScreen(75);
					gameState = 75;
					Scene.refresh();
					return;
				case 1:
					initLevel();
					if (isSaveAvailable()) {
						mapBounds[1] = hpTable[itemCount];
						mapBounds[2] = mpTable[itemCount];
						gameState = 2;
						hasFrame = false;
						Scene.refresh();
						System.out.println("ssssssssssssssssssssa = " + mapAnchors[2] + "," + mapAnchors[1]);
						return;
					}
					hasFrame = false;
					if (isSaveAvailable()) {
						gameState = 104;
						initLevel();
						return;
					}
					activePlayer = 0;
					initLevel();
					setScreen(75);
					gameState = 75;
					Scene.refresh();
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
		frameStep = 0;
		// Menu entries 3, 4 and 5 become pages 2 (music toggle), 3 (help) and 4 (about).
		helpPageType = (byte) (screen - 1);
		gameState = 11;
	}

	private void updateScreen() {
		// gold holds the state to return to, with 0 meaning the main menu (state 5). It is cleared
		// on leaving, and the page index and scroll are reset.
		if (isKeyHeld(65536)) {
			if (gold == 0) {
				gameState = 5;
			} else {
				gameState = gold;
				gold = 0;
			}
			menuOffsetSel = -1;
			exp = 0;
			direction = 0;
			if (gold != 0) {
				gameState = 5;
			}
			return;
		}
		if (helpPageType == 3 || helpPageType == 4) {
				System.out.println("s_byPag e ========" + menuOffsetSel);
				if (isDirectionHeld()) {
					menuOffsetSel = 2;
					frameStep = 0;
				} else if (isKeyHeld(51488)) {
					menuOffsetSel = 1;
					frameStep = 0;
				}
		} else {
			if (helpPageType == 2 && isKeyHeld(49184)) {
				confirmDone = !confirmDone;
				frameStep = 0;
				if (!confirmDone) {
					stopMusicPlayer();
				}
			}
		}
		// Frame 0 clears the screen, frame 1 draws the page, and later frames draw nothing. Input
		// resets frameStep to 0 to force a redraw.
		if (frameStep == 0) {
			graphics.setColor(0);
			graphics.setClip(0, 0, screenWidth, screenHeight);
			graphics.fillRect(0, 0, screenWidth, screenHeight);
		} else if (frameStep == 1) {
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
				if (battleActive) {
					drawPaged("tr\u1ee3 gi\u00fap ^ t\u1ea3 h\u1eefu ph\u01b0\u01a1ng h\u01b0\u1edbng ki\u1ec7n ^ kh\u1ed1ng ch\u1ebf nh\u00e2n v\u1eadt ch\u1eebng di \u0111\u1ed9ng .^ ph\u00eda tr\u00ean h\u01b0\u1edbng ki\u1ec7n ^ kh\u1ed1ng ch\u1ebf nh\u00e2n v\u1eadt h\u01b0\u1edbng th\u01b0\u1ee3ng nh\u00fan nh\u1ea3y .^ li\u00ean t\u1ee5c theo nh\u01b0 hai l\u1ea7n t\u1edbi ph\u01b0\u01a1ng h\u01b0\u1edbng ki\u1ec7n v\u00ec 2 \u0111o\u1ea1n nh\u1ea3y .^0 ki\u1ec7n \uff1a ph\u1ea3i gi\u1ebft .^ ch\u1ea1m t\u1edbi m\u00e0n \u1ea3nh d\u01b0\u1edbi g\u00f3c tr\u00e1i v\u00ec ^ x\u00e1c \u0111\u1ecbnh / trong tr\u00f2 ch\u01a1i \u0111i\u1ec1u ra t\u1eed th\u1ef1c \u0111\u01a1n .^ ch\u1ea1m t\u1edbi m\u00e0n \u1ea3nh d\u01b0\u1edbi g\u00f3c ph\u1ea3i ^ v\u00ec tr\u1edf v\u1ec1 .^ ch\u1ea1m t\u1edbi m\u00e0n \u1ea3nh b\u00ean ph\u1ea3i th\u01b0\u1ee3ng gi\u00e1c ^ v\u00ec 0 ki\u1ec7n",
							0xFFE45F);
				} else if (isWin) {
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
				musicLabel = confirmDone ? "\u00e2m nh\u1ea1c \uff1a m\u1edf ra" : "\u00e2m nh\u1ea1c \uff1a t\u1eaft";
				drawPaged(musicLabel, 0xFFE45F);
			}
			if ((helpPageType == 3 || helpPageType == 4) && exp + 1 != lives) {
				if (compactLayout) {
					if (menuOffsetSel != 2 && helpPageType == 3) {
						drawSoftKeys("trang k\u1ebf ti\u1ebfp", null);
					} else if (menuOffsetSel != 1 && helpPageType == 4) {
						drawSoftKeys("trang k\u1ebf ti\u1ebfp", null);
					}
				} else if (menuOffsetSel != 1) {
					drawSoftKeys("trang k\u1ebf ti\u1ebfp", null);
				}
			}
			if (helpPageType == 2) {
				drawSoftKeys("x\u00e1c \u0111\u1ecbnh", null);
			}
			drawSoftKeys(null, "tr\u1edf v\u1ec1");
			String pageLabel;
			drawText(pageLabel = new StringBuffer(String.valueOf(exp + 1)).append("/").append(lives).toString(), -1, screenHeight - fontHeight, 0, 0xFFFFFF);
		}
		frameStep++;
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
		// menuOffsetSel 1 moves one page forward and 2 moves one page back. A page is lineSpacing
		// lines, and direction counts the scrolled lines. Once the previous draw reached the end
		// of the text, only a backward move is taken.
		if (menuOffsetSel != -1 && !textEndShown) {
			if (menuOffsetSel == 1) {
				if (exp < lives - 1) {
					exp++;
					direction += lineSpacing;
				}
			} else if (exp > 0) {
				exp--;
				direction -= lineSpacing;
			}
			clearSelection();
		} else if (textEndShown && (direction > 0) && menuOffsetSel == 2 && exp > 0) {
			direction -= lineSpacing;
			exp--;
			clearSelection();
		}
		// With fontHeight 12 and direction 8, drawing starts at 2 - 104 = -102. Lines above y 2
		// are skipped, and drawing stops at y 2 + 13 * 8 = 106.
		int lineBot = 2 - direction * (fontHeight + 1);
		textEndShown = false;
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
		textEndShown = true;
	}

	private static void clearSelection() {
		// In state 11 the selection stays set, so updateScreen can still read the last direction
		// when it picks soft keys after drawPaged.
		if (gameState != 11) {
			menuOffsetSel = -1;
		}
	}

	private static void saveRecords() {
		int savedItemCount = itemCount;
		byte[] data = (byte[]) null;
		try {
			ByteArrayOutputStream buffer = new ByteArrayOutputStream();
			DataOutputStream output = new DataOutputStream(buffer);
			System.out.println("bắt đầu ghi chép quan tạp đếm" + itemCount);
			output.writeInt(itemCount);
			for (int index = 0; index < mapAnchors.length; index++) {
				output.writeInt(mapAnchors[index]);
			}
			// Record layout: itemCount, every mapAnchors value, then dialogCount, all as ints.
			// With four anchors that is 24 bytes.
			output.writeInt(dialogCount);
			data = buffer.toByteArray();
			buffer.close();
			output.close();
		} catch (Exception exception) {}
		try {
			RecordStore store;
			// The store is created if absent. An existing record 1 is overwritten, otherwise the
			// first record is added.
			if ((store = RecordStore.openRecordStore("wudangkkkk999", true)).getNumRecords() > 0) {
				store.setRecord(1, data, 0, data.length);
			} else {
				store.addRecord(data, 0, data.length);
			}
			store.closeRecordStore();
		} catch (Exception exception) {}
		itemCount = savedItemCount;
	}
}
