package unnamed;

final class SmoothScroller implements ItemHost, Runnable {

    private final int target;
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
        long l = 0L; // Time accumulator
        double v2 = 0.0D;
        double delta = 0.0D;
        double offset = 0.0D;
        int ds = 0;
        try {
            // Starting velocity is the remaining distance divided by the time since the scroll
            // began, taken as negative.
            double velocity = -Math.abs(target - (double) scroller.position);
            velocity /= currentTimeMillis - scroller.startTime;
            while (!scroller.finished) {
                Delay.pause(10);
                l += PagedListView.getCancelDelay(scroller);
                double dx = v2;
                // Position follows offset plus velocity times t plus decay times t squared, with t
                // the accumulated delay.
                double t = decay * l * l + velocity * l + offset; // offset + velocity*t + decay*t^2
                if (decay == 0.0D && Math.abs(scroller.scrollOffset) < 3) {
                    break;
                }
                int i1 = scroller.filteredItems.size();
                boolean b3;
                // Scrolling stops at the last reachable index (count minus reserved), or at index
                // 0 with no pending move.
                if (scroller.firstIndex != i1 - scroller.visibleCount) {
                    if (scroller.firstIndex != 0) {
                        b3 = true;
                    } else {
                        b3 = scroller.scrollOffset != 0;
                    }
                } else {
                    b3 = false;
                }
                if (!b3)
                    break;
                final double dti = t - dx;
                v2 = t;
                delta = delta > 0.0 ? (dti > 0.0D ? dti : 0.0D) : (dti < 0.0D ? dti : 0.0D);
                // Stops once the step changes sign or stalls, but never on the first pass, which
                // only seeds the previous value.
                if ((v2 > 0.0D && dx < 0.0D || v2 < 0.0 && dx > 0.0 || delta == 0.0D)
                        && stepCount > 0) {
                    break;
                }
                // The first pass moves nothing, so the first delta is measured from a known start.
                if (stepCount > 0) {
                    ds += -scroller.speedFactor * dti;
                    scroller.moveTo((int) (target + ds), false);
                }
                stepCount++;
                // Once steps fall under 2, decay is dropped and motion becomes linear from the
                // current point, running until the pending move is under 3.
                if (Math.abs(dti) < 2D && decay != 0.0D) {
                    offset = t;
                    decay = 0D;
                    velocity = -1D / PagedListView.getCancelDelay(scroller);
                    l = 0L;
                }
            }
        } catch (final Exception ex) {
            ex.printStackTrace();
        }
        // These run even after an exception, so the scroller always leaves the scrolling state.
        scroller.pressed = false;
        scroller.onStopped();
    }

    public final boolean isDone() {
        return scroller.finished;
    }
}
