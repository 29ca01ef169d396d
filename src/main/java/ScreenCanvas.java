/*
 * Wraps a CanvasAdapter in an LCDUI Canvas, passing paint and show/hide notifications straight
 * through. Key callbacks are rerouted: a press calls the adapter's keyReleased, a release its
 * keyRepeated, and a repeat its keyPressed.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

class ScreenCanvas extends Canvas 
{
    private CanvasAdapter screen;

    public ScreenCanvas(CanvasAdapter adapter) 
    {
        screen = adapter;
    }

    protected final void paint(Graphics graphics) 
    {
        screen.paint(graphics);
    }

    protected final void keyRepeated(int key) 
    {
        screen.keyPressed(key);
    }

    protected final void keyReleased(int key) 
    {
        screen.keyRepeated(key);
    }

    protected final void keyPressed(int key) 
    {
        screen.keyReleased(key);
    }

    protected final void showNotify() 
    {
        screen.showNotify();
    }

    protected final void hideNotify() 
    {
        screen.hideNotify();
    }
}
