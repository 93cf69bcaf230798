package com.quaralia.epointhandwrite.adapter

import com.quaralia.epointhandwrite.view.SignPath

/** Events of the sign pad and the white board. */
interface SignListener {
    /** A stroke starts on the pad or on the board. */
    fun onSignStart()

    /** The board finished a written character: its strokes and their bounds (left, top, right, bottom), and the board height. */
    fun onCharWritten(paths: List<SignPath>, bounds: FloatArray, boardHeight: Int)
}
