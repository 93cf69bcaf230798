/*
 * Lets the user edit the cards of one portal tab. There are two lists: selected cards, which can
 * be reordered by dragging, and candidate cards. The "portalguid" and "tabguid" extras are
 * required, and without either the screen closes before any presenter exists. A presenter built
 * with those ids loads the data into showCards, handles item clicks and asks for redraws through
 * refreshAdapters. Tapping the finish button saves through the presenter, which ends in
 * onEditFinished returning RESULT_OK, while back returns RESULT_CANCELED.
 */
package com.quaralia.app.view;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.quaralia.app.R;
import com.quaralia.app.adapter.EditCardManagerAdapter;
import com.quaralia.app.bean.ICardBean;
import com.quaralia.app.impl.IEditCard$IPresenter;
import com.quaralia.pagerouter.annotation.Route;
import com.quaralia.pagerouter.core.PageRouter;
import com.quaralia.ui.baseactivity.FrmBaseActivity;

import java.util.List;

import unnamed.ActivityEditCardBinding;
import unnamed.CardItemAnimator;
import unnamed.ComponentFactory;
import unnamed.EditCardView;
import unnamed.ItemTouchCallback;
import androidx.recyclerview.widget.ItemTouchHelper;

@Route(path = "/activity/editcard")
public class EditCardActivity extends FrmBaseActivity implements EditCardView {
    public ActivityEditCardBinding binding;
    public IEditCard$IPresenter presenter;
    public String portalGuid;
    public String tabGuid;
    public EditCardManagerAdapter selectedAdapter;
    public EditCardManagerAdapter candidateAdapter;

    /**
     * The result is delivered to the given fragment under requestCode.
     */
    public static void startEditCard(Fragment fragment, String portalguid, String tabguid, int requestCode) {
        PageRouter.getsInstance()
                .build("/activity/editcard")
                .withString("portalguid", portalguid)
                .withString("tabguid", tabguid)
                .navigation(fragment, requestCode);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = ActivityEditCardBinding.inflate(LayoutInflater.from(this));
        setLayout(binding.getRoot());

        Intent intent = getIntent();
        portalGuid = intent.getStringExtra("portalguid");
        tabGuid = intent.getStringExtra("tabguid");
        // The early return means that no presenter is created and initView does not run.
        if (TextUtils.isEmpty(portalGuid) || TextUtils.isEmpty(tabGuid)) {
            toast(getString(R.string.params_error));
            finish();
            return;
        }

        // The presenter is created before initView and started only after the view is set up.
        presenter = createPresenter();
        initView();
        presenter.start();
    }

    public void initView() {
        setTitle(getString(R.string.card_edit_title));
        // This right-hand bar button is the finish action handled in onNbRight.
        getNbViewHolder().nbRight[0].setText(getString(R.string.finish));
        getNbViewHolder().nbRight[0].setTextColor(Color.BLACK);
        getNbViewHolder().nbRight[0].setVisibility(View.VISIBLE);

        binding.selectedList.setHasFixedSize(true);
        binding.selectedList.setNestedScrollingEnabled(false);

        binding.candidateList.setHasFixedSize(true);
        binding.candidateList.setNestedScrollingEnabled(false);
    }

    @Override
    public void onNbLeft(View v) {
        super.onNbLeft(v);
        // Back leaves without saving.
        setResult(Activity.RESULT_CANCELED);
        finish();
    }

    @Override
    public void onNbRight(View v, int index) {
        super.onNbRight(v, index);
        // Closing happens later, in onEditFinished, once the presenter has saved.
        presenter.saveData();
    }

    @Override
    public void showCards(List<ICardBean> jcCardBeanList, List<ICardBean> openCardBeanList) {
        // Adapters are built only on the first call; later calls reuse them, still bound to the
        // list objects passed the first time. The TRUE or FALSE argument marks an adapter as the
        // selected or the candidate one.
        if (selectedAdapter == null) {
            selectedAdapter = (EditCardManagerAdapter) ComponentFactory.adapterFactory
                    .create("EditCardManagerAdapter",
                            pageControl.getContext(),
                            jcCardBeanList,
                            Boolean.TRUE);
            selectedAdapter.setItemClickListener(presenter.getItemClickListener());
            binding.selectedList.setItemAnimator(new CardItemAnimator());

            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
            linearLayoutManager.setOrientation(RecyclerView.VERTICAL);
            binding.selectedList.setLayoutManager(linearLayoutManager);
            binding.selectedList.setAdapter(selectedAdapter);
        }

        if (candidateAdapter == null) {
            candidateAdapter = (EditCardManagerAdapter) ComponentFactory.adapterFactory
                    .create("EditCardManagerAdapter",
                            pageControl.getContext(),
                            openCardBeanList,
                            Boolean.FALSE);
            candidateAdapter.setItemClickListener(presenter.getItemClickListener());
            binding.candidateList.setItemAnimator(new CardItemAnimator());

            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
            linearLayoutManager.setOrientation(RecyclerView.VERTICAL);
            binding.candidateList.setLayoutManager(linearLayoutManager);
            binding.candidateList.setAdapter(candidateAdapter);
        }

        // A new touch helper is attached on every call, giving drag handling to the selected list
        // alone.
        ItemTouchHelper touchHelper = new ItemTouchHelper(new ItemTouchCallback<>(jcCardBeanList, selectedAdapter, -1));
        touchHelper.attachToRecyclerView(binding.selectedList);
    }

    @Override
    public void refreshAdapters() {
        // Both lists are redrawn in full, whichever one changed.
        candidateAdapter.notifyDataSetChanged();
        selectedAdapter.notifyDataSetChanged();
    }

    @Override
    public void onEditFinished() {
        setResult(RESULT_OK);
        finish();
    }

    public IEditCard$IPresenter createPresenter() {
        return (IEditCard$IPresenter) ComponentFactory.presenterFactory.create("EditCardPresenter", pageControl, this, portalGuid, tabGuid);
    }

}
