/*
 * Loads portal tabs, card lists and application lists through AppApi and QuickStartRepository as
 * Rx observables. Each JSON response is parsed with Gson on the io scheduler, and parts of it are
 * written to CacheStore and PrefsStore under keys that include the user's loginid. The card
 * loaders share cardList and previousCardList: before a load replaces cardList, it keeps the old
 * list in previousCardList. loadCardsCached rebuilds the card list from stored portal JSON, and
 * attachCornerTips fills tip counts into cards already loaded.
 */
package unnamed;

import android.text.TextUtils;
import android.util.Pair;

import com.quaralia.app.bean.ApplicationBean;
import com.quaralia.app.bean.CardDetailBean;
import com.quaralia.app.bean.PortalBean;
import com.quaralia.app.bean.QuickBean;
import com.quaralia.core.rxjava.bean.BaseData;
import com.quaralia.platform.service.providers.ICommonInfoProvider;
import com.quaralia.workplatform.data.restapi.domain.WplTipsBean;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import org.greenrobot.eventbus.EventBus;
import io.reactivex.Observable;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.android.schedulers.AndroidSchedulers;

public class PortalCardRepository implements PortalRepository {

    public final static String NO_SELECTION = null;


    /**
     * Resolved once when the repository is built. Its user info supplies the loginid that ends
     * most cache keys.
     */
    public ICommonInfoProvider infoProvider = ServiceLocator.get(ICommonInfoProvider.class);

    /**
     * Reset to false on each loadCardsFromServer response, and set true only when the first portal
     * has at least one child tab.
     */
    public Boolean hasDefaultPortal = false;
    public final Gson gson = new Gson();

    /**
     * Written inside mappers that run on the io scheduler and read through getCachedPortalBeans.
     * Volatile makes the latest list visible across threads.
     */
    public volatile List<PortalBean> cachedPortals;

    /**
     * The cardList value from before the most recent card load.
     */
    public List<CardDetailBean> previousCardList;

    public List<CardDetailBean> cardList;

    @Override
    public Observable<BaseData<List<PortalBean>>> loadPortals(String moduleguid, String type) {
        // The type argument picks the cache key. "1" stores the raw portal element under
        // portal_single_ plus moduleguid and loginid; any other value uses portal_all_. The parsed
        // list also replaces cachedPortals.
        return AppApi.setTabDefault(moduleguid, type)
                .compose(new JsonMapFunction<JsonObject, List<PortalBean>>() {
                    @Override
                    public List<PortalBean> apply(JsonObject jsonObject) throws Exception {
                        String loginid = infoProvider.getUserInfo()
                                .optString("loginid");
                        JsonElement jsonElement = jsonObject.get("portal");
                        if (TextUtils.equals(type, "1")) {
                            CacheStore.put("portal_single_" + moduleguid + loginid, jsonElement);
                        } else {
                            CacheStore.put("portal_all_" + moduleguid + loginid, jsonElement);
                        }

                        // The response must carry a portal array here. The element is cached
                        // before it is parsed.
                        JsonArray jsonArray = jsonElement.getAsJsonArray();
                        cachedPortals = gson.fromJson(jsonArray, new TypeToken<List<PortalBean>>() {
                        }.getType());
                        return cachedPortals;
                    }
                })
                .subscribeOn(Schedulers.io());
    }

    @Override
    public Observable<BaseData<List<ApplicationBean>>> loadApplications(String moduleguid, CardDetailBean card) {
        return AppApi.getPortalCard(moduleguid, card)
                .compose(new JsonMapFunction<JsonObject, List<ApplicationBean>>() {
                    @Override
                    public List<ApplicationBean> apply(JsonObject jsonObject) {
                        // Any failure reading or parsing the list array, including a missing list
                        // key, yields an empty list instead of an error.
                        try {
                            JsonArray jsonArray = jsonObject.get("list").getAsJsonArray();
                            return gson.fromJson(jsonArray, new TypeToken<List<ApplicationBean>>() {
                            }.getType());
                        } catch (Exception e) {
                            e.printStackTrace();
                            return new ArrayList<>();
                        }
                    }
                })
                .subscribeOn(Schedulers.io());
    }

    @Override
    public Observable<BaseData<Pair<List<CardDetailBean>, Boolean>>> loadCards(String moduleguid, String guid) {
        EmpVersion empVersion = EmpVersion.INSTANCE;
        // Supported versions take the loadCardsFromServer path, which also handles quick-start
        // data and the default portal. Other versions call getPortalTabWithRetry.
        if (empVersion.isVersionSupported()) {
            return loadCardsFromServer(moduleguid, guid);
        } else {
            return AppApi.getPortalTabWithRetry(moduleguid, guid)
                    .compose(new JsonMapFunction<JsonObject, Pair<List<CardDetailBean>, Boolean>>() {
                        @Override
                        public Pair<List<CardDetailBean>, Boolean> apply(JsonObject jsonObject) throws Exception {
                            // A portalDel value of "1" returns an empty list with a null flag,
                            // before anything is cached or cardList changes.
                            if (jsonObject.has("portalDel") && TextUtils.equals(jsonObject.get("portalDel")
                                    .getAsString(), "1")) {
                                // portal已删除
                                return new Pair<>(new ArrayList<>(), null);
                            }
                            String loginid = infoProvider.getUserInfo()
                                    .optString("loginid");
                            // The whole response is stored under a key with this exact format.
                            // loadCardsCached rebuilds the same format to read it back, so the two
                            // must stay identical.
                            CacheStore.putObject(String.format("showing_protalguid_%s_%s\uff1f", loginid, moduleguid), jsonObject, false);

                            // The card array is turned into text, and every occurrence of
                            // bannerduring becomes bannerDuring before reparsing, values included.
                            // For example, {"bannerduring":3} parses as {"bannerDuring":3}.
                            JsonArray jsonArray = JsonParser.parseString(jsonObject.get("cardlist")
                                            .toString()
                                            .replace("bannerduring", "bannerDuring"))
                                    .getAsJsonArray();
                            // True only when hasorderbtn is present and equals "1". It becomes the
                            // second element of the returned pair.
                            boolean orderBtnHidden = jsonObject.has("hasorderbtn") && TextUtils.equals(jsonObject.get("hasorderbtn")
                                    .getAsString(), "1");

                            // Empty string when backgroundimgurl is missing or JSON null. It is
                            // stored per guid and loginid either way, so an older URL is
                            // overwritten.
                            String backgroundimgurl = "";
                            if (jsonObject != null && jsonObject.has("backgroundimgurl")) {
                                if (jsonObject.get("backgroundimgurl") != null && !jsonObject.get("backgroundimgurl")
                                        .isJsonNull()) {
                                    backgroundimgurl = jsonObject.get("backgroundimgurl")
                                            .getAsString();
                                }
                            }
                            CacheStore.putString("showing_protalbackground_" + guid + ServiceLocator.get(ICommonInfoProvider.class)
                                    .getUserInfo()
                                    .optString("loginid"), backgroundimgurl);
                            // previousCardList only moves forward when a list already exists, so
                            // the first load leaves it null.
                            if (cardList != null) {
                                previousCardList = cardList;
                            }
                            // On a parse failure cardList keeps its old value, so the returned
                            // list is then the same as previousCardList.
                            try {
                                cardList = gson.fromJson(jsonArray, new TypeToken<List<CardDetailBean>>() {
                                }.getType());
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                            // After this check, this path always returns a non-null list.
                            if (cardList == null) {
                                cardList = new ArrayList<>();
                            }
                            return new Pair<>(cardList, orderBtnHidden);
                        }
                    })
                    .subscribeOn(Schedulers.io());
        }
    }

    @Override
    public List<CardDetailBean> getPreviousCardList() {
        return previousCardList;
    }

    @Override
    public void attachCornerTips(final List<CardDetailBean> cardList, final ResponseCallback<Boolean> callback) {
        // With no observable there is nothing to fetch. The callback fires at once with null, and
        // the cards stay unchanged.
        Observable<BaseData<JsonObject>> observable = UserParamsProvider.INSTANCE.fetchTipsParams();
        if (observable == null) {
            if (callback != null) {
                callback.onResponse(null);
            }
            return;
        }
        // The mapper edits the beans inside the given cardList in place, and it returns that same
        // list instance.
        observable.compose(new JsonMapFunction<JsonObject, List<CardDetailBean>>() {
                    @Override
                    public List<CardDetailBean> apply(JsonObject json) throws Exception {
                        Gson gson = new Gson();
                        List<WplTipsBean> wplTipsBeans = gson.fromJson(json.getAsJsonArray("cornerlist"), new TypeToken<List<WplTipsBean>>() {
                        }.getType());
                        // Maps each non-empty tip type to its count. When a type repeats, the
                        // later entry wins.
                        Map<String, Integer> tipsMap = new HashMap<>();
                        for (WplTipsBean wplTipsBean : wplTipsBeans) {
                            if (!TextUtils.isEmpty(wplTipsBean.getType())) {
                                tipsMap.put(wplTipsBean.getType(), wplTipsBean.getCount());
                            }
                        }
                        for (CardDetailBean cardDetailBean : cardList) {
                            if (cardDetailBean.getApplicationlist() != null) {
                                for (ApplicationBean applicationBean : cardDetailBean.getApplicationlist()) {
                                    // An application gets a count only when its params hold a
                                    // non-empty tips value that is a key in tipsMap. All others
                                    // keep their current tips.
                                    if (applicationBean.getParams() != null && applicationBean.getParams()
                                            .containsKey("tips")) {
                                        String tipsType = (String) applicationBean.getParams()
                                                .get("tips");
                                        if (!TextUtils.isEmpty(tipsType) && tipsMap.containsKey(tipsType)) {
                                            applicationBean.setTips(tipsMap.get(tipsType));
                                        }
                                    }
                                }
                            }
                        }
                        return cardList;
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BooleanCallback<List<CardDetailBean>>() {
                    @Override
                    public void onSuccess(List<CardDetailBean> t) {
                        if (callback != null) {
                            callback.onResponse(null);
                        }
                    }

                    @Override
                    public void onError(int errorCode, String errorDesc, JsonObject object) {
                        if (callback != null) {
                            callback.onResponse(null);
                        }
                    }
                });
    }

    // 从缓存的门户数据中重新读取卡片列表
    @Override
    public Observable<BaseData<Pair<List<CardDetailBean>, Boolean>>> loadCardsCached(String guid) {
        // guid fills the second slot of the same key format that loadCards and loadCardsFromServer
        // write with. The lookup runs on the io scheduler.
        return Observable.just(guid)
                .subscribeOn(Schedulers.io())
                .map(guid1 -> {
                    String key = String.format("showing_protalguid_%s_%s\uff1f", infoProvider.getUserInfo()
                            .optString("loginid"), guid1);
                    String jsonStr = PrefsStore.INSTANCE
                            .getString(key);
                    // Gson yields null when nothing is stored, which leaves the flag false.
                    JsonObject resultObject = gson.fromJson(jsonStr, JsonObject.class);

                    boolean orderBtnHidden = false;
                    if (resultObject != null) {
                        JsonElement hasorderbtn = resultObject.get("hasorderbtn");
                        if (hasorderbtn != null) {
                            orderBtnHidden = TextUtils.equals(hasorderbtn.getAsString(), "1");
                        }
                    }

                    // Unlike the network loaders, this copies cardList even when it is null.
                    previousCardList = cardList;
                    // A null resultObject or a missing cardlist throws inside this try, so
                    // cardList then keeps its previous value.
                    try {
                        JsonArray jsonArray = JsonParser.parseString(resultObject.get("cardlist")
                                        .toString()
                                        .replace("bannerduring", "bannerDuring"))
                                .getAsJsonArray();
                        cardList = gson.fromJson(jsonArray, new TypeToken<List<CardDetailBean>>() {
                        }.getType());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    if (cardList == null) {
                        cardList = new ArrayList<>();
                    }
                    return new Pair<>(cardList, orderBtnHidden);
                })
                .map(SuccessData::of);
    }

    @Override
    public Observable<BaseData<Pair<List<CardDetailBean>, Boolean>>> loadCardsFromServer(String moduleguid, String guid) {
        return QuickStartRepository.getPortalData(moduleguid, "", guid)
                .compose(new JsonMapFunction<JsonObject, Pair<List<CardDetailBean>, Boolean>>() {
                    @Override
                    public Pair<List<CardDetailBean>, Boolean> apply(JsonObject jsonObject) throws Exception {
                        String loginid = infoProvider.getUserInfo()
                                .optString("loginid");
                        // The quick-start array is compared as text with the stored copy. Only a
                        // change stores it under loginid + "quickstart_" and posts an EventBus
                        // message.
                        if (jsonObject.has("quicklist")) {
                            JsonElement quicklist = jsonObject.get("quicklist");
                            JsonArray quickArray = quicklist.getAsJsonArray();
                            if (!TextUtils.equals(PrefsStore.INSTANCE
                                    .getString(loginid + "quickstart_"), quickArray.toString())) {
                                PrefsStore.INSTANCE
                                        .putString(loginid + "quickstart_", quickArray.toString());
                                EventBus.getDefault()
                                        .post(new EventMessage(16642));
                            }
                        }

                        // This check comes after the quick-start update, so a deleted portal still
                        // refreshes quick-start data.
                        if (jsonObject.has("portalDel") && TextUtils.equals(jsonObject.get("portalDel")
                                .getAsString(), "1")) {
                            // portal已删除
                            return new Pair<>(new ArrayList<>(), null);
                        }
                        JsonElement jsonElement = jsonObject.get("portal");
                        // Cached under portal_single_ with guid rather than moduleguid, before
                        // checking whether the element exists.
                        CacheStore.put("portal_single_" + guid + loginid, jsonElement);

                        // temp names the portal whose response key is written below. It is
                        // moduleguid by default, or the first child tab of the first portal when
                        // one exists.
                        String temp = moduleguid;

                        hasDefaultPortal = false;
                        if (jsonElement != null && jsonElement.isJsonArray()) {
                            JsonArray jsonArray = jsonElement.getAsJsonArray();
                            cachedPortals = gson.fromJson(jsonArray, new TypeToken<List<PortalBean>>() {
                            }.getType());
                            if (cachedPortals != null && !cachedPortals.isEmpty()) {
                                // 默认取第一个门户的第一个子 tab
                                if (cachedPortals.get(0).children != null && !cachedPortals.get(0).children.isEmpty()) {
                                    // The default tab's title and guid are stored per guid and
                                    // loginid. For example, portals [{children:[{portalguid:g1}]}]
                                    // make temp g1.
                                    temp = cachedPortals.get(0).children.get(0).portalguid;
                                    CacheStore.putString("showing_protaltitle_" + guid + loginid, cachedPortals.get(0).children.get(0).portalname);
                                    PrefsStore.INSTANCE
                                            .putString("showing_protalguid_" + guid + loginid, temp);
                                    hasDefaultPortal = true;
                                }
                            }
                        }
                        // Keyed by temp, so a later loadCardsCached needs that same value as its
                        // guid.
                        CacheStore.putObject(String.format("showing_protalguid_%s_%s\uff1f", loginid, temp), jsonObject, false);
                        boolean hasOrderBtn = false;
                        if (jsonObject.has("hasorderbtn")) {
                            JsonElement hasorderbtn = jsonObject.get("hasorderbtn");
                            hasOrderBtn = TextUtils.equals(hasorderbtn.getAsString(), "1");
                        }

                        String backgroundimgurl = "";
                        if (jsonObject != null && jsonObject.has("backgroundimgurl")) {
                            if (jsonObject.get("backgroundimgurl") != null && !jsonObject.get("backgroundimgurl")
                                    .isJsonNull()) {
                                backgroundimgurl = jsonObject.get("backgroundimgurl")
                                        .getAsString();
                            }
                        }
                        CacheStore.putString("showing_protalbackground_" + guid + ServiceLocator.get(ICommonInfoProvider.class)
                                .getUserInfo()
                                .optString("loginid"), backgroundimgurl);
                        if (cardList != null) {
                            previousCardList = cardList;
                        }
                        try {
                            JsonArray jsonArray = JsonParser.parseString(jsonObject.get("cardlist")
                                            .toString()
                                            .replace("bannerduring", "bannerDuring"))
                                    .getAsJsonArray();
                            cardList = gson.fromJson(jsonArray, new TypeToken<List<CardDetailBean>>() {
                            }.getType());
                        } catch (Exception e) {
                            // Unlike loadCards, a failure here clears the list, so callers get an
                            // empty list rather than the old one.
                            cardList = null;
                            e.printStackTrace();
                        }
                        if (cardList == null) {
                            cardList = new ArrayList<>();
                        }
                        return new Pair<>(cardList, hasOrderBtn);
                    }
                })
                .subscribeOn(Schedulers.io());

    }

    /**
     * Reads the quick-start JSON saved by loadCardsFromServer for the current loginid. Returns
     * null when none is stored.
     */
    @Override
    public List<QuickBean> getAppQuickStart() {
        String loginid = infoProvider.getUserInfo()
                .optString("loginid");
        String cacheQuickStartJson = PrefsStore.INSTANCE
                .getString(loginid + "quickstart_");
        if (TextUtils.isEmpty(cacheQuickStartJson)) {
            return null;
        } else {
            Type type = new TypeToken<List<QuickBean>>() {
            }.getType();
            return gson.fromJson(cacheQuickStartJson, type);
        }

    }

    @Override
    public List<PortalBean> getCachedPortalBeans() {
        return cachedPortals;
    }

    @Override
    public void setCachedPortalBeans(List<PortalBean> portals) {
        cachedPortals = portals;
    }
}
