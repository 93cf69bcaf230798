package unnamed

/** A card of the portal page (a CardView or a weex card) that a page inside it can reach. */
interface BaseCard
