/*
 * Implementers must supply initView and initData, while initObservers and initListener have empty
 * defaults and may be left out.
 */
package unnamed

/** Setup steps a page runs once its content view is set: views, then data, then observers. */
interface ActivityInitializer {
    fun initView()

    fun initData()

    fun initObservers() {}

    /** Click and other listeners of the views, set right after [initView]. */
    fun initListener() {}
}
