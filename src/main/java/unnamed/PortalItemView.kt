/*
 * Builds a portal header row inside a given parent ViewGroup: an avatar image, followed by a
 * horizontal layout holding a bold single-line title and a pull-down arrow. create() builds the
 * views and attaches them; until it runs, every view field is null and bind, updateArrow and
 * refresh do nothing. bind chooses the title text and hides the arrow for the selected portal, and
 * updateArrow rotates the arrow. refresh reloads the avatar according to the info provider's login
 * state. Avatar and title clicks go to the registered PortalItemListener, and an arrow click is
 * forwarded as a title click.
 */
package unnamed

import androidx.core.content.ContextCompat as ColorCompat
import android.content.Context
import android.graphics.Typeface
import android.text.TextUtils
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.quaralia.app.R
import com.quaralia.app.v820.widget.view.head.HeadImageView
import com.quaralia.platform.service.providers.ICommonInfoProvider
import com.quaralia.workplatform.features.main.portal.bean.WplPortalChildrenBean
import androidx.lifecycle.LifecycleOwner

open class PortalItemView(val parent: ViewGroup, lifecycleOwner: LifecycleOwner) : PortalItemContract {

    private val context: Context = parent.context
    /**
     * Resolved once, when the view is constructed, and reused for every avatar refresh.
     */
    private val infoProvider: ICommonInfoProvider = ServiceLocator.get(ICommonInfoProvider::class.java)

    private var headImageView: HeadImageView? = null
    private var titleView: TextView? = null
    private var arrowView: ImageView? = null
    private var listener: PortalItemListener? = null

    private fun onHeadClick(view: View) {
        listener?.onHeadClicked()
    }

    private fun onTitleClick(view: View) {
        listener?.onTitleClicked()
    }

    /**
     * callOnClick invokes the title's listener directly, so an arrow tap ends as onTitleClicked on
     * the listener.
     */
    private fun onArrowClick(view: View) {
        titleView?.callOnClick()
    }

    /**
     * Rotation applies only while the arrow is shown, that is, when bind last ran with isSelect
     * false; 180 flips the icon for the expanded state and 0 restores it.
     */
    override fun updateArrow(expand: Boolean) {
        arrowView?.let {
            if (it.visibility == View.VISIBLE) {
                it.rotation = if (expand) 180F else 0F
            }
        }
    }

    /**
     * catalogname wins when it is non-blank, and portalname is the fallback; app_name is used only
     * when both are null or blank, including a null bean. For example, portalname "A" with
     * catalogname " " shows "A".
     */
    override fun bind(bean: WplPortalChildrenBean?, isSelect: Boolean) {
        val portalName = bean?.portalname
        val catalogName = bean?.catalogname
        if (portalName.isNullOrBlank() && catalogName.isNullOrBlank()) {
            titleView?.setText(R.string.app_name)
        } else {
            titleView?.text = if (catalogName.isNullOrBlank())
                bean?.portalname
            else
                bean?.catalogname
        }
        // A selected item hides its arrow and disables title clicks; an unselected item shows the
        // arrow and keeps the title clickable.
        arrowView?.visibility = if (isSelect) View.GONE else View.VISIBLE
        titleView?.isClickable = !isSelect
    }

    override fun refresh() {
        refreshHeadImage()
    }

    override fun setListener(portalClickListener: PortalItemListener) {
        listener = portalClickListener
    }

    /**
     * Each call appends a new avatar and a new title row to parent and replaces the field
     * references, so it is meant to run once, before the other methods.
     */
    override fun create() {
        // header
        headImageView = HeadImageView(context)
        headImageView?.setEnableAnim(false)
        headImageView?.setFontSize(context.resources.getDimensionPixelSize(R.dimen.sp_12))
        headImageView?.scaleType = ImageView.ScaleType.CENTER_CROP
        val headParams = LinearLayout.LayoutParams(context.resources.getDimensionPixelSize(R.dimen.wpl_portal_icon_width), context
            .resources.getDimensionPixelSize(R.dimen.wpl_portal_icon_height))
        headParams.leftMargin = context.resources.getDimensionPixelSize(R.dimen.wpl_portal_icon_margin)
        headImageView?.let {
            parent.addView(it, headParams)
        }
        headImageView?.setOnClickListener(::onHeadClick)
        // Loads the avatar immediately instead of waiting for a refresh() call.
        refreshHeadImage()

        // title
        val titleLayout = LinearLayout(context)
        titleView = TextView(context)
        titleView?.let {
            it.setSingleLine(true)
            it.ellipsize = TextUtils.TruncateAt.END
            it.setTextSize(
                TypedValue.COMPLEX_UNIT_SP,
                context.resources.getInteger(R.integer.base_title_font_size).toFloat()
            )
            it.setTextColor(ColorCompat.getColor(AppContext.get(), R.color.text_black))
            it.typeface = Typeface.DEFAULT_BOLD
            it.gravity = Gravity.CENTER
            // Weight 1 gives the title the row's leftover width, which keeps the wrap-content
            // arrow at the end and lets long titles end in an ellipsis.
            val titleParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT, 1f)
            titleParams.leftMargin = context.resources.getDimensionPixelSize(R.dimen.wpl_portal_icon_margin)
            titleLayout.addView(it, titleParams)
        }

        arrowView = ImageView(context)
        arrowView?.setImageResource(R.mipmap.img_nav_pulldown)
        val arrowParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT)
        arrowView?.apply {
            // Horizontal padding enlarges the arrow's tap area without scaling the icon.
            setPadding(DensityUtil.dp(6F), 0, DensityUtil.dp(6F), 0)
            titleLayout.addView(this, arrowParams)
        }

        titleView?.setOnClickListener(::onTitleClick)
        arrowView?.setOnClickListener(::onArrowClick)
        // These params size the outer row inside parent, not the title.
        val titleParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT)
        parent.addView(titleLayout, titleParams)
    }

    /**
     * Open so subclasses can change how the avatar is loaded; it does nothing before create().
     */
    open fun refreshHeadImage() {
        headImageView?.let {
            if (infoProvider.isLogin()) {
                // A null head URL is replaced, so AvatarLoader always receives a non-null string.
                val headUrl = infoProvider.myHeadUrl ?: ""
                val userInfo = infoProvider.userInfo
                val hasPhoto = JsonBoolUtil.toBoolean(userInfo.optString("photoexist"))
                AvatarLoader.load(it,
                    userInfo.optString("displayname"),
                    userInfo.optString("src"),
                    userInfo.optString("backgroundcolor"),
                    headUrl, hasPhoto)
            } else {
                // When logged out, the avatar shows the launcher icon instead of user data.
                it.setImageResource(R.mipmap.ic_launcher)
            }
        }
    }

    interface PortalItemListener {
        fun onHeadClicked()
        fun onTitleClicked()
    }
}
