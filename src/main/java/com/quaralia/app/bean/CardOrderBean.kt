/*
 * Holds one card for the card editor; its name falls back to lefttitle when cardname is null or
 * empty.
 */
package com.quaralia.app.bean

/** A card of the portal tab's card lists ("cardlist", "hidecardlist") for the card editor. */
class CardOrderBean : ICardBean {
    var rowguid: String? = null
    var cardname: String? = null
    var lefttitle: String? = null

    override fun getCardId(): String? = rowguid

    override fun getCardName(): String? = cardname?.takeIf { it.isNotEmpty() } ?: lefttitle
}
