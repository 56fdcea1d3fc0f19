/*
 * Checks that each extra button opens a dialog with the right text and, depending on the tool, the
 * note and the card's side, the right image or looping raw video. Each test drives the activity
 * the way a user would, through openNote, useTool and tap from ActivityTest. open then taps a
 * button and takes the dialog Robolectric recorded last. imageIn and clipIn read what that dialog
 * shows, and close presses its close button. Dialogs left open do not disturb later checks,
 * because open only ever looks at the most recent one.
 */
package com.rallera.secrets

import android.app.Dialog
import android.net.Uri
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import android.widget.VideoView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

class DialogsTest : ActivityTest() {
    private fun string(id: Int) = activity.getString(id)

    /** Opens the dialog of an extra button, checks its text, and hands it on. */
    private fun open(button: Int, text: Int): Dialog {
        tap(button)
        // tap has already idled the main looper, so the dialog is shown by the time it is fetched
        // here.
        val dialog = ShadowDialog.getLatestDialog()
        assertTrue(dialog.isShowing)
        assertEquals(string(text), dialog.findViewById<TextView>(R.id.infoTxt).text)
        return dialog
    }

    /**
     * createdFromResId gives the drawable resource the image was inflated from, so tests compare
     * R.drawable ids rather than pixels.
     */
    private fun imageIn(dialog: Dialog) = shadowOf(dialog.findViewById<ImageView>(R.id.img).drawable).createdFromResId

    /** The raw clip that the dialog's video plays, looping, by name. */
    private fun clipIn(dialog: Dialog): String {
        val video = dialog.findViewById<VideoView>(R.id.vid)
        assertTrue(video.isPlaying)
        // Stopping playback and then firing the completion listener by hand checks that the dialog
        // restarts the clip when it ends. A dialog that did not loop would leave isPlaying false
        // at the next assert.
        video.stopPlayback()
        shadowOf(video).onCompletionListener.onCompletion(null)
        assertTrue(video.isPlaying)
        val uri = Uri.parse(shadowOf(video).videoURIString)
        assertEquals("android.resource://com.rallera.secrets", "${uri.scheme}://${uri.authority}")
        val id = uri.lastPathSegment!!.toInt()
        // The id must name a raw resource with at least one byte, so a clip that points at the
        // wrong resource type or an empty file fails here.
        assertEquals("raw", activity.resources.getResourceTypeName(id))
        assertTrue(activity.resources.openRawResource(id).use { it.readBytes().isNotEmpty() })
        // Returns the entry name, for example "mag_note4" for R.raw.mag_note4, so tests can
        // compare readable names.
        return activity.resources.getResourceEntryName(id)
    }

    private fun close(dialog: Dialog) {
        dialog.findViewById<View>(R.id.closeBtn).performClick()
        // Dismissal is checked at once with no idle, so the close button must dismiss
        // synchronously.
        assertFalse(dialog.isShowing)
    }

    @Test
    fun infoShowsEachToolsTextAndTheMagnifierVideo() {
        openNote(1)
        // Note 1 opens on the touch tool, so info shows tch_text before any tool is chosen.
        close(open(R.id.infoBtn, R.string.tch_text))
        useTool(R.id.uv)
        close(open(R.id.infoBtn, R.string.uv_text))
        useTool(R.id.ir)
        close(open(R.id.infoBtn, R.string.ir_text))
        openNote(4)
        useTool(R.id.mag)
        val dialog = open(R.id.infoBtn, R.string.mag_txt)
        assertEquals("mag_note4", clipIn(dialog))
        close(dialog)
    }

    @Test
    fun uvTextIsShortForTheFirstTwoNotes() {
        // Notes 1 and 2 expect uv_text and notes 3 to 7 expect uv_text_long.
        for (note in 1..7) {
            openNote(note)
            useTool(R.id.uv)
            close(open(R.id.infoBtn, if (note <= 2) R.string.uv_text else R.string.uv_text_long))
        }
    }

    @Test
    fun seeThroughShowsTextAndTheSidesImage() {
        openNote(3)
        useTool(R.id.see)
        val dialog = open(R.id.watermarkBtn, R.string.five_wm)
        assertEquals(R.drawable.three_wm_obv, imageIn(dialog))
        // Integer arithmetic on the display width: a 1000-pixel-wide display gives a dialog 800
        // wide and 400 high.
        val width = activity.resources.displayMetrics.widthPixels * 4 / 5
        assertEquals(width, dialog.window!!.attributes.width)
        assertEquals(width / 2, dialog.window!!.attributes.height)
        close(dialog)
        // The previous dialogs stay open, but open reads only the latest one, so each assertion
        // sees its own dialog.
        assertEquals(R.drawable.three_thrd_obv, imageIn(open(R.id.threadBtn, R.string.thread)))
        assertEquals(R.drawable.three_wm2_obv, imageIn(open(R.id.thread2Btn, R.string.five_wm2)))
        openNote(7)
        useTool(R.id.see)
        assertEquals(R.drawable.seven_wm_obv, imageIn(open(R.id.watermarkBtn, R.string.watermark)))
        // On note 7, threadBtn shows the thrd2 image and thread2Btn shows the thrd1 image.
        assertEquals(R.drawable.seven_thrd2_obv, imageIn(open(R.id.threadBtn, R.string.thread)))
        assertEquals(R.drawable.seven_thrd1_obv, imageIn(open(R.id.thread2Btn, R.string.thread2)))
    }

    @Test
    fun tiltShowsTextAndVideo() {
        openNote(7)
        useTool(R.id.tilt)
        val dialog = open(R.id.oviBtn, R.string.tilt_num)
        assertEquals("tilt_note7", clipIn(dialog))
        close(dialog)
        // Tilt on note 7 gives three clip buttons: ovi, bell and thread3.
        assertEquals("bell_note7", clipIn(open(R.id.bellBtn, R.string.bell)))
        assertEquals("ribbon_note7", clipIn(open(R.id.thread3Btn, R.string.ribbon)))
    }

    @Test
    fun afterAFlipDialogsShowTheBack() {
        openNote(3)
        useTool(R.id.see)
        // Tapping the face turns the card, and the same buttons then show the _rev images. Tapping
        // card_back turns it to the face again.
        tap(R.id.card_face)
        assertEquals(R.drawable.three_wm_rev, imageIn(open(R.id.watermarkBtn, R.string.five_wm)))
        assertEquals(R.drawable.three_thrd_rev, imageIn(open(R.id.threadBtn, R.string.thread)))
        assertEquals(R.drawable.three_wm2_rev, imageIn(open(R.id.thread2Btn, R.string.five_wm2)))
        tap(R.id.card_back)
        assertEquals(R.drawable.three_wm_obv, imageIn(open(R.id.watermarkBtn, R.string.five_wm)))
    }

    /** Every clip that the code names is the app's raw clip meant for it. */
    @Test
    fun everyClipIsTheOneMeant() {
        // Notes 1 and 2 are not covered here. Back clips exist only for notes 3 and 7, and tilt
        // clips only for notes 4 to 7.
        val magnifier = mapOf(3 to "mag_note3_face", 4 to "mag_note4", 5 to "mag_note5", 6 to "mag_note6", 7 to "mag_note7_face")
        val magnifierBack = mapOf(3 to "mag_note3_back", 7 to "mag_note7_back")
        val tilt = mapOf(4 to "tilt_note4", 5 to "tilt_note5", 6 to "tilt_note6", 7 to "tilt_note7")
        for (note in 3..7) {
            openNote(note)
            useTool(R.id.mag)
            assertEquals(magnifier[note], clipIn(open(R.id.infoBtn, R.string.mag_txt)))
            magnifierBack[note]?.let {
                tap(R.id.card_face)
                assertEquals(it, clipIn(open(R.id.infoBtn, R.string.mag_txt)))
            }
            tilt[note]?.let {
                // Choosing tilt after flipping puts the card back on its face, as MainActivityTest
                // checks, so the ovi clip comes from the face.
                useTool(R.id.tilt)
                assertEquals(it, clipIn(open(R.id.oviBtn, R.string.tilt_num)))
            }
        }
    }
}
