// Stand-in for the org.notests RxFeedback library (feedback-loop state systems), on RxJava 2: only the members this app calls.
package org.notests.rxfeedback

import io.reactivex.Observable
import io.reactivex.Scheduler
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.subjects.ReplaySubject
import org.notests.sharedsequence.Driver
import org.notests.sharedsequence.Signal
import org.notests.sharedsequence.asSignal
import org.notests.sharedsequence.empty

sealed class Optional<out T> {
    data class Some<out T>(val data: T) : Optional<T>()

    class None<out T> : Optional<T>() {
        override fun equals(other: Any?) = other is None<*>
        override fun hashCode() = 0
    }
}

/** The state a feedback reads, and the scheduler its events are delivered on. */
class ObservableSchedulerContext<Element>(val source: Observable<Element>, val scheduler: Scheduler)

object Observables

/**
 * The state starts at initialState and is reduced over the events of all feedbacks, each of which
 * reads the states; every state is emitted, the initial one first.
 */
fun <State, Event> Observables.system(
    initialState: State,
    reduce: (State, Event) -> State,
    scheduler: Scheduler,
    feedback: Iterable<(ObservableSchedulerContext<State>) -> Observable<Event>>
): Observable<State> = Observable.defer {
    val states = ReplaySubject.createWithSize<State>(1)
    val context = ObservableSchedulerContext(states.hide(), scheduler)
    Observable.merge(feedback.map { it(context) })
        .observeOn(scheduler)
        .scan(initialState!!) { state, event -> reduce(state, event)!! }
        .doOnNext { states.onNext(it) }
}

/** Runs effects for each new query (areEqual tells repeats apart), cancelling those of the query before; None runs none. */
fun <State, Query : Any, Event> react(
    query: (State) -> Optional<Query>,
    areEqual: (Query, Query) -> Boolean,
    effects: (Query) -> Observable<Event>
): (ObservableSchedulerContext<State>) -> Observable<Event> = { context ->
    context.source.map(query)
        .distinctUntilChanged { a, b -> if (a is Optional.Some && b is Optional.Some) areEqual(a.data, b.data) else a == b }
        .switchMap { if (it is Optional.Some) effects(it.data).observeOn(context.scheduler) else Observable.empty() }
}

fun <State, Query : Any, Event> react(
    query: (State) -> Optional<Query>,
    effects: (Query) -> Observable<Event>
): (ObservableSchedulerContext<State>) -> Observable<Event> = react(query, { a, b -> a == b }, effects)

/** Subscriptions held while the feedback runs, and the events it feeds back. */
class Bindings<Event>(
    subscriptions: Iterable<Disposable>,
    val events: Iterable<Observable<Event>>
) : Disposable {
    private val disposables = CompositeDisposable(subscriptions.toList())

    override fun dispose() = disposables.dispose()
    override fun isDisposed() = disposables.isDisposed

    companion object {
        fun <Event> safe(subscriptions: Iterable<Disposable>, events: Iterable<Signal<Event>>): Bindings<Event> =
            Bindings(subscriptions, events.map { it.asObservable() })
    }
}

/** The bindings are made when the feedback is subscribed and disposed with it. */
fun <State, Event> bind(bindings: (ObservableSchedulerContext<State>) -> Bindings<Event>): (ObservableSchedulerContext<State>) -> Observable<Event> =
    { context -> bound { bindings(context) } }

fun <State, Event> bindSafe(bindings: (Driver<State>) -> Bindings<Event>): (Driver<State>) -> Signal<Event> =
    { state -> bound { bindings(state) }.asSignal(Signal.empty()) }

private fun <Event> bound(make: () -> Bindings<Event>): Observable<Event> =
    Observable.using({ make() }, { Observable.merge(it.events).concatWith(Observable.never()) }, { it.dispose() })
