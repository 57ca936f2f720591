/*
 * Base activity that adds itself to the activity list in Tools each time it starts.
 */
package com.example.activity;

import android.app.Activity;

import com.example.Tools.Tools;

public class AppBaseActivity extends Activity
{

	@Override
	protected void onStart()
	{
		super.onStart();
		Tools.getInstance().addActivity(this);
	}
	
}
