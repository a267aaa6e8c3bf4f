/*
 * Retrofit interface for account calls: sign-up, login, fetching and updating the user, changing
 * the password and confirming the account. Every call sends the session token in X-Session-Token,
 * so a session token must be at hand before any of them. Only login and get return a body model;
 * the rest emit Unit.
 */
package com.norrivan.data.source

import com.norrivan.data.entity.ChangePasswordEntity
import com.norrivan.data.entity.ConfirmUserTokenEntity
import com.norrivan.data.entity.LoginPayload
import com.norrivan.data.entity.UserSessionWrapper
import com.norrivan.data.entity.UserWrapper
import com.norrivan.domain.interactor.CreateUserParams
import com.norrivan.domain.interactor.UpdateUserParams

import io.reactivex.Observable

import kotlin.Unit

import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.Headers
import retrofit2.http.PATCH
import retrofit2.http.POST
import retrofit2.http.PUT

interface UserDataSource {
    /**
     * Takes the domain-layer CreateUserParams directly as the JSON body, as update does with
     * UpdateUserParams.
     */
    @POST("users")
    @Headers("Accept: application/json")
    fun create(
        @Header("X-Session-Token") sessionToken: String,
        @Body user: CreateUserParams
    ): Observable<Unit>

    /**
     * Login posts to its own user-session path and yields a UserSessionWrapper, unlike create,
     * which returns nothing.
     */
    @POST("epix_user_session")
    @Headers("Accept: application/json")
    fun login(
        @Header("X-Session-Token") sessionToken: String,
        @Body user: LoginPayload
    ): Observable<UserSessionWrapper>

    @PATCH("user")
    @Headers("Accept: application/json")
    fun update(
        @Header("X-Session-Token") sessionToken: String,
        @Body user: UpdateUserParams
    ): Observable<Unit>

    @GET("user")
    @Headers("Accept: application/json")
    fun get(@Header("X-Session-Token") sessionToken: String): Observable<UserWrapper>

    /**
     * Password change and confirmation both use PUT on subpaths of user, and each sends its own
     * entity as the body.
     */
    @PUT("user/password")
    @Headers("Accept: application/json")
    fun changePassword(
        @Header("X-Session-Token") sessionToken: String,
        @Body changePassword: ChangePasswordEntity
    ): Observable<Unit>

    @PUT("user/confirmation")
    @Headers("Accept: application/json")
    fun confirmUser(
        @Header("X-Session-Token") sessionToken: String,
        @Body confirmUserToken: ConfirmUserTokenEntity
    ): Observable<Unit>
}
