/*
 * Shows a screen whose WebView loads the page named by the url_about string resource. It passes
 * the event name UM_Event_ClickAbout to com.umeng.a.f on creation, and passes the activity to it
 * on pause and resume.
 */
package com.pelvalin.ovpnfinder;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;

public class AboutActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_about);
		
		WebView webView = findViewById(R.id.webView_about);
		webView.loadUrl(getString(R.string.url_about));
		
		com.umeng.a.f.a(this, "UM_Event_ClickAbout");
	}
    
    public void onPause() {
        super.onPause();
        com.umeng.a.f.a(this); // 友盟：页面跟踪
    }
    
    public void onResume() {
        super.onResume();
        com.umeng.a.f.b(this);
    }

}
