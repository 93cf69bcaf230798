/*
 * Shows an about screen for one applet: logo, name, description, version, appid, provider, alias
 * and filing number. onCreate runs initData, initView, refreshViews and loadDetailFromServer in
 * that order, because refreshViews needs both the bean and the looked-up views. initData may swap
 * in a cached description. If the detail asks for an update, the server result is cached, copied
 * into the shown detail, and the screen is redrawn. The request's Disposable is kept so onDestroy
 * can cancel it.
 */
package com.quaralia.ejs.h5applets.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.quaralia.ejs.R;
import com.quaralia.ejs.bean.EJSBean;
import com.quaralia.ejs.epth5.bean.Epth5Bean;
import com.quaralia.ejs.epth5.bean.Epth5DetailBean;
import com.quaralia.ejs.epth5.bean.Epth5UriBean;
import com.quaralia.ejs.epth5.bean.IEpth5DetailBean;
import com.quaralia.ejs.view.EJSWebLoader;
import com.quaralia.ui.baseactivity.FrmBaseActivity;
import com.makeramen.roundedimageview.RoundedImageView;

import io.reactivex.disposables.Disposable;
import io.reactivex.Observable;
import unnamed.Epth5Api;
import unnamed.Epth5DetailCache;
import unnamed.IEpth5Page;
import unnamed.ImageLoader;
import unnamed.JsonMapFunction;
import unnamed.RxSchedulers;
import unnamed.TopActivityHolder;

/**
 * epth5 小程序关于
 */
public class Epth5AppletsAboutActivity extends FrmBaseActivity implements IEpth5Page {
	public RoundedImageView logoView;
	public TextView titleView;
	public TextView desView;
	public TextView versionView;
	public TextView appidView;
	public TextView aliasView;
	public TextView isvView;
	public TextView filingNumberView;
	public TextView aliasTipView;

	/**
	 * initData reads the bean back with getSerializableExtra under the same epth5bean key.
	 */
	public static void go(Context context, Epth5Bean bean) {
		Intent intent = new Intent(context, Epth5AppletsAboutActivity.class);
		intent.putExtra("epth5bean", bean);
		context.startActivity(intent);
	}

	public void initView() {
		logoView = findViewById(R.id.riv_logo);
		titleView = findViewById(R.id.tv_epth5_title);
		desView = findViewById(R.id.tv_epth5_des);
		versionView = findViewById(R.id.tv_version);
		appidView = findViewById(R.id.tv_appid);
		aliasView = findViewById(R.id.tv_alias);
		isvView = findViewById(R.id.tv_isv);
		filingNumberView = findViewById(R.id.tv_filing_number);
		aliasTipView = findViewById(R.id.tv_alias_tip);
		pageControl.getNavBar().hide();
	}

	@Override
	public boolean isAppletPage() {
		return false;
	}

	@Override
	public Epth5Bean getEpth5Bean() {
		return epth5Bean;
	}

	public Epth5Bean epth5Bean = null;

	public void initData() {
		// This is null when the extra is missing, and every later step checks for that.
		epth5Bean = (Epth5Bean) getIntent().getSerializableExtra("epth5bean");

		if (epth5Bean != null && epth5Bean.epth5Detail instanceof Epth5DetailBean && epth5Bean.epth5UriBean != null) {
			Epth5DetailBean epth5DetailBean = (Epth5DetailBean) epth5Bean.epth5Detail;
			// Looks up the cached detail for this appid and debug flag. Only a non-empty cached
			// description is copied, so an empty cache entry never blanks the description carried
			// in the intent.
			IEpth5DetailBean localepth5Detail = Epth5DetailCache.get(getAppid(), epth5Bean.epth5UriBean.isDebug())
				.getDetail();
			if (localepth5Detail instanceof Epth5DetailBean) {
				Epth5DetailBean localEpth5Detail = (Epth5DetailBean) localepth5Detail;
				if (!TextUtils.isEmpty(localEpth5Detail.getDes())) {
					epth5DetailBean.setDes(localEpth5Detail.getDes());
				}
			}
		}
	}

	@Override
	public String getAppid() {
		if (epth5Bean != null) {
			return epth5Bean.getAppid();
		} else {
			// Returns an empty string rather than null when no bean arrived.
			return "";
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setLayout(R.layout.ejs_epth5_about_activity);
		initData();
		initView();
		refreshViews();
		// Runs last, so the screen first shows the intent and cache data and is redrawn only if
		// the server returns a detail.
		loadDetailFromServer();
	}

	/**
	 * Stays null when no request was started, which is why onDestroy checks it first.
	 */
	public Disposable disposable = null;

	@Override
	public void onDestroy() {
		// Disposing keeps the subscriber from calling refreshViews on a destroyed activity.
		if (disposable != null && !disposable.isDisposed()) {
			disposable.dispose();
		}
		super.onDestroy();
	}

	public void loadDetailFromServer() {
		if (epth5Bean != null && epth5Bean.epth5Detail instanceof Epth5DetailBean) {
			Epth5DetailBean epth5DetailBean = (Epth5DetailBean) epth5Bean.epth5Detail;
			// Skips the request unless the detail reports that it needs updating.
			if (!epth5DetailBean.updateNow()){
				return;
			}
			Epth5UriBean bean = epth5Bean.epth5UriBean;
			if (bean!=null){
				Observable<Epth5DetailBean> observable = Epth5Api.requestDetail(bean);
				// A null observable means no request is made and disposable stays null.
				if (observable != null) {
					// observeOn comes first, so both the cache write in map and the subscriber run
					// on the RxSchedulers.main() scheduler.
					disposable = observable.observeOn(RxSchedulers.main()).
						map(new io.reactivex.functions.Function<Epth5DetailBean, Epth5DetailBean>() {
							@Override
							public Epth5DetailBean apply(Epth5DetailBean epth5DetailBean) throws Exception {
								Epth5DetailCache.put(epth5DetailBean, bean.isDebug());
								return epth5DetailBean;
							}
						})
						.subscribe(bean2 -> {
							// A null result is ignored and errors are only printed, so on failure
							// the screen keeps what it already shows.
							if (bean2 != null) {
								// The fresh values are copied into the existing detail object
								// rather than replacing it, so epth5Bean still points at the
								// detail that refreshViews reads.
								epth5DetailBean.copyFrom(bean2);
								refreshViews();
							}
						}, Throwable::printStackTrace);

				}
			}
		}
	}

	public void refreshViews() {
		if (epth5Bean != null && epth5Bean.epth5Detail instanceof Epth5DetailBean) {
			Epth5DetailBean bean = (Epth5DetailBean) epth5Bean.epth5Detail;
			TopActivityHolder.bind(bean.getAppid(), this);
			ImageLoader.Companion.getInstance().load(this, logoView, bean.getIcon());
			titleView.setText(bean.getName());
			String des = bean.getDes();
			if (!TextUtils.isEmpty(des)) {
				// The description is parsed as HTML. When it is empty, the view keeps whatever
				// text it already had.
				desView.setText(Html.fromHtml(des));
			}
			versionView.setText(bean.getVersion());
			// The provider line prefers the source and falls back to the isv value when the source
			// is empty.
			if (!TextUtils.isEmpty(bean.getSource()) && !TextUtils.equals(bean.getSource(), "")) {
				isvView.setText(bean.getSource());
			} else {
				isvView.setText(bean.getIsv());
			}
			appidView.setText(bean.getAppid());
			// The alias and its label are always shown or hidden together.
			if (!TextUtils.isEmpty(bean.getAppkeyalias())) {
				aliasTipView.setVisibility(View.VISIBLE);
				aliasView.setVisibility(View.VISIBLE);
				aliasView.setText(bean.getAppkeyalias());
			} else {
				aliasTipView.setVisibility(View.GONE);
				aliasView.setVisibility(View.GONE);
			}
			if (!TextUtils.isEmpty(bean.getFilingnumber())) {
				filingNumberView.setVisibility(View.VISIBLE);
				filingNumberView.getPaint().setFlags(Paint. UNDERLINE_TEXT_FLAG ); //下划线显现
				filingNumberView.setText(bean.getFilingnumber());
				filingNumberView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						// Opens the filing-number query page in the web loader. It falls back to
						// the ejs_filing_number_url string resource when the detail has no query
						// URL.
						Intent intent = new Intent(Epth5AppletsAboutActivity.this, EJSWebLoader.class);
						String filingnumberqueryurl = bean.getFilingnumberqueryurl();
						if (TextUtils.isEmpty(filingnumberqueryurl))
							filingnumberqueryurl = getString(R.string.ejs_filing_number_url);
						intent.putExtra("bean", new EJSBean(filingnumberqueryurl));
						Epth5AppletsAboutActivity.this.startActivity(intent);
					}
				});
			} else {
				// Hidden here; a later refresh that has a filing number makes the view visible
				// again.
				filingNumberView.setVisibility(View.GONE);
			}
		}
	}

	@Override
	public void exitApplet() {
		finish();
		// The slide-to-bottom animation is set right after finish, which is where it applies to
		// the closing screen.
		this.overridePendingTransition(R.anim.frm_epth5_slide_in_from_bottom, R.anim.frm_epth5_slide_out_to_bottom);
	}
}
