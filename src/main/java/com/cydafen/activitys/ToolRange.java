package com.cydafen.activitys;

import android.app.Activity;

/** Range screen, started from the tool menu. */
public class ToolRange extends Activity {
}
