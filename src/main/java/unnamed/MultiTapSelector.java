/*
 * Types characters into a TextInputField from key presses numbered 0 to 9, each an index into a
 * row of the active layout tables. The first press of a key appends that row's first character to
 * the field at once as a placeholder, and each commit overwrites the field's last character with
 * the character finally chosen. The ticker field works as a generation marker: each press starts a
 * new thread, and only the thread that ticker still names when its sleep ends may commit. Pressing
 * a different key commits the pending character at once, and reset does the same on demand.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import sama.framework.app.AppCanvas;
import sama.framework.app.FinishListener;
import sama.framework.app.SaveStore;

/**
 * Multi-tap entry: pressing the same key again cycles through its characters, and a background
 * thread commits the shown character after one second of no further press. In numeric mode (2) a
 * key types its digit at once.
 */
public final class MultiTapSelector extends Component implements Runnable {
    /**
     * True while the popup is drawn; a repeat press only cycles while this holds, so a press after
     * the popup closes starts a new character.
     */
    private boolean visible;
    /**
     * Most recently started timer thread; an older thread that wakes to find another thread here
     * exits without committing.
     */
    private Thread ticker;
    /**
     * keyIndex is -1 when no character is pending; charIndex is the position within that key's
     * row.
     */
    private int keyIndex = -1, charIndex;
    private static int highlightColor = 0xD98543;
    private static Image iconImage = null;
    private static short[][] keys, persianKeys;
    private static char[][] chars, persianChars;
    private final TextInputField field;
    private final int mode;
    private short[][] keyCodes;
    private char[][] keyChars;
    public boolean hashKeyDisabled;
    private FinishListener listener;

    public MultiTapSelector(TextInputField field, Image icon, int mode) {
        this.field = field;
        this.mode = mode;
        // The icon is static, so this replaces it for every selector.
        iconImage = icon;
        configure(mode);
    }

    /**
     * Setting 1 takes the Persian keypad layout, any other the default one.
     */
    public final void configure(int settings) {
        keyCodes = settings == 1 ? persianKeys : keys;
        keyChars = settings == 1 ? persianChars : chars;
    }

    public final void setIcon(Image icon) {
        iconImage = icon;
    }

    public final void setListener(FinishListener listener) {
        this.listener = listener;
    }

    // the pending character goes into the field, and the listener hears of the change
    private void commit() {
        // For example, pressing key 2 twice leaves charIndex 1, so the placeholder keyChars[2][0]
        // is replaced by keyChars[2][1].
        field.replaceLastChar(keyChars[keyIndex][charIndex]);
        if (listener != null) {
            listener.finish();
        }
    }

    static {
        // The code tables and char tables are parallel: row r of the codes holds the glyph codes
        // drawn in the popup, the same row of chars holds what goes into the field, and each row
        // ends with the key's own digit.
        keys = new short[][] {{-2, 33}, {23, 22, 32, 34}, {167, 163, 159, 155, 35}, {169, 175, 36}, {125, 121, 117, 113, 37},
                {135, 133, 131, 129, 127, 38}, {151, 147, 143, 139, 39}, {69, 61, 65, 51, 40},
                {93, 89, 85, 81, 77, 73, 41}, {109, 105, 101, 97, 42}};
        chars = new char[][] {{' ', '0'}, {'.', '\u060c', ':', '1'}, {'\u0628', '\u067e', '\u062a', '\u062b', '2'},
                {'\u0627', '\u0622', '3'}, {'\u0633', '\u0634', '\u0635', '\u0636', '4'},
                {'\u062f', '\u0630', '\u0631', '\u0632', '\u0698', '5'}, {'\u062c', '\u0686', '\u062d', '\u062e', '6'},
                {'\u0646', '\u0647', '\u0648', '\u064a', '7'},
                {'\u0641', '\u0642', '\u0643', '\u06af', '\u0644', '\u0645', '8'},
                {'\u0637', '\u0638', '\u0639', '\u063a', '9'}};
        // The second layout groups letters differently but keeps each code row the same length as
        // its char row, which the popup loop and the wraparound rely on.
        persianKeys = new short[][] {{-2, 33}, {23, 22, 32, 34}, {151, 147, 143, 139, 35}, {169, 175, 167, 163, 159, 155, 36},
                {109, 105, 101, 97, 37}, {125, 121, 117, 113, 38}, {135, 133, 131, 129, 127, 39}, {65, 51, 40},
                {73, 69, 61, 41}, {93, 89, 85, 81, 77, 42}};
        persianChars = new char[][] {{' ', '0'}, {'.', '\u060c', ':', '1'}, {'\u062c', '\u0686', '\u062d', '\u062e', '2'},
                {'\u0627', '\u0622', '\u0628', '\u067e', '\u062a', '\u062b', '3'},
                {'\u0637', '\u0638', '\u0639', '\u063a', '4'}, {'\u0633', '\u0634', '\u0635', '\u0636', '5'},
                {'\u062f', '\u0630', '\u0631', '\u0632', '\u0698', '6'}, {'\u0648', '\u064a', '7'},
                {'\u0645', '\u0646', '\u0647', '8'}, {'\u0641', '\u0642', '\u0643', '\u06af', '\u0644', '9'}};
    }

    public final void layout() {
    }

    /**
     * Synchronized because the timer threads and the key-handling caller both paint through the
     * shared Graphics.
     */
    private synchronized void paintPopup(boolean state) {
        // The cell size scales with storePrefix: 16 when it is 1, 32 when it is 2.
        int height = 16 * SaveStore.storePrefix;
        visible = state;
        Graphics g = AppCanvas.getSharedGraphics();
        // The popup stands over the field, its right edge on the field's right edge.
        int right = field.xPos;
        // The box is height+4 tall, so its bottom edge lands on the field's top.
        int top = field.bounds.y - height - 4;
        if (state) {
            // For a five-character key at height 16, width = 5 × 16 + 6 = 86.
            int width = keyCodes[keyIndex].length * height + 6;
            g.setColor(0xffffff);
            g.fillRect(right - width, top, width, height + 4);
            if (iconImage != null) {
                ImageLoader.drawImageInRect(g, iconImage, new Rect(right - width, top, width, height + 4));
            }
            g.setColor(0x000000);
            g.drawRect(right - width, top, width, height + 4);
            g.setColor(highlightColor);
            // Cells are counted leftward from the right edge with a 3-pixel margin, and the
            // highlighted cell is the one at charIndex.
            g.fillRect(right - (charIndex + 1) * height - 3, top + 1, height + 2, height + 2);
            TextRenderer renderer;
            // A storePrefix of 1 gives 16-pixel cells, so the small font is used there and the
            // large one otherwise.
            if (SaveStore.storePrefix == 1) {
                renderer = AppConfig.getSmallFont();
            } else {
                renderer = AppConfig.getLargeFont();
            }
            for (int i = 0; i < keyCodes[keyIndex].length; i++) {
                renderer.setColorStyle((i == charIndex) ? 1 : 0);
                // The glyph is centered in its cell: the cell's left edge plus half of the cell
                // width left over after the glyph's width.
                renderer.drawGlyph(g, top + 2 + (height + 2 - renderer.height) / 2,
                        right - (i + 1) * height - 3 + (height - renderer.codeWidth(keyCodes[keyIndex][i])) / 2,
                        keyCodes[keyIndex][i], -1);
            }
            // Hiding needs no drawing here; refreshCurrent repaints the screen without the popup.
            return;
        }
        AppCanvas.refreshCurrent();
    }

    public final void run() {
        try {
            // Captured so that after the sleep this thread can tell whether a later press has
            // replaced it.
            Thread th = Thread.currentThread();
            paintPopup(true);
            // Flushes the popup to the screen before the thread blocks.
            AppCanvas.flush();
            Thread.sleep(1000);
            if (ticker != th) {
                return;
            }
            commit();
            // Clearing keyIndex makes the next press start a new character and stops reset from
            // committing again.
            keyIndex = -1;
            paintPopup(false);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    public final void pressKey(int code) {
        try {
            if (mode == 2) {
                // Numeric mode skips the popup and placeholder; code 7, for example, appends '7'.
                field.appendChar((char) ('0' + code));
                if (listener != null) {
                    listener.finish();
                }
                return;
            }
            if (code != keyIndex || !visible) {
                if (keyIndex != -1) {
                    // A pending character from another key is committed before its timer runs out.
                    commit();
                }
                keyIndex = code;
                charIndex = 0;
                paintPopup(false);
                ticker = new Thread(this);
                ticker.start();
                // The placeholder that a later commit overwrites; key 0 appends ' ' here.
                field.appendChar(keyChars[keyIndex][charIndex]);
            } else if (visible) {
                charIndex++;
                // Cycling wraps, so a third press on key 0, whose row has two entries, returns to
                // ' '.
                if (charIndex == keyChars[keyIndex].length) {
                    charIndex = 0;
                }
                // A fresh thread restarts the one-second window, and the previous thread finds
                // itself replaced and exits.
                ticker = new Thread(this);
                ticker.start();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final void reset() {
        if (keyIndex == -1) {
            return;
        }
        commit();
        keyIndex = -1;
        charIndex = 0;
        paintPopup(false);
        // Nulling ticker makes any still-sleeping thread exit without committing a second time.
        ticker = null;
    }
}
