/*
 * Checks pausing: starting a game and putting another screen in front of the canvas sets state 1,
 * the canvas comes back showing Pause, and FIRE resumes play in state 0.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Form;

import org.junit.Test;

public class PauseTest
{
    @Test
    public void hidingTheCanvasPausesAndAKeyResumesWithBombsStillComing() throws Exception
    {
        Phone.toMenu();
        Phone.press(Canvas.FIRE);
        GameCanvas.instance.display.setCurrent(new Form("call"));
        Phone.waitFor("the pause", () -> WhackAMole.state == 1);
        GameCanvas.instance.showCanvas();
        Phone.waitFor("the canvas back", () -> Phone.showing(GameCanvas.class));
        assertTrue(Phone.drawn(-1).contains("Pause"));

        Phone.press(Canvas.FIRE);
        assertEquals(0, WhackAMole.state);
        Bomb[] cells = Phone.cells();
        // While paused at most one bomb comes; after the key they keep coming.
        Phone.waitFor("bombs after the pause", () -> {
            int armed = 0;
            for (Bomb cell : cells)
            {
                // Frame 1 is an armed bomb, as a miss leaves it.
                armed += cell.frame == 1 ? 1 : 0;
            }
            // Two rules out the single bomb that may come while paused.
            return armed >= 2;
        });
    }
}
