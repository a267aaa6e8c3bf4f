/*
 * Runs user-account requests through UserDataSource, each one paired with the latest token from
 * tokenObservable. Every method switchMaps the token into a data-source call, maps the payload to
 * a domain type where needed, and passes the stream to retrofitResponseToResult to get a Result.
 */
package com.norrivan.data.repository

import com.norrivan.data.entity.ChangePasswordEntity
import com.norrivan.data.entity.ConfirmUserTokenEntity
import com.norrivan.data.entity.LoginPayload
import com.norrivan.data.entity.mapper.UserWrapperToUserDetailsMapper
import com.norrivan.data.entity.mapper.UserWrapperToUserMapper
import com.norrivan.data.source.UserDataSource
import com.norrivan.domain.LoginUser
import com.norrivan.domain.Result
import com.norrivan.domain.UserDetails
import com.norrivan.domain.interactor.ChangePasswordParams
import com.norrivan.domain.interactor.CreateUserParams
import com.norrivan.domain.interactor.UpdateUserParams
import com.norrivan.domain.repository.UserRepository
import io.reactivex.Observable

class UserDataRepository(
  private val tokenObservable: Observable<String>,
  private val userDataSource: UserDataSource
): UserRepository {
  override fun get(): Observable<Result<UserDetails>> {
    // With switchMap, a new token emission drops any request still running and starts a new one;
    // this holds for every method below.
    return retrofitResponseToResult(
      tokenObservable.switchMap { token ->
        userDataSource.get(token)
      }.map {
        // Maps the data-layer wrapper to UserDetails; login uses a separate mapper that produces
        // LoginUser.
        UserWrapperToUserDetailsMapper.map(it)
      }
    )
  }

  override fun update(
    updateUserParams: UpdateUserParams
  ): Observable<Result<Unit>>  {
    return retrofitResponseToResult(
      tokenObservable.switchMap { token ->
        userDataSource.update(token, updateUserParams)
      }
    )
  }

  override fun login(
    email: String,
    password: String): Observable<Result<LoginUser>> {
    return retrofitResponseToResult(
      tokenObservable.switchMap { token ->
        userDataSource.login(token, LoginPayload.build(email, password))
      }.map {
        UserWrapperToUserMapper.map(it)
      }
    )
  }

  override fun create(createUserRequest: CreateUserParams): Observable<Result<Unit>> {
    return retrofitResponseToResult(
      tokenObservable.switchMap { token ->
        userDataSource.create(token, createUserRequest)
      }
    )
  }

  /**
   * The token parameter is the confirmation value sent in ConfirmUserTokenEntity, while idToken
   * from tokenObservable is passed separately as the first argument.
   */
  override fun confirmUser(token: String): Observable<Result<Unit>> {
    return retrofitResponseToResult(
      tokenObservable.switchMap { idToken ->
        userDataSource.confirmUser(idToken, ConfirmUserTokenEntity(token))
      }
    )
  }

  override fun changePassword(changePasswordParams: ChangePasswordParams): Observable<Result<Unit>> {
    return retrofitResponseToResult(
        tokenObservable.switchMap { idToken ->
          userDataSource.changePassword(idToken, ChangePasswordEntity(
              changePasswordParams.password,
              changePasswordParams.currentPassword,
              changePasswordParams.resetToken)
          )
        }
    )
  }
}
