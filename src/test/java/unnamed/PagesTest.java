package unnamed;

import static org.junit.Assert.assertEquals;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;

public class PagesTest
{
    /** A block of the logo's colour: the menu's frames share it, but only as lines. */
    private static boolean logoShown()
    {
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
    public void helpAndAboutShowTheLogo()
    {
        Phone.toMenu();
        Phone.press(Canvas.DOWN);
        Phone.press(Canvas.DOWN);
        Phone.press(Canvas.FIRE);
        assertEquals(1, GameCanvas.currentScreen);
        Phone.waitFor("the logo on Help", PagesTest::logoShown);
        Phone.key(-7);
        assertEquals(3, GameCanvas.currentScreen);
        Phone.press(Canvas.DOWN);
        Phone.press(Canvas.FIRE);
        assertEquals(0, GameCanvas.currentScreen);
        Phone.waitFor("the logo on About", PagesTest::logoShown);
    }
}
