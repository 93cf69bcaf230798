package unnamed

/** The NQT "mine" page as its presenter (NQTMyPersenter) updates it. */
interface MyPageView {
    /** The user's counts of submitted, completed and draft applications. */
    fun onNumbersLoaded(ysbNumb: String, ybjNumb: String, cjNumb: String)

    /** The presenter's name for [onNumbersLoaded]: submitted, completed, draft. */
    fun showProjectNum(sbnum: String, bjnum: String, cgnum: String) = onNumbersLoaded(sbnum, bjnum, cgnum)
}

/** The presenter's name for [MyPageView]. */
typealias MyView = MyPageView
