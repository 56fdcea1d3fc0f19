/*
 * Shows one of seven banknotes under one of six inspection tools on a single landscape, fullscreen
 * screen, and loads a banner ad. Every click goes to onClick, which updates the shared state
 * (currentBan, currentTool and isBackSide). It then calls loadType to swap the front and back
 * images, setupAddBtns to show and place the hotspot buttons, and moveDenomsBtns or showOutTools
 * to slide the note picker or fold the tool fan. The hotspot buttons open dialogs that choose
 * text, an image or a looping video from that same state. Because setupAddBtns decides which
 * hotspots are visible, it also limits which dialog branches and array indices can be reached, so
 * the two must be changed together.
 */
package com.rallera.secrets

import android.animation.ObjectAnimator
import android.app.Dialog
import android.content.pm.ActivityInfo
import android.graphics.Color
import android.net.Uri
import android.os.Bundle
import android.util.DisplayMetrics
import android.view.View
import android.view.ViewTreeObserver
import android.view.WindowManager
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.VideoView
import androidx.appcompat.app.AppCompatActivity
import androidx.cardview.widget.CardView
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.MobileAds
import com.google.android.material.floatingactionbutton.FloatingActionButton

/**
 * Registers itself as the one click listener for every card, tool and hotspot, so onClick tells
 * click sources apart by comparing the clicked view with findViewById lookups.
 */
class MainActivity : AppCompatActivity(), View.OnClickListener {

    /**
     * Index 0–6 of the selected note, in the order of cards one to seven. It indexes every
     * seven-entry image array in loadType, and currentBan - 2 indexes the five-entry arrays in
     * showSeeCustomDialog.
     */
    private var currentBan = 0
    /**
     * Selected tool as set by onClick: 0 touch, 1 tilt, 2 see, 3 mag, 4 uv, 5 ir. setupAddBtns and
     * showInfoCustomDialog branch on it.
     */
    private var currentTool = 0
    /**
     * Dialog window size in pixels, computed with screenHeight once in onCreate from the display
     * width.
     */
    private var screenWidth = 0
    private var screenHeight = 0

    /**
     * The seven hotspot buttons. They are hidden together on allBan and passed together to
     * AnimateObjects.showAndHideButtons whenever the card flips.
     */
    private lateinit var addBtns: Array<FloatingActionButton>

    /**
     * Built once and used by the banner's single loadAd call in onCreate.
     */
    private val adRequest = AdRequest.Builder().build()
    /**
     * True while the back image is showing. Every path that flips to the face sets it back to
     * false, so back-side margins, images and clips are chosen only while the back is up.
     */
    private var isBackSide = false
    /**
     * Set by loadTools after a fan-out. Other actions check it so they can fold the tool fan
     * first.
     */
    private var isTools = false
    /**
     * True while the picker cards are slid away and a note is shown. moveDenomsBtns flips it, and
     * onBackPressed reads it.
     */
    private var isBanOpened = false
    /**
     * Holds the Boolean returned by AnimateObjects.rotateFab for the tools button; showOutTools
     * resets it to false.
     */
    private var isRotate = false


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)

        // Initializes the ads SDK with an empty completion callback; loadAd runs on the next line
        // without waiting for that callback.
        MobileAds.initialize(this) {}

        findViewById<AdView>(R.id.adView).loadAd(adRequest)
        // The main image starts transparent and the type label hidden until a note is opened;
        // moveDenomsBtns toggles both.
        findViewById<View>(R.id.mainImage).alpha = 0F
        findViewById<TextView>(R.id.typeTxt).visibility = View.GONE
        findViewById<TextView>(R.id.typeTxt).text = resources.getString(R.string.touch)

        // Only the lookups are collected here; the click registration for these same buttons
        // happens separately below.
        addBtns = arrayOf(
            findViewById(R.id.infoBtn),
            findViewById(R.id.watermarkBtn),
            findViewById(R.id.threadBtn),
            findViewById(R.id.thread2Btn),
            findViewById(R.id.thread3Btn),
            findViewById(R.id.oviBtn),
            findViewById(R.id.bellBtn)
        )
        requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE

        val decorView = window.decorView
        // Immersive flags hide the status and navigation bars and let the layout extend behind
        // them; onClick adds FLAG_FULLSCREEN again on each click.
        decorView.systemUiVisibility = (View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                or View.SYSTEM_UI_FLAG_FULLSCREEN
                or View.SYSTEM_UI_FLAG_IMMERSIVE)

        // Each interactive view uses this activity as its listener, so a new view needs both a
        // registration here and a branch in onClick's when.
        findViewById<FloatingActionButton>(R.id.allBan).setOnClickListener(this)
        findViewById<CardView>(R.id.one).setOnClickListener(this)
        findViewById<CardView>(R.id.two).setOnClickListener(this)
        findViewById<CardView>(R.id.three).setOnClickListener(this)
        findViewById<CardView>(R.id.four).setOnClickListener(this)
        findViewById<CardView>(R.id.five).setOnClickListener(this)
        findViewById<CardView>(R.id.six).setOnClickListener(this)
        findViewById<CardView>(R.id.seven).setOnClickListener(this)
        findViewById<FloatingActionButton>(R.id.tools).setOnClickListener(this)
        findViewById<FloatingActionButton>(R.id.touch).setOnClickListener(this)
        findViewById<FloatingActionButton>(R.id.see).setOnClickListener(this)
        findViewById<FloatingActionButton>(R.id.tilt).setOnClickListener(this)
        findViewById<FloatingActionButton>(R.id.mag).setOnClickListener(this)
        findViewById<FloatingActionButton>(R.id.uv).setOnClickListener(this)
        findViewById<FloatingActionButton>(R.id.ir).setOnClickListener(this)
        findViewById<RelativeLayout>(R.id.card_face).setOnClickListener(this)
        findViewById<RelativeLayout>(R.id.card_back).setOnClickListener(this)
        findViewById<FloatingActionButton>(R.id.infoBtn).setOnClickListener(this)
        findViewById<FloatingActionButton>(R.id.watermarkBtn).setOnClickListener(this)
        findViewById<FloatingActionButton>(R.id.threadBtn).setOnClickListener(this)
        findViewById<FloatingActionButton>(R.id.thread2Btn).setOnClickListener(this)
        findViewById<FloatingActionButton>(R.id.oviBtn).setOnClickListener(this)
        findViewById<FloatingActionButton>(R.id.bellBtn).setOnClickListener(this)
        findViewById<FloatingActionButton>(R.id.thread3Btn).setOnClickListener(this)

        // Size the main image once the denomination cards are laid out
        findViewById<CardView>(R.id.seven).viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                // The listener removes itself on its first call, so the margins are set once; view
                // widths read before the first layout pass would be 0.
                findViewById<CardView>(R.id.seven).viewTreeObserver.removeOnGlobalLayoutListener(this)

                val size = findViewById<FloatingActionButton>(R.id.tools).width
                val side = findViewById<CardView>(R.id.seven).width / 3
                val params = RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT,
                    RelativeLayout.LayoutParams.MATCH_PARENT
                )
                // Example: a tools width of 140 and a seven card width of 360 give margins of 120
                // left and right and 140 top and bottom around the main image.
                params.setMargins(side, size, side, size)
                findViewById<View>(R.id.mainImage).layoutParams = params
            }
        })

        val metrics = DisplayMetrics()
        windowManager.defaultDisplay.getMetrics(metrics)
        // Example: a display 2400 pixels wide gives 2400 - 480 = 1920 by 960, that is four fifths
        // of the width at a 2:1 ratio. Each dialog passes this size to window.setLayout.
        screenWidth = metrics.widthPixels - metrics.widthPixels / 5
        screenHeight = screenWidth / 2
    }

    /**
     * When a note is open, Back slides the picker back in instead of leaving. Only from the picker
     * does it fall through to the default handling, which finishes the activity.
     */
    override fun onBackPressed() {
        if (isBanOpened)
            moveDenomsBtns()
        else
            super.onBackPressed()
    }

    /**
     * when(v) compares views by equality, which for View is reference identity, so each branch
     * matches exactly one view instance.
     */
    override fun onClick(v: View) {
        // Sets FLAG_FULLSCREEN again on every click, before any branch runs.
        window.setFlags(
            WindowManager.LayoutParams.FLAG_FULLSCREEN,
            WindowManager.LayoutParams.FLAG_FULLSCREEN
        )
        when (v) {
            // Toggles the picker and flips a back-facing card to its face. It then resets the tool
            // to touch and hides all hotspots, leaving currentBan as it was.
            findViewById<FloatingActionButton>(R.id.allBan) -> {
                moveDenomsBtns()
                if (isBackSide) {
                    AnimateObjects.rotateBackAndForth(
                        findViewById(R.id.card_back),
                        findViewById(R.id.card_face),
                        false
                    )
                    isBackSide = false
                }
                currentTool = 0
                findViewById<TextView>(R.id.typeTxt).text = resources.getString(R.string.touch)

                for (i in addBtns.indices) addBtns[i].visibility = View.GONE
            }
            // Each card branch runs in the same order: toggle the picker, set currentBan, load the
            // touch images, then lay out the touch hotspots. Cards always pass the touch button to
            // loadType, so choosing a note starts on touch. moveDenomsBtns has already set
            // currentTool to 0 while opening.
            findViewById<CardView>(R.id.one) -> {
                moveDenomsBtns()
                currentBan = 0
                loadType(findViewById(R.id.touch), 0)
                setupAddBtns(0, false)
            }
            findViewById<CardView>(R.id.two) -> {
                moveDenomsBtns()
                currentBan = 1
                loadType(findViewById(R.id.touch), 1)
                setupAddBtns(0, false)
            }
            findViewById<CardView>(R.id.three) -> {
                moveDenomsBtns()
                currentBan = 2
                loadType(findViewById(R.id.touch), 2)
                setupAddBtns(0, false)
            }
            findViewById<CardView>(R.id.four) -> {
                moveDenomsBtns()
                currentBan = 3
                loadType(findViewById(R.id.touch), 3)
                setupAddBtns(0, false)
            }
            findViewById<CardView>(R.id.five) -> {
                moveDenomsBtns()
                currentBan = 4
                loadType(findViewById(R.id.touch), 4)
                setupAddBtns(0, false)
            }
            findViewById<CardView>(R.id.six) -> {
                moveDenomsBtns()
                currentBan = 5
                loadType(findViewById(R.id.touch), 5)
                setupAddBtns(0, false)
            }
            findViewById<CardView>(R.id.seven) -> {
                moveDenomsBtns()
                currentBan = 6
                loadType(findViewById(R.id.touch), 6)
                setupAddBtns(0, isBackSide)
            }
            findViewById<FloatingActionButton>(R.id.tools) -> {
                // The Boolean returned by rotateFab becomes the new isRotate. When it is true the
                // fan opens and the icon turns white; otherwise the fan closes and the icon gets
                // the same tint showOutTools applies.
                isRotate = AnimateObjects.rotateFab(v, !isRotate)
                if (isRotate) {
                    findViewById<FloatingActionButton>(R.id.tools).setColorFilter(Color.WHITE)
                    loadTools(false)
                } else {
                    findViewById<FloatingActionButton>(R.id.tools).setColorFilter(
                        Color.argb(
                            255,
                            255,
                            235,
                            59
                        )
                    )
                    loadTools(true)
                }
            }
            // Each tool branch records the tool index and folds the fan, then highlights the
            // button and loads its images for currentBan. It updates the label and, if the back is
            // showing, flips to the face and animates the hotspots. Last, it lays out the hotspots
            // for the face.
            findViewById<FloatingActionButton>(R.id.touch) -> {
                currentTool = 0
                showOutTools()
                loadType(v, currentBan)
                findViewById<TextView>(R.id.typeTxt).text = resources.getString(R.string.touch)
                if (isBackSide) {
                    AnimateObjects.rotateBackAndForth(
                        findViewById(R.id.card_back),
                        findViewById(R.id.card_face),
                        false
                    )
                    AnimateObjects.showAndHideButtons(addBtns)
                    isBackSide = false
                }
                setupAddBtns(currentTool, false)
            }
            // Same sequence as touch with index 1. The see (2), mag (3), uv (4) and ir (5)
            // branches below differ only in index and label string.
            findViewById<FloatingActionButton>(R.id.tilt) -> {
                currentTool = 1
                showOutTools()
                loadType(v, currentBan)
                findViewById<TextView>(R.id.typeTxt).text = resources.getString(R.string.tilt)
                if (isBackSide) {
                    AnimateObjects.rotateBackAndForth(
                        findViewById(R.id.card_back),
                        findViewById(R.id.card_face),
                        false
                    )
                    AnimateObjects.showAndHideButtons(addBtns)
                    isBackSide = false
                }
                setupAddBtns(currentTool, false)
            }
            findViewById<FloatingActionButton>(R.id.see) -> {
                currentTool = 2
                showOutTools()
                loadType(v, currentBan)
                findViewById<TextView>(R.id.typeTxt).text = resources.getString(R.string.st)
                if (isBackSide) {
                    AnimateObjects.rotateBackAndForth(
                        findViewById(R.id.card_back),
                        findViewById(R.id.card_face),
                        false
                    )
                    AnimateObjects.showAndHideButtons(addBtns)
                    isBackSide = false
                }
                setupAddBtns(currentTool, false)
            }
            findViewById<FloatingActionButton>(R.id.mag) -> {
                currentTool = 3
                showOutTools()
                loadType(v, currentBan)
                findViewById<TextView>(R.id.typeTxt).text = resources.getString(R.string.mag)
                if (isBackSide) {
                    AnimateObjects.rotateBackAndForth(
                        findViewById(R.id.card_back),
                        findViewById(R.id.card_face),
                        false
                    )
                    AnimateObjects.showAndHideButtons(addBtns)
                    isBackSide = false
                }
                setupAddBtns(currentTool, false)
            }
            findViewById<FloatingActionButton>(R.id.uv) -> {
                currentTool = 4
                showOutTools()
                loadType(v, currentBan)
                findViewById<TextView>(R.id.typeTxt).text = resources.getString(R.string.uv)
                if (isBackSide) {
                    AnimateObjects.rotateBackAndForth(
                        findViewById(R.id.card_back),
                        findViewById(R.id.card_face),
                        false
                    )
                    AnimateObjects.showAndHideButtons(addBtns)
                    isBackSide = false
                }
                setupAddBtns(currentTool, false)
            }
            findViewById<FloatingActionButton>(R.id.ir) -> {
                currentTool = 5
                showOutTools()
                loadType(v, currentBan)
                findViewById<TextView>(R.id.typeTxt).text = resources.getString(R.string.ir)
                if (isBackSide) {
                    AnimateObjects.rotateBackAndForth(
                        findViewById(R.id.card_back),
                        findViewById(R.id.card_face),
                        false
                    )
                    AnimateObjects.showAndHideButtons(addBtns)
                    isBackSide = false
                }
                setupAddBtns(currentTool, false)
            }
            // Tapping the face flips the card to the back. isBackSide and the hotspot layout are
            // updated before the rotation, so the buttons already have back-side visibility and
            // margins when showAndHideButtons runs.
            findViewById<RelativeLayout>(R.id.card_face) -> {
                if (isTools) showOutTools()
                isBackSide = true
                setupAddBtns(currentTool, true)
                AnimateObjects.rotateBackAndForth(
                    findViewById(R.id.card_face),
                    findViewById(R.id.card_back),
                    true
                )
                AnimateObjects.showAndHideButtons(addBtns)
            }
            // Mirror of the face branch: it restores face-side hotspots before rotating back.
            findViewById<RelativeLayout>(R.id.card_back) -> {
                if (isTools) showOutTools()
                isBackSide = false
                setupAddBtns(currentTool, false)
                AnimateObjects.rotateBackAndForth(
                    findViewById(R.id.card_back),
                    findViewById(R.id.card_face),
                    false
                )
                AnimateObjects.showAndHideButtons(addBtns)
            }
            // The hotspot branches pass either currentTool or the clicked button. Each dialog
            // helper then picks its content from that together with currentBan and isBackSide.
            findViewById<FloatingActionButton>(R.id.infoBtn) -> showInfoCustomDialog(currentTool)
            findViewById<FloatingActionButton>(R.id.watermarkBtn) -> showSeeCustomDialog(
                findViewById(R.id.watermarkBtn),
                currentTool
            )
            findViewById<FloatingActionButton>(R.id.threadBtn) -> showSeeCustomDialog(
                findViewById(R.id.threadBtn),
                currentTool
            )
            findViewById<FloatingActionButton>(R.id.thread2Btn) -> showSeeCustomDialog(
                findViewById(R.id.thread2Btn),
                currentTool
            )
            findViewById<FloatingActionButton>(R.id.oviBtn) -> showTiltCustomDialog(
                findViewById(R.id.oviBtn)
            )
            findViewById<FloatingActionButton>(R.id.bellBtn) -> showTiltCustomDialog(
                findViewById(R.id.bellBtn)
            )
            findViewById<FloatingActionButton>(R.id.thread3Btn) -> showTiltCustomDialog(
                findViewById(R.id.thread3Btn)
            )
        }
    }

    /**
     * Public getter for isBackSide; no code in this class calls it.
     */
    fun theSide(): Boolean {
        return isBackSide
    }

    /**
     * Toggles the note picker. Opening slides all seven cards left and makes the main image
     * opaque; closing slides them back and makes it transparent. Either way it first folds the
     * tool fan if it is open.
     */
    private fun moveDenomsBtns() {
        if (isTools) showOutTools()
        val metrics = DisplayMetrics()
        windowManager.defaultDisplay.getMetrics(metrics)
        val displayWidth = metrics.widthPixels

        // The slide distance uses the display width plus the seventh card's left edge, times 1.2.
        // For example, width 2000 and left 1500 give -4200 px, well past the left edge for every
        // card.
        val sevenPos = findViewById<CardView>(R.id.seven).left.toFloat()
        val buttons = arrayOf<View>(
            findViewById<CardView>(R.id.one),
            findViewById<CardView>(R.id.two),
            findViewById<CardView>(R.id.three),
            findViewById<CardView>(R.id.four),
            findViewById<CardView>(R.id.five),
            findViewById<CardView>(R.id.six),
            findViewById<CardView>(R.id.seven)
        )
        if (!isBanOpened) {
            // A note opens on touch, the tool whose images the cards load, also after Back.
            currentTool = 0
            findViewById<TextView>(R.id.typeTxt).text = resources.getString(R.string.touch)
            findViewById<TextView>(R.id.typeTxt).visibility = View.VISIBLE
            for (button in buttons) {
                val animate =
                    ObjectAnimator.ofFloat(button, "translationX", 0f, (-displayWidth - sevenPos) * 1.2f)
                animate.duration = 300
                animate.start()
            }
            findViewById<View>(R.id.mainImage).alpha = 1F
            isBanOpened = true
        } else {
            findViewById<TextView>(R.id.typeTxt).visibility = View.GONE
            for (button in buttons) {
                // The reverse animation starts from the offset recomputed now and ends at 0, over
                // the same 300 ms.
                val animate =
                    ObjectAnimator.ofFloat(button, "translationX", (-displayWidth - sevenPos) * 1.2f, 0f)
                animate.duration = 300
                animate.start()
            }
            findViewById<View>(R.id.mainImage).alpha = 0F
            isBanOpened = false
        }
    }

    /**
     * Fans the six tool buttons out when collapse is false, or gathers them back when it is true,
     * passing the adView to every AnimateObjects call.
     */
    private fun loadTools(collapse: Boolean) {
        val buttons = arrayOf(
            findViewById<FloatingActionButton>(R.id.ir),
            findViewById<FloatingActionButton>(R.id.uv),
            findViewById<FloatingActionButton>(R.id.mag),
            findViewById<FloatingActionButton>(R.id.see),
            findViewById<FloatingActionButton>(R.id.tilt),
            findViewById<FloatingActionButton>(R.id.touch)
        )
        // measure(0, 0) uses UNSPECIFIED measure specs, so measuredWidth is filled in even if
        // layout has not run yet.
        findViewById<FloatingActionButton>(R.id.tools).measure(0, 0)
        val width = findViewById<CardView>(R.id.seven).right.toFloat() / 10
        // Since shift + width equals the measured width, button i is given an offset of -(i + 1) ×
        // measuredWidth. For a 150 px tools button, ir gets -150, uv -300, and so on up to touch
        // at -900.
        val shift = findViewById<FloatingActionButton>(R.id.tools).measuredWidth - width

        for (i in buttons.indices) {
            // isTools ends up true only after a fan-out.
            if (!collapse) {
                AnimateObjects.showIn(buttons[i], -shift * (i + 1) - width * (i + 1), findViewById(R.id.adView))
                isTools = true
            } else {
                AnimateObjects.showOut(buttons[i], findViewById(R.id.adView))
                isTools = false
            }
        }
    }

    /**
     * Forces the tools button back to unrotated with its default tint and folds the fan, whatever
     * isRotate held before.
     */
    private fun showOutTools() {
        isRotate = false
        AnimateObjects.rotateFab(findViewById(R.id.tools), false)
        findViewById<FloatingActionButton>(R.id.tools).setColorFilter(
            Color.argb(
                255,
                255,
                235,
                59
            )
        )
        loadTools(true)
    }

    /**
     * The currentBan parameter shadows the field. Callers pass either a literal card index or the
     * field itself.
     */
    private fun loadType(v: View, currentBan: Int) {
        val buttons = arrayOf(
            findViewById<FloatingActionButton>(R.id.ir),
            findViewById<FloatingActionButton>(R.id.uv),
            findViewById<FloatingActionButton>(R.id.mag),
            findViewById<FloatingActionButton>(R.id.see),
            findViewById<FloatingActionButton>(R.id.tilt),
            findViewById<FloatingActionButton>(R.id.touch)
        )
        // Each array has one drawable per note in card order, so each must keep exactly seven
        // entries to cover currentBan 0–6.
        val touchFront = intArrayOf(
            R.drawable.tch_obv1,
            R.drawable.tch_obv2,
            R.drawable.tch_obv3,
            R.drawable.tch_obv4,
            R.drawable.tch_obv5,
            R.drawable.tch_obv6,
            R.drawable.tch_obv7
        )
        val touchBack = intArrayOf(
            R.drawable.tch_rev1,
            R.drawable.tch_rev2,
            R.drawable.tch_rev3,
            R.drawable.tch_rev4,
            R.drawable.tch_rev5,
            R.drawable.tch_rev6,
            R.drawable.tch_rev7
        )
        // Some slots reuse the shared obv_all and rev_all drawables, which also appear in the see
        // and mag arrays for the same notes.
        val tiltFront = intArrayOf(
            R.drawable.obv_all1, R.drawable.obv_all2, R.drawable.obv_all3, R.drawable.tilt_obv4,
            R.drawable.tilt_obv5, R.drawable.tilt_obv6, R.drawable.tilt_obv7
        )
        val tiltBack = intArrayOf(
            R.drawable.rev_all1, R.drawable.rev_all2, R.drawable.rev_all3, R.drawable.tilt_rev4,
            R.drawable.rev_all5, R.drawable.tilt_rev6, R.drawable.rev_all7
        )
        val stFront = intArrayOf(
            R.drawable.obv_all1,
            R.drawable.obv_all2,
            R.drawable.st_obv3,
            R.drawable.st_obv4,
            R.drawable.st_obv5,
            R.drawable.st_obv6,
            R.drawable.st_obv7
        )
        val stBack = intArrayOf(
            R.drawable.rev_all1,
            R.drawable.rev_all2,
            R.drawable.st_rev3,
            R.drawable.st_rev4,
            R.drawable.st_rev5,
            R.drawable.st_rev6,
            R.drawable.st_rev7
        )
        val magFront = intArrayOf(
            R.drawable.obv_all1,
            R.drawable.obv_all2,
            R.drawable.mag_obv3,
            R.drawable.mag_obv4,
            R.drawable.mag_obv5,
            R.drawable.mag_obv6,
            R.drawable.mag_obv7
        )
        val magBack = intArrayOf(
            R.drawable.rev_all1,
            R.drawable.rev_all2,
            R.drawable.mag_rev3,
            R.drawable.rev_all4,
            R.drawable.rev_all5,
            R.drawable.rev_all6,
            R.drawable.mag_rev7
        )
        val uvFront = intArrayOf(
            R.drawable.uv_obv1,
            R.drawable.uv_obv2,
            R.drawable.uv_obv3,
            R.drawable.uv_obv4,
            R.drawable.uv_obv5,
            R.drawable.uv_obv6,
            R.drawable.uv_obv7
        )
        val uvBack = intArrayOf(
            R.drawable.uv_rev1,
            R.drawable.uv_rev2,
            R.drawable.uv_rev3,
            R.drawable.uv_rev4,
            R.drawable.uv_rev5,
            R.drawable.uv_rev6,
            R.drawable.uv_rev7
        )
        val irFront = intArrayOf(
            R.drawable.ir_obv1,
            R.drawable.ir_obv2,
            R.drawable.ir_obv3,
            R.drawable.ir_obv4,
            R.drawable.ir_obv5,
            R.drawable.ir_obv6,
            R.drawable.ir_obv7
        )
        val irBack = intArrayOf(
            R.drawable.ir_rev1,
            R.drawable.ir_rev2,
            R.drawable.ir_rev3,
            R.drawable.ir_rev4,
            R.drawable.ir_rev5,
            R.drawable.ir_rev6,
            R.drawable.ir_rev7
        )

        // First tints all six tool buttons with the idle color, so only the chosen button ends up
        // red.
        for (button in buttons) button.setColorFilter(Color.argb(255, 0, 77, 64))

        // Picks the image pair by which tool button was passed. A view other than these six leaves
        // both images unchanged and only resets the tints.
        when (v) {
            findViewById<FloatingActionButton>(R.id.touch) -> {
                findViewById<FloatingActionButton>(R.id.touch).setColorFilter(Color.argb(255, 255, 0, 0))
                findViewById<ImageView>(R.id.face).setImageResource(touchFront[currentBan])
                findViewById<ImageView>(R.id.back).setImageResource(touchBack[currentBan])
            }

            findViewById<FloatingActionButton>(R.id.tilt) -> {
                findViewById<FloatingActionButton>(R.id.tilt).setColorFilter(Color.argb(255, 255, 0, 0))
                findViewById<ImageView>(R.id.face).setImageResource(tiltFront[currentBan])
                findViewById<ImageView>(R.id.back).setImageResource(tiltBack[currentBan])
            }

            findViewById<FloatingActionButton>(R.id.see) -> {
                findViewById<FloatingActionButton>(R.id.see).setColorFilter(Color.argb(255, 255, 0, 0))
                findViewById<ImageView>(R.id.face).setImageResource(stFront[currentBan])
                findViewById<ImageView>(R.id.back).setImageResource(stBack[currentBan])
            }

            findViewById<FloatingActionButton>(R.id.mag) -> {
                findViewById<FloatingActionButton>(R.id.mag).setColorFilter(Color.argb(255, 255, 0, 0))
                findViewById<ImageView>(R.id.face).setImageResource(magFront[currentBan])
                findViewById<ImageView>(R.id.back).setImageResource(magBack[currentBan])
            }

            findViewById<FloatingActionButton>(R.id.uv) -> {
                findViewById<FloatingActionButton>(R.id.uv).setColorFilter(Color.argb(255, 255, 0, 0))
                findViewById<ImageView>(R.id.face).setImageResource(uvFront[currentBan])
                findViewById<ImageView>(R.id.back).setImageResource(uvBack[currentBan])
            }

            findViewById<FloatingActionButton>(R.id.ir) -> {
                findViewById<FloatingActionButton>(R.id.ir).setColorFilter(Color.argb(255, 255, 0, 0))
                findViewById<ImageView>(R.id.face).setImageResource(irFront[currentBan])
                findViewById<ImageView>(R.id.back).setImageResource(irBack[currentBan])
            }
        }
    }

    /**
     * Decides which hotspots show for a tool, note and side, and sets their left margins from the
     * face width (sizeW) and the info button width (sizeB). It reads currentBan from the field, so
     * the field must be set before this is called.
     */
    private fun setupAddBtns(tool: Int, backSide: Boolean) {
        val sizeW = findViewById<RelativeLayout>(R.id.card_face).width
        val sizeB = findViewById<FloatingActionButton>(R.id.infoBtn).width

        // The info button shows for touch, uv and ir and is hidden for tilt and see. For mag it
        // shows on the face, and on the back only for notes 2 and 6. The next check also hides it
        // for mag on notes 0 and 1. For example, mag on note 1's face and mag on note 4's back
        // both end GONE.
        when {
            tool == 0 || tool > 3 -> {
                findViewById<FloatingActionButton>(R.id.infoBtn).visibility = View.VISIBLE
            }

            tool == 3 -> {
                if (!backSide) findViewById<FloatingActionButton>(R.id.infoBtn).visibility =
                    View.VISIBLE
                else
                    findViewById<FloatingActionButton>(R.id.infoBtn).visibility =
                        if (currentBan == 2 || currentBan == 6) View.VISIBLE else View.GONE
            }

            else -> findViewById<FloatingActionButton>(R.id.infoBtn).visibility = View.GONE
        }
        if (tool == 3 && currentBan < 2) findViewById<FloatingActionButton>(R.id.infoBtn).visibility =
            View.GONE

        // Place the watermark/thread buttons over the matching spots of the visible side
        if (tool == 2 && currentBan > 1) {
            val watermarkGap = findViewById<FloatingActionButton>(R.id.watermarkBtn).layoutParams as RelativeLayout.LayoutParams
            val threadGap = findViewById<FloatingActionButton>(R.id.threadBtn).layoutParams as RelativeLayout.LayoutParams
            val threadTwoGap = findViewById<FloatingActionButton>(R.id.thread2Btn).layoutParams as RelativeLayout.LayoutParams
            findViewById<FloatingActionButton>(R.id.watermarkBtn).visibility = View.VISIBLE
            findViewById<FloatingActionButton>(R.id.threadBtn).visibility = View.VISIBLE
            if (currentBan == 2 || currentBan == 6) findViewById<FloatingActionButton>(R.id.thread2Btn).visibility =
                View.VISIBLE
            if (!backSide) {
                // Face margins with sizeW 1000 and sizeB 100: the watermark gets 800. Note 2 gives
                // thread 700 and thread2 350; note 6 gives thread 300 and thread2 600.
                watermarkGap.setMargins((sizeW - (sizeB * 2)), 0, 20, 0)
                findViewById<FloatingActionButton>(R.id.watermarkBtn).layoutParams = watermarkGap
                when (currentBan) {
                    2 -> {
                        threadGap.setMargins(((sizeW / 2) + (sizeB * 2)), 0, 20, 0)
                        threadTwoGap.setMargins(((sizeB * 3) + (sizeB / 2)), 0, 20, 0)
                        // On the face of note 2 the two icons switch to the ic_five and ic_fives
                        // drawables; notes 3–6 set the watermark icon to ic_watermark.
                        findViewById<FloatingActionButton>(R.id.thread2Btn).setImageResource(R.drawable.ic_fives)
                        findViewById<FloatingActionButton>(R.id.watermarkBtn).setImageResource(R.drawable.ic_five)
                    }

                    3 -> {
                        threadGap.setMargins(((sizeW / 2) + (sizeB * 2)), 0, 20, 0)
                        findViewById<FloatingActionButton>(R.id.watermarkBtn).setImageResource(R.drawable.ic_watermark)
                    }

                    4 -> {
                        threadGap.setMargins((sizeB * 2), 0, 20, 0)
                        findViewById<FloatingActionButton>(R.id.watermarkBtn).setImageResource(R.drawable.ic_watermark)
                    }

                    5 -> {
                        threadGap.setMargins(((sizeW / 2) + sizeB), 0, 20, 0)
                        findViewById<FloatingActionButton>(R.id.watermarkBtn).setImageResource(R.drawable.ic_watermark)
                    }

                    6 -> {
                        threadGap.setMargins((sizeB * 3), 0, 20, 0)
                        threadTwoGap.setMargins(((sizeW / 2) + sizeB), 0, 20, 0)
                        findViewById<FloatingActionButton>(R.id.thread2Btn).setImageResource(R.drawable.ic_thread2)
                        findViewById<FloatingActionButton>(R.id.watermarkBtn).setImageResource(R.drawable.ic_watermark)
                    }
                }
                // Assigning layoutParams makes the button lay out again with the new margins.
                findViewById<FloatingActionButton>(R.id.threadBtn).layoutParams = threadGap
            } else {
                // Back margins mirror the face. The same example gives the watermark 200; note 2
                // gives thread 300 and thread2 650, and note 6 gives thread 700 and thread2 400.
                watermarkGap.setMargins(((sizeB * 2)), 0, 20, 0)
                findViewById<FloatingActionButton>(R.id.watermarkBtn).layoutParams = watermarkGap
                when (currentBan) {
                    2 -> {
                        threadGap.setMargins(((sizeW / 2) - (sizeB * 2)), 0, 20, 0)
                        threadTwoGap.setMargins((sizeW - (sizeB * 3) - (sizeB / 2)), 0, 20, 0)
                    }

                    3 -> threadGap.setMargins(((sizeW / 2) - (sizeB * 2)), 0, 20, 0)
                    4 -> threadGap.setMargins((sizeW - (sizeB * 2)), 0, 20, 0)
                    5 -> threadGap.setMargins(((sizeW / 2) - sizeB), 0, 20, 0)
                    6 -> {
                        threadGap.setMargins((sizeW - (sizeB * 3)), 0, 20, 0)
                        threadTwoGap.setMargins(((sizeW / 2) - sizeB), 0, 20, 0)
                    }
                }
                findViewById<FloatingActionButton>(R.id.threadBtn).layoutParams = threadGap
            }


        } else {
            // Every other tool and note combination hides all three see hotspots.
            findViewById<FloatingActionButton>(R.id.watermarkBtn).visibility = View.GONE
            findViewById<FloatingActionButton>(R.id.threadBtn).visibility = View.GONE
            findViewById<FloatingActionButton>(R.id.thread2Btn).visibility = View.GONE
        }

        // Tilt hotspots appear only on the face of notes 3–6, and bell and thread3 are added for
        // note 6.
        if (tool == 1 && currentBan > 2 && !backSide) {
            val tilt2Gap = findViewById<FloatingActionButton>(R.id.thread3Btn).layoutParams as RelativeLayout.LayoutParams
            findViewById<FloatingActionButton>(R.id.oviBtn).visibility = View.VISIBLE
            if (currentBan == 6) {
                findViewById<FloatingActionButton>(R.id.bellBtn).visibility = View.VISIBLE
                findViewById<FloatingActionButton>(R.id.thread3Btn).visibility = View.VISIBLE
                tilt2Gap.setMargins((sizeW / 2) + sizeB, 0, 20, 0)
            }
        } else {
            findViewById<FloatingActionButton>(R.id.thread3Btn).visibility = View.GONE
            findViewById<FloatingActionButton>(R.id.oviBtn).visibility = View.GONE
            findViewById<FloatingActionButton>(R.id.bellBtn).visibility = View.GONE
        }
    }

    /**
     * Opens a text dialog for touch, uv and ir, or a text-plus-video dialog for mag. It is called
     * only from the infoBtn branch, and setupAddBtns hides infoBtn for tilt and see.
     */
    private fun showInfoCustomDialog(toolsType: Int) {
        if (isTools) showOutTools()
        if (toolsType != 3) {
            val dialog = Dialog(this, R.style.MediaDialogTheme)
            dialog.setContentView(R.layout.dialog_text)
            val btn = dialog.findViewById<FloatingActionButton>(R.id.closeBtn)
            val info = dialog.findViewById<TextView>(R.id.infoTxt)

            when (toolsType) {
                0 -> info.text = resources.getString(R.string.tch_text)
                4 -> {
                    // uv shows the short text for notes 0 and 1 and the long text for notes 2–6.
                    if (currentBan <= 1) info.text = resources.getString(R.string.uv_text)
                    else info.text = resources.getString(R.string.uv_text_long)
                }

                5 -> info.text = resources.getString(R.string.ir_text)
            }
            btn.setOnClickListener { dialog.dismiss() }
            dialog.setCancelable(true)
            dialog.show()
        } else if (toolsType == 3) {
            val dialog = Dialog(this, R.style.MediaDialogTheme)
            dialog.setContentView(R.layout.dialog_text_video)
            val info = dialog.findViewById<TextView>(R.id.infoTxt)
            val vid = dialog.findViewById<VideoView>(R.id.vid)
            val btn = dialog.findViewById<FloatingActionButton>(R.id.closeBtn)
            // The window takes screenWidth × screenHeight and the text box half the width, for
            // example 1920 × 960 with a 960 × 960 text area.
            dialog.window?.setLayout(screenWidth, screenHeight)
            info.width = screenWidth / 2
            info.height = screenHeight
            info.text = resources.getString(R.string.mag_txt)
            // Only notes 2 and 6 have separate face and back clips. This matches setupAddBtns,
            // which shows the mag info button on the back only for those two notes and hides it
            // for mag on notes 0 and 1.
            when (currentBan) {
                2 -> if (!isBackSide) vid.setVideoURI(Uri.parse("android.resource://$packageName/${R.raw.mag_note3_face}"))
                else vid.setVideoURI(Uri.parse("android.resource://$packageName/${R.raw.mag_note3_back}"))
                3 -> vid.setVideoURI(Uri.parse("android.resource://$packageName/${R.raw.mag_note4}"))
                4 -> vid.setVideoURI(Uri.parse("android.resource://$packageName/${R.raw.mag_note5}"))
                5 -> vid.setVideoURI(Uri.parse("android.resource://$packageName/${R.raw.mag_note6}"))
                6 -> if (!isBackSide) vid.setVideoURI(Uri.parse("android.resource://$packageName/${R.raw.mag_note7_face}"))
                else vid.setVideoURI(Uri.parse("android.resource://$packageName/${R.raw.mag_note7_back}"))
            }
            // Restarting on completion loops the clip until the dialog is dismissed.
            vid.start()
            vid.setOnCompletionListener {
                vid.start()
            }

            btn.setOnClickListener { dialog.dismiss() }
            dialog.setCancelable(true)
            dialog.show()
        }
    }

    /**
     * Shows the image dialog for a see hotspot; for any other tool the click only folds the fan.
     */
    private fun showSeeCustomDialog(addBtn: FloatingActionButton, toolsType: Int) {
        if (isTools) showOutTools()
        if (toolsType == 2) {
            val dialog = Dialog(this, R.style.MediaDialogTheme)
            dialog.setContentView(R.layout.dialog_text_image)
            val info = dialog.findViewById<TextView>(R.id.infoTxt)
            val img = dialog.findViewById<ImageView>(R.id.img)
            val btn = dialog.findViewById<FloatingActionButton>(R.id.closeBtn)
            dialog.window?.setLayout(screenWidth, screenHeight)
            info.width = screenWidth / 2
            info.height = screenHeight

            // currentBan - 2 maps notes 2–6 onto the five entries. That range holds because
            // setupAddBtns shows the watermark and thread buttons only when currentBan > 1.
            if (addBtn == findViewById<FloatingActionButton>(R.id.watermarkBtn)) {
                val watermarkFrontAr = intArrayOf(
                    R.drawable.three_wm_obv, R.drawable.four_wm_obv, R.drawable.five_wm_obv,
                    R.drawable.six_wm_obv, R.drawable.seven_wm_obv
                )
                val watermarkBackAr = intArrayOf(
                    R.drawable.three_wm_rev, R.drawable.four_wm_rev, R.drawable.five_wm_rev,
                    R.drawable.six_wm_rev, R.drawable.seven_wm_rev
                )

                // Note 2 has its own watermark text, while notes 3–6 share the general one.
                if (currentBan == 2) {
                    info.text = resources.getString(R.string.five_wm)
                } else info.text = resources.getString(R.string.watermark)

                if (!isBackSide) img.setImageResource(watermarkFrontAr[currentBan - 2])
                else img.setImageResource(watermarkBackAr[currentBan - 2])
            }

            if (addBtn == findViewById<FloatingActionButton>(R.id.threadBtn)) {
                // The last slot holds the thrd2 drawables for note index 6, while thread2Btn shows
                // the thrd1 drawables for that note.
                val threadFrontAr = intArrayOf(
                    R.drawable.three_thrd_obv, R.drawable.four_thrd_obv, R.drawable.five_thrd_obv,
                    R.drawable.six_thrd_obv, R.drawable.seven_thrd2_obv
                )
                val threadBackAr = intArrayOf(
                    R.drawable.three_thrd_rev, R.drawable.four_thrd_rev, R.drawable.five_thrd_rev,
                    R.drawable.six_thrd_rev, R.drawable.seven_thrd2_rev
                )

                info.text = resources.getString(R.string.thread)

                if (!isBackSide) img.setImageResource(threadFrontAr[currentBan - 2])
                else img.setImageResource(threadBackAr[currentBan - 2])
            }

            // thread2Btn is visible only for notes 2 and 6, so those are the two cases handled
            // here.
            if (addBtn == findViewById<FloatingActionButton>(R.id.thread2Btn)) {
                if (currentBan == 6) {
                    info.text = resources.getString(R.string.thread2)
                    if (!isBackSide) img.setImageResource(R.drawable.seven_thrd1_obv)
                    else img.setImageResource(R.drawable.seven_thrd1_rev)
                } else if (currentBan == 2) {
                    info.text = resources.getString(R.string.five_wm2)
                    if (!isBackSide) img.setImageResource(R.drawable.three_wm2_obv)
                    else img.setImageResource(R.drawable.three_wm2_rev)

                }
            }

            btn.setOnClickListener { dialog.dismiss() }
            dialog.setCancelable(true)
            dialog.show()
        }
    }

    /**
     * Text-plus-video dialog for the tilt hotspots, sized like the mag dialog. The clip depends on
     * which button was passed and, for oviBtn, on currentBan.
     */
    private fun showTiltCustomDialog(addBtn: FloatingActionButton) {
        if (isTools) showOutTools()

        val dialog = Dialog(this, R.style.MediaDialogTheme)
        dialog.setContentView(R.layout.dialog_text_video)
        val info = dialog.findViewById<TextView>(R.id.infoTxt)
        val vid = dialog.findViewById<VideoView>(R.id.vid)
        val btn = dialog.findViewById<FloatingActionButton>(R.id.closeBtn)
        dialog.window?.setLayout(screenWidth, screenHeight)
        info.width = screenWidth / 2
        info.height = screenHeight

        if (addBtn == findViewById<FloatingActionButton>(R.id.oviBtn)) {
            info.text = resources.getString(R.string.tilt_num)
            // oviBtn shows for notes 3–6, hence these four clips. bellBtn and thread3Btn show only
            // for note 6 and have one clip each.
            when (currentBan) {
                3 -> vid.setVideoURI(Uri.parse("android.resource://$packageName/${R.raw.tilt_note4}"))
                4 -> vid.setVideoURI(Uri.parse("android.resource://$packageName/${R.raw.tilt_note5}"))
                5 -> vid.setVideoURI(Uri.parse("android.resource://$packageName/${R.raw.tilt_note6}"))
                6 -> vid.setVideoURI(Uri.parse("android.resource://$packageName/${R.raw.tilt_note7}"))
            }
        } else if (addBtn == findViewById<FloatingActionButton>(R.id.bellBtn)) {
            info.text = resources.getString(R.string.bell)
            vid.setVideoURI(Uri.parse("android.resource://$packageName/${R.raw.bell_note7}"))
        } else if (addBtn == findViewById<FloatingActionButton>(R.id.thread3Btn)) {
            info.text = resources.getString(R.string.ribbon)
            vid.setVideoURI(Uri.parse("android.resource://$packageName/${R.raw.ribbon_note7}"))

        }
        // Loops like the mag dialog, with each completion starting playback again.
        vid.start()
        vid.setOnCompletionListener {
            vid.start()
        }

        btn.setOnClickListener { dialog.dismiss() }
        dialog.setCancelable(true)
        dialog.show()
    }
}
