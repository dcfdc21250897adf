/*
 * Runs the game's whole screen flow as a state machine kept in the static byte state. paint()
 * dispatches on state to a drawing routine, and many of those routines also advance a counter or
 * switch state, so each paint is also one tick. keyPressed() moves between states on key input,
 * and hideNotify/showNotify move between game and pause. The field selection is both the menu
 * cursor and the frame counter for splash, wipe, loading, continue, credits and ending animations,
 * so it is reset whenever one of these starts. Once the wipe state is entered it runs wipe, then
 * upgrade, then loading, then level transition, then game, with GameScreen owning the level,
 * player and boss, and MidiPlayer the music.
 */
import java.util.Random;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class MainCanvas extends Canvas {

	/**
	 * Shared generator; playSound uses it to pick a music track.
	 */
	public static Random random;

/// Screen entry states
	protected static final byte STATE_SPLASH = 0;
	protected static final byte STATE_LOGO = 1;
	protected static final byte STATE_BLANK = 2;
	protected static final byte STATE_RESERVED_3 = 3;
/// Menu states
	protected static final byte STATE_MAIN_MENU = 4;
	protected static final byte STATE_GAME_MENU = 5;
	protected static final byte STATE_OPTIONS = 6;
	protected static final byte STATE_HELP = 7;
	protected static final byte STATE_ABOUT = 8;
/// Game state
	protected static final byte STATE_GAME = 9;
	protected static final byte STATE_CONTINUE = 10;
	protected static final byte STATE_RESERVED_11 = 11;
/// Level transition and upgrades
	protected static final byte STATE_WIPE = 12;
	protected static final byte STATE_LEVEL_TRANSITION = 13;
	protected static final byte STATE_UPGRADE = 14;
/// Loading and pause states
	protected static final byte STATE_RESERVED_15 = 15;
	protected static final byte STATE_LOADING_ENTRY = 16;
	protected static final byte STATE_ENDING = 17;
	protected static final byte STATE_PAUSE = 18;
	protected static final byte STATE_LOADING = 19;
	GameScreen engine;
	/**
	 * Read by both paint() and keyPressed(), and changed by hideNotify/showNotify as well as by
	 * the drawing routines themselves.
	 */
	protected static byte state;
	/**
	 * Set true at the end of every paint; volatile so a thread other than the painting one sees
	 * the write.
	 */
	protected static volatile boolean painted = false;
	public static final short SCREEN_WIDTH = 128;
	public static final short SCREEN_HEIGHT = 160;

	public static byte tileWidth = 32;
	public static byte tileHeight = 16;
/// misc
	public static int frameCount = 0;
	/**
	 * Level index passed to startLevel and loadLevel. Main-menu play sets it to 0, and drawUpgrade
	 * raises it by one per upgrade screen. drawWipe treats 5 as the last level.
	 */
	public static byte stage = 0;
	/**
	 * Menu cursor in menu states, and frame counter in animated states; a stale value would start
	 * an animation mid-way, which is why transitions reset it.
	 */
	public short selection = 0;
/// sound
	MidiPlayer soundManager = new MidiPlayer();
/// images
	Image overlayImage;
	Image iconImage;
	Image spareImage;
	/// image regions
	byte[][] buttonRects = { { 0, 0, 88, 15 }, { 0, 15, 88, 15 }, { 0, 30, 88, 15 }, { 0, 45, 88, 15 }, { 0, 60, 88, 15 }, { 0, 75, 88, 15 }, { 0, 90, 88, 15 }, { 0, 105, 88, 15 }, { 0, 120, 13, 12 }, { 14, 120, 13, 12 } };

	short timer = 0;

	/**
	 * Decides whether help, about and options return to the in-game menu or the main menu.
	 */
	boolean inGame = false;

	Image openImage;
	Image bgImage;
	byte helpPage = 0;
	/**
	 * Recomputed by drawHelp on every paint; it is 0 until help has been drawn once.
	 */
	int helpPageCount;
	/**
	 * Frame counter for the opening panels in drawTransition, 0..22.
	 */
	byte fadeFrame = 0;

	/**
	 * 0 means drawUpgrade still has to run its one-time setup; leaving the upgrade screen with
	 * soft-right sets it back to 0 for the next level.
	 */
	short upgradeInit = 0;
	/**
	 * Frame counter for the closing curtain in drawWipe.
	 */
	byte transitionFrame = 0;
	/**
	 * Set by showNotify so the next game paint draws one real frame and then falls back to pause.
	 */
	boolean resumeFromPause = false;
	/**
	 * Built lazily by drawEnding and dropped when the ending finishes.
	 */
	String endingLines[];
	/**
	 * When true, playSound returns without starting music.
	 */
	boolean soundOff;

	/**
	 * Starts at the splash state in full-screen mode, so the drawing code's fixed 128x160
	 * coordinates cover the whole canvas.
	 */
	public MainCanvas() {
		state = STATE_SPLASH;
		iconImage = engine.loadImage("/Icon.png");
		engine = new GameScreen(this);
		random = new Random();
		setFullScreenMode(true);
	}

	/**
	 * White background for splash, logo and blank, black for menus; game, pause, upgrade,
	 * continue, transition and wipe draw their own backgrounds.
	 */
	protected void paint(Graphics paramGraphics) {
		switch (state) {
		case STATE_LOADING_ENTRY:
			enterLoading(paramGraphics);
			break;
		case STATE_BLANK:
			clearScreen(paramGraphics, 16777215);
			break;
		case STATE_SPLASH:
			clearScreen(paramGraphics, 16777215);
			drawSplash(paramGraphics, 0);
			break;
		case STATE_LOGO:
			clearScreen(paramGraphics, 16777215);
			drawSplash(paramGraphics, 1);
			break;

		case STATE_GAME_MENU:
			drawGameMenu(paramGraphics);
			drawYesNo(paramGraphics, 0, 0);
			break;

		case STATE_MAIN_MENU:
			clearScreen(paramGraphics, 0);
			drawTitleMenu(paramGraphics);
			drawYesNo(paramGraphics, 0, 0);
			break;

		case STATE_OPTIONS:
			clearScreen(paramGraphics, 0);
			drawSoundMenu(paramGraphics, 0, 0);
			drawYesNo(paramGraphics, 0, 0);
			break;

		case STATE_HELP:
			clearScreen(paramGraphics, 0);
			drawHelp(paramGraphics);
			drawYesNo(paramGraphics, 0, 0);
			break;

		case STATE_ABOUT:
			clearScreen(paramGraphics, 0);
			drawCredits(paramGraphics);
			drawYesNo(paramGraphics, 0, 0);
			break;
		case STATE_GAME:
			engine.paint(paramGraphics);
			frameCount++;
			// Pause draws only its text without clearing, so this single game frame supplies the
			// picture shown under "Pause" after showNotify.
			if (resumeFromPause)
				state = STATE_PAUSE;
			break;
		case STATE_PAUSE:
			drawText(paramGraphics, "Pause", 64, 80, 0x996633);
			resumeFromPause = false;
			break;
		case STATE_UPGRADE:
			drawUpgrade(paramGraphics);
			break;
		case STATE_CONTINUE:
			drawContinuePrompt(paramGraphics);
			drawYesNo(paramGraphics, 0, 0);
			break;
		case STATE_LEVEL_TRANSITION:
			drawTransition(paramGraphics);
			break;
		case STATE_LOADING:
			clearScreen(paramGraphics, 0);
			drawLoading(paramGraphics);
			break;
		case STATE_ENDING:
			clearScreen(paramGraphics, 0);
			drawEnding(paramGraphics);
			break;
		case STATE_WIPE:
			drawWipe(paramGraphics);
			break;
		default:
			break;
		}
		painted = true;
	}

	/**
	 * Each state reads keys its own way; in game state every key also goes to the player before
	 * the soft keys are checked.
	 */
	public void keyPressed(int keyCode) {
		switch (state) {
		case STATE_PAUSE:
			switch (keyCode) {
			case KEY_SOFT_RIGHT:
				state = STATE_GAME;
				playSound(5);
				break;
			default:
				break;
			}
			break;
		// Any key skips the splash, and drawSplash calls this itself after 20 frames.
		case STATE_SPLASH:
			setState(STATE_LOGO);
			break;
		case STATE_LOGO:
			setState(STATE_MAIN_MENU);
			playSound(5);
			break;
		case STATE_UPGRADE:
			switch (keyCode) {
			case KEY_LEFT:
			case KEY_UP:
				// Upgrade cursor cycles over the three boxes 0..2; soft-left buys defence on box 0,
				// power on 1 and attack on 2.
				selection = (short) ((selection - 1) < 0 ? 2 : (selection - 1));
				break;
			case KEY_RIGHT:
			case KEY_DOWN:
				selection = (short) ((selection + 1) > 2 ? 0 : (selection + 1));
				break;
			case KEY_SOFT_LEFT:
				switch (selection) {
				case 1:
					engine.player.upgradePower();
					break;
				case 2:
					engine.player.upgradeAttack();
					break;
				case 0:
					engine.player.upgradeDefence();
					break;
				}
				break;
			case KEY_SOFT_RIGHT:
				selection = 0;
				upgradeInit = 0;
				state = STATE_LOADING;
				break;
			}
			break;
		// While selection is below 23, drawContinuePrompt is still closing its curtain and keys do
		// nothing. From 23 on, 23 means Yes and 24 means No.
		case STATE_CONTINUE:
			switch (keyCode) {
			case KEY_SOFT_LEFT:
				if (selection >= 23) {
					// Yes reloads the current stage, resets the player and, if present, the boss,
					// then plays the opening transition.
					if (selection == 23) {
						engine.stage.clearImages();
						engine.loadLevel(stage);
						engine.stage.loadStage();
						engine.player.resetState(engine.firstLevel);
						engine.stage.bookAtSpawn = true;
						if (engine.boss != null) {
							engine.boss.reset();
							engine.boss.loadImages();
							engine.boss.active = false;
						}
						state = STATE_LEVEL_TRANSITION;
					} else if (selection == 24) {
						clearLevel();
						engine.firstLevel = true;
						inGame = false;
						state = STATE_MAIN_MENU;
					}
					selection = 0;
				}
				break;
			// Up and down both toggle between 23 and 24, since there are only two choices.
			case KEY_UP:
				if (selection >= 23) {
					selection = (selection == 23) ? (short) 24 : (short) 23;
				}
				break;
			case KEY_DOWN:
				if (selection >= 23) {
					selection = (selection == 23) ? (short) 24 : (short) 23;
				}
				break;
			}
			break;
		// Six entries, 0..5, matching the six-entry map in drawTitleMenu: new game, load, help,
		// about, options, quit.
		case STATE_MAIN_MENU:
			switch (keyCode) {
			case KEY_SOFT_LEFT:
				switch (selection) {
				case 0: {
					// Dropping the menu images lets them be collected before the level loads; the
					// menus reload them lazily.
					openImage = null;
					overlayImage = null;
					bgImage = null;
					stage = 0;
					// Selecting play goes through the loading-entry state, which switches to loading
					// on the next paint.
					state = STATE_LOADING_ENTRY;
					soundManager.releasePlayer();
					break;
				}
				case 1: {
					selection = 0;
					openImage = null;
					overlayImage = null;

					engine.loadGame();

					state = STATE_LOADING_ENTRY;

					soundManager.releasePlayer();
					break;
				}
				case 2:
					helpPage = 0;
					state = STATE_HELP;
					break;
				case 3:
					state = STATE_ABOUT;
					break;
				case 4: {
					selection = 0;

					state = STATE_OPTIONS;

					soundManager.releasePlayer();
					break;
				}
				case 5:
					GameMIDlet.quit();
					break;
				}
				// Reset after every choice so the next screen starts its cursor or animation at 0.
				selection = 0;
				break;
			case KEY_UP:
			case KEY_LEFT:
				// Wraps 0..5, so up from 0 gives 5 and down from 5 gives 0.
				selection = (byte) (((selection - 1 < 0)) ? 5 : selection - 1);
				break;
			case KEY_DOWN:
			case KEY_RIGHT:
				selection = (byte) (((selection + 1 > 5)) ? 0 : selection + 1);
				break;
			default:
				break;
			}
			break;
		case STATE_GAME_MENU:
			switch (keyCode) {
			case KEY_UP:
			case KEY_LEFT:
				// In-game menu has five choices, 0..4, matching the five entries in the map in
				// drawGameMenu.
				selection = (byte) (((selection - 1 < 0)) ? 4 : selection - 1);
				break;
			case KEY_DOWN:
			case KEY_RIGHT:
				selection = (byte) (((selection + 1 > 4)) ? 0 : selection + 1);
				break;
			case KEY_SOFT_LEFT: {
				switch (selection) {
				case 0:
					state = STATE_GAME;
					bgImage = null;
					playSound(5);
					break;
				case 1:
					clearLevel();
					selection = 0;

					engine.firstLevel = true;
					inGame = false;
					state = STATE_MAIN_MENU;

					playSound(5);
					break;
				case 2:
					helpPage = 0;
					state = STATE_HELP;
					break;
				case 4:
					GameMIDlet.quit();
					soundManager.releasePlayer();
					break;
				case 3: {
					selection = 0;

					state = STATE_OPTIONS;

					soundManager.releasePlayer();
					break;
				}
				}
				break;
			}
			}
			break;

		case STATE_OPTIONS:
			switch (keyCode) {
			case KEY_SOFT_LEFT:
			// Entry 0 turns sound on and entry 1 turns it off, and either choice leaves the
			// screen.
			case KEY_FIRE:
				soundManager.releasePlayer();
				switch (selection) {
				case 0:
					soundOff = false;
					break;
				case 1:
					soundOff = true;
					break;
				}

				// Returns to whichever menu opened the options screen.
				if (inGame)
					state = STATE_GAME_MENU;
				else {
					state = STATE_MAIN_MENU;
					playSound(0);
				}

				selection = 0;
				break;
			case KEY_DOWN:
				// Two entries, so down and up both wrap between 0 and 1.
				if (selection < 1) {
					selection++;
				} else {
					selection = 0;
				}
				break;

			case KEY_UP:
				if (selection > 0) {
					selection--;
				} else {
					selection = 1;
				}
				break;
			}
			break;

		case STATE_HELP:
			switch (keyCode) {

			case KEY_LEFT:
				if (helpPage > 0)
					helpPage--;
				break;

			case KEY_RIGHT:
				// Can step to helpPageCount itself; drawHelp wraps that back to page 0, e.g. page
				// 5 plus right gives 6, and (6 + 6) % 6 = 0.
				if (helpPage < helpPageCount)
					helpPage++;
				break;

			case KEY_SOFT_LEFT:
			case KEY_SOFT_RIGHT:
				selection = 0;
				if (inGame)
					state = STATE_GAME_MENU;
				else
					state = STATE_MAIN_MENU;
				break;

			}
			break;

		case STATE_ABOUT:
			switch (keyCode) {
			case KEY_SOFT_LEFT:
			case KEY_SOFT_RIGHT:
				selection = 0;
				if (inGame)
					state = STATE_GAME_MENU;
				else
					state = STATE_MAIN_MENU;
				break;
			}
			break;

		// Soft-left opens the in-game menu and soft-right pauses, both stopping the music.
		case STATE_GAME:
			engine.player.onKeyPressed(keyCode);
			switch (keyCode) {
			case KEY_SOFT_LEFT:
				selection = 0;

				inGame = true;
				state = STATE_GAME_MENU;
				soundManager.releasePlayer();
				break;
			case KEY_SOFT_RIGHT:

				selection = 0;
				state = STATE_PAUSE;

				soundManager.releasePlayer();
				break;
			}
			break;

		default:
			break;
		}
	}

	/**
	 * Runs in every state, so the player's key flag is cleared even when a menu is showing.
	 */
	public void keyReleased(int keyCode) {
		engine.player.keyPressed = false;
		engine.player.onKeyReleased(keyCode);
	}

	/**
	 * Frees the stage images and resets the boss before the main menu or the ending.
	 */
	private void clearLevel() {
		engine.stage.clearImages();
		engine.boss.reset();
	}

	/**
	 * Images load lazily because the main menu and new game set them to null. map turns the five
	 * choices into button rows; e.g. selection 0 draws row 6.
	 */
	private void drawGameMenu(Graphics paramGraphics) {
		// draw background
		if (bgImage == null) {
			bgImage = engine.loadImage("/image/BG_0.png");
		}
		if (openImage == null) {
			openImage = engine.loadImage("/image/open.png");
		}

		paramGraphics.drawImage(bgImage, 0, 0, Graphics.TOP | Graphics.LEFT);

		byte[] map = { 6, 5, 2, 7, 4 };

		// The chosen button is centred at x 64 with its bottom edge at y 140.
		engine.drawRegionAligned(paramGraphics, openImage, 64, 140, buttonRects[map[selection]][0], buttonRects[map[selection]][1], buttonRects[map[selection]][2], buttonRects[map[selection]][3], Graphics.BOTTOM | Graphics.HCENTER);

		// Soft-key marks sit in the corners, centred at x 9 and x 119.
		engine.drawRegionAligned(paramGraphics, openImage, 9, 137, buttonRects[8][0], buttonRects[8][1], buttonRects[8][2], buttonRects[8][3], Graphics.BOTTOM | Graphics.HCENTER);

		engine.drawRegionAligned(paramGraphics, openImage, 119, 137, buttonRects[9][0], buttonRects[9][1], buttonRects[9][2], buttonRects[9][3], Graphics.BOTTOM | Graphics.HCENTER);

	}

	/**
	 * Resets player stats and camera on every paint so a new game starts from default values and
	 * an unscrolled view.
	 */
	private void drawTitleMenu(Graphics paramGraphics) {
		engine.player.resetStats();
		engine.cameraX = 0;
		engine.cameraY = 0;
		if (openImage == null) {
			openImage = engine.loadImage("/image/open.png");
		}
		if (bgImage == null) {
			bgImage = engine.loadImage("/image/BG_0.png");
		}
		if (openImage == null) {
			openImage = engine.loadImage("/image/open.png");
		}

		engine.drawImage(paramGraphics, bgImage, 0, 0, Graphics.TOP | Graphics.LEFT);

		byte[] map = { 0, 1, 2, 3, 7, 4 };

		engine.drawRegionAligned(paramGraphics, openImage, 64, 140, buttonRects[map[selection]][0], buttonRects[map[selection]][1], buttonRects[map[selection]][2], buttonRects[map[selection]][3], Graphics.BOTTOM | Graphics.HCENTER);

		engine.drawRegionAligned(paramGraphics, openImage, 9, 137, buttonRects[8][0], buttonRects[8][1], buttonRects[8][2], buttonRects[8][3], Graphics.BOTTOM | Graphics.HCENTER);

		engine.drawRegionAligned(paramGraphics, openImage, 119, 137, buttonRects[9][0], buttonRects[9][1], buttonRects[9][2], buttonRects[9][3], Graphics.BOTTOM | Graphics.HCENTER);

	}

	/**
	 * Draws one character per 20 px downward, all centred on x.
	 */
	public void drawVerticalText(Graphics paramGraphics, String text, int x, int y) {
		paramGraphics.setClip(0, 0, SCREEN_WIDTH, SCREEN_HEIGHT);
		for (int i = 0; i < text.length(); i++) {
			drawText(paramGraphics, String.valueOf(text.charAt(i)), x, y + i * 20, 0x996633);
		}
	}

	/**
	 * Labels sit 15 px in from the left and right edges and 15 px above the bottom.
	 */
	public void drawYesNo(Graphics paramGraphics, int x, int y) {
		drawTextShadow(paramGraphics, "Yes", x + 15, y + SCREEN_HEIGHT - 15);
		drawTextShadow(paramGraphics, "No", x + SCREEN_WIDTH - 15, y + SCREEN_HEIGHT - 15);
	}

	/**
	 * Draws the string twice through different clip bands: the first pass paints it light orange
	 * from y down, and the second repaints everything from y + 8 in darker orange, giving a
	 * two-tone glyph. The full-screen clip is restored afterwards.
	 */
	public static void drawTextShadow(Graphics paramGraphics, String text, int x, int y) {
		paramGraphics.setClip(0, y, SCREEN_WIDTH, 20);
		paramGraphics.setColor(0xffb415);
		paramGraphics.drawString(text, x, y, Graphics.TOP | Graphics.HCENTER);
		paramGraphics.setClip(0, y + 8, SCREEN_WIDTH, 20);
		paramGraphics.setColor(0xd98000);
		paramGraphics.drawString(text, x, y, Graphics.TOP | Graphics.HCENTER);
		paramGraphics.setClip(0, 0, SCREEN_WIDTH, SCREEN_HEIGHT);
	}

	private void drawHelp(Graphics paramGraphics) {
		String lines[] = { "In the game,internal", "force is needed when", "using skill.You can", "see the head at each", "level only after", "finding a Kung Fu", "secret book in Shao", "Lin, Wu Dang and ", "Hua Shan.", "Game Key:",
				"4 and Left:", "move left", "6 and Right:", "move right", "2 and Up:", "Jump forward", "8 and Down:", "Jump down", "3: Use skill", "1: Shift skill", "5: Attack", "Update:", "When entering into", "the next level,",
				"character,life ", "value and internal", "force restore to 100", "points.After you ", "updated,character,", "your arms,attack", "force and defence", "ratings are updated." };
		int pageLines = 5;
		helpPageCount = (lines.length - 1) / pageLines;

		// wrap the page index back into range
		if (helpPage >= helpPageCount || helpPage < 0) {
			helpPage = (byte) ((helpPage + helpPageCount) % helpPageCount);
		}

		int len = (pageLines + 1) * helpPage;

		drawText(paramGraphics, "Game Help", 64, 10, 0xCC9933);
		paramGraphics.setColor(0xf0f0ff);
		int p = 0;
		// Stops at the end of the array, so the last page can be short.
		while ((p < (pageLines + 1)) && (len + p < lines.length)) {
			paramGraphics.drawString(lines[len + p], 64, 25 + p * 20, Graphics.HCENTER | Graphics.TOP);
			p++;
		}

		if (helpPage != 0)
			paramGraphics.drawString("<<", 15, 5, Graphics.TOP | Graphics.RIGHT);
		// The ">>" mark is hidden on page helpPageCount - 1, here page 5.
		if (helpPage != (helpPageCount - 1))
			paramGraphics.drawString(">>", 113, 5, Graphics.TOP | Graphics.LEFT);

	}

	/**
	 * Scrolls the lines up 2 px per paint, with selection as the counter. Line i is drawn at y =
	 * 160 - 2 * selection + 20 * i.
	 */
	private void drawCredits(Graphics paramGraphics) {
		String lines[] = { "About", "ExampleSoft", "Legendary Story ", "of Ren Yingying", "Version 1.0.0", "Design and Program", "by ExampleSoft", "Copyright 2006 ", "ExampleSoft", "All rights reserved.", "www.examplesoft.example" };

		paramGraphics.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL));

		for (int i = 0; i < lines.length; i++)
			drawText(paramGraphics, lines[i], 64, SCREEN_HEIGHT - selection * 2 + i * 20, 0xffffff);

		selection++;
		// With 11 lines the limit is (160 + 220) / 2 + 10 = 200. At selection 201 the last line is
		// at y = 160 - 402 + 200 = -42, off screen, and the scroll restarts.
		if (selection > ((SCREEN_HEIGHT + lines.length * 20) / 2 + 10)) {
			selection = 0;
		}
	}

	/**
	 * First closes a black curtain, one frame per paint. The left bar is 4 * selection wide and
	 * the right bar starts at 128 - 4 * selection; at selection 23 they reach x 92 and x 36, so
	 * together they cover the screen. After that the Yes/No prompt is drawn.
	 */
	private void drawContinuePrompt(Graphics paramGraphics) {
		engine.cameraX = 0;
		engine.cameraY = 0;

		paramGraphics.setColor(0);

		if (selection < 23) {
			paramGraphics.fillRect(0, 0, selection * 4, SCREEN_HEIGHT * 2);
			paramGraphics.fillRect(SCREEN_WIDTH - selection * 4, 0, selection * 10, SCREEN_HEIGHT * 2);
			selection++;
		} else {
			clearScreen(paramGraphics, 0);
			drawText(paramGraphics, "Continue?", 64, 40, 0x99ff99);
			drawText(paramGraphics, "Yes", 64, 80, 0x99ff99);
			drawText(paramGraphics, "No", 64, 100, 0x99ff99);

			// The cursor icon goes at y 77 beside Yes when selection is 23, and at y 97 beside No
			// otherwise.
			engine.drawImage(paramGraphics, iconImage, 34, 80 + ((selection == 23) ? -3 : 17), Graphics.TOP | Graphics.LEFT);
		}
	}

	/**
	 * Three paints. The first only shows "Loading". The second, with selection 1, runs startLevel
	 * and saveGame, so the text is already on screen while they block. The third goes to the level
	 * transition.
	 */
	private void drawLoading(Graphics paramGraphics) {
		if (selection == 1) {
			engine.startLevel(stage);
			try {
				engine.saveGame();
			} catch (Exception e) {
				System.out.println("rms error");
			}
		}
		selection++;
		if (selection > 2) {
			selection = 0;
			state = STATE_LEVEL_TRANSITION;
		} else
			drawText(paramGraphics, "Loading", 64, 80, 0x99ff99);
	}

	void clearScreen(Graphics paramGraphics, int color) {
		paramGraphics.setColor(color);
		paramGraphics.fillRect(0, 0, SCREEN_WIDTH, SCREEN_HEIGHT);
	}

	/**
	 * Draws the stage and HUD, then two black panels that open outward from the centre. Each is 64
	 * - 4 * fadeFrame wide, placed at the camera offset the stage is drawn in. On the paint where
	 * fadeFrame goes from 22 to 23, state switches to game.
	 */
	private void drawTransition(Graphics paramGraphics) {
		engine.stage.paint(paramGraphics);
		engine.drawHud(paramGraphics, engine.cameraX, SCREEN_HEIGHT - 19 + engine.cameraY, engine.player.weaponIndex);

		paramGraphics.setColor(0);
		if (fadeFrame < 22) {
			paramGraphics.fillRect(engine.cameraX, engine.cameraY, SCREEN_WIDTH / 2 - fadeFrame * 4, 320);
			paramGraphics.fillRect(engine.cameraX + (SCREEN_WIDTH / 2) + fadeFrame * 4, engine.cameraY, SCREEN_WIDTH / 2 - fadeFrame * 4, 320);
		}
		fadeFrame++;
		if (fadeFrame == 23) {
			state = STATE_GAME;
			fadeFrame = 0;
			playSound(5);
		}
	}

	/**
	 * Three nested rounded rectangles, each inset by 1 px and drawn with 0x333333 times the step
	 * added to the colour value.
	 */
	public void drawRoundFrame(Graphics g, int x, int y, int w, int h, int color) {

		for (int i = 0; i < 3; i++) {
			g.setColor(color + (0x333333 * i));
			g.drawRoundRect(x + i, y + i, w - i * 2, h - i * 2, 5, 5);
		}
	}

	private void drawUpgrade(Graphics paramGraphics) {
		// Runs once per upgrade visit. Raising stage here means the following loading state starts
		// the next level.
		if (upgradeInit == 0) {
			upgradeInit = 1;
			engine.cameraX = 0;
			engine.cameraY = 0;
			selection = 0;
			stage++;
		}

		paramGraphics.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL));

		clearScreen(paramGraphics, 0);
		drawRoundFrame(paramGraphics, 5, 5, 120, 50, 0xffffff);
		drawRoundFrame(paramGraphics, 5, 55, 120, 56, 0xffffff);
		// The highlight frame moves 40 px per choice: x 8, 48 or 88 for selection 0, 1 or 2.
		drawRoundFrame(paramGraphics, 8 + selection * 40, 8, 34, 44, 0x663399);

		drawText(paramGraphics, "Update", 20, 115, 0xCC9933);
		drawText(paramGraphics, "Pass", 107, 115, 0xCC9933);

		engine.drawFrameShort(paramGraphics, engine.player.playerImage, 14, 12, engine.player.frameRects[0], Graphics.TOP | Graphics.LEFT);
		engine.drawImage(paramGraphics, engine.stage.toolImages[0 + 1], 14 + 43, 12, Graphics.TOP | Graphics.LEFT);
		engine.drawImage(paramGraphics, engine.stage.toolImages[0 + 2], 14 + 43 + 37, 12, Graphics.TOP | Graphics.LEFT);

		switch (selection) {
		case 1:

			drawText(paramGraphics, "weapon level " + ((engine.player.defenceLevel)), 64, 57, 0xCC9933);
			drawText(paramGraphics, "attack level", 47, 75, 0xCC9933);
			engine.drawNumber(paramGraphics, engine.numberImage, engine.player.attackBonus, 69 + 16, 75 + 2, 4, 0);

			break;
		case 0:
			drawText(paramGraphics, "level " + ((engine.player.powerLevel)), 64, 57, 0xCC9933);
			drawText(paramGraphics, "life", 27, 70, 0xCC9933);
			drawText(paramGraphics, "energy", 27, 83, 0xCC9933);

			// Shows the current value, then the 8x8 cell at x 80 of numberImage, then the maximum;
			// energy uses the same layout 13 px lower.
			engine.drawNumber(paramGraphics, engine.numberImage, engine.player.health, 69 + 0, 65 + 6, 8, 0);
			engine.drawRegionAligned(paramGraphics, engine.numberImage, 70, 65 + 6, 8 * 10, 0, 8, 8, Graphics.TOP | Graphics.LEFT);
			engine.drawNumber(paramGraphics, engine.numberImage, engine.player.maxHealth, 69 + 8 + 1, 65 + 6, 4, 0);

			engine.drawNumber(paramGraphics, engine.numberImage, engine.player.energy, 69 + 0, 65 + 18 + 1, 8, 0);
			engine.drawRegionAligned(paramGraphics, engine.numberImage, 70, 65 + 18 + 1, 8 * 10, 0, 8, 8, Graphics.TOP | Graphics.LEFT);
			engine.drawNumber(paramGraphics, engine.numberImage, engine.player.maxEnergy, 69 + 8 + 1, 65 + 18 + 1, 4, 0);
			break;
		case 2:

			drawText(paramGraphics, "defend level " + ((engine.player.defenceLevel)), 64, 57, 0xCC9933);
			drawText(paramGraphics, "defend", 47, 75, 0xCC9933);
			engine.drawNumber(paramGraphics, engine.numberImage, engine.player.defenceBonus, 69 + 16, 75 + 2, 4, 0);
			break;
		}

		drawText(paramGraphics, "experience " + ((engine.player.gold)), 64, 50 + 47, 0xCC9933);
	}

	/**
	 * The first frame frees the stage images, enemy images and spawn data. A black curtain then
	 * closes in the same way as in drawContinuePrompt.
	 */
	private void drawWipe(Graphics paramGraphics) {
		if (transitionFrame == 0) {
			engine.stage.clearImages();
			for (int i = 0; i < engine.enemyImages.length; i++)
				engine.enemyImages[i] = null;
			engine.enemySpawns = null;
		}

		paramGraphics.setColor(0);
		if (transitionFrame < 23) {
			paramGraphics.fillRect(0, 0, transitionFrame * 4, SCREEN_HEIGHT * 2);
			paramGraphics.fillRect(SCREEN_WIDTH - transitionFrame * 4, 0, transitionFrame * 10, SCREEN_HEIGHT * 2);
		} else {
			// -1 so that the ++ below leaves the next wipe at its first frame.
			transitionFrame = -1;
			// Levels use stage 0..5. Finishing the one with stage 5 shows the ending; any other
			// leads to the upgrade screen, which raises stage.
			if (stage != 5) {
				state = STATE_UPGRADE;
			} else {
				clearLevel();
				state = STATE_ENDING;
			}
		}
		transitionFrame++;
	}

	/**
	 * Draws nothing and moves to loading, so the next paint runs drawLoading.
	 */
	private void enterLoading(Graphics paramGraphics) {
		state = STATE_LOADING;
	}

	/**
	 * Same two-band technique as drawTextShadow, in 8 px bands. The lower band's colour is the
	 * packed value minus 0x333333, clamped to 0..0xffffff; e.g. 0x996633 becomes 0x663300. The
	 * clip width adds cameraX, so text placed at camera-shifted x is not cut off.
	 */
	public static void drawText(Graphics g, String text, int x, int y, int color) {
		g.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL));

		g.setClip(0, y, SCREEN_WIDTH + GameScreen.cameraX, 8);
		g.setColor(color);
		g.drawString(text, x, y, Graphics.TOP | Graphics.HCENTER);

		g.setClip(0, y + 8, SCREEN_WIDTH + GameScreen.cameraX, 8);
		g.setColor(Math.max(Math.min(color - 0x333333, 0xffffff), 0));
		g.drawString(text, x, y, Graphics.TOP | Graphics.HCENTER);

		g.setClip(0, 0, SCREEN_WIDTH, SCREEN_HEIGHT);
	}

	/**
	 * Hiding the canvas during play leaves the game paused.
	 */
	public void hideNotify() {
		if (state == STATE_GAME)
			state = STATE_PAUSE;
	}

	/**
	 * Shows one fresh game frame under the pause text (see resumeFromPause); play resumes only
	 * when soft-right is pressed in pause.
	 */
	public void showNotify() {
		if (state == STATE_PAUSE) {
			state = STATE_GAME;
			resumeFromPause = true;
			repaint();
		}
	}

	/**
	 * Credits roll up 2 px per paint from y 140. They end once 140 - selection + 200 <= 0, i.e. at
	 * selection 340 after 170 paints. Then the lines are released and the main menu returns.
	 */
	private void drawEnding(Graphics paramGraphics) {
		paramGraphics.setColor(0xffffff);
		if (endingLines == null)
			endingLines = new String[] { "Finally, Ren Yingying", "got fair judgment and", "brought Linghu Chong ", "back to left. She ", "decided to live in ", "the mountain forest,", "together with Linghu", "Chong", "", "The end" };

		if (140 - selection + endingLines.length * 20 > 0) {
			for (int i = 0; i < endingLines.length; i++)
				paramGraphics.drawString(endingLines[i], 64, 140 - selection + i * 20, Graphics.HCENTER | Graphics.TOP);
			selection += 2;
		} else {
			selection = 0;
			endingLines = null;
			System.gc();
			inGame = false;
			state = STATE_MAIN_MENU;
		}

		// Black bands at y 0..30 and 100..130 mask the text that scrolls across them.
		paramGraphics.setColor(0);
		paramGraphics.fillRect(0, 0, SCREEN_WIDTH, 30);
		paramGraphics.fillRect(0, 100, SCREEN_WIDTH, 30);

	}

	/**
	 * The parameter picks the image (0 splash, 1 logo) and shadows the field of the same name.
	 * After 20 paints it simulates a key press, which moves to the next screen through keyPressed
	 * and resets selection.
	 */
	private void drawSplash(Graphics paramGraphics, int state) {
		Image img = null;
		switch (state) {
		case 0:
			img = engine.loadImage("/image/sp.png");
			break;
		case 1:
			img = engine.loadImage("/image/logo.png");
			break;
		}
		selection++;
		if (selection < 20) {
			clearScreen(paramGraphics, 0xffffff);
			paramGraphics.drawImage(img, 64, 80, Graphics.VCENTER | Graphics.HCENTER);
		} else
			keyPressed(Canvas.KEY_NUM0);
	}

	/**
	 * Resets selection so the new state's cursor or counter starts at 0.
	 */
	public void setState(int newState) {
		selection = 0;
		state = (byte) newState;
	}

	public void drawSoundMenu(Graphics paramGraphics, int x, int y) {
		drawText(paramGraphics, "Sound", x + 64, y + 50, 0xffffff);
		drawText(paramGraphics, "on", x + 64, y + 80, 0xffffff);
		drawText(paramGraphics, "off", x + 64, y + 100, 0xffffff);
		if (iconImage == null)
			iconImage = engine.loadImage("/image/Icon.png");
		// The icon sits at y 80 beside "on" or at y 100 beside "off", according to selection.
		paramGraphics.drawImage(iconImage, x + 64 - 30, y + 80 + 20 * selection, Graphics.TOP | Graphics.HCENTER);
	}

	public void playSound(int slot) {
		if (soundOff)
			return;
		// The track index is random in 0..4: nextInt() % 5 lies in -4..4, and abs folds it.
		soundManager.playMusic(Math.abs(random.nextInt() % 5));
	}

	/**
	 * keyPressed compares raw key codes with these negative values directly, so they have to match
	 * the device's codes.
	 */
	public static final int KEY_UP = -1;

	public static final int KEY_DOWN = -2;

	public static final int KEY_LEFT = -3;

	public static final int KEY_RIGHT = -4;
	static final int KEY_SOFT_LEFT = -6;
	static final int KEY_SOFT_RIGHT = -7;
	static final int KEY_FIRE = -5;

}
