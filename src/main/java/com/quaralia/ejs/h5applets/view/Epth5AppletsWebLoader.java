/*
 * Hosts one applet page in the web loader by adding an Epth5Fragment built from the EJSBean and
 * the Epth5Bean. Both beans come from saved state, or else from the intent. Most queries and the
 * finish path go through the fragment's IEpth5Plugin. Standalone plugins close page by page, while
 * non-standalone ones may exit the whole applet or remove the task when no content is left. Entry
 * and leave records go through a plugin-router call, and pause and resume are reported per appid.
 * An EventBus message of type 9002 for this appid rebuilds the fragment. With the stack guard on,
 * resuming into a task that TopActivityHolder no longer tracks shows a tip and later relaunches or
 * exits.
 */
package com.quaralia.ejs.h5applets.view;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;

import com.quaralia.ejs.R;
import com.quaralia.ejs.bean.EJSBean;
import com.quaralia.ejs.epth5.bean.Epth5Bean;
import com.quaralia.ejs.epth5.bean.Epth5UriBean;
import com.quaralia.ejs.view.EJSWebLoader;
import com.quaralia.platform.service.providers.ICommonInfoProvider;
import com.quaralia.plugin.router.PluginRouter;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.ThreadMode;

import unnamed.AppContext;
import unnamed.AppletLifecycle;
import unnamed.Epth5Fragment;
import org.greenrobot.eventbus.EventBus;
import unnamed.EventMessage;
import androidx.fragment.app.FragmentTransaction;
import unnamed.IAppletPlugin;
import unnamed.IEJSAppletPlugin;
import unnamed.IEJSPlugin;
import unnamed.IEpth5Page;
import unnamed.IEpth5Plugin;
import unnamed.LogTags;
import unnamed.ServiceLocator;
import org.greenrobot.eventbus.Subscribe;
import unnamed.ToastUtil;
import unnamed.TopActivityHolder;

public class Epth5AppletsWebLoader extends EJSWebLoader implements IEpth5Page {
	public boolean unusedFlag = false;

	/**
	 * 栈防守已开启
	 */
	public boolean isStackGuardOn() {
		return stackGuardEnabled;
	}

	/**
	 * Starts as true, but onCreate overwrites it. It becomes the isRAMAlive extra, which defaults
	 * to whether this activity is the task root, and is turned off for a debug URI bean. For
	 * example, a launch that is not the task root and has no extra gives false.
	 */
	public boolean stackGuardEnabled = true;

	/**
	 * 退到后台
	 */
	public void exitToBackground() {
		// Leaves TopActivityHolder before moving the whole task back. Passing true lets
		// moveTaskToBack work even when this activity is not the task root.
		TopActivityHolder.leave();
		moveTaskToBack(true);
	}

	@Override
	public Epth5Bean getEpth5Bean() {
		// Returns the plugin's bean, not the epth5Bean field, so it is null until showFragment has
		// created a fragment with a plugin.
		if (fragment != null) {
			IEpth5Plugin epth5Plugin = fragment.getEpth5Plugin();
			if (epth5Plugin != null) {
				return epth5Plugin.getEpth5Bean();
			}
		}

		return null;
	}

	public Epth5Fragment fragment;

	@Override
	public boolean isAppletPage() {
		if (fragment != null) {
			IEpth5Plugin epth5Plugin = fragment.getEpth5Plugin();
			if (epth5Plugin != null) {
				// Only a non-standalone plugin makes this an applet page.
				return !epth5Plugin.isStandalone();
			}
		}

		return false;
	}

	@Override
	public void finish() {
		overridePendingTransition(R.anim.frm_epth5_slide_in_from_bottom, R.anim.frm_epth5_slide_out_to_bottom);
		if (fragment != null) {
			IEpth5Plugin epth5Plugin = fragment.getEpth5Plugin();
			if (epth5Plugin != null) {
				// Standalone plugin: closes the top page, and exits the applet once no pages
				// remain.
				if (epth5Plugin.isStandalone()) {
					epth5Plugin.finishPage();
					if (!epth5Plugin.hasPages()) {
						exitApplet();
					}
				} else if (!finishIfNoContent()) {
					// This branch runs when there is content left. If this appid is the entry app
					// and the task holds fewer than two tracked activities, or getActivity() is
					// the first of them, the plugin exits the whole applet. Otherwise only the top
					// page closes, and the applet exits once no pages remain.
					String appid = epth5Plugin.getAppid();
					Activity plugin = this.getActivity();
					ArrayList<Activity> taskActivity = TopActivityHolder.taskActivities.get(getTaskId());
					if (TopActivityHolder.isEntryApp(appid) &&
						// 如果当前栈中有多个APP，需要判断直属的主页
						(taskActivity == null || taskActivity.size() < 2 || plugin == taskActivity.get(0))) {
						epth5Plugin.exit(this, null);
					} else {
						epth5Plugin.finishPage();
						if (!epth5Plugin.hasPages()) {
							exitApplet();
						}
					}
				}
			}
		} else {
			// Without a fragment, the plain activity finish runs.
			super.finish();
		}
	}

	/**
	 * 没有内容时结束页面
	 *
	 * @return true 已移除或没有 fragment<br>
	 * false 未移除
	 */
	public boolean finishIfNoContent() {
		// With no content left, this leaves TopActivityHolder and calls finishAndRemoveTask, which
		// also drops the task from recents. A missing fragment also counts as removed.
		if (fragment != null) {
			if (!fragment.getEpth5Plugin().hasContent()) {
				TopActivityHolder.leave();
				finishAndRemoveTask();
				return true;
			} else {
				return false;
			}
		} else {
			return true;
		}
	}

	@Override
	public String getAppid() {
		if (fragment != null) {
			IAppletPlugin epth5Plugin = fragment.getEpth5Plugin();
			if (epth5Plugin != null) {
				return epth5Plugin.getAppid();
			}
		}

		return "";
	}

	public Epth5Bean epth5Bean;

	@Override
	public void initBean(Bundle savedInstanceState) {
		// For both beans, saved state takes precedence over the intent, so a recreated activity
		// uses any beans stored under the same keys.
		if (savedInstanceState != null &&
			savedInstanceState.containsKey("bean")) {
			ejsBean = (EJSBean) savedInstanceState.getSerializable("bean");
		} else if (getIntent().hasExtra("bean")) {
			ejsBean = (EJSBean) getIntent().getSerializableExtra("bean");
		}

		if (savedInstanceState != null &&
			savedInstanceState.containsKey("epth5bean")) {
			epth5Bean = (Epth5Bean) savedInstanceState.getSerializable("epth5bean");
		} else if (getIntent().hasExtra("epth5bean")) {
			epth5Bean = (Epth5Bean) getIntent().getSerializableExtra("epth5bean");
		}

		// Only a missing EJSBean ends the page. A missing Epth5Bean is only warned about in
		// onCreate.
		if (ejsBean == null) {
			toast(getString(R.string.status_data_error));
			finish();
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		pageControl.setSwipeBackEnabled(false);

		// The check matters because EventBus rejects a second registration of the same subscriber;
		// onDestroy unregisters.
		if (!EventBus.getDefault().isRegistered(this)) {
			EventBus.getDefault().register(this);
		}
		boolean iRAMAlive = getIntent().getBooleanExtra("isRAMAlive", isTaskRoot());
		stackGuardEnabled = iRAMAlive;
		if (epth5Bean != null) {
			Epth5UriBean epth5UriBean = epth5Bean.epth5UriBean;
			if (epth5UriBean != null) {
				stackGuardEnabled = stackGuardEnabled && !epth5UriBean.isDebug();
				// The slide-in animation is applied only when the URI bean exists.
				overridePendingTransition(R.anim.frm_epth5_slide_in_from_bottom, R.anim.frm_epth5_slide_out_to_bottom);
			}
			if (isStackGuardOn()) {
				LogTags.info(() -> "当前的taskId：" + getTaskId());
				if (epth5UriBean != null) {
					LogTags.info(() -> "当前的appid：" + epth5UriBean.getAppid());
				}
			}
			// Writes a type 7 enter record with this activity's hashCode as actionguid. onDestroy
			// writes the matching leave record with the same hashCode, so the two records can be
			// paired.
			if (!TextUtils.isEmpty(epth5Bean.getAppid())) {
				Map<String, String> logData = new HashMap<>();
				logData.put("actionguid", String.valueOf(this.hashCode()));
				logData.put("appid", epth5Bean.getAppid());
				logData.put("action", "enter");
				logData.put("time", String.valueOf(System.currentTimeMillis()));
				Map<String, String> params = new HashMap<>();
				params.put("method", "write");
				params.put("log", new Gson().toJson(logData));
				params.put("type", "7");
				PluginRouter.getInstance().invokeByPath(
					AppContext.getContext(), "dailyrecords.provider.localOperation", params, null);
			}
		} else {
			LogTags.warn(() -> "empty epth5Bean");
		}
	}

	@Override
	public void addWebFragment(int from) {
		showFragment(from, false);
	}

	public void showFragment(int from, boolean ready) {
		// Each call builds a new fragment and replaces the field, so the plugin-backed getters
		// then read the new fragment.
		fragment = Epth5Fragment.newInstance(ejsBean, epth5Bean);
		// The ready flag is also set on the previous web fragment before webFragment is switched
		// to the new one.
		if (webFragment instanceof Epth5Fragment) {
			((Epth5Fragment) webFragment).ready = ready;
		}
		fragment.ready = ready;
		webFragment = fragment;
		FragmentTransaction transaction = getSupportFragmentManager()
			.beginTransaction();
		transaction.add(from, this.fragment);
		transaction.commit();
		// commit only schedules the add, and onAttach is called directly right after it.
		this.fragment.onAttach(this);
	}


	@Override
	public void onDestroy() {
		if (epth5Bean != null) {
			if (!TextUtils.isEmpty(epth5Bean.getAppid())) {
				Map<String, String> logData = new HashMap<>();
				logData.put("actionguid", String.valueOf(this.hashCode()));
				logData.put("appid", epth5Bean.getAppid());
				logData.put("action", "leave");
				logData.put("time", String.valueOf(System.currentTimeMillis()));
				Map<String, String> params = new HashMap<>();
				params.put("method", "write");
				params.put("log", new Gson().toJson(logData));
				params.put("type", "7");
				PluginRouter.getInstance().invokeByPath(
					AppContext.getContext(), "dailyrecords.provider.localOperation", params, null);
			}
		}
		if (handler != null) {
			// Drops the delayed relaunch or exit posted by onResume, so it cannot run after
			// destruction.
			handler.removeCallbacksAndMessages(null);
		}

		if (EventBus.getDefault().isRegistered(this)) {
			EventBus.getDefault().unregister(this);
		}
		super.onDestroy();
	}

	@Override
	public void onPause() {
		super.onPause();
		if (fragment != null) {
			IAppletPlugin epth5Plugin = fragment.getEpth5Plugin();
			if (epth5Plugin != null) {
				AppletLifecycle.paused(epth5Plugin.getAppid());
			}
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Resume is reported through webFragment's plugin, while pause goes through fragment; both
		// pass the appid.
		IEJSPlugin plugin = webFragment.getPlugin();
		if (plugin instanceof IEJSAppletPlugin) {
			AppletLifecycle.resumed(
				((IEJSAppletPlugin) plugin).getAppid()
			);
		}
		if (stackGuardEnabled) {
			//---start--- 检查栈内是否有内容
			ArrayList<Activity> taskActivity =
				TopActivityHolder.taskActivities.get(ServiceLocator.get(ICommonInfoProvider.class).getTaskId());
			if (taskActivity == null ||
				taskActivity.isEmpty()) {
				// 栈已经销毁了
				ToastUtil.show(getString(R.string.epth5_main_stack_dead_tip));
				// After the tip, waits 3000 ms, then relaunches by appid when the plugin captured
				// at resume is an IEJSAppletPlugin, and exits otherwise.
				obtainHandler().postDelayed(
					() -> {
						if (plugin instanceof IEJSAppletPlugin) {
							TopActivityHolder.relaunch(((IEJSAppletPlugin) plugin).getAppid());
						} else {
							exitApplet();
						}
					}
					, 3000);
			}
			//---end--- 检查栈
		}
	}

	/**
	 * 收到对应 appid 的消息时重新加载自己的 fragment
	 *
	 * @param event 需要处理掉的事件
	 * @see TopActivityHolder#release(String)
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onReceiveMsg(EventMessage event) {
		final String appid = getAppid();
		// Handles only type 9002 events whose data carries this page's appid, and only for a
		// non-standalone plugin.
		if (9002 == event.type &&
			event.data != null) {
			Object o = event.data.get("appid");
			if ((o instanceof CharSequence) &&
				TextUtils.equals(appid, (CharSequence) o)) {
				if (fragment != null) {
					IEpth5Plugin plugin = fragment.getEpth5Plugin();
					if (plugin != null &&
						!plugin.isStandalone()) {
						//---start--- 清理自己的fragment
						TopActivityHolder.release(appid);
						// Removes the old fragment, then showFragment adds a fresh one into
						// baseContent already marked ready.
						FragmentTransaction transaction = getSupportFragmentManager()
							.beginTransaction();
						transaction.remove(fragment);
						transaction.commit();
						//---end--- 清理自己的fragment
						//---start---重新显示自己的fragment
						showFragment(R.id.baseContent, true);
						//---end---重新显示自己的fragment
					}
				}
			}
		}
	}

	public Handler handler = null;

	/**
	 * synchronized so callers share one lazily created Handler, which is bound to the looper of
	 * the thread that first calls this.
	 */
	public synchronized Handler obtainHandler() {
		if (handler == null) {
			handler = new Handler();
		}
		return handler;
	}


}
