/*
 * Checks that the host brings up the game canvas and that toMenu gets from the intro to the menu.
 */
package unnamed;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class StartTest
{
    @Test
    public void theHostStartsTheMidletAndKeysSkipTheIntroToTheMenu()
    {
        Phone.start();
        Phone.toMenu();
        assertEquals(3, GameCanvas.currentScreen);
        assertEquals(3, WhackAMole.state);
    }
}
