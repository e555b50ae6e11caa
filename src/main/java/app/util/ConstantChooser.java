package app.util;

// Always hands back the same choice, whatever the positions.
final class ConstantChooser implements Choices.Chooser {
    @Override
    public Choices.Choice create(final Choices.Position from, final Choices.Position to) {
        // from and to go unused; every call returns the constructor's reference.
        return value;
    }

    ConstantChooser(final Choices.Choice value) {
        this.value = value;
    }

    final Choices.Choice value;
}
