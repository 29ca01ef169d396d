/*
 * Holds one menu entry: its title, an optional icon and subtitle, and the action run when it is
 * fired.
 */
import javax.microedition.lcdui.Image;

class MenuItem {
    String title;
    Image icon;
    String subtitle;
    ItemAction listener;

    public MenuItem(String title, Image icon, String subtitle, ItemAction listener) {
        this.title = title;
        this.icon = icon;
        this.subtitle = subtitle;
        this.listener = listener;
    }
}
