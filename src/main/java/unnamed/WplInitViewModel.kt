/*
 * The launch flow waits on two gates: bootStatus, set by the request chain (retry, then
 * resolveLoginStatus), and countdownDone, set when the picture countdown ends or is skipped.
 * dispatch posts only when both are met, or at once for -1, so whichever finishes last makes the
 * post. startLoad has to succeed first: it creates the LaunchService, and retry does nothing
 * without it. Callbacks and countdown ticks write the fields and LiveData on the main thread.
 */
package unnamed

import android.text.TextUtils
import androidx.lifecycle.MutableLiveData
import com.google.gson.JsonObject
import com.quaralia.app.R
import com.quaralia.app.bean.DefaultLanuchBean
import com.quaralia.platform.service.providers.ICommonInfoProvider
import com.quaralia.workplatform.service.impl.WplPushServiceImpl
import com.quaralia.workplatform.service.provider.IWplPushServiceProvider
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import java.io.File
import java.util.concurrent.TimeUnit

/**
 * Launch screen logic. [startLoad] reads the stored launch picture; after the privacy consent
 * [loadSettings] starts the picture's countdown and [retry] sends the app-params request. The
 * boot status (0 login, 10 main, 11 fingerprint lock, 12 gesture lock, -1 no network, -3 login expired) goes to
 * [bootResultLiveData] once the request is answered and the countdown is over or skipped; "no
 * network" is shown at once.
 */
class WplInitViewModel : BaseViewModel() {

    /** A fatal start error; the screen shows it and closes. */
    val errorLiveData = MutableLiveData<String>()

    /** Seconds left on the launch picture. */
    val countdownLiveData = MutableLiveData<Long>()

    /**
     * Written only by dispatch; refreshBootStatus may post the same value again.
     */
    val bootResultLiveData = MutableLiveData<Int>()

    /** A message for a toast. */
    val errorDataLiveData = MutableLiveData<String>()

    /**
     * Looked up once, when the view model is built.
     */
    private val commonInfoProvider = ServiceLocator.get(ICommonInfoProvider::class.java)
    private var launchService: LaunchService? = null
    private var launchBean: DefaultLanuchBean? = null
    /**
     * The picture's display time in milliseconds, worked out from the bean's seconds.
     */
    private var duringMillis = 0L
    /**
     * Set only after a successful startLoad, so a later call does nothing.
     */
    private var ready = false
    private var countdownDone = false
    /**
     * Keeps retry from sending a second request while one is pending.
     */
    private var requesting = false
    /**
     * Null until the request chain decides; dispatch waits for it.
     */
    private var bootStatus: Int? = null
    /**
     * Non-null while counting; loadSettings reads it to avoid starting a second countdown.
     */
    private var countdown: Disposable? = null

    fun startLoad() {
        if (ready) return
        // Nothing can be requested without the platform url and app key; ready stays false, so
        // startLoad may be tried again.
        if (TextUtils.isEmpty(commonInfoProvider.getPlatformRestUrl()) || TextUtils.isEmpty(commonInfoProvider.getAppKey())) {
            errorLiveData.value = AppContext.get().getString(R.string.app_error_data)
            return
        }
        val service = LaunchConfigManager()
        launchService = service
        pickLaunchPicture(service)
        ready = true
    }

    fun isInitReady(): Boolean = ready

    /** An active festival picture wins over the default one; its duration is in seconds. */
    private fun pickLaunchPicture(service: LaunchService) {
        val now = System.currentTimeMillis()
        // The festival window is open at both ends (now strictly between start and end); the first
        // match in list order wins.
        val festival = service.getFestivalLaunchList()?.firstOrNull { now > it.startdate && now < it.enddate }
        val bean = festival ?: service.getDefaultLaunch()
        launchBean = bean
        // "3.5" gives 3500 ms; a missing or non-numeric value gives 0, meaning no countdown.
        duringMillis = ((bean?.during?.toDoubleOrNull() ?: 0.0) * 1000).toLong()
        // Written even when empty, so the jump url of an earlier picture does not stay behind.
        PrefsStore.putString("app-init-jump-url", bean?.url.orEmpty())
    }

    /** The downloaded picture for the screen kind (0 phone, 1 tablet upright, 2 tablet wide), or null. */
    fun getImageUrl(layoutType: Int): String? {
        val bean = launchBean ?: return null
        val url = when (layoutType) {
            1 -> bean.pad_vertical
            2 -> bean.pad_horizontal
            else -> bean.phone
        }
        // Only a url with "filename=" maps to a downloaded file; the name is everything after the
        // first one, so "...?filename=a.png" gives "a.png".
        if (url.isNullOrEmpty() || !url.contains("filename=")) return null
        val name = url.substringAfter("filename=")
        val service = launchService ?: return null
        // The festival folder is searched before the default one; the first existing file wins,
        // and null comes back when neither has it.
        return listOf(service.getFestivalPicDir(), service.getDefaultPicDir())
            .map { File(it, name) }.firstOrNull { it.isFile }?.path
    }

    fun getLaunchUrl(): String? = launchBean?.url

    fun recordLaunchClick() {
        LaunchTracker.recordClick(getLaunchUrl())
    }

    /** Starts the launch picture's countdown; without a picture the screen may go on at once. */
    fun loadSettings() {
        // Runs at most once: a running or finished countdown is not restarted.
        if (countdown != null || countdownDone) return
        // Integer division drops the fraction: 3500 ms counts 3 seconds, and less than 1000 ms
        // counts as no picture time.
        val seconds = duringMillis / 1000
        if (seconds <= 0) {
            countdownDone = true
            dispatch()
            return
        }
        // Emits 0 to seconds at once and then once a second, seconds + 1 values, so the screen
        // shows 3, 2, 1, 0; completion ends the countdown.
        countdown = Observable.intervalRange(0L, seconds + 1, 0, 1, TimeUnit.SECONDS)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ countdownLiveData.value = seconds - it }, {}, {
                countdownDone = true
                dispatch()
            })
    }

    /** The app-params request (again, after a failure). */
    fun retry() {
        // Does nothing before startLoad has made the service.
        val service = launchService ?: return
        if (requesting) return
        requesting = true
        service.loadLaunchConfig(object : ResponseCallback<Any?> {
            override fun onResponse(response: Any?) {
                requesting = false
                // The platform is reachable: error reports left from earlier runs are sent.
                service.encryptPendingFiles()
                resolveLoginStatus(service)
            }

            override fun onFailure(code: Int, message: String?, data: JsonObject?) {
                requesting = false
                // Without the params of an earlier start the app cannot work offline.
                if (!CacheStore.has("params_startappparams")) {
                    // -1 is posted at once by dispatch, without waiting for the countdown.
                    bootStatus = -1
                    dispatch()
                } else {
                    // With params cached the start goes on; the message only becomes a toast.
                    if (!message.isNullOrEmpty()) errorDataLiveData.value = message
                    resolveLoginStatus(service)
                }
            }
        })
    }

    /** Logged in: the tab list is refreshed first; a refused token (401/417) ends the login. */
    private fun resolveLoginStatus(service: LaunchService) {
        if (!service.isLoggedIn()) {
            // Not logged in: status 0 sends the user to login.
            bootStatus = 0
            dispatch()
            return
        }
        service.loadTabList(object : ResponseCallback<Void> {
            override fun onResponse(response: Void?) {
                bootStatus = when {
                    // The fingerprint lock is checked before the gesture lock, so with both on the
                    // status is 11.
                    FingerLockStore.isEnabled() -> 11
                    GestureChecker.hasGesturePassword() -> 12
                    else -> 10
                }
                dispatch()
            }

            override fun onFailure(code: Int, message: String?, data: JsonObject?) {
                if (code == 401 || code == 417) {
                    commonInfoProvider.setLoginState(false)
                    bootStatus = -3
                } else {
                    if (!message.isNullOrEmpty()) errorDataLiveData.value = message
                    bootStatus = 10
                }
                dispatch()
            }
        })
    }

    private fun dispatch() {
        // Nothing is posted before the request chain has decided.
        val status = bootStatus ?: return
        // If the request answers 10 while the countdown runs, nothing is posted; when the
        // countdown completes, its dispatch posts 10.
        if (countdownDone || status == -1) bootResultLiveData.value = status
    }

    /** Posts the known status again (the screen came back to the front). */
    fun refreshBootStatus() = dispatch()

    /** Skip: the countdown ends now. */
    fun hideSkip() {
        // Disposing stops the ticks and the completion handler never runs, so the done flag is set
        // here instead.
        countdown?.dispose()
        countdown = null
        // Also makes later loadSettings calls return at once.
        countdownDone = true
        dispatch()
    }

    fun checkUpdate() = UpdateChecker.check()

    /** Registers this device for push messages when a user is logged in. */
    fun loadMessages() {
        if (!commonInfoProvider.isLogin()) return
        (ServiceLocator.getOrNull(IWplPushServiceProvider::class.java) as? WplPushServiceImpl)?.registerPush()
    }

    /** The main screen was reached once; later starts are not first starts. */
    fun markFirstLaunch() {
        PrefsStore.putString("key_isFirst", "1")
    }

    override fun onCleared() {
        // Stops the ticks so nothing writes LiveData after the model is cleared.
        countdown?.dispose()
        super.onCleared()
    }
}
