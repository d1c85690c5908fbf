package unnamed;

/**
 * Mutable state for one bomb: its frame in the board strip and its ring countdown as bytes, a
 * timer, and an active flag that starts true.
 */
public final class Bomb
{

    public byte frame = 0;
    public byte rings = 0;
    public int timer = 0;
    public boolean active = true;
}
