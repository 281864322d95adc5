package com.prinevan.activity;

import android.support.v4.app.Fragment;

import unnamed.MessageBox;
import unnamed.MessageListFragment;

/**
 * Boîte de réception : la liste des discussions reçues.
 */
public class ActivityBoiteDeReception extends AbstractActivityJvRefresh
{
	@Override
	protected Fragment createFragment()
	{
		return new MessageListFragment(MessageBox.BOITE_RECEPTION);
	}
}
