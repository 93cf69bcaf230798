/*
 * Type aliases only: they give BaseQuickAdapter and a three-argument function type other names,
 * and code using any of them compiles to the same types.
 */
package unnamed

import com.chad.library.adapter.base.BaseQuickAdapter

/** The BRVAH list adapter under the names the EC dialogs use. */
typealias BaseListAdapter<T, VH> = BaseQuickAdapter<T, VH>
/**
 * A second name for the same adapter type, interchangeable with BaseListAdapter.
 */
typealias BaseRvAdapter<T, VH> = BaseQuickAdapter<T, VH>
/** Any BRVAH adapter, as item-click listeners receive it. */
typealias BaseAdapter = BaseQuickAdapter<*, *>

/** A function of three arguments (the dialog, its adapter and the selection). */
typealias ThreeArgFunction<A, B, C, R> = (A, B, C) -> R
