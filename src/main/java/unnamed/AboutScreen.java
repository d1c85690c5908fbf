/*
 * Draws a scrollable About page and turns keys and pointer input into scrolling or leaving the
 * page. On its first call, render builds the TextPage at the width and height it is given and
 * styles it through Screens.setupPage. Each call then paints a black background, the page and a
 * BACK button in the lower right. handleEvent first maps pointer codes onto the key codes that its
 * second switch understands, applies the result and asks GameCanvas for a repaint.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class AboutScreen
{

    private int width = 0;
    private int height = 0;
    private final int fontHeight;
    private TextPage aboutPage;

    public AboutScreen()
    {
        this.aboutPage = null;
        this.fontHeight = GameUtils.mediumFont.getHeight();
    }

    public final void render(Graphics g, int w, int h)
    {
        // The size from the last render is kept for drawBackButton and hitTestBack, so a tap is
        // tested against the button as it was last drawn.
        width = w;
        height = h;

        // The page is built only here, because its wrapping needs the screen size, which is known
        // only once paint passes it in.
        if (aboutPage == null)
        {
            aboutPage = new TextPage("\n#/Grafika/logo#\nBombo v1.0\n(c) 2009 Studio.example \nAll Rights Reserved ", GameUtils.mediumFont, 0xFFFFFF, width, height);

            aboutPage.setSoftkeyLabels(null, null, null);
            aboutPage.setTitle("About");

            Screens.setupPage(aboutPage, Screens.getTitleImage(), Screens.getSoftkeyImage());
        }

        g.setColor(0x000000);
        g.fillRect(0, 0, width, height);
        TextRenderer.drawItem(g, 0, 0, aboutPage);
        drawBackButton(g);
    }

    public final void handleEvent(int event)
    {
        switch (event)
        {
            // pointer dragged: turn vertical drag into scrolling
            case 752:
                int offset = 0;
                // Only drag distances that are multiples of 5 scroll, one line per drag event. A
                // delta of 10 becomes 1 (scroll up) and -5 becomes 2 (scroll down). A delta of 0
                // also becomes 2. A delta of 7 leaves the event at 752, which the second switch
                // ignores.
                if ((offset = PointerState.dragDeltaY) % 5 == 0)
                {
                    if (offset > 0)
                    {
                        event = 1;

                    }
                    else
                    {
                        event = 2;
                    }
                }
                break;
            // pointer pressed: check the BACK button
            case 751:
                int map = 0;
                map = hitTestBack(PointerState.pointerX, PointerState.pointerY);
                if (map != -1)
                {
                    switch (map)
                    {
                        case 1:
                            event = 7;
                    }
                }
                break;
        }

        switch (event)
        {
            // Codes 50 and 56 are the digit keys 2 and 8, which GameCanvas passes through
            // untranslated, so they scroll the same way as up and down.
            case 1:
            case 50:
                aboutPage.scrollUp();
                break;
            case 2:
            case 56:
                aboutPage.scrollDown();
                break;
            case 7:
                // Dropping the page makes the next visit rebuild it at the then current size;
                // screen 3 is the one GameCanvas paints with the game screen.
                aboutPage = null;
                GameCanvas.currentScreen = 3;
                break;
        }
        GameCanvas.instance.requestRepaint();
    }

    private final void drawBackButton(Graphics g)
    {
        g.setFont(GameUtils.mediumFont);
        g.setColor(0xFF9D3C);
        g.drawRoundRect(width / 2, height - fontHeight - 10, width / 2, fontHeight + 9, 5, 5);
        g.setColor(0x000000);
        ImageUtils.drawOutlinedString(g, "BACK", 3 * width / 4, height - 1, Graphics.BOTTOM | Graphics.HCENTER, 0xFF9D3C);
    }

    private final int hitTestBack(int px, int py)
    {
        // The hit area matches the rectangle from drawBackButton: the right half of the width and
        // the bottom fontHeight + 10 pixels.
        if (px >= width / 2 && px <= width && py >= height - fontHeight - 10 && py <= height)
        {
            return 1;
        }

        return -1;
    }
}
