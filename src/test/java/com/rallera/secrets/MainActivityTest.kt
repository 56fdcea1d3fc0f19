/*
 * Checks the main screen as a user works it: the row of notes sliding away and back, the tools
 * fan, tool tints and the label, the card flip, and which extra buttons show and where. The
 * helpers read view state directly. rowAway means every card has moved wholly left of x = 0. tint
 * builds the SRC_ATOP filter that is compared, by equality, with a button's colorFilter.
 * leftMargin reads RelativeLayout parameters. Most assertions rely on tap idling two seconds, so
 * animations have ended. Where a test calls performClick itself, it is looking at the state before
 * they run.
 */
package com.rallera.secrets

import android.content.pm.ActivityInfo
import android.graphics.Color
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.view.KeyEvent
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import com.google.android.material.floatingactionbutton.FloatingActionButton
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.shadows.ShadowDialog

class MainActivityTest : ActivityTest() {
    /**
     * The order matters: the fan test reverses it, and extraButtonsFollowToolNoteAndSide uses each
     * position 0 to 5 as a tool number.
     */
    private val tools = intArrayOf(R.id.touch, R.id.tilt, R.id.see, R.id.mag, R.id.uv, R.id.ir)
    /**
     * The order matches the booleans listed in extraButtonsFollowToolNoteAndSide.
     */
    private val extras = intArrayOf(
        R.id.infoBtn, R.id.watermarkBtn, R.id.threadBtn, R.id.thread2Btn, R.id.thread3Btn, R.id.oviBtn, R.id.bellBtn
    )

    private fun tint(color: Int) = PorterDuffColorFilter(color, PorterDuff.Mode.SRC_ATOP)
    private fun filterOf(id: Int) = view<FloatingActionButton>(id).colorFilter
    /**
     * A card whose right edge is at 200 counts as away only once its translationX is below -200.
     */
    private fun rowAway() = cards.all { view<View>(it).translationX + view<View>(it).right < 0 }
    private fun rowBack() = cards.all { view<View>(it).translationX == 0f }
    private fun label() = view<TextView>(R.id.typeTxt)
    private fun shown(id: Int) = view<View>(id).visibility == View.VISIBLE
    private fun leftMargin(id: Int) = (view<View>(id).layoutParams as RelativeLayout.LayoutParams).leftMargin

    @Test
    fun startShowsTheRowOfNotesAndTheBanner() {
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, activity.requestedOrientation)
        assertTrue(cards.all { view<View>(it).isShown && view<View>(it).width > 0 })
        assertTrue(view<View>(R.id.adView).isShown && view<View>(R.id.tools).isShown && view<View>(R.id.allBan).isShown)
        // An alpha of 0 on mainImage marks the row view, and openNote relies on it to decide
        // whether to press allBan first.
        assertEquals(0f, view<View>(R.id.mainImage).alpha)
        assertEquals(View.GONE, label().visibility)
        assertTrue(extras.none { shown(it) })
    }

    @Test
    fun choosingANoteShowsItsTouchImages() {
        openNote(3)
        assertTrue(rowAway())
        assertEquals(1f, view<View>(R.id.mainImage).alpha)
        assertTrue(label().isShown)
        assertEquals("Touch", label().text)
        assertEquals(R.drawable.tch_obv3, imageOf(R.id.face))
        assertEquals(R.drawable.tch_rev3, imageOf(R.id.back))
        assertEquals(tint(Color.RED), filterOf(R.id.touch))
        assertTrue(shown(R.id.infoBtn))
    }

    @Test
    fun notesButtonTakesTheRowBackAndResetsTheCard() {
        openNote(5)
        useTool(R.id.see)
        tap(R.id.card_face)
        tap(R.id.allBan)
        assertTrue(rowBack())
        assertEquals(0f, view<View>(R.id.mainImage).alpha)
        assertEquals(View.GONE, label().visibility)
        assertEquals("Touch", label().text)
        assertTrue(extras.none { shown(it) })
        assertEquals(0f, view<View>(R.id.card_face).rotationY)
        // Back to the start state: the face lies flat and the back stands edge-on at 90 degrees.
        assertEquals(90f, view<View>(R.id.card_back).rotationY)
        // The card is on its face, so the next tool does not turn it and hide the buttons again.
        openNote(4)
        tap(R.id.tools)
        // There is no idle after this click, so an alpha of 1 at once shows that no flip ran to
        // fade the buttons out.
        view<View>(R.id.tilt).performClick()
        assertEquals(1f, view<View>(R.id.oviBtn).alpha)
    }

    @Test
    fun backKeyClosesTheNoteThenLeaves() {
        fun back() {
            // A down event followed by an up event makes one full press of the back key.
            activity.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK))
            activity.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK))
            idle()
        }
        openNote(2)
        useTool(R.id.mag)
        back()
        assertTrue(rowBack())
        // The first press only closes the note and does not finish the activity.
        assertFalse(activity.isFinishing)
        // The next note opens on touch again, its label and its info text.
        openNote(3)
        assertEquals("Touch", label().text)
        tap(R.id.infoBtn)
        val info = ShadowDialog.getLatestDialog().findViewById<TextView>(R.id.infoTxt)
        assertEquals(activity.getString(R.string.tch_text), info.text)
        // Two more presses end with the activity finishing.
        back()
        back()
        assertTrue(activity.isFinishing)
    }

    @Test
    fun toolsFanOutAndFoldBack() {
        // The yellow tint is the folded state of the tools button.
        val yellow = tint(Color.argb(255, 255, 235, 59))
        // The fan starts with ir: it lies left of the button, and each later tool sits exactly one
        // tools-button width further left. With a width of 56, each step is -56.
        val fanned = tools.reversedArray()
        // Folded by the tools button again, by a tool, and by a note.
        for (fold in intArrayOf(R.id.tools, R.id.mag, R.id.four)) {
            tap(R.id.tools)
            // Open state: the button is turned 135 degrees and tinted white, and the ad banner is
            // gone.
            assertEquals(135f, view<View>(R.id.tools).rotation)
            assertEquals(tint(Color.WHITE), filterOf(R.id.tools))
            assertEquals(View.GONE, view<View>(R.id.adView).visibility)
            val width = view<View>(R.id.tools).width.toFloat()
            assertTrue(view<View>(fanned[0]).translationX < 0)
            for (i in 1 until fanned.size) {
                assertEquals(-width, view<View>(fanned[i]).translationX - view<View>(fanned[i - 1]).translationX)
            }
            tap(fold)
            assertEquals(0f, view<View>(R.id.tools).rotation)
            assertEquals(yellow, filterOf(R.id.tools))
            assertTrue(tools.all { view<View>(it).translationX == 0f })
            assertTrue(shown(R.id.adView))
        }
    }

    @Test
    fun choosingAToolShowsItsImagesOnTheFace() {
        openNote(4)
        // Each tool maps to its label and the face and back images for note 4. The magnifier's
        // back image is rev_all4.
        val chosen = mapOf(
            R.id.touch to Triple("Touch", R.drawable.tch_obv4, R.drawable.tch_rev4),
            R.id.tilt to Triple("Tilt", R.drawable.tilt_obv4, R.drawable.tilt_rev4),
            R.id.see to Triple("See-through", R.drawable.st_obv4, R.drawable.st_rev4),
            R.id.mag to Triple("Magnifier", R.drawable.mag_obv4, R.drawable.rev_all4),
            R.id.uv to Triple("UV light", R.drawable.uv_obv4, R.drawable.uv_rev4),
            R.id.ir to Triple("Infrared", R.drawable.ir_obv4, R.drawable.ir_rev4)
        )
        for ((tool, expected) in chosen) {
            // The card is turned first, so each pass also checks that choosing a tool brings the
            // face back.
            tap(R.id.card_face)
            useTool(tool)
            assertEquals(expected, Triple(label().text, imageOf(R.id.face), imageOf(R.id.back)))
            for (other in tools) {
                // Only the chosen tool is red, and every other tool keeps the same other tint.
                assertEquals(tint(if (other == tool) Color.RED else Color.argb(255, 0, 77, 64)), filterOf(other))
            }
            assertEquals(0f, view<View>(R.id.card_face).rotationY)
            assertEquals(90f, view<View>(R.id.card_back).rotationY)
        }
    }

    @Test
    fun flippingTurnsTheCardAndMovesTheButtons() {
        openNote(5)
        useTool(R.id.see)
        val width = view<View>(R.id.card_face).width
        val button = view<View>(R.id.watermarkBtn).width
        // This click has no idle, so the buttons must be hidden the moment the flip starts.
        view<View>(R.id.card_face).performClick()
        assertEquals(0f, view<View>(R.id.watermarkBtn).alpha)
        idle()
        assertEquals(0f, view<View>(R.id.card_back).rotationY)
        assertEquals(-90f, view<View>(R.id.card_face).rotationY)
        assertEquals(1f, view<View>(R.id.watermarkBtn).alpha)
        // On the back, the margin is measured from the left. With a card 600 wide and buttons 50
        // wide, it is 100 here and 500 on the face.
        assertEquals(button * 2, leftMargin(R.id.watermarkBtn))
        tap(R.id.card_back)
        assertEquals(0f, view<View>(R.id.card_face).rotationY)
        assertEquals(90f, view<View>(R.id.card_back).rotationY)
        assertEquals(width - button * 2, leftMargin(R.id.watermarkBtn))
    }

    /** Which extra buttons each tool shows, on each note and side. */
    @Test
    fun extraButtonsFollowToolNoteAndSide() {
        // ban is the note index from 0 and tool is the index into tools. Info shows for touch, UV
        // and IR. It also shows for magnifier from note 3 on, and on the back only for notes 3 and
        // 7. Watermark and thread show with see-through from note 3. Thread2 shows only on notes 3
        // and 7. Bell and thread3 show only for tilt on note 7's face, and ovi for tilt from note
        // 4, face only.
        for (ban in 0..6) {
            openNote(ban + 1)
            for ((tool, id) in tools.withIndex()) {
                useTool(id)
                for (back in listOf(false, true)) {
                    if (back) tap(R.id.card_face)
                    val expected = listOf(
                        tool == 0 || tool >= 4 || (tool == 3 && ban >= 2 && (!back || ban == 2 || ban == 6)),
                        tool == 2 && ban >= 2,
                        tool == 2 && ban >= 2,
                        tool == 2 && (ban == 2 || ban == 6),
                        tool == 1 && ban == 6 && !back,
                        tool == 1 && ban >= 3 && !back,
                        tool == 1 && ban == 6 && !back
                    )
                    assertEquals("note ${ban + 1}, tool $tool, back $back", expected, extras.map { shown(it) })
                }
                // The card is on its back after the inner loop, so this tap returns it to the
                // face.
                tap(R.id.card_back)
            }
        }
    }

    @Test
    fun seeThroughIconsFollowTheNote() {
        openNote(3)
        useTool(R.id.see)
        // Notes 3 and 7 use different icons for the same see-through buttons.
        assertEquals(R.drawable.ic_fives, imageOf(R.id.thread2Btn))
        assertEquals(R.drawable.ic_five, imageOf(R.id.watermarkBtn))
        openNote(7)
        useTool(R.id.see)
        assertEquals(R.drawable.ic_thread2, imageOf(R.id.thread2Btn))
        assertEquals(R.drawable.ic_watermark, imageOf(R.id.watermarkBtn))
    }

    /** Front margins across card_face's width; the back mirrors each, front plus back being the width. */
    @Test
    fun extraButtonMarginsMirrorAcrossTheCard() {
        openNote(1)
        val w = view<View>(R.id.card_face).width
        val b = view<View>(R.id.infoBtn).width
        // The margins are for watermark, thread and thread2, and null skips a button. With w = 600
        // and b = 50, note 3 expects 500, 400 and 175 on the face, and 100, 200 and 425 on the
        // back.
        val front = mapOf(
            3 to listOf(w - 2 * b, w / 2 + 2 * b, 3 * b + b / 2),
            4 to listOf(w - 2 * b, w / 2 + 2 * b, null),
            5 to listOf(w - 2 * b, 2 * b, null),
            6 to listOf(w - 2 * b, w / 2 + b, null),
            7 to listOf(w - 2 * b, 3 * b, w / 2 + b)
        )
        for ((note, margins) in front) {
            openNote(note)
            useTool(R.id.see)
            val buttons = listOf(R.id.watermarkBtn, R.id.threadBtn, R.id.thread2Btn)
            for ((i, id) in buttons.withIndex()) margins[i]?.let { assertEquals("note $note", it, leftMargin(id)) }
            tap(R.id.card_face)
            for ((i, id) in buttons.withIndex()) margins[i]?.let { assertEquals("note $note", w - it, leftMargin(id)) }
            tap(R.id.card_back)
        }
        // The map keeps insertion order, so note 7 is still open here with its card on the face,
        // and tilt places thread3Btn at w / 2 + b.
        useTool(R.id.tilt)
        assertEquals(w / 2 + b, leftMargin(R.id.thread3Btn))
    }
}
