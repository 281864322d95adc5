package com.prinevan.activity;

import android.support.v4.app.Fragment;

import unnamed.MessageBox;
import unnamed.MessageListFragment;

/**
 * Boîte d'envoi : la liste des discussions envoyées.
 */
public class ActivityBoiteEnvoi extends AbstractActivityJvRefresh
{
	@Override
	protected Fragment createFragment()
	{
		return new MessageListFragment(MessageBox.BOITE_ENVOI);
	}
}
