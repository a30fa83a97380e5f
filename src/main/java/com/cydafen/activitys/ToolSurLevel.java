package com.cydafen.activitys;

import android.app.Activity;

/** Surface level screen, started from the tool menu. */
public class ToolSurLevel extends Activity {
}
