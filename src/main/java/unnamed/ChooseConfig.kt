/*
 * The options that steer the person chooser. It is Serializable so it can be put in an Intent or
 * Bundle.
 */
package unnamed

import java.io.Serializable

/** Options of the person chooser (ChoosePersonActivity.ChooseConfigBuilder). */
interface ChooseConfig : Serializable {
    fun getCustom(): String
    fun getSelectedOus(): String
    fun getSelectedUsers(): String
    fun getUnableSelectUsers(): String
    fun isGroupEnable(): Boolean
    fun isHideCheckBox(): Boolean
    fun isEnabled(): Boolean
    fun isMsgOnly(): Boolean
    /**
     * In ChooseFragment.toggle, a value of zero or less means no limit, and a positive value caps
     * how many people can be chosen.
     */
    fun getMaxCount(): Int
    fun isSingleSelect(): Boolean
    fun isOuOnly(): Boolean
    fun isSelectableGroups(): Boolean

    /** Departments are what is chosen. */
    fun isChooseOu(): Boolean = isOuOnly()
}
