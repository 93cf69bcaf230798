/*
 * Logs in through AppDriver and checks what the main screen does afterwards: logging out from the
 * drawer that the head image opens, and the checks at the hot start. Those checks log out a
 * prohibited user or a locked device, and remove the files of a wiped device. mainScreen can write
 * ANDROID_ID into Robolectric's secure settings before the login, so the app reads the chosen
 * device id while it signs in.
 */
import android.provider.Settings
import com.quaralia.platform.service.providers.ICommonInfoProvider
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import support.AppDriver
import support.string
import support.StandInServer
import com.quaralia.app.v820.widget.view.head.HeadImageView
import unnamed.ServiceLocator
import java.io.File

/** The main screen after a login: logging out from the drawer, and the hot-start lock codes. */
@RunWith(RobolectricTestRunner::class)
class MainScreenTest {
    @get:Rule val server = StandInServer()

    /**
     * A getter, so each read asks the provider again instead of keeping the value from the start
     * of the test.
     */
    private val loggedIn get() = ServiceLocator.get(ICommonInfoProvider::class.java).isLogin()

    private fun mainScreen(account: String, password: String, deviceId: String? = null): AppDriver {
        // Must run before logIn; a null deviceId leaves the setting as it is.
        deviceId?.let { Settings.Secure.putString(RuntimeEnvironment.getApplication().contentResolver, Settings.Secure.ANDROID_ID, it) }
        return AppDriver().logIn(account, password)
    }


    @Test fun theUserLogsOutFromTheDrawer() {
        val app = mainScreen("zhangwei", "Zw@123456")
        app.until { app.first { it is HeadImageView } != null }
        app.first { it is HeadImageView }!!.performClick()
        app.frames().until { app.view("btn_logout") != null }.tap("btn_logout")
        assertTrue(app.texts().toString(), string("user_quit") in app.texts())
        app.click(string("ui_confirm")).until { !loggedIn }
        assertFalse(loggedIn)
    }

    @Test fun aProhibitedUserIsLoggedOutAtTheHotStart() {
        val app = mainScreen("liuyang", "Ly@123456")
        app.until { string("main_equipment_people_prohibit") in app.texts() }
        app.click(string("ui_confirm"))
        assertFalse(loggedIn)
        // After the confirm, the user must be logged out and every remaining activity must be
        // finishing.
        assertTrue(app.activities.all { it.isFinishing })
    }

    @Test fun aLockedDeviceIsLoggedOutAtTheHotStart() {
        val app = mainScreen("zhangwei", "Zw@123456", "locked-device")
        app.until { string("main_equipment_lock") in app.texts() }
        app.click(string("ui_confirm"))
        assertFalse(loggedIn)
        assertTrue(app.activities.all { it.isFinishing })
    }

    @Test fun aWipedDeviceLosesItsFilesAtTheHotStart() {
        // Written before the login, so its absence afterwards shows that the wipe removed files
        // from filesDir.
        val kept = File(RuntimeEnvironment.getApplication().filesDir, "kept.txt").apply { writeText("x") }
        val app = mainScreen("zhangwei", "Zw@123456", "wiped-device")
        app.until { string("main_equipment_data_del") in app.texts() }
        assertTrue(string("main_equipment_data_del") in app.texts())
        assertFalse(kept.exists())
    }
}
