/*
 * Keeps the message recipients as User objects next to their views in an ElementWithDeleteHelper.
 * An add request opens a SuggestFragment, which calls back addRecipient; a pseudo already present
 * is rejected with a delayed error. Deleting an element removes its user, and each change sends
 * the recipient count to an optional listener. The list is saved in the instance state and its
 * views are rebuilt on the initial load.
 */
package com.prinevan.fragment;

import android.app.Activity;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.prinevan.R;
import com.prinevan.widget.ElementWithDeleteHelper;

import java.util.ArrayList;

import unnamed.CommandResult;
import unnamed.PendingRequest;
import unnamed.RequestFragment;
import unnamed.StyleableIds;
import unnamed.SuggestFragment;
import unnamed.User;

public class FragmentDestinataires extends RequestFragment implements ElementWithDeleteHelper.ElementListener, SuggestFragment.SuggestionListener
{

	public interface OnCountChangedListener
	{
		public void onCountChanged(final int countRecipient);
	}

	private static final String		TAG			= FragmentDestinataires.class.getSimpleName();
	private OnCountChangedListener	countListener;
	/**
	 * Read from the fragment's XML attributes in onInflate, so it is set before onCreateView
	 * inflates it.
	 */
	private int					layoutResId;
	private ElementWithDeleteHelper	recipientList;
	private ArrayList<User>			recipients		= new ArrayList<User>();

	public FragmentDestinataires()
	{

	}

	private void addRecipientView(final User user)
	{
		// The user is stored as the element's data, so onElementDeleted receives this same object
		// back.
		recipientList.addElement(user.getPseudo(), user.getCouleur(), user);
		notifyCountChanged();
	}

	private boolean isRecipientPresent(final User user)
	{
		if ( recipients != null && recipients.size() > 0 )
		{
			for (User item : recipients)
			{
				// Recipients are matched by pseudo only, so two User objects with the same pseudo
				// count as one.
				if ( item.getPseudo().equals(user.getPseudo()) )
				{
					// This recipient was already added.
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * Opens an autocomplete list.
	 */
	private void openSuggestions()
	{
		FragmentManager manager = getFragmentManager();
		FragmentTransaction transaction = manager.beginTransaction();
		// Slides in from the bottom and out to the bottom when popped; the back stack entry lets
		// Back close it.
		transaction.setCustomAnimations(R.anim.slide_in_from_bottom, 0, 0, R.anim.slide_out_to_bottom);
		transaction.add(R.id.parent, new SuggestFragment(this), "suggest");
		transaction.addToBackStack("suggest");
		transaction.commit();
	}

	/**
	 * Notifies the listener of the current recipient count.
	 */
	private void notifyCountChanged()
	{
		if ( countListener != null )
		{
			// The count comes from child views, not the list: one extra child plus two per
			// recipient, e.g. 5 children give (5 - 1) / 2 = 2.
			int count = (recipientList.getChildCount() - 1) / 2;
			countListener.onCountChanged(count);
		}
	}

	public ArrayList<User> getRecipients()
	{
		return recipients;
	}

	public void setCountListener(final OnCountChangedListener listener)
	{
		countListener = listener;
	}

	@Override
	public void onAddRequested(ElementWithDeleteHelper v)
	{
		openSuggestions();
	}

	@Override
	public void onElementDeleted(ElementWithDeleteHelper v, Object data)
	{
		// The data is the instance stored in addRecipientView, so the remove finds it.
		recipients.remove(data);
		notifyCountChanged();
	}

	@Override
	public void addRecipient(final User user)
	{
		// The error is posted 500 ms later on the view's queue and shown only if the fragment is
		// still resumed by then.
		if ( isRecipientPresent(user) )
		{
			// Show an error message.
			recipientList.postDelayed(new Runnable()
			{
				@Override
				public void run()
				{
					// l'écran a pu être quitté entre-temps
					if (isResumed())
						showErrorMessage(getActivity().getString(R.string.ce_pseudo_est_deja_present));
				}
			}, 500L);
		}
		else
		{
			// The view goes in first, and notifyCountChanged counts views, so the listener already
			// sees the new total.
			addRecipientView(user);
			recipients.add(user);
		}
	}

	@Override
	protected void onRequestCompleted(CommandResult data)
	{

	}

	@Override
	protected void onDataReceived(PendingRequest pendingRequest)
	{

	}

	@Override
	protected void onStartLoad(boolean initialLoad)
	{
		// On the initial load a view is rebuilt for each user already held, e.g. after a restore
		// from saved state.
		if ( initialLoad )
		{
			if ( recipients != null && recipients.size() > 0 )
			{
				// Restore the views.
				for (User item : recipients)
				{
					addRecipientView(item);
				}
			}
		}
	}

	@Override
	protected void onRequestFinished(PendingRequest requestInfo)
	{
		super.onRequestFinished(requestInfo);

	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState)
	{
		super.onActivityCreated(savedInstanceState);

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		recipientList = (ElementWithDeleteHelper) inflater.inflate(layoutResId, container, false);
		recipientList.setListener(this);
		if ( savedInstanceState != null )
		{
			// Replaces the list with the saved one; isRecipientPresent and onStartLoad allow for a
			// null list.
			recipients = (ArrayList<User>) savedInstanceState.getSerializable("data");
		}
		return recipientList;
	}

	@Override
	public void onInflate(Activity activity, AttributeSet attrs, Bundle savedInstanceState)
	{
		super.onInflate(activity, attrs, savedInstanceState);

		// Read attributes.
		TypedArray array = activity.obtainStyledAttributes(attrs, StyleableIds.AttrIds.FragmentDestinataires);
		layoutResId = array.getResourceId(StyleableIds.AttrIds.FragmentDestinataires_layoutId, R.layout.frag_destinataires);
		array.recycle();
	}

	@Override
	public void onSaveInstanceState(Bundle outState)
	{
		// Stored under "data", the key onCreateView reads back.
		outState.putSerializable("data", recipients);
		super.onSaveInstanceState(outState);
	}

	@Override
	public void onStart()
	{
		// Let's add the action listener on this fragment.
		Fragment fragment = getFragmentManager().findFragmentByTag("suggest");

		if ( fragment instanceof SuggestFragment )
		{
			SuggestFragment suggest = (SuggestFragment) fragment;
			suggest.setSuggestionListener(this);
		}

		super.onStart();
	}
}
