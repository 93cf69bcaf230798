/*
 * A lazily created singleton that stores one string, the name of the first enabled plugin. Every
 * other query is answered from that string: the is-methods test whether it is non-empty or equals
 * a particular name, and the get-methods return it. Nothing changes until refresh runs again.
 */
package unnamed

import com.quaralia.platform.service.providers.ICommonInfoProvider

/**
 * Which instant-messaging plugin the current user has: the first enabled of ccim, rongy and qim
 * (ICommonInfoProvider.pluginEnable). Its name is the plugin that IM calls are routed to. The
 * choice is read once and again on [refresh] (after login, on logout).
 */
class UserSession private constructor() {
    /** Name of the IM plugin, "" when the user has none. */
    var imPluginName: String = ""
        /**
         * Only refresh writes it.
         */
        private set

    init {
        // The first getInstance or get reads the provider right away.
        refresh()
    }

    fun refresh() {
        val info = ServiceLocator.getOrNull(ICommonInfoProvider::class.java)
        // List order decides: with both ccim and rongy enabled the name is ccim. A missing
        // provider, or no enabled plugin, gives "".
        imPluginName = IM_PLUGINS.firstOrNull { info?.pluginEnable(it) == true } ?: ""
    }

    /**
     * All three names just re-read the provider.
     */
    fun reload() = refresh()
    fun save() = refresh()
    fun refreshConfig() = refresh()

    /**
     * These flags derive from the name, so they change only after refresh.
     */
    val isIMAuth: Boolean get() = imPluginName.isNotEmpty()
    val isCCIMAuth: Boolean get() = imPluginName == "ccim"
    val isRongYAuth: Boolean get() = imPluginName == "rongy"

    // The same values under the names the callers use.
    val channelId: String get() = imPluginName
    fun getPluginName(): String = imPluginName
    fun getChatPluginName(): String = imPluginName
    fun getImType(): String = imPluginName
    fun getUserGuid(): String = imPluginName
    fun getServerUrl(): String = imPluginName
    fun getAppId(): String = imPluginName

    /**
     * True whenever any plugin was found.
     */
    fun isChatEnabled(): Boolean = isIMAuth
    fun isImEnabled(): Boolean = isIMAuth
    fun isLoggedIn(): Boolean = isIMAuth
    fun isLogin(): Boolean = isIMAuth
    fun isAdmin(): Boolean = isIMAuth
    fun isContactSearch(): Boolean = isIMAuth

    /** CCIM keeps rooms as groups, supports several devices and uses the official-account view. */
    fun isRoomAsGroup(): Boolean = isCCIMAuth
    /**
     * These follow the ccim check.
     */
    fun enableMulti(): Boolean = isCCIMAuth
    fun isOfficialAccount(): Boolean = isCCIMAuth
    fun isFlockHeadEnabled(): Boolean = isCCIMAuth
    fun isOffline(): Boolean = isCCIMAuth

    /** RongY brings the PIN route group and its own group heads and local store. */
    fun enablePin(): Boolean = isRongYAuth
    /**
     * These follow the rongy check.
     */
    fun isPrivilegedUser(): Boolean = isRongYAuth
    fun isFlockHeadForced(): Boolean = isRongYAuth
    fun isLocalDisabled(): Boolean = isRongYAuth
    fun isOfflineMode(): Boolean = isRongYAuth

    /** The user's IM id (sequenceid of the user info), "" without IM. */
    fun getImUserId(): String =
        if (isIMAuth) ServiceLocator.getOrNull(ICommonInfoProvider::class.java)?.getUserInfo()?.optString("sequenceid") ?: "" else ""

    companion object {
        /**
         * The order here is the priority order refresh uses.
         */
        private val IM_PLUGINS = listOf("ccim", "rongy", "qim")
        /**
         * by lazy is synchronized by default, so only one instance is built even if the first
         * calls race.
         */
        private val session by lazy { UserSession() }

        @JvmStatic fun getInstance(): UserSession = session
        @JvmStatic fun get(): UserSession = session
    }
}

/** The same settings under the name WplAuthManager uses. */
typealias IMConfig = UserSession
