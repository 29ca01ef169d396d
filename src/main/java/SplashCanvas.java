import java.io.IOException;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Shows one image for 2 seconds, then the splash image for up to 3 seconds, or until a key is
 * pressed, and then calls splashFinished.
 */
public class SplashCanvas extends Canvas implements Runnable {
    private Image splashImage, displayedImage;
    private volatile boolean skipRequested;

    public SplashCanvas() {
        try {
            splashImage = Image.createImage("/splash.png");
            displayedImage = Image.createImage("/bgame.png");
        }
        catch(IOException e) { }
    }

    public final void paint(Graphics graphics) {
        if(displayedImage == null)
            return;
        int w = getWidth(), h = getHeight();
        graphics.setColor(0xffffff);
        graphics.fillRect(0, 0, w, h);
        graphics.setColor(0);
        graphics.drawImage(displayedImage, w/2, h/2, Graphics.VCENTER | Graphics.HCENTER);
    }

    public final void keyPressed(int keyCode) {
        skipRequested = true;
    }    

    public final void run() {
        // If the second image failed to load, the waits are skipped and splashFinished is called
        // straight away.
        if(displayedImage != null) {
            long start = System.currentTimeMillis();
            while(System.currentTimeMillis() < start + 2000) ;
            displayedImage = splashImage;
            repaint();
            serviceRepaints();
            start = System.currentTimeMillis();
            while(System.currentTimeMillis() < start + 3000 && !skipRequested) ;
        }
        displayedImage = null;
        splashImage = null;
        System.gc();
        Tetris.getInstance().splashFinished();
    }
}
