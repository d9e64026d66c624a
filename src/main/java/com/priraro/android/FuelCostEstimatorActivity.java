/*
 * An activity that adds no behaviour to the platform defaults.
 */
package com.priraro.android;

import android.app.Activity;

public class FuelCostEstimatorActivity extends Activity {

}
