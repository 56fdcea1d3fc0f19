/*
 * Runs short view-property animations for a floating action button, a sliding panel and a
 * two-sided card flip, using 200 or 500 ms animators. The flip chains timed steps with posted
 * delays: it shrinks the front, turns it edge-on, turns the back to face forward, then grows the
 * back again. Button fading uses a matching delay schedule, so the buttons go transparent around
 * the flip.
 */
package com.rallera.secrets

import android.animation.AnimatorListenerAdapter
import android.os.Handler
import android.view.View
import com.google.android.material.floatingactionbutton.FloatingActionButton

object AnimateObjects {


    /**
     * Rotates to 135° when rotate is true and back to 0 otherwise, then returns rotate so the
     * caller can keep it as the new state.
     */
    fun rotateFab(v: View, rotate: Boolean): Boolean {
        v.animate().setDuration(200)
            .setListener(object : AnimatorListenerAdapter() {
            }).rotation(if (rotate) 135f else 0f)
        return rotate
    }

    fun showIn(v: View, offset:Float, ad: View)
    {
        ad.visibility = View.GONE
        // Slides the view left by its own width, plus offset.
        v.animate().setDuration(200)
            .setListener(object : AnimatorListenerAdapter() {
            }).translationX(-v.width+offset)
    }

    /**
     * Undoes showIn by making ad visible again and sliding the view back to zero translation.
     */
    fun showOut(v:View, ad: View)
    {
        ad.visibility = View.VISIBLE
        v.animate().setDuration(200)
            .setListener(object : AnimatorListenerAdapter() {

            }).translationX(0f)
    }

    fun rotateBackAndForth(face: View, back: View, isBackSide: Boolean) {
        face.animate().setDuration(200)
            .setListener(object : AnimatorListenerAdapter() {
            }).scaleX(0.7f)
            .scaleY(0.7f)
        // The face starts turning at 100 ms and its 500 ms turn ends at 600 ms. The back starts
        // turning at 700 ms and grows back to full size at 1100 ms.
        Handler().postDelayed({
            face.animate().setDuration(500)
                .setListener(object : AnimatorListenerAdapter() {
                }).rotationY(
                    if (isBackSide) -90f else 90f
                )
        }, 100)
        Handler().postDelayed({
            back.animate().setDuration(500)
                .setListener(object : AnimatorListenerAdapter() {
                }).rotationY(0f)
            Handler().postDelayed({
                back.animate().setDuration(200)
                    .setListener(object : AnimatorListenerAdapter() {
                    }).scaleX(1f).scaleY(1f)
            }, 400)
        }, 700)
    }

    fun showAndHideButtons(addBtns: Array<FloatingActionButton>) {
        // When theSide() is true, the buttons stay visible until 700 ms; otherwise they are hidden
        // at once. In both cases full alpha returns at 1200 ms.
        if(MainActivity().theSide()) {
            Handler().postDelayed({
                for (btn in addBtns) {
                    btn.alpha = 0f
                }
            }, 700)
            Handler().postDelayed({
                for (btn in addBtns) {
                    btn.alpha = 1f
                }
            }, 1200)
        }else {
            for(btn in addBtns) {
                btn.alpha = 0f
            }
            Handler().postDelayed({
                for (btn in addBtns) {
                    btn.alpha = 1f
                }
            }, 1200)
        }
    }
}
