/*
 * Reports the end of a job, or an error with its URL.
 */
package unnamed;

public interface CompletionListener {

	public void onFinished();

	public void onError(String url);
}
