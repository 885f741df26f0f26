/*
 * Shows a modal network-check dialog with two buttons built from the dialog_no_wifi layout. Both
 * buttons share one click listener. Ignore just closes the dialog. The Wi-Fi setting button asks
 * the app model to start a settings package, choosing one by whether it is installed, then closes
 * the dialog.
 */
package com.qi.gsmobileqijian.launcher.view;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.qi.gsmobileqijian.launcher.LauncherApp;
import com.qi.gsmobileqijian.launcher.R;
import com.qi.gsmobileqijian.launcher.util.Utils;

public class NetCheckDialog extends AlertDialog implements
        View.OnClickListener {

    private final String KEY_WIFI_INDEX = "wifi_setting";

    private Context mContext;
    private Button mIgnore;
    private Button mWifiSetting;

    public NetCheckDialog(Context context, int theme) {
        super(context, R.style.DialogTheme);
        mContext = context;
    }

    public NetCheckDialog(Context context) {
        this(context, R.style.DialogTheme);
        mContext = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The content view must be set before findViewById, or both lookups return null and the
        // listener calls below throw.
        setContentView(R.layout.dialog_no_wifi);

        mIgnore = (Button) findViewById(R.id.ignore);
        mWifiSetting = (Button) findViewById(R.id.wifi_setting);

        mIgnore.setOnClickListener(this);
        mWifiSetting.setOnClickListener(this);

        // Only outside touches are blocked here; the dialog stays cancelable by other means.
        setCanceledOnTouchOutside(false);
    }

    @Override
    public void onClick(View v) {
        // Both buttons route here, so the clicked view's id selects the branch.
        switch (v.getId()) {
            case R.id.ignore:
                dismiss();
                break;
            case R.id.wifi_setting:
                // Prefer the device's own settings app, fall back to the stock one
                if (Utils.isPkgInstalled(mContext, "com.allwinner.theatreplayer.settings")) {
                    LauncherApp.getInstance().getModel()
                            .startThirdApk("com.allwinner.theatreplayer.settings");
                } else {
                    LauncherApp.getInstance().getModel()
                            .startThirdApk("com.android.settings");
                }
                // The dialog is dismissed whichever settings package was started.
                dismiss();
                break;
            default:
                break;
        }
    }
}
