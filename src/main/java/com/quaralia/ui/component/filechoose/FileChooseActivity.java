/*
 * Browses local storage as one list and opens the tapped file, then closes. The starting root
 * comes from the "rootPath" extra or, if that is empty, the external storage root. Items are maps
 * with "type" (dir, back or file), "path", "name" and optionally "icon". loadItems builds them,
 * and the adapter reads the shared items field, so each navigation replaces items and then calls
 * notifyDataSetChanged. pathStack records the directories entered below the root, which lets
 * goBack reload the parent. The list is built only once storage access is granted, and either
 * dialog choice otherwise closes the page.
 */
package com.quaralia.ui.component.filechoose;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.quaralia.core.util.reflect.ResManager;
import com.quaralia.ui.R;
import com.quaralia.ui.baseactivity.FrmBaseActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import unnamed.FileListHelper;
import unnamed.FileUtil;
import unnamed.ImageLoader;
import unnamed.PermissionHelper;
import unnamed.PermissionRequestManager;
import unnamed.DialogUtil;
import unnamed.FileOpener;

public class FileChooseActivity extends FrmBaseActivity {

    public ListView listView;

    public List<Map<String, Object>> items;

    public FileListAdapter adapter;

    /**
     * Directories entered from the root, in order. Empty means the list shows the root.
     */
    public ArrayList<String> pathStack;

    public String rootPath;

    /**
     * Request code that onActivityResult checks to rebuild the list on return from settings.
     */
    public static int REQUEST_MANAGE_STORAGE = 2;

    public static void launchFromFragment(final Fragment context, final int requestCode) {
        // No rootPath extra is passed, so initView falls back to the external storage root.
        context.startActivityForResult(new Intent(context.getActivity(), FileChooseActivity.class), requestCode);
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The status bar view is hidden and not drawn on this page.
        pageControl.getStatusBar().getView().setWillNotDraw(true);
        pageControl.getStatusBar().getView().setVisibility(View.GONE);

        setLayout(R.layout.frm_localfilelist_activity);
        setTitle(getString(R.string.file_local));
        // 首次检查
        PermissionRequestManager.INSTANCE.requestStorageAccess(getSupportFragmentManager(), isGranted -> {
            if (isGranted) {
                initView();  // 有权限 → 继续原逻辑
            } else {
                DialogUtil.showConfirmDialog(getContext(),
                        getString(R.string.permission_storage),
                        (di, i) -> {
                            // After the settings page opens, this page closes.
                            PermissionHelper.openManageStorageSettings(getActivity());  // 跳转设置
                            finish();
                        },
                        (di, i) -> finish());  // 点「取消」直接关闭
            }
            return null;
        });
    }

    public void initView() {
        pathStack = new ArrayList<String>();
        rootPath = getIntent().getStringExtra("rootPath");
        // A missing or empty extra falls back to the external storage path.
        if (TextUtils.isEmpty(rootPath)) {
            rootPath = Environment.getExternalStorageDirectory().getPath();//默认路径
        }

        // 没有可用的根路径时显示空列表
        if (TextUtils.isEmpty(rootPath)) {
            items = new ArrayList<Map<String, Object>>();
            toast(getString(R.string.file_no_sdcard));
        } else {
            items = loadItems(rootPath);
        }

        // The list view id is resolved by the name "lv" at run time through ResManager.
        listView = (ListView) findViewById(ResManager.getIdInt("lv"));
        adapter = new FileListAdapter(this);
        listView.setAdapter(adapter);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, final View view, final int position, long id) {
                try {
                    // A dir item pushes its path and reloads the list, a back item goes up one
                    // level, and a file item is opened before the page closes. Any exception, such
                    // as a missing key, also closes the page.
                    if (items.get(position).get("type").equals("dir")) {
                        String nodeid = items.get(position).get("path").toString();
                        pathStack.add(nodeid);
                        items = loadItems(nodeid);
                        adapter.notifyDataSetChanged();
                    } else if (items.get(position).get("type").equals("back")) {
                        goBack();
                    } else {
                        String filepath = items.get(position).get("path").toString();
                        FileOpener.open(pageControl.getActivity(), filepath);
                        finish();
                    }
                } catch (Exception ex) {
                    finish();
                }
            }

        });


    }

    public void goBack() {
        // An empty stack means the list is at the root, so back leaves the page.
        if (pathStack.size() == 0) {
            finish();
            return;
        }

        // With one entry the parent is the root. Otherwise it is the second-to-last entry. For
        // example, the stack [/a, /a/b] reloads /a and then pops /a/b, leaving [/a].
        if (pathStack.size() == 1) {
            items = loadItems(rootPath);
        } else {
            items = loadItems(pathStack.get(pathStack.size() - 2));
        }

        if (pathStack.size() > 0) {
            pathStack.remove(pathStack.size() - 1);
        }

        adapter.notifyDataSetChanged();
    }

    /**
     * The first row is always a special entry. An empty path yields a single storage-card entry
     * pointing at rootPath. Any other path yields a back entry followed by the directories and
     * files in the order FileListHelper returns them.
     */
    public final List<Map<String, Object>> loadItems(String filepath) {
        List<Map<String, Object>> files = new ArrayList<Map<String, Object>>();

        List<File> filett = FileListHelper.listFiles(filepath);
        if (filepath.equals("")) {
            Map<String, Object> localMap = new HashMap<String, Object>();
            localMap.put("type", "dir");
            localMap.put("path", rootPath);
            localMap.put("name", getString(R.string.file_sdcard));
            localMap.put("icon", R.mipmap.img_fc_sdcard);
            files.add(localMap);
        } else {
            Map<String, Object> files0 = new HashMap<String, Object>();
            files0.put("type", "back");
            files0.put("path", "");
            // The back entry is labelled with the storage-card text at the root and with the
            // folder name elsewhere. Its path is unused, because goBack works from pathStack.
            files0.put("name", filepath.equals(rootPath) ? getString(R.string.file_sdcard) : new File(filepath).getName());
            files0.put("icon", R.mipmap.img_fc_back);
            files.add(files0);

            for (File file : filett) {
                Map<String, Object> localMap = new HashMap<String, Object>();

                if (file.isDirectory()) {
                    localMap.put("type", "dir");
                    localMap.put("path", file.getAbsolutePath());
                    localMap.put("name", file.getName());
                    localMap.put("icon", R.mipmap.img_folder);
                    files.add(localMap);
                } else {
                    localMap.put("type", "file");
                    localMap.put("path", file.getAbsolutePath());
                    localMap.put("name", file.getName());
                    files.add(localMap);
                }
            }
        }

        return files;
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 从设置页返回
        if (requestCode == REQUEST_MANAGE_STORAGE && Environment.isExternalStorageManager()) {
            initView();
        }
    }

    public class FileListAdapter extends BaseAdapter {
        public LayoutInflater inflater;

        public FileListAdapter(Context context) {
            this.inflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            // The count reads the outer items field, so replacing items and notifying shows the
            // new list.
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            // The click handler reads items directly, so getItem and getItemId return
            // placeholders.
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            //如果缓存convertView为空，则需要创建View
            FileViewHolder holder;
            // A new row view is inflated only when no recycled view is given. Otherwise the holder
            // stored in its tag is reused.
            if (convertView == null) {
                //根据自定义的Item布局加载布局
                holder = new FileViewHolder();
                convertView = inflater.inflate(R.layout.frm_localfilelist_adapter1, null);
                //创建holder对象
                holder.icon = convertView.findViewById(R.id.fc_img);
                holder.title = convertView.findViewById(R.id.fc_title);
                //设置缓存
                convertView.setTag(holder);
            } else {
                holder = (FileViewHolder) convertView.getTag();
            }

            String title = (String) items.get(position).get("name");

            int iconId;
            // Dir and back rows carry their own icon. A file row gets one from FileUtil based on
            // its name, and a result of 0 falls back to the default document icon.
            if (items.get(position).containsKey("icon")) {
                iconId = (int) items.get(position).get("icon");
            } else {
                iconId = FileUtil.getFileIconRes(title);
            }
            if (iconId == 0) {
                iconId = R.mipmap.document_default;
            }
            ImageLoader.Holder.getInstance().loadImage(pageControl.getActivity(), holder.icon, iconId);
            holder.title.setText(title);

            return convertView;
        }
    }

    //自定义ViewHolder对象
    public final class FileViewHolder {
        public ImageView icon;
        public TextView title;
    }
}
