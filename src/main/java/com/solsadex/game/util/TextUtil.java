/*
 * Text helpers for the game: joining strings with a separator, wrapping text to a width at the
 * breaks the locale allows, and turning a throwable's stack trace into a string.
 */
package com.solsadex.game.util;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.BreakIterator;
import java.util.List;
import java.util.Locale;

public class TextUtil {

    public static String join(List<String> parts, String separator) {
        StringBuilder sb = new StringBuilder();
        // The separator goes only between parts, so ["a","b"] with ":" gives "a:b", and an empty
        // list gives "".
        for (int i = 0; i < parts.size(); i++) {
            if (i > 0) sb.append(separator);
            sb.append(parts.get(i));
        }
        return sb.toString();
    }

    /**
     * Breaks the text into lines of at most maxLength characters, where the locale
     * allows a line break (between words, or between characters in CJK text).
     * A word longer than a line is cut. Line breaks already in the text stay.
     */
    public static String wrapText(String text, int maxLength, Locale locale) {
        StringBuilder result = new StringBuilder();
        // The limit -1 keeps trailing empty pieces, so "a\n" stays two paragraphs and the output
        // still ends with a newline.
        String[] paragraphs = text.split("\n", -1);
        for (int p = 0; p < paragraphs.length; p++) {
            if (p > 0) result.append('\n');
            String paragraph = paragraphs[p];
            BreakIterator breaks = BreakIterator.getLineInstance(locale);
            breaks.setText(paragraph);
            StringBuilder line = new StringBuilder();
            int start = breaks.first();
            for (int end = breaks.next(); end != BreakIterator.DONE; start = end, end = breaks.next()) {
                String word = paragraph.substring(start, end);
                // Segments keep their trailing space: with maxLength 10, "hello world foo" has
                // "hello " (6) plus "world" (5), over 10, so "hello" is flushed and the result is
                // "hello\nworld foo".
                if (line.length() > 0 && line.length() + word.trim().length() > maxLength) {
                    result.append(line.toString().trim()).append('\n');
                    line.setLength(0);
                }
                // The line is empty by now, since a long word already forced a flush above, so the
                // cut pieces go straight into the result.
                while (word.trim().length() > maxLength) {
                    result.append(word, 0, maxLength).append('\n');
                    word = word.substring(maxLength);
                }
                line.append(word);
            }
            result.append(line.toString().trim());
        }
        return result.toString();
    }

    public static String getStackTrace(Throwable throwable) {
        StringWriter writer = new StringWriter();
        throwable.printStackTrace(new PrintWriter(writer));
        return writer.toString();
    }
}
