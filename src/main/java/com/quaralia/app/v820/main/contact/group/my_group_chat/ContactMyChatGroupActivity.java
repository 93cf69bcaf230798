/*
 * Shows chat groups in an expandable list whose headers stay expanded and cannot be collapsed.
 * onCreate inflates the binding, wires the navigation buttons and list listeners in initView,
 * registers with EventBus, and then builds and starts a presenter from a factory. Group data
 * arrives through showGroups. Child taps and pull-to-refresh are forwarded to the presenter, and
 * stopRefreshing ends the refresh animation. EventBus messages are dispatched by type code to
 * presenter calls, and onDestroy releases the presenter and unregisters from EventBus.
 */
package com.quaralia.app.v820.main.contact.group.my_group_chat;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ExpandableListView;

import com.quaralia.app.R;
import com.quaralia.app.impl.IChatGroup$IPresenter;
import com.quaralia.pagerouter.annotation.Route;
import com.quaralia.pagerouter.core.PageRouter;
import com.quaralia.plugin.router.PluginRouter;
import com.quaralia.ui.baseactivity.FrmBaseActivity;
import com.quaralia.ui.widget.NbImageView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.ThreadMode;

import unnamed.ChatGroupBinding;
import unnamed.ComponentFactory;
import org.greenrobot.eventbus.EventBus;
import unnamed.EventMessage;
import unnamed.PageStateListener;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import unnamed.RefreshListener;
import unnamed.StopRefreshListener;
import org.greenrobot.eventbus.Subscribe;
import unnamed.UserSession;
import unnamed.WatermarkHelper;

/**
 * 聊天群组列表
 */

@Route(path = "/activity/contactMyChatGroupActivity")
public class ContactMyChatGroupActivity extends FrmBaseActivity implements RefreshListener,
        ExpandableListView.OnChildClickListener,
        AbsListView.OnScrollListener,
        StopRefreshListener {

    public IChatGroup$IPresenter presenter;

    /**
     * Created on the first showGroups call and reused on every later call; null until then.
     */
    public NewChatGroupExpandableAdapter chatGroupAdapter; // 群组列表的adapter

    public ChatGroupBinding binding;

    public void initView() {
        setTitle(getString(R.string.contact_my_group));
        WatermarkHelper.resetText(pageControl);
        // Navigation slot 1 opens the search route with a slide-in transition and passes TAG -1.
        showNavButton(1, R.mipmap.nav_btn_search).setOnClickListener(v -> PageRouter.getsInstance().build("/activity/search")
                .withTransition(R.anim.frm_slide_in_from_right, R.anim.frm_slide_out_to_left)
                .withInt("TAG", -1).navigation(getContext()));

        // 创建群组
        showNavButton(0, R.mipmap.create_my_group).setOnClickListener(v -> {
            // The IM type both picks the create method and names the plugin that receives the
            // call. "qim" and "ccim" must match exactly and "rongy" matches in any letter case;
            // those three use goCreateGroup. Any other type, including null, uses
            // goCreateGroupOrRoom with chattype "2".
            String groupType = UserSession.getInstance().getImType();
            Map<String, String> params = new HashMap<>(2);
            if ("qim".equals(groupType) || "ccim".equals(groupType)
                    || "rongy".equalsIgnoreCase(groupType)) {
                params.put("method", "goCreateGroup");
            } else {
                params.put("method", "goCreateGroupOrRoom");
                params.put("chattype", "2");
            }
            PluginRouter.getInstance().invokeWithMap(pageControl.getContext(), groupType, "provider",
                    "openNewPage", params, null);

        });

        binding.listView.setOnChildClickListener(this);
        binding.listView.setOnScrollListener(this);
        // Returning true consumes every header click, so ExpandableListView never collapses a
        // group that showGroups expanded.
        binding.listView.setOnGroupClickListener((parent, v, groupPosition, id) -> true);

        // Pull-to-refresh starts disabled; onScroll turns it on only while the list sits at its
        // very top.
        binding.refreshLayout.setEnabled(false);
        binding.refreshLayout.setOnRefreshListener(this);

        PageStateListener pageStateListener = new PageStateListener(pageControl, binding.statusView, binding.listView);
        pageControl.setPageStateListener(pageStateListener);
    }

    @Override
    public void onRefreshData(RefreshLayout event) {
        presenter.updateData();
    }

    @Override
    public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
        presenter.clickItem(groupPosition, childPosition);
        // Returning false tells ExpandableListView the click was not consumed, after the presenter
        // has already received the position.
        return false;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The binding must exist before initView runs, because initView reads its list and refresh
        // layout.
        binding = ChatGroupBinding.inflate(LayoutInflater.from(this));
        setLayout(binding.getRoot());
        initView();
        // The isRegistered check keeps EventBus from rejecting a second registration of the same
        // subscriber.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        presenter = createPresenter();
        presenter.start();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (pageControl != null) {
            pageControl = null;
        }

        if (presenter != null) {
            presenter.onDestroy();
            presenter = null;
        }

        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveMsg(EventMessage msg) {
        // For delete messages, a missing id or type is passed on as an empty string rather than
        // null.
        if (8194 == msg.type || 8195 == msg.type) {
            // 删除群组
            Object temp = msg.data.get("id");
            String id = temp == null ? "" : temp.toString();

            temp = msg.data.get("type");
            String type = temp == null ? "" : temp.toString();
            presenter.onDelete(id, type);
        } else if (8197 == msg.type || 8198 == msg.type) {
            // 群组创建结果
            if (msg.data.get("info") instanceof Map && msg.data.get("info") instanceof Map) {
                presenter.onCreateSuccess((Map<String, String>) msg.data.get("info"));
            }
        } else if (8196 == msg.type) {
            // 刷新群信息
            if (msg.data.get("info") instanceof Map) {
                presenter.onUpdate((Map<String, String>) msg.data.get("info"));
            }
        } else if (8448 == msg.type) {
            // 所有群组获取完成
            Object temp = msg.data.get("action");
            String status = temp != null ? temp.toString() : "";
            // Only this exact action string triggers onGetAllGroupsDone; any other 8448 message is
            // ignored.
            if ("com.qim.im.getAllGroupsDone".equals(status)) {
                presenter.onGetAllGroupsDone();
            }
        } else if (3002 == msg.type) {
            presenter.updateData();
        } else if (8449 == msg.type) {
            presenter.updateData();
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // 这里的down指下拉
        View topChildView = view.getChildAt(firstVisibleItem);
        // Worked case: firstVisibleItem 0 with its row at top 0 enables refresh. The same row at
        // top -12, or firstVisibleItem 3, disables it, so a pull mid-list scrolls instead of
        // refreshing. With no child view at all, the list counts as being at the top.
        boolean pullDownEnable = (firstVisibleItem == 0) && (topChildView == null || topChildView.getTop() == 0);
        binding.refreshLayout.setEnabled(pullDownEnable);
    }

    @Override
    public void stopRefreshing() {
        binding.refreshLayout.finishRefresh();
    }

    /**
     * Makes the navigation-bar button at the given slot visible, sets its icon and returns it so
     * the caller can attach a listener. The index must lie within the holder's navButtons array.
     */
    public final NbImageView showNavButton(int index, int iconRes) {
        com.quaralia.ui.widget.NbImageView navButton = getNbViewHolder().navButtons[index];
        navButton.setVisibility(View.VISIBLE);
        navButton.setImageResource(iconRes);
        return navButton;
    }

    public IChatGroup$IPresenter createPresenter() {
        // The presenter is looked up by its string key and receives the page control and this
        // activity.
        return (IChatGroup$IPresenter) ComponentFactory.presenterFactory.create("ChatGroupPresenter", pageControl, this);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void showGroups(List<Map<String, String>> groups, List<List<Map<String, String>>> children) {
        // The first call builds the adapter around the lists passed in. Later calls keep that
        // adapter and its original list objects and only call notifyDataSetChanged; the new lists
        // are used here only to count the groups to expand.
        if (chatGroupAdapter == null) {
            chatGroupAdapter = (NewChatGroupExpandableAdapter) ComponentFactory.adapterFactory.create("NewChatGroupExpandableAdapter",
                    getContext(), groups, children);

            if (binding.listView != null) {
                binding.listView.setAdapter(chatGroupAdapter);
            }
        } else {
            // Reattaches the adapter if the list no longer holds it, before notifying.
            if (binding.listView.getExpandableListAdapter() != chatGroupAdapter) {
                binding.listView.setAdapter(chatGroupAdapter);
            }
            chatGroupAdapter.notifyDataSetChanged();
        }


        // 组全部展开
        for (int i = 0; i < groups.size(); i++) {
            binding.listView.expandGroup(i);
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }
}
