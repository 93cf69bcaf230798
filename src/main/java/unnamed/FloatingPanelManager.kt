/*
 * Persists floating applets in PrefsStore, rebuilds them into floatDatas and shows them in an
 * ECFloatingPanel on an activity's decor view. Ids live in one semicolon-terminated string under
 * "Floating_Datas". Each applet's icon, bitmap and detail JSON sit under keys built from the bind
 * key and the appId. "Floating_Datas_isInit" makes loadFloatDatas run once, until saving, removing
 * or attaching a new panel clears it. Loading publishes visibility and icons through two
 * SingleLiveData fields that the panel observes.
 */
package unnamed

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.Bundle
import android.widget.FrameLayout
import androidx.appcompat.app.AppCompatActivity
import com.quaralia.base.mvvm.event.SingleLiveData
import com.quaralia.ec.R
import com.quaralia.ec.ecservice.IECInternalCommonInfoProvider
import com.quaralia.ec.floating.ECFloatingPanel
import com.quaralia.ec.network.domain.ECAppletDetailEntity
import com.quaralia.ec.serviceprovider.IECFloatingServiceProvider
import com.google.gson.Gson

/** 悬浮面板：保存、加载和展示悬浮的应用数据 **/
object FloatingPanelManager {

    /** 浮动数据渠道 **/
    val floatProvider: IECFloatingServiceProvider? = run {
        ServiceLocator.get(IECInternalCommonInfoProvider::class.java)
        ServiceLocator.get(IECFloatingServiceProvider::class.java)
    }
    /**
     * Keyed by appId; iteration order follows the order of ids in the stored string.
     */
    val floatDatas: LinkedHashMap<String, FloatData> = LinkedHashMap()
    /**
     * For example, a 1080 px screen with dpToPx(32f) returning 96 gives 984f.
     */
    var floatWidth = // 默认屏幕宽度减去 32dp
        (AppContext.context.resources.displayMetrics.widthPixels - DensityUtil.dpToPx(32f)).toFloat()
    /**
     * heightPixels * 2 is integer math before the float division, so 2400 px gives 1600f.
     */
    var floatHeight = // 默认屏幕2/3高
        AppContext.context.resources.displayMetrics.heightPixels * 2 / 3f
    var enabled = // 默认允许展示
        true

    val visibleLiveData = SingleLiveData<Boolean>()
    val iconsLiveData = SingleLiveData<ArrayList<Bitmap>>()

    fun saveFloatData(bean: FloatData) {
        val floatIds = PrefsStore.getString("Floating_Datas")
        // This is an exact token match, so "ab" is not found in "abc;". An appId that is already
        // stored leaves storage untouched.
        if (!floatIds.split(";").contains(bean.appId)) {
            val newFloatIdsStr = floatIds + bean.appId + ";"
            PrefsStore.putString("Floating_Datas", newFloatIdsStr)

            // save icon,bitmap,detailEntity
            val uid = floatProvider?.floatDataBindKey().toString() + "_Floating_Datas_" + bean.appId
            val icon = IconCache.encode(bean.icon)
            val detailEntity = Gson().toJson(bean.detail)
            PrefsStore.putString(uid + "_icon", icon)
            PrefsStore.putString(uid + "_bitmap", IconCache.encode(bean.bitmap))
            PrefsStore.putString(uid + "_detailEntity", detailEntity)
            PrefsStore.remove("Floating_Datas_isInit")
        }
    }

    fun containsAppId(appId: String): Boolean {
        val floatIds = PrefsStore.getString("Floating_Datas")
        return floatIds.split(";").contains(appId)
    }

    fun loadFloatDatas() {
        val inited = PrefsStore.getString("Floating_Datas_isInit")
        if (inited.isNotEmpty()) {
            return
        }
        // The flag is set before loading, so later calls return early until save, remove or a new
        // panel clears it.
        PrefsStore.putString("Floating_Datas_isInit", "1")
        val floatIds = PrefsStore.getString("Floating_Datas")
        val uid = floatProvider?.floatDataBindKey() + "_Floating_Datas"
        val datas = floatIds.splitToSequence(";").filter {
            it.isNotEmpty()
        }.toList()

        floatDatas.clear()
        for (appId in datas) {
            if (appId.isNotEmpty()) {
                val icon = IconCache.decode(PrefsStore.getString("${uid}_${appId}_icon"))
                val bitmap = IconCache.decode(PrefsStore.getString("${uid}_${appId}_bitmap"))
                val detailEntityStr = PrefsStore.getString("${uid}_${appId}_detailEntity")
                val detailEntity: ECAppletDetailEntity? =
                    Gson().fromJson(detailEntityStr, ECAppletDetailEntity::class.java)
                detailEntity?.let {
                    val url = "h5://${appId}"
                    val extData = Bundle().apply {
                        putCharSequence("pageUrl", url)
                        putCharSequence("name", detailEntity.name)
                        putCharSequence("icon", detailEntity.icon)
                    }
                    floatDatas[appId] = FloatData(
                        appId,
                        url,
                        detailEntity,
                        icon,
                        extData,
                        bitmap
                    )
                }
            }
        }
        // Only the round background drawable is posted as the icon list. Visibility is true when
        // at least one applet loaded.
        val iconBg = BitmapFactory.decodeResource(AppContext.context.resources, R.drawable.ec_ic_floating_round_bg)
        iconsLiveData.value = arrayListOf(iconBg)
        visibleLiveData.value = floatDatas.isNotEmpty()
    }

    fun removeFloatData(appId: String) {
        val floatIds = PrefsStore.getString("Floating_Datas")
            .split(";").filter { it.isNotEmpty() && it != appId }.joinToString("") { "$it;" }
        PrefsStore.putString("Floating_Datas", floatIds)

        // remove icon,bitmap,detailEntity
        val uid = floatProvider?.floatDataBindKey() + "_Floating_Datas"
        PrefsStore.remove("${uid}_${appId}_icon")
        PrefsStore.remove("${uid}_${appId}_bitmap")
        PrefsStore.remove("${uid}_${appId}_detailEntity")

        PrefsStore.remove("Floating_Datas_isInit")
    }

    fun showFloatingPanel(activity: AppCompatActivity) {
        try {
            // A null provider or a disabled feature does nothing, and so does an empty id string.
            if (floatProvider?.enableFloatFeatrue() == true) {
                val floatIds = PrefsStore.getString("Floating_Datas")
                if (floatIds.isEmpty()) {
                    return
                }
                // Reusing a panel found by id keeps one panel and one set of observers per window.
                var floatPanel = activity.window?.decorView?.findViewById<ECFloatingPanel>(R.id.ec_floating_view)
                if (floatPanel == null) {
                    floatPanel = ECFloatingPanel(activity)
                    // The decor view cast below throws if the decor view is not a FrameLayout, and
                    // the catch at the end only prints it.
                    floatPanel.id = R.id.ec_floating_view

                    (activity.window?.decorView as FrameLayout?)?.addView(
                        floatPanel, FrameLayout.LayoutParams(-1, -1)
                    )
                    floatPanel.setOnFloatingClickListener {
                        FloatingCloseDialog(activity, R.style.ec_ECFloatingDialog).show()
                    }
                    // These observers follow the activity lifecycle and stop when it is destroyed.
                    visibleLiveData.observe(activity) {
                        floatPanel.setPanelVisible(it)
                    }
                    iconsLiveData.observe(activity) {
                        floatPanel.setIconList(it)
                    }
                    // A fresh panel needs the current state, so clearing the flag makes the
                    // following load run even if data was loaded before.
                    PrefsStore.remove("Floating_Datas_isInit")
                }
                loadFloatDatas()
            }

        } catch (e: Exception) {
            e.printStackTrace()
        }
    }


}
