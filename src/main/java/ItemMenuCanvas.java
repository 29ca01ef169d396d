/*
 * Shows a menu one item at a time. The selected item's icon, or a drawn placard with its title,
 * fills the screen, and a position bar with an index/count label runs down the right edge. Up and
 * down wrap the selection, fire runs the item's action, and key handling restarts a background
 * thread. That thread alternates a pauseMs wait with a scrollWindowMs window in which a subtitle
 * box is shown and, if too wide, its text scrolls left. paint and run share selected, scrolling,
 * scrollTicks and scrollX.
 */
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public class ItemMenuCanvas extends Canvas implements Runnable {
    /**
     * Timings in milliseconds, static so they apply to every menu; the debounce is measured from
     * lastTickTime, which the scroll thread sets when it starts and at each phase change.
     */
    public static int pauseMs = 5000, keyDebounceMs = 1000, scrollWindowMs = 10000;
    private Vector items = new Vector();
    /**
     * Index into items, starting at 0; paint checks its range because adding items does not adjust
     * it.
     */
    private int selected;
    /**
     * True during the subtitle window, false during the pause.
     */
    private boolean scrolling;
    /**
     * Counts 100 ms ticks within the current subtitle window.
     */
    private int scrollTicks;
    private long lastTickTime;
    /**
     * Only the thread stored here keeps looping in run; any other thread running run exits at its
     * next check.
     */
    private Thread scrollThread;
    /**
     * Set by showNotify and cleared by the first key release that passes the debounce check.
     */
    private boolean justShown;
    /**
     * Pixel offset subtracted from the subtitle's x position; a negative value places the text
     * right of the box start.
     */
    private int scrollX;

    public final void addItem(MenuItem item) {
        items.addElement(item);
    }

    public final MenuItem getItem(int index) {
        return (MenuItem)items.elementAt(index);
    }

    public final void paint(Graphics graphics) {
        int w = getWidth(), h = getHeight();
        Font itemFont = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_MEDIUM);
        Font subtitleFont = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_ITALIC, Font.SIZE_SMALL);
        Font titleFont = Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_BOLD, Font.SIZE_LARGE);

        graphics.setColor(0xffffff);
        graphics.fillRect(0, 0, w, h);
        graphics.setColor(0xa9dedc);
        graphics.fillRect(w - 5, 2, 3, h - 4);
        if(selected > -1 && selected < items.size()) {
            graphics.setColor(0x134b84);
            // The bar is split into one equal slot per item, e.g. h = 208 with 5 items gives 40 px
            // slots, so item 2 is marked from y = 82.
            int slotHeight = (h - 4) / items.size();
            graphics.fillRect(w - 9, 2 + slotHeight * selected, 5, slotHeight);
            graphics.setFont(itemFont);
            graphics.drawString((selected + 1) + "/" + items.size(), w - 10, 0, Graphics.RIGHT | Graphics.TOP);
        }
        graphics.setColor(0x000000);
        if(items.size() > 0 && selected > -1 && selected < items.size()) {
            MenuItem item = getItem(selected);
            graphics.setFont(itemFont);
            // The title is centred within the width left of the bar (w − 10) and anchored to the
            // bottom edge.
            graphics.drawString(item.title, (w - 10 - itemFont.stringWidth(item.title)) / 2, h - 2, Graphics.BOTTOM | Graphics.LEFT);
            if(item.icon != null) {
                graphics.drawImage(item.icon, (w - 12 - item.icon.getWidth()) / 2, (h - 14 - item.icon.getHeight()) / 2,
                        Graphics.TOP | Graphics.LEFT);
            } else {
                // Without an icon, two offset rounded rectangles form a placard, and the title is
                // drawn on it in the large bold font at mid-height.
                graphics.setColor(0xf2f6de);
                graphics.fillRoundRect(24, 28, w - 62, h - 58, 4, 4);
                graphics.setColor(0xecf3c8);
                graphics.fillRoundRect(32, 38, w - 62, h - 58, 5, 5);

                graphics.setColor(0x798a18);
                graphics.setFont(titleFont);
                graphics.drawString(item.title, (w - 10 - titleFont.stringWidth(item.title)) / 2, h / 2, Graphics.TOP | Graphics.LEFT);
            }
            if(scrolling) {
                if(item.subtitle != null) {

                    graphics.setColor(0xffffff);
                    // The subtitle box sits two subtitle-font heights above the bottom, clear of
                    // the title line.
                    graphics.fillRect(2, h - 2 * subtitleFont.getHeight() - 10, w - 14, subtitleFont.getHeight() + 4);
                    graphics.setColor(0x000000);
                    graphics.drawRect(2, h - 2 * subtitleFont.getHeight() - 10, w - 14, subtitleFont.getHeight() + 4);
                    // The clip confines the text to the box, so scrolled text is cut off at its
                    // edges.
                    graphics.setClip(2, h - 2 * subtitleFont.getHeight() - 10, w - 14, subtitleFont.getHeight() + 3);

                    // subtitles wider than the box scroll horizontally
                    if(subtitleFont.stringWidth(item.subtitle) > w - 14) {
                        // While the text is re-entering from the right, each paint adds 2 px and
                        // pins scrollTicks at 10. After that, scrollX follows the ticks, e.g. 15
                        // ticks give 10 px.
                        if(scrollX < 0 || scrollTicks <= 10) {
                            scrollX += 2;
                            scrollTicks = 10;
                        } else {
                            scrollX = 2 * (scrollTicks - 10);
                        }
                        // Once the text has scrolled past its own width, scrollX becomes −w + 10
                        // so the text re-enters from the right; e.g. w = 128 restarts it at −118.
                        if(scrollX > subtitleFont.stringWidth(item.subtitle)) {
                            scrollTicks = 0;
                            scrollX = -w + 10;
                        }
                    } else
                        scrollX = 0;

                    graphics.setFont(subtitleFont);
                    graphics.drawString(item.subtitle, 4 - scrollX, h - 2 * subtitleFont.getHeight() - 7, Graphics.TOP | Graphics.LEFT);
                    // Restores the full clip so later drawing with this Graphics is not confined
                    // to the box.
                    graphics.setClip(0, 0, w, h);
                }
            }
        } else {
            graphics.setFont(itemFont);
            graphics.drawString("No items in menu", 5, h - 10, Graphics.TOP | Graphics.LEFT);
        }
    }

    protected final void activate(MenuItem item) {
        // An item with no listener does nothing when fired.
        if(item.listener != null)
            item.listener.perform(this, item);
    }

    /**
     * Each call creates a new thread; the previous loop ends on its next check, as scrollThread no
     * longer refers to it.
     */
    protected final void startScroll() {
        // Clearing scrolling makes the new thread begin with the pause phase, so the subtitle box
        // is hidden until pauseMs passes again.
        scrolling = false;
        scrollThread = new Thread(this);
        scrollThread.start();
    }

    protected final void stopScroll() {
        scrolling = false;
        // With scrollThread null, the running loop fails its ownership check and exits.
        scrollThread = null;
    }

    protected final void keyReleased(int keyCode) {
        // ignore key releases shortly after the menu was shown
        if(justShown && System.currentTimeMillis() < lastTickTime + keyDebounceMs)
            return;
        justShown = false;
        // Each release that passes the check stops the scroll thread. Up and down start a new one
        // after moving, which restarts the pause.
        stopScroll();
        switch(getGameAction(keyCode)) {
            case UP:
                // Up from the first item wraps to the last, e.g. with 5 items selected goes from 0
                // to 4.
                if(selected >= 1)
                    selected--;
                else
                    selected = items.size() - 1;
                startScroll();
                break;
            case DOWN:
                // Down from the last item wraps to 0.
                if(selected < items.size() - 1)
                    selected++;
                else
                    selected = 0;
                startScroll();
                break;
            case FIRE:
                // Fire returns without repainting or restarting the thread, leaving the screen to
                // the item's action.
                activate(getItem(selected));
                return;
            default:
                // Other keys leave the thread stopped but still repaint.
                break;
        }
        repaint();
        // serviceRepaints makes the new selection paint before this method returns.
        serviceRepaints();
    }

    public final void showNotify() {
        // Key releases are ignored until keyDebounceMs after the new thread starts.
        justShown = true;
        startScroll();
    }

    // alternates between a pause and a period of subtitle scrolling
    public final void run() {
        lastTickTime = System.currentTimeMillis();
        // Each pass runs either the window phase or the pause phase, selected by scrolling.
        while(scrollThread == Thread.currentThread()) {
            if(scrolling) {
                // Inside the window, every tick of about 100 ms advances scrollTicks and repaints,
                // so a 10000 ms window gives at most about 100 ticks.
                if(System.currentTimeMillis() < lastTickTime + scrollWindowMs) {
                    scrollTicks++;
                    repaint();
                    serviceRepaints();
                    try {
                        Thread.sleep(100);
                    } catch(InterruptedException e) { }
                }
                else {
                    // At the end of the window the box is hidden and the pause restarts from now.
                    scrolling = false;
                    repaint();
                    serviceRepaints();
                    lastTickTime = System.currentTimeMillis();
                }
            } else
                if(System.currentTimeMillis() < lastTickTime + pauseMs)
                    try {
                        Thread.sleep(100);
                    } catch(InterruptedException e) { }
                else {
                    // A new window starts with the subtitle at its left edge and the tick count at
                    // zero.
                    scrolling = true;
                    scrollTicks = 0;
                    scrollX = 0;
                    repaint();
                    serviceRepaints();
                    lastTickTime = System.currentTimeMillis();
                }
        }
    }
}
