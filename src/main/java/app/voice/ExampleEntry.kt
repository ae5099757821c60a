/*
 * Holds three strings that define equality, hashing and a short printed form together.
 */
package app.voice

class ExampleEntry(
    val say: String,
    val does: String,
    val kind: String
) {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is ExampleEntry) return false
        if (say != other.say) return false
        if (does != other.does) return false
        return kind == other.kind
    }

    /**
     * Folds the three field hashes with multiplier 31, matching equals so that equal entries
     * always hash alike.
     */
    override fun hashCode(): Int {
        var result = say.hashCode()
        result = 31 * result + does.hashCode()
        result = 31 * result + kind.hashCode()
        return result
    }

    override fun toString(): String = "Ex(say=$say, does=$does, kind=$kind)"
}
