/*
 * Exposes the integers from min to max, both inclusive, as an indexed ItemList.
 */
package unnamed;

public class IntRange implements ItemList {
    public int min, max;

    public IntRange(final int min, final int max) {
        this.min = min;
        this.max = max;
    }

    @Override
    public int size() {
        return max - min + 1;
    }

    @Override
    public Object getItem(final int position) {
        // Position p maps to min + p, so min 3 and max 5 give 3, 4 and 5 for positions 0 to 2. Any
        // position out of range returns 0.
        return (position >= 0 && position < size()) ? min + position : 0;
    }
}
