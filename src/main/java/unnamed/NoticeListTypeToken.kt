/*
 * Captures ArrayList<WplNoticeInfoBean> as a generic type so Gson keeps the element type.
 */
package unnamed

import com.quaralia.workplatform.features.notice.bean.WplNoticeInfoBean
import com.google.gson.reflect.TypeToken
import java.util.ArrayList

class NoticeListTypeToken: TypeToken<ArrayList<WplNoticeInfoBean>>()
