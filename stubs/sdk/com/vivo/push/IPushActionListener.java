// Stand-in for the vivo push SDK (vendor aar, no Maven coordinate).
package com.vivo.push;

/** Result of turnOnPush / turnOffPush: 0 is success. */
public interface IPushActionListener {
    void onStateChanged(int state);
}
