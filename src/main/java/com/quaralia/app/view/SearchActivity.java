/*
 * Drives the search screen, which has a home state (search-record chips and a grid of module
 * shortcuts) and a result state (a grouped result list). initView inflates the binding and takes
 * the record, result and footer views from the layout. It then creates the presenter, builds the
 * record chips, starts the presenter and registers for EventBus; onDestroy undoes the presenter
 * and the registration. Searches typed in the header go out through onNbSearch to
 * presenter.startSearch, and the presenter answers through the SearchView callbacks. Module taps
 * are routed by type to this same page, to a plugin search page or to a delegator page.
 */
package com.quaralia.app.view;

import android.content.Intent;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.quaralia.app.R;
import com.quaralia.app.adapter.SearchAdapter;
import com.quaralia.app.adapter.SearchModuleAdapter;
import com.quaralia.app.bean.ModuleBean;
import com.quaralia.app.impl.ISearch$IPresenter;
import com.quaralia.pagerouter.annotation.Route;
import com.quaralia.pagerouter.core.PageRouter;
import com.quaralia.plugin.router.PluginRouter;
import com.quaralia.ui.component.search.CommonSearchActivity;
import com.quaralia.ui.component.search.SearchRecordView;
import com.quaralia.workplatform.service.provider.IWplDelegatorServiceProvider;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.ThreadMode;

import androidx.core.content.ContextCompat;
import unnamed.ComponentRegistry;
import unnamed.DensityUtil;
import unnamed.DialogUtil;
import org.greenrobot.eventbus.EventBus;
import unnamed.EventMessage;
import unnamed.ItemClickListener;
import unnamed.SearchBinding;
import unnamed.SearchHeader;
import unnamed.SearchView;
import unnamed.ServiceLocator;
import org.greenrobot.eventbus.Subscribe;
import unnamed.UserSession;
import unnamed.ViewUtil;

/**
 * This route path is the one openModuleByType builds for module types 0 and 6, so those modules
 * reopen this same screen with a fresh intent.
 */
@Route(path = "/activity/search")
public class SearchActivity extends CommonSearchActivity implements SearchView {

    /**
     * Created by the first showSearchResults call and reused afterwards; it stays null until
     * results arrive, which updateResultItem checks.
     */
    public SearchAdapter searchAdapter;
    /**
     * Built once, by the first showModules call that gets a non-empty list.
     */
    public SearchModuleAdapter moduleAdapter;
    /**
     * Taken from the page control's header holder in initView. Its input holds the keyword that
     * onResume searches again, and it shows the presenter's hint.
     */
    public SearchHeader header;
    /**
     * Created in initPresenter before EventBus registration; onReceiveMsg calls it without a null
     * check.
     */
    public ISearch$IPresenter presenter;
    /**
     * Inflated in initView; every binding access in the other methods relies on initView having
     * run first.
     */
    public SearchBinding binding;

    /**
     * Asks the plugin router to run the provider's openNewPage action for the current app id, with
     * method goSearch and the given type. openModuleByType sends "1" for type 2 and "2" for type
     * 3.
     */
    public void openSearchPage(String searchType) {
        Map<String, String> parameter = new HashMap<>(2);
        parameter.put("method", "goSearch");
        parameter.put("type", searchType);
        PluginRouter.getInstance().invokeWithMap(getContext(), UserSession.getInstance().getAppId(), "provider", "openNewPage", parameter, null);
    }


    /**
     * 切换搜索页显示效果
     */
    public void toggleSearchView(boolean init) {
        // true restores the home state. false hides both containers and shows the footer while a
        // search runs; showSearchResults later reveals the result container and hides the footer.
        if (init) {
            binding.homeContainer.setVisibility(View.VISIBLE);
            binding.resultContainer.setVisibility(View.GONE);
            footer.setVisibility(View.GONE);
        } else {
            binding.homeContainer.setVisibility(View.GONE);
            binding.resultContainer.setVisibility(View.GONE);
            footer.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void showModules(List<ModuleBean> modules) {
        // An empty list hides the whole module section.
        if (modules.isEmpty()) {
            binding.moduleSection.setVisibility(View.GONE);
        } else {
            binding.moduleSection.setVisibility(View.VISIBLE);
            // Adapter, listener and layout are set only on the first non-empty call. The click
            // listener keeps this first modules list, and later lists are not handed to any
            // adapter.
            if (moduleAdapter == null) {
                moduleAdapter = (SearchModuleAdapter) ComponentRegistry.AdapterFactory.create("SearchModuleAdapter", getContext(), modules);
                moduleAdapter.setItemClickListener(new ItemClickListener() {
                    @Override
                    public void onItemClick(RecyclerView.Adapter adapter, View v, int position) {
                        // Maps the tapped cell back to its ModuleBean by position and routes on
                        // its integer type.
                        openModuleByType(modules.get(position).getType());
                    }
                });
                // Three modules per row.
                binding.moduleList.setLayoutManager(new GridLayoutManager(getContext(), 3));
                binding.moduleList.setAdapter(moduleAdapter);
            }
        }
    }

    @Override
    public void showSearchResults(List<Map<String, String>> dataList) {
        binding.resultContainer.setVisibility(View.VISIBLE);
        footer.setVisibility(View.GONE);
        // The first call builds the adapter over dataList. Later calls do not pass the new list:
        // they only update the keyword, refresh the adapter and scroll to the top, so the adapter
        // shows whatever its own list holds.
        if (searchAdapter == null) {
            searchAdapter = (SearchAdapter) ComponentRegistry.AdapterFactory.create("SearchAdapter", dataList);
            searchAdapter.setItemClickListener(new ItemClickListener() {
                @Override
                public void onItemClick(RecyclerView.Adapter adapter, View v, int position) {
                    //position 由 分组位置*100+数据位置 组成
                    int popupPosFromTag = position / 100;
                    // Example: position 203 gives group 203 / 100 = 2 and data index 203 - 200 =
                    // 3. The encoding holds only while each group has fewer than 100 items.
                    int dataPos = (position - (100 * popupPosFromTag));
                    presenter.onItemClick(popupPosFromTag, keyword, dataPos);
                }
            });
            searchAdapter.setKeyword(keyword);
            resultList.setLayoutManager(new LinearLayoutManager(getContext()));
            resultList.setAdapter(searchAdapter);
        } else {
            searchAdapter.setKeyword(keyword);
            searchAdapter.notifyDataSetChanged();
            // Scrolls back to the top so that a new search does not open in the middle of the
            // list.
            resultList.scrollToPosition(0);
        }
    }

    @Override
    public void updateResultItem(int position) {
        // Before the first results there is no adapter, so item updates are dropped.
        if (searchAdapter != null) {
            searchAdapter.notifyItemChanged(position);
        }
    }

    @Override
    public void addSearchRecord(String record) {
        // Ignored while no record view is attached.
        if (recordView != null) {
            recordView.addRecord(record);
        }
    }

    @Override
    public void initData() {
        // After the base setup, the chip rows are removed and rebuilt, so repeated calls such as
        // the one from onNbSearchClear do not stack rows.
        super.initData();
        //搜索记录显示
        if (recordView != null && recordView.recordContainer != null && recordView.recordHeader != null) {
            if (recordView.records != null && !recordView.records.isEmpty()) {
                recordView.recordContainer.removeAllViews();
                // A zero size with UNSPECIFIED makes each measure call report the view's natural
                // size, which the wrap test below uses.
                int w = View.MeasureSpec.makeMeasureSpec(0,
                        View.MeasureSpec.UNSPECIFIED);
                int h = View.MeasureSpec.makeMeasureSpec(0,
                        View.MeasureSpec.UNSPECIFIED);
                LinearLayout childLayout = null;
                //根据文本长度动态计算换行
                for (String record : recordView.records) {
                    // The last row is measured again on every pass, so its width includes the chip
                    // added on the previous pass.
                    if (recordView.recordContainer.getChildCount() > 0) {
                        childLayout = (LinearLayout)
                                recordView.recordContainer.getChildAt(recordView.recordContainer.getChildCount() - 1);
                        childLayout.measure(w, h);
                    }
                    TextView recordItem = createRecordTextView(record);
                    recordItem.measure(w, h);
                    // The first record opens the first row. After that, a new row starts when the
                    // chip plus the current row would exceed mMaxWidth less 40 px; e.g. with
                    // mMaxWidth 1000, a row at 820 and a chip at 160 give 980 > 960, so the chip
                    // starts a new row.
                    if (childLayout == null) {
                        childLayout = new LinearLayout(getContext());
                        childLayout.setOrientation(LinearLayout.HORIZONTAL);
                        childLayout.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                                ViewGroup.LayoutParams.WRAP_CONTENT));
                        recordView.recordContainer.addView(childLayout);
                    } else if ((recordItem.getMeasuredWidth() + childLayout.getMeasuredWidth())
                            > recordView.mMaxWidth - 40) {
                        childLayout = new LinearLayout(getContext());
                        childLayout.setOrientation(LinearLayout.HORIZONTAL);
                        childLayout.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                                ViewGroup.LayoutParams.WRAP_CONTENT));
                        recordView.recordContainer.addView(childLayout);
                    }
                    // An empty record still goes through the row test above but adds no chip.
                    if (!TextUtils.isEmpty(record)) {
                        childLayout.addView(recordItem);
                    }
                }
                // Shown only when at least one record exists.
                recordView.setVisibility(View.VISIBLE);
            } else {
                recordView.setVisibility(View.GONE);
            }
        }
    }

    public void initPresenter() {
        // The factory builds the presenter by its registered name, given the page control and this
        // view as arguments.
        presenter = (ISearch$IPresenter) ComponentRegistry.ComponentFactory.create("SearchPresenter", pageControl, this);
    }

    @Override
    public void initView() {
        // The binding's root becomes the page layout, and the view lookups below expect its views.
        binding = SearchBinding.inflate(LayoutInflater.from(this));
        setLayout(binding.getRoot());
        // recordView, resultList and footer are base-class fields, filled here from the inflated
        // layout.
        recordView = (SearchRecordView) findViewById(R.id.srv);
        recordView.setSearchRecordListener(this);
        resultList = findViewById(R.id.rv_result);
        footer = findViewById(R.id.footer);
        header = (SearchHeader) pageControl.getHeaderHolder();
        // Colors the first title view of the navigation bar holder.
        getNbViewHolder().titleViews[0].setTextColor(ContextCompat.getColor(getContext(), R.color.message_tag_blue_text));

        // The module grid and the result list both get a fixed size and no nested scrolling of
        // their own.
        binding.moduleList.setHasFixedSize(true);
        binding.moduleList.setNestedScrollingEnabled(false);


        resultList.setHasFixedSize(true);
        resultList.setNestedScrollingEnabled(false);

        //取消全屏
        pageControl.getActivity().getWindow()
                .clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

        // Input text is 14 sp, and the clear-history button is then added next to the input.
        recordView.searchInput.setTextSize(14);
        ViewUtil.setDrawableStyle(recordView.searchInput, 0, Gravity.START);
        addClearHistoryButton();

        Intent intent = getIntent();

        int tag = intent.getIntExtra("TAG", -1);
        intent.putExtra("searchType", "-1");


        // A keyword passed in the intent fills the header input; onResume then runs a search for
        // it.
        String keyword = intent.getStringExtra("search_keyword");
        //设置传递参数到搜索输入框
        if (!TextUtils.isEmpty(keyword)) {
            header.input.setText(keyword);
        }
        //没有搜索历史时隐藏
        if (recordView.records == null || recordView.records.isEmpty()) {
            recordView.setVisibility(View.GONE);
        }

        // The presenter must exist before start and getSearchHintResId; initData itself only
        // rebuilds the record chips.
        initPresenter();
        initData();
        presenter.start();
        header.input.setHint(presenter.getSearchHintResId());

        // Registered last, so onReceiveMsg cannot run before the presenter exists.
        EventBus.getDefault().register(this);
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cleanup runs only for what initView managed to create; the isRegistered check avoids
        // unregistering an object EventBus does not hold.
        if (presenter != null) {
            presenter.onDestroy();
        }
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    @Override
    public void onNbSearch(String keyword) {
        super.onNbSearch(keyword);
        // Collapses the search bar, switches to the searching state, then hands the keyword to the
        // presenter, which answers through showSearchResults.
        pageControl.getSearchBar().collapse();
        toggleSearchView(false);
        presenter.startSearch(keyword);
    }

    @Override
    public void onNbSearchClear() {
        super.onNbSearchClear();
        // Returns to the home state and rebuilds the chips, since searches made meanwhile may have
        // added records.
        toggleSearchView(true);
        initData();
    }


    /**
     * Delivered on the main thread, so the presenter handles each message on the UI thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveMsg(EventMessage msg) {
        presenter.onReceiveMsg(msg);
    }

    @Override
    public void onResume() {
        super.onResume();

        // Searches again for any text still in the header. This covers the intent keyword on first
        // open and refreshes results when the user returns to the page.
        String keyword = header.input.getText().toString();
        if (!TextUtils.isEmpty(keyword)) {
            presenter.startSearch(keyword);
        }

    }

    @Override
    public void showResultTitle(String message) {
        // A null or empty message hides the title bar.
        if (TextUtils.isEmpty(message)) {
            binding.resultTitleBar.setVisibility(View.GONE);
        } else {
            binding.resultTitleBar.setVisibility(View.VISIBLE);
            ((TextView)(binding.resultTitleBar.findViewById(R.id.tv_resultTitle))).setText(message);
        }
    }

    public void addClearHistoryButton() {
        // The input's parent is cast to ViewGroup, so the button is added as the input's last
        // sibling.
        ViewParent targetParent = recordView.searchInput.getParent();
        TextView buttonClear = new TextView(this);
        buttonClear.setTextSize(14);
        buttonClear.setText(R.string.search_clear_history);
        buttonClear.setTextColor(ContextCompat.getColor(this, R.color.text_grey));
        buttonClear.setOnClickListener(v -> {
            // In the confirmation dialog, the positive action clears all records and the negative
            // one only closes the dialog.
            DialogUtil.showDialog(this,
                    getString(R.string.prompt),
                    getString(R.string.search_clear_all_data),
                    true,
                    (dialog, which) -> recordView.clearRecords(),
                    (dialog, which) -> {
                    }
            );
        });

        // Margins of 5 dp on the left and 14 dp on the right, converted to pixels.
        ViewGroup.LayoutParams pa = new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        ((ViewGroup.MarginLayoutParams) pa).leftMargin = DensityUtil.dip2px(5);
        ((ViewGroup.MarginLayoutParams) pa).rightMargin = DensityUtil.dip2px(14);
        ((ViewGroup) targetParent).addView(buttonClear, pa);
    }

    /**
     * Builds one chip for initData: a single line ending in an ellipsis, with 12 dp side margins,
     * a 10 px bottom margin and 17 dp by 10 dp padding. setDrawableStyle gets a third of the
     * margin; at 3x density that is 36 px / 3 = 12 px.
     */
    public TextView createRecordTextView(String record) {
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        int dividerSpacing = DensityUtil.dip2px(getContext(), 12);
        layoutParams.setMargins(dividerSpacing, 0, dividerSpacing, 10);
        TextView child = new TextView(getContext());
        child.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.search_record_item_click));
        child.setSingleLine();
        child.setEllipsize(TextUtils.TruncateAt.END);
        child.setText(record);
        child.setTextColor(ContextCompat.getColorStateList(this, R.color.search_record_item_textcolor));
        child.setTextSize(14);
        int paddingHorizontal = DensityUtil.dip2px(getContext(), 17);
        int paddingVertical = DensityUtil.dip2px(getContext(), 10);
        child.setPadding(paddingHorizontal, paddingVertical, paddingHorizontal, paddingVertical);
        child.setLayoutParams(layoutParams);
        ViewUtil.setDrawableStyle(child, dividerSpacing / 3, Gravity.START);
        child.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The tapped view's text is trimmed and passed to the record listener; nothing
                // happens if no listener is set.
                String recordText = ((TextView) v).getText().toString().trim();
                if (recordView.recordListener != null) {
                    recordView.recordListener.onRecordClick(recordText);
                }
            }
        });
        return child;
    }


    public void openModuleByType(int moduleType) {
        // Types 0 and 6 reopen this search route with an empty keyword and the type as TAG. Types
        // 2 and 3 open plugin search pages, and type 5 opens the delegator page. Any other type
        // does nothing.
        switch (moduleType) {
            case 0:
                PageRouter.getsInstance().build("/activity/search")
                        .withTransition(R.anim.frm_slide_in_from_right, R.anim.frm_slide_out_to_left)
                        .withString("search_keyword", "")
                        .withBoolean("fromSearchPage", (getContext() instanceof CommonSearchActivity))
                        .withInt("TAG", moduleType)
                        .navigation(getActivity());
                break;
            case 2:
                openSearchPage("1");
                break;
            case 3:
                openSearchPage("2");
                break;
            case 5:
                ServiceLocator.getService(IWplDelegatorServiceProvider.class).getDelegator().openPage(SearchActivity.this, "", true);
                break;
            case 6:
                PageRouter.getsInstance().build("/activity/search")
                        .withTransition(R.anim.frm_slide_in_from_right, R.anim.frm_slide_out_to_left)
                        .withString("search_keyword", "")
                        .withBoolean("fromSearchPage", (getContext() instanceof CommonSearchActivity))
                        .withInt("TAG", moduleType)
                        .navigation(getActivity());
                break;
        }
    }
}
