/*
 * Runs a bomb-whacking game on a 3-column, 4-row grid for MIDP phones. The static state decides
 * what render draws and how onKey reads input: 0 playing, 1 paused, 2 game over, 3 menu, 4 score
 * table. During play two inner threads and the key handler all change the shared cells array.
 * MoleThread plants bombs in free cells at a pace set by difficulty and judges hits. TickThread
 * advances rings, explosions and per-cell timers every 80 ms, and ends the game when a timer runs
 * out. Six-entry score tables live in one record store per difficulty and mode, and the scores
 * vector is loaded from them for display and for the qualifying check.
 */
package unnamed;

import com.nokia.mid.sound.Sound;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.media.control.MIDIControl;
import javax.microedition.rms.RecordStore;

public final class WhackAMole {
	/**
	 * Static and read by TickThread, which keeps looping while it is 0 or 2. Starts at 3, so the
	 * first render shows the menu.
	 */
	public static int state = 3;
	private int score = 0;
	/**
	 * Cells are in row-major order, index = row * 3 + column, so indexes 0..2 form the top row and
	 * 9..11 the bottom row. Per-cell fields are changed without a lock by the key handler,
	 * TickThread and MoleThread.
	 */
	private final Bomb[] cells = new Bomb[12];
	/**
	 * Index into difficultyNames, from 0 to 2. MoleThread reads it on every spawn to choose its
	 * sleep time.
	 */
	private int difficulty = 1;
	/**
	 * Index into modeNames, from 0 to 1. A value of 1 turns on the random rolls in spawnRandom.
	 */
	private int modeIndex = 0;
	private boolean effectsOn = true;
	private Player midiPlayer = null;
	private MIDIControl midiControl = null;
	private Sound lowSound = null;
	private Sound highSound = null;
	private int canvasWidth = 0;
	private int canvasHeight = 0;
	/**
	 * Highlighted menu row. It starts on START (row 3) and wraps at both ends.
	 */
	private int menuIndex = 3;
	/**
	 * Rows 1 and 2 have empty labels because drawMenu draws the difficulty and mode choices in
	 * those rows itself.
	 */
	private final String[] menuItems = new String[] { "HI-SCORE", "", "", "START", "EFFECTS", "HELP", "ABOUT", "EXIT" };
	/**
	 * Counts drawGameOver calls. Once it passes 50, the game-over screen acts as if a key were
	 * pressed.
	 */
	public int gameOverTicks = 0;
	/**
	 * Cycles 0..3 and moves the shadow of the game-over text one pixel left, up, right, then down.
	 */
	public int blinkPhase = 0;
	public static final String[] difficultyNames = new String[] { "EASY", "NORMAL", "HARD" };
	public static final String[] modeNames = new String[] { "CLASSIC", "EXTREME" };
	/**
	 * HighScoreEntry objects for the table chosen by highDifficulty and highMode. It is refilled
	 * by every loadScores call.
	 */
	private final Vector scores = new Vector();
	/**
	 * Chooses which stored table loadScores reads. startGame sets it to the difficulty and mode
	 * just picked, and the score screen cycles it.
	 */
	private int highDifficulty = 0;
	private int highMode = 0;
	/**
	 * Both thread references are null whenever no thread is running, which is how startMoles and
	 * startTimers know to create a new one.
	 */
	private MoleThread moleThread = null;
	private TickThread timerThread = null;
	/**
	 * Images are created on first use by getTile and kept in static fields for every later frame.
	 */
	private static Image tile128 = null;
	private static Image tile176 = null;
	private static Image tile240 = null;
	private static Image tile360 = null;
	private static Image blackTile = null;
	private static Image whiteTile = null;
	private Player badPlayer = null;
	private Player explosionPlayer = null;

	/**
	 * Builds the twelve cells, then probes the device to choose one of three sound backends.
	 */
	public WhackAMole() {
		int length = cells.length;

		for(int i = 0; i < length; ++i) {
			cells[i] = new Bomb();
		}

		int isNokia = 0;
		int isSamsung = 0;
		String platform;
		// A Nokia device is detected from the platform property. A Samsung device is detected
		// below by whether a vendor class can be loaded, since Class.forName throws when the class
		// is absent.
		if((platform = System.getProperty("microedition.platform")) != null && platform.indexOf("Nokia") != -1) {
			isNokia = 1;
		}

		try {
			Class.forName("com.samsung.util.Vibration");
			isSamsung = 1;
		} catch (Exception ignored) {
		}

		try {
			if(isNokia != 0 && Class.forName("com.nokia.mid.sound.Sound") != null) {
				this.lowSound = new Sound(400, 150L);
				this.lowSound.setGain(200);
				this.highSound = new Sound(900, 150L);
				this.highSound.setGain(150);
			}
		} catch (Exception ignored) {
		}

		// MIDI is opened only when neither vendor was found. A Samsung device therefore gets
		// neither Nokia tones nor MIDI, and playSound falls back to Manager.playTone and the
		// sampled players.
		if(isSamsung == 0 && isNokia == 0 && this.lowSound == null) {
			try {
				this.midiPlayer = Manager.createPlayer("device://midi");
				this.midiPlayer.realize();
				this.midiPlayer.prefetch();
				this.midiControl = (MIDIControl)this.midiPlayer.getControl("javax.microedition.media.control.MIDIControl");
				this.midiControl.setProgram(0, -1, 127);
			} catch (Exception ignored) {
			}
		}

	}

	/**
	 * Saves the canvas size so that menuAt, cellAt and buttonAt can hit-test with the same
	 * numbers. Every known state draws the board first and then its overlay; an unknown state
	 * draws nothing.
	 */
	public final void render(Graphics graphics, int width, int height) {
		this.canvasWidth = width;
		this.canvasHeight = height;
		switch(state) {
		case 0:
			this.drawBoard(graphics);
			return;
		case 1:
			this.drawBoard(graphics);
			this.drawPaused(graphics);
			return;
		case 2:
			this.drawBoard(graphics);
			this.drawGameOver(graphics);
			return;
		default:
			return;
		case 3:
			this.drawBoard(graphics);
			this.drawMenu(graphics);
			return;
		case 4:
			this.drawBoard(graphics);
			this.drawScores(graphics);
		}
	}

	/**
	 * Dispatches a key by state. Code 751 means a pointer tap at PointerState's coordinates, and
	 * in the menu and score states a tap is first turned into an equivalent key.
	 */
	public final void onKey(int key) {
		byte cellIndex;
		int target;
		switch(state) {
		case 0:
			// key code 751 stands for a pointer tap
			if(key == 751) {
				if((cellIndex = this.cellAt(PointerState.pointerX, PointerState.pointerY)) != -1) {
					this.hitCell(cellIndex);
				}
				return;
			} else {
				// Keypad layout: '1'..'9' (49..57) map to cells 0..8, and '*', '0', '#' map to
				// cells 9, 10, 11, matching the bottom row. For example, '5' (53) gives 53 - 49 =
				// 4, the middle cell of the second row.
				switch(key) {
				case 35:
					this.hitCell((byte)11);
					return;
				case 42:
					this.hitCell((byte)9);
					return;
				case 48:
					this.hitCell((byte)10);
					return;
				case 49:
				case 50:
				case 51:
				case 52:
				case 53:
				case 54:
				case 55:
				case 56:
				case 57:
					this.hitCell((byte)(key - 49));
					return;
				default:
					return;
				}
			}
		// Any key resumes play. startMoles wakes the paused MoleThread, and startTimers creates a
		// new TickThread because pauseGame stopped the old one.
		case 1:
			state = 0;
			this.startMoles();
			this.startTimers();
			GameCanvas.instance.requestRepaint();
			return;
		case 2:
			// Keys are ignored until DelayThread.expired is set. endGame starts that DelayThread
			// with 2000 just before entering this state.
			if(DelayThread.expired) {
				// Clears the exploded and blown-up frames so the board behind the next screen is
				// empty.
				this.resetCells();
				// qualifies loads the table for highDifficulty and highMode, which startGame set
				// to this game's choices.
				if(this.qualifies(this.score)) {
					state = 4;
					GameCanvas.instance.showScreen(new ScoreForm(this.score, this.difficulty, this.modeIndex));
					return;
				}

				state = 3;
				GameCanvas.instance.requestRepaint();
				return;
			}
			break;
		case 3:
			// A tap on the row that is already highlighted acts as select (53). A tap on another
			// row only moves the highlight, and the key stays 751, so the switch below does
			// nothing.
			target = 0;
			if(key == 751 && (target = this.menuAt(PointerState.pointerX, PointerState.pointerY)) != -1) {
				if(this.menuIndex == target) {
					key = 53;
				} else {
					this.menuIndex = target;
					GameCanvas.instance.requestRepaint();
				}
			}

			// Codes come in pairs: 1 or '2' moves up, 2 or '8' moves down, 3 or '4' moves left, 4
			// or '6' moves right, and 5 or '5' selects. Up from row 0 wraps to row 7, and down
			// from row 7 wraps to row 0.
			switch(key) {
			case 1:
			case 50:
				this.menuIndex = this.menuIndex > 0?this.menuIndex - 1:this.menuItems.length - 1;
				GameCanvas.instance.requestRepaint();
				return;
			case 2:
			case 56:
				this.menuIndex = this.menuIndex < this.menuItems.length - 1?this.menuIndex + 1:0;
				GameCanvas.instance.requestRepaint();
				return;
			case 3:
			case 52:
				switch(this.menuIndex) {
				case 0:
				case 3:
				case 4:
				default:
					break;
				case 1:
					// Left on the difficulty row steps back and wraps, for example from EASY (0)
					// to HARD (2). The mode row below works the same way.
					this.difficulty = this.difficulty > 0?this.difficulty - 1:difficultyNames.length - 1;
					break;
				case 2:
					this.modeIndex = this.modeIndex > 0?this.modeIndex - 1:modeNames.length - 1;
				}

				GameCanvas.instance.requestRepaint();
				return;
			case 4:
			case 54:
				switch(this.menuIndex) {
				case 0:
				case 3:
				case 4:
				default:
					break;
				case 1:
					this.difficulty = this.difficulty < difficultyNames.length - 1?this.difficulty + 1:0;
					break;
				case 2:
					this.modeIndex = this.modeIndex < modeNames.length - 1?this.modeIndex + 1:0;
				}

				GameCanvas.instance.requestRepaint();
				return;
			case 5:
			case 53:
				switch(this.menuIndex) {
				case 0:
					state = 4;
					this.loadScores(false);
					GameCanvas.instance.requestRepaint();
					return;
				case 1:
					// Select cycles forward. It uses the fixed bounds 2 and 1, which equal the
					// lengths of the name arrays minus one.
					this.difficulty = this.difficulty < 2?this.difficulty + 1:0;
					GameCanvas.instance.requestRepaint();
					return;
				case 2:
					this.modeIndex = this.modeIndex < 1?this.modeIndex + 1:0;
					GameCanvas.instance.requestRepaint();
					return;
				case 3:
					this.startGame();
					return;
				case 4:
					this.effectsOn = !this.effectsOn;
					GameCanvas.instance.requestRepaint();
					return;
				case 5:
					GameCanvas.currentScreen = 1;
					GameCanvas.instance.requestRepaint();
					return;
				case 6:
					GameCanvas.currentScreen = 0;
					GameCanvas.instance.requestRepaint();
					return;
				case 7:
					// Stops both threads before asking the MIDlet to be destroyed.
					this.stopMoles();
					this.stopTimers();
					GameCanvas.instance.midlet.notifyDestroyed();
					return;
				default:
					return;
				}
			default:
				return;
			}
		case 4:
			target = 0;
			// buttonAt returns 1, 2 or 3 for the left, middle or right third of the bottom strip.
			// These map to key 6 (next level), 53 (back to the menu) and 7 (next mode).
			if(key == 751 && (target = this.buttonAt(PointerState.pointerX, PointerState.pointerY)) != -1) {
				switch(target) {
				case 1:
					key = 6;
					break;
				case 2:
					key = 53;
					break;
				case 3:
					key = 7;
				}
			}

			switch(key) {
			case 5:
			case 53:
				state = 3;
				GameCanvas.instance.requestRepaint();
				return;
			case 6:
				// Each change of level or mode reloads the table from that pair's store.
				this.highDifficulty = this.highDifficulty < 2?this.highDifficulty + 1:0;
				this.loadScores(false);
				GameCanvas.instance.requestRepaint();
				return;
			case 7:
				this.highMode = this.highMode < 1?this.highMode + 1:0;
				this.loadScores(false);
				GameCanvas.instance.requestRepaint();
				return;
			default:
				return;
			}
		default:
			return;
		}
	}

	/**
	 * Splits the height into eight equal rows; for example, a height of 320 gives 40-pixel rows.
	 * Each row gets the dark tile, the highlighted row is covered with the light tile and a frame,
	 * and its label is set in bold.
	 */
	private final void drawMenu(Graphics graphics) {
		int y = 0;
		ImageUtils.drawImageTiled(graphics, getTile(6), 0, 0, this.canvasWidth, this.canvasHeight);
		int textHeight = GameUtils.mediumBoldFont.getHeight();
		int rowHeight = this.canvasHeight / this.menuItems.length;

		int itemHeight;
		for(int item = 0; item < this.menuItems.length; y += rowHeight) {
			itemHeight = rowHeight;
			graphics.setFont(GameUtils.mediumFont);
			ImageUtils.drawImageTiled(graphics, getTile(6), 0, y + 1, this.canvasWidth, itemHeight - 1);
			// Separator rectangles are drawn only on the inner rows 1..6. They start at x = -1 and
			// are one pixel wider than the canvas, so their side edges fall off-screen.
			if(item > 0 && item < this.menuItems.length - 1) {
				graphics.setColor(225, 123, 11);
				graphics.drawRect(-1, y, this.canvasWidth + 1, itemHeight);
			}

			if(item == this.menuIndex) {
				ImageUtils.drawImageTiled(graphics, getTile(7), 0, y, this.canvasWidth, itemHeight);
				graphics.setColor(0);
				graphics.drawRect(0, y, this.canvasWidth - 1, itemHeight - 1);
				graphics.setFont(GameUtils.mediumBoldFont);
			}

			switch(item) {
			case 0:
			default:
				// Rows with plain labels. The EFFECTS row (4) has " ON" or " OFF" appended from
				// effectsOn.
				graphics.setColor(item == this.menuIndex?16777215:9474192);
				ImageUtils.drawOutlinedString(graphics, this.menuItems[item] + (item == 4?this.effectsOn?" ON":" OFF":""), this.canvasWidth / 2, y + itemHeight / 2 + textHeight / 2, 33, 0);
				break;
			// All three difficulty names are shown at 1/6, 3/6 and 5/6 of the width. The chosen
			// one is bold, and it is drawn brighter when this row is highlighted. The mode row
			// below does the same at 1/4 and 3/4.
			case 1:
				if(this.difficulty == 0) {
					graphics.setFont(GameUtils.mediumBoldFont);
					graphics.setColor(this.menuIndex == 1?16777215:13684944);
				} else {
					graphics.setFont(GameUtils.mediumFont);
					graphics.setColor(9474192);
				}

				ImageUtils.drawOutlinedString(graphics, difficultyNames[0], this.canvasWidth / 6, y + itemHeight / 2 + textHeight / 2, 33, 0);
				if(this.difficulty == 1) {
					graphics.setFont(GameUtils.mediumBoldFont);
					graphics.setColor(this.menuIndex == 1?16777215:13684944);
				} else {
					graphics.setFont(GameUtils.mediumFont);
					graphics.setColor(9474192);
				}

				ImageUtils.drawOutlinedString(graphics, difficultyNames[1], 3 * this.canvasWidth / 6, y + itemHeight / 2 + textHeight / 2, 33, 0);
				if(this.difficulty == 2) {
					graphics.setFont(GameUtils.mediumBoldFont);
					graphics.setColor(this.menuIndex == 1?16777215:13684944);
				} else {
					graphics.setFont(GameUtils.mediumFont);
					graphics.setColor(9474192);
				}

				ImageUtils.drawOutlinedString(graphics, difficultyNames[2], 5 * this.canvasWidth / 6, y + itemHeight / 2 + textHeight / 2, 33, 0);
				break;
			case 2:
				if(this.modeIndex == 0) {
					graphics.setFont(GameUtils.mediumBoldFont);
					graphics.setColor(this.menuIndex == 2?16777215:13684944);
				} else {
					graphics.setFont(GameUtils.mediumFont);
					graphics.setColor(9474192);
				}

				ImageUtils.drawOutlinedString(graphics, modeNames[0], this.canvasWidth / 4, y + itemHeight / 2 + textHeight / 2, 33, 0);
				if(this.modeIndex == 1) {
					graphics.setFont(GameUtils.mediumBoldFont);
					graphics.setColor(this.menuIndex == 2?16777215:13684944);
				} else {
					graphics.setFont(GameUtils.mediumFont);
					graphics.setColor(9474192);
				}

				ImageUtils.drawOutlinedString(graphics, modeNames[1], 3 * this.canvasWidth / 4, y + itemHeight / 2 + textHeight / 2, 33, 0);
				break;
			case 3:
				graphics.setFont(GameUtils.largeBoldFont);
				graphics.setColor(16777215);
				ImageUtils.drawOutlinedString(graphics, this.menuItems[item], this.canvasWidth / 2, y + itemHeight / 2 + textHeight / 2, 33, 0);
			}

			++item;
		}

	}

	/**
	 * Uses the same row split as drawMenu, with inclusive bounds, so a y on a shared border goes
	 * to the upper row. Pixels left over below the last row return -1; for example, with height
	 * 322 rows are 40 px, row 7 covers 280..320, and y = 321 gives -1.
	 */
	private final int menuAt(int x, int y) {
		int rowHeight = this.canvasHeight / this.menuItems.length;
		int top = 0;

		for(int item = 0; item < this.menuItems.length; top += rowHeight) {
			int itemHeight = rowHeight;
			if(x >= 0 && x <= this.canvasWidth && y >= top && y <= top + itemHeight) {
				return item;
			}

			++item;
		}

		return -1;
	}

	/**
	 * Fills the background, then lays the twelve frames out in an even grid. The spare width is
	 * divided into three gaps, with half a gap at each edge. For example, a width of 240 and
	 * 60-pixel frames give gapX = (240 - 180) / 3 = 20, with columns at x = 10, 90 and 170.
	 */
	private final void drawBoard(Graphics graphics) {
		graphics.setColor(474202);
		graphics.fillRect(0, 0, this.canvasWidth, this.canvasHeight);
		Image tiles;
		// The strip is chosen by width: above 359 the 360 strip, above 239 the 240 strip, above
		// 175 the 176 strip, otherwise 128. Frames are squares the height of the strip, indexed by
		// cell.frame.
		if((tiles = getTile(this.canvasWidth > 359?3:(this.canvasWidth > 239?2:(this.canvasWidth > 175?1:0)))) != null) {
			int size = tiles.getHeight();
			int gapX = (this.canvasWidth - size * 3) / 3;
			int gapY = (this.canvasHeight - size * 4) / 4;
			int gridColumn = 0;
			byte index = 0;
			int x = gapX / 2;
			int y = gapY / 2;

			for(int gridRow = 0; gridRow < 4; ++gridRow) {
				while(gridColumn < 3) {
					Bomb cell;
					// Frame -1 marks a cell that has finished exploding, so nothing is drawn for
					// it.
					if((cell = this.cell(index)).frame > -1) {
						ImageUtils.drawImageClipped(graphics, tiles, x, y, cell.frame * size, 0, size, size);
					}

					// rings shrinking around a freshly hit cell
					if(cell.rings > 0) {
						// As rings falls from 4 to 1, spread rises from 1 to 4. The shade then goes
						// 200, 100, 66, 50 and the diameter is size/2 plus 4, 8, 12, 16. Two rings
						// are drawn 4 px apart.
						int spread = 5 - cell.rings;
						int shade = 200 / spread;
						graphics.setColor(shade, shade, shade);
						int ring = 0;

						for(int offset = size / 4 - spread * 2; ring < 8; ring += 4) {
							graphics.drawArc(x + offset + ring, y + offset + ring, size / 2 + spread * 4 - ring, size / 2 + spread * 4 - ring, 0, 360);
						}
					}

					++gridColumn;
					x += size + gapX;
					++index;
				}

				gridColumn = 0;
				x = gapX / 2;
				y += size + gapY;
			}
		}

		// The score shows in play, pause and game over, but not on the menu or the score table.
		if(state == 0 || state == 2 || state == 1) {
			graphics.setColor(16777215);
			graphics.setFont(GameUtils.mediumFont);
			ImageUtils.drawOutlinedString(graphics, "SCORE: " + this.score, 1, 1, 20, 0);
		}

	}

	/**
	 * Hit-testing uses its own grid, not the drawn one. The full width is cut into thirds and the
	 * height below the score line into quarters, and all bounds are strict. Example: width 240,
	 * height 320, font height 16: rows are (320 - 17) / 4 = 75 px tall. A tap at (100, 100) lies
	 * in column 1 (80 < 100 < 160) and row 1 (92 < 100 < 167), so it returns cell 4.
	 */
	private final byte cellAt(int x, int y) {
		int headerHeight = GameUtils.mediumFont.getHeight();
		Image tiles;
		if((tiles = getTile(this.canvasWidth > 359?3:(this.canvasWidth > 239?2:(this.canvasWidth > 175?1:0)))) != null) {
			int gridColumn = 0;
			byte index = 0;

			for(int gridRow = 0; gridRow < 4; ++gridRow) {
				while(gridColumn < 3) {
					int left = gridColumn * this.canvasWidth / 3;
					int top = headerHeight + 1 + gridRow * (this.canvasHeight - headerHeight - 1) / 4;
					if(x > left && x < left + this.canvasWidth / 3 && y > top && y < top + (this.canvasHeight - headerHeight - 1) / 4) {
						return index;
					}

					++gridColumn;
					++index;
				}

				gridColumn = 0;
			}
		}

		return -1;
	}

	/**
	 * Frame 0 means idle and rings 0 means no rings. active starts true, ready for the explosion
	 * sequence.
	 */
	private final void resetCells() {
		int length = this.cells.length;

		for(byte i = 0; i < length; ++i) {
			this.cells[i].frame = 0;
			this.cells[i].rings = 0;
			this.cells[i].timer = 0;
			this.cells[i].active = true;
		}

	}

	private final Bomb cell(byte index) {
		return this.cells[index];
	}

	/**
	 * Every press starts the ring animation, even a miss. Scoring and penalties apply only while a
	 * MoleThread exists.
	 */
	private final void hitCell(byte index) {
		this.cell(index).rings = 4;
		if(this.moleThread != null) {
			if(this.moleThread.tryHit(index)) {
				this.playSound(0);
				GameCanvas.instance.display.vibrate(100);
				++this.score;
			} else {
				this.playSound(1);
				// A miss on an empty cell plants a bomb there with timer 20, so pressing the wrong
				// cell adds a threat.
				if(this.cells[index].frame == 0) {
					if(this.moleThread != null) {
						this.moleThread.activateCell(index);
					}
				} else if(this.cells[index].frame == 3) {
					this.cells[index].frame = 1;
					this.cells[index].timer = 0;
				}
			}
		}

		GameCanvas.instance.requestRepaint();
	}

	/**
	 * Stops the mole thread but not TickThread, which keeps running while the state is 2 so the
	 * explosion and the game-over screen stay animated.
	 */
	private final void endGame() {
		if(this.midiPlayer != null) {
			try {
				this.midiPlayer.stop();
			} catch (Exception ignored) {
			}
		}

		GameCanvas.instance.display.vibrate(600);
		state = 2;
		// Dropping the mole thread means the next game starts a fresh one with all twelve cells
		// free.
		this.stopMoles();
		(new DelayThread(2000)).start();
		GameCanvas.instance.requestRepaint();
	}

	/**
	 * Switches the MIDI program for play, resets the score and cells, then starts both threads.
	 * Cells are reset before startMoles so the new thread never sees frames left from the last
	 * game.
	 */
	private final void startGame() {
		if(this.midiPlayer != null) {
			this.midiControl.setProgram(0, -1, 117);
		}

		// Points the score table at this game's difficulty and mode, so that qualifies and the
		// later table read the matching store.
		this.highDifficulty = this.difficulty;
		this.highMode = this.modeIndex;
		this.score = 0;
		this.resetCells();
		state = 0;
		this.startMoles();
		this.startTimers();
		GameCanvas.instance.requestRepaint();
	}

	private final void drawGameOver(Graphics graphics) {
		ImageUtils.drawImageTiled(graphics, getTile(6), 0, 0, this.canvasWidth, this.canvasHeight);
		graphics.setFont(GameUtils.largeBoldFont);
		graphics.setColor(16777215);
		// The shadow is drawn first at an offset that rotates each frame, and the main text is
		// drawn on top at the centre.
		graphics.drawString("Game Over", this.canvasWidth / 2 + (this.blinkPhase == 0?-1:(this.blinkPhase == 2?1:0)), this.canvasHeight / 2 + (this.blinkPhase == 1?-1:(this.blinkPhase == 3?1:0)), 33);
		this.blinkPhase = this.blinkPhase < 3?this.blinkPhase + 1:0;
		graphics.setColor(255);
		graphics.drawString("Game Over", this.canvasWidth / 2, this.canvasHeight / 2, 33);
		graphics.setFont(GameUtils.smallBoldFont);
		ImageUtils.drawOutlinedString(graphics, "Press any key...", this.canvasWidth / 2, this.canvasHeight / 2 + 10, 17, 16777215);
		// TickThread repaints about every 80 ms while the state is 2, so 51 frames give roughly
		// four seconds before onKey(0) tries to leave. The counter resets even if DelayThread has
		// not yet expired.
		++this.gameOverTicks;
		if(this.gameOverTicks > 50) {
			this.onKey(0);
			this.gameOverTicks = 0;
		}

	}

	private final void drawPaused(Graphics graphics) {
		ImageUtils.drawImageTiled(graphics, getTile(6), 0, 0, this.canvasWidth, this.canvasHeight);
		graphics.setColor(16777215);
		graphics.setFont(GameUtils.largeBoldFont);
		graphics.drawString("Pause", this.canvasWidth / 2, this.canvasHeight / 2, 33);
		graphics.drawString("Any key...", this.canvasWidth / 2, this.canvasHeight - 1, 33);
	}

	/**
	 * Takes effect only from play. The mole thread keeps its cell lists and just waits, while the
	 * tick thread is stopped, so cell timers freeze until onKey resumes.
	 */
	public final void pauseGame() {
		if(state == 0) {
			this.pauseMoles();
			this.stopTimers();
			state = 1;
		}

	}

	/**
	 * Draws six score rows centred vertically, with level and mode names at the top and three
	 * button labels along the bottom edge.
	 */
	private final void drawScores(Graphics graphics) {
		ImageUtils.drawImageTiled(graphics, getTile(6), 0, 0, this.canvasWidth, this.canvasHeight);
		graphics.setFont(GameUtils.mediumBoldFont);
		graphics.setColor(16777215);
		int lineHeight = GameUtils.mediumBoldFont.getHeight();
		// Example with a line height of 16 and height 320: spare space = 320 - 48 - 102 = 170, so
		// rowY starts at 16 + 8 + 85 = 109. The first row is drawn at 126, because each row adds
		// 17 before it is drawn.
		int rowY = lineHeight + lineHeight / 2 + (this.canvasHeight - 3 * lineHeight - 6 * (lineHeight + 1)) / 2;
		int count = this.scores.size();

		HighScoreEntry entry;
		for(int row = 0; row < 6; ++row) {
			rowY += lineHeight + 1;
			if(row + 1 <= count) {
				entry = (HighScoreEntry)this.scores.elementAt(row);
				// The highlighted colour marks the entry that addScore just inserted. Empty names
				// and zero scores show as dashes.
				graphics.setColor(entry.highlight?14777099:16777215);
				graphics.drawString(entry.name.length() > 0?entry.name:"---", this.canvasWidth / 4, rowY, 33);
				graphics.drawString(entry.score > 0?String.valueOf(entry.score):"---------", 3 * this.canvasWidth / 4, rowY, 33);
			} else {
				graphics.drawString("---", this.canvasWidth / 4, rowY, 33);
				graphics.drawString("---------", 3 * this.canvasWidth / 4, rowY, 33);
			}
		}

		graphics.setColor(0);
		ImageUtils.drawOutlinedString(graphics, difficultyNames[this.highDifficulty], 1, 1, 20, 16777215);
		ImageUtils.drawOutlinedString(graphics, modeNames[this.highMode], this.canvasWidth - 1, 1, 24, 16777215);
		graphics.setColor(225, 123, 11);
		graphics.drawLine(5, lineHeight + 2, 5, this.canvasHeight - lineHeight - 2);
		graphics.drawLine(this.canvasWidth - 5, lineHeight + 2, this.canvasWidth - 5, this.canvasHeight - lineHeight - 2);
		graphics.setColor(16777215);
		graphics.drawString("LEVEL", 1, this.canvasHeight, 36);
		graphics.drawString("MODE", this.canvasWidth - 1, this.canvasHeight, 40);
		graphics.setColor(16777215);
		graphics.setFont(GameUtils.largeBoldFont);
		graphics.drawString("MENU", this.canvasWidth / 2, this.canvasHeight, 33);
	}

	/**
	 * The hot strip is the bottom 2 × (lineHeight + 1) pixels. The thirds share their borders, and
	 * the earlier test wins, so with a width of 240, x = 80 returns 1.
	 */
	private final int buttonAt(int x, int y) {
		int lineHeight = GameUtils.mediumBoldFont.getHeight();
		if(y >= this.canvasHeight - 2 * (lineHeight + 1) && y <= this.canvasHeight) {
			if(x >= 0 && x <= this.canvasWidth / 3) {
				return 1;
			}

			if(x >= this.canvasWidth / 3 && x <= 2 * this.canvasWidth / 3) {
				return 2;
			}

			if(x >= 2 * this.canvasWidth / 3 && x <= this.canvasWidth) {
				return 3;
			}
		}

		return -1;
	}

	/**
	 * When clearHighlight is true, every entry is loaded unhighlighted, but the stored boolean is
	 * still read so the next entry stays aligned in the stream.
	 */
	private final void loadScores(boolean clearHighlight) {
		RecordStore store = null;
		DataInputStream input = null;

		try {
			// There is one store per difficulty and mode, for example "score21" for HARD EXTREME;
			// the one loaded is the table on show, highDifficulty and highMode. Record 1 holds the
			// whole table. Any failure leaves the list empty or only partly filled.
			store = RecordStore.openRecordStore("score" + this.highDifficulty + this.highMode, true);
			// The list is emptied only after the store opens, so if opening fails, the previous
			// table stays in place.
			this.scores.removeAllElements();
			if(store.getNumRecords() > 0) {
				input = new DataInputStream(new ByteArrayInputStream(store.getRecord(1)));

				for(int i = 0; i < 6; ++i) {
					this.scores.addElement(new HighScoreEntry(input.readUTF(), input.readInt(), clearHighlight?false:input.readBoolean()));
					if(clearHighlight) {
						input.readBoolean();
					}
				}
			}
		} catch (Exception ignored) {
		} finally {
			try {
				if(store != null) {
					store.closeRecordStore();
				}

				if(input != null) {
					input.close();
				}
			} catch (Exception ignored) {
			}

		}

	}

	/**
	 * Writes exactly six entries to record 1 of the given store, padding empty slots with "", 0
	 * and false. Any entry past the sixth is dropped, which is how the table is trimmed after
	 * addScore inserts one.
	 */
	private final void saveScores(int difficulty, int mode) {
		RecordStore store = null;
		DataOutputStream output = null;
		ByteArrayOutputStream buffer = null;

		try {
			store = RecordStore.openRecordStore("score" + difficulty + mode, true);
			output = new DataOutputStream(buffer = new ByteArrayOutputStream());
			int count = this.scores.size();

			for(int i = 0; i < 6; ++i) {
				if(i + 1 <= count) {
					HighScoreEntry entry = (HighScoreEntry)this.scores.elementAt(i);
					output.writeUTF(entry.name);
					output.writeInt(entry.score);
					output.writeBoolean(entry.highlight);
				} else {
					output.writeUTF("");
					output.writeInt(0);
					output.writeBoolean(false);
				}
			}

			byte[] data = buffer.toByteArray();
			if(store.getNumRecords() > 0) {
				store.setRecord(1, data, 0, data.length);
			} else {
				store.addRecord(data, 0, data.length);
			}
		} catch (Exception ignored) {
		} finally {
			try {
				if(store != null) {
					store.closeRecordStore();
				}

				output.close();
				buffer.close();
			} catch (Exception ignored) {
			}

		}

	}

	/**
	 * Reads the shown table without highlights, appends the new entry highlighted, sorts so the
	 * highest score comes first, and saves the top six to the given store. It then reloads with
	 * highlights kept, so only the new entry is marked.
	 */
	public final void addScore(String name, int value, int difficulty, int mode) {
		this.loadScores(true);
		this.scores.addElement(new HighScoreEntry(name, value, true));
		this.sortScores(this.scores, 0, this.scores.size() - 1);
		this.saveScores(difficulty, mode);
		this.loadScores(false);
	}

	// quicksort, highest score first
	private final void sortScores(Vector list, int low, int high) {
		// Worked case, scores [5, 9, 7]. The pivot is 9, the left index stays on 5 and the right
		// index stops at 9, so they swap to [9, 5, 7]. Recursion on [5, 7] then swaps those,
		// giving [9, 7, 5].
		if(high > low) {
			int left = low;
			int right = high;
			int pivot = ((HighScoreEntry)list.elementAt((low + high) / 2)).score;

			while(true) {
				int leftScore;
				while((leftScore = ((HighScoreEntry)list.elementAt(left)).score) > pivot) {
					++left;
				}

				int rightScore;
				while((rightScore = ((HighScoreEntry)list.elementAt(right)).score) < pivot) {
					--right;
				}

				if(left <= right) {
					// Equal scores are not swapped, but both indexes still move past them.
					if(leftScore != rightScore) {
						Object swap = list.elementAt(left);
						list.setElementAt(list.elementAt(right), left);
						list.setElementAt(swap, right);
					}

					++left;
					--right;
				}

				if(left > right) {
					if(low < right) {
						this.sortScores(list, low, right);
					}

					if(left < high) {
						this.sortScores(list, left, high);
					}

					return;
				}
			}
		}
	}

	/**
	 * A score of zero or less never qualifies. A table with fewer than six entries, which happens
	 * only when the store has no record or cannot be read, always accepts. Otherwise the score
	 * qualifies if it is at least one entry's score, so a tie with the lowest entry counts.
	 */
	private final boolean qualifies(int value) {
		if(value <= 0) {
			return false;
		} else {
			this.loadScores(false);
			int count;
			if((count = this.scores.size()) < 6) {
				return true;
			} else {
				for(int i = 0; i < count; ++i) {
					if(value >= ((HighScoreEntry)this.scores.elementAt(i)).score) {
						return true;
					}
				}

				return false;
			}
		}
	}

	/**
	 * Reuses a paused thread and creates one only when none exists. wake both clears paused and
	 * notifies, so this single call serves both a new game and resuming from pause.
	 */
	private final void startMoles() {
		if(this.moleThread == null) {
			this.moleThread = this.new MoleThread();
			this.moleThread.start();
		}

		this.moleThread.wake();
	}

	private final void pauseMoles() {
		if(this.moleThread != null) {
			this.moleThread.paused = true;
		}

	}

	/**
	 * The thread leaves its loop the next time it checks running.
	 */
	private final void stopMoles() {
		if(this.moleThread != null) {
			this.moleThread.running = false;
		}

		this.moleThread = null;
	}

	/**
	 * TickThread sets owner.timerThread back to null when its loop ends, so a later call here
	 * creates a new one.
	 */
	private final void startTimers() {
		if(this.timerThread == null) {
			this.timerThread = this.new TickThread();
			this.timerThread.start();
		}

	}

	private final void stopTimers() {
		if(this.timerThread != null) {
			this.timerThread.running = false;
		}

		this.timerThread = null;
	}

	/**
	 * Kinds 0..3 are the board strips in four width classes, loaded on first request. Kinds 6 and
	 * 7 are 20-pixel tiles that are repeated to cover larger areas, drawn with alpha 150 when
	 * GameCanvas.alphaSupported is set and opaque otherwise. Other kinds return null.
	 */
	private static Image getTile(int kind) {
		Image image;
		switch(kind) {
		case 0:
			if(tile128 == null) {
				tile128 = ImageUtils.loadImage("Grafika/b128.png");
			}

			return tile128;
		case 1:
			if(tile176 == null) {
				tile176 = ImageUtils.loadImage("Grafika/b176.png");
			}

			return tile176;
		case 2:
			if(tile240 == null) {
				tile240 = ImageUtils.loadImage("Grafika/b240.png");
			}

			return tile240;
		case 3:
			if(tile360 == null) {
				tile360 = ImageUtils.loadImage("Grafika/b360.png");
			}

			return tile360;
		case 4:
		case 5:
		default:
			return null;
		case 6:
			if(blackTile == null) {
				image = Image.createImage(20, 20);
				Graphics graphics;
				(graphics = image.getGraphics()).setColor(0);
				graphics.fillRect(0, 0, 20, 20);
				blackTile = GameCanvas.alphaSupported?ImageUtils.makeTransparentImage(image, 0, 0, 20, 20, 150, 16777215, 16777215):image;
			}

			return blackTile;
		case 7:
			if(whiteTile == null) {
				image = Image.createImage(20, 20);
				Graphics graphics;
				(graphics = image.getGraphics()).setColor(16777215);
				graphics.fillRect(0, 0, 20, 20);
				whiteTile = GameCanvas.alphaSupported?ImageUtils.makeTransparentImage(image, 0, 0, 20, 20, 150, 0, 0):image;
			}

			return whiteTile;
		}
	}

	/**
	 * Sound 0 is a hit, 1 a miss, 2 an explosion. Each sound tries the backends the constructor
	 * managed to set up, and nothing plays when effectsOn is false.
	 */
	private void playSound(int sound) {
		if(this.effectsOn) {
			switch(sound) {
			case 0:
				if(this.lowSound != null) {
					this.lowSound.play(1);
					return;
				}

				// 144 is a MIDI note-on for channel 0, here for note 40 at full velocity.
				if(this.midiControl != null) {
					this.midiControl.shortMidiEvent(144, 40, 127);
					return;
				}

				// Last fallback: Manager.playTone takes a note number, a duration in milliseconds
				// and a volume.
				try {
					Manager.playTone(70, 50, 100);
					return;
				} catch (Exception ignored) {
					return;
				}
			case 1:
				if(this.highSound != null) {
					this.highSound.play(1);
					return;
				}

				try {
					if(this.badPlayer == null) {
						// The sampled players are created once, realized and prefetched, then
						// restarted for later plays.
						this.badPlayer = Manager.createPlayer(this.getClass().getResourceAsStream("/Sounds/bad.wav"), "audio/x-wav");
						this.badPlayer.realize();
						this.badPlayer.prefetch();
					}

					this.badPlayer.start();
					return;
				} catch (Exception ignored) {
					return;
				}
			case 2:
				try {
					if(this.explosionPlayer == null) {
						this.explosionPlayer = Manager.createPlayer(this.getClass().getResourceAsStream("/Sounds/Explosio.amr"), "audio/amr");
						this.explosionPlayer.realize();
						this.explosionPlayer.prefetch();
					}

					this.explosionPlayer.start();
					return;
				} catch (Exception ignored) {
				}
			}
		}

	}

	/**
	 * Animation clock. Each pass advances the cells and requests a repaint, then waits until 80 ms
	 * have passed since the pass began.
	 */
	private class TickThread extends Thread {
		public boolean running = false;
		private long frameStart = 0L;
		private final WhackAMole owner;

		TickThread() {
			this.owner = WhackAMole.this;
			this.setPriority(Thread.MIN_PRIORITY);
		}

		public final void run() {
			this.running = true;

			// tickCells runs first on every pass, so cells keep animating even on the menu until
			// nothing changes. The loop also continues through play and game over, and ends early
			// once running is cleared.
			while((this.tickCells() || WhackAMole.state == 0 || WhackAMole.state == 2) && this.running) {
				this.frameStart = System.currentTimeMillis();
				GameCanvas.instance.requestRepaint();

				long elapsed;
				// The loop sleeps again after an early wake-up, so each frame lasts at least 80 ms
				// plus the time taken by tickCells.
				while((elapsed = System.currentTimeMillis() - this.frameStart) < 80L) {
					try {
						this.sleep(80L - elapsed);
					} catch (Exception ignored) {
					}
				}
			}

		    this.owner.timerThread = null;
		}

		/**
		 * Reports whether any ring, explosion or newly expired timer changed, which keeps run
		 * looping. Plain timer countdowns do not count as a change.
		 */
		private final boolean tickCells() {
			boolean changed = false;
			Bomb cell = null;

			byte index;
			for(index = 0; index < this.owner.cells.length; ++index) {
				cell = this.owner.cell(index);
				// rings counts the hit rings down from 4 to 0, one step per tick.
				if(cell.rings > 0) {
					--cell.rings;
					changed = true;
				}

				// explosion animation frames 4..6
				if(cell.frame >= 4 && cell.frame <= 6) {
					// A cell newly set alight, with active true, goes 4, 5, 6, 5, 4, then -1. It
					// reaches -1 on the fifth tick and then ignites its neighbours. The sound and
					// the vibration repeat on each of those ticks.
					switch(cell.frame) {
					case 4:
						if(cell.active) {
							cell.frame = 5;
						} else {
							cell.frame = -1;
							this.spread(index);
						}
						break;
					case 5:
						cell.frame = (byte)(cell.active?6:4);
						break;
					case 6:
						cell.active = false;
						cell.frame = 5;
					}

					this.owner.playSound(2);
					GameCanvas.instance.display.vibrate(300);
					changed = true;
				}

				// During play, any cell whose frame is below 4 and is neither 0 (empty) nor 3
				// counts its timer down once per tick. When the timer reaches 0 the cell starts
				// exploding and the game ends. A mole planted with timer 20 lasts 20 decrements
				// plus one tick, about 21 × 80 ms ≈ 1.7 s.
				if(WhackAMole.state == 0 && cell.frame != 0 && cell.frame != 3 && cell.frame < 4) {
					if(cell.timer == 0) {
						cell.frame = 4;
						cell.active = true;
						changed = true;
						this.owner.endGame();
					} else {
						--cell.timer;
					}
				}
			}

			return changed;
		}

		// sets off the neighbours left, right, above and below
		private final void spread(byte index) {
			Bomb neighbour = null;
			// The modulo and range tests keep the blast inside the grid. For example, index 4
			// ignites 3, 5, 1 and 7, while index 3 skips its left side because 3 % 3 == 0.
			if(index % 3 != 0 && (neighbour = this.owner.cell((byte)(index - 1))).frame > -1 && neighbour.frame < 4) {
				neighbour.frame = 4;
				neighbour.active = true;
			}

			if((index + 1) % 3 != 0 && (neighbour = this.owner.cell((byte)(index + 1))).frame > -1 && neighbour.frame < 4) {
				neighbour.frame = 4;
				neighbour.active = true;
			}

			if(index > 2 && (neighbour = this.owner.cell((byte)(index - 3))).frame > -1 && neighbour.frame < 4) {
				neighbour.frame = 4;
				neighbour.active = true;
			}

			if(index < 9 && (neighbour = this.owner.cell((byte)(index + 3))).frame > -1 && neighbour.frame < 4) {
				neighbour.frame = 4;
				neighbour.active = true;
			}

		}
	}

	/**
	 * Splits the cell indexes 0..11 between availableCells (free) and activeCells (holding a bomb
	 * that can be hit). Every move between the two lists is synchronized on this thread object.
	 */
	private class MoleThread extends Thread {
		/**
		 * Cleared after the first full 2-second sleep. A thread that is paused and then woken
		 * keeps running without that delay again.
		 */
		private boolean canSleep = true;
		public boolean running = false;
		private final Vector availableCells = new Vector();
		private final Vector activeCells = new Vector();
		public boolean paused = false;
		private final WhackAMole owner;

		MoleThread() {
			this.owner = WhackAMole.this;

			for(byte i = 0; i < 12; ++i) {
				this.availableCells.addElement(new Byte(i));
			}

			this.running = true;
			this.setPriority(Thread.MIN_PRIORITY);
		}

		/**
		 * The move happens only if the index is still free. Pressing a cell that is already active
		 * changes nothing.
		 */
		public final synchronized void activateCell(int index) {
			for(int i = 0; i < this.availableCells.size(); ++i) {
				if(((Byte)this.availableCells.elementAt(i)).byteValue() == index) {
					this.activeCells.addElement(this.availableCells.elementAt(i));
					this.availableCells.removeElementAt(i);
					byte cellIndex = ((Byte)this.activeCells.elementAt(this.activeCells.size() - 1)).byteValue();
					this.owner.cells[cellIndex].frame = 1;
					this.owner.cells[cellIndex].timer = 20;
					return;
				}
			}

		}

		/**
		 * run only calls this while availableCells is non-empty. In EXTREME a roll of 5 marks
		 * frame 3 and a roll of 15 plants a frame 2 mole. CLASSIC always rolls 0 and plants a
		 * plain mole.
		 */
		private synchronized void spawnRandom() {
			int pick = GameUtils.randomInRange(0, this.availableCells.size() - 1);
			// In CLASSIC the roll is always 0, so the default branch runs.
			int roll = this.owner.modeIndex == 1?GameUtils.randomInRange(0, 20):0;
			switch(roll) {
			case 5:
				// This cell stays in availableCells, so a later pick can overwrite frame 3 with a
				// bomb. Until then the timer countdown skips it.
				this.owner.cells[((Byte)this.availableCells.elementAt(pick)).byteValue()].frame = 3;
				break;
			case 15:
				this.activeCells.addElement(this.availableCells.elementAt(pick));
				this.availableCells.removeElementAt(pick);
				byte strongIndex = ((Byte)this.activeCells.elementAt(this.activeCells.size() - 1)).byteValue();
				this.owner.cells[strongIndex].frame = 2;
				this.owner.cells[strongIndex].timer = 20;
				break;
			default:
				this.activeCells.addElement(this.availableCells.elementAt(pick));
				this.availableCells.removeElementAt(pick);
				byte cellIndex = ((Byte)this.activeCells.elementAt(this.activeCells.size() - 1)).byteValue();
				this.owner.cells[cellIndex].frame = 1;
				this.owner.cells[cellIndex].timer = 20;
			}

		}

		/**
		 * A cell scores only if it is in activeCells. Frame-3 cells and penalty misses fall
		 * through to hitCell's handling.
		 */
		public final synchronized boolean tryHit(byte index) {
			int position;
			// indexOf matches a new Byte here because Byte.equals compares the values.
			if((position = this.activeCells.indexOf(new Byte(index))) != -1) {
				switch(this.owner.cells[index].frame) {
				// Frame 2 needs two hits. The first hit scores and downgrades it to frame 1,
				// which stays active with its timer unchanged.
				case 2:
					this.owner.cells[index].frame = 1;
					return true;
				default:
					// A finished hit empties the cell and returns its index to availableCells so
					// it can be picked again.
					this.owner.cells[index].frame = 0;
					this.availableCells.addElement(this.activeCells.elementAt(position));
					this.activeCells.removeElementAt(position);
					return true;
				}
			} else {
				return false;
			}
		}

		public final void wake() {
			// notifyAll requires holding the monitor. paused is cleared under it too, so run
			// cannot miss the wake between its check and its wait.
			synchronized(this) {
				this.paused = false;
				try {
					this.notifyAll();
				} catch (Exception ignored) {
				}
			}
		}

		/**
		 * While free cells exist, each pass waits the one-time 2-second delay, plants one bomb and
		 * sleeps. The pause flag is checked after each pass.
		 */
		public final void run() {
			while(this.running) {
				if(this.availableCells.size() > 0) {
					if(this.canSleep) {
						try {
							this.sleep(2000L);
							this.canSleep = false;
						} catch (Exception ignored) {
						}
					}

					this.spawnRandom();
					GameCanvas.instance.requestRepaint();

					try {
						// The interval is 340, 220 or 180 ms for EASY, NORMAL or HARD, and doubles
						// without a pointer; for example, NORMAL on a keypad phone is 440 ms.
						this.sleep((long)((this.owner.difficulty == 0?340:(this.owner.difficulty == 1?220:180)) * (GameCanvas.pointerEnabled?1:2)));
					} catch (Exception ignored) {
					}
				}

				// The pause flag is checked only between spawns, so one more bomb can appear after
				// pauseGame. It is checked again under the lock before waiting so that a wake
				// arriving in between is not lost.
				if(this.paused) {
					synchronized(this) {
						try {
							if(this.paused) {
								this.wait();
							}
						} catch (Exception ignored) {
						}
					}
				}
			}

		}
	}
}
