package unnamed;

import static org.junit.Assert.fail;

import java.awt.Graphics2D;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordStore;

import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;
import org.microemu.device.DeviceFactory;
import org.microemu.device.j2se.J2SEDisplayGraphics;
import org.microemu.device.j2se.J2SEMutableImage;
import org.microemu.device.ui.CommandUI;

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
        waitFor("the game canvas is current", () -> GameCanvas.instance != null && showing(GameCanvas.class));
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
        waitFor(what, condition, 20000);
    }

    static void waitFor(String what, BooleanSupplier condition, long millis)
    {
        long deadline = System.currentTimeMillis() + millis;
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

    /** The strings that one paint of the canvas draws in the colour given, or in any colour for -1. */
    static List<String> drawn(int colour)
    {
        List<String> text = new ArrayList<>();
        J2SEMutableImage image = new J2SEMutableImage(GameCanvas.instance.getWidth(), GameCanvas.instance.getHeight());
        Graphics2D awt = (Graphics2D) image.getImage().getGraphics();
        awt.setClip(0, 0, image.getWidth(), image.getHeight());
        GameCanvas.instance.paint(new J2SEDisplayGraphics(awt, image)
        {
            @Override
            public void drawString(String string, int x, int y, int anchor)
            {
                if (colour == -1 || getColor() == colour)
                {
                    text.add(string);
                }
                super.drawString(string, x, y, anchor);
            }
        });
        return text;
    }

    /** Fires the current screen's command with this label, as the phone's soft key does. */
    static void command(String label)
    {
        DisplayAccess access = MIDletBridge.getMIDletAccess(GameCanvas.instance.midlet).getDisplayAccess();
        for (Object ui : access.getCurrentUI().getCommandsUI())
        {
            Command command = ((CommandUI) ui).getCommand();
            if (command.getLabel().equals(label))
            {
                access.commandAction(command, access.getCurrent());
                return;
            }
        }
        fail("no command " + label);
    }

    static boolean showing(Class<?> screen)
    {
        return screen.isInstance(Display.getDisplay(GameCanvas.instance.midlet).getCurrent());
    }

    /** From the menu: START, hits scored on cell 5, the bombs left to explode, and a key after the delay. */
    static void play(int hits)
    {
        press(Canvas.FIRE);
        for (int i = 0; i < 2 * hits; i++)
        {
            key('5');
        }
        // After the delay a key goes on, unless the game over screen already went on by itself;
        // 0 does nothing on the menu or the table.
        waitFor("game over", () -> WhackAMole.state != 0 && (WhackAMole.state != 2 || DelayThread.expired));
        key('0');
    }

    /** The board's twelve bombs, which the game keeps to itself. */
    static Bomb[] cells() throws Exception
    {
        Field cells = WhackAMole.class.getDeclaredField("cells");
        cells.setAccessible(true);
        return (Bomb[]) cells.get(Screens.getGameScreen());
    }

    /** The key that hits a cell: 1-9, then *, 0 and #. */
    static void hit(int cell)
    {
        key("123456789*0#".charAt(cell));
    }

    /** The rows of the high-score store of a level and mode, as "name score". */
    static List<String> scores(int level, int mode) throws Exception
    {
        List<String> rows = new ArrayList<>();
        RecordStore store = RecordStore.openRecordStore("score" + level + mode, true);
        if (store.getNumRecords() > 0)
        {
            DataInputStream input = new DataInputStream(new ByteArrayInputStream(store.getRecord(1)));
            for (int i = 0; i < 6; i++)
            {
                rows.add(input.readUTF() + " " + input.readInt());
                input.readBoolean();
            }
        }
        store.closeRecordStore();
        return rows;
    }

    /** Stores rows, "name score" each, as the game writes them: six, the empty ones as "" and 0. */
    static void fillScores(int level, int mode, String... rows) throws Exception
    {
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        DataOutputStream output = new DataOutputStream(buffer);
        for (int i = 0; i < 6; i++)
        {
            String[] row = i < rows.length ? rows[i].split(" ") : new String[] { "", "0" };
            output.writeUTF(row[0]);
            output.writeInt(Integer.parseInt(row[1]));
            output.writeBoolean(false);
        }
        RecordStore store = RecordStore.openRecordStore("score" + level + mode, true);
        store.addRecord(buffer.toByteArray(), 0, buffer.size());
        store.closeRecordStore();
    }
}
