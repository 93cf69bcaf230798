/*
 * Receives from its presenter the profile fields, the organisation rows as string maps (the list
 * may be null) and forwarded EventMessage events.
 */
package unnamed

/** Page of the user centre as its presenter drives it. */
interface IMainMineView {
    /** The user's name, organisation, head image URL and job title. */
    fun onDataChanged(name: String?, ouName: String?, headUrl: String?, title: String?)

    /** The organisations the user belongs to (ouguid, fullouname, title, isLogin "1" for the current one). */
    fun onRowsLoaded(b: List<Map<String, String>>?)

    fun onReceiveMsg(event: EventMessage)
}
