/*
 * Generic over the payload, so one class reads every endpoint's custom part.
 */
package com.quaralia.ec.network.domain

/** The app centre's reply: {"status":{"code":1,"text":""},"custom":{...}}; code 1 is success. */
data class ECBaseResponse<T>(val status: Status, val custom: T) {
    data class Status(val code: Int, val text: String?)
}
