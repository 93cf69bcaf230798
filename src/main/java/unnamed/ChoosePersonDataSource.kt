/*
 * The chooser's shared selection: insertion-ordered sets of the chosen people, departments and
 * chat groups, plus the guids that may not be chosen.
 */
package unnamed

import com.quaralia.app.widget.chooseperson.bean.ChatGroupBean
import com.quaralia.app.widget.chooseperson.bean.OUBean
import com.quaralia.app.widget.chooseperson.bean.UserBean
import java.util.LinkedHashSet

/** What is chosen so far in the person chooser, shared by its pages. */
interface ChoosePersonDataSource {
    /**
     * Pages edit the returned set directly, so it must be the live set and not a copy.
     */
    fun getChoosedUser(): LinkedHashSet<UserBean>
    fun getChoosedOuBean(): LinkedHashSet<OUBean>
    fun getChoosedChatGroup(): LinkedHashSet<ChatGroupBean>
    fun getUnableUserGuids(): ArrayList<String>
}
