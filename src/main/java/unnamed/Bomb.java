package unnamed;

/**
 * Mutable state for one bomb: grid column and row as bytes, a timer, and an active flag that
 * starts true.
 */
public final class Bomb
{

    public byte column = 0;
    public byte row = 0;
    public int timer = 0;
    public boolean active = true;
}
