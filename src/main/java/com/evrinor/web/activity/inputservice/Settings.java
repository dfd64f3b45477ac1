/*
 * Declares an empty Activity with no behaviour of its own.
 */
package com.evrinor.web.activity.inputservice;

import android.app.Activity;

public class Settings extends Activity {
}
