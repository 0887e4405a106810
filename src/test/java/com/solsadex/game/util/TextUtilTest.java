/*
 * Checks TextUtil.wrapText and join: word wrapping within a maximum line length, newlines in the
 * input kept, words longer than a line cut, locale-aware breaks in text without spaces, and
 * joining a list with a separator.
 */
package com.solsadex.game.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.Locale;

import org.junit.Test;

public class TextUtilTest {

    @Test
    public void wrapsAtWordsWithinTheLineLength() {
        String wrapped = TextUtil.wrapText("The old forester lives by the lake", 15, Locale.ENGLISH);
        // "forester lives" is 14 characters, so it fits the 15 limit, while adding "by" would not.
        assertEquals("The old\nforester lives\nby the lake", wrapped);
        for (String line : wrapped.split("\n")) {
            assertTrue(line, line.length() <= 15);
        }
    }

    @Test
    public void keepsLineBreaksAndCutsLongWords() {
        // The word "cdefghij" has 8 characters, more than 5, so it is cut after five, at cdefg.
        assertEquals("ab\ncdefg\nhij", TextUtil.wrapText("ab\ncdefghij", 5, Locale.ENGLISH));
    }

    @Test
    public void breaksTextWithoutSpacesBetweenCharacters() {
        // Ten characters at four per line give lines of 4, 4 and 2 characters.
        String wrapped = TextUtil.wrapText("\u68ee\u6797\u91cc\u7684\u8001\u4eba\u7ad9\u5728\u6e56\u8fb9", 4, Locale.CHINESE);
        assertEquals(3, wrapped.split("\n").length);
        assertEquals("\u68ee\u6797\u91cc\u7684", wrapped.split("\n")[0]);
    }

    @Test
    public void joinsWithTheSeparator() {
        assertEquals("0.0:1.0", TextUtil.join(Arrays.asList("0.0", "1.0"), ":"));
    }
}
