package unnamed

/** The pages of the person chooser. */
enum class ChooseFragmentType {
    /** Entry page: organisation, own department, contact groups. */
    Main,
    /** The organisation tree. */
    Organization,
    /** The units of the organisation dimensions. */
    Dimension,
    /** The people given by the caller ("custom"). */
    Range,
    /** The user's contact groups and their members. */
    Group
}
