/*
 * A singleton parsed intent for pausing. equals accepts any PauseCommand and the hash is a fixed
 * constant, so every instance acts as one value.
 */
package app.voice;

public final class PauseCommand extends ParsedIntent {

    public static final PauseCommand INSTANCE = new PauseCommand();

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        return obj instanceof PauseCommand;
    }

    @Override
    public final int hashCode() {
        return 835328362;
    }

    @Override
    public final String toString() {
        return "Pause";
    }
}
