/*
 * Callback for list rows to read or set a per-position checked state and report a plus click.
 */
package unnamed;

public interface BoiteListener {

	public void setChecked(int position, boolean check);
	
	public boolean isChecked(int position);
	
	public void onPlusClicked(int position);
	
}
