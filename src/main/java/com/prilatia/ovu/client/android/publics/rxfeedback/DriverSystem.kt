/*
 * Adapts ObservableSystem to the Driver and Signal types. Feedback written against a Driver of
 * state is wrapped into functions over ObservableSchedulerContext that return Observables, and the
 * state Observable that comes back is turned into a Driver again. Each builder extension converts
 * its arguments and then calls apply, so every step returns a new DriverSystem and leaves the
 * receiver as it was.
 */
package com.prilatia.ovu.client.android.publics.rxfeedback

import org.notests.rxfeedback.ObservableSchedulerContext
import org.notests.sharedsequence.Driver
import org.notests.sharedsequence.Signal
import org.notests.sharedsequence.asDriver
import org.notests.sharedsequence.empty
import io.reactivex.Observable
import org.notests.rxfeedback.Bindings
import org.notests.rxfeedback.Optional

class DriverSystem<State, Event>(private val raw: ObservableSystem<State, Event>) {
    /**
     * Feedback passed here goes into the list that the wrapped system receives, and feedback added
     * through the extensions is appended to it; an empty list is allowed.
     */
    fun system(feedback: List<(Driver<State>) -> Signal<Event>>): Driver<State> {
        val list = feedback.map { f ->
            { state: ObservableSchedulerContext<State> ->
                val driver = state.source.asDriver(Driver.empty())
                f(driver).asObservable()
            }
        }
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
            // Driver.scheduler is handed to the loop so that its work is scheduled where Driver
            // observation runs.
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

/**
 * Converts the feedback the same way system does, then appends it to the wrapped ObservableSystem.
 */
fun <State, Event> DriverSystem<State, Event>.appendFeedback(feedback: (Driver<State>) -> Signal<Event>): DriverSystem<State, Event> {
    val rawFeedback = { state: ObservableSchedulerContext<State> ->
        feedback(state.source.asDriver(Driver.empty()))
            .asObservable()
    }
    return apply { system ->
        system.appendFeedback(
           rawFeedback
        )
    }
}


/**
 * Only the effects are converted; query and areEqual go straight to the ObservableSystem version,
 * which builds the feedback with react.
 */
fun <State, Query: Any, Event> DriverSystem<State, Event>.reacted(query: (State) -> Optional<Query>,
                                                          areEqual: (Query, Query) -> Boolean,
                                                          effects: (Query) -> Signal<Event>): DriverSystem<State, Event> {
    val observableEffects: (Query) -> Observable<Event> = { query ->
        effects(query).asObservable()
    }
    return apply { system ->
        system.reacted(query,
                areEqual,
                observableEffects)
    }
}

fun <State, Query : Any, Event> DriverSystem<State, Event>.reacted(query: (State) -> Optional<Query>,
                                                                   effects: (Query) -> Signal<Event>): DriverSystem<State, Event> {
    val observableEffects: (Query) -> Observable<Event> = { query ->
        effects(query).asObservable()
    }
    return apply { system ->
        system.reacted(query,
                observableEffects)
    }
}


/**
 * Bindings pass through unchanged; only the state source is rewrapped as a Driver.
 */
fun <State, Event> DriverSystem<State, Event>.binded(bindings: (Driver<State>) -> Bindings<Event>): DriverSystem<State, Event> {
    val observableBindings: (ObservableSchedulerContext<State>)->Bindings<Event> = {
        bindings(it.source.asDriver(Driver.empty()))
    }

    return apply { system ->
        system.binded(observableBindings)
    }
}
