/*
 * Rewrites a Portuguese countdown found inside a translated text into the target language (en or
 * es): kind 1 is "faltam 1h05", kind 2 is "faltam 12 min", as Translations' first two phrase rules.
 */
package util

class RegexGroupReplacer(private val target: String, private val kind: Int) : (MatchResult) -> CharSequence {
    override fun invoke(m: MatchResult): CharSequence {
        val g = m.groupValues
        return if (kind == 1) {
            if (target == "en") "${g[1]}h${g[2]} left" else "faltan ${g[1]}h${g[2]}"
        } else {
            if (target == "en") "${g[1]} min left" else "faltan ${g[1]} min"
        }
    }
}
