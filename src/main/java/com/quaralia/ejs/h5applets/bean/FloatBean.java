/*
 * Wraps an Epth5Bean to give the id, label and icon URL of a floating-ball entry. Each getter
 * falls back to an empty string when the bean or the detail it needs is absent. APP_BASE_BEAN
 * stands for the host app itself: it uses the common-info task id, the app_name string and a fixed
 * icon URL. Equality and hashing use only getId(), so two wrappers with the same appid are equal,
 * while the anonymous APP_BASE_BEAN fails the getClass() check against any plain FloatBean.
 */
package com.quaralia.ejs.h5applets.bean;

import com.quaralia.ejs.R;
import com.quaralia.ejs.epth5.bean.Epth5Bean;
import com.quaralia.ejs.epth5.bean.Epth5DetailBean;
import com.quaralia.platform.service.providers.ICommonInfoProvider;

import java.util.Objects;

import unnamed.AppContext;
import unnamed.ServiceLocator;

/**
 * 小程序悬浮球Bean
 */
public class FloatBean {
	public Epth5Bean epth5Bean = null;

	public FloatBean(Epth5Bean bean) {
		epth5Bean = bean;
	}

	public static final FloatBean APP_BASE_BEAN = new FloatBean(null) {
		@Override
		public String getId() {
			// Appending an empty string turns the task id into the id string.
			return ServiceLocator.get(ICommonInfoProvider.class).getTaskId() + "";
		}

		@Override
		public String getText() {
			return AppContext.getContext().getString(R.string.app_name);
		}

		@Override
		public String getIcon() {
			return "http://files.example/EMP8/rest/webapi/file/getfile?fileguid=ebdd0840-a6a2-4ca4-8386-ee16125a5de1";
		}
	};

	@Override
	public boolean equals(Object o) {
		if (this == o) return true;
		if (o == null || getClass() != o
			.getClass()) return false;
		FloatBean floatBean = (FloatBean) o;
		return Objects.equals(getId(), floatBean.getId());
	}

	@Override
	public int hashCode() {
		return Objects.hash(getId());
	}

	public Epth5Bean getEpth5Bean() {
		return epth5Bean;
	}

	public String getIcon() {
		// The icon is read only from the concrete Epth5DetailBean, while getText accepts any
		// non-null detail.
		if (epth5Bean != null && epth5Bean.epth5Detail instanceof Epth5DetailBean) {
			return ((Epth5DetailBean) epth5Bean.epth5Detail).getIcon();
		} else {
			return "";
		}
	}

	public String getId() {
		if (epth5Bean != null) {
			return epth5Bean.getAppid();
		} else {
			return "";
		}
	}

	public String getText() {
		if (epth5Bean != null && epth5Bean.epth5Detail != null) {
			return epth5Bean.epth5Detail.getName();
		} else {
			return "";
		}
	}

}
