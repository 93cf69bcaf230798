/*
 * Drives a portal page: it loads the current portal's cards, compares them with the repository's
 * previous list to choose between a full show and an index-mapped update, and then loads corner
 * tips. It also loads, caches and switches portals. Every card request funnels into the
 * five-argument getCards. That method reads cards from the local cache, or from the server with a
 * cache fallback, and both paths pass through cardGetDataSuccessDeal into one shared consumer.
 * currentProtalGuid is shared state: the getCards entry points set it, and
 * refreshApplicationCards, refreshCardIfChange and getCurrentPortal read it. onDestroy disposes
 * the tracked subscriptions and clears view and control, so many later callbacks check those for
 * null.
 */
package com.quaralia.app.presenter;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Pair;
import android.util.SparseIntArray;

import com.quaralia.app.R;
import com.quaralia.app.bean.CardDetailBean;
import com.quaralia.app.bean.PortalBean;
import com.quaralia.app.bean.PortalChildrenBean;
import com.quaralia.app.bean.QuickBean;
import com.quaralia.app.impl.IMain$IPresenter;
import com.quaralia.app.impl.IMainModule$IPresenter;
import com.quaralia.app.view.MainActivity;
import com.quaralia.platform.service.providers.ICommonInfoProvider;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

import unnamed.AttachApplicationsFunction;
import unnamed.BooleanCallback;
import unnamed.CacheStore;
import unnamed.Constants;
import io.reactivex.disposables.CompositeDisposable;
import unnamed.EmpVersion;
import unnamed.HostFragment;
import unnamed.LoadingView;
import unnamed.MainModel;
import io.reactivex.android.schedulers.AndroidSchedulers;
import unnamed.IPortalView;
import unnamed.PortalCardRepository;
import unnamed.PortalDrawerFragment;
import unnamed.PortalRepository;
import unnamed.PrefsStore;
import unnamed.ResponseCallback;
import unnamed.SchedulerProvider;
import unnamed.ServiceLocator;
import unnamed.ToastUtil;
import io.reactivex.disposables.Disposable;
import io.reactivex.Observable;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.functions.Consumer;

public class MainModulePresenter implements IMainModule$IPresenter {
    public IPortalView view;
    public HostFragment control;
    public PortalRepository model;
    /**
     * Part of every cache and preference key, together with the user's login id, so each tab and
     * user keeps separate portal and card data.
     */
    public String tabGuid;
    /**
     * Only the subscriptions from refreshApplicationCards and obtainPortal are added here; the
     * getCards and getPortal requests are not tracked.
     */
    public CompositeDisposable compositeDisposable;
    /**
     * Set by the getCards entry points that take a portal guid; refreshApplicationCards,
     * refreshCardIfChange and getCurrentPortal use it to act on the portal last requested.
     */
    public String currentProtalGuid = "";

    /**
     * Always creates its own PortalCardRepository, so cardGetDataSuccessDeal's cast of model to
     * PortalCardRepository holds unless the public model field is reassigned.
     */
    public MainModulePresenter(HostFragment control, IPortalView view, String tabGuid) {
        this.compositeDisposable = new CompositeDisposable();
        this.control = control;
        this.view = view;
        this.tabGuid = tabGuid;
        this.model = new PortalCardRepository();
    }


    /**
     * Records the portal as current and loads its cards from the server, non-silently, with the
     * view as the loading target and no callback; unlike the four-argument overloads it never asks
     * the host to show loading.
     */
    @Override
    public void getCards(String currentProtalGuid) {
        this.currentProtalGuid = currentProtalGuid;
        getCards(currentProtalGuid, view, false, null);
    }


    /**
     * Loads each card's application list for the current portal through flatMap and attaches it
     * with AttachApplicationsFunction. toList then gathers the cards, and getTips runs on the main
     * thread. flatMap does not promise that the gathered list keeps input order. Null or empty
     * input does nothing.
     */
    @Override
    public void refreshApplicationCards(List<CardDetailBean> cards) {
        if (cards != null && !cards.isEmpty()) {
            Disposable d1 = Observable.fromIterable(cards)
                    .flatMap(card -> model.loadApplications(currentProtalGuid, card)
                            .map(new AttachApplicationsFunction(card)))
                    .compose(SchedulerProvider.background())
                    .toList()
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(this::getTips,
                            e -> {
                                // A failure for any one card drops the whole batch: loading is
                                // hidden and no tips are loaded.
                                e.printStackTrace();
                                if (view != null) {
                                    view.hideLoading();
                                }
                            });
            compositeDisposable.add(d1);
        }
    }

    @Override
    public void refreshCardIfChange() {
        // Reloads from the server with isSlient true, so an unchanged list is passed to
        // updateCards with false as its last argument instead of true.
        getCards(currentProtalGuid, view, true
                , null);
    }

    /*获取卡片列表*/
    public void getCards(String currentProtalGuid, LoadingView manualLoading, boolean isSlient, ResponseCallback<Integer> responseCallback) {
        // Delegates with isLocalPref false: cards come from the server first and fall back to the
        // local cache on failure.
        getCards(currentProtalGuid, manualLoading, isSlient, false, responseCallback);
    }

    /*获取卡片列表*/
    public void getCards(String currentProtalGuid, LoadingView manualLoading, boolean isSlient, boolean isLocalPref, ResponseCallback<Integer> responseCallback) {
        // Shared by the server and cache paths. data.first is the card list and data.second the
        // flag given to setHasMore. An empty list whose second value is not TRUE marks the cards
        // empty and stops; an empty list with TRUE continues to the update logic.
        Consumer<Pair<List<CardDetailBean>, Boolean>> cardConsumer = data -> {
            List<CardDetailBean> cardDetailBeans = data.first;
            // showNoCards fires only when second is null, and in that case the next check also
            // marks the cards empty and returns.
            if (cardDetailBeans != null && cardDetailBeans.isEmpty() && data.second == null) {
                view.showNoCards();
            }
            if (cardDetailBeans.isEmpty() && !Boolean.TRUE.equals(data.second)) {
                view.setCardsEmpty(true);
                return;
            }
            view.setCardsEmpty(false);
            view.setHasMore(data.second);
            // With no previous list the cards are shown in full; otherwise the new list is mapped
            // against the old one by index.
            List<CardDetailBean> oldCards = model.getPreviousCardList();
            if (oldCards == null) {
                view.showCards(cardDetailBeans);
            } else {
                // Example: old [A,B,C], new [B,A,C] gives {0:1,1:0,2:2}; same size and no -1, so
                // updateCards gets !isSlient as its flag. Old [A,B], new [A,D] gives {0:0,1:-1},
                // so updateCards gets false and the method returns.
                SparseIntArray mappings = getIndexDiffMapping(oldCards, cardDetailBeans);
                if (oldCards.size() == cardDetailBeans.size()
                        && mappings.indexOfValue(-1) == -1) {
                    if (isSlient)
                        view.updateCards(mappings, cardDetailBeans, false);
                    else
                        view.updateCards(mappings, cardDetailBeans, true);
                } else {
                    view.updateCards(mappings, cardDetailBeans, false);
                    // Returning here skips getTips, so a list whose count or members changed gets
                    // no corner tips from this call.
                    return;
                }
            }
            // Tips load only after a first full show, or after an update where the count is
            // unchanged and every new card was found in the old list.
            getTips(data.first);
        };
        if (isLocalPref) {
            getLocalCardByProtalGuid(currentProtalGuid, responseCallback, cardConsumer);
        } else {
            // On success the data goes to the consumer, then the cached title and background are
            // applied. Any failure falls back to the locally cached cards for the same portal with
            // the same consumer and callback.
            model.loadCards(currentProtalGuid, tabGuid)
                    .compose(SchedulerProvider.forView(manualLoading))
                    .subscribe(new BooleanCallback<Pair<List<CardDetailBean>, Boolean>>() {
                        @Override
                        public void onSuccess(Pair<List<CardDetailBean>, Boolean> t) {
                            // After onDestroy has cleared view, the result is ignored and the
                            // callback never fires.
                            if (view == null) {
                                return;
                            }
                            cardGetDataSuccessDeal(cardConsumer, t
                                    , responseCallback);
                            // Keys are prefix + tabGuid + login id; for tab "t1" and login "u1"
                            // the title key is showing_protaltitle_t1u1.
                            String title = CacheStore.get("showing_protaltitle_" + tabGuid + ServiceLocator.get(ICommonInfoProvider.class).getUserInfo().optString("loginid"));
                            String background = CacheStore.get("showing_protalbackground_" + tabGuid + ServiceLocator.get(ICommonInfoProvider.class).getUserInfo().optString("loginid"));
                            view.setBackground(background);
                            view.setTitle(title);
                        }

                        @Override
                        public void onFailure(int code, String message, JsonObject extra) {
                            getLocalCardByProtalGuid(currentProtalGuid, responseCallback, cardConsumer);
                        }
                    });
        }
    }

    @Override
    public void getCards(String currentProtalGuid, boolean isSlient, ResponseCallback<Integer> responseCallback) {
        // Defaults isUseCacheIfFail to true.
        getCards(currentProtalGuid, isSlient, true, responseCallback);
    }

    @Override
    public void getCards(String currentProtalGuid, boolean isSlient, boolean isUseCacheIfFail, ResponseCallback<Integer> responseCallback) {
        getCards(currentProtalGuid, isSlient, isUseCacheIfFail, false, responseCallback);
    }

    @Override
    public void getCards(String currentProtalGuid, boolean isSlient, boolean isUseCacheIfFail, boolean isLocalPref, ResponseCallback<Integer> responseCallback) {
        this.currentProtalGuid = currentProtalGuid;
        // isUseCacheIfFail only decides whether the host shows its loading indicator; the server
        // path falls back to the cache either way.
        if (control != null && isUseCacheIfFail) {
            control.showLoading();
        }
        getCards(currentProtalGuid, view, isSlient, isLocalPref, responseCallback);
    }

    @Override
    public void clickPortalChange(PortalDrawerFragment portalDrawerFragment) {
        // If the full portal list for this tab and user is stored and parses, it is shown at once
        // and the drawer toggled. getPortal then refreshes with no drawer, so the drawer does not
        // toggle twice. Otherwise loading is shown and getPortal toggles the drawer once portals
        // arrive.
        String userId = ServiceLocator.get(ICommonInfoProvider.class).getUserInfo().optString("loginid");

        String storeContent = PrefsStore.INSTANCE.getString("portal_all_" + tabGuid + userId);
        if (!TextUtils.isEmpty(storeContent)) {
            List<PortalBean> portalBeanList = gPortalBeanHelp(storeContent);
            if (portalBeanList != null) {
                model.setCachedPortalBeans(portalBeanList);
                view.showPortals();
                portalDrawerFragment.setVisible(!portalDrawerFragment.getVisible());
                getPortal(PortalCardRepository.NO_SELECTION, false, null, false);
                return;
            }
        }
        view.showLoading();
        getPortal(PortalCardRepository.NO_SELECTION, false, portalDrawerFragment, false);
    }

    /**
     * Parses a JSON array into PortalBeans. Malformed JSON is caught, printed and yields null, so
     * every caller must handle null.
     */
    public List<PortalBean> gPortalBeanHelp(String data) {
        List<PortalBean> portalBeans = null;
        try {
            portalBeans = new Gson().fromJson(data, new TypeToken<List<PortalBean>>() {
            }.getType());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return portalBeans;
    }

    @Override
    public void setBackground(String url) {
        if (view != null) {
            view.setBackground(url);
        }
    }

    @Override
    public void setTitle(String title) {
        // Null or empty titles are ignored, leaving the current title in place.
        if (!TextUtils.isEmpty(title)) {
            if (view != null) {
                view.setTitle(title);
            }
        }
    }

    @Override
    public void refreshAppQuickStart() {
        // The quick-start list is fetched only when the version is not supported. The success
        // handler does nothing with the list, so only a failure has a visible effect: its message
        // is shown as a toast.
        if (EmpVersion.INSTANCE.isVersionSupported()) {
            return;
        }
        // Reaches the main model through the hosting MainActivity's presenter; under any other
        // activity, or with no presenter or model, nothing happens.
        Activity activity = control.getActivity();
        if (activity instanceof MainActivity) {
            IMain$IPresenter presenter = ((MainActivity) activity).getPresenter();
            if (presenter != null) {
                MainModel mainModel = presenter.getMainModel();
                if (mainModel == null) {
                    return;
                }
                mainModel.fetchQuickList(new ResponseCallback<List<QuickBean>>() {
                    @Override
                    public void onResponse(List<QuickBean> data) {

                    }

                    @Override
                    public void onFailure(int code, String message, JsonObject extra) {
                        ToastUtil.show(message);
                    }
                });
            }
        }
    }

    @Override
    public void updateAppQuickStart() {
        if (view != null) {
            // Shows the repository's current quick-start data; does nothing after onDestroy has
            // cleared view.
            view.showQuickStart(model.getAppQuickStart());
        }
    }

    @Override
    public void start() {
        // Shows quick-start data first, then loads portals from storage, or from the server when
        // nothing usable is stored.
        view.showQuickStart(model.getAppQuickStart());

        obtainPortal(false);
    }

    public HostFragment getControl() {
        return control;
    }

    public PortalRepository getModel() {
        return model;
    }

    public IPortalView getView() {
        return view;
    }

    @Override
    public void onDestroy() {
        // Disposing stops only the tracked subscriptions. The untracked getCards and getPortal
        // requests can still deliver results, which is why their callbacks check view and control.
        compositeDisposable.dispose();
        if (view != null) {
            view = null;
        }
        if (control != null) {
            control = null;
        }
    }

    @Override
    public void getPortal(String portalGuid, boolean isRetry, PortalDrawerFragment portalDrawerFragment, boolean isChangePortal) {
        // The literal "1" selects the first-load path that obtainPortal uses when storage has no
        // usable portals. Any other guid goes to loadPortals, which only hides loading and, when a
        // drawer is passed, toggles it or reports failure.
        if (TextUtils.equals("1", portalGuid)) {
            //版本支持时，传空的门户 Guid 获取卡片
            if (EmpVersion.INSTANCE.isVersionSupported()) {
                // With version support, cards are requested with an empty portal guid. Success
                // then decides between empty and shown portals from the stored single-portal list,
                // not from the response.
                model.loadCardsFromServer("", tabGuid).compose(SchedulerProvider.forView(view)).subscribe(new BooleanCallback<Pair<List<CardDetailBean>, Boolean>>() {
                    @Override
                    public void onSuccess(Pair<List<CardDetailBean>, Boolean> data) {
                        List<PortalBean> catchPortalList = obtainCatchPortal("portal_single_" + tabGuid + ServiceLocator.get(ICommonInfoProvider.class).getUserInfo().optString("loginid"));
                        if (catchPortalList == null || catchPortalList.isEmpty() || catchPortalList.get(0).children == null || catchPortalList.get(0).children.isEmpty()) {
                            view.showEmptyPortals();
                            // On a switch with no portal left, the change is reported as failed.
                            // Portals then reload with NO_SELECTION and isChangePortal false;
                            // neither branch recurses again with that flag false.
                            if (isChangePortal) {
                                portalChangeFail();
                                getPortal(PortalCardRepository.NO_SELECTION, false, null, false);
                            } else {
                                if (view != null) {
                                    view.showEmptyPortals();
                                }
                            }
                        } else {
                            view.showPortals();
                            if (isChangePortal) {
                                // Stores the first group's first portal guid under the shown-portal key.
                                // showPortalDefault gets true here and false in the other branch.
                                CacheStore.put("showing_protalguid_" + tabGuid + ServiceLocator.get(ICommonInfoProvider.class).getUserInfo().optString("loginid"), catchPortalList.get(0).children.get(0).portalguid);
                                view.showPortalDefault(true);
                            }
                        }
                    }

                    @Override
                    public void onFailure(int code, String message, JsonObject extra) {
                        // isRetry picks the failure UI. When false, only the message is toasted.
                        // When true, a switch is reported as failed and reloaded, and otherwise
                        // the portal error view is shown. obtainPortal always passes true.
                        if (isRetry) {
                            if (isChangePortal) {
                                portalChangeFail();
                                getPortal(PortalCardRepository.NO_SELECTION, false, null, false);
                            } else {
                                if (view != null) {
                                    view.showPortalError();
                                }
                            }
                        } else {
                            ToastUtil.show(message);
                        }
                    }
                });
            } else {
                // Without version support the portal list itself is loaded and checked; it counts
                // as non-empty only if its first group has at least one child.
                model.loadPortals(tabGuid, portalGuid).compose(SchedulerProvider.forView(view)).subscribe(new BooleanCallback<List<PortalBean>>() {
                    @Override
                    public void onSuccess(List<PortalBean> _portalBeans) {
                        if (view == null) {
                            return;
                        }
                        if (_portalBeans.isEmpty() || _portalBeans.get(0).children == null || _portalBeans.get(0).children.isEmpty()) {
                            view.showEmptyPortals();
                            if (isChangePortal) {
                                portalChangeFail();
                                getPortal(PortalCardRepository.NO_SELECTION, false, null, false);
                            } else {
                                view.showEmptyPortals();
                            }
                        } else {
                            view.showPortals();
                            if (isChangePortal) {
                                CacheStore.put("showing_protalguid_" + tabGuid + ServiceLocator.get(ICommonInfoProvider.class).getUserInfo().optString("loginid"), _portalBeans.get(0).children.get(0).portalguid);
                                view.showPortalDefault(false);
                            }
                        }
                    }

                    @Override
                    public void onFailure(int code, String message, JsonObject extra) {
                        if (isRetry) {
                            if (isChangePortal) {
                                portalChangeFail();
                                getPortal(PortalCardRepository.NO_SELECTION, false, null, false);
                            } else {
                                view.showPortalError();
                            }
                        } else {
                            ToastUtil.show(message);
                        }
                    }
                });
            }


        } else {
            // Hides loading. When a drawer was passed, a non-empty list shows portals and toggles
            // the drawer, and an empty list or a failure toasts the portal failure string. With no
            // drawer, hiding loading is the only visible effect.
            model.loadPortals(tabGuid, portalGuid).compose(SchedulerProvider.forView(view)).subscribe(new BooleanCallback<List<PortalBean>>() {
                @Override
                public void onSuccess(List<PortalBean> _portalBeans) {
                    if (view != null) {
                        view.hideLoading();
                    }
                    if (!_portalBeans.isEmpty()) {
                        if (portalDrawerFragment != null) {
                            if (view != null) {
                                view.showPortals();
                            }
                            portalDrawerFragment.setVisible(!portalDrawerFragment.getVisible());
                        }
                    } else {
                        if (portalDrawerFragment != null)
                            ToastUtil.show(control.getContext().getString(R.string.module_portal_fail));
                    }
                }

                @Override
                public void onFailure(int code, String message, JsonObject extra) {
                    if (view != null) {
                        view.hideLoading();
                    }
                    if (portalDrawerFragment != null)
                        ToastUtil.show(control.getContext().getString(R.string.module_portal_fail));
                }
            });
        }
    }

    /**
     * Marks the cards empty and toasts the change-failure string; it needs both view and control
     * to be non-null.
     */
    public void portalChangeFail() {
        view.setCardsEmpty(true);
        ToastUtil.show(control.getContext().getString(R.string.module_portal_change_fail));
    }


    public CompositeDisposable getCompositeDisposable() {
        return compositeDisposable;
    }

    public String getTabGuid() {
        return tabGuid;
    }

    @Override
    public String getCurrentProtalGuid() {
        return currentProtalGuid;
    }

    @Override
    public PortalChildrenBean getCurrentPortal() {
        // Searches each cached group's children in order and returns the first whose guid equals
        // currentProtalGuid. Returns null when nothing is cached or no child matches.
        List<PortalBean> portalBeans = model.getCachedPortalBeans();
        if (portalBeans == null) {
            return null;
        }
        for (PortalBean portalBean : portalBeans) {
            List<PortalChildrenBean> children = portalBean.children;
            if (children != null) {
                for (PortalChildrenBean portal : children) {
                    if (TextUtils.equals(portal.portalguid, currentProtalGuid)) {
                        return portal;
                    }
                }
            }
        }
        return null;
    }

    @Override
    public List<PortalBean> getCachedPortalBeans() {
        return model.getCachedPortalBeans();
    }

    /*记录新列表每个元素在旧列表中的位置，-1 表示旧列表中没有*/
    public <T> SparseIntArray getIndexDiffMapping(List<T> oldCards, List<T> newCards) {
        // indexOf compares with equals, so duplicate old entries all map to the first occurrence.
        // Example: old [A,B], new [B,C] gives {0:1,1:-1}.
        SparseIntArray mapIndexSparse = new SparseIntArray(newCards.size());
        for (int i = 0; i < newCards.size(); i++) {
            mapIndexSparse.append(i, oldCards.indexOf(newCards.get(i)));
        }
        return mapIndexSparse;
    }

    /**
     * Reads cached cards for the portal and feeds them to the same consumer as the server path. On
     * failure it marks the cards empty and still calls back, with null.
     */
    public void getLocalCardByProtalGuid(String currentProtalGuid, ResponseCallback<Integer> responseCallback, Consumer<Pair<List<CardDetailBean>, Boolean>> cardConsumer) {
        model.loadCardsCached(currentProtalGuid)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BooleanCallback<Pair<List<CardDetailBean>, Boolean>>() {
                    @Override
                    public void onSuccess(Pair<List<CardDetailBean>, Boolean> data) {
                        if (view != null) {
                            view.hideLoading();
                        }
                        cardGetDataSuccessDeal(cardConsumer, data
                                , responseCallback);
                    }

                    @Override
                    public void onFailure(int code, String message, JsonObject extra) {
                        if (control != null) {
                            control.hideLoading();
                        }
                        view.setCardsEmpty(true);
                        if (responseCallback != null)
                            responseCallback.onResponse(null);
                    }
                });
    }

    /**
     * Hides the host's loading, runs the consumer, then reports 1 if the repository's
     * hasDefaultPortal is set and 0 otherwise. Any exception from the consumer or the callback
     * becomes onFailure(0, null, null).
     */
    public void cardGetDataSuccessDeal(Consumer<Pair<List<CardDetailBean>, Boolean>> cardConsumer, Pair<List<CardDetailBean>, Boolean> data, ResponseCallback<Integer> responseCallback) {
        if (control != null) {
            control.hideLoading();
        }
        try {
            cardConsumer.accept(data);
            if (responseCallback != null) {
                responseCallback.onResponse(((PortalCardRepository) model).hasDefaultPortal ? 1 : 0);
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (responseCallback != null) {
                responseCallback.onFailure(0, null, null);
            }
        }
    }

    /**
     * Sets the list on the given card and returns that same instance.
     */
    public static CardDetailBean attachApplicationList(CardDetailBean cardDetailBean, List apps) throws Exception {
        cardDetailBean.setApplicationlist(apps);
        return cardDetailBean;
    }

    /*加载卡片的角标提示后刷新显示*/
    public void getTips(List<CardDetailBean> cards) {
        // showCornerTips receives the same list that was passed in, and only on success; on
        // failure nothing is shown.
        model.attachCornerTips(cards, new ResponseCallback<Boolean>() {
            @Override
            public void onResponse(Boolean data) {
                view.showCornerTips(cards);
            }

            @Override
            public void onFailure(int code, String message, JsonObject extra) {

            }
        });
    }

    //从缓存读取门户列表并展示，缓存没有时从服务端获取
    @Override
    public void obtainPortal(boolean change) {
        // The storage lookup runs on an io thread. When nothing usable is found, it starts
        // getPortal("1") from that thread and emits an empty list, which the subscriber ignores.
        Disposable disposable = Observable.just(1).map(index -> {
                    String loginId = ServiceLocator.get(ICommonInfoProvider.class).getUserInfo().optString("loginid");
                    // On a switch, the shown portal is removed from the stored single-portal list
                    // and the first remaining child becomes the next shown guid. If no child
                    // remains, the server path runs with isChangePortal true.
                    if (change) {
                        String key = "showing_protalguid_" + tabGuid + loginId;
                        String currentPortalId = PrefsStore.INSTANCE.getString(key);
                        List<PortalBean> portalBeans = obtainCatchPortalRemoveCurrentPortal("portal_single_" + tabGuid + loginId, currentPortalId);
                        if (obtainNextDisplayPortalGuid(key, portalBeans)) {
                            return portalBeans;
                        } else {
                            getPortal("1", true, null, true);
                            return new ArrayList<PortalBean>();
                        }
                    } else {
                        // Without a switch, the full portal list takes precedence over the
                        // single-portal list.
                        List<PortalBean> responseAllPortalBeans = obtainCatchPortal("portal_all_" + tabGuid + loginId);
                        if (responseAllPortalBeans != null && !responseAllPortalBeans.isEmpty()) {
                            return responseAllPortalBeans;
                        } else {
                            List<PortalBean> responsePortalBeans = obtainCatchPortal("portal_single_" + tabGuid + loginId);
                            if (responsePortalBeans != null && !responsePortalBeans.isEmpty()) {
                                return responsePortalBeans;
                            } else {
                                getPortal("1", true, null, false);
                                return new ArrayList<PortalBean>();
                            }
                        }
                    }
                }


        ).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(portal -> {
            // An empty result means the server path was started instead. Otherwise the list
            // becomes the repository cache and is shown, with showPortalDefault(false) after a
            // switch.
            if (portal == null || portal.isEmpty()) {
                return;
            } else {
                model.setCachedPortalBeans(portal);
                view.showPortals();
                if (change) {
                    view.showPortalDefault(false);
                }
            }
        }, e -> Constants.logError(e::getMessage));
        compositeDisposable.add(disposable);
    }

    /**
     * Returns null when the stored string is null or empty, or when gPortalBeanHelp cannot parse
     * it.
     */
    public List<PortalBean> obtainCatchPortal(String key) {
        List<PortalBean> portalBeans;
        String storeContent = PrefsStore.INSTANCE.getString(key);
        if (!TextUtils.isEmpty(storeContent)) {
            portalBeans = gPortalBeanHelp(storeContent);
            return portalBeans;
        }
        return null;
    }

    /**
     * From each group, removes the first child whose guid matches, writes the trimmed list back
     * under the same key through CacheStore, and returns it. Example: [[p1,p2],[p3]] with p1
     * becomes [[p2],[p3]]. Returns null when nothing parses.
     */
    public List<PortalBean> obtainCatchPortalRemoveCurrentPortal(String key, String portalGuid) {
        List<PortalBean> portalBeans;
        String storeContent = PrefsStore.INSTANCE.getString(key);
        portalBeans = gPortalBeanHelp(storeContent);
        if (portalBeans != null) {
            for (PortalBean portalBean : portalBeans) {
                List<PortalChildrenBean> rsPortals = portalBean.children;
                if (rsPortals != null) {
                    PortalChildrenBean currentRemoved = null;
                    for (PortalChildrenBean portalBeanChildren : rsPortals) {
                        if (TextUtils.equals(portalBeanChildren.portalguid, portalGuid)) {
                            currentRemoved = portalBeanChildren;
                            break;
                        }
                    }
                    if (currentRemoved != null) {
                        rsPortals.remove(currentRemoved);
                    }
                }
            }
            CacheStore.put(key, new Gson().toJson(portalBeans));
        } else {
            return null;
        }
        return portalBeans;
    }

    /**
     * Stores the first group's first child guid under key and returns true. Only the first group
     * is checked, so [[],[p3]] returns false even though p3 exists; it also returns false for a
     * null or empty list or a null first entry.
     */
    public boolean obtainNextDisplayPortalGuid(String key, List<PortalBean> portalBeans) {
        if (portalBeans != null && !portalBeans.isEmpty()) {
            PortalBean responsePortalBean = portalBeans.get(0);
            if (responsePortalBean != null) {
                List<PortalChildrenBean> rsPortals = responsePortalBean.children;
                if (rsPortals != null && !rsPortals.isEmpty()) {

                    PortalChildrenBean firstPublicPortal = rsPortals.get(0);
                    if (firstPublicPortal != null) {
                        CacheStore.put(key, firstPublicPortal.portalguid);
                        return true;
                    }
                }
            }
        }
        return false;
    }
}
