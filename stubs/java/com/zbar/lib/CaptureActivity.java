// Stand-in for the ZBar camera QR scanner: there is no camera here, so the scanner ends at once, cancelled.
package com.zbar.lib;

import android.app.Activity;
import android.os.Bundle;

public class CaptureActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setResult(RESULT_CANCELED);
        finish();
    }
}
