/*
 * Text helpers for matching titles. One builds a padded, single-spaced word form of a text. The
 * other checks whether the years named in a text fit a reference date.
 */
package com.up10.iptv.actions;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import kotlin.collections.CollectionsKt;
import kotlin.sequences.SequencesKt;
import kotlin.text.MatchResult;
import kotlin.text.Regex;
import kotlin.text.StringsKt;

public abstract class AiTextUtils {
    /**
     * Matches four-digit numbers from 1900 to 2099.
     */
    public static final Regex YEAR_REGEX = new Regex("(19|20)\\d\\d");

    // Normalizes the text and joins its non-blank words with single spaces, padded by a space on each side.
    public static final String normalizeSpaces(String value) {
        // The normalized text is split on spaces, and empty or blank pieces are dropped, so runs
        // of spaces collapse.
        Iterable split$default = StringsKt.split(AiContextBuilder.INSTANCE.normalizeText(value), new char[]{' '}, false, 0);
        ArrayList result = new ArrayList();
        for (Object element : split$default) {
            if (!StringsKt.isBlank((String) element)) {
                result.add(element);
            }
        }
        // For example, if normalization yields "star  wars", the result is " star wars ".
        return " " + CollectionsKt.joinToString(result, " ", "", "", -1, "...", null) + " ";
    }

    // False only when the text holds years and none is within one year of the year the second argument starts with.
    public static final boolean hasYearNear(String value, String intValue) {
        Integer parseIntOrNull;
        // A null or unparsable reference never rejects a text.
        if (intValue == null) {
            return true;
        }
        String trim = StringsKt.trim((CharSequence) intValue).toString();
        if (trim == null || (parseIntOrNull = StringsKt.toIntOrNull(StringsKt.take(trim, 4))) == null) {
            return true;
        }
        int jsonElement = parseIntOrNull.intValue();
        // Every regex match in the text becomes one number in this list.
        List year = SequencesKt.toList(SequencesKt.map(AiTextUtils.YEAR_REGEX.findAll(value, 0), (MatchResult m) -> Integer.parseInt(m.getValue())));
        if (year.isEmpty()) {
            return true;
        }
        if (year.isEmpty()) {
            return false;
        }
        Iterator iterator = year.iterator();
        while (iterator.hasNext()) {
            // For example, with a reference of "2019-05-01", the text "Film 2020" passes because
            // the difference is 1, while "Film 2017" fails.
            if (Math.abs(((Number) iterator.next()).intValue() - jsonElement) <= 1) {
                return true;
            }
        }
        return false;
    }
}
