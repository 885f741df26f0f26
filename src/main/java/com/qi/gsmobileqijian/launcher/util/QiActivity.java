/*
 * Shows a server-hosted HTML page in the activity_yunketang WebView, building the URL from
 * Utils.SERVER, "/files/" and the type extra.
 */
package com.qi.gsmobileqijian.launcher.util;

import android.os.Bundle;
import android.webkit.WebView;

import com.qi.gsmobileqijian.launcher.R;
import com.qi.gsmobileqijian.launcher.activity.BaseActivity;

/**
 * Shows the server's learning page for the "type" extra (genius_problem, genius_keben).
 */
public class QiActivity extends BaseActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_yunketang);
		WebView webView = (WebView) findViewById(R.id.webView1);
		webView.loadUrl(Utils.SERVER + "/files/" + getIntent().getStringExtra("type") + ".html");
	}
}
