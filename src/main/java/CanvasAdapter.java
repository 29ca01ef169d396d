/*
 * Wraps a platform Canvas behind one interface. The constructor tries to build a class named
 * FCAdapter by reflection and falls back to a ScreenCanvas bound to this adapter if that fails.
 * Size, key-code and repaint calls are forwarded to that canvas. Commands and the listener go
 * through the Canvas API for a ScreenCanvas, or through CommandConnector's soft-key setters
 * otherwise. The last adapter constructed is kept in the static instance.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Graphics;

class CanvasAdapter {
    public static CanvasAdapter instance;
    private Canvas canvas = null;

    public CanvasAdapter() {
        // instance is assigned before the canvas is built, so it already refers to this adapter
        // while the canvas is being created.
        instance = this;
        try {
            // Any exception, including a missing class or one that is not a Canvas, leaves canvas
            // null and selects the fallback.
            canvas = (Canvas)Class.forName("FCAdapter").newInstance();
        } 
        catch(Exception e) { }
        if(canvas == null)
            canvas = new ScreenCanvas(this);
    }

    public final Canvas getCanvas() {
        return canvas;
    }

    /**
     * paint, keyPressed and keyReleased are empty hooks that subclasses may override; keyRepeated,
     * showNotify and hideNotify are final no-ops.
     */
    protected void paint(Graphics graphics) { }

    public final void refresh() {
        canvas.repaint();
    }

    protected void keyPressed(int keyCode) { }    

    protected final void keyRepeated(int keyCode) { }

    protected void keyReleased(int keyCode) { }

    protected final void showNotify() {
    }

    protected final void hideNotify() { }

    public final int getWidth() {
        return canvas.getWidth();
    }

    public final int getHeight() {
        return canvas.getHeight();
    }

    public final int toKeyCode(int act) {
        return canvas.getKeyCode(act);
    }

    public final void addCommand(Command command) {
        // A canvas that is neither a ScreenCanvas nor a CommandConnector gets no command.
        if(canvas instanceof ScreenCanvas)
            canvas.addCommand(command);
        else
        if(canvas instanceof CommandConnector) {
            // Cancel and exit commands go to the right soft key and every other type to the left,
            // and the command bar is then shown in black style.
            if(command.getCommandType() == Command.CANCEL || command.getCommandType() == Command.EXIT)
                ((CommandConnector)canvas).setRightCommand(command);
            else
                ((CommandConnector)canvas).setLeftCommand(command);
            ((CommandConnector)canvas).setShowComands(true, CommandConnector.STYLE_BLACK);
        }
    }

    public final void setCommandListener(CommandListener commandlistener) {
        if(canvas instanceof ScreenCanvas)
            canvas.setCommandListener(commandlistener);
        else
        if(canvas instanceof CommandConnector)
            ((CommandConnector)canvas).setCL(commandlistener);
    }
}
