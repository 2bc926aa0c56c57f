// Stand-in for the view properties that kotlin-android-extensions generated from layout item_footer_spinner (that plugin does not run here).
package kotlinx.android.synthetic.main.item_footer_spinner

import android.widget.ProgressBar
import android.widget.TextView
import com.prilatia.ovu.client.android.R
import kotlinx.android.extensions.LayoutContainer

/**
 * MapSteps.describe tells the footer row from a room row by finding textView in it.
 */
val LayoutContainer.progressBar: ProgressBar get() = containerView!!.findViewById(R.id.progressBar)
val LayoutContainer.textView: TextView get() = containerView!!.findViewById(R.id.textView)
