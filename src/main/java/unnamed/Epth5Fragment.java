/*
 * Runs one applet web page inside a FrmBaseActivity, adding its own loading, fail and floating
 * left/right navigation buttons to the activity's RelativeLayout content root. newInstance packs
 * the beans into arguments, createController builds the Epth5PageController that the nav buttons,
 * the about dialog and the nav-style code all read, and initPage decides titleVisible, which later
 * gates loading, fail and left-button visibility. initNavButtons must create both button views
 * before updateNavButtons runs. applyNavStyle turns a NavStyleConfig into title, colors and bar
 * visibility, and onDetailLoaded labels the Android task with the applet's name and icon.
 */
package unnamed;

import androidx.core.content.ContextCompat;
import android.app.Activity;
import android.app.ActivityManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.quaralia.ejs.R;
import com.quaralia.ejs.bean.EJSBean;
import com.quaralia.ejs.epth5.bean.Epth5Bean;
import com.quaralia.ejs.epth5.bean.Epth5DetailBean;
import com.quaralia.ejs.epth5.bean.Epth5UriBean;
import com.quaralia.ejs.epth5.bean.IEpth5DetailBean;
import com.quaralia.ejs.h5applets.bean.AboutActionBean;
import com.quaralia.ejs.h5applets.bean.AppletsBean;
import com.quaralia.ejs.h5applets.bean.NavStyleConfig;
import com.quaralia.ejs.h5applets.view.Epth5AppletsWebLoader;
import com.quaralia.ejs.service.IEjsLoadingViewProvider;
import com.quaralia.ejs.service.IEjsUrlProvider;
import com.quaralia.ui.baseactivity.FrmBaseActivity;
import com.quaralia.ui.widget.epth5.EPTH5NavLeftView;
import com.quaralia.ui.widget.epth5.EPTH5NavRightView;
import com.google.gson.JsonObject;
import com.quaralia.core.rxjava.bean.BaseData;
import io.reactivex.Observable;

public class Epth5Fragment extends EjsBaseFragment implements IEpth5Page {
	/**
	 * May be null; initStatusViews then falls back to the built-in loading layout.
	 */
	public final IEjsLoadingViewProvider loadingProvider = ServiceLocator.getService(IEjsLoadingViewProvider.class);

	/**
	 * Set in initPage; when true the loading and fail overlays stay hidden and the left buttons
	 * are shown.
	 */
	public boolean titleVisible = false;
	public EPTH5NavRightView rightNavView;
	public EPTH5NavLeftView leftNavView;
	public NavigationBar navBar;
	public boolean ready = false;
	public Epth5AboutDialog aboutDialog;
	/**
	 * Icon loaded for the task description; it is recycled in onDestroyView.
	 */
	public Bitmap taskIcon;
	/**
	 * Filled from the "added" field of the about response; while empty and no dialog exists, the
	 * first right-button tap fetches about data.
	 */
	public String addedDate;

	public static Epth5Fragment newInstance(EJSBean bean, Epth5Bean epth5Bean) {
		Epth5Fragment fragment = new Epth5Fragment();
		Bundle args = new Bundle();
		IEjsUrlProvider urlsProvider = ServiceLocator.getService(IEjsUrlProvider.class);
		if (urlsProvider != null && bean != null) {
			// The passed bean is modified in place, so the serialized copy carries the resolved
			// URL.
			bean.pageUrl = urlsProvider.resolveUrl(bean.pageUrl);
		}
		// "bean" is stored even when null, while pageStyle and epth5bean are only added when
		// present.
		args.putSerializable("bean", bean);
		if (bean != null) {
			args.putInt("pageStyle", bean.pageStyle);
		}
		if (epth5Bean != null) {
			args.putSerializable("epth5bean", epth5Bean);
		}
		fragment.setArguments(args);
		return fragment;
	}

	public Epth5PageController pageController;

	@Override
	public BaseAppletsController createController(Epth5Bean bundle) {

		// 可以初始化Controller
		pageController = new Epth5PageController(this, ejsBean, AppletsBean.fromEpth5Bean(bundle), pageContext);
		return pageController;
	}

	/**
	 * 创建Loading、Fail视图
	 */
	@Override
	public void initStatusViews() {
		FrmBaseActivity baseActivity = (FrmBaseActivity) hostFragment.getActivity();
		RelativeLayout contentView = (RelativeLayout) baseActivity.pageControl.getContentRoot();
		// createLoadingView is called twice, once to test and once to keep; the provider's view is
		// not added to contentView here, unlike the inflated fallback.
		if (loadingProvider != null && loadingProvider.createLoadingView() != null) {
			loadingView = loadingProvider.createLoadingView();
		} else {
			LayoutInflater inflater = LayoutInflater.from(baseActivity);
			View view = inflater.inflate(R.layout.ejs_epth5_loading2, contentView, false);
			contentView.addView(view);
			loadingView = new LoadingViewHolder(view);
		}
		View view2 = LayoutInflater.from(baseActivity).inflate(R.layout.ejs_epth5_loading_fail, contentView, false);
		contentView.addView(view2);
		failView = new FailViewHolder(view2);
		// Both overlays start hidden; showLoading and showFailView reveal them.
		loadingView.setVisibility(View.GONE);
		failView.setVisibility(View.GONE);
	}

	@Override
	public void hideFailView() {
		super.hideFailView();
		if (failView != null) {
			failView.setVisibility(View.GONE);
		}
	}

	@Override
	public void initPage() {
		final Activity mActivity = getActivity();
		// Without an activity, bean or page URL the page cannot load, so it shows an error toast
		// and closes the activity.
		if (mActivity == null || ejsBean == null || ejsBean.pageUrl == null) {
			getPageHost().toast(getPageHost().getContext().getString(R.string.status_data_error));
			if (null != mActivity) {
				mActivity.finish();
			}
			return;
		}
		try {
			// True only when this task's top loader is an Epth5AppletsWebLoader and the page URL
			// does not parse as an Epth5UriBean; any exception leaves it false. It is set before
			// super.initPage runs.
			this.titleVisible = TopActivityHolder.getTopLoader(mActivity.getTaskId()) instanceof Epth5AppletsWebLoader && null == Epth5UriBean.parse(getBean().pageUrl);
		} catch (Exception e) {
			titleVisible = false;
			e.printStackTrace();
		}
		super.initPage();
		// Hooked after super.initPage; failView comes from initStatusViews and is null if that has
		// not run.
		if (failView != null) {
			failView.retryButton.setOnClickListener(view -> {
				//显示Loading
				showLoading();
				//刷新页面
				webLoader.reload();
			});
		}
	}

	// 重写Loading, Fail
	@Override
	public void showLoading() {
		super.showLoading();
		// With titleVisible only the base behaviour runs and the loading overlay stays hidden.
		if (titleVisible) return;
		if (loadingView != null) {
			loadingView.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onDetailLoaded(IEpth5DetailBean epth5Bean) {
		super.onDetailLoaded(epth5Bean);
		String iconUrl = "";
		// Only an Epth5DetailBean carries an icon; other detail types pass an empty icon URL.
		if (epth5Bean instanceof Epth5DetailBean) {
			iconUrl = ((Epth5DetailBean) epth5Bean).getIcon();
		}
		String appid = epth5Bean.getAppid();
		// For the "base" mini-H5 type the alias, not the appid, identifies the task.
		if (epth5Bean.getMinih5type().equals("base")) {
			appid = epth5Bean.getAppkeyalias();
		}
		updateTaskDescription(appid, epth5Bean.getName(), iconUrl);
	}

	/**
	 * 更新任务名称和图标描述
	 *
	 * @param icon icon url
	 */
	public void updateTaskDescription(String appid, String label, String icon) {
		// An empty name falls back to the app's own name.
		if (TextUtils.isEmpty(label)) {
			label = AppContext.get().getString(R.string.app_name);
		}
		// Captured now because the load callback runs later and needs the activity.
		final Activity hostActivity = getActivity();

		// TopActivityHolder decides per appid whether this page may relabel the task.
		if (TopActivityHolder.canSetTaskDescription(appid)) {
			final String taskLabel = label;
			BitmapLoader.load(icon, new LoadCallback<Bitmap>() {
				@Override
				public void onSuccess(Bitmap o) {
					// Kept so getTaskIcon can return it and onDestroyView can recycle it.
					taskIcon = o;
					if (hostActivity != null) {
						ActivityManager.TaskDescription description = new ActivityManager.TaskDescription(taskLabel, o);
						hostActivity.setTaskDescription(description);
					}
				}

				@Override
				public void onFailed(Throwable e) {
					if (hostActivity != null) {
						// On a failed icon load the task still gets the label, without an icon.
						ActivityManager.TaskDescription description2 = new ActivityManager.TaskDescription(taskLabel);
						hostActivity.setTaskDescription(description2);
					}
				}
			});
		}
	}


	@Override
	public void hideLoading() {
		// Only the loading overlay is hidden here; the fail view has its own methods.
		if (loadingView != null) {
			loadingView.setVisibility(View.GONE);
		}
	}

	@Override
	public void showFailView() {
		// With titleVisible both the base fail handling and the fail overlay are skipped.
		if (titleVisible) return;
		super.showFailView();
		//显示Fail
		if (failView != null) {
			failView.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void initNavButtons() {
		boolean blue = false;
		// Only the text style "blue", case-insensitive, picks the blue button variant; a missing
		// config or any other value gives false.
		NavStyleConfig navConfig = pageController.epth5Bean.navStyleConfig;
		if (navConfig != null) {
			String navigationBarTextStyle = navConfig.getNavigationBarTextStyle();
			blue = "blue".equalsIgnoreCase(navigationBarTextStyle);
		}
		// Each button view is created once; later calls only reach updateNavButtons.
		if (null == rightNavView) {
			Activity activity = getActivity();
			rightNavView = new EPTH5NavRightView(activity, blue, new NavButtonCallback() {
				@Override
				public void onSecondButtonClick() {
					pageController.exit();
				}

				@Override
				public void onFirstButtonClick() {
					// On the first tap with nothing fetched, an empty dialog is created and the
					// fetch starts; later taps reopen the existing dialog, but only once the
					// controller is ready.
					if (TextUtils.isEmpty(addedDate) && aboutDialog == null) {
						showAboutDialog(new JsonObject());
						refreshAboutData();
					} else {
						if (!pageController.isReady()) {
							return;
						}
						if (null != aboutDialog) {
							aboutDialog.showDialog(getChildFragmentManager(), "epth_about_dialog");
						}
					}
				}
			});

			FrmBaseActivity baseActivity = (FrmBaseActivity) getPageHost().getActivity();
			// The container centers the button; it is pinned to the top-right of the content root,
			// 50dp high, below the status bar and 10dp from the right edge.
			FrameLayout pgOverlayContainer = new FrameLayout(baseActivity);
			FrameLayout.LayoutParams params1 = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			params1.gravity = Gravity.CENTER;
			pgOverlayContainer.addView(rightNavView, params1);

			RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, DensityUtil.dp2px(50f));
			lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			lp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
			lp.topMargin = LoginUtils.getStatusBarHeight(baseActivity);
			lp.rightMargin = DensityUtil.dip2px(baseActivity, 10f);
			((RelativeLayout) baseActivity.pageControl.getContentRoot()).addView(pgOverlayContainer, lp);
		}
		if (null == leftNavView) {
			Activity activity = getActivity();
			leftNavView = new EPTH5NavLeftView(activity, blue, new NavButtonCallback() {
				@Override
				public void onFirstButtonClick() {
					onNbBack();
				}

				@Override
				public void onSecondButtonClick() {
					// Only at page index 0 does it step the WebView back through its entire
					// history, firing OnClickNbBack after each step when the page has registered
					// it.
					if (TopActivityHolder.getPageIndex(pageController.getAppid()) == 0) {
						WebView webView = getWebView();
						while (webView.canGoBack()) {
							webView.goBack();
							if (webController != null && webController.eventBridge.hasEvent("OnClickNbBack")) {
								webController.eventBridge.onClickNbBack();
							}
						}
					}
				}
			});
			// Hidden until updateNavButtons decides, which by default follows titleVisible.
			leftNavView.setVisibility(View.INVISIBLE);

			FrmBaseActivity baseActivity = (FrmBaseActivity) getPageHost().getActivity();
			FrameLayout pgOverlayContainer = new FrameLayout(baseActivity);
			FrameLayout.LayoutParams params1 = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			params1.gravity = Gravity.CENTER;
			pgOverlayContainer.addView(leftNavView, params1);

			RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, DensityUtil.dip2px(baseActivity, 50f));
			lp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
			lp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
			lp.topMargin = LoginUtils.getStatusBarHeight(baseActivity);
			lp.leftMargin = DensityUtil.dip2px(baseActivity, 10f);
			((RelativeLayout) baseActivity.pageControl.getContentRoot()).addView(pgOverlayContainer, lp);
		}
		updateNavButtons();
	}

	public final void refreshAboutData() {
		// Without detail data nothing is requested and the dialog keeps its empty data.
		IEpth5DetailBean epth5Detail = pageController.epth5Bean.epth5Detail;
		if (epth5Detail != null) {
			Observable<BaseData<JsonObject>> request = Epth5Api.getAboutInfo(epth5Detail.getAppguid());
			if (request != null) {
				request.compose(SchedulerProvider.applySchedulers()).subscribe(new ApiObserver<JsonObject>() {
					@Override
					public void onError(int code, String message, JsonObject data) {
						// On error the returned data is still shown and addedDate stays as it was.
						if (aboutDialog != null) {
							aboutDialog.setData(data);
							aboutDialog.setAddedDate(addedDate);
						}
					}

					@Override
					public void onResponse(JsonObject data) {
						// Only the "added" field is remembered, so later taps skip refetching.
						if (data != null && data.has("added")) {
							addedDate = data.get("added").getAsString();
						}
						if (aboutDialog != null) {
							aboutDialog.setData(data);
							aboutDialog.setAddedDate(addedDate);
						}
					}
				});
			}
		}
	}

	public void showAboutDialog(JsonObject data) {
		// The dialog is created once and reused; its actions go to onAboutAction.
		if (aboutDialog == null) {
			aboutDialog = Epth5AboutDialog.newInstance(pageController, data);
			aboutDialog.setOnActionListener(item -> onAboutAction(item));
		}
		// When not ready the dialog is created but not shown; a later tap shows it.
		if (!pageController.isReady()) {
			return;
		}
		if (null != aboutDialog) {
			aboutDialog.setData(data);
			aboutDialog.showDialog(getFragmentManager(), "epth_about_dialog");
		}
	}

	public void updateAboutDate(String added) {
		aboutDialog.setAddedDate(added);
	}

	@Override
	public void setNavStyle(NavStyleConfig navConfig) {
		// Always replaces the title as well as the colors.
		applyNavStyle( navConfig, true);
	}

	@Override
	public Epth5PageController getPageController() {
		return pageController;
	}

	@Override
	public void updateNavButtons() {
		Epth5Bean pageBundle = pageController.epth5Bean;
		NavStyleConfig navConfig = null;
		if (pageBundle != null) {
			navConfig = pageBundle.navStyleConfig;
		}
		//pageController准备好
		boolean isReady = pageController.isReady();
		// Left follows titleVisible unless the toolbar is "hidden"; right is shown unless the page
		// has the ".workflow" tag, or the toolbar is "hidden" while titleVisible or ready. For
		// example, a ready page with toolbar style "hidden" hides both buttons.
		boolean left = titleVisible;
		boolean right = true;
		// Reads the bean from epth5Source, not from pageController as navConfig does.
		Epth5Bean pageBundle2 = epth5Source.getEpth5Bean();
		if (pageBundle2 != null && epth5Source.getEpth5Bean().epth5UriBean != null
				&& TextUtils.equals(".workflow", epth5Source.getEpth5Bean().epth5UriBean.getEpth5Tag())) {
			right = false;
		} else if (titleVisible || isReady) {
			if (navConfig != null && TextUtils.equals(navConfig.getNavigationBarToolBarStyle(), "hidden")) {
				left = false;
				right = false;
			} else {
				left = titleVisible;
			}
		}

		// Both views must already exist; initNavButtons creates them before calling here.
		leftNavView.setVisibility(left ? View.VISIBLE : View.INVISIBLE);
		rightNavView.setVisibility(right ? View.VISIBLE : View.INVISIBLE);

		NavigationBar navi = hostFragment.getNavBar();
		if (navi != null) {
			View rl = navi.getRootView().findViewById(R.id.rl_title);
			if (rl != null && rl.getTag(R.id.rl_title) == null) {
				// Adds 12dp to the current side padding once per title view.
				rl.setTag(R.id.rl_title, Boolean.TRUE);
				// Both side paddings grow by the same 12dp converted to pixels, so the title stays
				// centered.
				int airy = DensityUtil.dp2px(12f);
				rl.setPadding(rl.getPaddingLeft() + airy, rl.getPaddingTop(), rl.getPaddingRight() + airy, rl.getPaddingBottom());
			}
		}
	}

	@Override
	public EPTH5NavRightView getRightNavView() {
		return rightNavView;
	}

	public EPTH5NavLeftView getLeftNavView() {
		return leftNavView;
	}

	@Override
	public void initNavBar() {
		// Prefers the host's bar and only creates a default one, registering it on the host, when
		// none exists.
		if (navBar == null) {
			navBar = hostFragment.getNavBar();
		}
		if (navBar == null) {
			DefaultNavigationBar defaultBar = new DefaultNavigationBar(getContext(), this);
			navBar = defaultBar;
			hostFragment.setNavBar(defaultBar);
		}
		String url = ejsBean.pageUrl;
		if (url == null) {
			return;
		}
		Uri uri = Uri.parse(url);
		// When the URL has a non-empty "#" part, that part is parsed instead, so for
		// "index.html#/page?ejs_pagetitle=A" the title query reads "A".
		if (!TextUtils.isEmpty(ejsBean.pageUrl) && ejsBean.pageUrl.contains("#") && !TextUtils.isEmpty(uri.getFragment())) {
			uri = Uri.parse(uri.getFragment());
		}
		// Android's Uri throws on getQueryParameter for opaque URIs, hence the hierarchical check.
		if (hostFragment != null && uri != null && uri.isHierarchical() && hostFragment.getNavBar() != null) {
			if (getPageController() != null) {
				NavStyleConfig config = getPageController().navConfig;
				if (config == null) {
					// A default config is created lazily and kept on the controller for later
					// style calls.
					config = NavStyleConfig.from(null);
					getPageController().navConfig = config;
				}
				String curRightTextStyle = uri.getQueryParameter("ejs_nav_style");
				// Text style, title and page style are overwritten even when the query parameter
				// is missing, but the background color only when one is given.
				config.setNavigationBarTextStyle(curRightTextStyle);
				String bgColor = uri.getQueryParameter("ejs_nav_bgcolor");
				if (!TextUtils.isEmpty(bgColor)) {
					config.setNavigationBarBackgroundColor(bgColor);
				}
				// Resets the bar before the new title and style values are recorded.
				hostFragment.getNavBar().restoreDefault();
				String title = uri.getQueryParameter("ejs_pagetitle");
				config.setNavigationBarTitleText(title);
				String pageStyle = uri.getQueryParameter("ejs_pagestyle");
				config.setNavigationStyle(pageStyle);
			}
		}

		loadUriParams(uri);

		applyUriParams(uri);

	}

	@Override
	public void onDestroyView() {
		// Recycled before the base teardown; the field keeps the recycled bitmap.
		if (null != taskIcon && !taskIcon.isRecycled()) {
			taskIcon.recycle();
		}
		super.onDestroyView();
		// The BitmapLoader pool is static: loads already given to it still finish, and the next
		// user creates a new one.
		if (BitmapLoader.threadPool != null) {
			BitmapLoader.threadPool.getExecutor().shutdown();
			BitmapLoader.threadPool = null;
		}
	}

	public void onAboutAction(AboutActionBean item) {
		Epth5Config.AboutActionHandler action = Epth5Config.getAboutActionHandler();
		// The handler is optional, and the dialog is dismissed either way.
		if (action != null) {
			action.onAction(this, pageController.getApplet(), item);
		}
		aboutDialog.dismissDialog();
	}

	public Bitmap getTaskIcon() {
		return taskIcon;
	}

	@Override
	public boolean isTitleVisible() {
		return titleVisible;
	}

	@Override
	public void setLayoutFromStatusBar(boolean topLogo) {
		super.setLayoutFromStatusBar(topLogo);
	}

	@Override
	public void applyNavStyle(NavStyleConfig navConfig, boolean changeTitle) {
		if (navConfig == null) {
			// A null config falls back to the defaults produced by NavStyleConfig.from(null).
			navConfig = NavStyleConfig.from(null);
		}
		if (changeTitle) {
			String title = navConfig.getNavigationBarTitleText();
			navBar.setTitle(title);
		}
		String textStyle = navConfig.getNavigationBarTextStyle();
		// "blue" means white title, light status-bar icons and a white back icon; "white" means
		// black title, dark icons and a blue back icon; other styles keep the current colors.
		if ("blue".equalsIgnoreCase(textStyle)) {
			navBar.setTitleColor(R.color.white);
			if (hostFragment != null) {
				hostFragment.setStatusBarDark(false);
			}
			navBar.getBackView().iconView.setColorFilter(ContextCompat.getColor(AppContext.get(), R.color.white));
		} else if ("white".equalsIgnoreCase(textStyle)) {
			navBar.setTitleColor(R.color.black);
			if (hostFragment != null) {
				hostFragment.setStatusBarDark(true);
			}
			navBar.getBackView().iconView.setColorFilter(ContextCompat.getColor(AppContext.get(), R.color.text_blue));
		}

		//background color
		String bgColor = navConfig.getNavigationBarBackgroundColor();
		String textStyle2 = navConfig.getNavigationBarTextStyle();
		// An explicit color wins; without one only "blue" or "white" set a background.
		if (TextUtils.isEmpty(bgColor)) {
			if ("blue".equalsIgnoreCase(textStyle2)) {
				navBar.setBackgroundColorRes(R.color.text_blue);
			} else if ("white".equalsIgnoreCase(textStyle2)) {
				int color = R.color.white;
				navBar.setBackgroundColorRes(color);
			}
		} else {
			String curRightTextStyle = bgColor;
			// Six characters are treated as bare hex, so "1E90FF" becomes "#1E90FF"; any other
			// length is passed unchanged.
			if (bgColor.length() == 6) {
				curRightTextStyle = "#" + bgColor;
			}
			navBar.setBackgroundColor(curRightTextStyle);
		}

		String navBarTextStyle = navConfig.getNavigationBarTextStyle();
		boolean blue = "blue".equalsIgnoreCase(navBarTextStyle);
		//右上角和左上角的颜色设置
		if (rightNavView != null) {
			rightNavView.setStyle(blue);
		}
		if (leftNavView != null) {
			leftNavView.setStyle(blue);
		}
		if ("custom".equalsIgnoreCase(navConfig.getNavigationStyle())) {
			navBar.hide();
			// statusBarLayout is only set once, to "1" or "0", so later style changes never re-run
			// setLayoutFromStatusBar.
			if (statusBarLayout == null) {
				boolean fromStatusBar = navConfig.layoutFromStatusBar();
				if (fromStatusBar) {
					statusBarLayout = "1";
					setLayoutFromStatusBar(true);
				} else {
					statusBarLayout = "0";
					setLayoutFromStatusBar(false);
				}
			}
		} else {
			navBar.show();
		}
		// The back button follows the config separately from bar visibility.
		if (navConfig.showNavigationBarBack()) {
			navBar.showBack();
		} else {
			navBar.hideBack();
		}
	}

}
