/*
 * Shared static pointer data: the position of the last press and the vertical distance of the
 * latest drag from that press.
 */
package unnamed;

public final class PointerState
{

    public static int pointerX = 0;
    public static int pointerY = 0;
    public static int dragDeltaY = 0;

    public static final void setPointer(int x, int y)
    {
        pointerX = x;
        pointerY = y;
    }

    public static final void recordDrag(int x, int y)
    {
        // pointerY changes only on a press, so each drag is measured from where the press began.
        dragDeltaY = y - pointerY;
    }
}
