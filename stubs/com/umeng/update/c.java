// Stand-in for the Umeng update check: no update server is reached here, the check is logged.
package com.umeng.update;

import android.content.Context;
import android.util.Log;

public class c {
	public static void a(Context context) {
		Log.i("Umeng", "update check " + context.getPackageName());
	}
}
