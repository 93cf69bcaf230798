/*
 * An RxJava map step that writes the applications onto the given card and returns that same card
 * object.
 */
package unnamed

import com.quaralia.app.bean.ApplicationBean
import com.quaralia.app.bean.CardDetailBean
import com.quaralia.core.rxjava.bean.BaseData
import io.reactivex.functions.Function

/** Puts the loaded applications on [card] (kept unchanged when the load failed) and gives the card. */
class AttachApplicationsFunction(private val card: CardDetailBean) : Function<BaseData<List<@JvmSuppressWildcards ApplicationBean>>, CardDetailBean> {
    override fun apply(data: BaseData<List<ApplicationBean>>): CardDetailBean {
        // On success even a null list replaces the card's old one.
        if (data.isSuccess) card.applicationlist = data.custom
        return card
    }
}
