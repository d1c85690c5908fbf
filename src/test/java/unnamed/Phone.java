package unnamed;

import static org.junit.Assert.fail;

import java.util.function.BooleanSupplier;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Image;

import org.microemu.device.DeviceFactory;

import org.microemu.app.Headless;

/**
 * Starts system.StartClass once per test JVM in MicroEmulator's headless host and presses keys
 * and taps through GameCanvas.instance, as the phone hands them on.
 */
final class Phone
{
    private static boolean started = false;

    static synchronized void start()
    {
        if (!started)
        {
            started = true;
            System.setProperty("java.awt.headless", "true");
            Headless.main(new String[] { "--rms", "memory", "--appclassloader", "system", "system.StartClass" });
        }
        waitFor("the game canvas is current", () -> GameCanvas.instance != null
                && Display.getDisplay(GameCanvas.instance.midlet).getCurrent() == GameCanvas.instance);
    }

    /** Starts the game if needed, skips the intro with FIRE and waits for the menu. */
    static void toMenu()
    {
        start();
        waitFor("the menu", () -> {
            if (GameCanvas.currentScreen == 2)
            {
                press(Canvas.FIRE);
            }
            return GameCanvas.currentScreen == 3 && WhackAMole.state == 3;
        });
    }

    static void waitFor(String what, BooleanSupplier condition)
    {
        long deadline = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean())
        {
            if (System.currentTimeMillis() > deadline)
            {
                fail("timed out waiting for " + what);
            }
            try
            {
                Thread.sleep(50);
            }
            catch (InterruptedException e)
            {
                throw new RuntimeException(e);
            }
        }
    }

    /** Paints what is pending, so that a key meets the screen the player sees. */
    static void settle()
    {
        GameCanvas.instance.requestRepaint();
        GameCanvas.instance.serviceRepaints();
    }

    /** A game action key: Canvas.UP, DOWN, LEFT, RIGHT or FIRE. */
    static void press(int gameAction)
    {
        key(GameCanvas.instance.getKeyCode(gameAction));
    }

    /** A raw key code: a digit, '*', '#', or a soft key (-6 left, -7 right). */
    static void key(int code)
    {
        settle();
        GameCanvas.instance.keyPressed(code);
        GameCanvas.instance.keyReleased(code);
    }

    /** The colour at (x, y) of the screen as the phone shows it. */
    static int pixel(int x, int y)
    {
        int[] rgb = new int[1];
        Image screen = DeviceFactory.getDevice().getDeviceDisplay().getDisplayImage();
        screen.getRGB(rgb, 0, 1, x, y, 1, 1);
        return rgb[0] & 0xFFFFFF;
    }

    static void tap(int x, int y)
    {
        settle();
        GameCanvas.instance.pointerPressed(x, y);
        GameCanvas.instance.pointerReleased(x, y);
    }
}
