/*
 * Makes a new IndexedChoice for each position pair, wrapping the stored choice and index and
 * passing false as its first argument.
 */
package app.util;

final class IndexedChooser implements Choices.Chooser {
    @Override
    public Choices.Choice create(final Choices.Position from, final Choices.Position to) {
        return new Choices.IndexedChoice<>(false, from, to, value, index);
    }

    IndexedChooser(final Choices.Choice value, final int index) {
        this.value = value;
        this.index = index;
    }

    final Choices.Choice value;
    final int index;
}
