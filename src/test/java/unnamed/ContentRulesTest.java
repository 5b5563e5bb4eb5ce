/*
 * Reads the content files of the bundled books through BaseItem and checks their structure. It
 * also checks that a text record's four-byte length is read in little-endian order.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.EOFException;
import java.util.Vector;

import org.junit.Test;

/** The content readers on the shipped books, and the text record's length. */
public class ContentRulesTest {
    /**
     * Resource prefixes under /c/. Only the first book is read as formatted text, and only books 1
     * to 4 have a .s chapter file.
     */
    private static final String[] BOOKS = {"q/qr", "ad/ad", "am/am", "zi/zi", "mo/mo", "ha/ha"};

    static DataInputStream open(String name) {
        return new DataInputStream(ContentRulesTest.class.getResourceAsStream("/c/" + name));
    }

    /**
     * Collects texts until readText throws EOFException at the end of the stream.
     */
    static Vector records(String name) throws Exception {
        Vector texts = new Vector();
        DataInputStream in = open(name);
        try {
            while (true) {
                texts.addElement(BaseItem.readText(in).toString());
            }
        } catch (EOFException end) {
            return texts;
        }
    }

    @Test
    public void everyBookHasEntriesWithTextsAndItsChaptersPointAtEntries() throws Exception {
        for (int b = 0; b < BOOKS.length; b++) {
            Vector entries = records(BOOKS[b] + ".i");
            assertTrue(BOOKS[b], entries.size() >= 3);
            for (int n = 0; n < entries.size(); n++) {
                DataInputStream in = open(BOOKS[b] + n + ".c");
                String text = (b == 0 ? BaseItem.readTextFormatted(in) : BaseItem.readText(in)).toString();
                assertTrue(BOOKS[b] + n, text.length() > 20 && text.indexOf("( )") < 0);
            }
            // Each chapter record is a two-byte little-endian entry index followed by a title
            // text. For example, the bytes 5 and 1 give 5 + 256 = 261, which must be below the
            // entry count.
            if (b >= 1 && b <= 4) {
                DataInputStream in = open(BOOKS[b] + ".s");
                int chapters = 0;
                while (in.available() > 0) {
                    int first = in.readUnsignedByte() + (in.readUnsignedByte() << 8);
                    assertTrue(BOOKS[b], first < entries.size() && BaseItem.readText(in).length() > 0);
                    chapters++;
                }
                assertEquals(2, chapters);
            }
        }
        assertTrue(BaseItem.readTextFormatted(open("q/qr0.c")).toString().indexOf('\n') > 0);
    }

    /**
     * A length of 65538 is stored as the bytes 2, 0, 1, 0, which read as 2 + (1 << 16). Only a
     * four-byte read yields the full count. Each character takes two bytes with 'b' in the first,
     * and the last character must come back as 'a'.
     */
    @Test
    public void aTextRecordsLengthIsALittleEndianInt() throws Exception {
        int length = 65536 + 2;
        byte[] record = new byte[4 + 2 * length];
        record[0] = 2;
        record[2] = 1;
        for (int i = 0; i < length; i++) {
            record[4 + 2 * i] = 'b';
        }
        String text = BaseItem.readText(new DataInputStream(new ByteArrayInputStream(record))).toString();
        assertEquals(length, text.length());
        assertEquals('a', text.charAt(length - 1));
    }
}
