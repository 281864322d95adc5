/*
 * Called once the remote service connection is set up and its callback registration attempted.
 */
package unnamed;

public interface ServiceReadyListener {
	public void onServiceReady();
}
