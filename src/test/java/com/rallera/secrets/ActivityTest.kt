package com.rallera.secrets

import android.os.Looper
import android.view.View
import android.widget.ImageView
import org.junit.Before
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.time.Duration

/** MainActivity as Robolectric launches it, in landscape, and what a user does to it. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w800dp-h480dp-land")
abstract class ActivityTest {
    protected lateinit var activity: MainActivity
    protected val cards = intArrayOf(R.id.one, R.id.two, R.id.three, R.id.four, R.id.five, R.id.six, R.id.seven)

    @Before
    fun launch() {
        activity = Robolectric.buildActivity(MainActivity::class.java).setup().visible().get()
        idle()
    }

    /** Lets posted work and animations run out. */
    protected fun idle() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))

    protected fun <T : View> view(id: Int): T = activity.findViewById(id)

    protected fun tap(id: Int) {
        view<View>(id).performClick()
        idle()
    }

    /** Note n as a user picks it from the row of notes, going back to the row first if a note is open. */
    protected fun openNote(n: Int) {
        if (view<View>(R.id.mainImage).alpha == 1f) tap(R.id.allBan)
        tap(cards[n - 1])
    }

    /** A tool as a user picks it, from the fan that the tools button opens. */
    protected fun useTool(id: Int) {
        tap(R.id.tools)
        tap(id)
    }

    protected fun imageOf(id: Int) = shadowOf(view<ImageView>(id).drawable).createdFromResId
}
