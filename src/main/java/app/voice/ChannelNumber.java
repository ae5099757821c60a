/*
 * A parsed intent holding a spoken channel number. Equality and hashing use that number alone, so
 * two requests for channel 15 are equal.
 */
package app.voice;

public final class ChannelNumber extends ParsedIntent {
    public final int number;

    public ChannelNumber(int number) {
        this.number = number;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof ChannelNumber)) {
            return false;
        }
        ChannelNumber channelNumber = (ChannelNumber) obj;
        return this.number == channelNumber.number;
    }

    @Override
    public final int hashCode() {
        // The number itself is the hash, which agrees with equals comparing only number.
        return this.number;
    }

    @Override
    public final String toString() {
        return "ChannelNumber(number=" + this.number + ")";
    }
}
