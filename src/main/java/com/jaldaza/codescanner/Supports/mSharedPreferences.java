/*
 * putSP writes one string and getSP reads it back, or defaultValue when the key is absent; both
 * reopen the file and reuse the static sp field.
 */
package com.jaldaza.codescanner.Supports;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Reads and writes strings in the private "jaldaza_cs" preferences file.
 */
public class mSharedPreferences {

	static SharedPreferences sp;
	static SharedPreferences.Editor ed;
	
	public static void putSP(Context context, String preferenceName, String preferenceValue){
		sp = context.getSharedPreferences("jaldaza_cs",Context.MODE_PRIVATE);
		ed = sp.edit();
		ed.putString(preferenceName, preferenceValue);
		// commit writes synchronously, and its boolean result is ignored.
		ed.commit();
	}
	
	public static String getSP(Context context, String preferenceName, String defaultValue){
		sp = context.getSharedPreferences("jaldaza_cs", Context.MODE_PRIVATE);
		return sp.getString(preferenceName, defaultValue);
	}
}
