package app.util;

/**
 * The types that the choosers work with: a chooser makes a choice from two positions.
 */
public final class Choices {

    private Choices() {
    }

    public interface Position {
    }

    public interface Choice {
    }

    public interface Chooser {
        Choice create(Position from, Position to);
    }

    /**
     * A choice that keeps both positions, a value and its index.
     */
    public static class IndexedChoice<T> implements Choice {
        final boolean selected;
        final Position from;
        final Position to;
        final T value;
        final int index;

        public IndexedChoice(boolean selected, Position from, Position to, T value, int index) {
            this.selected = selected;
            this.from = from;
            this.to = to;
            this.value = value;
            this.index = index;
        }
    }
}
