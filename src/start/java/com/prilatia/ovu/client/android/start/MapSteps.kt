/*
 * Drives the map search screen under Robolectric for the start runner and reports its state as
 * text. perform parses one step, acts through the presenter's map or through the screen's views,
 * and then advances the main looper so the effects land. describe lists each marker together with
 * the room location at the same index, whether the table shows, and the rows that are laid out.
 * Both fail or bail out unless the map screen is on top.
 */
package com.prilatia.ovu.client.android.start

import android.app.Activity
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView

import com.prilatia.ovu.client.android.R
import com.prilatia.ovu.client.android.pages.map.roomlocations.MapSearchApartmentActivity
import com.prilatia.ovu.client.android.pages.map.roomlocations.RoomLocationsViewModel

import org.robolectric.Shadows.shadowOf

import java.time.Duration

/**
 * The person's part on the map screen for the start runner: steps `marker:N`, `row:N`, `scroll`
 * (bind the last row), `close`, `navigate`, `back`; and what the screen shows.
 */
object MapSteps {

    fun perform(activity: Activity, step: String) {
        val screen = activity as? MapSearchApartmentActivity ?: error("the map screen is not open")
        val recyclerView = screen.findViewById<RecyclerView>(R.id.recyclerView)
        // Appending "" before take(2) lets a step without a colon destructure: "close" gives name
        // "close" and argument "", while "row:3" gives "row" and "3".
        val (name, argument) = (step.split(':', limit = 2) + "").take(2)
        when (name) {
            "marker" -> screen.presenter.map.run { clickMarker(markers[argument.toInt()]) }
            "row" -> {
                // A row has a view holder only after it is laid out, so the list scrolls to it and
                // the looper runs first. Without that, the !! below throws.
                recyclerView.scrollToPosition(argument.toInt())
                frames()
                recyclerView.findViewHolderForAdapterPosition(argument.toInt())!!.itemView.performClick()
            }
            "scroll" -> recyclerView.scrollToPosition(recyclerView.adapter!!.itemCount - 1)
            "close" -> screen.findViewById<View>(R.id.closeTableButton).performClick()
            "navigate" -> screen.findViewById<View>(R.id.mapNavigationButton).performClick()
            "back" -> screen.findViewById<View>(R.id.backButton).performClick()
            else -> error("unknown step $step: use marker:N, row:N, scroll, close, navigate or back")
        }
        frames()
        // What the navigation button opens is another app: shown here, not started.
        shadowOf(screen).nextStartedActivity?.let { println("-- would open ${it.action} ${it.dataString}") }
    }

    fun describe(activity: Activity): String {
        val screen = activity as? MapSearchApartmentActivity ?: return "(${activity.javaClass.simpleName} is open)"
        frames()
        val map = screen.presenter.map
        // The presenter's last view model is read by reflection from oldRoomLocationsViewModel.
        // When it is null, or shorter than the marker list, marker lines print null names and
        // prices.
        val field = screen.presenter.javaClass.getDeclaredField("oldRoomLocationsViewModel").apply { isAccessible = true }
        val locations = (field.get(screen.presenter) as RoomLocationsViewModel?)?.roomLocations.orEmpty()
        val text = StringBuilder()
        map.markers.forEachIndexed { index, marker ->
            val location = locations.getOrNull(index)
            text.append("marker $index: ${location?.name} from ${location?.minPrice} at ${marker.position}")
                .append(if (marker.isTop) " [selected]\n" else "\n")
        }
        // A zero height on tableTopConstrain is taken to mean the table is hidden.
        val table = screen.findViewById<View>(R.id.tableTopConstrain).height > 0
        text.append(if (table) "table: ${screen.findViewById<TextView>(R.id.tableHeaderTextView).text}\n" else "table: hidden\n")
        val recyclerView = screen.findViewById<RecyclerView>(R.id.recyclerView)
        if (table) {
            // One item is taken off for the footer row. With no adapter this prints 0.
            text.append("rows loaded: ${(recyclerView.adapter?.itemCount ?: 1) - 1}\n")
            for (i in 0 until recyclerView.childCount) {
                val row = recyclerView.getChildAt(i)
                val position = recyclerView.getChildAdapterPosition(row)
                // Only laid-out children are listed. A child with a textView is reported as the
                // footer, and any other child as a room row.
                val footer = row.findViewById<TextView>(R.id.textView)
                if (footer != null) text.append("footer: ${footer.text}\n")
                else text.append("row $position: ${row.findViewById<TextView>(R.id.titleLabel).text} ${row.findViewById<TextView>(R.id.priceLabel).text}\n")
            }
        }
        return text.toString().trimEnd()
    }

    /** Lets animations and layout passes run: the main looper's clock moves only when told. */
    private fun frames() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500))
}
