/*
 * Runs a keyword search as a chain of asynchronous steps over contacts, groups, messages and tab
 * modules, each adding a header row followed by item rows to pendingResults. searchAll starts the
 * chain through dispatchSearch, and when the last step reports it moves pendingResults into
 * results. The tag from the launching intent picks the first step and whether later steps follow.
 * The combined tag -1 runs contacts, groups, messages, then tab modules. A successful reply is
 * handled only while SearchPresenter.requestCode still equals the code its search started with, so
 * a newer search supersedes an older one.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.quaralia.app.R;
import com.quaralia.app.bean.ModuleBean;
import com.quaralia.app.presenter.SearchPresenter;
import com.quaralia.platform.service.providers.ICommonInfoProvider;
import com.quaralia.plugin.router.PluginRouter;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class SearchModel implements SearchDataSource {
    /**
     * Rows kept per section. For single-category tags other than 4, getMaxCount overwrites it with
     * the per-category limit, and every later trim uses that value.
     */
    public int showCount = NumberParser.parseInt(AppContext.getApplication().getBaseContext().getString(R.string.search_show_count), 6);
    /**
     * Filled by initModules, and only for the combined tag -1.
     */
    public List<ModuleBean> modules = new ArrayList();
    /**
     * Published rows. Each section gives a header map with "tabname" and "more" keys, followed by
     * its item maps.
     */
    public final List<Map<String, String>> results = new ArrayList();
    /**
     * Rows collected by the running chain. It is cleared when a search starts and copied into
     * results when the chain ends.
     */
    public final List<Map<String, String>> pendingResults = new ArrayList();
    /**
     * Shared converter that turns JSON arrays into lists of string maps in every step.
     */
    public Gson gson = new Gson();
    /**
     * Search category taken from the intent's "TAG" extra. -1 when absent, which means the
     * combined search.
     */
    public int tag;

    public SearchModel(Intent intent) {
        // Must be set before initModules, which only builds modules when the tag is -1.
        this.tag = intent.getIntExtra("TAG", -1);
        initModules();
    }

    @Override // unnamed.SearchDataSource
    public List<Map<String, String>> getResults() {
        // Returns the live list itself, so its contents change each time a search is published.
        return this.results;
    }

    @Override // unnamed.SearchDataSource
    public void search(String key, boolean add, ResponseCallback<Void> responseCallback) {
        if (add) {
            addByKey(key, responseCallback);
        } else {
            removeByKey(key, responseCallback);
        }
    }

    @Override // unnamed.SearchDataSource
    public List<ModuleBean> getModules() {
        return this.modules;
    }

    @Override // unnamed.SearchDataSource
    public void searchAll(Context context, String key, ResponseCallback<Integer> responseCallback, int requestCode) {
        // Wraps the caller's callback so that publishing happens here, after the chain's final
        // step.
        dispatchSearch(context, key, new ResponseCallback<Integer>() {
            @Override
            public void onResponse(Integer code) {
                // Replaces results as a whole, so rows from an earlier search never mix in. The
                // pending list is then emptied for the next run.
                SearchModel.this.results.clear();
                SearchModel.this.results.addAll(SearchModel.this.pendingResults);
                SearchModel.this.pendingResults.clear();
                if (responseCallback != null) {
                    responseCallback.onResponse(code);
                }
            }

            @Override
            public void onFailure(int errorCode, String message, JsonObject data) {
                // Partial results are still published when a later step fails
                if (errorCode != -1 && !SearchModel.this.pendingResults.isEmpty()) {
                    // Code -1 marks a step that failed while the chain goes on, so nothing is
                    // published then. Any other code ends the chain, so collected rows are
                    // published first, and the caller then receives both onResponse and onFailure.
                    onResponse(Integer.valueOf(requestCode));
                }
                if (responseCallback != null) {
                    responseCallback.onFailure(errorCode, message, data);
                }
            }
        }, requestCode);
    }

    @Override // unnamed.SearchDataSource
    public int getTag() {
        return this.tag;
    }

    public void removeByKey(String key, ResponseCallback<Void> responseCallback) {
        // The response body is ignored, and success reaches the callback as null.
        AppApi.getAppDetail(key).compose(SchedulerProvider.io()).subscribe(new ApiObserver<JsonObject>() {
            @Override
            public void onFailure(int errorCode, String message, JsonObject data) {
                if (responseCallback != null) {
                    responseCallback.onFailure(errorCode, message, data);
                }
            }

            @Override
            public void onSuccess(JsonObject data) {
                if (responseCallback != null) {
                    responseCallback.onResponse(null);
                }
            }
        });
    }

    public void addByKey(String key, ResponseCallback<Void> responseCallback) {
        // Same reporting as removeByKey, against the app-info request.
        AppApi.getAppInfo(key).compose(SchedulerProvider.io()).subscribe(new ApiObserver<JsonObject>() {
            @Override
            public void onFailure(int errorCode, String message, JsonObject data) {
                if (responseCallback != null) {
                    responseCallback.onFailure(errorCode, message, data);
                }
            }

            @Override
            public void onSuccess(JsonObject data) {
                if (responseCallback != null) {
                    responseCallback.onResponse(null);
                }
            }
        });
    }

    @Override // unnamed.SearchDataSource
    public int getSearchHintResId() {
        int tag = getTag();
        // Tags 0 and 1 give the user hint and tag 2 the group hint. Tag 4 gives the contact or
        // user hint, depending on the session's contact-search setting. Tag 5 gives the app hint
        // and tag 6 departments. Every other tag, -1 and 3 included, gives the generic hint.
        return (tag == 0 || tag == 1) ? R.string.search_user_hint : tag != 2 ? tag != 4 ? tag != 5 ? tag != 6 ? R.string.search_hint : R.string.contact_search_dept : R.string.search_app_hint : UserSession.getInstance().isContactSearch() ? R.string.search_contact_hint : R.string.search_user_hint : R.string.search_group_hint;
    }

    public int getSystemType() {
        return GestureChecker.getSystemType();
    }

    public int getMaxCount() {
        int tag = getTag();
        if (tag != -1) {
            // Single-category tags other than 4 load the per-category limit into showCount as a
            // side effect and request exactly that many. Tag 4 and the combined search request one
            // more than showCount, for example 7 when showCount is 6, so a section can tell that
            // more results exist.
            return tag != 4 ? this.showCount = NumberParser.parseInt(AppContext.getApplication().getBaseContext().getString(R.string.search_single_max_count), 50) : this.showCount + 1;
        }
        return this.showCount + 1;
    }

    public void initModules() {
        // Each module's number matches the tag that dispatchSearch routes for that category.
        if (getTag() == -1) {
            this.modules.add(new ModuleBean(AppContext.getApplication().getString(R.string.search_contact_text), 0));
            // Groups and message history are offered only when IM is on and the user info holds a
            // non-empty sequenceid.
            if (UserSession.getInstance().isImEnabled() && !TextUtils.isEmpty(ServiceLocator.get(ICommonInfoProvider.class).getUserInfo().optString("sequenceid"))) {
                this.modules.add(new ModuleBean(AppContext.getApplication().getString(R.string.org_group), 2));
                this.modules.add(new ModuleBean(AppContext.getApplication().getString(R.string.search_im_history), 3));
            }
            this.modules.add(new ModuleBean(AppContext.getApplication().getString(R.string.tab_module), 5));
            // Departments are offered only for system type 8, which is also the only type whose
            // contact search returns them.
            if (getSystemType() == 8) {
                this.modules.add(new ModuleBean(AppContext.getApplication().getString(R.string.contact_dept), 6));
            }
        }
    }

    public void searchGroups(Context context, String key, ResponseCallback<Integer> responseCallback, int requestCode) {
        // In the combined search, the chain goes on to messages after this step succeeds or fails,
        // and a failure is first reported as -1 so that nothing is published yet. For tag 2, the
        // chain ends here with requestCode.
        ResponseCallback<Integer> wrapper = new ResponseCallback<Integer>() {
            @Override
            public void onResponse(Integer code) {
                if (SearchModel.this.getTag() == -1) {
                    SearchModel.this.searchMessages(context, key, responseCallback, requestCode);
                } else {
                    if (responseCallback != null) {
                        responseCallback.onResponse(requestCode);
                    }
                }
            }

            @Override
            public void onFailure(int errorCode, String message, JsonObject data) {
                if (SearchModel.this.getTag() == -1) {
                    if (responseCallback != null) {
                        responseCallback.onFailure(-1, message, data);
                    }
                    SearchModel.this.searchMessages(context, key, responseCallback, requestCode);
                } else {
                    if (responseCallback != null) {
                        responseCallback.onFailure(requestCode, message, data);
                    }
                }
            }
        };
        // With IM off the plugin is not called, and the step counts as an immediate success, so
        // the chain still advances.
        if (!UserSession.getInstance().isImEnabled()) {
            wrapper.onResponse(requestCode);
            return;
        }
        Map map = new HashMap(4);
        map.put("method", "searchGroup");
        map.put("keyword", key);
        map.put("offset", "0");
        // Offset is always 0, so only the first page is fetched, and its size comes from
        // getMaxCount.
        map.put("size", "" + getMaxCount());
        PluginRouter.getInstance().invokeWithMap(context, UserSession.getInstance().getImPluginName(), "provider", "serverOperation", map, new ResponseCallback<JsonObject>() {
            @Override
            public void onResponse(JsonObject data) {
                // A reply to an outdated search is dropped without calling the wrapper, which
                // stops the old chain here.
                if (SearchPresenter.requestCode == requestCode) {
                    try {
                        JsonElement totalElement = data.get("totalCount");
                        // Groups decide on the "more" tip from the server's totalCount, not from
                        // the list length. A missing totalCount counts as 0, so there is no tip
                        // and no trim. For example, totalCount 20 with showCount 6 adds the tip
                        // and keeps 6 rows.
                        int totalCount = totalElement != null ? totalElement.getAsInt() : 0;
                        List list = (List) SearchModel.this.gson.fromJson(data.getAsJsonArray("grouplist"), new TypeToken<List<Map<String, String>>>() {
                        }.getType());
                        // A missing "grouplist" array comes back from Gson as null and becomes an
                        // empty list, so no section is added.
                        if (list == null) {
                            list = new ArrayList();
                        }
                        if (list.size() > 0) {
                            String moreTip = "";
                            if (totalCount > SearchModel.this.showCount) {
                                moreTip = context.getString(R.string.search_more_tip);
                                list = list.subList(0, SearchModel.this.showCount);
                            }
                            Map<String, String> header = new HashMap<>(2);
                            header.put("tabname", context.getString(R.string.org_group));
                            header.put("more", moreTip);
                            // Header first, then items, so the group rows follow the contact rows
                            // added earlier in the chain.
                            SearchModel.this.pendingResults.add(header);
                            SearchModel.this.pendingResults.addAll(list);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // Also reached after a parse error, so a bad group reply loses only its own
                    // section.
                    wrapper.onResponse(requestCode);
                }
            }

            @Override
            public void onFailure(int errorCode, String message, JsonObject data) {
                // Plugin failures always reach the wrapper with requestCode, whatever errorCode
                // the plugin gave. This path has no outdated-request check.
                wrapper.onFailure(requestCode, message, data);
            }
        });
    }

    public void searchMessages(Context context, String key, ResponseCallback<Integer> responseCallback, int requestCode) {
        // Same continuation rule as for groups, except that the combined search goes on to tab
        // modules. For tag 3, the chain ends here.
        ResponseCallback<Integer> wrapper = new ResponseCallback<Integer>() {
            @Override
            public void onResponse(Integer code) {
                if (SearchModel.this.getTag() == -1) {
                    SearchModel.this.searchTabModules(key, responseCallback, requestCode);
                } else {
                    if (responseCallback != null) {
                        responseCallback.onResponse(requestCode);
                    }
                }
            }

            @Override
            public void onFailure(int errorCode, String message, JsonObject data) {
                if (SearchModel.this.getTag() == -1) {
                    if (responseCallback != null) {
                        responseCallback.onFailure(-1, message, data);
                    }
                    SearchModel.this.searchTabModules(key, responseCallback, requestCode);
                } else {
                    if (responseCallback != null) {
                        responseCallback.onFailure(requestCode, message, data);
                    }
                }
            }
        };
        // With IM off, message search is skipped as a success.
        if (!UserSession.getInstance().isImEnabled()) {
            wrapper.onResponse(requestCode);
            return;
        }
        Map map = new HashMap(4);
        map.put("method", "searchMessage");
        map.put("keyword", key);
        map.put("offset", "0");
        map.put("size", "" + getMaxCount());
        PluginRouter.getInstance().invokeWithMap(context, UserSession.getInstance().getImPluginName(), "provider", "serverOperation", map, new ResponseCallback<JsonObject>() {
            @Override
            public void onResponse(JsonObject data) {
                if (SearchPresenter.requestCode == requestCode) {
                    try {
                        // Messages come from the "messagelist" array, and a missing array is
                        // treated as empty.
                        List list = (List) SearchModel.this.gson.fromJson(data.getAsJsonArray("messagelist"), new TypeToken<List<Map<String, String>>>() {
                        }.getType());
                        if (list == null) {
                            list = new ArrayList();
                        }
                        if (list.size() > 0) {
                            String moreTip = "";
                            // Messages detect extra rows from the list length. With showCount 6
                            // and 7 rows requested, a full reply of 7 shows the tip and keeps 6.
                            // For tag 3 the request size equals showCount, so the tip appears only
                            // if the reply holds more rows than were asked for.
                            if (list.size() > SearchModel.this.showCount) {
                                moreTip = context.getString(R.string.search_more_tip);
                                list = list.subList(0, SearchModel.this.showCount);
                            }
                            Map<String, String> header = new HashMap<>(2);
                            header.put("tabname", context.getString(R.string.search_im_history));
                            header.put("more", moreTip);
                            SearchModel.this.pendingResults.add(header);
                            SearchModel.this.pendingResults.addAll(list);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // Continues the chain even when parsing failed, as the group step does.
                    wrapper.onResponse(requestCode);
                }
            }

            @Override
            public void onFailure(int errorCode, String message, JsonObject data) {
                wrapper.onFailure(requestCode, message, data);
            }
        });
    }

    public void searchTabModules(String key, final ResponseCallback<Integer> responseCallback, final int requestCode) {
        // Page 1 with getMaxCount rows. Every chain that reaches this step ends here, so it
        // reports straight to the caller.
        AppApi.searchPaged(getMaxCount(), 1, key).compose(SchedulerProvider.io()).subscribe(new ApiObserver<JsonObject>() {
            @Override
            public void onSuccess(JsonObject jsonObject) {
                if (SearchPresenter.requestCode == requestCode) {
                    // A null body, a missing "list" or a non-array value adds no section but still
                    // completes the chain.
                    if (jsonObject != null) {
                        JsonElement jsonElement = jsonObject.get("list");
                        if (jsonElement != null) {
                            try {
                                if (jsonElement.isJsonArray()) {
                                    Iterator<JsonElement> it = jsonElement.getAsJsonArray().iterator();
                                    while (it.hasNext()) {
                                        JsonElement next = it.next();
                                        if (next instanceof JsonObject) {
                                            ((JsonObject) next).remove("params");
                                        }
                                    }
                                    List list = (List) SearchModel.this.gson.fromJson(jsonElement.getAsJsonArray(), new TypeToken<List<Map<String, String>>>() {
                                    }.getType());
                                    if (list.size() > 0) {
                                        String string = "";
                                        // The tip and the trim follow the list length, as for
                                        // messages.
                                        if (list.size() > SearchModel.this.showCount) {
                                            // No Context parameter reaches this step, so texts
                                            // come from the application context.
                                            string = AppContext.getApplication().getBaseContext().getString(R.string.search_more_tip);
                                            list = list.subList(0, SearchModel.this.showCount);
                                        }
                                        Map<String, String> hashMap = new HashMap<>();
                                        hashMap.put("tabname", AppContext.getApplication().getBaseContext().getString(R.string.tab_module));
                                        hashMap.put("more", string);
                                        SearchModel.this.pendingResults.add(hashMap);
                                        SearchModel.this.pendingResults.addAll(list);
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                    // Completion is reported only for the current request, so an outdated one
                    // never publishes.
                    if (responseCallback != null) {
                        responseCallback.onResponse(requestCode);
                    }
                }
            }

            @Override
            public void onFailure(int errorCode, String message, JsonObject jsonObject) {
                if (responseCallback != null) {
                    // Rows from earlier steps turn a failure into success so that they get
                    // published. With nothing collected, the failure goes through with
                    // requestCode.
                    if (!SearchModel.this.pendingResults.isEmpty()) {
                        responseCallback.onResponse(requestCode);
                    } else {
                        responseCallback.onFailure(requestCode, message, jsonObject);
                    }
                }
            }
        });
    }

    /**
     * First step for tag -1 and for every tag other than 2, 3 and 5. System type 8 uses a method that
     * also returns departments ("oulist"); other types read users only from "infolist".
     */
    public void searchContacts(Context context, String key, ResponseCallback<Integer> responseCallback, int requestCode) {
        HashMap map = new HashMap();
        if (getSystemType() == 8) {
            map.put("method", "searchOuAndUserByCondition");
            map.put("photourl_optimize", "1");
        } else {
            map.put("method", "searchContactsWithKeyword");
        }
        map.put("keyword", key);
        map.put("currentpageindex", "1");
        // The page size comes from getMaxCount, which for single-category tags also resets
        // showCount.
        map.put("pagesize", "" + getMaxCount());
        // Contact search always goes to the "contact" plugin, whatever the IM setting.
        PluginRouter.getInstance().invokeWithMap(context, "contact", "provider", "serverOperation", map, new ResponseCallback<JsonObject>() {
            @Override
            public void onResponse(JsonObject data) {
                // Outdated replies are dropped, and because no callback runs, the chain stops.
                if (SearchPresenter.requestCode == requestCode) {
                    List deptList = null;
                    List userList = null;
                    try {
                        // System type 8 reads "userlist" and "oulist", while other types read only
                        // "infolist" and leave departments empty.
                        if (SearchModel.this.getSystemType() == 8) {
                            userList = (List) SearchModel.this.gson.fromJson(data.getAsJsonArray("userlist"), new TypeToken<List<Map<String, String>>>() {
                            }.getType());
                            deptList = (List) SearchModel.this.gson.fromJson(data.getAsJsonArray("oulist"), new TypeToken<List<Map<String, String>>>() {
                            }.getType());
                        } else {
                            userList = (List) SearchModel.this.gson.fromJson(data.getAsJsonArray("infolist"), new TypeToken<List<Map<String, String>>>() {
                            }.getType());
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // Missing arrays or parse errors leave empty lists, so the branches below
                    // never see null.
                    if (userList == null) {
                        userList = new ArrayList();
                    }
                    if (deptList == null) {
                        deptList = new ArrayList();
                    }
                    // Contact rows always begin a fresh pending list.
                    SearchModel.this.pendingResults.clear();
                    int tag = SearchModel.this.getTag();
                    String deptMoreTip = "";
                    // Tag 0 keeps every returned user, with an empty tip and no trim.
                    if (tag == 0) {
                        Map<String, String> hashMap = new HashMap<>(2);
                        hashMap.put("tabname", context.getString(R.string.search_contact_text));
                        if (!userList.isEmpty()) {
                            hashMap.put("more", "");
                            SearchModel.this.pendingResults.add(0, hashMap);
                            SearchModel.this.pendingResults.addAll(userList);
                        }
                    } else if (SearchModel.this.getTag() == 6) {
                        if (deptList.size() > 0) {
                            String str;
                            if (deptList.size() > SearchModel.this.showCount) {
                                str = context.getString(R.string.search_more_tip);
                                deptList = deptList.subList(0, SearchModel.this.showCount);
                            } else {
                                str = "";
                            }
                            Map<String, String> hashMap2 = new HashMap<>(2);
                            hashMap2.put("tabname", context.getString(R.string.contact_dept));
                            hashMap2.put("more", str);
                            if (!deptList.isEmpty()) {
                                hashMap2.put("more", "");
                                SearchModel.this.pendingResults.add(0, hashMap2);
                                SearchModel.this.pendingResults.addAll(deptList);
                            }
                        }
                    } else {
                        // Combined and other tags add a user section and then a department
                        // section, each trimmed to showCount, with the tip when it is longer. For
                        // example, 8 users with showCount 6 gives a tipped header and 6 user rows.
                        Map<String, String> hashMap3 = new HashMap<>(2);
                        hashMap3.put("tabname", context.getString(R.string.search_contact_text));
                        if (!userList.isEmpty()) {
                            hashMap3.put("more", userList.size() > SearchModel.this.showCount ? context.getString(R.string.search_more_tip) : "");
                            SearchModel.this.pendingResults.add(0, hashMap3);
                            if (userList.size() > SearchModel.this.showCount) {
                                SearchModel.this.pendingResults.addAll(userList.subList(0, SearchModel.this.showCount));
                            } else {
                                SearchModel.this.pendingResults.addAll(userList);
                            }
                        }
                        if (deptList.size() > 0) {
                            if (deptList.size() > SearchModel.this.showCount) {
                                deptMoreTip = context.getString(R.string.search_more_tip);
                                deptList = deptList.subList(0, SearchModel.this.showCount);
                            }
                            Map<String, String> hashMap4 = new HashMap<>(2);
                            hashMap4.put("tabname", context.getString(R.string.contact_dept));
                            hashMap4.put("more", deptMoreTip);
                            SearchModel.this.pendingResults.add(hashMap4);
                            SearchModel.this.pendingResults.addAll(deptList);
                        }
                    }
                    // Reported even when no section was added, so that later steps still run.
                    if (responseCallback != null) {
                        responseCallback.onResponse(requestCode);
                    }
                }
            }

            @Override
            public void onFailure(int errorCode, String message, JsonObject data) {
                // Failures go out with requestCode. For chained tags, dispatchSearch's wrapper
                // reports them as -1 and carries on.
                if (responseCallback != null) {
                    responseCallback.onFailure(requestCode, message, data);
                }
            }
        });
    }

    /**
     * Entry point. It clears pending rows, then chooses by tag: 5 searches tab modules only, 2
     * starts at groups, 3 searches messages only, 6 searches contacts only, and any other tag
     * starts with contacts.
     */
    public void dispatchSearch(Context context, String key, ResponseCallback<Integer> responseCallback, int requestCode) {
        // Cleared before any step runs, so rows from a previous search cannot leak into this one.
        this.pendingResults.clear();
        if (getTag() == 5) {
            searchTabModules(key, responseCallback, requestCode);
        } else if (getTag() == 2) {
            searchGroups(context, key, responseCallback, requestCode);
        } else if (getTag() == 3) {
            searchMessages(context, key, responseCallback, requestCode);
        } else if (getTag() == 6) {
            searchContacts(context, key, responseCallback, requestCode);
        } else {
            // Contacts first, then groups (and the rest of the chain) unless only contacts are searched
            ResponseCallback<Integer> wrapper = new ResponseCallback<Integer>() {
                @Override
                public void onResponse(Integer code) {
                    if (SearchModel.this.getTag() == 0) {
                        if (responseCallback != null) {
                            responseCallback.onResponse(code);
                        }
                        return;
                    }
                    // Every tag that reaches this branch other than 0 goes on to groups, whose own
                    // tag checks decide the rest of the chain.
                    SearchModel.this.searchGroups(context, key, responseCallback, requestCode);
                }

                @Override
                public void onFailure(int errorCode, String message, JsonObject data) {
                    if (SearchModel.this.getTag() == 0) {
                        if (responseCallback != null) {
                            responseCallback.onFailure(requestCode, message, data);
                        }
                    } else {
                        if (responseCallback != null) {
                            // Code -1 marks the failure as non-final, so searchAll does not
                            // publish, and groups still run.
                            responseCallback.onFailure(-1, message, data);
                        }
                        SearchModel.this.searchGroups(context, key, responseCallback, requestCode);
                    }
                }
            };
            // The inner callback passes both outcomes unchanged to the wrapper.
            searchContacts(context, key, new ResponseCallback<Integer>() {
                @Override
                public void onResponse(Integer code) {
                    wrapper.onResponse(code);
                }

                @Override
                public void onFailure(int errorCode, String message, JsonObject data) {
                    wrapper.onFailure(errorCode, message, data);
                }
            }, requestCode);
        }
    }
}
