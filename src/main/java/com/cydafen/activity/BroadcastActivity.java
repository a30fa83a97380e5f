package com.cydafen.activity;

import android.app.Activity;

/** Base of the app's screens. */
public class BroadcastActivity extends Activity {
}
