/*
 * Builds its screen in code: a black frame holding a ViewPager of Glide-loaded images, with a page
 * counter at the bottom. The URL list, the start index and the exit animation come from the extras
 * ImagePreviewBuilder writes. The counter follows the pager through its page change listener.
 */
package unnamed

import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import android.widget.FrameLayout
import android.view.Gravity
import androidx.appcompat.app.AppCompatActivity
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager
import com.bumptech.glide.Glide

/** Full-screen pager of images (URLs or file paths); a tap closes it. */
class ImagePreviewActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val urls = intent.getStringArrayListExtra(EXTRA_URLS) ?: arrayListOf()
        val root = FrameLayout(this).apply { setBackgroundColor(Color.BLACK) }
        val pager = ViewPager(this)
        val counter = TextView(this).apply { setTextColor(Color.WHITE) }
        root.addView(pager)
        // -2 is WRAP_CONTENT. The counter sits 48 px above the bottom edge, centred.
        root.addView(counter, FrameLayout.LayoutParams(-2, -2, Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL).apply { bottomMargin = 48 })
        setContentView(root)
        pager.adapter = object : PagerAdapter() {
            override fun getCount() = urls.size
            // Each page's key object is its ImageView itself, returned by instantiateItem and
            // removed again by destroyItem.
            override fun isViewFromObject(view: View, obj: Any) = view === obj
            override fun instantiateItem(container: ViewGroup, position: Int): Any {
                val image = ImageView(this@ImagePreviewActivity).apply {
                    scaleType = ImageView.ScaleType.FIT_CENTER
                    setOnClickListener { finish() }
                }
                Glide.with(this@ImagePreviewActivity).load(urls[position]).into(image)
                container.addView(image, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
                return image
            }
            override fun destroyItem(container: ViewGroup, position: Int, obj: Any) = container.removeView(obj as View)
        }
        // Page index 1 of 5 shows 2/5. A single image shows no counter at all.
        val show = { p: Int -> counter.text = if (urls.size > 1) "${p + 1}/${urls.size}" else "" }
        pager.addOnPageChangeListener(object : ViewPager.SimpleOnPageChangeListener() {
            override fun onPageSelected(position: Int) = show(position)
        })
        // An index of 7 with 5 images becomes 4. With no images the upper bound is held at 0,
        // because coerceIn(0, -1) would throw.
        val start = intent.getIntExtra(EXTRA_INDEX, 0).coerceIn(0, (urls.size - 1).coerceAtLeast(0))
        pager.currentItem = start
        show(start)
    }

    override fun finish() {
        super.finish()
        // The pair is read as enter then exit and is applied after super.finish. A 0 enter
        // animation, which the builder sends when none was set, keeps the default transition.
        intent.getIntArrayExtra(EXTRA_EXIT_ANIM)?.takeIf { it.size == 2 && it[0] != 0 }?.let { overridePendingTransition(it[0], it[1]) }
    }

    companion object {
        const val EXTRA_URLS = "urls"
        const val EXTRA_INDEX = "index"
        const val EXTRA_EXIT_ANIM = "anim"
    }
}
