/*
 * Holds lazily created single instances of each screen and of the two shared page images, so
 * GameCanvas, the screens and ScoreForm all reach the same objects through static getters. Each
 * image is loaded on its first request through ImageUtils.loadImage. If that returns null, the
 * getter tries again on the next call.
 */
package unnamed;

import javax.microedition.lcdui.Image;

public final class Screens
{
    private static Image titleImage = null;
    private static Image softkeyImage = null;
    private static AboutScreen aboutScreen = null;
    private static HelpScreen helpScreen = null;
    private static IntroScreen introScreen = null;
    private static WhackAMole gameScreen = null;

    /**
     * This overrides colours set by the TextPage constructor, so it must run after construction.
     * The footer switches to the small font.
     */
    public static final void setupPage(TextPage page, Image headerImage, Image footerImage)
    {
        page.headerColor = 0xFFFFFF;
        page.softkeyImage = footerImage;
        page.footerTextColor = 0;
        page.titleImage = headerImage;
        page.titleColor = 0;
        page.footerColor = 0xFFFFFF;
        page.fillColor = 0x50BE;
        page.scrollBarColor = 0x646464;
        page.scrollThumbColor = 0x909090;
        // The footer font is set through setFooterFont, so a null small font falls back to the
        // page's body font.
        page.setFooterFont(GameUtils.smallFont);

        page.highlightColor = 0xFFFFFF;

    }

    public static final Image getTitleImage()
    {
        if (titleImage == null)
        {
            titleImage = ImageUtils.loadImage("Grafika/tytul.png");
        }

        return titleImage;
    }

    public static final Image getSoftkeyImage()
    {
        if (softkeyImage == null)
        {
            softkeyImage = ImageUtils.loadImage("Grafika/soft.png");
        }

        return softkeyImage;
    }

    public static final AboutScreen getAboutScreen()
    {
        if (aboutScreen == null)
        {
            aboutScreen = new AboutScreen();
        }

        return aboutScreen;
    }

    public static final HelpScreen getHelpScreen()
    {
        if (helpScreen == null)
        {
            helpScreen = new HelpScreen();
        }

        return helpScreen;
    }

    public static final IntroScreen getIntroScreen()
    {
        if (introScreen == null)
        {
            introScreen = new IntroScreen();
        }

        return introScreen;
    }

    public static final WhackAMole getGameScreen()
    {
        if (gameScreen == null)
        {
            // The game screen is shared by GameCanvas for painting, keys and pausing, and by
            // ScoreForm for adding scores.
            gameScreen = new WhackAMole();
        }

        return gameScreen;
    }
}
