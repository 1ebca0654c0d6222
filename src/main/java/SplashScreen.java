import java.io.IOException;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * A splash screen shown when the game is loading (while images are loaded).
 */
public final class SplashScreen extends Canvas implements Runnable
{
    private final RaidenMIDlet midlet;
    private Image splashImage;
    private volatile boolean done = false;

    /**
     * Constructor.
     * Starts a delay thread that calls midlet.splashScreenDone()
     * or a key press is detected.
     */
    public SplashScreen(RaidenMIDlet parent)
    {
        midlet = parent;

        setFullScreenMode(true);

        // Load the splash screen image and start a thread that will later switch
        // back to main screen, after a while
        try 
        {
            splashImage = Image.createImage("/splash.png");
            
            int w = splashImage.getWidth();
            int h = splashImage.getHeight();
            int cw = w;
            int ch = h;
            
            // Only shrinks to fit the screen width, keeping the aspect ratio; e.g. 300x200 on a
            // 240 wide screen becomes 240x160.
            if (cw > getWidth())
            {
                cw = getWidth();
                ch = (h * cw) / w;
            }
            
            if (cw != w || ch != h)
                splashImage = scaleImage(splashImage, cw, ch);
                        
            // With the image loaded, two timer threads run; finish() lets only the first of them
            // call splashScreenDone.
            new Thread(this).start();
        }
        catch (IOException e)
        {
            // Cannot load the splash screen image
        }

        // Start "loading" thread
        Thread t = new Thread(this);
        t.start();
    }

    /** Timeout thread. */
    public void run()
    {
        // Holds the screen lock so finish is not entered by run and keyPressed at once.
        synchronized(this)
        {
            try
            {
                // Pause 3s
                wait(3000);
            }
            catch (InterruptedException e) { }
            
            finish();
        }
    }

    /** Repaint. */
    public void paint(Graphics g)
    {
        int w = getWidth();
        int h = getHeight();

        g.setColor(0x000000);
        g.fillRect(0, 0, w, h);
        g.drawImage(splashImage, 0, 0, 0);
    }

    /**
    * User pressed a key, call midlet.splashScreenDone()
    * This must be synchronized to avoid having keyPressed and run
    * calling finish at the same time.
    */
    public synchronized void keyPressed(int keyCode)
    {
        finish();
    }
    
    /**
     * Callers must hold the lock; done makes splashScreenDone run at most once.
     */
    private void finish()
    {
        if (!done)
        {
            done = true;
            midlet.splashScreenDone();
        }
    }
    
    /** Scale the image to a new width/height (fast) */
    private static Image scaleImage(Image image, int w, int h)
    {
        final int iw = image.getWidth();
        final int w0 = image.getWidth();
        final int h0 = image.getHeight();
        final int[] rgb0 = new int[w0 * h0];
        final int[] rgb = new int[w * h];
        image.getRGB(rgb0, 0, iw, 0, 0, w0, h0);

        for (int j = 0; j < h; j++)
        {
            int yw0 = j * w;
            int jh0 = (j * h0 / h) * iw;
            for (int i = 0; i < w; i++)            
                rgb[yw0 + i] = rgb0[jh0 + (i * w0 / w)];
        }

        return Image.createRGBImage(rgb, w, h, true);
    }
}
