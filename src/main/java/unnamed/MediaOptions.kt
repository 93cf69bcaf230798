/*
 * Builds the preview intent and runs the preview page. The builder gathers the photos, start index
 * and editable flag into a Bundle that becomes the intent's extras. The activity reads the photo
 * list back, from saved state after recreation or else from the intent, and pages through it with
 * ViewPager2. Whenever finish is called it returns the photos left, so the caller learns of
 * deletions.
 */
package unnamed

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.Gravity
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2

/**
 * Options of the photo preview: `MediaOptions.Builder().setPhotos(list).setCurrentItem(i)
 * .setEditable(false).buildIntent(activity)` opens [MediaPreviewActivity], which answers the photos
 * still shown under "SELECTED_PHOTOS" (an editable preview can take photos out).
 */
object MediaOptions {
    /**
     * One key serves as the intent extra, the saved-state entry and the result extra.
     */
    const val KEY_SELECTED_PHOTOS = "SELECTED_PHOTOS"

    class Builder {
        private val extras = Bundle()

        fun setPhotos(photos: ArrayList<String>) = apply { extras.putStringArrayList(KEY_SELECTED_PHOTOS, photos) }
        /**
         * Stored under "current"; the activity clamps it to the list's range.
         */
        fun setCurrentItem(index: Int) = apply { extras.putInt("current", index) }
        fun setEditable(editable: Boolean) = apply { extras.putBoolean("editable", editable) }

        fun buildIntent(context: Context): Intent = Intent(context, MediaPreviewActivity::class.java).putExtras(extras)
    }
}

/** Full-screen pages of photos with "n/total" and, when editable, a delete button. */
class MediaPreviewActivity : Activity() {

    private val photos = ArrayList<String>()
    private val engine = ImageEngine()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Saved state takes precedence over the intent, so photos deleted before a recreation stay
        // deleted. With neither present the list is empty.
        photos.addAll(savedInstanceState?.getStringArrayList(MediaOptions.KEY_SELECTED_PHOTOS)
            ?: intent.getStringArrayListExtra(MediaOptions.KEY_SELECTED_PHOTOS) ?: arrayListOf())
        val root = FrameLayout(this).apply { setBackgroundColor(Color.BLACK) }
        val pager = ViewPager2(this)
        val counter = TextView(this).apply { setTextColor(Color.WHITE); textSize = 16f; setPadding(40, 40, 40, 40) }
        val adapter = object : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = object : RecyclerView.ViewHolder(ImageView(parent.context).apply {
                layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
                scaleType = ImageView.ScaleType.FIT_CENTER
            }) {}
            override fun getItemCount() = photos.size
            override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) =
                engine.load(this@MediaPreviewActivity, photos[position], holder.itemView as ImageView)
        }
        fun showCounter() {
            // The counter is one-based, so the third of five photos shows 3/5; an empty list shows
            // nothing.
            counter.text = if (photos.isEmpty()) "" else "${pager.currentItem + 1}/${photos.size}"
        }
        pager.adapter = adapter
        pager.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) = showCounter()
        })
        // The start index is clamped into range: with 4 photos, 7 becomes 3 and -2 becomes 0. With
        // no photos, coerceAtLeast(0) keeps the upper bound at 0, so coerceIn gets a valid range.
        pager.setCurrentItem(intent.getIntExtra("current", 0).coerceIn(0, (photos.size - 1).coerceAtLeast(0)), false)
        root.addView(pager, FrameLayout.LayoutParams(-1, -1))
        root.addView(counter, FrameLayout.LayoutParams(-2, -2, Gravity.TOP or Gravity.START))
        if (intent.getBooleanExtra("editable", false)) {
            root.addView(TextView(this).apply {
                setText(android.R.string.cut)
                setTextColor(Color.WHITE)
                textSize = 16f
                setPadding(40, 40, 40, 40)
                setOnClickListener {
                    // Ignores taps once the list is empty.
                    if (photos.isEmpty()) return@setOnClickListener
                    // Removes the photo on show. notifyDataSetChanged rebinds every page, because
                    // the pages after it have shifted down by one.
                    photos.removeAt(pager.currentItem)
                    adapter.notifyDataSetChanged()
                    showCounter()
                    // Deleting the last photo closes the page and returns an empty list.
                    if (photos.isEmpty()) finish()
                }
            }, FrameLayout.LayoutParams(-2, -2, Gravity.TOP or Gravity.END))
        }
        setContentView(root)
        showCounter()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Saves the edited list so that onCreate restores it instead of the intent's original
        // list.
        outState.putStringArrayList(MediaOptions.KEY_SELECTED_PHOTOS, photos)
    }

    override fun finish() {
        // Each call to finish answers RESULT_OK with the photos that remain.
        setResult(RESULT_OK, Intent().putStringArrayListExtra(MediaOptions.KEY_SELECTED_PHOTOS, photos))
        super.finish()
    }
}
