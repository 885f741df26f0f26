/*
 * Plain Activity base that adds nothing; QiActivity extends it.
 */
package com.qi.gsmobileqijian.launcher.activity;

import android.app.Activity;

public class BaseActivity extends Activity {
}
