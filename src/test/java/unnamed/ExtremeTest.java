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
        // Before the first bomb comes, 2 s after START, the cells are set as EXTREME's roll of 15
        // and roll of 5 set them: a miss arms cell 0, which then turns yellow; cell 1 turns blue.
        Phone.hit(0);
        cells[0].frame = 2;
        Phone.hit(0);
        assertEquals(1, cells[0].frame);
        Phone.hit(0);
        assertEquals(0, cells[0].frame);
        assertEquals(0, WhackAMole.state);

        cells[1].frame = 3;
        Phone.hit(1);
        assertTrue("armed with timer 0", cells[1].frame >= 4 || cells[1].frame == 1 && cells[1].timer == 0);
        Phone.waitFor("the trap to explode", () -> cells[1].frame != 1 && WhackAMole.state == 2);
    }
}
