/*
 * Extends the mine-module list adapter so the row whose viewId is setting_item_wdsq expands or
 * collapses a panel of six shortcut entries. The shared flag MessageCenter.isWdsqNew flips on
 * every bind of that row and decides which state is drawn. Each shortcut opens a web page whose
 * URL is read from PrefsStore under a key held by MessageCenter, or shows a toast when that URL is
 * empty.
 */
package com.quaralia.workarea.project.adapter

import android.view.View
import androidx.lifecycle.LifecycleOwner
import com.quaralia.app.adapter.MineModuleAdapter
import com.quaralia.app.bean.SettingItemBean
import com.quaralia.mobileframe.wssb.citypass.njnqt.R
import unnamed.AppContext
import unnamed.MessageCenter
import unnamed.PrefsStore
import unnamed.ToastUtil
import unnamed.WplRouter

class NQTMineModuleAdapter(val list: MutableList<SettingItemBean>) : MineModuleAdapter(list) {
    override fun onBindViewHolder(holder: ViewHolder, i: Int) {
        // The base adapter binds the row first; this method only adjusts extra views, which may be
        // missing from a layout, hence the nullable lookups.
        super.onBindViewHolder(holder, i)
        val llWdsq: View? = holder.binding.root.findViewById(R.id.ll_wdsq)
        val ivNewDown: View? = holder.binding.root.findViewById(R.id.iv_new_down)
        if (list.get(i).viewId == R.id.setting_item_wdsq) {
            // The flag is read and then flipped, so binding this row twice alternates between
            // collapsed and expanded. Example: true collapses the row and stores false, and the
            // next bind expands it and stores true.
            if (MessageCenter.isWdsqNew) {
                MessageCenter.isWdsqNew = false
                // Collapsed state: panel and marker hidden, right arrow shown.
                llWdsq?.visibility = View.GONE
                ivNewDown?.visibility = View.GONE
                holder.binding.ivRight.visibility = View.VISIBLE
            } else {
                MessageCenter.isWdsqNew = true
                // Expanded state: panel and marker shown, right arrow hidden, and a click listener
                // set on each shortcut.
                llWdsq?.visibility = View.VISIBLE
                ivNewDown?.visibility = View.VISIBLE
                holder.binding.ivRight.visibility = View.GONE

                holder.binding.root.findViewById<View>(R.id.rl_my_rzxq)
                    ?.setOnClickListener { v ->
                        val url = PrefsStore.getString(MessageCenter.rzxqKey)
                        // An empty stored URL gives only a toast with the function-developing
                        // string and no navigation.
                        if (url.isEmpty()) {
                            ToastUtil.show(AppContext.getAppContext()
                                .getString(R.string.cst_module_function_developing))
                        } else {
                            // The cast requires the view's context to be a LifecycleOwner.
                            WplRouter
                                .openWebPage(v.context as LifecycleOwner, url)
                        }
                    }
                holder.binding.root.findViewById<View>(R.id.rl_my_seek)
                    ?.setOnClickListener { v ->
                        val url = PrefsStore.getString(MessageCenter.seekKey)
                        if (url.isEmpty()) {
                            ToastUtil.show(AppContext.getAppContext()
                                .getString(R.string.cst_module_function_developing))
                        } else {
                            WplRouter
                                .openWebPage(v.context as LifecycleOwner, url)
                        }
                    }
                holder.binding.root.findViewById<View>(R.id.rl_my_suggest)
                    ?.setOnClickListener { v ->
                        val url = PrefsStore.getString(MessageCenter.suggestKey)
                        if (url.isEmpty()) {
                            ToastUtil.show(AppContext.getAppContext()
                                .getString(R.string.cst_module_function_developing))
                        } else {
                            WplRouter
                                .openWebPage(v.context as LifecycleOwner, url)
                        }
                    }
                holder.binding.root.findViewById<View>(R.id.rl_my_resort)
                    ?.setOnClickListener { v ->
                        val url = PrefsStore.getString(MessageCenter.resortKey)
                        if (url.isEmpty()) {
                            ToastUtil.show(AppContext.getAppContext()
                                .getString(R.string.cst_module_function_developing))
                        } else {
                            WplRouter
                                .openWebPage(v.context as LifecycleOwner, url)
                        }
                    }
                holder.binding.root.findViewById<View>(R.id.rl_my_complaint)
                    ?.setOnClickListener { v ->
                        val url = PrefsStore.getString(MessageCenter.complaintKey)
                        if (url.isEmpty()) {
                            ToastUtil.show(AppContext.getAppContext()
                                .getString(R.string.cst_module_function_developing))
                        } else {
                            WplRouter
                                .openWebPage(v.context as LifecycleOwner, url)
                        }
                    }
                holder.binding.root.findViewById<View>(R.id.rl_my_workoder)
                    ?.setOnClickListener { v ->
                        val url = PrefsStore.getString(MessageCenter.workOrderKey)
                        if (url.isEmpty()) {
                            ToastUtil.show(AppContext.getAppContext()
                                .getString(R.string.cst_module_function_developing))
                        } else {
                            WplRouter
                                .openWebPage(v.context as LifecycleOwner, url)
                        }
                    }
            }
        } else {
            // Every other row hides the panel and marker; ivRight is left as the base bind set it.
            llWdsq?.visibility = View.GONE
            ivNewDown?.visibility = View.GONE
        }
    }
}
