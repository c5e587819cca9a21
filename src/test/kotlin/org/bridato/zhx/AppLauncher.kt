package org.bridato.zhx

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import org.bridato.zhx.app.ZApplication
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController

/**
 * The README's start command (`mvn -o test -Pstart`): Robolectric is the host. The application is
 * created from the manifest, the launcher activity is started from the manifest's launch intent,
 * and each screen it opens is followed until MainActivity is shown. For every screen the class and
 * its visible texts are printed. The server stand-in is started by the test-run listener.
 * Not part of the normal test run (its name matches none of surefire's test patterns).
 */
@RunWith(RobolectricTestRunner::class)
class AppLauncher {

    @Test
    fun start() {
        val app = RuntimeEnvironment.getApplication()
        println("[start] application: ${app.javaClass.name} (server ${BuildConfig.SERVER_URL})")
        check(app is ZApplication)

        // A manifest without a launcher activity stops the run at once.
        var intent: Intent? = app.packageManager.getLaunchIntentForPackage(app.packageName)
            ?: error("the manifest declares no launcher activity")
        var screen: Activity? = null
        // At most 5 screens are followed, so screens that keep opening each other still end the
        // run.
        for (step in 0 until 5) {
            // A null intent means the last screen opened nothing, so the walk stops.
            val next = intent ?: break
            screen?.let { println("[start] ${it.javaClass.simpleName} opens ${next.component?.className}") }
            screen = show(next)
            if (screen.javaClass.simpleName == "MainActivity") break
            intent = waitForNextScreen(screen)
        }
        println("[start] screen shown: ${screen?.javaClass?.name}")
    }

    @Suppress("UNCHECKED_CAST")
    private fun show(intent: Intent): Activity {
        val cls = Class.forName(intent.component!!.className) as Class<Activity>
        val controller: ActivityController<Activity> = Robolectric.buildActivity(cls, intent).setup()
        // setup() alone doesn't give the window focus, so focus is given here.
        controller.windowFocusChanged(true)
        idle(3_000)
        val activity = controller.get()
        println("[start] ${cls.simpleName}: ${visibleTexts(activity.window.decorView)}")
        return activity
    }

    /** Lets the screen's timers and requests run (the server answers on other threads). */
    private fun waitForNextScreen(activity: Activity): Intent? {
        // A 15-second wall-clock limit, because server answers arrive on other threads.
        val end = System.currentTimeMillis() + 15_000
        while (System.currentTimeMillis() < end) {
            // nextStartedActivity takes the intent off the queue, so each started screen is seen
            // once.
            shadowOf(activity).nextStartedActivity?.let { return it }
            idle(100)
        }
        println("[start] ${activity.javaClass.simpleName} opened no other screen")
        return null
    }

    private fun idle(millis: Long) {
        val end = System.currentTimeMillis() + millis
        do {
            // Runs whatever is queued on the main looper, and the sleep lets other threads post
            // their results.
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        } while (System.currentTimeMillis() < end)
    }

    private fun visibleTexts(view: View): List<String> {
        // Hidden subtrees are skipped, and blank texts are dropped below.
        if (!view.isShown) return emptyList()
        if (view is TextView) return listOfNotNull(view.text?.toString()?.takeIf { it.isNotBlank() })
        if (view !is ViewGroup) return emptyList()
        return (0 until view.childCount).flatMap { visibleTexts(view.getChildAt(it)) }
    }
}
