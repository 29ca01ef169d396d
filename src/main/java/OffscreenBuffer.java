/*
 * Creates a mutable image of a given size and keeps its Graphics. Colour, font, text, line,
 * rectangle and image calls are forwarded to that Graphics, so drawing happens off screen. The
 * image can later be drawn onto a visible canvas.
 */
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class OffscreenBuffer {
    public final int w, h;
    public final Image image;
    public final Graphics graphics;

    public OffscreenBuffer(int w, int h) {
        this.w = w;
        this.h = h;
        // Image.createImage(w, h) returns a mutable image filled with white and throws
        // IllegalArgumentException unless both sizes are positive.
        image = Image.createImage(w, h);
        graphics = image.getGraphics();
    }

    public final void setColor(int c) {
        graphics.setColor(c);
    }

    public final void setFont(Font font) {
        graphics.setFont(font);
    }

    public final void drawText(String text, int x, int y, int width, int height) {
        // Text is anchored at its top-left corner.
        graphics.drawString(text, x, y, Graphics.TOP | Graphics.LEFT);
    }

    public final void drawString(String s, int x, int y) {
        Font font = graphics.getFont();
        drawText(s, x, y, font.stringWidth(s), font.getHeight());
    }

    public final void drawLine(int x1, int y1, int x2, int y2) {
        graphics.drawLine(x1, y1, x2, y2);
    }

    public final void drawRect(int x, int y, int w, int h) {
        graphics.drawRect(x, y, w, h);
    }

    public final void fillRect(int x, int y, int w, int h) {
        graphics.fillRect(x, y, w, h);
    }

    public final void fillRoundRect(int x, int y, int w, int h, int arcWidth, int arcHeight) {
        graphics.fillRoundRect(x, y, w, h, arcWidth, arcHeight);
    }

    public final void drawImage(Image img, int x, int y) {
        // Images are placed by their top-left corner.
        graphics.drawImage(img, x, y, Graphics.TOP | Graphics.LEFT);
    }
}
