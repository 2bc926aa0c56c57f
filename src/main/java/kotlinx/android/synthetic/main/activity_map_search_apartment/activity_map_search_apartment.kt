// Stand-in for the view properties that kotlin-android-extensions generated from layout activity_map_search_apartment (that plugin does not run here).
package kotlinx.android.synthetic.main.activity_map_search_apartment

import android.widget.Button
import androidx.recyclerview.widget.RecyclerView
import com.prilatia.ovu.client.android.R
import kotlinx.android.extensions.LayoutContainer

/**
 * Each read searches the view tree again and throws if containerView is null or holds no view with
 * this id.
 */
val LayoutContainer.recyclerView: RecyclerView get() = containerView!!.findViewById(R.id.recyclerView)
val LayoutContainer.closeTableButton: Button get() = containerView!!.findViewById(R.id.closeTableButton)
val LayoutContainer.mapNavigationButton: Button get() = containerView!!.findViewById(R.id.mapNavigationButton)
val LayoutContainer.backButton: Button get() = containerView!!.findViewById(R.id.backButton)
