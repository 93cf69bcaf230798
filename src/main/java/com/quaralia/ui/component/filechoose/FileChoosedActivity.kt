/*
 * Shows the chooser's current selection in a list fragment placed into the base page's content
 * area. The title reaches the top bar through setTitle.
 */
package com.quaralia.ui.component.filechoose

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import com.quaralia.app.R
import com.quaralia.ui.baseactivity.FrmBaseActivity
import unnamed.FileChooseListFragment
import unnamed.FileChooseManager
import java.io.File

/** The files chosen so far in the file chooser; unticking one takes it out of the choice. */
class FileChoosedActivity : FrmBaseActivity() {

    /** The chosen files as they were when the page opened. */
    class ChosenFragment : FileChooseListFragment() {
        private val files = FileChooseManager.getInstance().getSelectedFiles().map { File(it) }
        override fun load(): List<File> = files
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setTitle(R.string.file_selected_title)
        // The fragment is added only on a fresh start. After recreation the fragment manager
        // restores the existing fragment, and adding another would stack a second list.
        if (savedInstanceState == null) supportFragmentManager.beginTransaction().add(R.id.baseContent, ChosenFragment()).commit()
    }

    companion object {
        @JvmStatic
        fun launch(activity: Activity) = activity.startActivity(Intent(activity, FileChoosedActivity::class.java))
    }
}
