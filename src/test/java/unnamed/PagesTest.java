/*
 * Checks Help and About, which are screens 1 and 0: both show the logo, Help scrolls by DOWN, '2'
 * and a drag, and -7 or a tap return to the menu; last, it builds a TextPage directly to check how
 * text before an image is split into lines.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import java.util.List;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;

public class PagesTest
{
    /** A block of the logo's colour: the menu's frames share it, but only as lines. */
    private static boolean logoShown()
    {
        // Stops four short of each edge so that the second pixel stays on the screen.
        for (int y = 0; y < GameCanvas.instance.getHeight() - 4; y++)
        {
            for (int x = 0; x < GameCanvas.instance.getWidth() - 4; x++)
            {
                if (Phone.pixel(x, y) == 0xE17B0B && Phone.pixel(x + 4, y + 4) == 0xE17B0B)
                {
                    return true;
                }
            }
        }
        return false;
    }

    @Test
    public void helpAndAboutShowTheLogoHelpScrollsByKeysAndDragAndBackReturns()
    {
        Phone.toMenu();
        Phone.press(Canvas.DOWN);
        Phone.press(Canvas.DOWN);
        Phone.press(Canvas.FIRE);
        assertEquals(1, GameCanvas.currentScreen);
        Phone.waitFor("the logo on Help", PagesTest::logoShown);
        List<String> top = Phone.drawn(-1);
        Phone.press(Canvas.DOWN);
        assertNotEquals(top, Phone.drawn(-1));
        Phone.key('2');
        // '2' scrolls back up to exactly the first lines.
        assertEquals(top, Phone.drawn(-1));
        // A drag of 10 pixels upward scrolls with no release sent.
        GameCanvas.instance.pointerPressed(10, 100);
        GameCanvas.instance.pointerDragged(10, 90);
        assertNotEquals(top, Phone.drawn(-1));
        Phone.key(-7);
        assertEquals(3, GameCanvas.currentScreen);

        // Focus is still on HELP, so DOWN reaches ABOUT.
        Phone.press(Canvas.DOWN);
        Phone.press(Canvas.FIRE);
        assertEquals(0, GameCanvas.currentScreen);
        Phone.waitFor("the logo on About", PagesTest::logoShown);
        // A tap near the bottom right corner leaves About.
        Phone.tap(GameCanvas.instance.getWidth() - 5, GameCanvas.instance.getHeight() - 5);
        assertEquals(3, GameCanvas.currentScreen);

        // Words before an image on the same line keep a line of their own above it.
        TextPage page = new TextPage("Bombo #/Grafika/logo#", GameUtils.mediumFont, 0, 170, 200);
        TextSegment first = page.getLine(0);
        assertEquals(-1, first.imageIndex);
        assertEquals("Bombo", page.text.substring(first.start, first.end).trim());
    }
}
