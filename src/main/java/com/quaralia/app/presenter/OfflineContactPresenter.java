/*
 * Offline variant of ContactPresenter that browses organisation units through the model; model and
 * map come from the parent class. Without a recorded last sync it shows an empty page. Reloads
 * pass 0 with either the given unit or the most recent parent unit.
 */
package com.quaralia.app.presenter;

import android.text.TextUtils;

import com.quaralia.app.R;

import java.util.Map;

import unnamed.ContactView;
import unnamed.HostFragment;
import unnamed.PrefsStore;

/**
 * 离线通讯录Presenter
 *
 */
public class OfflineContactPresenter extends ContactPresenter {
    public final HostFragment control;

    public OfflineContactPresenter(HostFragment control, ContactView view) {
        super(control, view);
        this.control = control;
    }

    @Override
    public HostFragment getControl() {
        return control;
    }

    @Override
    public void initData() {
        // An empty key_lastSynTime in PrefsStore means no sync has run yet, so the empty view is
        // shown; the parent list is still seeded below.
        if (TextUtils.isEmpty(PrefsStore.INSTANCE.getString("key_lastSynTime"))) {
            //未同步过则显示暂无部门人员
            if (control != null) {
                control.getEmptyView().showEmpty(R.mipmap.img_person_none_bg, control.getContext().getString(R.string.org_user_empty));
            }
        }
        model.getParentOUList().add(map);
    }

    @Override
    public void locate2OU(Map<String, String> ouMap) {
        if (ouMap == null) {
            return;
        }
        model.loadOU(0, ouMap, this);
    }

    @Override
    public void updateData() {
        Map<String, String> parentOu = null;
        // The last entry of the parent list is the current unit. With an empty list, null goes to
        // loadOU, whereas locate2OU returns on null.
        if (!model.getParentOUList().isEmpty()) {
            parentOu = model.getParentOUList().get(model.getParentOUList().size() - 1);
        }
        model.loadOU(0, parentOu, this);
    }
}
