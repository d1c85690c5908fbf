/*
 * Checks that the intro runs by itself: at the centre of screen 2 the logo colour and then the
 * title colour appear, and it ends at the menu.
 */
package unnamed;

import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class IntroTest
{
    @Test
    public void withNoKeyTheIntroShowsLogoThenTitleAndEndsAtTheMenu()
    {
        Phone.start();
        // Set on any poll, since each colour shows only for a while.
        boolean[] seen = new boolean[2];
        Phone.waitFor("the menu after the intro", () -> {
            int centre = Phone.pixel(GameCanvas.instance.getWidth() / 2, GameCanvas.instance.getHeight() / 2);
            seen[0] |= GameCanvas.currentScreen == 2 && centre == 0xE17B0B;
            seen[1] |= GameCanvas.currentScreen == 2 && centre == 0xFF9D3C;
            return GameCanvas.currentScreen == 3 && WhackAMole.state == 3;
        });
        assertTrue("the logo was shown", seen[0]);
        assertTrue("the title was shown", seen[1]);
    }
}
