// Stand-in for the org.dalrivan SharedSequence library (Driver and Signal), on RxJava 2: only the members this app calls.
package org.dalrivan.sharedsequence

import io.reactivex.Observable
import io.reactivex.Scheduler
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Function
import io.reactivex.schedulers.Schedulers
import java.util.concurrent.TimeUnit

/**
 * A sequence that never errors, delivers on the main thread, is shared, and replays its latest
 * element to a new subscriber.
 */
class Driver<out Element> internal constructor(source: Observable<out Element>) {
    private val source: Observable<out Element> = source.replay(1).refCount()

    @Suppress("UNCHECKED_CAST")
    fun asObservable(): Observable<@UnsafeVariance Element> = source as Observable<Element>

    companion object {
        val scheduler: Scheduler get() = AndroidSchedulers.mainThread()
    }
}

/**
 * A sequence that never errors, delivers on the main thread and is shared, without replay.
 */
class Signal<out Element> internal constructor(source: Observable<out Element>) {
    private val source: Observable<out Element> = source.share()

    @Suppress("UNCHECKED_CAST")
    fun asObservable(): Observable<@UnsafeVariance Element> = source as Observable<Element>

    companion object
}

fun <T> Observable<T>.asDriver(onErrorDriveWith: Driver<T>): Driver<T> =
    Driver(onErrorResumeNext(onErrorDriveWith.asObservable()).observeOn(Driver.scheduler))

fun <T> Observable<T>.asSignal(onErrorSignalWith: Signal<T>): Signal<T> =
    Signal(onErrorResumeNext(onErrorSignalWith.asObservable()).observeOn(Driver.scheduler))

fun <T> Observable<T>.asSignal(onErrorRecover: (Throwable) -> Signal<T>): Signal<T> =
    Signal(onErrorResumeNext(Function<Throwable, Observable<T>> { onErrorRecover(it).asObservable() }).observeOn(Driver.scheduler))

fun <T> Driver.Companion.just(element: T): Driver<T> = Driver(Observable.just(element).observeOn(Driver.scheduler))
fun <T> Driver.Companion.empty(): Driver<T> = Driver(Observable.empty())
fun <T> Signal.Companion.just(element: T): Signal<T> = Signal(Observable.just(element).observeOn(Driver.scheduler))
fun <T> Signal.Companion.empty(): Signal<T> = Signal(Observable.empty())

fun <T, R> Driver<T>.map(transform: (T) -> R): Driver<R> = Driver(asObservable().map { transform(it) })
fun <T, R> Signal<T>.map(transform: (T) -> R): Signal<R> = Signal(asObservable().map { transform(it) })

fun <T> Driver<T>.distinctUntilChanged(): Driver<T> = Driver(asObservable().distinctUntilChanged())
fun <T, K> Driver<T>.distinctUntilChanged(key: (T) -> K): Driver<T> = Driver(asObservable().distinctUntilChanged { it: T -> key(it) })

fun <T, R> Driver<T>.flatMapDriver(transform: (T) -> Driver<R>): Driver<R> =
    Driver(asObservable().flatMap { transform(it).asObservable() })
fun <T, R> Signal<T>.flatMapSignal(transform: (T) -> Signal<R>): Signal<R> =
    Signal(asObservable().flatMap { transform(it).asObservable() })
/** Each new element cancels the signal made from the one before. */
fun <T, R> Driver<T>.switchMapSignal(transform: (T) -> Signal<R>): Signal<R> =
    Signal(asObservable().switchMap { transform(it).asObservable() })

/** Waits in real time, off the main thread, then delivers on the main thread again. */
fun <T> Signal<T>.delay(time: Long, unit: TimeUnit): Signal<T> =
    Signal(asObservable().delay(time, unit, Schedulers.computation()).observeOn(Driver.scheduler))

fun <T> Signal<T>.debug(identifier: String, logger: (String) -> Unit): Signal<T> =
    Signal(asObservable().doOnEach { logger("$identifier -> $it") })

fun <T> Driver<T>.drive(): Disposable = asObservable().subscribe()
fun <T> Driver<T>.drive(onNext: (T) -> Unit): Disposable = asObservable().subscribe { onNext(it) }
