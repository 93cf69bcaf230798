package com.eldero.android.widget.choose_image

import unnamed.ImagePickerActivity

/** Picks up to "max_select_count" images from the gallery; their paths come back in "select_result". */
class MultiImageSelectorActivity : ImagePickerActivity() {
    override val maxCountExtra get() = "max_select_count"
    override val resultExtra get() = "select_result"
}
