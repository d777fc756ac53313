/*
 * Base for app screens, requiring each to accept a map through callActivity.
 */
package org.prineno.apps.ku.controller.commons;

import android.app.Activity;

import java.util.Map;

/**
 * 界面基类
 */
public abstract class BasePrinenoActivity extends Activity {
    public abstract void callActivity(Map map);
}
