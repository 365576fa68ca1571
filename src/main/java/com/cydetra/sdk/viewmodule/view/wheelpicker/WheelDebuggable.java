/*
 * Declares a single setter that turns a wheel view's debug mode on or off.
 */
package com.cydetra.sdk.viewmodule.view.wheelpicker;

public interface WheelDebuggable {

    void setDebug(boolean debug);
}
