/*
 * Shows the game instructions as a scrollable page with a BACK button. render creates and styles
 * the TextPage on its first call and then paints the page over a black background each time.
 * handleEvent turns a pointer drag into a one-line scroll and a press on BACK into a return to
 * screen 3. It then handles digit or direction codes the same way and requests a repaint. The page
 * is discarded on leaving, so it is rebuilt on the next visit.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class HelpScreen
{
    private int width = 0;
    private int height = 0;
    private final int fontHeight;
    private TextPage helpPage;

    public HelpScreen()
    {
        this.helpPage = null;
        this.fontHeight = GameUtils.mediumFont.getHeight();
    }

    public final void render(Graphics g, int w, int h)
    {
        // The last rendered size is kept so that the hit test works from the same geometry as the
        // drawn button.
        width = w;
        height = h;

        // The text is wrapped once, when the page is built, so a later size change is picked up
        // only after the page is dropped.
        if (helpPage == null)
        {
            helpPage = new TextPage("\n#/Grafika/logo#\nYour task is to deactivate bombs as soon as possible "
                    + "before they explode. \n"
                    + "You can select from three difficulty levels and two types of the game - classic and extreme - with two additional types of bombs. "
                    + "In the classic mode the bombs light up red and you have to deactivate them before they explode! Deactivation is made using "
                    + "appropriate numeric buttons or by touching red bombs in phones with touch screen! Be careful not to select an inactive bomb "
                    + "because you can accidentally activate it! In addition, in the extreme mode you can encounter a blue bomb - a trap – do not "
                    + "touch it! You can also find a yellow bomb, which you have to deactivate two times. Have fun! \n", GameUtils.mediumFont, 0xFFFFFF, width, height);

            helpPage.setSoftkeyLabels(null, null, null);
            helpPage.setTitle("Help");

            Screens.setupPage(helpPage, Screens.getTitleImage(), Screens.getSoftkeyImage());
        }

        g.setColor(0x000000);
        g.fillRect(0, 0, width, height);
        TextRenderer.drawItem(g, 0, 0, helpPage);
        drawBackButton(g);
    }

    public final void handleEvent(int event)
    {
        switch (event)
        {
            // pointer dragged: turn vertical drag into scrolling
            case 752:
                int offset = 0;
                // A drag scrolls only when the distance from the press is a multiple of 5. For
                // example, +15 scrolls up one line, -20 scrolls down, and 0 also scrolls down. Any
                // other value stays as 752 and changes nothing.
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
                // BACK is the only target; -1 means the press missed it and is ignored.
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
            // 50 and 56 are the raw codes for the digit keys 2 and 8, which translateKey leaves as
            // they are.
            case 1:
            case 50:
                helpPage.scrollUp();
                break;
            case 2:
            case 56:
                helpPage.scrollDown();
                break;
            case 7:
                // Clearing the page releases its wrapped lines, and switching to screen 3 shows
                // the game screen on the next paint.
                helpPage = null;
                GameCanvas.currentScreen = 3;
                break;
        }
        GameCanvas.instance.requestRepaint();
    }

    private final void drawBackButton(Graphics g)
    {
        g.setFont(GameUtils.mediumFont);
        g.setColor(0xFF9D3C);
        // The rectangle spans the right half of the screen and is fontHeight + 9 pixels tall, with
        // its top edge fontHeight + 10 pixels above the bottom.
        g.drawRoundRect(width / 2, height - fontHeight - 10, width / 2, fontHeight + 9, 5, 5);
        g.setColor(0x000000);
        ImageUtils.drawOutlinedString(g, "BACK", 3 * width / 4, height - 1, Graphics.BOTTOM | Graphics.HCENTER, 0xFF9D3C);
    }

    private final int hitTestBack(int px, int py)
    {
        // The range is inclusive at both ends, so taps on the border line count as hits.
        if (px >= width / 2 && px <= width && py >= height - fontHeight - 10 && py <= height)
        {
            return 1;
        }

        return -1;
    }
}
