/*
 * The name, icon and tap action are fixed in the constructor; selected is the only field that
 * changes afterwards, through setSelected.
 */
package unnamed;

/**
 * One entry of an applet page's menu: its name, icon (a drawable id; 0 keeps the default, a
 * negative id hides it), what a tap does, and whether a dot marks it (e.g. an update is there).
 */
public class ToolDialogBean {
    private final String name;
    private final int icon;
    private final Runnable onClick;
    /**
     * Starts false.
     */
    private boolean selected;

    public ToolDialogBean(String name, int icon, Runnable onClick) {
        this.name = name;
        this.icon = icon;
        this.onClick = onClick;
    }

    public String getName() { return name; }

    public int getIcon() { return icon; }

    /**
     * Returned as given, so it is null when the constructor got null; callers run it themselves.
     */
    public Runnable getOnClick() { return onClick; }

    public boolean getSelected() { return selected; }

    public void setSelected(boolean selected) { this.selected = selected; }
}
