/*
 * Checks the menu through the white text of one paint: UP and DOWN or '2' and '8' move the focus
 * with wrapping, a first tap on a row focuses it and a second selects it, LEFT, RIGHT, '4', '6'
 * and FIRE cycle the mode and level, and FIRE toggles effects.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.List;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;

/** Each test starts and ends on the menu with START focused. */
public class MenuTest
{
    /** The focused row's text, and the level or mode chosen on a focused row, are drawn white. */
    private static void focused(String text)
    {
        // Collects the strings that one fresh paint draws in white.
        List<String> white = Phone.drawn(0xFFFFFF);
        assertTrue(white + " has " + text, white.contains(text));
    }

    @Test
    public void upAndDownWrapAndATapFocusesThenSelects()
    {
        Phone.toMenu();
        // From START, three UPs pass the mode and level rows and wrap to HI-SCORE.
        for (int i = 0; i < 3; i++)
        {
            Phone.press(Canvas.UP);
        }
        focused("HI-SCORE");
        Phone.key('2');
        focused("EXIT");
        Phone.press(Canvas.DOWN);
        focused("HI-SCORE");
        int rowHeight = GameCanvas.instance.getHeight() / 8;
        // A tap in the sixth eighth of the height, HELP's row, focuses it without leaving the
        // menu; the same tap again opens Help.
        Phone.tap(GameCanvas.instance.getWidth() / 2, 5 * rowHeight + rowHeight / 2);
        focused("HELP");
        assertEquals(3, GameCanvas.currentScreen);
        Phone.tap(GameCanvas.instance.getWidth() / 2, 5 * rowHeight + rowHeight / 2);
        assertEquals(1, GameCanvas.currentScreen);
        // -7 leaves Help with HELP still focused, so '8' moves down to ABOUT and three UPs return
        // to START.
        Phone.key(-7);
        Phone.key('8');
        focused("ABOUT");
        Phone.press(Canvas.UP);
        Phone.press(Canvas.UP);
        Phone.press(Canvas.UP);
    }

    @Test
    public void leftRightAndSelectCycleTheModeAndTheLevelBothWays()
    {
        Phone.toMenu();
        Phone.press(Canvas.UP);
        focused("CLASSIC");
        Phone.press(Canvas.RIGHT);
        focused("EXTREME");
        Phone.key('6');
        focused("CLASSIC");
        Phone.press(Canvas.LEFT);
        focused("EXTREME");
        Phone.key('4');
        focused("CLASSIC");
        Phone.press(Canvas.FIRE);
        focused("EXTREME");
        Phone.press(Canvas.FIRE);
        focused("CLASSIC");

        Phone.press(Canvas.UP);
        focused("NORMAL");
        Phone.press(Canvas.RIGHT);
        focused("HARD");
        Phone.press(Canvas.RIGHT);
        focused("EASY");
        Phone.press(Canvas.LEFT);
        focused("HARD");
        Phone.press(Canvas.FIRE);
        focused("EASY");
        Phone.press(Canvas.FIRE);
        focused("NORMAL");
        // CLASSIC and NORMAL are left as they were; two DOWNs go back to START.
        Phone.press(Canvas.DOWN);
        Phone.press(Canvas.DOWN);
    }

    @Test
    public void selectTogglesEffects()
    {
        Phone.toMenu();
        Phone.press(Canvas.DOWN);
        focused("EFFECTS ON");
        Phone.press(Canvas.FIRE);
        focused("EFFECTS OFF");
        Phone.press(Canvas.FIRE);
        focused("EFFECTS ON");
        Phone.press(Canvas.UP);
    }
}
