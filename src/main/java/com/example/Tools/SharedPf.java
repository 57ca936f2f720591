/*
 * Wraps one private SharedPreferences file named at construction, and writes string pairs to it in
 * a single commit.
 */
package com.example.Tools;

import android.content.Context;
import android.content.SharedPreferences;

public class SharedPf {
	private SharedPreferences preferences;
	private Context context;
	public SharedPf(String name, Context context) {
		this.context = context;
		this.preferences = context.getSharedPreferences(name, Context.MODE_PRIVATE);
	}

	/**
	 * Arguments alternate key and value, so ("a","1","b","2") stores a=1 and b=2. An odd count
	 * throws before commit, and nothing is saved.
	 */
	public void setInfo(String... key_val) {
		SharedPreferences.Editor edit = preferences.edit();
		for (int i = 0; i < key_val.length; i++)
			edit.putString(key_val[i++], key_val[i]);
		edit.commit();
	}

	public SharedPreferences getPreferences() {
		return preferences;
	}
}
