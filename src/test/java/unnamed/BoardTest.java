package unnamed;

import static org.junit.Assert.assertEquals;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;

public class BoardTest
{
    private static final int IDLE = 0x808080;
    private static final int ARMED = 0xDC1E1E;

    /** The centre of a cell as drawBoard places the frames of the strip picked by width. */
    private static int drawnCentre(int cell, boolean x)
    {
        int w = GameCanvas.instance.getWidth();
        int h = GameCanvas.instance.getHeight();
        int size = w > 359 ? 96 : w > 239 ? 64 : w > 175 ? 44 : 32;
        return x ? (w - 3 * size) / 6 + cell % 3 * (size + (w - 3 * size) / 3) + size / 2
                : (h - 4 * size) / 8 + cell / 3 * (size + (h - 4 * size) / 4) + size / 2;
    }

    private static int colour(int cell)
    {
        return Phone.pixel(drawnCentre(cell, true), drawnCentre(cell, false));
    }

    @Test
    public void theBoardFollowsTheScreenAndATapFindsTheCellUnderItButNoneOnABorder()
    {
        Phone.toMenu();
        Phone.press(Canvas.FIRE);
        assertEquals(0, WhackAMole.state);
        Phone.settle();
        for (int cell = 0; cell < 12; cell++)
        {
            assertEquals("cell " + cell + " idle", IDLE, colour(cell));
        }
        // The touch grid: the screen below the score line split into 3 x 4 areas.
        int w = GameCanvas.instance.getWidth();
        int top = GameUtils.mediumFont.getHeight() + 1;
        int rowHeight = (GameCanvas.instance.getHeight() - top) / 4;
        Phone.tap(w / 3, top + rowHeight / 2);
        Phone.tap(w / 2, top + rowHeight + rowHeight / 2);
        // Before the first bomb comes, 2 s after START: the miss on idle cell 4 arms it.
        Phone.waitFor("cell 4 armed", () -> colour(4) == ARMED);
        assertEquals(IDLE, colour(0));
        assertEquals(IDLE, colour(1));
    }
}
