package com.prinevan.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.prinevan.R;

import unnamed.AlertReportFragment;

/**
 * Avertir un administrateur d'un message et/ou ajouter son expéditeur aux indésirables, depuis le
 * lien d'alerte d'un message (jv://mp/info_alerte_ws?id_message=...).
 */
public class ActivityAvertirIndesirable extends ActivityPopup
{
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// l'envoi se fait par le bouton « valider » du fragment : pas de barre d'envoi
		findViewById(R.id.login_RelativeLayout_Envoyer).setVisibility(View.GONE);

		if ( savedInstanceState == null )
		{
			// le fragment ferme l'activité si le lien n'est pas valide
			AlertReportFragment fragment = new AlertReportFragment(this, getIntent().getData());
			if ( !isFinishing() )
			{
				FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
				transaction.add(R.id.container, fragment);
				transaction.commit();
			}
		}
	}
}
