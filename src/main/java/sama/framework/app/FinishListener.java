/*
 * Callback run when ViewController's finishing command closes its dialog.
 */
package sama.framework.app;

public interface FinishListener {
    public void finish();
}
