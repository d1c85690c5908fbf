package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;

public class PlayTest
{
    @Test
    public void classicHitsScoreMissesArmAndABombLeftAloneBlowsUpTheBoard() throws Exception
    {
        Phone.toMenu();
        Phone.press(Canvas.FIRE);
        Bomb[] cells = Phone.cells();
        assertEquals(0, WhackAMole.state);
        // Before the first bomb comes, 2 s after START: a miss on an idle cell arms it, a hit
        // scores and clears it.
        Phone.hit(10);
        assertEquals(1, cells[10].frame);
        Phone.hit(10);
        assertEquals(0, cells[10].frame);
        assertTrue(Phone.drawn(-1).contains("SCORE: 1"));

        Phone.hit(4);
        long armed = System.currentTimeMillis();
        Phone.waitFor("the bomb left alone to explode", () -> WhackAMole.state == 2);
        // Its 20-frame timer runs out after 21 frames of 80 ms, about 1.7 s.
        assertTrue("it exploded after 21 frames of 80 ms", System.currentTimeMillis() - armed < 2300);
        // The blast goes from cell to cell beside it until no cell is left.
        Phone.waitFor("the blast to clear the board", () -> {
            for (Bomb cell : cells)
            {
                if (cell.frame != -1)
                {
                    return false;
                }
            }
            return true;
        });
    }
}
