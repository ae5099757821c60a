/*
 * One phrase rule of Translations: a pattern over the Portuguese text and the English and Spanish
 * templates, where $n stands for capture group n.
 */
package app.i18n

class PhraseRule(val en: String, val es: String, val pattern: Regex)
