package com.prilatia.ovu.client.android.publics.foundation

/**
 * 操作结果
 *
 *
 */
sealed class Result<T, out E : Throwable> {

    /**
     * 成功
     *
     *
     */
    data class Success<T : Any, out E : Throwable>(val value: T?): Result<T, E>()

    /**
     * 失败
     *
     *
     */
    data class Error<T : Any, out E : Throwable>(val error: E): Result<T, E>()
}
