package com.cydafen.activitys;

import android.app.Activity;

/** Ruler screen, started from the tool menu. */
public class ToolRuler extends Activity {
}
