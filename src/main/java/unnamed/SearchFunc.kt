/*
 * Route function that opens the search activity with a slide-in transition, passing on the keyword
 * and category tag from the extras.
 */
package unnamed

import android.content.Context
import android.os.Bundle
import androidx.fragment.app.Fragment
import com.quaralia.app.R
import com.quaralia.pagerouter.annotation.bean.AbsMate
import com.quaralia.pagerouter.core.PageRouter
import com.quaralia.pagerouter.core.template.IFunc

/** "/func/search": opens the global search over all categories from the target page. */
class SearchFunc : IFunc {
    override fun invoke(context: Any?, mate: AbsMate, extras: Bundle) {
        // A Fragment that is not attached has no context; that case and any other caller fall back
        // to the application.
        val ctx = when (context) {
            is Context -> context
            is Fragment -> context.context
            else -> null
        } ?: AppContext.getApplication()
        // With no extras, the keyword is "" and TAG is -1.
        PageRouter.getsInstance().build("/activity/search")
            .withTransition(R.anim.frm_slide_in_from_right, R.anim.frm_slide_out_to_left)
            .withString("search_keyword", extras.getString("search_keyword", ""))
            .withInt("TAG", extras.getInt("TAG", -1))
            .navigation(ctx)
    }
}
