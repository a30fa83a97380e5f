package com.cydafen.activitys;

import android.app.Activity;

/** Protractor screen, started from the tool menu. */
public class ToolProtractor extends Activity {
}
