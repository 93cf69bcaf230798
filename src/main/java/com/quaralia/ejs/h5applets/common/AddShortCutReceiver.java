/*
 * Receives the broadcast sent after a home-screen shortcut is created, and only logs that it
 * arrived.
 */
package com.quaralia.ejs.h5applets.common;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import unnamed.LogTags;

/**
 * 创建快捷方式的回调广播
 */
@Deprecated
public class AddShortCutReceiver extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
		LogTags.info(() -> "创建快捷成功会收到的回调");
	}
}
