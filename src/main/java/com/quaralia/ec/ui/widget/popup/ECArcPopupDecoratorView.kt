package com.quaralia.ec.ui.widget.popup

import android.view.View
import com.quaralia.ejs.view.popup.FrmArcPopupDecoratorView
import unnamed.ArcPopup
import unnamed.PopupDirection

/**
 * The white frame with an arrow drawn around an [ArcPopup]'s list: the EJS container's frame view,
 * given the popup's directions (LEFT/RIGHT, UP/DOWN).
 */
fun ECArcPopupDecoratorView(
    xDirection: ArcPopup.Direction,
    yDirection: ArcPopup.Direction,
    arcWidth: Int,
    arcHeight: Int,
    arcOffset: Int,
    childView: View
): View = FrmArcPopupDecoratorView(
    PopupDirection.valueOf(xDirection.name), PopupDirection.valueOf(yDirection.name), arcWidth, arcHeight, arcOffset, childView
)
