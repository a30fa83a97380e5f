package com.cydafen.activitys;

import android.app.Activity;

/** Level screen, started from the tool menu. */
public class ToolLevel extends Activity {
}
