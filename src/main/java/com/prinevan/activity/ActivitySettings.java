/*
 * Hosts the settings screen: on first creation it adds a SettingsFragment to the container, builds
 * the logging-in and logging-out progress dialogs on demand, and on finish reports whether a
 * session is open. Dialog ids 1000 and 1001 are shared by onCreateDialog and
 * dismissProgressDialogs, so a new id belongs in both.
 */
package com.prinevan.activity;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.prinevan.R;

import unnamed.SessionUtils;
import unnamed.SettingsFragment;

public class ActivitySettings extends ActivityPopup implements View.OnClickListener
{

	private static final String	TAG	= ActivitySettings.class.getSimpleName();

	@Override
	public void dismissProgressDialogs()
	{
		// dismissDialog throws IllegalArgumentException for an id that was never shown, so each id
		// gets its own try and one absent dialog does not skip the other or the superclass call.
		try
		{
			// Logging in dialog.
			dismissDialog(1000);
		}
		catch( IllegalArgumentException e )
		{

		}
		try
		{
			// Logging out dialog.
			dismissDialog(1001);
		}
		catch( IllegalArgumentException e )
		{

		}
		super.dismissProgressDialogs();
	}

	@Override
	public void finish()
	{
		// The result reflects only whether a session exists at closing time: RESULT_OK if logged
		// in, RESULT_CANCELED otherwise.
		if ( SessionUtils.isLoggedIn(getApplicationContext()) )
		{
			setResult(Activity.RESULT_OK);
		}
		else
		{
			setResult(Activity.RESULT_CANCELED);
		}
		super.finish();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		// After recreation the fragment manager restores the existing fragment, so adding one here
		// again would stack a second one.
		if ( savedInstanceState == null )
		{
			FragmentManager fragmentManager = getSupportFragmentManager();
			FragmentTransaction transaction = fragmentManager.beginTransaction();
			transaction.add(R.id.container, new SettingsFragment());
			transaction.commit();
		}
	}

	@Deprecated
	@Override
	protected Dialog onCreateDialog(int id)
	{
		ProgressDialog progressDialog = null;

		switch ( id )
		{
		case 1000:
		{
			progressDialog = new ProgressDialog(this);
			progressDialog.setMessage(getString(R.string.connexion_en_cours));
			break;
		}
		case 1001:
		{
			progressDialog = new ProgressDialog(this);
			progressDialog.setMessage(getString(R.string.deconnexion_en_cours));
			break;
		}
		}
		// Any other id yields null.
		return progressDialog;
	}

}
