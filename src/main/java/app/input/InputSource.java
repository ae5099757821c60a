/*
 * Value wrapper around an integer input kind, equal and hashed by that integer alone; toString
 * names kind 1 Touch, kind 2 Keyboard, and any other value Error.
 */
package app.input;

public final class InputSource {
    public final int kind;

    public InputSource(int kind) {
        this.kind = kind;
    }

    public static final boolean sameKind(int i, int i2) {
        return i == i2;
    }

    @Override
    public final boolean equals(Object obj) {
        return (obj instanceof InputSource) && this.kind == ((InputSource) obj).kind;
    }

    @Override
    public final int hashCode() {
        return Integer.hashCode(this.kind);
    }

    @Override
    public final String toString() {
        int i = this.kind;
        return sameKind(i, 1) ? "Touch" : sameKind(i, 2) ? "Keyboard" : "Error";
    }
}
