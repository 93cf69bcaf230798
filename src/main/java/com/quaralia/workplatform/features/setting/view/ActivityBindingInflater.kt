/*
 * Inflates the language-settings layout and appends its root to the content container of the base
 * activity given at construction, then returns the binding. ActivityViewBindingProperty uses it as
 * the inflater, so the view appears in that container.
 */
package com.quaralia.workplatform.features.setting.view

import android.view.LayoutInflater
import androidx.fragment.app.FragmentActivity
import com.quaralia.app.databinding.WplActivitySettingLanguageBinding
import com.quaralia.base.mvvm.view.BaseControlActivity

class ActivityBindingInflater(private val baseActivity: BaseControlActivity) :
    Function1<FragmentActivity, WplActivitySettingLanguageBinding> {
    override fun invoke(activity: FragmentActivity): WplActivitySettingLanguageBinding {
        // 使用 ViewBinding 填充布局
        val binding = WplActivitySettingLanguageBinding.inflate(LayoutInflater.from(activity))

        // 将填充的布局添加到指定容器（例如根布局）
        baseActivity.rootBinding.content.addView(binding.root)

        return binding
    }

}
