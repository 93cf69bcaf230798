/*
 * Lets the host set up the right-side button, given both a plain ImageView and an NbImageView.
 */
package com.quaralia.ejs.service

import android.widget.ImageView
import com.quaralia.ui.widget.NbImageView
import unnamed.IServiceProvider
import androidx.annotation.Keep

@Keep
interface IEjsRightBtnProvider : IServiceProvider {

    fun bindRightButton(
        imageView: ImageView?,
        nbImageView: NbImageView?
    )
}
