/*
 * Binds each PopItem to a pop-list row, loading its icon URL through the registered image loader
 * and setting its label as text.
 */
package unnamed

import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.quaralia.ec.R

public class PopAdapter(data: List<PopItem>) :
    BaseQuickAdapter<PopItem, BaseViewHolder>(R.layout.ec_list_pop_adapter, data.toMutableList()) {

    override fun convert(holder: BaseViewHolder, item: PopItem) {
        val imageLoader = ImageLoaderRegistry.instance.getImageLoader()
        
        // With no loader registered, the icon view is left untouched, but the label is still set.
        if (imageLoader != null) {
            imageLoader.loadUrl(
                context,
                item.getIcon(),
                holder.getView(R.id.ivIcon) as ImageView,
                null,
                null
            )
        }

        holder.setText(R.id.tvIcon, item.getLabel())
    }
}
