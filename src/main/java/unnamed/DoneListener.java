/*
 * Single callback that EditorDoneListener invokes once text entry is finished.
 */
package unnamed;

public interface DoneListener {

	public void onDone();

}
