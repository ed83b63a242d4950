/*
 * Shows four switches that mirror whether the app has notification, microphone, camera and
 * draw-over-other-apps access. It returns RESULT_OK only when all four are on. initUI reads the
 * real grant state into the switches and, once per activity instance, asks for every missing
 * runtime permission in one batch. bindEvent attaches listeners that turn a switch-on into a
 * permission request or a settings screen, and turn a switch-off back on while access is still
 * granted. Permission results, settings returns and each resume call initUI again, so the switches
 * are re-read from the system after each of these.
 */
package com.zendenex.transgapp.activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.widget.TextView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.app.NotificationManagerCompat;
import androidx.core.content.ContextCompat;

import com.kyleduo.switchbutton.SwitchButton;
import com.zendenex.datingapp.app.BaseActivity;
import com.zendenex.transgapp.R;

import org.greenrobot.eventbus.EventBus;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_join_live_link)
public class JoinLiveLinkActivity extends BaseActivity {

    @ViewInject(R.id.sbLivePerAppearOnTop)
    private SwitchButton sbLivePerAppearOnTop;
    @ViewInject(R.id.sbLivePerCamera)
    private SwitchButton sbLivePerCamera;
    @ViewInject(R.id.tsbLivePerMicrophone)
    private SwitchButton tsbLivePerMicrophone;
    @ViewInject(R.id.tsbLivePerNotification)
    private SwitchButton tsbLivePerNotification;
    @ViewInject(R.id.tvLiveError)
    private TextView tvLiveError;

    /**
     * Created in bindEvent during onCreate, since registerForActivityResult must be registered
     * before the activity is started; the overlay switch checks it for null before launching.
     */
    private ActivityResultLauncher<Intent> activityResultLauncher;

    /**
     * Guards the one-time batch request in initUI; it is cleared on the first call, so later
     * re-syncs from onResume or from results only update the switches.
     */
    private boolean isFirst = true;

    @Event({R.id.toolbar_rl_back, R.id.btnJoin})
    private void OnClick(View v) {
        switch (v.getId()) {
            case R.id.toolbar_rl_back:
                finish();
                break;
            case R.id.btnJoin:
                tvLiveError.setVisibility(View.GONE);
                // Joining depends only on the switch states, which initUI keeps in line with the
                // real grants; on success the caller gets RESULT_OK with an empty intent,
                // otherwise the error text reappears.
                if(sbLivePerCamera.isChecked()
                        && tsbLivePerMicrophone.isChecked()
                        && tsbLivePerNotification.isChecked()
                        && sbLivePerAppearOnTop.isChecked()) {
                    setResult(RESULT_OK, new Intent());
                    finish();
                } else {
                    tvLiveError.setVisibility(View.VISIBLE);
                }
                break;
        }
    }

    private void bindEvent() {

        activityResultLauncher = registerForActivityResult(
                new ActivityResultContracts.StartActivityForResult(), result -> {
                    // Only a RESULT_CANCELED result re-syncs here; coming back from the settings
                    // screen also passes through onResume, which calls initUI as well.
                    if (result.getResultCode() == RESULT_CANCELED) {
                        // 跳转设置界面返回
                        initUI();
                    }
                });

        tsbLivePerNotification.setOnCheckedChangeListener((compoundButton, isChecked) -> {
            if (isChecked) {
                // From Android 13 (TIRAMISU), notifications are a runtime permission that can be
                // requested directly; on older versions there is nothing to request, so the app's
                // notification settings screen is opened instead.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.POST_NOTIFICATIONS}, 0);
                } else {
                    Intent intent = new Intent();
                    intent.setAction(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
                    intent.putExtra(Settings.EXTRA_APP_PACKAGE, getPackageName());
                    startActivity(intent);
                }
            } else {
                // A switch-off cannot revoke access from inside the app, so while notifications
                // are still enabled the switch is forced back on; the microphone, camera and
                // overlay listeners follow the same pattern.
                boolean notificationsEnabled = NotificationManagerCompat.from(this).areNotificationsEnabled();
                if(notificationsEnabled) {
                    tsbLivePerNotification.setChecked(true);
                }
            }
        });

        tsbLivePerMicrophone.setOnCheckedChangeListener((compoundButton, isChecked) -> {
            if (isChecked) {
                // Request code 0 is shared by every request in this activity, and
                // onRequestPermissionsResult re-syncs all switches for it whichever permission was
                // asked.
                ActivityCompat.requestPermissions(
                        this,
                        new String[]{Manifest.permission.RECORD_AUDIO},
                        0);
            } else {
                int status = ContextCompat.checkSelfPermission(this, Manifest.permission.RECORD_AUDIO);
                if (status == PackageManager.PERMISSION_GRANTED) {
                    tsbLivePerMicrophone.setChecked(true);
                }
            }
        });

        sbLivePerCamera.setOnCheckedChangeListener((compoundButton, isChecked) -> {
            if (isChecked) {
                ActivityCompat.requestPermissions(
                        this,
                        new String[]{Manifest.permission.CAMERA},
                        0);
            } else {
                int status = ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA);
                if (status == PackageManager.PERMISSION_GRANTED) {
                    sbLivePerCamera.setChecked(true);
                }
            }
        });

        sbLivePerAppearOnTop.setOnCheckedChangeListener((compoundButton, isChecked) -> {
            if (isChecked) {
                // Overlay access is not requested through a runtime dialog here: the system
                // overlay settings for this package are opened through the result launcher, and
                // its callback and onResume read the state back.
                if (activityResultLauncher != null) {
                    Uri packageURI = Uri.parse("package:" + mContext.getPackageName()) ;
                    Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, packageURI);
                    activityResultLauncher.launch(intent);
                }
            } else {
                if (Settings.canDrawOverlays(this)) {
                    sbLivePerAppearOnTop.setChecked(true);
                }
            }
        });

    }

    /**
     * Syncs each switch with the current grant: notifications via NotificationManagerCompat,
     * microphone and camera via checkSelfPermission, overlay via Settings.canDrawOverlays. During
     * the onCreate call the listeners are not attached yet; the calls from onResume and from
     * results run with them attached.
     */
    private void initUI() {
        tsbLivePerNotification.setChecked(NotificationManagerCompat.from(this).areNotificationsEnabled());
        tsbLivePerMicrophone.setChecked(ContextCompat.checkSelfPermission(this, Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED);
        sbLivePerCamera.setChecked(ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED);
        sbLivePerAppearOnTop.setChecked(Settings.canDrawOverlays(this));
        if(isFirst){
            isFirst = false;
            // Builds a comma-joined list of missing runtime permissions and then splits it back
            // into an array. Example: on Android 13 with notifications and camera missing, this
            // gives POST_NOTIFICATIONS, a comma, then CAMERA, which becomes two entries. Below
            // Android 13 a missing notification adds nothing, so the length check stops the
            // microphone entry from starting with a comma. Overlay access is not part of this
            // batch.
            StringBuffer permissionsStr = new StringBuffer();
            if(!tsbLivePerNotification.isChecked()){
                if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    permissionsStr.append(Manifest.permission.POST_NOTIFICATIONS);
                }
            }
            if(!tsbLivePerMicrophone.isChecked()) {
                if (permissionsStr.length() > 0) {
                    permissionsStr.append(",");
                }
                permissionsStr.append(Manifest.permission.RECORD_AUDIO);
            }
            if(!sbLivePerCamera.isChecked()) {
                if (permissionsStr.length() > 0) {
                    permissionsStr.append(",");
                }
                permissionsStr.append(Manifest.permission.CAMERA);
            }
            // When everything is already granted, no request is made.
            if(permissionsStr.length() > 0){
                // 请求权限
                ActivityCompat.requestPermissions(this, permissionsStr.toString().split(","), 0);
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
        setToolbarTitle(getString(R.string.live_link_join));
        // initUI runs before bindEvent, so the first sync sets the switches while no listeners are
        // attached.
        initUI();
        bindEvent();
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Every request here uses code 0, so any result re-reads all four states and the switches
        // show what was actually granted.
        if (requestCode == 0 ) {
            initUI();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        toolbar_rl_back.setVisibility(View.VISIBLE);
        toolbar_rl_none.setVisibility(View.INVISIBLE);
        // Re-syncing on each resume picks up changes the user made in system settings while away
        // from this screen.
        initUI();
    }
}
