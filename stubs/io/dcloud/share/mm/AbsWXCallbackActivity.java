/*
 * Stand-in for the uni-app engine's WeChat share callback activity. The real one hands WeChat's
 * result intent to the WeChat SDK and the page that asked; here it only logs what WeChat sent,
 * then finishes, as the real one does.
 */
package io.dcloud.share.mm;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;

public class AbsWXCallbackActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.i(getClass().getSimpleName(), "WeChat result: " + getIntent().getExtras());
        finish();
    }
}
