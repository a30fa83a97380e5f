package com.cydafen.activitys;

import android.app.Activity;

/** Sound meter screen, started from the tool menu. */
public class ToolSoundMeter extends Activity {
}
