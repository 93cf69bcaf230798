package unnamed;

public interface SelectionListener {
    /**
     * Called with the container that was selected.
     */
    default void onSelect(LayoutContainer layoutContainer) {
    }

    /** The file chooser's selection changed: how many files, their total size, whether all are selected. */
    void onSelectionChanged(int selectedCount, String selectedSize, Boolean selectedAll);
}
