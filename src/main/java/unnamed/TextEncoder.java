/*
 * Turns text into an array of short glyph codes for a bitmap font whose characters are listed in
 * fontChars, with four shaped forms per character in variations. An optional first pass folds mark
 * pairs into single marker letters and normalises line breaks and a few characters. The second
 * pass writes one code per character. It writes control codes for the literal toggle, space and
 * CR, and raw character codes in literal mode. Characters in the firstLetter to lastLetter range
 * come out as reversed runs. Letters below that range get a joining form chosen from their
 * neighbours and the atJoinStart state.
 */
package unnamed;

public final class TextEncoder {
    /**
     * After any of these letters, the next letter starts a new joined run.
     */
    private static String nonJoining = "\u0627\u062f\u0630\u0631\u0632\u0698\u0648\u0622\u0624\u0623\u0625";
    /**
     * Indexes 0 to 7 are the marks compared below; a to f are the markers the first pass produces,
     * so they also count as marks.
     */
    private static String harakat = "\u0651\u0652\u064e\u064f\u0650\u064b\u064c\u064dabcdef";
    /**
     * Switches literal mode on and off; the switch itself is encoded as -5.
     */
    private static char toggleChar = '^';

    public static short[] encode(String fontChars, short[] variations, int firstLetter, int lastLetter, StringBuffer data) {
        return encode(fontChars, variations, firstLetter, lastLetter, data, true);
    }

    public static short[] encode(String fontChars, short[] variations, int firstLetter, int lastLetter, StringBuffer data, boolean preprocess) {
        // These three characters may sit inside a reversed run together with the range characters.
        short slashIndex = (short) fontChars.indexOf("/");
        short arabicCommaIndex = (short) fontChars.indexOf("\u060c");
        short colonIndex = (short) fontChars.indexOf(":");

        if (data == null) {
            return null;
        } else {
            if (preprocess) {
                int len = data.length();
                StringBuffer processed = new StringBuffer();

                int i;
                int harakatMarkIndex;
                i = 0;
                // a shadda followed by a vowel mark is folded into one marker letter (a-f)
                while (i < len) {
                    char mapped = data.charAt(i);

                    // Character 1 of harakat directly before U+0621 is dropped, and only the
                    // U+0621 is kept.
                    if (i < len - 1 && mapped == harakat.charAt(1) && data.charAt(i + 1) == '\u0621') {
                        processed.append('\u0621');
                        i++;
                    } else if (i < len - 1 && mapped == harakat.charAt(0)) {
                        char harakatMark = data.charAt(i + 1);
                        if (harakatMark == harakat.charAt(2)) {
                            harakatMarkIndex = 'a';
                        } else if (harakatMark == harakat.charAt(4)) {
                            harakatMarkIndex = 'b';
                        } else if (harakatMark == harakat.charAt(3)) {
                            harakatMarkIndex = 'c';
                        } else if (harakatMark == harakat.charAt(5)) {
                            harakatMarkIndex = 'd';
                        } else if (harakatMark == harakat.charAt(7)) {
                            harakatMarkIndex = 'e';
                        } else {
                            // A character 0 of harakat followed by no known mark is kept alone,
                            // and the next character is read normally.
                            if (harakatMark != harakat.charAt(6)) {
                                processed.append(mapped);
                                i++;
                                continue;
                            }
                            harakatMarkIndex = 'f';
                        }
                        i++;
                        processed.append((char) harakatMarkIndex);
                    } else {
                        processed.append(mapped);
                    }
                    i++;
                }

                data = processed;
                // The pairs run in order, so "\n\r" and "\r\n" each become one "\r" before a lone
                // "\n" is replaced; an empty replacement deletes the character.
                String[] oldChars = new String[]{"\n\r", "\r\n", "\n", "\u200c", "\u200f", "\u06a9", "\u0640", ",", "\u0649"};
                String[] newChars = new String[]{"\r", "\r", "\r", " ", " ", "\u0643", "", "\u060c", "\u06cc"};

                for (i = 0; i < oldChars.length; i++) {
                    while ((harakatMarkIndex = data.toString().indexOf(oldChars[i])) >= 0) {
                        data.delete(harakatMarkIndex, harakatMarkIndex + oldChars[i].length());
                        data.insert(harakatMarkIndex, newChars[i]);
                    }
                }
            }

            int length = data.length();
            // One code is written per character of the processed text, so the output length equals
            // its length.
            short[] encoded = new short[length];
            boolean atJoinStart = true;
            boolean literal = false;
            char character = ' ';

            for (int indexInText = 0; indexInText < length; indexInText++) {
                try {
                    character = data.charAt(indexInText);
                    short fontIndex = (short) fontChars.indexOf(character);
                    if (character == toggleChar) {
                        literal = !literal;
                        encoded[indexInText] = -5;
                    } else if (literal) {
                        encoded[indexInText] = (short) character;
                    } else if (character == 32) {
                        encoded[indexInText] = -2;
                        atJoinStart = true;
                    } else if (character == 13) {
                        encoded[indexInText] = -4;
                        atJoinStart = true;
                    } else {
                        // Each font character owns four variation slots: slot 0 joins only
                        // forward, 1 joins both ways, 2 only backward, and 3 stands alone; e.g.
                        // index 5 uses slots 20 to 23.
                        int startCharIndex = fontIndex << 2;
                        if (fontIndex >= firstLetter && fontIndex <= lastLetter) {
                            // a run of such characters is written in reverse order
                            int matchingChars = 0;
                            // The run continues over range characters and the slash, comma and
                            // colon found above, and is written backwards in slot-3 forms; e.g. A
                            // B C becomes the codes of C, B, A.
                            while (indexInText + matchingChars < length && (((fontIndex = (short) fontChars.indexOf(data.charAt(indexInText + matchingChars))) >= firstLetter && fontIndex <= lastLetter) || fontIndex >= 0 && (fontIndex == slashIndex || fontIndex == arabicCommaIndex || fontIndex == colonIndex))) {
                                matchingChars++;
                            }

                            int k = 0;
                            while (k < matchingChars) {
                                encoded[indexInText + k] = variations[3 + (fontChars.indexOf(data.charAt(indexInText + matchingChars - k - 1)) << 2)];
                                k++;
                            }
                            atJoinStart = true;
                            // Jumps past the run; the loop's own increment moves to the character
                            // after it.
                            indexInText += matchingChars - 1;
                        } else {
                            // The joined form is used when a next character exists that is not
                            // space or CR and is a letter below firstLetter or a mark; a mark
                            // counts only if another non-space, non-CR font character up to
                            // lastLetter or mark follows it.
                            if (fontIndex < firstLetter) {
                                // pick the joined form when the next letter connects to this one
                                if (indexInText != length - 1 && data.charAt(indexInText + 1) != 32 && data.charAt(indexInText + 1) != 13
                                        && (fontChars.indexOf(data.charAt(indexInText + 1)) < firstLetter || harakat.indexOf(data.charAt(indexInText + 1)) != -1)
                                        && (indexInText != length - 2 && (indexInText >= length - 2 || data.charAt(indexInText + 2) != 32
                                        && data.charAt(indexInText + 2) != 13 && (fontChars.indexOf(data.charAt(indexInText + 2)) <= lastLetter
                                        || harakat.indexOf(data.charAt(indexInText + 2)) != -1)) || harakat.indexOf(data.charAt(indexInText + 1)) < 0)) {
                                    if (atJoinStart) {
                                        encoded[indexInText] = variations[startCharIndex];
                                    } else {
                                        encoded[indexInText] = variations[startCharIndex + 1];
                                    }

                                    atJoinStart = false;
                                } else if (atJoinStart) {
                                    encoded[indexInText] = variations[startCharIndex + 3];
                                } else {
                                    encoded[indexInText] = variations[startCharIndex + 2];
                                }

                                for (int j = 0; j < nonJoining.length(); j++) {
                                    if (character == nonJoining.charAt(j)) {
                                        atJoinStart = true;
                                        break;
                                    }
                                }
                            } else {
                                // Characters above lastLetter take their standalone form, plus 200
                                // for marks; only codes below 200 break the join, so a mark keeps
                                // the letter before it joined.
                                encoded[indexInText] = (short) ((harakat.indexOf(character) >= 0 ? 200 : 0) + variations[startCharIndex + 3]);
                                if (encoded[indexInText] < 200) {
                                    atJoinStart = true;
                                }
                            }
                        }
                    }
                } catch (Exception e) {
                    // A failing lookup, such as index -1 for a character missing from fontChars
                    // (slot -4 when firstLetter is not negative), is written as the space code -2.
                    encoded[indexInText] = -2;
                    Logger.log("error for:" + data);
                    Logger.log("error at: " + indexInText);
                    Logger.log("error char: " + character);
                    Logger.log("error ascii: " + (byte) character);
                }
            }

            return encoded;
        }
    }
}
