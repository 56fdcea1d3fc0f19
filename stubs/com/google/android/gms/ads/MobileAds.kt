// Stand-in for the Google Mobile Ads SDK, which no registry reachable here serves. It holds only
// what MainActivity calls, contacts nothing and serves no ad: the banner is a plain placeholder.
package com.google.android.gms.ads

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.Gravity
import android.widget.TextView

object MobileAds {
    /** Nothing to set up: tells the listener at once that initialization is complete. */
    fun initialize(context: Context, listener: () -> Unit) = listener()
}

class AdRequest private constructor() {
    class Builder {
        fun build() = AdRequest()
    }
}

/** The banner's place in a layout; loadAd fills it with a placeholder, so the ad area shows. */
class AdView(context: Context, attrs: AttributeSet?) : TextView(context, attrs) {
    fun loadAd(request: AdRequest) {
        text = "Ad banner"
        gravity = Gravity.CENTER
        setTextColor(Color.BLACK)
        setBackgroundColor(Color.LTGRAY)
    }
}
