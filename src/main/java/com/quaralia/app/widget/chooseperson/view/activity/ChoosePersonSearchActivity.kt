/*
 * Hosts a SearchFragment and serves it as both navigator and data source. The fragment reads the
 * config, the chosen people and the disabled guids from here, and calls back to refresh the
 * confirm bar or to confirm. The header hands search and clear to the fragment, and cancel closes
 * the page. The chosen set starts as the caller's and is edited in place, and confirming returns
 * it whole. Units and contact groups play no part here: their getters return new empty sets, and
 * navigating between chooser pages does nothing.
 */
package com.quaralia.app.widget.chooseperson.view.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.LinearLayout
import com.quaralia.app.R
import com.quaralia.app.widget.chooseperson.bean.ChatGroupBean
import com.quaralia.app.widget.chooseperson.bean.OUBean
import com.quaralia.app.widget.chooseperson.bean.UserBean
import com.quaralia.pagerouter.annotation.Route
import com.quaralia.pagerouter.core.PageRouter
import com.quaralia.ui.baseactivity.FrmBaseActivity
import unnamed.BottomActionBar
import unnamed.ChooseConfig
import unnamed.ChooseFragmentType
import unnamed.ChoosePersonDataSource
import unnamed.ChoosePersonNavigator
import unnamed.KeyboardUtil
import unnamed.SearchFragment
import unnamed.SearchHeader
import java.util.LinkedHashSet

/**
 * Searches people for the person chooser. Starts with the chooser's current people and returns
 * the edited set as "choosedUser"; with hidden check boxes the first person tapped is returned.
 */
@Route(path = "/activity/choosepersonsearch")
class ChoosePersonSearchActivity : FrmBaseActivity(), ChoosePersonNavigator, ChoosePersonDataSource, SearchHeader.Listener {

    private lateinit var config: ChooseConfig
    /**
     * The set keeps people in the order they were added and drops duplicates, as UserBean's
     * equality decides.
     */
    private val users = LinkedHashSet<UserBean>()
    /**
     * Guids of people who cannot be chosen; they are handed to the fragment unchanged.
     */
    private val unable = ArrayList<String>()
    private val fragment = SearchFragment()
    private lateinit var header: SearchHeader
    private lateinit var confirm: android.widget.TextView

    @Suppress("UNCHECKED_CAST")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A missing or wrongly typed extra falls back to a built default. This means config is
        // always set before the header and the confirm bar read it.
        config = intent.getSerializableExtra(EXTRA_CONFIG) as? ChooseConfig ?: ChoosePersonActivity.ChooseConfigBuilder(this).normalize()
        (intent.getSerializableExtra(EXTRA_USERS) as? Collection<UserBean>)?.let { users.addAll(it) }
        (intent.getSerializableExtra(EXTRA_UNABLE) as? Collection<String>)?.let { unable.addAll(it) }
        setTitle(R.string.choose_person_title)
        header = SearchHeader(this, this)
        val root = LinearLayout(this).apply { orientation = LinearLayout.VERTICAL }
        root.addView(header.rootView)
        val container = FrameLayout(this).apply { id = R.id.fl_container }
        // Width -1 is MATCH_PARENT. Height 0 with weight 1 gives the fragment container all the
        // height left between the header and the confirm bar.
        root.addView(container, LinearLayout.LayoutParams(-1, 0, 1f))
        confirm = android.widget.TextView(this).apply {
            gravity = android.view.Gravity.CENTER
            setPadding(0, 32, 0, 32)
            setTextColor(0xFFFFFFFF.toInt())
            setBackgroundResource(R.drawable.wpl_shape_rectangle_blue)
            setOnClickListener { confirmSelection() }
            // Hidden check boxes leave no confirm bar on screen, so confirmSelection is then
            // reached only through the navigator interface.
            visibility = if (config.isHideCheckBox()) View.GONE else View.VISIBLE
        }
        root.addView(confirm)
        setLayout(root)
        // The fragment is added after setLayout, so the container with R.id.fl_container is
        // already in the view tree.
        supportFragmentManager.beginTransaction().add(R.id.fl_container, fragment).commit()
        // This call must come after confirm is assigned, because refreshBottomBar writes to that
        // lateinit field.
        refreshBottomBar()
        header.input.imeOptions = EditorInfo.IME_ACTION_SEARCH
        // Only the exact string "1" opens the keyboard, with the delay of 200 passed to
        // KeyboardUtil. Null or any other value leaves it closed.
        if (intent.getStringExtra(EXTRA_SPEECH) == "1") KeyboardUtil.showSoftInput(header.input as EditText, 200)
    }

    override fun onSearch(keyword: String) {
        // The header collapses before the fragment starts the search.
        header.collapse()
        fragment.onSearch(keyword)
    }

    /**
     * Clearing searches for the empty string. What the fragment shows for "" is up to
     * SearchFragment.
     */
    override fun onSearchClear() = fragment.onSearch("")
    override fun onSearchCancel() = finish()

    override fun navigateTo(type: ChooseFragmentType) {}
    override fun getBottomActionBar(): BottomActionBar? = null
    override fun refreshBottomBar() {
        // With three people the bar reads the confirm text plus "(3)". With none it reads the
        // confirm text alone.
        confirm.text = getString(R.string.confirm) + if (users.isEmpty()) "" else "(${users.size})"
    }

    override fun getChooseConfig(): ChooseConfig = config

    override fun confirmSelection() {
        // Returns the same set, including people passed in at start and not removed.
        setResult(Activity.RESULT_OK, Intent().putExtra("choosedUser", users))
        finish()
    }

    override fun getChoosedUser(): LinkedHashSet<UserBean> = users
    /**
     * A new empty set is made on each call, so anything added to it is lost.
     */
    override fun getChoosedOuBean(): LinkedHashSet<OUBean> = LinkedHashSet()
    override fun getChoosedChatGroup(): LinkedHashSet<ChatGroupBean> = LinkedHashSet()
    override fun getUnableUserGuids(): ArrayList<String> = unable

    companion object {
        private const val EXTRA_CONFIG = "builder"
        private const val EXTRA_USERS = "choosedUser"
        private const val EXTRA_UNABLE = "unableUserGuids"
        private const val EXTRA_SPEECH = "speech"

        /** Opens the search for [activity]; [speech] "1" when started from the voice button. */
        @JvmStatic
        fun startForResult(activity: Activity, config: ChooseConfig?, chosen: LinkedHashSet<UserBean>?, unable: ArrayList<String>?,
                           requestCode: Int, speech: String?) {
            // Null chosen or unable lists are replaced with empty ones, so the page always
            // receives collections. A null config still arrives as missing, and the page then
            // builds a default.
            PageRouter.getsInstance().build("/activity/choosepersonsearch")
                .withSerializable(EXTRA_CONFIG, config)
                .withSerializable(EXTRA_USERS, chosen ?: LinkedHashSet<UserBean>())
                .withSerializable(EXTRA_UNABLE, unable ?: ArrayList<String>())
                .withString(EXTRA_SPEECH, speech)
                .navigation(activity, requestCode)
        }
    }
}
