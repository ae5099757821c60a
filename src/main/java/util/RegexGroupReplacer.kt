/*
 * Rewrites a Portuguese countdown ("faltam 1h05", "faltam 12 min") left inside a translated text
 * into the target language, with the template of Translations' matching phrase rule: kind 1 the
 * hours rule, kind 2 the minutes rule.
 */
package util

import app.i18n.Translations

class RegexGroupReplacer(val target: String, val kind: Int) : (MatchResult) -> CharSequence {
    override fun invoke(match: MatchResult): CharSequence {
        val rule = Translations.phraseRules[kind - 1]
        var text = if (target == "en") rule.en else rule.es
        match.groupValues.drop(1).forEachIndexed { index, part -> text = text.replace("\$" + (index + 1), part) }
        return text
    }
}
