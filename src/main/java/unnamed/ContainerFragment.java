/*
 * Hides the current container and slides in a ConfirmationFragment that shows the given message in
 * place of R.id.container. The container field must be non-null before showConfirmation runs,
 * because it is dereferenced first.
 */
package unnamed;

import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.ViewGroup;

import com.prinevan.R;

public abstract class ContainerFragment extends RequestFragment
{
	private static final String tagName = ContainerFragment.class.getSimpleName();
	
	protected ViewGroup container;
	
	protected void showConfirmation(String message)
	{
		container.setVisibility(View.GONE);
		
		FragmentTransaction ft = getFragmentManager().beginTransaction();
		ft.setCustomAnimations(R.anim.slide_in_right, R.anim.slide_out_left);
		
		ConfirmationFragment fragment = new ConfirmationFragment();
		fragment.setText(message);
		
		ft.replace(R.id.container, fragment);
		ft.commit();
	}
}
