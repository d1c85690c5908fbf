/*
 * Checks that EXIT ends the MIDlet: four UPs move the focus from START to EXIT, FIRE selects it,
 * and the host then stops reporting it as current.
 */
package unnamed;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;
import org.microemu.MIDletBridge;

public class ExitTest
{
    @Test
    public void exitEndsTheMidlet()
    {
        Phone.toMenu();
        Phone.press(Canvas.UP);
        Phone.press(Canvas.UP);
        Phone.press(Canvas.UP);
        Phone.press(Canvas.UP);
        Phone.press(Canvas.FIRE);
        Phone.waitFor("the host to end the MIDlet", () -> MIDletBridge.getCurrentMIDlet() != GameCanvas.instance.midlet);
    }
}
