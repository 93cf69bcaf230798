package unnamed

/** The number helpers under the name some pages use. */
typealias NumberUtil = NumberParser
