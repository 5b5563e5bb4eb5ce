/*
 * Starts the application's host once, then checks four shared helpers one test at a time. The
 * first is the record store: ensureRecord reports whether it created a record, and a second save
 * under the same name replaces the first. The others are the Scroller animation's overshoot, the
 * fading of image alpha, and clipped image drawing.
 */
package about.samatoos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.lcdui.Image;

import org.junit.BeforeClass;
import org.junit.Test;

import sama.framework.app.SaveStore;
import support.Emulator;
import unnamed.ImageLoader;
import unnamed.Scroller;

public class ABRulesTest {

    @BeforeClass
    public static void startHost() {
        Emulator.start("about.samatoos.AB");
    }

    @Test
    public void firstRunMarkerIsWrittenOnceAndStringsRoundTrip() throws Exception {
        // The first call creates the record and returns true; the second finds it already there
        // and returns false.
        assertTrue(SaveStore.ensureRecord("m"));
        assertFalse(SaveStore.ensureRecord("m"));

        DataOutputStream out = SaveStore.openOutput();
        SaveStore.writeString(out, "abc\u0645");
        out.writeInt(7);
        SaveStore.saveRecord("_t", out);
        // Saving "_t" again replaces the first contents, so the reads expect "xyz" and 9 rather
        // than the first values.
        SaveStore.saveRecord("_t", rewrite());
        DataInputStream in = SaveStore.openInput("_t");
        assertEquals("xyz", SaveStore.readString(in).toString());
        assertEquals(9, in.readInt());
        SaveStore.closeInput(in);
    }

    private static DataOutputStream rewrite() throws Exception {
        DataOutputStream out = SaveStore.openOutput();
        SaveStore.writeString(out, "xyz");
        out.writeInt(9);
        return out;
    }

    @Test
    public void scrollerOvershootsAndSettlesOnTheDistance() {
        // The test expects the position to peak at 120 on its way to 100 and then settle there.
        Scroller scroller = new Scroller(30, 100, 20);
        int max = 0;
        while (scroller.running) {
            scroller.step();
            max = Math.max(max, scroller.position);
            Emulator.sleep(2);
        }
        assertEquals(120, max);
        assertEquals(100, scroller.position);
    }

    @Test
    public void fadeKeepsColourAndScalesAlphaByOpacity() {
        Image src = Image.createRGBImage(new int[] {0xFF336699, 0x80336699}, 2, 1, true);
        int[] px = new int[2];
        ImageLoader.fadeImage(src, 10).getRGB(px, 0, 2, 0, 0, 2, 1);
        // The expected alphas fit alpha times 10 over 100, truncated: 255 gives 25 and 128 gives
        // 12.
        assertEquals(25, px[0] >>> 24);
        assertEquals(12, px[1] >>> 24);
        // The colour bits must come through unchanged.
        assertEquals(0x336699, px[0] & 0xFFFFFF);
    }

    @Test
    public void aClippedImageAboveTheBandDrawsItsVisibleRowsInPlace() {
        Image img = Image.createRGBImage(new int[] {0xFFFF0000, 0xFFFF0000, 0xFFFF0000, 0xFFFF0000}, 1, 4, true);
        Image target = Image.createImage(1, 8);
        // The target is a mutable image, so it starts white. The test expects row 1 to stay white
        // and row 3 to turn red.
        ImageLoader.drawClippedRegion(target.getGraphics(), img, 0, 0, 20, 2, 5);
        int[] px = new int[8];
        target.getRGB(px, 0, 1, 0, 0, 1, 8);
        assertEquals(0xFFFFFF, px[1] & 0xFFFFFF);
        assertEquals(0xFF0000, px[3] & 0xFFFFFF);
    }
}
