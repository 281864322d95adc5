package com.prinevan.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.prinevan.R;

import unnamed.RecoverPasswordFragment;

/**
 * Mot de passe oublié : le pseudo ou l'e-mail du compte, envoyé par le bouton de la barre d'envoi.
 */
public class ActivityMotDePasseOublie extends ActivityPopup
{
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// la barre d'envoi n'apparaît qu'une fois un pseudo ou un e-mail saisi (RecoverPasswordFragment)
		findViewById(R.id.login_RelativeLayout_Envoyer).setVisibility(View.GONE);

		if ( savedInstanceState == null )
		{
			FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
			transaction.add(R.id.container, new RecoverPasswordFragment());
			transaction.commit();
		}
	}
}
