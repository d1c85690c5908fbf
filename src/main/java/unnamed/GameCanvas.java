/*
 * A full-screen canvas that routes painting and input to whichever screen currentScreen names: 0
 * About, 1 Help, 2 Intro, 3 the game. Key presses and repeats go through translateKey into small
 * codes. A pointer press, drag or release first updates PointerState as needed and then becomes
 * 751, 752 or 753. dispatchEvent hands each code to the current screen. The constructor publishes
 * the canvas as the static instance that screens use to request repaints, and hiding the canvas
 * pauses the game screen.
 */
package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;
import javax.microedition.midlet.MIDlet;

import system.StartClass;

public final class GameCanvas extends Canvas {
    /**
     * The value starts at 2, so the intro is painted first. Screens switch the view by writing
     * this field directly.
     */
    public static int currentScreen = 2;
    public static GameCanvas instance;
    public final Display display;
    public final MIDlet midlet;

    public static boolean pointerEnabled = false;
    public static boolean alphaSupported = false;

    private static int screenWidth = 0;
    private static int screenHeight = 0;

    private int lastKeyCode = 0;

    public GameCanvas(StartClass midlet) {
        super();
        this.setFullScreenMode(true);
        instance = this;
        this.midlet = midlet;
        this.display = Display.getDisplay(midlet);
        GameCanvas.pointerEnabled = super.hasPointerEvents();
        // More than two alpha levels means the display can blend, not just show pixels as opaque
        // or transparent.
        alphaSupported = display.numAlphaLevels() > 2;
        refreshOnShow();
    }

    public final void paint(Graphics g) {
        this.setFullScreenMode(true);
        // Taking the larger of the clip and the canvas size keeps a partial repaint from shrinking
        // the size that screens lay out with.
        screenWidth = Math.max(g.getClipWidth(), this.getWidth());
        screenHeight = Math.max(g.getClipHeight(), this.getHeight());
        switch (currentScreen) {
            case 1:
                Screens.getHelpScreen().render(g, screenWidth, screenHeight);
                break;
            case 2:
                Screens.getIntroScreen().render(g, screenWidth, screenHeight);
                break;
            case 3:
                Screens.getGameScreen().render(g, screenWidth, screenHeight);
                break;
            case 0:
                Screens.getAboutScreen().render(g, screenWidth, screenHeight);
                break;
        }
    }

    /**
     * The game screen takes events through onKey; the other three take them through handleEvent.
     */
    private static void dispatchEvent(int event) {
        switch (currentScreen) {
            case 0:
                Screens.getAboutScreen().handleEvent(event);
                break;
            case 1:
                Screens.getHelpScreen().handleEvent(event);
                break;
            case 2:
                Screens.getIntroScreen().handleEvent(event);
                break;
            case 3:
                Screens.getGameScreen().onKey(event);
                break;
        }
    }

    public final void showCanvas() {
        Display.getDisplay(midlet).setCurrent(this);
    }

    public final void showScreen(Displayable screen) {
        Display.getDisplay(midlet).setCurrent(screen);
    }

    // klawisze
    public final void keyPressed(int keyCode) {
        int translated = this.translateKey(keyCode);
        dispatchEvent(translated);
    }

    public final void keyReleased(int keyCode) {
    }

    public final void keyRepeated(int keyCode) {
        // wysyłamy przetłumaczony klawisz przy powtórzeniu
        int translated = this.translateKey(keyCode);
        dispatchEvent(translated);
    }

    // Maps soft keys to 6 and 7, game actions to 1-5, keeping digit keys distinct
    private final int translateKey(int key) {
        this.lastKeyCode = key;

        // czy nie jest to klawisz systemowy (np. sofksy)
        boolean isSystemKey = !(this.getKeyCode(Canvas.UP) == key
                || this.getKeyCode(Canvas.RIGHT) == key
                || this.getKeyCode(Canvas.LEFT) == key
                || this.getKeyCode(Canvas.DOWN) == key
                || this.getKeyCode(Canvas.FIRE) == key);

        if (isSystemKey) {
            // jako ID klawisza używamy lastKeyCode
            if (lastKeyCode == -6 || lastKeyCode == -202 || lastKeyCode == -21 || lastKeyCode == 21
                    || (lastKeyCode == -1 && this.getKeyCode(Canvas.UP) != 50) || lastKeyCode == 105) {
                return 6;
            }

            if (isSystemKey && (lastKeyCode == -7 || lastKeyCode == -203 || lastKeyCode == -22 || lastKeyCode == 22
                    || (lastKeyCode == -4 && this.getKeyCode(Canvas.DOWN) != 56) || lastKeyCode == 106)) {
                return 7;
            }
        }

        // The MIDP game actions UP, LEFT, RIGHT, DOWN and FIRE (1, 2, 5, 6, 8) become 1, 3, 4, 2
        // and 5. The exception is when the key is itself the digit 2, 4, 6, 8 or 5 (codes 50, 52,
        // 54, 56, 53): those pass through unchanged, so screens can tell a digit from a direction.
        // Any other key returns its raw code.
        switch (this.getGameAction(key)) {
            case 1:
                if (key != 50) {
                    key = 1;
                } else {
                    key = 50;
                }
                break;
            case 2:
                if (key != 52) {
                    key = 3;
                } else {
                    key = 52;
                }
                break;
            case 5:
                if (key != 54) {
                    key = 4;
                } else {
                    key = 54;
                }
                break;
            case 6:
                if (key != 56) {
                    key = 2;
                } else {
                    key = 56;
                }
                break;
            case 8:
                if (key != 53) {
                    key = 5;
                } else {
                    key = 53;
                }
                break;
        }

        return key;
    }

    public final void pointerPressed(
            int x,
            int y) {
        // The position is stored before dispatch, so the screen's hit test reads this press.
        PointerState.setPointer(x, y);
        dispatchEvent(751);
    }

    public final void pointerReleased(
            int x,
            int y) {
        // Only lastKeyCode is cleared; the release position is not recorded.
        this.lastKeyCode = 0;
        dispatchEvent(753);
    }

    public final void pointerDragged(
            int x,
            int y) {
        // recordDrag measures from the position of the press, not from the previous drag, so a
        // drag grows one delta over several events.
        PointerState.recordDrag(x, y);
        dispatchEvent(752);
    }

    public final void requestRepaint() {
        this.repaint();
    }

    private void refreshOnShow() {
        this.requestRepaint();
    }

    private static void pauseGame() {
        Screens.getGameScreen().pauseGame();
    }

    public final void hideNotify() {
        // Hiding pauses the game screen whichever screen is current, for example when showScreen
        // puts another displayable up.
        pauseGame();
    }

    public final void showNotify() {
        this.refreshOnShow();
    }
}
