/*
 * Checks the high-score table: scores stored for three level and mode pairs each appear once the
 * table shows that pair, the left soft key and a bottom right tap switch them, and a bottom middle
 * tap returns to the menu.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.List;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;

public class TablesTest
{
    private static void shows(String level, String mode, String row)
    {
        // One paint must draw the level, the mode and the row's name.
        List<String> text = Phone.drawn(-1);
        assertTrue(text + " shows " + level, text.contains(level));
        assertTrue(text + " shows " + mode, text.contains(mode));
        assertTrue(text + " shows " + row, text.contains(row));
    }

    @Test
    public void levelAndModeSwitchTheTableAndMenuReturns() throws Exception
    {
        Phone.toMenu();
        Phone.fillScores(0, 0, "EAS 3");
        Phone.fillScores(1, 0, "NOR 5");
        Phone.fillScores(1, 1, "EXT 7");
        // Three UPs from START wrap to HI-SCORE.
        for (int i = 0; i < 3; i++)
        {
            Phone.press(Canvas.UP);
        }
        Phone.press(Canvas.FIRE);
        assertEquals(4, WhackAMole.state);
        shows("EASY", "CLASSIC", "EAS");
        Phone.key(-6);
        shows("NORMAL", "CLASSIC", "NOR");
        int w = GameCanvas.instance.getWidth();
        int h = GameCanvas.instance.getHeight();
        Phone.tap(w - 2, h - 2);
        shows("NORMAL", "EXTREME", "EXT");
        Phone.tap(w / 2, h - 2);
        assertEquals(3, WhackAMole.state);
    }
}
