/*
 * Waits the given number of milliseconds in its own thread and then sets the static expired flag.
 * The constructor clears that flag, so every instance shares the same flag.
 */
package unnamed;

public final class DelayThread extends Thread
{

    public static boolean expired = false;
    private long delayMillis = 0;

    public DelayThread(int millis)
    {
        this.delayMillis = millis;
        expired = false;
    }

    public final void run()
    {
        synchronized (this)
        {
            try
            {
                this.wait(this.delayMillis);
            }
            catch (Exception e)
            {
            }
        }

        expired = true;
    }
}
