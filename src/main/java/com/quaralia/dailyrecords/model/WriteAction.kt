package com.quaralia.dailyrecords.model

/** One record being written: its type flag, its text and the optional type name. */
class WriteAction(
    @JvmField val flag: Int,
    @JvmField val log: String,
    @JvmField val typeName: String? = null,
)
