/*
 * Drives a screen that shows room locations both as labelled markers on an AMap map and as a
 * RecyclerView list below it. Callers push state in through the function-typed properties, each of
 * which hands back a lambda to call with the next value. Marker taps go back out as list indexes
 * on onSelectLocationIndex. The marker-to-index map and the last view model are shared between
 * these lambdas and are rebuilt or replaced on each new model. setup must run first, because it
 * installs the marker click listener and the list's layout manager that the later lambdas rely on.
 */
package com.prilatia.ovu.client.android.pages.map.roomlocations

import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Point
import android.graphics.PointF
import android.graphics.Rect
import android.os.Bundle
import android.text.TextPaint
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.amap.api.maps.AMap
import com.amap.api.maps.CameraUpdateFactory
import com.amap.api.maps.MapView
import com.amap.api.maps.model.BitmapDescriptor
import com.amap.api.maps.model.BitmapDescriptorFactory
import com.amap.api.maps.model.LatLng
import com.amap.api.maps.model.LatLngBounds
import com.amap.api.maps.model.Marker
import com.amap.api.maps.model.MarkerOptions
import com.prilatia.ovu.client.android.R
import com.prilatia.ovu.client.android.effects.gaodemap.MapTool
import com.prilatia.ovu.client.android.effects.gaodemap.RouteKind
import com.prilatia.ovu.client.android.pages.map.roomlocations.stylekitlabel.StyleKitLabel
import com.prilatia.ovu.client.android.pages.map.roomlocations.viewholders.FocusRoomViewHolder
import com.prilatia.ovu.client.android.pages.map.roomlocations.viewholders.FooterSpinnerViewHolder
import com.prilatia.ovu.client.android.pages.map.roomlocations.viewholders.ScatteredRoomViewHolder
import com.prilatia.ovu.client.android.publics.android.dpToPx
import com.prilatia.ovu.client.android.publics.rxdatasources.items
import com.prilatia.ovu.client.android.services.networking.models.LocationInfo
import com.prilatia.ovu.client.android.services.networking.models.LocationType
import com.prilatia.ovu.client.android.share.viewmodels.LocationInfoViewModel
import com.prilatia.ovu.client.android.share.viewmodels.title
import com.jakewharton.rxrelay2.PublishRelay

import java.text.NumberFormat
import java.util.HashMap
import java.util.Locale

import kotlinx.android.extensions.LayoutContainer

class MapRoomLocationsPresenter(
    private val context: Context,
    override val containerView: View
) : LayoutContainer {

    /**
     * TABLE_HEIGHT is in dp and always goes through dpToPx. MAP_CAMERA_PADDING is handed straight
     * to the camera update, and the label sizes are raw pixel values used for both drawing and
     * measuring.
     */
    class Config {
        companion object {
            const val TABLE_HEIGHT = 355
            const val MAP_CAMERA_PADDING = 150
            const val LABEL_ICON_HEIGHT = 132.0f
            const val LABEL_FONT_SIZE = 28.0f
            const val LABEL_TITLE_HORIZONTAL_PADDING = 66.0f
        }
    }

    /**
     * Used only to measure label text, so that each marker bitmap is sized to fit its title at
     * LABEL_FONT_SIZE.
     */
    private val textPaint: TextPaint by lazy {
        TextPaint().apply {
            flags = Paint.ANTI_ALIAS_FLAG
            color = Color.WHITE
            textSize = Config.LABEL_FONT_SIZE
        }
    }

    /**
     * Resolved on first access, so the MapView must already be inflated in containerView by then.
     */
    val map : AMap by lazy {
        containerView.findViewById<MapView>(R.id.mapView).map
    }

    /**
     * Links each marker on the map to the position of its location in the current list.
     * refreshMarkers clears and refills it together with the map, so it never keeps markers from
     * an earlier draw.
     */
    private val infoIndexesByMarker : MutableMap<Marker, Int> = HashMap()

    fun setup(){
        setupMap()
        setupRecyclerView()
    }

    private fun setupMap(){
        map.run {
            uiSettings.isZoomControlsEnabled = false
            // Gives the map a fixed wide starting view until the first locations arrive and
            // resetCamera replaces it.
            moveCamera(CameraUpdateFactory.newLatLngZoom(LatLng(34.91233,104.552502), 3.8f))
            // Returning true consumes the tap, so the SDK's default marker handling does not run.
            // Markers with no recorded index are ignored.
            setOnMarkerClickListener { marker ->
                infoIndexesByMarker[marker]?.let { onSelectLocationIndex.accept(it) }
                true
            }
        }
    }

    private fun setupRecyclerView(){
        containerView.findViewById<RecyclerView>(R.id.recyclerView).setHasFixedSize(false)
        containerView.findViewById<RecyclerView>(R.id.recyclerView).layoutManager = LinearLayoutManager(context)
    }

    /**
     * Each read builds a fresh binder for the list. In bind, a cell that does not match its holder
     * type is skipped without error, so a bad viewType leaves the row unbound instead of crashing.
     */
    val cellStyles: (List<CellStyle>) -> Unit get() {
        return containerView.findViewById<RecyclerView>(R.id.recyclerView).items<CellStyle> (
            viewHolder = { parent, viewType -> createViewHolder(parent, viewType) },
            bind = { cellStyle, viewHolder, position ->
                when {
                    cellStyle is CellStyle.RoomInfoCell && viewHolder is ScatteredRoomViewHolder -> viewHolder.bind(cellStyle.roomInfo)
                    cellStyle is CellStyle.FocusRoomInfoCell && viewHolder is FocusRoomViewHolder -> viewHolder.bind(cellStyle.focusRoomInfo)
                    cellStyle is CellStyle.FooterCell && viewHolder is FooterSpinnerViewHolder -> viewHolder.bind(cellStyle.footerState)
                }
            }
        )
    }

    fun mapViewOnCreate(bundle: Bundle?){
        containerView.findViewById<MapView>(R.id.mapView).onCreate(bundle)
    }

    /**-------------------------------ViewModel------------------------------- */
    private var oldRoomLocationsViewModel : RoomLocationsViewModel? = null
    /**
     * Compares each new model with the previous one so that the camera only moves when something
     * relevant changed.
     */
    val roomLocationsViewModel: (RoomLocationsViewModel) -> Unit get() {
        return { value ->

            val isLocationsChanged = oldRoomLocationsViewModel?.roomLocations != value.roomLocations
            val isIndexChanged = oldRoomLocationsViewModel?.selectedIndex != value.selectedIndex

            // A new list takes priority: if both the list and the index change, the camera fits
            // all locations and does not scroll to the selection.
            if(isLocationsChanged){
                refreshMarkers(value)
                resetCamera(value)
            }
            else if(isIndexChanged) {
                refreshMarkers(value)
                val selectedLocationInfo = value.selectedLocationInfo
                if(selectedLocationInfo != null) {
                    showLocationInfo(selectedLocationInfo)
                }
            }
            oldRoomLocationsViewModel = value
        }
    }

    /**
     * A measured height of 0 is treated as the collapsed state. The animation only starts when the
     * requested state differs from it, so repeated identical values leave the layout alone.
     */
    val isRoomInfosShow: (Boolean) -> Unit get() {
        return { value ->
            val mapCenterPointHeight = containerView.findViewById<View>(R.id.tableTopConstrain).measuredHeight
            if (value && mapCenterPointHeight == 0) {
                animateUpdateTableTopConstrain(Config.TABLE_HEIGHT)
            } else if (!value && mapCenterPointHeight != 0) {
                animateUpdateTableTopConstrain(0)
            }
        }
    }

    /**
     * A null value leaves the previous header text in place.
     */
    val selectedLocationInfo: (LocationInfo?) -> Unit get() {
        return {value ->
            if( value != null) {
                containerView.findViewById<TextView>(R.id.tableHeaderTextView).text = LocationInfoViewModel(value).title
            }
        }
    }

    /**-------------------------------Action------------------------------- */
    val onSelectLocationIndex : PublishRelay<Int> = PublishRelay.create()

    val routeToLocation: (LocationInfo) -> Unit get() {
        return {value ->
            this.navigateToLocation(value)
        }
    }

    /**
     * When the external map app is missing, this opens its download page instead. A missing
     * coordinate is sent as "0".
     */
    private fun navigateToLocation(locationInfo: LocationInfo) {
        if(!MapTool.isInstalled(context)) {
            MapTool.routeToDownloadPage(context)
        } else {
            MapTool.openMapAndRoute(context, "示例应用", locationInfo.displayName, locationInfo.latitude ?: "0", locationInfo.longitude ?: "0", RouteKind.DRIVE)
        }
    }

    /** -----------------------Handle Event----------------------- */
    // finalHeight is given in dp
    private fun animateUpdateTableTopConstrain(finalHeight:Int){
        // Runs from the current pixel height to the dp target converted to pixels. Each frame
        // writes the height back through layoutParams, and reassigning them makes the view lay out
        // again.
        val valueAnimator = ValueAnimator.ofInt(containerView.findViewById<View>(R.id.tableTopConstrain).measuredHeight, dpToPx(finalHeight))
        valueAnimator.addUpdateListener {
            val animatedValue = it.animatedValue as Int
            val layoutParams: ViewGroup.LayoutParams = containerView.findViewById<View>(R.id.tableTopConstrain).layoutParams
            layoutParams.height = animatedValue
            containerView.findViewById<View>(R.id.tableTopConstrain).layoutParams = layoutParams
        }
        valueAnimator.start()
    }

    /**
     * A single location gets a fixed zoom of 13, while several are framed together with padding.
     */
    private fun resetCamera(locationsViewModel: RoomLocationsViewModel){
        val boundsBuilder = LatLngBounds.Builder()
        for(location in locationsViewModel.roomLocations){
            boundsBuilder.include(location.coordinate2D)
        }
        val latLngBounds = boundsBuilder.build()
        if(locationsViewModel.roomLocations.size == 1){
            // If the coordinate is null, toString gives "null", which does not parse, so the
            // camera falls back to 0.0 for that axis.
            val longitude = locationsViewModel.roomLocations[0].longitude.toString()
            val latitude = locationsViewModel.roomLocations[0].latitude.toString()
            val location = LatLng(latitude.toDoubleOrNull() ?: 0.0, longitude.toDoubleOrNull() ?: 0.0)
            map.moveCamera(CameraUpdateFactory.newLatLngZoom(location, 13.0f))
        } else {
            map.animateCamera(CameraUpdateFactory.newLatLngBounds(latLngBounds, Config.MAP_CAMERA_PADDING))
        }
    }

    /**
     * Pans the camera by the pixel difference between the location's screen position and the
     * target point, so the location ends up centred in the part of the map the table does not
     * cover.
     */
    private fun showLocationInfo(info: LocationInfo){
        val projectionPoint = map.projection.toScreenLocation(info.coordinate2D)
        val minMapCenterPoint = getMinMapCenterPoint()
        // Example: the marker is projected to (500, 300) and the target is (540, 267). The scroll
        // is then dx = -40, dy = 33.
        val dx = projectionPoint.x - minMapCenterPoint.x
        val dy = projectionPoint.y - minMapCenterPoint.y
        map.animateCamera(CameraUpdateFactory.scrollBy(dx.toFloat(), dy.toFloat()))
    }

    /**
     * On a 1080x1600 px map at density 3, the table takes 1065 px. That gives (540, (1600 - 1065)
     * / 2 = 267).
     */
    private fun getMinMapCenterPoint(): Point {
        val centerX = containerView.findViewById<MapView>(R.id.mapView).measuredWidth / 2
        val centerY = (containerView.findViewById<MapView>(R.id.mapView).measuredHeight - dpToPx(Config.TABLE_HEIGHT)) / 2
        return Point(centerX, centerY)
    }

    private fun addMarker(info: LocationInfo, markerIndex: Int, isSelected: Boolean) {
        val option = createMarkerOption(context, info, isSelected)
        val marker = map.addMarker(option)
        if(isSelected)
            // Lifting the selected marker keeps its wider, darker label drawn above any markers
            // that overlap it.
            marker.setToTop()
        infoIndexesByMarker[marker] = markerIndex
    }

    private fun refreshMarkers(locationsViewModel: RoomLocationsViewModel) {
        // Clears everything from the map along with the markers, so every redraw rebuilds all
        // icons from scratch.
        map.clear()
        infoIndexesByMarker.clear()
        locationsViewModel.roomLocations.forEachIndexed { index, info ->
            addMarker(info, index, locationsViewModel.selectedIndex == index)
        }
    }

    private fun createMarkerOption(context: Context, info: LocationInfo, isSelected: Boolean): MarkerOptions {
        val markerIcon = createMarkerIcon(context, info, isSelected)
        return MarkerOptions()
            .position(info.coordinate2D)
            .icon(markerIcon)
    }

    /**
     * A null price gives an empty snippet. Otherwise the price is shown in the Chinese currency
     * format with no decimals and the suffix appended, so 1280.0 shows with a currency symbol and
     * grouping but no fraction.
     */
    private fun getMarkerSnippet(price: Double?): String {
        if (price == null) {
            return ""
        }
        val formatter = NumberFormat.getCurrencyInstance(Locale("zh", "CN"))
        formatter.maximumFractionDigits = 0
        return formatter.format(price) + " 起"
    }

    private fun createMarkerIcon(context: Context, info: LocationInfo, isSelected: Boolean): BitmapDescriptor {
        // Unselected labels show only the price, and selected labels put the name first. With a
        // null price, an unselected label has an empty title and a selected one ends in a space.
        var title = getMarkerSnippet(info.minPrice)
        if (isSelected) {
            title = info.name + " " + title
        }
        val bgRes =
            if (isSelected) {
                R.color.color_077575
            } else {
                R.color.color_1fb6b5
            }
        // The bitmap width follows the measured title, while the height is fixed at
        // LABEL_ICON_HEIGHT.
        val image = StyleKitLabel.imageOfLabel(
            context,
            PointF(labelWidth(title), Config.LABEL_ICON_HEIGHT),
            context.resources.getColor(bgRes),
            title
        )
        return BitmapDescriptorFactory.fromBitmap(image)
    }

    /**
     * Example: a title whose text bounds are 120 px wide gives a label 120 + 66 = 186 px wide. An
     * empty title gives just the 66 px padding.
     */
    private fun labelWidth(title: String): Float {
        val rect = Rect()
        textPaint.getTextBounds(title, 0, title.length, rect)
        return (rect.width().toFloat() + Config.LABEL_TITLE_HORIZONTAL_PADDING)
    }
}

/**
 * *****************************************************************************
 * 扩展函数
 */

private fun createViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
    // View types 0, 1 and 2 map to scattered, focus and footer holders; any other value falls back
    // to the footer holder instead of throwing.
    return when (viewType) {
        0 -> ScatteredRoomViewHolder(parent)
        1 -> FocusRoomViewHolder(parent)
        2 -> FooterSpinnerViewHolder(parent)
        else -> FooterSpinnerViewHolder(parent)
    }
}

/**
 * A missing or unparsable latitude or longitude becomes 0.0, so such a location is still placed on
 * the map instead of failing.
 */
val LocationInfo.coordinate2D: LatLng
    get() {
        return LatLng(
            latitude?.toDoubleOrNull() ?: 0.0,
            longitude?.toDoubleOrNull() ?: 0.0
        )
    }

/**
 * locationType is compared with the ordinal of LocationType.Fouce. Those locations show their
 * room-type count, and every other type shows its house count.
 */
val LocationInfo.displayName: String
    get() {
        return if (locationType == LocationType.Fouce.ordinal) {
            "$name（${this.roomTypeCount}个房型）"
        } else {
            "$name（${houseCount}套）"
        }
    }
