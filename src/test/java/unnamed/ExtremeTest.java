package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;

public class ExtremeTest
{
    @Test
    public void aYellowBombTakesTwoHitsAndTouchingABlueTrapExplodesIt() throws Exception
    {
        Phone.toMenu();
        Phone.press(Canvas.UP);
        Phone.press(Canvas.RIGHT);
        Phone.press(Canvas.DOWN);
        Phone.press(Canvas.FIRE);
        Bomb[] cells = Phone.cells();
        boolean[] yellowDone = new boolean[1];
        int[] trap = { -1 };
        // Play as a player does: hit the red bombs until a yellow one has been hit twice and a
        // blue trap shows.
        Phone.waitFor("a yellow bomb and a blue trap", () -> {
            for (int i = 0; i < 12 && WhackAMole.state == 0; i++)
            {
                if (cells[i].column == 1)
                {
                    Phone.hit(i);
                }
                else if (cells[i].column == 2 && !yellowDone[0])
                {
                    Phone.hit(i);
                    assertEquals(1, cells[i].column);
                    Phone.hit(i);
                    assertEquals(0, cells[i].column);
                    yellowDone[0] = true;
                }
                else if (cells[i].column == 3 && yellowDone[0])
                {
                    trap[0] = i;
                    return true;
                }
            }
            assertEquals("no bomb explodes while all are hit", 0, WhackAMole.state);
            return false;
        }, 120000);
        Phone.hit(trap[0]);
        Bomb touched = cells[trap[0]];
        assertTrue("armed with timer 0", touched.column >= 4 || touched.column == 1 && touched.timer == 0);
        Phone.waitFor("the trap to explode", () -> cells[trap[0]].column >= 4 && WhackAMole.state == 2);
    }
}
