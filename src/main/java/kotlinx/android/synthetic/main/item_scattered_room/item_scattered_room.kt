// Stand-in for the view properties that kotlin-android-extensions generated from layout item_scattered_room (that plugin does not run here).
package kotlinx.android.synthetic.main.item_scattered_room

import android.widget.ImageView
import android.widget.TextView
import com.prilatia.ovu.client.android.R
import kotlinx.android.extensions.LayoutContainer

/**
 * Each property looks its view up by id under containerView on every read and keeps no reference
 * to it. The !! throws when the container has no view.
 */
val LayoutContainer.roomImageView: ImageView get() = containerView!!.findViewById(R.id.roomImageView)
val LayoutContainer.titleLabel: TextView get() = containerView!!.findViewById(R.id.titleLabel)
val LayoutContainer.areaLabel: TextView get() = containerView!!.findViewById(R.id.areaLabel)
val LayoutContainer.locationRangeLabel: TextView get() = containerView!!.findViewById(R.id.locationRangeLabel)
val LayoutContainer.priceLabel: TextView get() = containerView!!.findViewById(R.id.priceLabel)
/**
 * The four label properties differ only in the id they look up.
 */
val LayoutContainer.label0: TextView get() = containerView!!.findViewById(R.id.label0)
val LayoutContainer.label1: TextView get() = containerView!!.findViewById(R.id.label1)
val LayoutContainer.label2: TextView get() = containerView!!.findViewById(R.id.label2)
val LayoutContainer.label3: TextView get() = containerView!!.findViewById(R.id.label3)
