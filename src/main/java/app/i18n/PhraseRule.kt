/*
 * A translation rule of Translations.phraseRules: Portuguese text matching [pattern] becomes the
 * English or Spanish template, with $n filled from capture group n.
 */
package app.i18n

data class PhraseRule(val en: String, val es: String, val pattern: Regex)
