package com.prinevan.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.prinevan.R;

import unnamed.RecipientFragment;

/**
 * Ajout de destinataires à une discussion (lien jv://mp/ajout_destinataire?id_discussion=N).
 * Rend à l'appelant, en extra "data", la liste des destinataires ajoutés.
 */
public class ActivityAjouterDestinataire extends AbstractActivityJv
{
	@Override
	protected Fragment createFragment()
	{
		return new RecipientFragment(this, getIntent().getData());
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		setContentView(R.layout.simple_container);
		setupBannerContainer();
	}
}
