package unnamed;

/**
 * Formulaire d'envoi (nouveau message) : le formulaire de {@link MessagePostFragment}.
 */
public abstract class BaseFormFragment extends MessagePostFragment
{
	/**
	 * Can be overidden. Not used in this fragment.
	 */
	public void onPositionChanged(int position)
	{
	}

	/**
	 * Can be overidden. Not used in this fragment.
	 */
	public void onPageChanged(int position)
	{
	}
}
