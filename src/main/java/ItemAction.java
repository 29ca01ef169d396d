/**
 * Callback run when a menu item is activated.
 */
public interface ItemAction {
    /**
     * sender is the menu canvas and item is the MenuItem that was activated.
     */
    public abstract void perform(Object sender, Object item);
}
