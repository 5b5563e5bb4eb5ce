/*
 * Runs on its own thread and keeps a PagedListView moving after release, then lets it slow and
 * stop. The starting speed comes from the distance between target and the list's position over the
 * time since startTime. Each step evaluates a quadratic position curve and moves the list by
 * speedFactor times the change. The loop ends when the list finishes, reaches either end, reverses
 * or stops changing. It then clears pressed and calls onStopped.
 */
package unnamed;

final class SmoothScroller implements ItemHost, Runnable {

    /**
     * The list position when scrolling starts; every move is an offset from it.
     */
    private final int target;
    /**
     * The first step only seeds the previous position and moves nothing.
     */
    private int stepCount;
    private final PagedListView scroller;

    public SmoothScroller(PagedListView scroller, int target) {
        this.scroller = scroller;
        this.target = target;
    }

    public final void run() {
        double decay = 0.0009D;
        final long currentTimeMillis = System.currentTimeMillis();
        double target = (double) this.target;
        long elapsed = 0L; // Time accumulator
        double v2 = 0.0D;
        double delta = 0.0D;
        double offset = 0.0D;
        int ds = 0;
        try {
            // The start velocity is always negative. For example, target 100, position 40 and 300
            // ms give -60 / 300 = -0.2 per ms.
            double velocity = -Math.abs(target - (double) scroller.position);
            velocity /= currentTimeMillis - scroller.startTime;
            while (!scroller.finished) {
                Delay.pause(10);
                elapsed += PagedListView.getAnimationDelay(scroller);
                double dx = v2;
                // Position follows offset plus velocity times elapsed plus decay times elapsed squared, with
                // elapsed the accumulated delay.
                double position = decay * elapsed * elapsed + velocity * elapsed + offset; // offset + velocity*elapsed + decay*elapsed^2
                if (decay == 0.0D && Math.abs(scroller.scrollOffset) < 3) {
                    break;
                }
                int itemCount = scroller.filteredItems.size();
                boolean canScroll;
                // Scrolling stops when firstIndex sits at the last page, or at index 0 with a zero
                // scrollOffset.
                if (scroller.firstIndex != itemCount - scroller.visibleCount) {
                    if (scroller.firstIndex != 0) {
                        canScroll = true;
                    } else {
                        canScroll = scroller.scrollOffset != 0;
                    }
                } else {
                    canScroll = false;
                }
                if (!canScroll)
                    break;
                final double dti = position - dx;
                v2 = position;
                // delta starts at 0, so the second branch always applies: it becomes dti when dti
                // is negative, otherwise 0. After the first step, a zero delta or a sign change
                // ends the loop.
                delta = delta > 0.0 ? (dti > 0.0D ? dti : 0.0D) : (dti < 0.0D ? dti : 0.0D);
                if ((v2 > 0.0D && dx < 0.0D || v2 < 0.0 && dx > 0.0 || delta == 0.0D)
                        && stepCount > 0) {
                    break;
                }
                if (stepCount > 0) {
                    ds += -scroller.speedFactor * dti;
                    scroller.moveTo((int) (target + ds), false);
                }
                stepCount++;
                if (Math.abs(dti) < 2D && decay != 0.0D) {
                    offset = position;
                    decay = 0D;
                    velocity = -1D / PagedListView.getAnimationDelay(scroller);
                    elapsed = 0L;
                }
            }
        } catch (final Exception ex) {
            ex.printStackTrace();
        }
        // Reached after a normal end and after a caught exception alike.
        scroller.pressed = false;
        scroller.onStopped();
    }

    public final boolean isDone() {
        return scroller.finished;
    }
}
