package app.util;

// Always hands back the same choice, whatever the positions.
final class FixedChooser implements Choices.Chooser {
    @Override
    public Choices.Choice create(final Choices.Position from, final Choices.Position to) {
        // Positions are ignored; every call returns this one shared instance.
        return value;
    }

    FixedChooser(final Choices.Choice value) {
        this.value = value;
    }

    final Choices.Choice value;
}
