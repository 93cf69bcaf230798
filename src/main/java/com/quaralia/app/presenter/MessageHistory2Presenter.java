/*
 * Handles a long press on a message. It offers delete and, for messages whose status does not
 * contain "1", a mark-read option, then runs the chosen model call. A success hides loading and
 * posts an EventBus event; a failure hides loading and shows the message. It reuses the model and
 * control from MessageHistoryPresenter and checks control before each use, since the dialog and
 * request callbacks run later.
 */
package com.quaralia.app.presenter;

import android.content.DialogInterface;

import com.quaralia.app.R;
import com.google.gson.JsonObject;

import java.util.HashMap;
import java.util.Map;

import unnamed.DialogUtil;
import unnamed.EventMessage;
import unnamed.HostFragment;
import unnamed.MessageHistoryModel;
import unnamed.ResponseCallback;
import org.greenrobot.eventbus.EventBus;

public class MessageHistory2Presenter extends MessageHistoryPresenter{
    public MessageHistory2Presenter(HostFragment control, MessageHistoryModel model) {
        super(control, model);
    }
    @Override
    public void onMsgItemLongClick(int position) {
        // A position at or past the end of the message list, or a null control, makes the press do
        // nothing.
        if(position<model.getMessages().size() && control!=null) {
            Map<String, Object> msg = model.getMessages().get(position);
            // A missing status counts as "0". Any value whose string form contains "1" ("1", but
            // also "10" or "21") leaves only the delete option.
            String status = String.valueOf(msg.containsKey("status") ? msg.get("status") : "0");
            String[] items;
            if (status.contains("1")) {
                items = new String[]{control.getContext().getString(R.string.delete)};
            } else {
                items = new String[]{control.getContext().getString(R.string.delete), control.getContext().getString(R.string.msg_info_read)};
            }
            DialogUtil.showItems(control.getContext(), items, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Loading is shown before either request, so every callback in both branches
                    // hides it again.
                    if (control != null)
                        control.showLoading();
                    // which is the index of the tapped item, so 0 is always delete and 1 exists
                    // only when the mark-read option was offered.
                    if (which == 0) {
                        model.delete(position, new ResponseCallback() {
                            @Override
                            public void onResponse(Object data) {
                                if (control != null)
                                    control.hideLoading();
                                // Success posts an EventMessage with code 16640 so that
                                // subscribers can react.
                                EventBus.getDefault().post(new EventMessage(16640));

                            }

                            @Override
                            public void onFailure(int code, String message, JsonObject extra) {
                                if (control != null) {
                                    control.hideLoading();
                                    control.showMessage(message);
                                }
                            }
                        });
                    } else if (which == 1) {
                        model.markRead(position, new ResponseCallback() {
                            @Override
                            public void onResponse(Object data) {
                                if (control != null)
                                    control.hideLoading();
                                Map<String, Object> data1 = new HashMap<>();
                                // When the model's status code is 1, the event carries init=1;
                                // otherwise its map is empty.
                                if(1==model.getStatusCode()){
                                    data1.put("init","1");
                                }
                                EventBus.getDefault().post(new EventMessage(16640, data1));
                            }

                            @Override
                            public void onFailure(int code, String message, JsonObject extra) {
                                if (control != null) {
                                    control.hideLoading();
                                    control.showMessage(message);
                                }
                            }
                        });
                    }
                }
            });
        }
    }
}
