/*
 * Loads a list of common contacts for a CommonContactView, optionally filtered by a key and value
 * given earlier through setQueryParams. loadData and refresh both send the current parameters to
 * CommonContactModel. The callback shows the model's data on success or null on failure, and ends
 * the loading state either way.
 */
package com.quaralia.app.v820.main.contact.address_book.common_group_members;

import com.google.gson.JsonObject;

import unnamed.CommonContactModel;
import unnamed.CommonContactView;
import unnamed.HostFragment;
import unnamed.ResponseCallback;

public class CommonContactPresenter {
    public CommonContactModel model;
    public CommonContactView view;
    public String queryKey;
    public String queryValue;

    public CommonContactPresenter(CommonContactView contact, HostFragment pageControl) {
        this.view = contact;
        model = new CommonContactModel();
    }

    public void loadData() {
        // Parameters that were never set, or were set to null, are sent as empty strings.
        String key = queryKey == null ? "" : queryKey;
        String value = queryValue == null ? "" : queryValue;
        model.requestData(key, value, new ResponseCallback<JsonObject>() {
            @Override
            public void onResponse(JsonObject value) {
                if (view != null) {
                    view.showContacts(model.getData());
                    view.finishLoading();
                }
            }

            @Override
            public void onFailure(int errorCode, String errorMsg, JsonObject value) {
                if (view != null) {
                    // Unlike the success path, the failure path does not read the model, so any
                    // data it still holds is not shown.
                    view.showContacts(null);
                    view.finishLoading();
                }
            }
        });
    }


    public void setQueryParams(String key, String value) {
        this.queryKey = key;
        this.queryValue = value;
    }

    public void refresh() {
        loadData();
    }

}
