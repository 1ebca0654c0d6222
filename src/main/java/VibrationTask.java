/**
 * Runnable that buzzes the device repeatCount times through the midlet's Display. Each round
 * vibrates for vibrateMs and sleeps that long; after every round but the last it stops vibration
 * and sleeps pauseMs. Interrupts during sleeps are ignored. The final vibrate(0) stops any
 * remaining vibration, and it is the only call made when repeatCount is zero.
 */
final class VibrationTask implements Runnable
{
    private final int repeatCount;
    private final int vibrateMs;
    private final int pauseMs;
    private final RaidenMIDlet midlet;
    
    VibrationTask(RaidenMIDlet midlet, int repeatCount, int vibrateMs, int pauseMs)
    {
        this.repeatCount = repeatCount;
        this.vibrateMs = vibrateMs;
        this.pauseMs = pauseMs;
        this.midlet = midlet;
    }
    
    public final void run()
    {
        for(int i = 0; i < this.repeatCount; i++)
        {
            this.midlet.getDisplay().vibrate(this.vibrateMs);
            try
            {
                Thread.sleep(this.vibrateMs);
            }
            catch(InterruptedException e)
            {
            }
            if(i < this.repeatCount - 1)
            {
                this.midlet.getDisplay().vibrate(0);
                try
                {
                    Thread.sleep(this.pauseMs);
                }
                catch(InterruptedException e2)
                {
                }
            }
        }
        this.midlet.getDisplay().vibrate(0);
    }
}
