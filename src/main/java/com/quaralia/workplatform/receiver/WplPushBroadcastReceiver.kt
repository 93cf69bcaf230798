package com.quaralia.workplatform.receiver

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import com.quaralia.workplatform.service.provider.IWplPushServiceProvider
import unnamed.ServiceLocator

class WplPushBroadcastReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context?, intent: Intent?) {
        // A missing intent or extra gives an empty string, which is passed on to bindPushAlias.
        val pushMessage = intent?.getStringExtra("PushMessage")
        ServiceLocator.get(IWplPushServiceProvider::class.java).bindPushAlias(pushMessage.orEmpty())
    }
}
