/*
 * Stand-in for the "qim" instant-messaging plugin, whose client and IM server can't be had. It is the
 * plugin's start-up class named in plugin_provider, and registers the provider that the app calls
 * under the plugin name the "qim_enable" setting turns on (UserSession.imPluginName):
 * - serverOperation hands each method to the stand-in platform server's IM routes
 *   ({business-rest-url}im/<method>, the other params as JSON) and answers with their reply;
 * - openNewPage (the IM client's chat and group pages) opens nothing and answers at once.
 */
package com.quaralia.qim.plugin;

import android.content.Context;

import com.google.gson.JsonObject;
import com.quaralia.core.rxjava.bean.BaseData;
import com.quaralia.plugin.router.PluginRouter;

import java.util.Locale;
import java.util.Map;

import io.reactivex.Observable;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;
import retrofit2.http.Path;
import unnamed.ApiClientManager;
import unnamed.ApiObserver;
import unnamed.AppConfig;
import unnamed.BaseActionRegistry;
import unnamed.PluginApplicationLogic;
import unnamed.PluginMethod;
import unnamed.ResponseCallback;
import unnamed.SchedulerProvider;

public class ApplicationLogic extends PluginApplicationLogic {

    interface Service {
        @FormUrlEncoded
        @POST("im/{method}")
        Observable<BaseData<JsonObject>> call(@Path("method") String method, @Field("params") String params);
    }

    @Override
    public void onCreate() {
        PluginRouter.getInstance().registerProvider("qim", "provider", new BaseActionRegistry() {
            @Override
            public void registerActions() {
                registerAction("serverOperation", new ServerOperation());
                registerAction("openNewPage", new OpenNewPage());
            }
        });
    }

    static class ServerOperation extends PluginMethod {
        @Override
        public void invoke(Context context, Map<String, String> params, ResponseCallback<JsonObject> callback) {
            if (!checkNotNull(params, callback) || !checkNotNull(params.get("method"), callback)) return;
            JsonObject body = new JsonObject();
            for (Map.Entry<String, String> e : params.entrySet()) {
                if (!"method".equals(e.getKey())) body.addProperty(e.getKey(), e.getValue());
            }
            Service service = AppConfig.createService(ApiClientManager.getInstance().getConfig().getBaseUrl(), Service.class);
            if (!checkNotNull(service, callback)) return;
            service.call(params.get("method").toLowerCase(Locale.ROOT), body.toString())
                    .compose(SchedulerProvider.<BaseData<JsonObject>>io())
                    .subscribe(new ApiObserver<JsonObject>() {
                        @Override
                        public void onSuccess(JsonObject data) {
                            callback.onResponse(data);
                        }

                        @Override
                        public void onFailure(int code, String message, JsonObject data) {
                            callback.onFailure(code, message, data);
                        }
                    });
        }
    }

    static class OpenNewPage extends PluginMethod {
        @Override
        public void invoke(Context context, Map<String, String> params, ResponseCallback<JsonObject> callback) {
            callback.onResponse(new JsonObject());
        }
    }
}
