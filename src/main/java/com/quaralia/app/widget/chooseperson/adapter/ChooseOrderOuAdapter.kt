/*
 * Lists the chosen departments by name, with a member-count subtitle only while departments stand
 * for their people.
 */
package com.quaralia.app.widget.chooseperson.adapter

import android.content.Context
import com.quaralia.app.R
import com.quaralia.app.widget.chooseperson.bean.OUBean

/** The chosen departments; unless departments themselves are chosen, each stands for its people. */
class ChooseOrderOuAdapter(context: Context, list: MutableList<OUBean>) : ChooseOrderBaseAdapter<OUBean>(context, list) {
    private var chooseOu = false

    fun setChooseOu(chooseOu: Boolean) { this.chooseOu = chooseOu }

    override fun titleOf(item: OUBean) = item.ouname.orEmpty()
    override fun subOf(item: OUBean) =
        if (chooseOu || item.usercount.isNullOrEmpty()) "" else String.format(context.getString(R.string.contact_member_count), item.usercount!!.toIntOrNull() ?: 0)
}
