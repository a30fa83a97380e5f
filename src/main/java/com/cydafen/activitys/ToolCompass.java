package com.cydafen.activitys;

import android.app.Activity;

/** Compass screen, started from the tool menu. */
public class ToolCompass extends Activity {
}
