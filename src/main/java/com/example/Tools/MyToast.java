/*
 * Shows short messages either through one shared Toast with a custom layout or through a plain
 * system toast.
 */
package com.example.Tools;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.example.piccclub.R;

public class MyToast {
	/**
	 * Created with the first caller's context and then reused; each MyToast call sets a newly
	 * inflated view with the text on it.
	 */
	static Toast result = null;
	public static void MyToast(Context context,String s)
    {
		if(null == result){
			result = new Toast(context);
		}
		LayoutInflater inflater=(LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View v= inflater.inflate(R.layout.layout_toast,null);
        TextView tv= (TextView)v.findViewById(R.id.textView1);
        tv.setText(s);
        result.setView(v);
        result.setDuration(Toast.LENGTH_SHORT);
        // Anchored at the bottom, 200 px up.
        result.setGravity(Gravity.BOTTOM, 0, 200);
        result.show();
    }
	
	public static void ShowToast(Context context,String s) 
	{
		// A null context shows nothing.
		if(null != context){
			Toast.makeText(context, s, Toast.LENGTH_SHORT).show();
		}
	}
}
