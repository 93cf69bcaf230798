package unnamed;

public interface SelectionListener {
    /**
     * Called with the container that was selected.
     */
    void onSelect(LayoutContainer layoutContainer);
}
