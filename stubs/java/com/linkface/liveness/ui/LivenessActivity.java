// Stand-in for the Linkface liveness SDK (com.linkface.liveness), which can't be had here: the
// detection screen. Detection (camera plus the vendor's algorithm) is not rebuilt, and it never
// starts without a valid licence, which no licence is here (see LFLivenessSDK): the screen
// finishes at once with result 5, "SDK init failed (licence)", and an empty result intent.
package com.linkface.liveness.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.linkface.liveness.LFLivenessSDK;

public class LivenessActivity extends Activity {
    private static final int RESULT_SDK_INIT_FAILED = 5;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        boolean licensed = LFLivenessSDK.getInstance(this).checkLicenseValid();
        Intent result = new Intent();
        result.putExtra("reason", licensed ? "detection unavailable" : "no valid licence");
        setResult(RESULT_SDK_INIT_FAILED, result);
        finish();
    }
}
