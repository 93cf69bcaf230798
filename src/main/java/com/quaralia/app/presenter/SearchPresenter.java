/*
 * Drives a search screen: it asks the model to run a keyword search, shows the model's result list
 * or an empty state in the view, and turns taps on result rows into navigation to chats, contact
 * details, applications, departments or wider searches. Every result row is a string map. The key
 * a row carries (applicationguid, groupid, id, displayname, tabname, ouguid, checked in that
 * order) decides how a tap is handled. The static requestCode counter tags each search so that
 * only the newest response reaches the view. Plugin router replies and event bus messages update
 * rows in place, and onDestroy drops the view and host references so later callbacks do nothing.
 */
package com.quaralia.app.presenter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.quaralia.app.R;
import com.quaralia.app.bean.ApplicationBean;
import com.quaralia.app.impl.ISearch$IPresenter;
import com.quaralia.app.v820.main.contact.bean.OuClickBean;
import com.quaralia.pagerouter.core.PageRouter;
import com.quaralia.plugin.router.PluginRouter;
import com.quaralia.ui.component.search.CommonSearchActivity;
import com.quaralia.workplatform.service.provider.IWplDelegatorServiceProvider;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import unnamed.PhoneLauncher;
import unnamed.ActionSheet;
import org.greenrobot.eventbus.EventBus;
import unnamed.EventMessage;
import unnamed.GestureChecker;
import unnamed.HelpOpener;
import unnamed.HostFragment;
import unnamed.ImageLoader;
import unnamed.ISearchModel;
import unnamed.ISearchView;
import unnamed.AppContext;
import unnamed.NumberParser;
import unnamed.ResponseCallback;
import unnamed.SearchModel;
import unnamed.ServiceLocator;
import unnamed.UserSession;

/**
 * 搜索页presenter
 */
public class SearchPresenter implements ISearch$IPresenter {

    public ISearchView iView;
    public ISearchModel iModel;
    public Gson gson;
    /**
     * Values for the type argument of onItemClick, telling which part of a row was tapped. Only
     * CLICK_ADD_APP matters for application rows, while the other three choose between detail,
     * call and chat for contact rows.
     */
    public static final int CLICK_ITEM = 1;
    public static final int CLICK_USER_CALL = 2;
    public static final int CLICK_USER_INFO = 3;
    public static final int CLICK_ADD_APP = 4;

    public HostFragment pageControl;

    public ActionSheet actionSheet;
    /**
     * Counter shared by every instance because it is static. startSearch raises it before each
     * search and the response callbacks compare against it, so a reply tagged with an older count
     * is ignored.
     */
    public static volatile int requestCode = 0;

    /**
     * 构造函数
     */
    public SearchPresenter(HostFragment frg, ISearchView iSearchView) {
        pageControl = frg;
        iView = iSearchView;
        // The model reads its setup from the host activity's intent, so the fragment must already
        // be attached to an activity when the presenter is built.
        iModel = new SearchModel((frg.getActivity().getIntent()));

        gson = new Gson();
    }

    public static int getRequestCode() {
        return requestCode;
    }

    @Override
    public void start() {
        if (iView != null) {
            iView.initView(null);
            // A search type of -1 shows the model's default data before any query is typed; other
            // types start with only the initialized view.
            if (iModel.getSearchType() == -1) {
                iView.showDefaultData(iModel.getDefaultData());
            }
        }
    }

    /**
     * 添加最近联系人
     */
    public void addRecentContact(Map<String, String> userInfo) {
        // 通知插件添加最近联系人
        Map<String, String> map = new HashMap<>();
        // Because putAll runs after this, an entry named method inside userInfo would replace
        // addRecentContact.
        map.put("method", "addRecentContact");
        map.putAll(userInfo);
        PluginRouter.getInstance().invokeByPath(pageControl.getActivity(), "contact.provider.localOperation",
                map, null);
        // After the plugin call, an event is posted so that subscribers listening for
        // recent-contact updates can refresh.
        EventMessage fb = new EventMessage(ContactDetailPresenter.RecentUpdate);
        EventBus.getDefault().post(fb);
    }

    /**
     * 跳转联系人详情
     */
    public void goContactDetail(final Map<String, String> userInfo) {
        if (pageControl != null) {
            // Device type 7 uses a different contact detail route; both routes receive only the
            // userguid and the same slide transition.
            if (GestureChecker.getDeviceType() == 7) {
                PageRouter.getsInstance()
                        .build("/activity/ContactDetailActivity")
                        .withString("userguid", userInfo.get("userguid"))
                        .withTransition(R.anim.frm_slide_in_from_right,
                                R.anim.frm_slide_out_to_left)
                        .navigation(pageControl.getActivity());
            } else {
                PageRouter.getsInstance()
                        .build("/activity/contactPeopleDetailActivity")
                        .withString("userguid", userInfo.get("userguid"))
                        .withTransition(R.anim.frm_slide_in_from_right,
                                R.anim.frm_slide_out_to_left)
                        .navigation(pageControl.getActivity());
            }
        }
    }

    /**
     * 跳聊天页
     */
    public void goUserChatting(Map<String, String> userInfo) {
        // usertype 1 is sent here for a single contact, while the group branch of onItemClick
        // sends 2 for the same goChatting call.
        Map<String, String> map = new HashMap<>(4);
        map.put("method", "goChatting");
        map.put("sequenceid", userInfo.get("sequenceid"));
        map.put("name", userInfo.get("displayname"));
        map.put("usertype", "1");
        PluginRouter.getInstance().invokeWithMap(pageControl.getContext(),
                UserSession.getInstance().getPluginName(), "provider",
                "openNewPage", map, new ResponseCallback<JsonObject>() {

                    @Override
                    public void onResponse(JsonObject response) {
                        // A successful open closes the search activity; the null check skips this
                        // when onDestroy has already run.
                        if (pageControl != null) {
                            pageControl.getActivity().finish();
                        }
                    }

                    @Override
                    public void onFailure(int errorCode, String errorInfo, JsonObject response) {
                        if (pageControl != null) {
                            pageControl.toast(errorInfo);
                        }
                    }
                });
    }

    /**
     * 打电话
     *
     * @param userinfo 用户信息
     */
    public void callUser(final Map<String, String> userinfo) {
        // Collects up to three numbers in mobile, office, home order, skipping empty values and
        // any value containing an asterisk. Example: mobile 138****, office 12345 and an empty
        // home number leave one number, which is dialed at once without a picker.
        List<String> lstPhone = new ArrayList<>();
        String mobile = userinfo.get("mobile");
        String telephoneoffice = userinfo.get("telephoneoffice");
        String telephonehome = userinfo.get("telephonehome");
        if (!TextUtils.isEmpty(mobile) && !mobile.contains("*")) {//不拨打带*号电话
            lstPhone.add(mobile);
        }
        if (!TextUtils.isEmpty(telephoneoffice) && !telephoneoffice.contains("*")) {
            lstPhone.add(telephoneoffice);
        }
        if (!TextUtils.isEmpty(telephonehome) && !telephonehome.contains("*")) {
            lstPhone.add(telephonehome);
        }
        final String[] phones = lstPhone.toArray(new String[lstPhone.size()]);
        if (phones.length > 1) {
            // The action sheet is created once and then reused; its title, items and listener are
            // set again on every call so it always shows the current contact's numbers.
            if (actionSheet == null) {
                actionSheet = new ActionSheet(pageControl.getActivity());
            }
            actionSheet.setTitle(AppContext.getApplication().getBaseContext()
                    .getString(R.string.contact_select_num));
            actionSheet.setItems(phones);
            actionSheet
                    .setOnItemClickListener(new ActionSheet.OnItemClickListener() {

                        @Override
                        public void onItemClick(int position, View view) {
                            new PhoneLauncher().dialNumber(pageControl.getContext(), phones[position]);
                            // The contact is added to recents only after a number has been chosen
                            // and dialed.
                            addRecentContact(userinfo);

                        }
                    });
            actionSheet.show();
        } else if (phones.length == 1) {
            new PhoneLauncher().dialNumber(pageControl.getContext(), phones[0]);
            addRecentContact(userinfo);
        }
    }

    /**
     * 处理应用和联系人的点击事件
     */
    @Override
    public void onItemClick(final int position, String name, final int type) {
        // Taps that arrive while the host activity is finishing are ignored.
        if (pageControl.getActivity().isFinishing()) {
            return;
        }
        final Context context = pageControl.getActivity();
        // position indexes the model's current data list, so it must match the list the view last
        // displayed.
        final Map<String, String> data = iModel.getDataList().get(position);
        if (data == null) {
            return;
        }

        // Row kinds are told apart by key, in this order; a row holding several of these keys is
        // handled only by the first matching branch.
        if (data.containsKey("applicationguid")) {//点击了模块
            try {
                final boolean isAdded;
                String added = data.get("added");
                // The row map is round-tripped through JSON to fill an ApplicationBean. Any
                // exception here or in the calls below is caught and printed, and the tap then has
                // no effect.
                ApplicationBean bean = gson.fromJson(gson.toJson(data), ApplicationBean.class);
                // Both the text true and 1 count as already added; anything else, including a
                // missing value, counts as not added.
                if (TextUtils.equals(Boolean.TRUE.toString(), added) || TextUtils.equals("1", added)) {
                    isAdded = true;
                } else {
                    isAdded = false;
                }

                if (type == SearchPresenter.CLICK_ADD_APP) {
                    pageControl.showLoading();
                    // The model is told the current state. On success the row's added flag is
                    // flipped locally (for example 1 becomes 0) and only that row is redrawn. On
                    // failure the loading indicator is hidden and the row is left unchanged.
                    iModel.updateApplicationAdded(bean.getApplicationguid(), isAdded, new ResponseCallback<Void>() {
                        @Override
                        public void onResponse(Void response) {
                            if (pageControl != null) {
                                pageControl.hideLoading();
                                data.put("added", isAdded ? "0" : "1");
                                iView.updateItem(position);
                            }
                        }

                        @Override
                        public void onFailure(int errorCode, String errorInfo, JsonObject errorData) {
                            if (pageControl != null) {
                                pageControl.hideLoading();
                            }
                        }
                    });
                } else {
                    // An added application opens directly; one not yet added opens its application
                    // page through the work platform delegator, keyed by its guid.
                    if (isAdded) {
                        HelpOpener.getInstance().openApplication(this, context, bean);
                    } else {
                        ServiceLocator.get(IWplDelegatorServiceProvider.class).getDelegator()
                                .openApplicationPage((AppCompatActivity) pageControl.getActivity(), "tabGuid=" + bean.getApplicationguid(), true);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (data.containsKey("groupid")) {// 聊天群组
            Map<String, String> map = new HashMap<>(4);
            map.put("method", "goChatting");
            map.put("sequenceid", data.get("groupid"));
            map.put("name", data.get("groupname"));
            map.put("usertype", "2");
            PluginRouter.getInstance().invokeWithMap(context,
                    UserSession.getInstance().getPluginName(), "provider",
                    "openNewPage", map, null);
        } else if (data.containsKey("id")) {//聊天记录
            // A missing or unparsable resultCount becomes 0, which, like any count above 1, takes
            // the multi-result branch.
            int resultCount = NumberParser.parseInt(data.get("resultCount"), 0);
            // With exactly one matching message, the chat opens positioned at lastMessageId.
            if (resultCount == 1) {//显示一条结果
                Map<String, String> map = new HashMap<>(5);
                map.put("method", "goChatting");
                map.put("sequenceid", data.get("id"));
                map.put("name", data.get("name"));
                map.put("usertype", data.get("type"));
                map.put("msgid", data.get("lastMessageId"));
                PluginRouter.getInstance().invokeWithMap(context,
                        UserSession.getInstance().getPluginName(), "provider",
                        "openNewPage", map, null);
            } else {//显示多条结果
                Map<String, String> map = new HashMap<>(4);
                map.put("method", "goSearch");
                map.put("type", "2");
                // A type of 1 scopes the history search to one person by sequenceid; any other
                // type is sent as a groupid.
                if (TextUtils.equals(data.get("type"), "1")) {//单个人的聊天记录
                    map.put("sequenceid", data.get("id"));
                } else {//群组的聊天记录
                    map.put("groupid", data.get("id"));
                }
                map.put("keyword", name);
                PluginRouter.getInstance().invokeWithMap(context,
                        UserSession.getInstance().getPluginName(), "provider",
                        "openNewPage", map, null);
            }
        } else if (data.containsKey("displayname")) {// 联系人
            // name is replaced with the display name, so the search history below records the
            // contact's name instead of the typed keyword.
            name = data.get("displayname");
            if (type == CLICK_USER_INFO) {
                goContactDetail(data);
            } else if (type == CLICK_USER_CALL) {
                callUser(data);
            } else if (type == CLICK_ITEM) {
                // A plain tap opens a chat only when chat is enabled and the contact has a
                // sequenceid; otherwise it falls back to the detail page.
                if (UserSession.getInstance().isChatEnabled() && !TextUtils.isEmpty(data.get("sequenceid"))) {
                    goUserChatting(data);
                } else {
                    goContactDetail(data);
                }

            }
        } else if (data.containsKey("tabname")) {//点击查看更多
            // Header rows act only when they carry a non-empty more value. The tab name is matched
            // against localized strings, so it must come from the same resources in the same
            // language to route anywhere.
            if (!TextUtils.isEmpty(data.get("more"))) {
                String tabname = data.get("tabname");
                if (TextUtils.equals(tabname, AppContext.getApplication()
                        .getBaseContext()
                        .getString(R.string.search_contact_text))) {//联系人
                    // Contact and department results reuse the same search route and differ only
                    // in the TAG value. fromSearchPage is true when the host is
                    // CommonSearchActivity.
                    PageRouter.getsInstance()
                            .build("/activity/search")
                            .withTransition(R.anim.frm_slide_in_from_right,
                                    R.anim.frm_slide_out_to_left)
                            .withString("search_keyword", name)
                            .withBoolean("fromSearchPage",
                                    context instanceof CommonSearchActivity)
                            .withInt("TAG", 0)
                            .navigation();

                } else if (TextUtils.equals(tabname, AppContext.getApplication()
                        .getBaseContext()
                        .getString(R.string.org_group))) {// 部门群组
                    Map<String, String> map = new HashMap<>(3);
                    map.put("method", "goSearch");
                    map.put("type", "1");
                    map.put("keyword", name);
                    PluginRouter.getInstance().invokeWithMap(context,
                            UserSession.getInstance().getPluginName(), "provider",
                            "openNewPage", map, null);
                } else if (TextUtils.equals(tabname, AppContext.getApplication()
                        .getBaseContext()
                        .getString(R.string.search_im_history))) {
                    Map<String, String> map = new HashMap<>(3);
                    map.put("method", "goSearch");
                    map.put("type", "2");
                    map.put("keyword", name);
                    PluginRouter.getInstance().invokeWithMap(context,
                            UserSession.getInstance().getPluginName(), "provider",
                            "openNewPage", map, null);
                } else if (TextUtils.equals(tabname, context.getString(R.string.tab_module))) {
                    ServiceLocator.get(IWplDelegatorServiceProvider.class).getDelegator()
                            .openApplicationSearch((AppCompatActivity) pageControl.getActivity(), "appsearch_keyword=" + name, true);
                } else if (TextUtils.equals(tabname, context.getString(R.string.contact_dept))) {
                    PageRouter.getsInstance()
                            .build("/activity/search")
                            .withTransition(R.anim.frm_slide_in_from_right,
                                    R.anim.frm_slide_out_to_left)
                            .withString("search_keyword", name)
                            .withBoolean("fromSearchPage",
                                    context instanceof CommonSearchActivity)
                            .withInt("TAG", 6).navigation();
                }
            }
        } else if (data.containsKey("ouguid")) {//部门
            // The department screen receives a one-entry trail holding this department's name,
            // marked not clickable and with an empty guid and dimension. The real ouguid and the
            // name as title are passed alongside it.
            ArrayList<OuClickBean> mClickList = new ArrayList<>();
            OuClickBean ouClickBean = new OuClickBean();
            ouClickBean.setEnableClick(false);
            ouClickBean.setOuName(data.get("ouname"));
            ouClickBean.setOuGuid("");
            ouClickBean.setDimensionguid("");
            mClickList.add(ouClickBean);
            PageRouter.getsInstance()
                    .build("/activity/nextDepartmentActivity")
                    .withTransition(R.anim.frm_slide_in_from_right,
                            R.anim.frm_slide_out_to_left)
                    .withParcelableArrayList("mClickList", mClickList)
                    .withString("ouGuid", data.get("ouguid"))
                    .withString("title", data.get("ouname"))
                    .navigation(context);
        }
        // Every tap except one on a header row saves name to the search history, including taps on
        // row kinds that no branch handled.
        if (!data.containsKey("tabname")) {
            iView.addSearchHistory(name);
        }
    }

    @Override
    public void startSearch(String name) {
        // The counter is raised before the call and passed as the tag. Both callbacks drop the
        // result unless their value equals the counter at that moment and the activity is still
        // alive.
        requestCode++;
        if (pageControl != null) {
            iModel.search(pageControl.getContext(), name, new ResponseCallback<Integer>() {
                @Override
                public void onResponse(Integer hashCode) {
                    if (iView != null && pageControl != null && requestCode == hashCode
                            && pageControl.getActivity() != null && !pageControl.getActivity().isFinishing()) {
                        // An empty result list shows the no-result status page; otherwise the
                        // status page is hidden and the list is shown.
                        if (iModel.getDataList().isEmpty()) {
                            pageControl.getStatusPage().showEmpty(R.mipmap.load_icon_zwssjg, pageControl.getContext().getString(R.string.search_no_result));
                        } else {
                            pageControl.getStatusPage().hide();
                            iView.showSearchResult(iModel.getDataList());
                        }
                    }
                }

                @Override
                public void onFailure(int errorCode, String errorInfo, JsonObject response) {
                    if (pageControl != null && requestCode == errorCode
                            && pageControl.getActivity() != null && !pageControl.getActivity().isFinishing()) {
                        // A failure still shows its message and then displays whatever the data
                        // list holds, so earlier results can remain visible.
                        pageControl.toast(errorInfo);
                        if (iModel.getDataList().isEmpty()) {
                            pageControl.getStatusPage().showEmpty(R.mipmap.load_icon_zwssjg, pageControl.getContext().getString(R.string.search_no_result));
                        } else {
                            pageControl.getStatusPage().hide();
                            iView.showSearchResult(iModel.getDataList());
                        }
                    }
                }
            }, requestCode);
        }
    }

    @Override
    public int getSearchHintResId() {
        return iModel.getSearchHintResId();
    }

    public HostFragment getPageControl() {
        return pageControl;
    }

    public ISearchModel getiModel() {
        return iModel;
    }

    public ISearchView getiView() {
        return iView;
    }

    public Gson getGson() {
        return gson;
    }

    public ActionSheet getActionSheet() {
        return actionSheet;
    }

    @Override
    public void onReceiveMsg(EventMessage fb) {
        // Only event type 3271 is handled; all other types are ignored.
        switch (fb.type) {
            case 3271:
                List<Map<String, String>> dataList = iModel.getDataList();
                if (!dataList.isEmpty()) {
                    String applicationguid;
                    Map dataMap = fb.data;
                    // Missing values become empty strings instead of null, so toString is only
                    // called on values that are present.
                    if (dataMap.get("applicationguid") == null) {
                        applicationguid = "";
                    } else {
                        applicationguid = dataMap.get("applicationguid").toString();
                    }
                    String added;
                    if (dataMap.get("added") == null) {
                        added = "";
                    } else {
                        added = dataMap.get("added").toString();
                    }
                    // Only the first row with the same applicationguid gets the new added value;
                    // the whole list is then shown again and the loop stops.
                    for (Map<String, String> map : dataList) {
                        if (!map.containsKey("applicationguid") ||
                                !TextUtils.equals(map.get("applicationguid"), applicationguid)) {
                            continue;
                        }
                        map.put("added", added);
                        iView.showSearchResult(dataList);
                        break;
                    }
                }
                break;

            default:
                break;
        }
    }

    @Override
    public void onDestroy() {
        // Clearing the view and host makes the null checks in pending callbacks skip their work
        // after the screen is gone.
        if (iView != null) {
            iView = null;
        }
        if (pageControl != null) {
            pageControl = null;
        }
    }
}
