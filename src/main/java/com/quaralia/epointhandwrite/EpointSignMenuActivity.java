/*
 * Shows a full-screen grid menu with sign, voice and picture entries, and turns the chosen capture
 * into a result for the caller. A click sets the type field and starts the matching flow: the
 * image picker, a record dialog, or the sign pad activity. Results return through onActivityResult
 * or through the record callbacks. Each of these paths serializes a list of SignResultBean to
 * JSON, puts the same string under two extras and finishes with RESULT_OK. ConfigStore holds the
 * file path and record time between those steps; the close button finishes with no result.
 */
package com.quaralia.epointhandwrite;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;

import com.quaralia.epointhandwrite.adapter.TypeMenuAdapter;
import com.quaralia.epointhandwrite.bean.SignResultBean;
import com.quaralia.epointhandwrite.bean.SignTypeMenuBean;
import com.quaralia.epointhandwrite.util.SignPad;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import unnamed.AudioRecorder;
import unnamed.ConfigStore;
import unnamed.DialogUtil;
import unnamed.ImagePicker;
import unnamed.RecordCallback;

public class EpointSignMenuActivity extends Activity implements View.OnClickListener, AdapterView.OnItemClickListener {
    public GridView gvMenu;
    /**
     * Menu entries in grid order; onItemClick looks entries up by position but chooses the action
     * by title.
     */
    public List<SignTypeMenuBean> list = new ArrayList<>();
    public Gson gson = new Gson();
    /**
     * Set on each click and read later when beans are built, after the picker or pad has returned.
     */
    public String type;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_menu);
        initView();
        // initView must run first because initMenu attaches the adapter to gvMenu.
        initMenu();

    }

    private void initMenu() {
        // Only the sign entry has a target activity; voice and picture carry null and are handled
        // inside onItemClick.
        SignTypeMenuBean sign = new SignTypeMenuBean(R.drawable.ic_sign, getString(R.string.sign_menu), EpointSignPadActivity.class);
        SignTypeMenuBean talk = new SignTypeMenuBean(R.drawable.ic_talk, getString(R.string.talk_menu), null);
        SignTypeMenuBean picture = new SignTypeMenuBean(R.drawable.ic_picture, getString(R.string.picture_menu), null);
        list.add(sign);
        list.add(talk);
        list.add(picture);
        TypeMenuAdapter adapter = new TypeMenuAdapter(this, list);
        gvMenu.setAdapter(adapter);
    }

    private void initView() {
        getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        ImageView ivClose = (ImageView) findViewById(R.id.iv_menu_close);
        gvMenu = (GridView) findViewById(R.id.gv_menu);
        ivClose.setOnClickListener(this);
        gvMenu.setOnItemClickListener(this);
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Built whatever the resultCode. A cancelled child still yields RESULT_OK with an empty
        // list, serialized as "[]".
        Intent intent = new Intent();
        List<SignResultBean> retList = new ArrayList<>();
        if (resultCode == RESULT_OK) {
            // 233 为图片选择器的请求码
            if (requestCode == 233) {
                if (data != null) {
                    // Each selected path becomes its own bean with an empty third field. The store
                    // then gets the list's toString, e.g. "[a.jpg, b.jpg]".
                    ArrayList<String> pathList = data.getStringArrayListExtra("SELECTED_PHOTOS");
                    for (int i = 0; i < pathList.size(); i++) {
                        SignResultBean signResultBean = new SignResultBean(pathList.get(i), type, "");
                        retList.add(signResultBean);
                    }
                    ConfigStore.put(SignPad.SIGN_FILE_PATH, pathList.toString());
                }

            } else {
                // Every other request code, including 0 from the sign pad, reads the single path
                // last stored under SIGN_FILE_PATH. The record time is filled in only for the
                // voice type.
                String path = ConfigStore.get(SignPad.SIGN_FILE_PATH);
                SignResultBean signResultBean = new SignResultBean(path, type, SignPad.SIGN_TYPE_VOICE.equals(type) ? ConfigStore.get(SignPad.SIGN_RECORD_TIME) : "");
                retList.add(signResultBean);
            }

        }
        // The same JSON string is stored under both extras.
        String s = gson.toJson(retList);
        intent.putExtra(SignPad.INFO_LIST, s);
        intent.putExtra(SignPad.SIGN_EJS_DATA, s);
        setResult(RESULT_OK, intent);
        finish();
        // Zero animations suppress the closing transition; every exit path here does the same.
        overridePendingTransition(0, 0);
    }

    @Override
    public void onClick(View v) {
        finish();
        overridePendingTransition(0, 0);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Choosing by title rather than by index keeps this working if the list order changes,
        // provided the titles stay distinct.
        if (getString(R.string.picture_menu).equals(list.get(position).getTitle())) {
            ImagePicker.Builder builder = ImagePicker.builder();
            // Up to 9 images in 4 columns. type is assigned after start, but before the
            // asynchronous result reaches onActivityResult.
            builder.setMaxCount(9);
            builder.setColumns(4);
            builder.start(EpointSignMenuActivity.this);
            type = SignPad.SIGN_TYPE_IMG;
        } else {
            if (getString(R.string.talk_menu).equals(list.get(position).getTitle())) {
                type = SignPad.SIGN_TYPE_VOICE;
                RecordCallback recordCallback = new RecordCallback() {
                    @Override
                    public void finish(String path, int recordTime) {
                        // The stored path and time come from the AudioRecorder singleton, while
                        // the result itself uses the callback's own arguments.
                        ConfigStore.put(SignPad.SIGN_FILE_PATH, AudioRecorder.getInstance().getFilePath());
                        ConfigStore.put(SignPad.SIGN_RECORD_TIME, String.valueOf(AudioRecorder.getInstance().getRecordTime()));
                        EpointSignMenuActivity.this.setResult(path, recordTime);
                    }
                };
                DialogInterface.OnCancelListener onCancelListener = new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        // A cancel clears both stored values and returns one bean with an empty
                        // path and time "0".
                        ConfigStore.put(SignPad.SIGN_FILE_PATH, "");
                        ConfigStore.put(SignPad.SIGN_RECORD_TIME, "");
                        EpointSignMenuActivity.this.setResult("", 0);
                    }
                };
                DialogUtil.showRecordDialog(this, recordCallback, onCancelListener, true, true);
            }
            if (getString(R.string.sign_menu).equals(list.get(position).getTitle())) {
                type = SignPad.SIGN_TYPE_SIGN;
                // The request code is the position (0 for sign), not 233, so the result takes the
                // non-picker branch of onActivityResult.
                Intent intent = new Intent(this, list.get(position).getActivity());
                startActivityForResult(intent, position);
            }
            // Hides this window for every non-picture choice; the picture branch leaves it
            // visible.
            setVisible(false);
        }
    }


    /**
     * A private overload, separate from Activity.setResult(int, Intent). It wraps one bean whose
     * third field is the time as text, e.g. 12 becomes "12", then finishes.
     */
    private void setResult(String path, int signTime) {
        List<SignResultBean> retList = new ArrayList<>();
        SignResultBean signResultBean = new SignResultBean(path, type, String.valueOf(signTime));
        retList.add(signResultBean);
        Intent intent = new Intent();
        String s = gson.toJson(retList);
        intent.putExtra(SignPad.INFO_LIST, s);
        intent.putExtra(SignPad.SIGN_EJS_DATA, s);
        setResult(RESULT_OK, intent);
        finish();
        overridePendingTransition(0, 0);
    }
}
