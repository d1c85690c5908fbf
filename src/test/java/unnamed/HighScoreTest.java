/*
 * Checks the high-score path: a game of 0 returns to the menu with no Score form, while a game of
 * 1 asks for a name, stores the row under level 1 and mode 0, and shows the table with that row
 * highlighted; the next qualifying game offers the same name again.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.TextField;

import org.junit.Test;

public class HighScoreTest
{
    private static final int HIGHLIGHT = 0xE17B0B;

    private static TextField scoreForm()
    {
        Phone.waitFor("the Score form", () -> Phone.showing(ScoreForm.class));
        // Item 1 of the form is the name field.
        return (TextField) ((ScoreForm) GameCanvas.instance.display.getCurrent()).get(1);
    }

    @Test
    public void aQualifyingScoreIsNamedStoredForItsLevelAndModeAndShownHighlighted() throws Exception
    {
        Phone.toMenu();
        Phone.play(0);
        Phone.waitFor("the menu after a game of 0", () -> WhackAMole.state == 3);
        assertTrue(Phone.showing(GameCanvas.class));

        Phone.play(1);
        TextField name = scoreForm();
        assertEquals("", name.getString());
        name.setString("ABC");
        Phone.command("OK");
        Phone.waitFor("the table", () -> Phone.showing(GameCanvas.class));
        assertEquals(4, WhackAMole.state);
        assertEquals("ABC 1", Phone.scores(1, 0).get(0));
        assertTrue(Phone.drawn(HIGHLIGHT).contains("ABC"));
        // The table is headed by the level, NORMAL.
        assertTrue(Phone.drawn(-1).contains("NORMAL"));

        Phone.press(Canvas.FIRE);
        Phone.play(1);
        assertEquals("ABC", scoreForm().getString());
    }
}
