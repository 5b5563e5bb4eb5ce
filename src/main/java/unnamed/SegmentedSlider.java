/*
 * Drives offset through up to four timed segments, one per advance call, with each segment running
 * opposite to the one before. Whenever the current Delay stops running, the next one is started,
 * and moving becomes false once the last has stopped.
 */
package unnamed;

/**
 * Moves an offset through four consecutive segments, each one
 * running in the opposite direction of the previous one.
 */
public final class SegmentedSlider {
    public int offset;
    /**
     * Durations and extents of the four segments; only max0 depends on the constructor arguments.
     */
    private int t0, t1, t2, t3, max0, max1, max2, max3;

    public boolean moving;
    private Delay segment;

    private int phase = 0;

    public SegmentedSlider(int maxWell, int maxText, int du) {
        t0 = 300; t1 = 300; t2 = 300; t3 = 300;
        max0 = maxText + 20;
        max1 = 32; max2 = 20; max3 = 8;
        moving = true;
        phase = 0;
    }

    /**
     * Phase switches fall through, so one call can skip a segment that finishes at once. If each
     * Delay position runs from 0 to its max and maxText is 100, offset rises to 120, falls to 88,
     * rises to 108 and settles at 100.
     */
    public final void advance() {
        if (segment == null) {
            segment = new Delay(t0, max0);
        }
        if (phase == 0 && !segment.running) {
            segment = new Delay(t1, max1);
            phase = 1;
        }
        if (phase == 1 && !segment.running) {
            segment = new Delay(t2, max2);
            phase = 2;
        }
        if (phase == 2 && !segment.running) {
            segment = new Delay(t3, max3);
            phase = 3;
        }
        if (!segment.running) {
            moving = false;
        }
        // The last Delay is still stepped after moving turns false, so offset holds its final
        // value.
        segment.step();
        offset = segment.position;
        if (phase == 1) {
            offset = max0 - offset;
        }
        if (phase == 2) {
            offset = max0 - max1 + offset;
        }
        if (phase == 3) {
            offset = max0 - max1 + max2 - offset;
        }
    }

}
