/*
 * Keeps the search history as a JSON list of strings under one settings key, and provides the
 * views a page fills with it. The list is read once, when the view is built. addRecord and
 * clearRecords change it and write it back at once, while showing the records in recordContainer
 * is left to the page.
 */
package com.quaralia.ui.component.search

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout
import android.widget.TextView
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import unnamed.DensityUtil
import unnamed.PrefsStore

/**
 * Search history: a header line ([searchInput] holds its title) over [recordContainer], which the
 * page fills with the [records]. Records are kept in the settings, newest first, at most
 * [MAX_RECORDS].
 */
class SearchRecordView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : LinearLayout(context, attrs) {

    fun interface SearchRecordListener {
        fun onRecordClick(record: String)
    }

    @JvmField var recordListener: SearchRecordListener? = null
    @JvmField val recordHeader: LinearLayout = LinearLayout(context)
    @JvmField val searchInput: TextView = TextView(context)
    @JvmField val recordContainer: LinearLayout = LinearLayout(context).apply { orientation = VERTICAL }
    /**
     * Newest first, and never longer than MAX_RECORDS after addRecord.
     */
    @JvmField var records: MutableList<String> = ArrayList()
    /** Width available to a row of records. */
    @JvmField var mMaxWidth: Int = resources.displayMetrics.widthPixels

    init {
        orientation = VERTICAL
        val pad = DensityUtil.dp2px(context, 12)
        searchInput.setText(com.quaralia.app.R.string.search_history)
        searchInput.setPadding(pad, pad, pad, pad)
        recordHeader.gravity = android.view.Gravity.CENTER_VERTICAL
        recordHeader.addView(searchInput, LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f))
        addView(recordHeader, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT))
        addView(recordContainer, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT))
        load()
    }

    fun setSearchRecordListener(listener: SearchRecordListener?) {
        recordListener = listener
    }

    private fun load() {
        val json = PrefsStore.getString(KEY)
        // Missing data, unparsable data and a stored JSON null all give an empty list instead of
        // an error.
        records = if (json.isEmpty()) ArrayList() else
            runCatching { Gson().fromJson<MutableList<String>>(json, object : TypeToken<MutableList<String>>() {}.type) }.getOrNull() ?: ArrayList()
    }

    /** Puts [record] first (moving it if already there). */
    fun addRecord(record: String?) {
        // Blank or null input is ignored, and the trimmed text is what gets stored, so "a " and
        // "a" are one record.
        val r = record?.trim().orEmpty()
        if (r.isEmpty()) return
        records.remove(r)
        records.add(0, r)
        // Example: with ten records, a new one makes eleven and the oldest is dropped. Re-adding
        // one that is already there only moves it, so the size stays the same.
        while (records.size > MAX_RECORDS) records.removeAt(records.size - 1)
        PrefsStore.putString(KEY, Gson().toJson(records))
    }

    fun clearRecords() {
        records.clear()
        PrefsStore.remove(KEY)
        recordContainer.removeAllViews()
        // The whole view is hidden as well as emptied.
        visibility = GONE
    }

    companion object {
        const val MAX_RECORDS = 10
        private const val KEY = "search_history"
    }
}
