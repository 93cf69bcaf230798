/*
 * Connects an activity's ViewModels to its frame. lazyViewModel creates a ViewModel scoped to this
 * activity on first access and subscribes to its page state and load state. Page states are passed
 * to the multi-state view, and load status switches the refresh indicator of the status layout.
 * Observers added in observeData run through initListener, before initData.
 */
package com.quaralia.base.mvvm.view

import androidx.lifecycle.ViewModelProvider
import com.quaralia.base.mvvm.widget.MultiStateView
import unnamed.BaseViewModel
import unnamed.LoadStatus
import unnamed.PageState

abstract class BaseMvvmActivity : BaseControlActivity() {

    /** Observers of the view models; they run before initData, whose first values they must see. */
    open fun observeData() {}

    /**
     * SuperBaseActivity calls initListener before initData, which is why observeData is attached
     * here.
     */
    override fun initListener() = observeData()

    /**
     * 监听空页面状态
     */
    private fun updateViewState(activity: BaseMvvmActivity, state: PageState) {
        val multiStateView: MultiStateView = activity.rootBinding.multiStateView
        multiStateView.setCurrentViewState(state)
    }

    /**
     * 监听加载弹窗
     */
    private fun updateLoading(activity: BaseMvvmActivity, status: LoadStatus?) {
        // A null status leaves the refresh state unchanged.
        when (status) {
            // LOADING starts the refresh indicator, and both SUCCESS and FAILED stop it.
            LoadStatus.LOADING -> {
                activity.rootBinding.statusLayout.setRefreshing(true)
            }
            LoadStatus.SUCCESS, LoadStatus.FAILED -> {
                activity.rootBinding.statusLayout.setRefreshing(false)
            }
            else -> {

            }
        }
    }

    /**
     * ViewModel赋值
     */
    @Suppress("UNCHECKED_CAST")
    fun <T : BaseViewModel> lazyViewModel(initializer: () -> Class<T>): Lazy<T> {
        // The ViewModel is created and its state observers are attached only on the first read of
        // the lazy value, so each delegate subscribes at most once.
        return lazy {
            ViewModelProvider(this)[initializer.invoke()].also {
                bindViewModel(this, it)
            }
        }
    }

    /**
     * 观察ViewModel回调状态
     */
    private fun bindViewModel(activity: BaseMvvmActivity, viewModel: BaseViewModel) {
        activity.observeState(viewModel)
    }

    fun observeState(viewModel: BaseViewModel){
        // The observers are tied to this activity's lifecycle, so they stop when it is destroyed.
        viewModel.viewState().observe(this, {
            updateViewState(this, it)
        })
        viewModel.loadState().observe(this, {
            updateLoading(this, it)
        })
    }

}
