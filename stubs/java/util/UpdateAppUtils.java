// Stand-in for the UpdateAppUtils library (util.UpdateAppUtils): when the server's version is newer, hands the
// apk URL to whatever app views it (ACTION_VIEW, e.g. a browser that downloads it). A forced update keeps a
// dialog up that cannot be dismissed and reopens the URL on each tap.
package util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;

public class UpdateAppUtils {
    /** checkBy value: the server's version code is compared with the installed one. */
    public static final int CHECK_BY_VERSION_CODE = 1002;

    private final Activity activity;
    private int checkBy = CHECK_BY_VERSION_CODE;
    private int serverVersionCode;
    private String apkPath;
    private boolean force;

    private UpdateAppUtils(Activity activity) {
        this.activity = activity;
    }

    public static UpdateAppUtils from(Activity activity) {
        return new UpdateAppUtils(activity);
    }

    public UpdateAppUtils checkBy(int checkBy) {
        this.checkBy = checkBy;
        return this;
    }

    public UpdateAppUtils serverVersionCode(int serverVersionCode) {
        this.serverVersionCode = serverVersionCode;
        return this;
    }

    public UpdateAppUtils apkPath(String apkPath) {
        this.apkPath = apkPath;
        return this;
    }

    public UpdateAppUtils isForce(boolean force) {
        this.force = force;
        return this;
    }

    public void update() {
        if (TextUtils.isEmpty(apkPath)) {
            return;
        }
        if (checkBy == CHECK_BY_VERSION_CODE && serverVersionCode <= installedVersionCode()) {
            return;
        }
        if (!force) {
            download();
            return;
        }
        final AlertDialog dialog = new AlertDialog.Builder(activity)
                .setMessage(apkPath)
                .setCancelable(false)
                .setPositiveButton(android.R.string.ok, null)
                .create();
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface d) {
                dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        download();
                    }
                });
            }
        });
        dialog.show();
    }

    private void download() {
        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(apkPath)));
    }

    private int installedVersionCode() {
        try {
            return activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }
}
