import com.nokia.mid.ui.DirectGraphics;
import java.io.IOException;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class Game extends Canvas implements Runnable {
	public static final int TITLE_SCREEN = 5;
	public static final int ARMY_SELECT = 75;
	public static final int SCENE_SEQUENCE = 107;
	public static final int GAME_HELP_A = 14;
	public static DirectGraphics directGraphics;
	public static boolean battleActive = false;
	public static boolean compactLayout = false;
	public static boolean altDigitStyle = false;
	public boolean dirty2 = false;
	public boolean singleSoftKeyCode = false;
	public boolean isHidden = false;
	public static boolean reducedAssets = false;
	public static boolean minimalAssets = false;
	public boolean wideLayout = false;
	public static int screenWidth = 240;
	public static int screenHeight = 320;
	public static Font font;
	public static Graphics graphics;
	public static int gameState = 995;
	public static int[] indexBuffer;
	public static int[] tilesPerRow = new int[2];
	public static Image[] menuImages = new Image[4];
	public static Image npcImage2;
	public static Image frameImage2;
	public static Image bishaIcon;
	public static Image[] frameImages;
	public static Image[] buttonImages;
	public boolean exiting;
	public int canvasWidth2;
	public int canvasHeight2;
	public boolean isEquipped;
	public boolean isUsable;
	public int[] chapterLevels;
	public static int dialogPage;
	public int cursorCol;
	public Image cursorImage;
	public Image mpBarImage;
	private Image[] cachedImages;
	private Image[] enemyFrames;
	private Image buffer;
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
	public String[] helpTexts2;
	public int npcIndex;
	public String[] aboutTexts;
	public int pageIndexB;

	private void drawTeacherFrame() {
		try {
			if (this.cursorImage == null) {
				this.cursorImage = Image.createImage("/teach_k.png");
			}

			// Each image loads only while null, so the digit sheet chosen on the first call stays
			// even if altDigitStyle or isHidden change later.
			if (altDigitStyle || this.isHidden) {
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
		if (dialogPage != 8) {
			if (dialogPage == 4 || dialogPage == 5) {
				// frameCounter2 runs 0 to 9, so frameCounter2 / 6 is 0 for six ticks and 1 for
				// four. On those four the source row moves to y 36 and the digits drop 5 px, so at
				// count 7 they are drawn at y 97.
				drawClippedImage(this.cursorImage, screenWidth / 2 - this.cursorImage.getWidth(), 90, 44, 36, 0, this.frameCounter2 / 6 * 36);
				drawDigitImages(this.mpBarImage, 2, screenWidth / 2 - this.cursorImage.getWidth() + 17, 92 + this.frameCounter2 / 6 * 5, 9, 12, 0);
				drawClippedImage(this.cursorImage, screenWidth / 2, 90, 44, 36, 0, this.frameCounter2 / 6 * 36);
				drawDigitImages(this.mpBarImage, 2, screenWidth / 2 + 17, 92 + this.frameCounter2 / 6 * 5, 9, 12, 0);
			} else {
				drawClippedImage(this.cursorImage, 100, 90, 44, 36, 0, this.frameCounter2 / 6 * 36);
				// dialogPage must be a valid index into chapterLevels here. Pages 4 and 5 show the
				// fixed value 2 instead.
				drawDigitImages(this.mpBarImage, this.chapterLevels[dialogPage], 117, 92 + this.frameCounter2 / 6 * 5, 9, 12, 0);
			}
		}

		graphics.setClip(0, 0, screenWidth, screenHeight);
		if (this.cursorCol != dialogPage) {
			this.cursorCol = dialogPage;
		}

	  graphics.setClip(0, 0, screenWidth, screenHeight);
	}

	private void loadImages(int stage) {
		try {
			switch (stage) {
				case 0:
					Resources.release();
					frameImage2 = null;
					bishaIcon = null;
					arrowImage = null;
					npcImage2 = null;
					frameImages[0] = null;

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
					if (battleActive || reducedAssets || compactLayout || minimalAssets) {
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
					if (battleActive || reducedAssets || compactLayout || minimalAssets) {
						return;
					}

					if (this.animFrames[0] == null) {
						for(int index = 0; index < 10; ++index) {
							// helpTexts entries 0 to 9 are resource paths, so helpTexts needs at
							// least ten.
							this.animFrames[index] = Image.createImage(this.helpTexts[index]);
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
				if (this.wideLayout) {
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
						if (this.wideLayout) {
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
					if (this.wideLayout) {
						// The second pass reuses lineYs shifted left by 220 px in wide layout and
						// 150 px otherwise.
						graphics.setClip(this.lineYs[this.colIndex] - 220, this.fishYs[this.colIndex], 25, 25);
						graphics.drawImage(this.animFrames[3], this.lineYs[this.colIndex] - this.phaseIndex * 25 - 220, this.fishYs[this.colIndex], 0);
						if (this.colIndex >= 4 && this.colIndex <= 6) {
							graphics.setClip(40, 171, 24, 24);
							graphics.drawImage(this.animFrames[5], 47 - (this.colIndex % 2 == 0 ? 24 : 0), 171, 0);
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

			if (this.wideLayout) {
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

			// Past tick 150, a true result from promptContinue skips to phase two. 180 becomes 181
			// after the increment below, and the shared counters are cleared for the new phase.
			if (this.animIndex2 > 150 && AnimationHelper.promptContinue(graphics, true, 2)) {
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
			if (this.wideLayout) {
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
			// loaded here.
			if (this.animIndex2 > 320 && AnimationHelper.promptContinue(graphics, true, 2)) {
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
		graphics.drawString(text, width >> 1, height + Font.getDefaultFont().getHeight(), 17);
		graphics.setClip(0, 0, screenWidth, screenHeight);
	}

	// frees the images of the screen being left, then loads those of the new one
	private void setScreen(int screen) {
		// lastKey holds the previous state only during this call and is set back to -1 at the end.
		this.lastKey = gameState;
		gameState = screen;
		// Images are freed before the new screen loads, so both sets need not be held at once.
		// Re-entering the same screen frees and reloads everything.
		switch(this.lastKey) {
			case TITLE_SCREEN:
				menuImages[0] = null;
				menuImages[1] = null;
				arrowImage = null;
				frameBorderImage = null;
				break;
			case GAME_HELP_A:
				for(int index = 0; index < 4; ++index) {
					this.enemyFrames[index] = null;
				}
				break;
			case ARMY_SELECT:
				for(int index = 0; index < 4; ++index) {
					this.cachedImages[index] = null;
          buttonImages[index] = null;
				}

				arrowImage = null;
				break;
			case SCENE_SEQUENCE:
				// Mirrors the load condition below, since these frames exist only when no
				// reduced-asset flag is set.
				if (!reducedAssets && !battleActive && !compactLayout && !minimalAssets) {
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
				case ARMY_SELECT:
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
					if (!battleActive && !reducedAssets && !compactLayout && !minimalAssets && this.animFrames[0] == null) {
						for(int index = 0; index < 10; ++index) {
							this.animFrames[index] = Image.createImage(this.helpTexts[index]);
						}
					}
				break;
				default:;
			}
		} catch (Exception exception) {
		}

		this.lastKey = -1;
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
				// isEquipped and isUsable stay set until pointerReleased clears them.
				this.isEquipped = true;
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
				this.isUsable = true;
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
			this.isUsable = false;
			this.isEquipped = false;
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
					graphics.drawString(this.helpTexts2[item], this.canvasWidth2 - font.stringWidth(this.helpTexts2[item]) >> 1, 10 + item * 20, 0);
				}
			break;
			case 1:
				// Page 1 shows entries 6 to 12 from y 30, so helpTexts2 needs at least 13 entries.
				int item = 6;
				
				for(int line = 1; item < 13; ++line) {
					graphics.drawString(this.helpTexts2[item], this.canvasWidth2 - font.stringWidth(this.helpTexts2[item]) >> 1, 10 + line * 20, 0);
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
		if (isKeyHeld(32768)) {
			this.npcIndex = ++this.npcIndex > 1 ? 0 : this.npcIndex;
		} else if (isKeyHeld(65536)) {
			// exiting redirects one return to the title and is then cleared. gameState is set
			// directly, so setScreen's image swap does not run.
			if (this.exiting) {
				this.exiting = false;
				gameState = TITLE_SCREEN;
			} else {
				gameState = GAME_HELP_A;
			}
		}

	}

	private void drawHelpPageB(Graphics graphics) {
		graphics.setColor(0);
		graphics.fillRect(0, 0, this.canvasWidth2, this.canvasHeight2);
		graphics.setColor(-1);
		switch(this.pageIndexB) {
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

		if (this.pageIndexB == 0) {
			graphics.drawString("trang kế tiếp", 0, this.canvasHeight2 - 20, 0);
		} else {
			graphics.drawString("trang trước", 0, this.canvasHeight2 - 20, 0);
		}

		graphics.drawString("trở về", this.canvasWidth2 - 40, this.canvasHeight2 - 25, 0);
		if (isKeyHeld(32768)) {
			this.pageIndexB = ++this.pageIndexB > 1 ? 0 : this.pageIndexB;
		} else if (isKeyHeld(65536)) {
			gameState = TITLE_SCREEN;
		}

	}
}
