/*
 * Runs the map screen that lists room locations and room infos, driven by an RxFeedback state
 * system. onCreate inflates the layout, prepares the presenter, then builds the system from
 * MapRequest calls, the result relay and back. uiFeedback pushes each state into presenter outputs
 * and turns presenter UI input into MapRoomLocationsEvent values fed back into the system. The
 * extension properties at the end derive the list cells, the footer state and the view model from
 * a state.
 */
package com.prilatia.ovu.client.android.pages.map.roomlocations

import com.prilatia.ovu.client.android.pages.map.roomlocations.states.MapRoomLocationsState
import com.prilatia.ovu.client.android.pages.map.roomlocations.states.RoomInfosState
import com.prilatia.ovu.client.android.pages.map.roomlocations.states.RoomLocationsState
import com.prilatia.ovu.client.android.pages.map.roomlocations.states.hasMore
import android.os.Bundle
import com.prilatia.ovu.client.android.R
import com.prilatia.ovu.client.android.pages.base.RxBaseActivity
import com.prilatia.ovu.client.android.pages.map.roomlocations.states.MapRoomLocationsEvent
import com.prilatia.ovu.client.android.pages.map.roomlocations.states.createSystem
import com.prilatia.ovu.client.android.pages.map.roomlocations.states.selectedLocation
import com.prilatia.ovu.client.android.pages.map.roomlocations.states.shouldGetMore
import com.prilatia.ovu.client.android.publics.foundation.contentView
import com.prilatia.ovu.client.android.publics.rxdatasources.listReachBottom
import com.prilatia.ovu.client.android.publics.rxdatasources.onCellStyleSelected
import com.prilatia.ovu.client.android.publics.rxfeedback.react
import com.prilatia.ovu.client.android.services.channels.mappage.models.PushMapOutput
import com.prilatia.ovu.client.android.services.networking.MapRequest
import com.jakewharton.rxbinding3.view.clicks
import com.jakewharton.rxrelay2.PublishRelay
import io.reactivex.Observable
import kotlinx.android.synthetic.main.activity_map_search_apartment.*
import org.koin.android.ext.android.inject
import org.koin.core.parameter.parametersOf
import org.notests.rxfeedback.Bindings
import org.notests.rxfeedback.bindSafe
import org.notests.sharedsequence.Driver
import org.notests.sharedsequence.Signal
import org.notests.sharedsequence.asSignal
import org.notests.sharedsequence.debug
import org.notests.sharedsequence.distinctUntilChanged
import org.notests.sharedsequence.drive
import org.notests.sharedsequence.empty
import org.notests.sharedsequence.flatMapSignal
import org.notests.sharedsequence.just
import org.notests.sharedsequence.map
import org.notests.sharedsequence.switchMapSignal

class MapSearchApartmentActivity : RxBaseActivity() {

    companion object {
        /**
         * The system's output callback accepts values into this relay, and result exposes it to
         * other screens as an Observable; being a PublishRelay, it does not replay, so only
         * current subscribers see each output.
         */
        internal val _result: PublishRelay<PushMapOutput> = PublishRelay.create()
        val result: Observable<PushMapOutput> by lazy { _result }
    }

    private val mapRequest: MapRequest by inject()

    /**
     * Koin resolves this lazily with the activity and its content view as parameters, so it must
     * not be touched before setContentView has run.
     */
    internal val presenter: MapRoomLocationsPresenter by inject { parametersOf(this, this.contentView) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_map_search_apartment)

        // Both presenter calls come after setContentView, which is the first access that injects
        // the presenter with the inflated view.
        presenter.mapViewOnCreate(savedInstanceState)
        presenter.setup()

        setupRx()
    }

    private fun setupRx() {

        // The three MapRequest functions are passed as references, together with the relay's
        // accept and back, so the state system can make requests, publish results and close the
        // screen without holding the activity's fields.
        val system = MapRoomLocationsState.createSystem(
            null,
            mapRequest::roomLocations,
            mapRequest::roomInfos,
            mapRequest::focusRoomInfos,
            _result::accept,
            this::back
        )

        // The driven subscription is kept in disposables so it is cleared with the activity's
        // other subscriptions.
        disposables.add( system.system(listOf(uiFeedback())).drive() )
    }

    private fun uiFeedback(): (Driver<MapRoomLocationsState>) -> Signal<MapRoomLocationsEvent> = bindSafe { state ->

        val cellStyles = this@MapSearchApartmentActivity.presenter.cellStyles

        // The room-locations view model is re-emitted only when createAt changes, not on every
        // state change, while isRoomInfosShow is filtered for repeats.
        val subscriptions = listOf(
            state.map { it.roomLocationsState }.distinctUntilChanged { it.createAt }
                .map { it.value.roomLocationsViewModel }
                    .drive( this.presenter.roomLocationsViewModel ),
            state.map { it.isRoomInfosShow }.distinctUntilChanged()
                    .drive( this.presenter.isRoomInfosShow ),
            state.map { it.roomLocationsState.value.selectedLocation }
                    .drive( this.presenter.selectedLocationInfo),
            state.react { it.routeToLocation }.map { it.value }
                .drive( this.presenter.routeToLocation),
            state.map { it.cellStyles }.drive( cellStyles )
        )

        // Each input is converted with asSignal(Signal.empty()), so an error in one input stream
        // ends that input quietly instead of failing the whole system.
        val trigger = listOf(

            this.presenter.onSelectLocationIndex.asSignal( Signal.empty() ).map { MapRoomLocationsEvent.OnChangeRoomLocationSelectedIndex(it) },

            this.presenter.closeTableButton.clicks().asSignal( Signal.empty() ).map { MapRoomLocationsEvent.OnTriggerHideRoomInfos },

            this.presenter.mapNavigationButton.clicks().asSignal( Signal.empty() )
                .map { MapRoomLocationsEvent.OnTriggerRouteToLocation },

            state.switchMapSignal { _state ->

                if ( !_state.isFocusRoom && _state.roomInfosState.shouldGetMore ) {
                    this.presenter.recyclerView.listReachBottom!!
                        .map { MapRoomLocationsEvent.OnTriggerGetMoreRoomInfos }
                } else if ( _state.isFocusRoom && _state.focusRoomInfosState.shouldGetMore ) {
                    this.presenter.recyclerView.listReachBottom!!
                        .map { MapRoomLocationsEvent.OnTriggerGetMoreFocusRoomInfos }
                } else {
                    Signal.empty()
                }
            },

            this.presenter.recyclerView.onCellStyleSelected<CellStyle>()!!.flatMapSignal { cellStyle ->

                when ( cellStyle ) {
                    is CellStyle.RoomInfoCell -> Signal.just(MapRoomLocationsEvent.OnSelectedRoom(cellStyle.roomInfo))
                    is CellStyle.FocusRoomInfoCell -> Signal.just(MapRoomLocationsEvent.OnSelectedFocusRoom(cellStyle.focusRoomInfo))
                    else -> Signal.empty()
                }
            }.debug("onSelected", ::println),

            this.presenter.backButton.clicks().asSignal( Signal.empty() ).map { MapRoomLocationsEvent.OnBack }
        )

        Bindings.safe(subscriptions, trigger)
    }


    /**
     * The screen closes first; when animated is false, overridePendingTransition(0, 0) suppresses
     * the closing transition.
     */
    private fun back(animated: Boolean) {
        finish()

        if ( animated == false ) {
            overridePendingTransition(0, 0)
        }
    }
}

/**
 * *****************************************************************************
 * 扩展函数
 */

val MapRoomLocationsState.cellStyles: List<CellStyle>
    get() {
        // The active list follows isFocusRoom, and one footer cell is always appended. For
        // example, three room infos with isFocusRoom false give three RoomInfoCell entries plus a
        // FooterCell, four cells in all.
        val main = if (isFocusRoom) {
            focusRoomInfosState.roomInfos.map { CellStyle.FocusRoomInfoCell(it) }
        } else {
            roomInfosState.roomInfos.map { CellStyle.RoomInfoCell(it) }
        }
        return main + CellStyle.FooterCell(loadingFooterState)
    }

/**
 * This picks the same list as cellStyles, so the footer always describes the rows it follows.
 */
val MapRoomLocationsState.loadingFooterState: LoadingFooterState
    get() {
        return if (isFocusRoom) {
            focusRoomInfosState.loadingFooterState
        } else {
            roomInfosState.loadingFooterState
        }
    }

/**
 * The checks run in priority order: an active trigger shows Loading even when an error is set, and
 * an error wins over hasMore. For example, trigger false, error null and hasMore false give
 * LoadedAll.
 */
val <R> RoomInfosState<R>.loadingFooterState: LoadingFooterState
    get() {
        return if (trigger) {
            LoadingFooterState.Loading
        } else if (error != null) {
            LoadingFooterState.Error(error!!)
        } else if (!hasMore) {
            LoadingFooterState.LoadedAll
        } else {
            LoadingFooterState.LoadedWithMore
        }
    }

/**
 * This copies the locations and selected index unchanged into the view model.
 */
private val RoomLocationsState.roomLocationsViewModel: RoomLocationsViewModel
    get() {
        return RoomLocationsViewModel(
            roomLocations = locationInfos,
            selectedIndex = selectedIndex
        )
    }
