/*
 * Checks how a new score enters a full NORMAL CLASSIC table (level 1, mode 0): six unsorted rows
 * are stored, then a game scores 2, equal to the lowest row.
 */
package unnamed;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;

public class HighScoreRulesTest
{
    @Test
    public void aScoreEqualToTheLowestOfSixQualifiesRowsGoHighestFirstAndTheSeventhDrops() throws Exception
    {
        Phone.toMenu();
        Phone.fillScores(1, 0, "AAA 5", "BBB 9", "CCC 2", "DDD 7", "EEE 3", "FFF 8");
        Phone.play(2);
        Phone.waitFor("the Score form", () -> Phone.showing(ScoreForm.class));
        Phone.command("OK");
        Phone.waitFor("the table", () -> Phone.showing(GameCanvas.class));
        // After OK the rows read back highest first and six at most, with CCC 2 still among them.
        assertEquals(asList("BBB 9", "FFF 8", "DDD 7", "AAA 5", "EEE 3", "CCC 2"), Phone.scores(1, 0));
        assertEquals(4, WhackAMole.state);
        Phone.press(Canvas.FIRE);
    }
}
