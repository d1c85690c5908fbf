package unnamed;

/**
 * Holds either a text line (highlighted at its start, start and end offsets into the page text) or
 * one line-high band of an image (imageIndex, band, offset). imageIndex stays -1 for text lines.
 */
public final class TextSegment
{

    public boolean highlighted = false;
    public int start = 0;
    public int end = 0;
    public int imageIndex = -1;
    public int band = 0;
    public int offset = 0;

    public TextSegment(boolean highlighted, int start, int end)
    {
        this.highlighted = highlighted;
        this.start = start;
        this.end = end;
    }

    public TextSegment(int imageIndex, int band, int offset)
    {
        this.imageIndex = imageIndex;
        this.band = band;
        this.offset = offset;
    }
}
