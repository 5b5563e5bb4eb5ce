package unnamed;

import app.MainMenu;
import app.SearchScreen;

/**
 * Searches the entries of the book chosen in MainMenu for a text and reports each hit to the
 * search screen: the entry, the hit's start and end offsets in the glyph codes the reader shows,
 * and the text around it. It stops when the screen has enough results.
 */
public final class SearchTask implements Runnable {
    /**
     * A name's position in this array is the section number, so the order must match the sections.
     */
    private static final String[] BOOK_KEYS = {"q/qr", "ad/ad", "am/am", "zi/zi", "mo/mo", "ha/ha"};
    public final ItemScreen itemScreen;
    private final SearchScreen screen;
    private final String query;

    public SearchTask(SearchScreen screen, String query) {
        this.screen = screen;
        this.query = query;
        int section = 0;
        // A name that is not in the array runs past its end and throws
        // ArrayIndexOutOfBoundsException.
        while (!BOOK_KEYS[section].equals(MainMenu.getSelectedName())) {
            section++;
        }
        this.itemScreen = ItemScreen.createSection(section);
    }

    public final void run() {
        itemScreen.ensureInitialized();
        GlyphFont font = FontRenderer.getInstance();
        // The query goes through the encoder and back, so it is compared in the text's own form.
        String wanted = decode(font, font.encodeWithFlag(new StringBuffer(query), true), null).toString();
        // An empty encoded query skips the search and goes straight to reset.
        for (int entry = 0; entry < itemScreen.getItemCount() && !screen.resultsFull && wanted.length() > 0; entry++) {
            itemScreen.setSelectedIndex(entry);
            short[] codes = font.encodeWithFlag(itemScreen.readContent(), true);
            // Room for two characters per code plus one end slot; a code that decodes to more
            // would overflow it.
            int[] codeAt = new int[2 * codes.length + 1];
            String text = decode(font, codes, codeAt).toString();
            // Starting one past the last hit also finds overlapping hits.
            for (int hit = text.indexOf(wanted); hit >= 0 && !screen.resultsFull; hit = text.indexOf(wanted, hit + 1)) {
                int end = hit + wanted.length();
                // Ten characters on each side, clipped at the ends of the text.
                StringBuffer around = new StringBuffer(text.substring(Math.max(0, hit - 10), Math.min(text.length(), end + 10)));
                // These are code offsets. If each code decodes to one character, a hit at 5 of
                // length 3 reports {5, 8}.
                screen.addResult(entry, new int[] {codeAt[hit], codeAt[end]}, around);
            }
        }
        // Runs whether the loop finished or stopped on a full result list.
        screen.reset();
    }

    // the text of the codes, one code at a time; codeAt gets the code offset of each character
    private static StringBuffer decode(GlyphFont font, short[] codes, int[] codeAt) {
        ItemSource source = new ItemSource(codes);
        StringBuffer text = new StringBuffer();
        for (int i = 0; i < codes.length; i++) {
            int from = text.length();
            // Decoding one code at a time is what lets each character be traced back to its code.
            text.append(font.toText(source, i, i + 1));
            for (int c = from; codeAt != null && c < text.length(); c++) {
                codeAt[c] = i;
            }
        }
        if (codeAt != null) {
            // This slot lets a hit that ends at the end of the text map to codes.length.
            codeAt[text.length()] = codes.length;
        }
        return text;
    }
}
