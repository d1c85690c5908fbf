/*
 * Provides shared fonts in the system face, plain and bold, at small, medium and large sizes, plus
 * a helper that draws a random integer from an inclusive range.
 */
package unnamed;

import java.util.Random;

import javax.microedition.lcdui.Font;

public final class GameUtils
{

    public static final Font smallFont = Font.getFont(0, 0, 8);
    public static final Font smallBoldFont = Font.getFont(0, 1, 8);
    public static final Font mediumFont = Font.getFont(0, 0, 0);
    public static final Font mediumBoldFont = Font.getFont(0, 1, 0);

    public static final Font largeBoldFont = Font.getFont(0, 1, 16);
    private static final Random random = new Random();

    public static final int randomInRange(int min, int max)
    {
        if (min == max)
        {
            return min;
        }

        // The two bounds can come in either order and both are included. For randomInRange(5, 2)
        // the range is 4, the absolute value of nextInt() % 4 lies in 0..3, and adding 2 gives
        // 2..5.
        int range = Math.abs(Math.max(min, max) - Math.min(min, max)) + 1;
        return Math.abs(random.nextInt() % range) + Math.min(min, max);
    }
}
