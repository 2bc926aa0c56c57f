/*
 * Represents a feedback loop as a function from a list of feedback functions to the Observable of
 * state that it produces. create closes over the initial state, reducer and scheduler and hands
 * them, together with the list, to Observables.system. apply and the extensions wrap that function
 * so that later calls feed in extra feedback, and they return new systems instead of changing this
 * one.
 */
package com.prilatia.ovu.client.android.publics.rxfeedback

import io.reactivex.Observable
import io.reactivex.Scheduler
import org.notests.rxfeedback.ObservableSchedulerContext
import org.notests.rxfeedback.Observables
import org.notests.rxfeedback.system
import org.notests.rxfeedback.Bindings
import org.notests.rxfeedback.Optional
import org.notests.rxfeedback.bind
import org.notests.rxfeedback.react

class ObservableSystem<State, Event>(
    val system: ((Iterable<(ObservableSchedulerContext<State>) -> Observable<Event>>) -> Observable<State>)
){
    /**
     * Wrapping returns a new instance; the receiver keeps its own function.
     */
    fun apply(middleware: ((Iterable<(ObservableSchedulerContext<State>) -> Observable<Event>>) -> Observable<State>) -> ((Iterable<(ObservableSchedulerContext<State>) -> Observable<Event>>) -> Observable<State>)) = ObservableSystem(middleware(system))

    companion object {
        fun <State, Event> create(
            initialState: State,
            reduce: (State, Event) -> State,
            scheduler: Scheduler
        ): ObservableSystem<State, Event> {
            // Each call of this function builds a separate Observables.system, so two calls give
            // two independent loops.
            return ObservableSystem { feedback: Iterable<(ObservableSchedulerContext<State>) -> Observable<Event>> ->
                Observables.system(initialState, reduce, scheduler, feedback)
            }
        }
    }

}

/**
 * Later appends land earlier in the list: appending f1 and then f2 gives base(list + f2 + f1),
 * because the outer wrapper adds its feedback before it passes the list inward.
 */
fun <State, Event> ObservableSystem<State, Event>.appendFeedback(feedback: (ObservableSchedulerContext<State>) -> Observable<Event>): ObservableSystem<State, Event> {
    return apply { source ->
        { feedbacks: Iterable<(ObservableSchedulerContext<State>) -> Observable<Event>> ->
            source(
                feedbacks.plus(
                    feedback
                )
            )
        }
    }
}

/**
 * react turns query and effects into a single feedback, which is then appended like any other.
 */
fun <State, Query: Any, Event> ObservableSystem<State, Event>.reacted(
    query: (State) -> Optional<Query>,
    areEqual: (Query, Query) -> Boolean,
    effects: (Query) -> Observable<Event>): ObservableSystem<State, Event> = appendFeedback(react(query, areEqual, effects))

fun <State, Query: Any, Event> ObservableSystem<State, Event>.reacted(
    query: (State) -> Optional<Query>,
    effects: (Query) -> Observable<Event>): ObservableSystem<State, Event> = appendFeedback(react(query, effects))

fun <State, Event> ObservableSystem<State, Event>.binded(bindings: (ObservableSchedulerContext<State>) -> Bindings<Event>): ObservableSystem<State, Event> {
    return appendFeedback(bind(bindings))
}
