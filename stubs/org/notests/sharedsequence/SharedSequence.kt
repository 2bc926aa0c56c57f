// Stand-in for the org.notests SharedSequence library (Driver and Signal), on RxJava 2: only the members this app calls.
package org.notests.sharedsequence

import io.reactivex.Observable
import io.reactivex.Scheduler
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import java.util.concurrent.TimeUnit

/** Stands for null, which an RxJava 2 sequence cannot carry, inside a Driver or Signal. */
private object Null

private fun box(element: Any?): Any = element ?: Null

@Suppress("UNCHECKED_CAST")
private fun <T> unbox(element: Any): T = (if (element === Null) null else element) as T

/**
 * A sequence that never errors, delivers on the main thread, is shared, and replays its latest
 * element to a new subscriber. Its elements may be null.
 */
class Driver<out Element> internal constructor(source: Observable<Any>) {
    internal val boxed: Observable<Any> = source.replay(1).refCount()

    /** The elements as an Observable, nulls left out. */
    fun asObservable(): Observable<@UnsafeVariance Element> = boxed.filter { it !== Null }.map { unbox<Element>(it) }

    companion object {
        val scheduler: Scheduler get() = AndroidSchedulers.mainThread()
    }
}

/**
 * A sequence that never errors, delivers on the main thread and is shared, without replay. Its
 * elements may be null.
 */
class Signal<out Element> internal constructor(source: Observable<Any>) {
    internal val boxed: Observable<Any> = source.share()

    /** The elements as an Observable, nulls left out. */
    fun asObservable(): Observable<@UnsafeVariance Element> = boxed.filter { it !== Null }.map { unbox<Element>(it) }

    companion object
}

private fun <T> Observable<T>.boxed(): Observable<Any> = map { it as Any }

fun <T> Observable<T>.asDriver(onErrorDriveWith: Driver<T>): Driver<T> =
    Driver(boxed().onErrorResumeNext(onErrorDriveWith.boxed).observeOn(Driver.scheduler))

fun <T> Observable<T>.asSignal(onErrorSignalWith: Signal<T>): Signal<T> =
    Signal(boxed().onErrorResumeNext(onErrorSignalWith.boxed).observeOn(Driver.scheduler))

fun <T> Observable<T>.asSignal(onErrorRecover: (Throwable) -> Signal<T>): Signal<T> =
    Signal(boxed().onErrorResumeNext { error: Throwable -> onErrorRecover(error).boxed }.observeOn(Driver.scheduler))

fun <T> Driver.Companion.just(element: T): Driver<T> = Driver(Observable.just(box(element)).observeOn(Driver.scheduler))
fun <T> Driver.Companion.empty(): Driver<T> = Driver(Observable.empty())
fun <T> Signal.Companion.just(element: T): Signal<T> = Signal(Observable.just(box(element)).observeOn(Driver.scheduler))
fun <T> Signal.Companion.empty(): Signal<T> = Signal(Observable.empty())

fun <T, R> Driver<T>.map(transform: (T) -> R): Driver<R> = Driver(boxed.map { box(transform(unbox(it))) })
fun <T, R> Signal<T>.map(transform: (T) -> R): Signal<R> = Signal(boxed.map { box(transform(unbox(it))) })

fun <T> Driver<T>.distinctUntilChanged(): Driver<T> = Driver(boxed.distinctUntilChanged())
fun <T, K> Driver<T>.distinctUntilChanged(key: (T) -> K): Driver<T> =
    Driver(boxed.distinctUntilChanged { it: Any -> box(key(unbox(it))) })

fun <T, R> Driver<T>.flatMapDriver(transform: (T) -> Driver<R>): Driver<R> = Driver(boxed.flatMap { transform(unbox(it)).boxed })
fun <T, R> Signal<T>.flatMapSignal(transform: (T) -> Signal<R>): Signal<R> = Signal(boxed.flatMap { transform(unbox(it)).boxed })

/** Each new element cancels the signal made from the one before. */
fun <T, R> Driver<T>.switchMapSignal(transform: (T) -> Signal<R>): Signal<R> = Signal(boxed.switchMap { transform(unbox(it)).boxed })

/** Waits in real time, off the main thread, then delivers on the main thread again. */
fun <T> Signal<T>.delay(time: Long, unit: TimeUnit): Signal<T> =
    Signal(boxed.delay(time, unit, Schedulers.computation()).observeOn(Driver.scheduler))

fun <T> Signal<T>.debug(identifier: String, logger: (String) -> Unit): Signal<T> =
    Signal(boxed.doOnEach { logger("$identifier -> $it") })

fun <T> Driver<T>.drive(): Disposable = boxed.subscribe()
fun <T> Driver<T>.drive(onNext: (T) -> Unit): Disposable = boxed.subscribe { onNext(unbox(it)) }
