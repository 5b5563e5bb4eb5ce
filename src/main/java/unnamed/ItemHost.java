package unnamed;

/**
 * Interface for components that report a completion status.
 */
public interface ItemHost {
    /** Check if the operation is complete. */
    boolean isDone();
}
