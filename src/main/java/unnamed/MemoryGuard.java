package unnamed;

/**
 * Frees memory when the application starts and after it was hidden.
 */
public final class MemoryGuard {
    public boolean pausedFlag;

    public final void init() {
        pausedFlag = false;
        System.gc();
    }
}
