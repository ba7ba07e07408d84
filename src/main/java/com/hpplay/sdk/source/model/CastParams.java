/*
 * Plain holder with no defaults: booleans start false, qualityMode zero, and the activity, view,
 * token pair and name null.
 */
package com.hpplay.sdk.source.model;

import android.app.Activity;
import android.view.View;

/**
 * Screen capture parameters.
 */
public class CastParams {
    public boolean expand;
    public Activity activity;
    public View view;
    public String tokenKey;
    public String tokenValue;
    public boolean audioEnabled;
    public int qualityMode;
    public String deviceName;
}
