package com.prinevan.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.prinevan.R;
import com.prinevan.fragment.FragmentMessages;

import java.util.ArrayList;

import unnamed.BoiteMessage;
import unnamed.MessageBox;
import unnamed.User;

/**
 * Affiche une discussion : ouverte depuis une boîte (extras BoiteMessage et MessageBox) ou depuis
 * un lien jv:// de discussion (donnée de l'intent).
 */
public class ActivityMessages extends AbstractActivityJv
{
	private static final String	TAG	= ActivityMessages.class.getSimpleName();

	@Override
	protected Fragment createFragment()
	{
		Intent intent = getIntent();
		if ( intent.getData() != null )
		{
			return new FragmentMessages(this, intent.getStringExtra(getString(R.string.intent_extra_activity_title)),
					intent.getDataString());
		}
		return new FragmentMessages((BoiteMessage) intent.getSerializableExtra(getString(R.string.intent_extra_command_data_1)),
				(MessageBox) intent.getSerializableExtra(getString(R.string.intent_extra_command_data_2)));
	}

	private FragmentMessages getMessagesFragment()
	{
		return (FragmentMessages) getSupportFragmentManager().findFragmentById(R.id.parent);
	}

	@SuppressWarnings("unchecked")
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		FragmentMessages fragment = getMessagesFragment();
		// Cancelled results, and results arriving while no fragment is attached, are ignored. Data
		// is read only on RESULT_OK.
		if ( fragment == null || resultCode != RESULT_OK )
		{
			return;
		}
		if ( requestCode == 123 )
		{
			// Destinataires ajoutés
			fragment.onRecipientsUpdated((ArrayList<User>) data.getSerializableExtra("data"));
		}
		else if ( requestCode == 124 )
		{
			// Alerte envoyée : l'auteur a pu être ajouté aux indésirables
			fragment.scheduleReload();
		}
	}

	@Override
	public void onBackPressed()
	{
		FragmentMessages fragment = getMessagesFragment();
		// Back first closes the smiley panel; the activity handles back only when closeSmileys()
		// returns false.
		if ( fragment == null || !fragment.closeSmileys() )
		{
			super.onBackPressed();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		// The layout must be set before setupBannerContainer, which looks the banner up by id.
		setContentView(R.layout.simple_container);
		setupBannerContainer();
	}

}
