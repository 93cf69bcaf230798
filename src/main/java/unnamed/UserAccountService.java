/*
 * Wraps account requests and plugin calls and reports every result through a ResponseCallback.
 * Network methods take an AppApi observable and move it to a background scheduler. An ApiObserver
 * then turns success or failure into callback calls, and a null success body counts as a failure.
 * Plugin methods check first that the plugin is enabled. If it is, they send a parameter map
 * through PluginRouter; if not, they answer onResponse(null). The tab list goes to CacheStore
 * under a key built from the current user's loginid.
 */
package unnamed;

import android.content.Context;

import com.quaralia.app.R;
import com.quaralia.platform.service.providers.ICommonInfoProvider;
import com.quaralia.plugin.router.PluginRouter;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.quaralia.core.rxjava.bean.BaseData;
import io.reactivex.Observable;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 帐号服务
 */
public class UserAccountService implements UserAccountApi,SsoApi {

	/**
	 * Defaults to empty and is read only by getSsoTokenByType34, requestSsoTokenWithParams and
	 * loadUserInfoById; methods taking their own id ignore it.
	 */
	public String loginId="";
	/**
	 * Resolved once when the service is built; the plugin checks below look the provider up again
	 * each time.
	 */
	public final ICommonInfoProvider infoProvider = ServiceLocator.getService(ICommonInfoProvider.class);

	public UserAccountService() {
	}

	public UserAccountService(String loginId) {
		this.loginId = loginId;
	}

	@Override
	public void getTabList(final ResponseCallback<JsonObject> callback) {

		AppApi.getUserPortals().compose(SchedulerProvider.background()).subscribe(new ApiObserver<JsonObject>() {
			@Override
			public void onFailure(int errorCode, String message, JsonObject result) {
				if (callback != null) {
					// On failure, the caller gets onFailure with a null message only if a cached
					// list exists for this user. With no cache it gets onResponse(null), the same
					// call as on success.
					boolean hasCache = CacheStore.contains("tab_list_" + infoProvider.getUserInfo().optString("loginid"));
					if (hasCache) {
						callback.onFailure(errorCode, null, null);
					} else {
						callback.onResponse(null);
					}
				}
			}

			@Override
			public void onSuccess(JsonObject result) {
				if (result != null && result.has("tablist")) {
					// Only the tablist element is cached, under a key such as tab_list_u1 for
					// loginid u1. The callback still receives null, not the list.
					CacheStore.put("tab_list_" + infoProvider.getUserInfo().optString("loginid"), result.get("tablist"));
				}

				if (callback != null) {
					callback.onResponse(null);
				}
			}
		});
	}

	@Override
	public void fetchContactUserInfo(Context context, ResponseCallback<JsonObject> callback) {
		// When the contact plugin is disabled, the caller receives onResponse(null) instead of an
		// error.
		if (ServiceLocator.getService(ICommonInfoProvider.class).pluginEnable("contact")) {
			Map<String, String> params = new HashMap<>();
			params.put("method", "getuserinfo");
			PluginRouter.getInstance().invokeByPath(context, "contact.provider.serverOperation", params, callback);
		} else {
			if (callback != null) {
				callback.onResponse(null);
			}
		}
	}


	@Override
	public void getSsoTokenByType33(Context context, String userId, String pwd, ResponseCallback<JsonObject> callback) {
		// The SSO token variants differ only in the loadtype string they pass to requestSsoToken.
		requestSsoToken(context, userId, pwd, "33", callback);
	}

	
	public void getSsoTokenByType34(Context context,String pwd, ResponseCallback<JsonObject> callback) {
		// Uses the loginId field set through the constructor, not a parameter; with the default
		// constructor it sends an empty id.
		requestSsoToken(context, loginId, pwd, "34", callback);
	}

	@Override
	public void getSsoTokenByType32(Context context, String userId, String pwd, ResponseCallback<JsonObject> callback) {
		requestSsoToken(context, userId, pwd, "32", callback);
	}

	@Override
	public void refreshTabList() {
		// Same request as getTabList but only refreshes the cache; failures are dropped without
		// notice.
		AppApi.getUserPortals().compose(SchedulerProvider.background()).subscribe(new ApiObserver<JsonObject>() {
			@Override
			public void onFailure(int errorCode, String message, JsonObject result) {
			}

			@Override
			public void onSuccess(JsonObject result) {
				if (result != null && result.has("tablist")) {
					CacheStore.put("tab_list_" + infoProvider.getUserInfo().optString("loginid"), result.get("tablist"));
				}
			}
		});
	}

    @Override
    public void requestCustomData(String loginId, String pwd, ResponseCallback<JsonObject> callback) {
		Observable<BaseData<JsonObject>> loginByIdOrPhone = AppApi.loginByIdOrPhone(loginId, pwd);
		// A null observable is reported as an input-parameter error with code 0 and no result.
		if (loginByIdOrPhone != null) {
			loginByIdOrPhone.compose(SchedulerProvider.background())
					.subscribe(new ApiObserver<JsonObject>() {
						@Override
						public void onFailure(int errorCode, String message, JsonObject result) {
							if (callback != null) {
								if (result != null && result.has("custom")) {
									// Gson's toString of a string element gives quoted, escaped
									// JSON. For example, custom {"a":1} held as a string comes out
									// as "{\"a\":1}"; removing the backslashes and the outer
									// quotes leaves {"a":1}. Text without backslashes, such as a
									// nested object, is parsed as it is.
									String strCustom = result.get("custom").toString();
									if (strCustom.contains("\\")) {
										strCustom = strCustom.replace("\\", "");
										strCustom = strCustom.substring(1, strCustom.length() - 1);
									}
									JsonObject obj;
									try {
										obj = new Gson().fromJson(strCustom, JsonObject.class);
									} catch (Exception e) {
										e.printStackTrace();
										// If the custom text cannot be parsed, the failure still
										// goes out, carrying an empty object.
										obj = new JsonObject();
									}
									callback.onFailure(errorCode, message, obj);
								} else {
									callback.onFailure(errorCode, message, result);
								}
							}
						}

						@Override
						public void onSuccess(JsonObject result) {
							if (result == null) {
								// A null success body goes through this observer's own onFailure
								// with code -1, so the caller receives it as an ordinary failure.
								onFailure(-1, AppContext.getInstance().getBaseContext().getString(R.string.data_error), result);
								return;
							}

							if (callback != null) {
								callback.onResponse(result);
							}
						}
					});
		} else {
			if (callback != null) {
				callback.onFailure(0,
						AppContext.getInstance().getBaseContext().getString(R.string.wpl_warn_input_param_error), null);
			}
		}
    }

	@Override
	public void requestData(String loginId, String pwd, String custom, ResponseCallback<JsonObject> callback) {
		// Unlike requestCustomData, this passes the server's failure result on unchanged.
		AppApi.login(loginId, pwd, custom).compose(SchedulerProvider.background())
				.subscribe(new ApiObserver<JsonObject>() {
					@Override
					public void onFailure(int errorCode, String message, JsonObject result) {
						if (callback != null) {
							callback.onFailure(errorCode, message, result);
						}
					}

					@Override
					public void onSuccess(JsonObject result) {
						if (result == null) {
							onFailure(-1, AppContext.getInstance().getBaseContext().getString(R.string.data_error), result);
							return;
						}

						if (callback != null) {
							callback.onResponse(result);
						}
					}
				});
	}

	@Override
	public void queryData(String phone, String code, ResponseCallback<JsonObject> callback) {

		// Verifies the phone and SMS code pair; the null-body handling matches the other network
		// methods.
		AppApi.verifySmsCode(phone, code).compose(SchedulerProvider.background())
				.subscribe(new ApiObserver<JsonObject>() {
					@Override
					public void onFailure(int errorCode, String message, JsonObject result) {
						if (callback != null) {
							callback.onFailure(errorCode, message, result);
						}
					}

					@Override
					public void onSuccess(JsonObject result) {
						if (result == null) {
							onFailure(-1, AppContext.getInstance().getBaseContext().getString(R.string.data_error), result);
							return;
						}

						if (callback != null) {
							callback.onResponse(result);
						}
					}
				});


	}

	public void getFaceFeature(Context context, ResponseCallback<JsonObject> callback) {
		// Invokes the arcface plugin's getFaceFeature operation when that plugin is enabled.
		if (ServiceLocator.getService(ICommonInfoProvider.class).pluginEnable("arcface")) {
			Map<String, String> params = new HashMap<>();
			params.put("method", "getFaceFeature");
			PluginRouter.getInstance().invokeByPath(context, "arcface.provider.operation", params, callback);
		} else {
			if (callback != null) {
				callback.onResponse(null);
			}
		}
	}

	public void requestSsoToken(Context context, String userId, String pwd, String loadtype,ResponseCallback<JsonObject> callback) {
		if (ServiceLocator.getService(ICommonInfoProvider.class).pluginEnable("sso")) {
			Map<String, String> params = new HashMap<>();
			params.put("loginid", userId);
			params.put("password", pwd);
			// encrypttype and version are fixed strings sent on every SSO request; only loginid,
			// password and loadtype vary.
			params.put("encrypttype", "2");
			params.put("loadtype", loadtype);
			params.put("version", "8.2.0");
			params.put("method", "getToken");
			PluginRouter.getInstance().invokeByPath(context, "sso.provider.serverOperation", params, callback);
		} else {
			if (callback != null) {
				callback.onResponse(null);
			}
		}
	}

	public void getUserDisplayInfo(ResponseCallback<JsonObject> callback) {
		JSONObject userInfo = infoProvider.getUserInfo();

		if (userInfo == null && callback != null) {
			callback.onFailure(-1, AppContext.getInstance().getBaseContext().getString(R.string.wpl_warn_no_data), null);
			return;
		}

		JsonObject result = new JsonObject();
		// optString yields an empty string for a missing key, so absent display name or photo
		// fields become "" rather than null.
		result.addProperty("displayname", userInfo.optString("displayname"));
		result.addProperty("photourl", userInfo.optString("photourl"));

		if (callback != null) {
			callback.onResponse(result);
		}
	}

	public void loadUserInfoById(ResponseCallback<JsonObject> callback) {
		// Sends the stored loginId field to AppApi.checkAppVersion and relays the body as is.
		AppApi.checkAppVersion(loginId).compose(SchedulerProvider.background())
				.subscribe(new ApiObserver<JsonObject>() {
					@Override
					public void onFailure(int errorCode, String message, JsonObject result) {
						if (callback != null) {
							callback.onFailure(errorCode, message, result);
						}
					}

					@Override
					public void onSuccess(JsonObject result) {
						if (result == null) {
							onFailure(-1, AppContext.getInstance().getBaseContext().getString(R.string.data_error), result);
							return;
						}

						if (callback != null) {
							callback.onResponse(result);
						}
					}
				});
	}

	public void loadUserInfo(boolean isGetLocalInfo, ResponseCallback<JsonObject> callback) {
		// True reads the locally stored user info synchronously; false issues the network request
		// through loadUserInfoById.
		if (isGetLocalInfo) {
			getUserDisplayInfo(callback);
		} else {
			loadUserInfoById(callback);
		}
	}

	public void requestSsoTokenWithParams(Context context, String pwd, Map<String, String> paramsMap, ResponseCallback<JsonObject> callback) {
		if (ServiceLocator.getService(ICommonInfoProvider.class).pluginEnable("sso")) {
			Map<String, String> params = new HashMap<>();
			if (paramsMap != null) {
				// The caller's entries are copied first, so the fixed loginid, password,
				// encrypttype and method values below override any keys with the same names.
				// loadtype and version come only from paramsMap.
				params.putAll(paramsMap);
			}
			params.put("loginid", loginId);
			params.put("password", pwd);
			params.put("encrypttype", "2");
			params.put("method", "getToken");
			PluginRouter.getInstance().invokeByPath(context, "sso.provider.serverOperation", params, callback);
		} else {
			if (callback != null) {
				callback.onResponse(null);
			}
		}
	}
}
