/*
 * Implementers supply title, which may be null.
 */
package unnamed

/** A page that carries a title of its own; CSTWebFragmentServiceImpl treats a titled web page as an applet. */
interface TitledFragment {
    val title: String?
}
