package app.calls.store;

import app.settings.ui.CallOption;

public class CallOptionTypeConverter {

    // Maps a stored ordinal back to its option type.
    public CallOption.CallOptionKind toOptionType(int value) {
        // Throws ArrayIndexOutOfBoundsException unless value is a declared ordinal, including
        // negative values.
        return CallOption.CallOptionKind.values()[value];
    }
}
