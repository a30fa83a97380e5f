package com.scan_brow;

import android.app.Activity;

/** Scanner screen, started from the tool menu. */
public class CaptureActivity extends Activity {
}
