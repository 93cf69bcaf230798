package com.quaralia.app.bean

/** A card of a portal as the card editor lists it (shown or hidden, in order). */
interface ICardBean {
    /** The card's id in the portal (its rowguid). */
    fun getCardId(): String?

    fun getCardName(): String?
}
