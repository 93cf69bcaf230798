/*
 * Declares an IServiceProvider contract for privacy consent: three Boolean checks bound to a
 * LifecycleOwner, and two dialog calls taking a FragmentManager and a Callback0.
 */
package com.quaralia.workplatform.service.provider

import unnamed.Callback0
import androidx.fragment.app.FragmentManager
import unnamed.IServiceProvider
import androidx.annotation.Keep
import androidx.lifecycle.LifecycleOwner

/**
 * wpl模块隐私相关
 */
@Keep
interface IWplPrivacyServiceProvider : IServiceProvider {

    fun hasAgreedPrivacy(lifecycle: LifecycleOwner): Boolean

    fun isPrivacyAccepted(lifecycle: LifecycleOwner): Boolean

    /**
     * Both dialog calls take a callback and also return a Boolean.
     */
    fun showPrivacyDialog(fragmentManager: FragmentManager, callback: Callback0<Unit>): Boolean

    fun showPrivacyPolicy(fragmentManager: FragmentManager, callback: Callback0<Unit>): Boolean

    /**
     * 是否需要展示隐私弹框
     */
    fun needShowPrivacy(lifecycle: LifecycleOwner):Boolean
}
