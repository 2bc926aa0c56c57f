package com.prilatia.ovu.client.android.publics.rxfeedback

import io.reactivex.Observable
import io.reactivex.Scheduler
import org.dalrivan.rxfeedback.ObservableSchedulerContext
import org.dalrivan.rxfeedback.Observables
import org.dalrivan.rxfeedback.system

/**
 * Holds a function from feedback list to state stream; middleware composes by wrapping this
 * function, so nothing runs until system is called.
 */
class ObservableSystem<State, Event>(
    val system: ((Iterable<(ObservableSchedulerContext<State>) -> Observable<Event>>) -> Observable<State>)
){
    /**
     * Returns a new system and leaves this one unchanged, so one base can feed several chains.
     */
    fun apply(middleware: ((Iterable<(ObservableSchedulerContext<State>) -> Observable<Event>>) -> Observable<State>) -> ((Iterable<(ObservableSchedulerContext<State>) -> Observable<Event>>) -> Observable<State>)) = ObservableSystem(middleware(system))

    companion object {
        fun <State, Event> create(
            initialState: State,
            reduce: (State, Event) -> State,
            scheduler: Scheduler
        ): ObservableSystem<State, Event> {
            // Feedbacks are collected lazily and handed to Observables.system only when the final
            // list is supplied.
            return ObservableSystem { feedback: Iterable<(ObservableSchedulerContext<State>) -> Observable<Event>> ->
                Observables.system(initialState, reduce, scheduler, feedback)
            }
        }
    }

}
