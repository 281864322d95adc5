package com.prinevan.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.prinevan.R;

/**
 * Activité présentée comme une fenêtre : un titre, un bouton de fermeture, le contenu dans
 * R.id.container et la barre du bouton d'envoi.
 */
public abstract class ActivityPopup extends ActivityJv implements View.OnClickListener
{
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.popup);
		((TextView) findViewById(R.id.login_TextView_Title)).setText(getTitle());
		findViewById(R.id.login_ImageButton_close).setOnClickListener(this);
	}

	public void dismissProgressDialogs()
	{
		hideProgress();
	}

	@Override
	public void onClick(View v)
	{
		if ( v.getId() == R.id.login_ImageButton_close )
		{
			finish();
		}
	}
}
