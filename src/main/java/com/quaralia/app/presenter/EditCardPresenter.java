/*
 * Edits which portal cards are shown and which are hidden. start() loads both lists for the portal
 * and tab and passes them to the view. The click listener moves items between the lists the model
 * returns and refreshes the view. saveData() saves by portal guid and tells the view on success.
 * Both requests are bound to the view's lifecycle and delivered on the main thread, and each
 * failure shows the server message in a toast.
 */
package com.quaralia.app.presenter;

import android.util.Pair;

import com.quaralia.app.bean.ICardBean;
import com.quaralia.app.impl.IEditCard$IPresenter;
import com.google.gson.JsonObject;
import com.quaralia.core.rxjava.bean.BaseData;

import java.util.List;

import unnamed.ApiObserver;
import unnamed.BooleanCallback;
import unnamed.EditCardModel;
import unnamed.EditCardModelImpl;
import unnamed.EditCardView;
import unnamed.HostFragment;
import unnamed.ItemClickListener;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.Observable;
import unnamed.SchedulerProvider;
import unnamed.ToastUtil;

public class EditCardPresenter implements IEditCard$IPresenter {
    public final EditCardModel model;
    public final HostFragment pageControl;
    public final String portalGuid;
    public final EditCardView iView;
    public final String tabGuid;

    public EditCardPresenter(HostFragment pageControl, EditCardView iView, String portalGuid, String tabGuid) {
        model = new EditCardModelImpl();
        this.pageControl = pageControl;
        this.iView = iView;
        this.portalGuid = portalGuid;
        this.tabGuid = tabGuid;
    }

    @Override
    public List<ICardBean> getDisplayCards() {
        return model.getDisplayCards();
    }

    @Override
    public List<ICardBean> getHiddedCards() {
        return model.getHiddenCards();
    }

    @Override
    public ItemClickListener getItemClickListener() {
        // The clicked view's tag holds a Boolean that is true for a displayed card. A displayed
        // card moves to the front of the hidden list and a hidden card to the end of the displayed
        // list, so hiding displayed card 2 makes it hidden card 0; the lists returned by the model
        // are changed in place.
        return (recyclerView, view, position) -> {
            List<ICardBean> displayCards = getDisplayCards();
            List<ICardBean> hiddedCards = getHiddedCards();

            if ((boolean) view.getTag()) {
                //上方展示的卡片，移动到下方，加入最前面
                ICardBean data = displayCards.get(position);
                displayCards.remove(position);
                hiddedCards.add(0, data);

                iView.refreshList();
            } else {
                //下方展示的卡片，移动到上方，加入最后面
                ICardBean data = hiddedCards.get(position);
                hiddedCards.remove(position);
                displayCards.add(data);

                iView.refreshList();
            }
        };
    }

    public EditCardModel getModel() {
        return model;
    }

    public HostFragment getPageControl() {
        return pageControl;
    }

    public String getPortalGuid() {
        return portalGuid;
    }

    public EditCardView getiView() {
        return iView;
    }

    @Override
    public void saveData() {
        // Only the portal guid is sent; the tab guid is used just for loading.
        model.saveCards(portalGuid)
                .compose(SchedulerProvider.bindLifecycle(iView))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ApiObserver<JsonObject>() {
                    @Override
                    public void onSuccess(JsonObject response) {
                        iView.onSaveSuccess();
                    }

                    @Override
                    public void onFailure(int errorCode, String msg, JsonObject responseElement) {
                        ToastUtil.show(msg);
                    }
                });

    }

    @Override
    public void start() {
        Observable<BaseData<Pair<List<ICardBean>, List<ICardBean>>>> cardObservable = model.loadCards(portalGuid, tabGuid);
        // loadCards may return null, in which case nothing is requested and the view keeps its
        // current state.
        if (cardObservable != null) {
            cardObservable
                    .compose(SchedulerProvider.bindLifecycle(iView))
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new BooleanCallback<Pair<List<ICardBean>, List<ICardBean>>>() {
                        @Override
                        public void onSuccess(Pair<List<ICardBean>, List<ICardBean>> response) {
                            // Both lists are passed to the view in pair order, first then second.
                            iView.showCards(response.first, response.second);
                        }

                        @Override
                        public void onFailure(int errorCode, String msg, JsonObject responseElement) {
                            ToastUtil.show(msg);
                        }
                    });
        }
    }
}
