/*
 * Connects a contact page to NewContactModel and to chat helper calls. loadContactList asks the
 * model to fetch data; on success it pushes the model's contacts to the NewContactView, and on
 * either outcome it ends loading. The other two entry points hand a callback to ImChatHelper and
 * surface only failures, either as a toast on the host fragment or as a global toast. detachView
 * clears both view references, so model callbacks that arrive afterwards reach no view.
 */
package com.quaralia.app.v820.main.contact.address_book.address_book;

import com.google.gson.JsonObject;

import unnamed.ImChatHelper;
import unnamed.HostFragment;
import unnamed.NewContactModel;
import unnamed.NewContactView;
import unnamed.ResponseCallback;
import unnamed.ToastUtil;

public class NewContactPresenter {
    public NewContactModel model;
    public NewContactView contactView;
    public HostFragment view;

    public NewContactPresenter(HostFragment pageControl, NewContactView contactView) {
        this.view = pageControl;
        this.contactView = contactView;
        model = new NewContactModel();
    }


    public void loadContactList(){
        model.requestData(new ResponseCallback<JsonObject>() {
            @Override
            public void onResponse(JsonObject data) {
                // The callback's own data argument is not used here. The list shown comes from
                // model.getData(), so the model must have stored the parsed result before it calls
                // back.
                if(contactView != null){
                    contactView.showContacts(model.getData());
                    contactView.finishLoading();
                }
            }

            @Override
            public void onFailure(int errorCode, String errorMsg, JsonObject value) {
                // Failure only stops the loading indicator; contacts already on screen stay as
                // they were.
                if(contactView != null){
                    contactView.finishLoading();
                }
            }
        });
    }

    public void loadContactInfo(){
        // view.getContext() is read when the call is made, so view must still be attached at that
        // moment; the null check below only guards the later failure callback.
        ImChatHelper.Companion.openChattingAsCurrentUser(view.getContext(), new ResponseCallback<JsonObject>() {
            @Override
            public void onFailure(int errorCode, String errorMsg, JsonObject value) {
                if(view != null) view.toast(errorMsg);
            }

            @Override
            public void onResponse(JsonObject data) {

            }
        });
    }

    public void syncContacts(){

        ImChatHelper.Companion.openChatGroupList(new ResponseCallback<JsonObject>() {
            @Override
            public void onFailure(int errorCode, String errorMsg, JsonObject value) {
                ToastUtil.show(errorMsg);
            }

            @Override
            public void onResponse(JsonObject data) {

            }
        });
    }

    /**
     * Release resources
     */
    public void detachView() {

        if (view != null) {
            view = null;
        }

        if(contactView != null){
            contactView = null;
        }
    }
}
