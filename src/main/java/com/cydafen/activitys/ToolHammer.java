package com.cydafen.activitys;

import android.app.Activity;

/** Hammer screen, started from the tool menu. */
public class ToolHammer extends Activity {
}
