package unnamed;

/**
 * Timed linear step: position runs from 0 to distance over duration milliseconds, counted from
 * construction, and running is cleared once the full distance is reached.
 */
public final class Delay {
    private final long start;
    private final int duration;
    private final int distance;
    public boolean running = true;
    public int position;

    public Delay(int duration, int distance) {
        this.start = System.currentTimeMillis();
        this.duration = duration;
        this.distance = distance;
    }

    public final void step() {
        long elapsed = System.currentTimeMillis() - start;
        if (elapsed >= duration) {
            position = distance;
            running = false;
        } else {
            // elapsed is a long, so the product cannot overflow; 300 of 1000 ms over 120 pixels
            // gives 36.
            position = (int) (distance * elapsed / duration);
        }
    }

    public static void pause(int ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
        }
    }

    /**
     * Sleeps ms in steps of 10, returning early once host is done.
     */
    public static void pause(int ms, ItemHost host) {
        // Host is checked every 10 ms, so ms is rounded up to a multiple of 10.
        for (int slept = 0; slept < ms && !host.isDone(); slept += 10) {
            pause(10);
        }
    }
}
