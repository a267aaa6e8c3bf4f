/*
 * Turns observables of responses into observables of Result. Each value becomes a Result through
 * asResult, and known failures become error Results instead of ending the stream. 401 responses
 * and unrecognised throwables are thrown from onErrorReturn. RxJava then delivers them to onError
 * wrapped together with the original error in a CompositeException.
 */
package com.norrivan.data.repository

import com.norrivan.data.entity.ErrorResponseEntity
import com.norrivan.data.entity.mapper.ErrorEntityToErrorMapper
import com.norrivan.domain.AccountMissmatchError
import com.norrivan.domain.ApiError
import com.norrivan.domain.ConflictError
import com.norrivan.domain.EntitlementsError
import com.norrivan.domain.NetworkError
import com.norrivan.domain.Result
import com.norrivan.domain.UnauthorizedError
import com.norrivan.domain.asResult
import com.apollographql.apollo.exception.ApolloHttpException
import com.google.gson.Gson
import com.google.gson.JsonParseException
import io.reactivex.Observable
import retrofit2.HttpException
import java.net.ConnectException
import java.net.SocketException
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import java.security.cert.CertPathValidatorException

fun <T> Observable<T>.retrofitResponseToResult(): Observable<Result<T>> = map<Result<T>> { it.asResult() }
    .onErrorReturn { throwable ->
        when (throwable) {
            is HttpException -> {
                // Reading the body consumes it. A missing response or body leaves errorText null.
                val errorText = throwable.response()?.errorBody()?.string()
                // Only JsonParseException is caught. A null body makes Gson return null, so later
                // accesses go through ?. and fall back to an empty message list.
                val errorEntity = try {
                    Gson().fromJson(errorText, ErrorResponseEntity::class.java)
                } catch (e: JsonParseException) {
                    null
                }
                // The codes are checked top to bottom. 409 is caught before the 400..421 range,
                // and 401 throws before reaching it. Any other code, for example 500 or 423,
                // becomes an ApiError with a fixed message.
                when (throwable.code()) {
                    409 -> return@onErrorReturn throwable.asResult(ConflictError(errorEntity?.messages
                        ?: emptyList()))
                    401 -> throw UnauthorizedError(errorEntity?.messages
                        ?: emptyList(), ErrorEntityToErrorMapper.map(errorEntity?.errors))
                    422 -> return@onErrorReturn throwable.asResult(AccountMissmatchError(errorEntity?.messages
                        ?: emptyList()))
                    in 400..421 -> return@onErrorReturn throwable.asResult(ApiError(errorEntity?.messages
                        ?: emptyList(), ErrorEntityToErrorMapper.map(errorEntity?.errors)))
                    else -> {
                        return@onErrorReturn throwable.asResult(ApiError(arrayListOf("not found")))
                    }
                }
            }
            is CertPathValidatorException, is SocketException, is SocketTimeoutException, is UnknownHostException,
            is ConnectException -> {
                // A certificate path failure keeps the path and the failing index as messages,
                // while socket and DNS errors become a bare NetworkError.
                if (throwable is CertPathValidatorException) {
                    return@onErrorReturn throwable.asResult(
                        NetworkError(
                            listOf(
                                throwable.certPath.toString(),
                                throwable.index.toString()
                            ), emptyList()
                        )
                    )
                }
                return@onErrorReturn throwable.asResult(NetworkError())
            }
            else -> {
                throw throwable
            }
        }
    }

/**
 * JvmName keeps this plain-function form apart from the extension, whose JVM signature would
 * otherwise clash with it.
 */
@JvmName("retrofitResponseToResultOf")
fun <T> retrofitResponseToResult(observable: Observable<T>): Observable<Result<T>> = observable.retrofitResponseToResult()

fun <T> Observable<T>.apolloResponseToResult(): Observable<Result<T>> = this.map<Result<T>> { it.asResult() }
    .onErrorReturn { throwable ->
        when (throwable) {
            is ApolloHttpException -> {
                // Only 401 is singled out. Every other Apollo HTTP code maps to the same
                // fixed-message ApiError.
                when (throwable.code()) {
                    401 -> throw UnauthorizedError(listOf(throwable.message()), emptyList())
                    else -> {
                        return@onErrorReturn throwable.asResult(ApiError(arrayListOf("not found")))
                    }
                }
            }
            is EntitlementsError -> {
                return@onErrorReturn throwable.asResult(ApiError(emptyList()))
            }
            else -> {
                throw throwable
            }
        }
    }
