/*
 * Checks what a user meets when the app starts again after an earlier login. Each
 * AppDriver().launch() is a fresh start over the state the previous driver left. A gesture lock is
 * set up, asked for, reset and turned off. A fingerprint lock is opened through Robolectric's
 * fingerprint shadow. After a logout, the login screen keeps the account and asks only for its
 * password. Gesture patterns are entered by calling the pattern view's listener directly with
 * cells, never through touches.
 */
import android.content.pm.PackageManager
import android.hardware.fingerprint.FingerprintManager
import android.widget.CheckBox
import com.quaralia.app.v820.widget.view.head.HeadImageView
import com.quaralia.app.view.LoginPasswordActivity
import com.quaralia.app.view.SecurityCreateGestureActivity
import com.quaralia.app.view.SecurityGestureLoginActivity
import com.quaralia.app.view.SecuritySettingActivity
import com.quaralia.ui.component.lockfinger.activity.FingerLoginActivity
import com.quaralia.ui.component.lockpattern.widget.LockPatternView
import com.quaralia.workplatform.features.main.WplMainActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowFingerprintManager
import support.AppDriver
import support.string
import support.StandInServer

/** A user who comes back: the gesture and fingerprint locks at start, and the login of the kept account. */
@RunWith(RobolectricTestRunner::class)
class ReturningUserTest {
    @get:Rule val server = StandInServer()


    /**
     * Waits for the head image on the main screen and clicks it to open the side drawer. The
     * driver returned by frames() is what later lookups of drawer items go through.
     */
    private fun drawer(app: AppDriver): AppDriver {
        app.until { app.first { it is HeadImageView } != null }
        app.first { it is HeadImageView }!!.performClick()
        return app.frames()
    }

    /**
     * Reaches the security page in three steps: the drawer, its settings item, then the safety
     * item. The method returns only once SecuritySettingActivity is on top.
     */
    private fun securitySettings(app: AppDriver) {
        drawer(app).until { app.view("setting_item_setting") != null }.tap("setting_item_setting")
        app.until { app.view("setting_item_safe") != null }.tap("setting_item_safe").until { app.top is SecuritySettingActivity }
    }

    /** Draws the pattern of cell indexes (row * 3 + column), as the view reports a lifted finger. */
    private fun draw(app: AppDriver, vararg cells: Int): AppDriver {
        (app.view("pattern_view") as LockPatternView).onPatternListener!!(cells.map { LockPatternView.Cell(it / 3, it % 3) })
        return app
    }

    /**
     * Throws a cast error if pattern_view's screen has no cb_lock_pattern, so it is only called on
     * the security page.
     */
    private fun lockChecked(app: AppDriver) = (app.view("cb_lock_pattern") as CheckBox).isChecked

    @Test fun aGesturePatternLocksTheStartUntilItIsTurnedOff() {
        val app = AppDriver().logIn()
        securitySettings(app)
        app.tap("ll_lock_pattern").until { app.top is SecurityCreateGestureActivity }
        // Cells 0, 3, 6, 7, 8 become (0,0), (1,0), (2,0), (2,1), (2,2): down the left column, then
        // along the bottom row. Creating a lock takes the same pattern twice, and the second
        // drawing confirms the first.
        draw(app, 0, 3, 6, 7, 8)
        draw(app, 0, 3, 6, 7, 8).until { app.top is SecuritySettingActivity && lockChecked(app) }
        assertTrue(lockChecked(app))

        // The next start asks for the pattern; the server refuses a wrong one with its message.
        val locked = AppDriver().launch()
        locked.until { locked.top is SecurityGestureLoginActivity }
        // The pattern 0, 1, 2, 5 is the top row plus (1,2). The test expects the refusal message
        // to report four tries left.
        draw(locked, 0, 1, 2, 5).until { "手势密码错误，还可以尝试4次" in locked.texts() }
        assertTrue(locked.texts().toString(), "手势密码错误，还可以尝试4次" in locked.texts())
        // Drawing the stored pattern on the same lock screen lets the start go on to the main
        // screen.
        draw(locked, 0, 3, 6, 7, 8).until { locked.top is WplMainActivity }
        assertTrue(locked.top.javaClass.name, locked.top is WplMainActivity)

        // Reset: the old pattern, then a new one drawn twice.
        securitySettings(locked)
        // Resetting first asks for the current pattern on the gesture login screen. Only after
        // that does the create screen appear.
        locked.tap("ll_reset_lock_pattern").until { locked.top is SecurityGestureLoginActivity }
        draw(locked, 0, 3, 6, 7, 8).until { locked.top is SecurityCreateGestureActivity }
        // The new pattern 2, 4, 6, 7 is (0,2), (1,1), (2,0), (2,1). Like the first one, it is
        // drawn twice.
        draw(locked, 2, 4, 6, 7)
        draw(locked, 2, 4, 6, 7).until { locked.top is SecuritySettingActivity }

        // Turned off (after the new pattern is checked), the next starts go straight to the main screen.
        locked.tap("ll_lock_pattern").until { locked.top is SecurityGestureLoginActivity }
        // Turning the lock off needs the new pattern. Waiting for the unchecked box shows that the
        // old pattern no longer counts.
        draw(locked, 2, 4, 6, 7).until { locked.top is SecuritySettingActivity && !lockChecked(locked) }
        assertFalse(lockChecked(locked))
        repeat(2) {
            val open = AppDriver().launch()
            // Waiting for either screen makes a lock that is still on fail the assertion below,
            // instead of timing out. The repeat shows the change lasts across more than one start.
            open.until { open.top is WplMainActivity || open.top is SecurityGestureLoginActivity }
            assertTrue(open.top.javaClass.name, open.top is WplMainActivity)
            open.until { "通讯录" in open.texts() }
        }
    }

    @Test fun aFingerprintLockOpensTheStartWithTheUsersFinger() {
        val context = RuntimeEnvironment.getApplication()
        // The app offers the finger lock only on a device with this feature, detected hardware and
        // at least one enrolled fingerprint, which the next three calls provide.
        shadowOf(context.packageManager).setSystemFeature(PackageManager.FEATURE_FINGERPRINT, true)
        val reader = Shadow.extract<ShadowFingerprintManager>(context.getSystemService(FingerprintManager::class.java))
        reader.setIsHardwareDetected(true)
        reader.setDefaultFingerprints(1)
        val app = AppDriver().logIn()
        securitySettings(app)
        app.tap("ll_lock_finger").until { app.top is FingerLoginActivity }
        // Simulates a matching finger for the authentication the open FingerLoginActivity started.
        // It must come after that screen is on top.
        reader.authenticationSucceeds()
        app.until { app.top is SecuritySettingActivity && (app.view("cb_fingerprint") as CheckBox).isChecked }

        // The same shadowed FingerprintManager serves this second start, so the next success again
        // stands for the user's finger.
        val locked = AppDriver().launch()
        locked.until { locked.top is FingerLoginActivity }
        assertTrue(locked.top.javaClass.name, locked.top is FingerLoginActivity)
        reader.authenticationSucceeds()
        locked.settle().until { locked.top is WplMainActivity }
        assertTrue(locked.top.javaClass.name, locked.top is WplMainActivity)
    }

    @Test fun afterLogoutTheKeptAccountLogsInWithItsPassword() {
        val app = AppDriver().logIn()
        // Logs out through the drawer. The confirm button is matched by the app's own ui_confirm
        // text.
        drawer(app).until { app.view("btn_logout") != null }.tap("btn_logout").click(string("ui_confirm"))
        app.until { app.top is LoginPasswordActivity }
        // A new start keeps the account too, and asks only for its password.
        val next = AppDriver().launch()
        next.until { next.top is LoginPasswordActivity }
        assertTrue(next.top.javaClass.name, next.top is LoginPasswordActivity)
        // The kept account shows among the screen's texts, so only the password field is filled.
        assertTrue(next.texts().toString(), "zhangwei" in next.texts())
        next.type("et_password", "Zw@123456").tap("btn_login").until { next.top is WplMainActivity }
        assertTrue(next.top.javaClass.name, next.top is WplMainActivity)
    }
}
