/*
 * Covers account actions: login with email and password returns a LoginUser, get returns the user
 * details, and create, update, password change and confirmation by token return only a Result.
 */
package com.norrivan.domain.repository

import com.norrivan.domain.LoginUser
import com.norrivan.domain.Result
import com.norrivan.domain.UserDetails
import com.norrivan.domain.interactor.ChangePasswordParams
import com.norrivan.domain.interactor.CreateUserParams
import com.norrivan.domain.interactor.UpdateUserParams
import io.reactivex.Observable

interface UserRepository {
    fun login(email: String, password: String): Observable<Result<LoginUser>>
    fun get(): Observable<Result<UserDetails>>
    fun create(createUserRequest: CreateUserParams): Observable<Result<Unit>>
    fun update(updateUserParams: UpdateUserParams): Observable<Result<Unit>>
    fun changePassword(changePasswordParams: ChangePasswordParams): Observable<Result<Unit>>
    /**
     * Confirms the account with the given token, returning no data beyond success or failure.
     */
    fun confirmUser(token: String): Observable<Result<Unit>>
}
