/*
 * Holds the text, fonts, colours, size and scroll position of one page, which TextRenderer wraps
 * and draws. The constructor wraps the text once through TextRenderer.wrapText and keeps the
 * resulting line list. The lines are built only there, so later changes to text, width or fonts do
 * not re-wrap. Images stored with addImage are read back by index, and scrollLine moves by one
 * line per scrollUp or scrollDown.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Image;

public final class TextPage
{

    public final Vector images = new Vector();
    private final Vector lines;
    public Font bodyFont;
    public Font highlightFont;
    public int textColor = 0;
    public int highlightColor = 0;
    public int scrollBarColor = 0;
    public int scrollThumbColor = 10066329;
    public int fillColor = -1;
    public int pageWidth = 100;
    public int pageHeight = 100;
    public int scrollLine = 0;
    public String text = "";
    public int lineSpacing = 1;
    public String title = null;
    public Font titleFont = null;
    public int titleColor = 0;
    public Image titleImage = null;
    public int headerColor = -1;
    public int textScrollOffset = 0;
    public long startTime = 0L;
    public String leftLabel = null;
    public String centerLabel = null;
    public String rightLabel = null;
    public Font footerFont = null;
    public Image softkeyImage = null;
    public int footerTextColor = 0;
    public int footerColor = -1;
    public Vector links = null;

    public TextPage(String text, Font bodyFont, int color, int width, int height)
    {
        // A null font falls back to the default font before it is copied into the title, footer
        // and highlight font fields.
        bodyFont = bodyFont != null ? bodyFont : Font.getDefaultFont();
        this.bodyFont = bodyFont;
        this.footerFont = bodyFont;
        this.titleFont = bodyFont;
        this.highlightFont = bodyFont;
        // Text and highlight both start as color. setupPage later sets the highlight to white.
        this.textColor = color;
        this.highlightColor = color;
        this.pageWidth = width;
        this.pageHeight = height;
        this.text = text != null ? text : "";
        // Wrapping runs last because wrapText receives this page and needs the fields set above.
        // Anything assigned later, such as the colours from Screens.setupPage, does not change the
        // line breaks.
        this.lines = TextRenderer.wrapText(this);
    }

    public final void scrollUp()
    {
        if (this.scrollLine > 0)
        {
            --this.scrollLine;
        }
    }

    public final void scrollDown()
    {
        // Scrolling stops at the last line, and also where about a page of lines minus three
        // remains. For example, with 40 lines, pageHeight 200 and a 19-pixel font plus spacing 1
        // (20 pixels per line), 200 / 20 = 10, so scrollLine stops at 40 - 10 + 3 = 33.
        if (this.scrollLine < this.getLineCount() - 1 && this.scrollLine < this.getLineCount() - this.pageHeight / (this.bodyFont.getHeight() + this.lineSpacing) + 3)
        {
            ++this.scrollLine;
        }
    }

    public final TextSegment getLine(int index)
    {
        // An index past the end returns null rather than throwing, while a negative index still
        // throws from elementAt.
        return index >= this.lines.size() ? null : (TextSegment) this.lines.elementAt(index);
    }

    public final int addImage(Image img)
    {
        this.images.addElement(img);
        // The returned value is the new image's index, for getImage to use.
        return this.images.size() - 1;
    }

    public final Image getImage(int index)
    {
        return (Image) this.images.elementAt(index);
    }

    public final int getLineCount()
    {
        return this.lines.size();
    }

    public final void setSoftkeyLabels(String left, String center, String right)
    {
        this.leftLabel = left;
        this.centerLabel = center;
        this.rightLabel = right;
    }

    public final void setFooterFont(Font font)
    {
        // A null font falls back to bodyFont.
        this.footerFont = font != null ? font : this.bodyFont;
    }

    public final void setTitle(String title)
    {
        this.title = title;
        this.textScrollOffset = 0;
        // startTime restarts at the current time, so anything timed from it starts over with the
        // new title.
        this.startTime = System.currentTimeMillis();
    }
}
