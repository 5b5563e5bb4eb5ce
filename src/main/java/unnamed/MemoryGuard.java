package unnamed;

/**
 * Frees memory when the application starts and after it was hidden.
 */
public final class MemoryGuard {
    public boolean pausedFlag;

    /**
     * Starts unpaused and collects garbage once up front.
     */
    public final void init() {
        pausedFlag = false;
        System.gc();
    }

    /**
     * Collects garbage when less than a quarter of the heap is free.
     */
    public final void check() {
        Runtime runtime = Runtime.getRuntime();
        // With 8 MB in total, collection runs once free memory is below 2 MB.
        if (runtime.freeMemory() < runtime.totalMemory() / 4) {
            System.gc();
        }
    }
}
