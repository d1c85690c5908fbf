/*
 * Plays a two-stage intro driven by a background Animator thread that requests a repaint about
 * every 80 ms. In state 0, each paint advances a tiled reveal of the logo image. Once the logo has
 * been held fully shown, a matching wipe back to white follows. State 1 shows the title image for
 * about 30 frames. A key or pointer press skips ahead one stage, and finishIntro stops the thread
 * and switches GameCanvas to screen 3.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class IntroScreen
{

    private int state = 0;
    private int screenWidth = 0;
    private int screenHeight = 0;
    private Image logoImage = null;
    private int frameCount;
    private int tileWidth = 0;
    private int tileHeight = 0;
    private int gridColumns = 8;
    private int gridRows = 3;
    private int revealX = 0;
    private int revealY = 0;
    private int logoX = 0;
    private int logoY = 0;
    private boolean logoRevealed = false;
    private Image titleImage = null;
    private Animator animator = null;

    public IntroScreen()
    {
    }

    public final void render(Graphics g, int w, int h)
    {
        screenWidth = w;
        screenHeight = h;

        switch (this.state)
        {
            case 0:
                this.drawLogo(g);
                break;
            case 1:
                this.drawTitle(g);
                break;
        }

        // The repaint thread is created on the first paint only, so later paints do not start
        // extra threads.
        startAnimator();
    }

    public final void handleEvent(int event)
    {
        switch (event)
        {
            // pointer dragged / released are ignored
            case 752:
            // Drag and release are ignored, so one tap advances only one stage rather than also
            // counting its release.
            case 753:
                return;
        }

        switch (this.state)
        {
            case 0:
                // A press during the logo jumps to the title and restarts its frame count.
                this.state = 1;
                this.frameCount = 0;
                break;
            case 1:
                this.finishIntro();
                break;
        }
    }

    private final void drawLogo(Graphics g)
    {
        g.setColor(0xFFFFFF);
        g.fillRect(0, 0, this.screenWidth, this.screenHeight);

        if (logoImage != null)
        {
            logoX = (screenWidth - logoImage.getWidth()) / 2;
            logoY = (screenHeight - logoImage.getHeight()) / 2;

            if (logoRevealed)
            {
                g.drawImage(logoImage, logoX, logoY, Graphics.TOP | Graphics.LEFT);
            }

            int clipWidth = 0;
            int clipHeight = 0;

            for (int row = 0; row < gridRows; ++row)
            {
                for (int col = 0; col < gridColumns; ++col)
                {
                    // Tile n = row * 8 + col lags by 4n pixels. For example, with revealX at 40,
                    // tile 0 is 40 pixels wide, tile 5 is 20 and tile 10 is still closed. Each
                    // size is capped at the tile size, and the clip is centred within its tile.
                    clipWidth = Math.max(0, revealX - (row * gridColumns + col) * 4);
                    clipWidth = (clipWidth < tileWidth) ? clipWidth : tileWidth;

                    clipHeight = Math.max(0, revealY - (row * gridColumns + col) * 4);
                    clipHeight = (clipHeight < tileHeight) ? clipHeight : tileHeight;

                    g.setClip(logoX + col * tileWidth + tileWidth / 2 - clipWidth / 2, logoY + row * tileHeight + tileHeight / 2 - clipHeight / 2, clipWidth, clipHeight);

                    // Before the reveal completes, the clip exposes part of the logo; afterwards
                    // it paints white, so the same growth first uncovers and then erases the
                    // image.
                    if (logoRevealed)
                    {
                        g.setColor(0xFFFFFF);
                        g.fillRect(logoX, logoY, logoImage.getWidth(), logoImage.getHeight());
                    }
                    else
                    {
                        g.drawImage(logoImage, logoX, logoY, Graphics.TOP | Graphics.LEFT);
                    }
                }
            }

            // The clip sizes left here belong to the last tile, which lags the most, so growth
            // stops only once every tile is full.
            revealX = (clipWidth < tileWidth) ? revealX + 3 : revealX;
            revealY = (clipHeight < tileHeight) ? revealY + 3 : revealY;

            if ((!logoRevealed) && (clipWidth >= tileWidth) && (clipHeight >= tileHeight))
            {
                // The full logo is held until frameCount passes 20 before the tiles restart for
                // the wipe.
                if (frameCount++ > 20)
                {
                    logoRevealed = true;
                    revealX = 0;
                    revealY = 0;
                }
            }
            else if ((logoRevealed) && (clipWidth >= tileWidth) && (clipHeight >= tileHeight))
            {
                state = 1;
                frameCount = 0;
                // The image is released once the wipe is done, since drawLogo is not called again
                // in state 1.
                logoImage = null;
            }
        }

        else
        {
            try
            {
                logoImage = Image.createImage("/Grafika/logo");
                // The tile size comes from integer division. For example, a logo 100 pixels wide
                // gives tiles 12 pixels wide, and the 4 leftover pixels are never clipped in.
                this.tileWidth = this.logoImage.getWidth() / this.gridColumns;
                this.tileHeight = this.logoImage.getHeight() / this.gridRows;
            }
            catch (Exception e)
            {
                // Without a logo image, the intro goes straight to the title stage.
                this.state = 1;
                this.logoImage = null;
                this.frameCount = 0;
            }
        }
    }

    private final void drawTitle(Graphics g)
    {
        // The first paint in this stage only loads the image and draws nothing; the title appears
        // on the next repaint.
        if (this.titleImage == null)
        {
            try
            {
                this.titleImage = Image.createImage("/Grafika/title");
            }
            catch (Exception e)
            {
                this.titleImage = null;
                this.finishIntro();
            }
        }

        else
        {
            g.setColor(0x073C5A);
            g.fillRect(0, 0, this.screenWidth, this.screenHeight);
            g.drawImage(this.titleImage, this.screenWidth / 2, this.screenHeight / 2, Graphics.HCENTER | Graphics.VCENTER);

            // The title stays up for 31 painted frames, which at the Animator's pace of one
            // repaint per 80 ms is about 2.5 seconds.
            if (this.frameCount++ > 30)
            {
                this.titleImage = null;
                this.finishIntro();
            }
        }
    }

    private final void finishIntro()
    {
        // Clearing running ends the Animator loop once its current sleep returns.
        animator.running = false;
        GameCanvas.currentScreen = 3;
        GameCanvas.instance.requestRepaint();
    }

    private void startAnimator()
    {
        if (animator == null)
        {
            animator = new Animator();
            animator.start();
        }
    }

    private static final class Animator extends Thread
    {

        /**
         * Starts true, so that clearing it even before the thread runs stops the loop.
         */
        public volatile boolean running = true;

        public final void run()
        {
            while (running)
            {
                long frameStart = System.currentTimeMillis();
                GameCanvas.instance.requestRepaint();

                try
                {
                    // The thread sleeps only for what remains of the 80 ms frame, so time spent in
                    // the loop does not lengthen the period.
                    if ((System.currentTimeMillis() - frameStart) < 80L)
                    {
                        sleep(Math.max(0L, 80L - (System.currentTimeMillis() - frameStart)));
                    }
                }
                catch (Exception e)
                {
                }
            }
        }
    }
}
