/*
 * Offers a choice between two language rows. Up selects row 0 and down selects row 1. Fire passes
 * the current index to the IntListener. Every key press repaints a heading and two 16-pixel rows,
 * with the selected row filled and its label drawn in white.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

public class LanguageSelectCanvas extends Canvas {
    /**
     * 0 is the English row at y = 21 and 1 is the Czech row at y = 37, matching paint.
     */
    private int selected;
    private IntListener listener;

    public LanguageSelectCanvas(IntListener listener) {
        this.listener = listener;
    }

    public final void keyPressed(int keyCode) {
        switch(getGameAction(keyCode)) {
            case UP:
                // Up and down set a fixed index rather than stepping, so repeated presses do not
                // wrap.
                selected = 0;
                break;

            case DOWN:
                selected = 1;
                break;

            case FIRE:
                listener.accept(selected);
                break;

            default:
                break;
        }
        repaint();
        serviceRepaints();
    }

    public final void paint(Graphics graphics) {
        graphics.setColor(0xffffff);
        graphics.fillRect(0, 0, getWidth(), getHeight());
        int fontHeight = graphics.getFont().getHeight();
        graphics.setColor(0);
        graphics.drawString("Select languague", 0, 0, Graphics.TOP | Graphics.LEFT);
        // With more than 3 colours the highlight is blue, otherwise black, so white text on it
        // still contrasts.
        if(Tetris.getInstance().getNumColors() > 3)
            graphics.setColor(0x389de3);
        else
            graphics.setColor(0);
        if(selected == 0) {
            graphics.fillRect(2, 21, getWidth() - 4, 16);
            graphics.setColor(0xffffff);
            // Labels are centred vertically in their rows, e.g. a 12 px font gives y = 21 + 2 = 23
            // and 37 + 2 = 39.
            graphics.drawString(LocalizedText.englishLabel.toString(), 4, 21 + (16 - fontHeight) / 2, Graphics.TOP | Graphics.LEFT);
            graphics.setColor(0);
            graphics.drawString(LocalizedText.czechLabel.toString(), 4, 37 + (16 - fontHeight) / 2, Graphics.TOP | Graphics.LEFT);
        } else {
            graphics.fillRect(2, 37, getWidth() - 4, 16);
            graphics.setColor(0);
            graphics.drawString(LocalizedText.englishLabel.toString(), 4, 21 + (16 - fontHeight) / 2, Graphics.TOP | Graphics.LEFT);
            graphics.setColor(0xffffff);
            graphics.drawString(LocalizedText.czechLabel.toString(), 4, 37 + (16 - fontHeight) / 2, Graphics.TOP | Graphics.LEFT);
        }
    }
}
