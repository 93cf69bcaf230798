/*
 * A LinearLayoutManager whose list never scrolls vertically on its own, because
 * canScrollVertically always returns false.
 */
package com.quaralia.app.widget.chooseperson.view.fragment

import android.content.Context
import androidx.recyclerview.widget.LinearLayoutManager

/**
 * 类描述：不可竖向滑动的LinearLayoutManager，用于嵌套列表
 *
 */
class NoScrollLinearLayoutManager(context: Context?) : LinearLayoutManager(context) {
    /**
     * 重写方法对是否可以竖向滑动进行控制
     *
     * @return 不可竖向滑动
     */
    override fun canScrollVertically(): Boolean {
        return false
    }
}
