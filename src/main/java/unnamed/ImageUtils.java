/*
 * Static drawing helpers for MIDP Graphics: clipped sub-image copies, outlined text, tiled and
 * horizontally repeated images, resource loading that returns null on failure, and alpha-keyed
 * image copies. The helpers that narrow the clip restore the caller's clip before returning.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class ImageUtils {

    /**
     * Clips to the destination rectangle and shifts the image by (X, Y) so only that source region
     * shows; anchor 20 is TOP | LEFT. Example: source (16, 32) copied to (100, 50) draws the image
     * at (84, 18).
     */
    public static final void drawImageClipped(Graphics g, int xDest, int yDest, Image image, int X, int Y, int width, int height) {
		int origXClip = g.getClipX();
		int origYClip = g.getClipY();
		int origWidthClip = g.getClipWidth();
		int origHeightClip = g.getClipHeight();
		g.setClip(xDest, yDest, width, height);
		g.drawImage(image, xDest - X, yDest - Y, 20);
		g.setClip(origXClip, origYClip, origWidthClip, origHeightClip);
	}
	
	/**
	 * Same as above; only the argument order differs.
	 */
	public static final void drawImageClipped(Graphics g, Image image, int xDest, int yDest, int X, int Y, int width, int height) {
		int origXClip = g.getClipX();
		int origYClip = g.getClipY();
		int origWidthClip = g.getClipWidth();
		int origHeightClip = g.getClipHeight();
		g.setClip(xDest, yDest, width, height);
		g.drawImage(image, xDest - X, yDest - Y, 20);
		g.setClip(origXClip, origYClip, origWidthClip, origHeightClip);
	}
	
	/**
	 * Draws four outlineColor copies offset one pixel each way, then the text on top in the
	 * caller's color, which is left set afterwards.
	 */
	public static final void drawOutlinedString(Graphics g, String string, int x, int y, int anchor, int outlineColor) {
		int color = g.getColor();
		g.setColor(outlineColor);
		g.drawString(string, x - 1, y, anchor);
		g.drawString(string, x + 1, y, anchor);
		g.drawString(string, x, y - 1, anchor);
		g.drawString(string, x, y + 1, anchor);
		g.setColor(color);
		g.drawString(string, x, y, anchor);
	}
	
	/**
	 * Alpha comes from RGB only: searchColor gives 0, opaqueColor gives 255, and other colors get
	 * newAlpha, or 0 when newAlpha is not positive. Example: 0xFF123456 with newAlpha 128 becomes
	 * 0x80123456.
	 */
	public static final Image makeTransparentImage(Image image, int xPos, int yPos, int xWidth, int yHeight, int newAlpha, int searchColor, int opaqueColor) {
		int [] pixels = new int[xWidth * yHeight];
		image.getRGB(pixels, 0, xWidth, xPos, yPos, xWidth, yHeight);
		
		for (int x = 0, x2 = pixels.length; x < x2; ++x) {
			int alpha = 0;
			int pix = pixels[x];
			pix &= 0xFFFFFF;
			if(searchColor == pix) {
				alpha = 0;
			} else if(opaqueColor == pix) {
				alpha = 255;
			} else if(newAlpha > 0) {
				alpha = newAlpha;
			}
			pixels[x] = pix + (alpha << 24);
		}
		
		return Image.createRGBImage(pixels, xWidth, yHeight, true);
	}
	
	/**
	 * The name is resolved from the resource root, and any failure returns null.
	 */
	public static final Image loadImage(String filename) {
		Image cachedImage = null;
		try {
			cachedImage = Image.createImage("/" + filename);
		} catch (Exception e) {;}
		return cachedImage;
	}
	
	/**
	 * Tiles from the top-left corner, and the clip crops the last row and column.
	 */
	public static final void drawImageTiled(Graphics g, Image image, int xPos, int yPos, int width, int height) {
		if(image != null) {
			int savedXClip = g.getClipX();
			int savedYClip = g.getClipY();
			int savedWidthClip = g.getClipWidth();
			int savedHeightClip = g.getClipHeight();
			g.setClip(xPos, yPos, width, height);
			
			int x = xPos, y = yPos;
			for (int top = y, bottom = y + height, imgHeight = image.getHeight(); top < bottom; top += imgHeight) {
				for (int left = x, right = x + width, imgWidth = image.getWidth(); left < right; left += imgWidth) {
					g.drawImage(image, left, top, 20);
				}
				x = xPos;
			}
			g.setClip(savedXClip, savedYClip, savedWidthClip, savedHeightClip);
		}
	}
	
	public static final void drawImageRepeatedX(Graphics g, Image image, int xOff, int yOff, int width, int anchor) {
		if(image != null) {
			int savedXClip = g.getClipX();
			int savedYClip = g.getClipY();
			int savedWidthClip = g.getClipWidth();
			int savedHeightClip = g.getClipHeight();
			// The clip spans one image height above and below yOff, so both BOTTOM and TOP anchors
			// fit.
			g.setClip(xOff, yOff - image.getHeight(), width, 2 * image.getHeight());
			
			for (int left = xOff, right = xOff + width, imgWidth = image.getWidth(); left < right; left += imgWidth) {
				g.drawImage(image, left, yOff, anchor);
			}
			g.setClip(savedXClip, savedYClip, savedWidthClip, savedHeightClip);
		}
	}
}
