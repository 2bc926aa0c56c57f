package com.prilatia.ovu.client.android.publics.rxfeedback

import org.dalrivan.rxfeedback.ObservableSchedulerContext
import org.dalrivan.sharedsequence.Driver
import org.dalrivan.sharedsequence.Signal
import org.dalrivan.sharedsequence.asDriver
import org.dalrivan.sharedsequence.empty

/**
 * Wraps an ObservableSystem so feedback loops can be written against Driver and Signal; every call
 * builds a new wrapper instead of changing this one.
 */
class DriverSystem<State, Event>(private val raw: ObservableSystem<State, Event>) {
    fun system(feedback: List<(Driver<State>) -> Signal<Event>>): Driver<State> {
        val list = feedback.map { f ->
            { state: ObservableSchedulerContext<State> ->
                val driver = state.source.asDriver(Driver.empty())
                f(driver).asObservable()
            }
        }
        // Errors from the whole system likewise turn into an empty Driver, so subscribers only see
        // completion.
        return raw.system(list).asDriver(Driver.empty())
    }

    fun apply(rawMiddleware: (ObservableSystem<State, Event>) -> ObservableSystem<State, Event>): DriverSystem<State, Event> {
        return DriverSystem(rawMiddleware(raw))
    }

    companion object {
        fun <State, Event> create(
            initialState: State,
            reduce: (State, Event) -> State
        ): DriverSystem<State, Event> {
            return DriverSystem(
                ObservableSystem.create(
                    initialState,
                    reduce,
                    Driver.scheduler
                )
            )
        }
    }
}
