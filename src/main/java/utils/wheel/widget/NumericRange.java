package utils.wheel.widget;

/**
 * The field end holds the element count, not the last value.
 */
public class NumericRange {
    private int start;
    private int end;

    public NumericRange() {
        this(0, 0);
    }

    /**
     * Creates a range starting at the given value and holding the given number of elements.
     */
    public NumericRange(int start, int count) {
        this.start = start;
        this.end = count;
    }

    public int getStart() {
        return start;
    }

    /**
     * start 3, count 4 gives end 6. Count 0 gives start - 1, so the range contains nothing.
     */
    public int getEnd() {
        return getStart() + getCount() - 1;
    }

    public int getCount() {
        return end;
    }

    /**
     * Checks whether the range contains the given integer.
     */
    public boolean contains(int other) {
        return other >= getStart() && other <= getEnd();
    }
}
