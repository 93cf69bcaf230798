/*
 * Each item pairs a strategy bean with its stored value; the adapter never changes the item, so
 * the switch listener is where a new value has to be stored.
 */
package unnamed

import android.widget.CompoundButton
import androidx.appcompat.widget.SwitchCompat
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.quaralia.ec.R
import com.quaralia.ec.core.bridge.domain.ECAuthorityStrategyBean

/**
 * The consent switches of an applet's settings page: one row per API method that needs consent,
 * on when its stored value is "1".
 */
class AppletAuthorityAdapter :
    BaseQuickAdapter<Pair<ECAuthorityStrategyBean, String>, BaseViewHolder>(R.layout.ec_item_applet_authority) {

    private var switchListener: ((ECAuthorityStrategyBean, CompoundButton, Boolean) -> Unit)? = null

    fun setOnSwitchChangedListener(listener: (item: ECAuthorityStrategyBean, view: CompoundButton, checked: Boolean) -> Unit) {
        switchListener = listener
    }

    override fun convert(holder: BaseViewHolder, item: Pair<ECAuthorityStrategyBean, String>) {
        // Without a title the row shows apiName.methodName.
        holder.setText(R.id.tv_authority_title, item.first.title ?: "${item.first.apiName}.${item.first.methodName}")
        holder.getView<SwitchCompat>(R.id.sw_authority).apply {
            // The listener is removed before isChecked is set, so binding a recycled row does not
            // report a change for the row's previous item.
            setOnCheckedChangeListener(null)
            // Any value other than "1" shows the switch off.
            isChecked = item.second == "1"
            setOnCheckedChangeListener { button, checked -> switchListener?.invoke(item.first, button, checked) }
        }
    }
}
