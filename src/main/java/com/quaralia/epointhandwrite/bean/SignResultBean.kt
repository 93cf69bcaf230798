package com.quaralia.epointhandwrite.bean

/** One captured opinion, returned to the page as JSON: file path, type (SignPad.SIGN_TYPE_*) and recording time. */
class SignResultBean(val path: String?, val type: String?, val time: String?)
