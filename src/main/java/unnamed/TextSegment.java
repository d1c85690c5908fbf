package unnamed;

/**
 * Holds either a text line (selected, indent, spacing) or an image reference (imageIndex, tagX,
 * tagY). imageIndex stays -1 for text lines.
 */
public final class TextSegment
{

    public boolean selected = false;
    public int indent = 0;
    public int spacing = 0;
    public int imageIndex = -1;
    public int tagX = 0;
    public int tagY = 0;

    public TextSegment(boolean selected, int indent, int spacing)
    {
        this.selected = selected;
        this.indent = indent;
        this.spacing = spacing;
    }

    public TextSegment(int imageIndex, int tagX, int tagY)
    {
        this.imageIndex = imageIndex;
        this.tagX = tagX;
        this.tagY = tagY;
    }
}
