/*
 * Declares the Koin module that builds the app's networking, storage, schedulers and session
 * objects. ApolloClient and Retrofit share one OkHttpClient. Its interceptor adds the token from
 * the Observable<String> singleton to GraphQL requests. That token comes from
 * GetSessionInteractor, whose session calls go back through Retrofit. Every single is created on
 * its first get and then reused.
 */
package com.norrivan.presentationcommon

import android.os.Build
import androidx.room.Room
import com.apollographql.apollo.ApolloClient
import com.apollographql.apollo.ApolloQueryCall
import com.apollographql.apollo.api.CustomTypeAdapter
import com.apollographql.apollo.api.CustomTypeValue
import com.norrivan.data.core.DataDb
import com.norrivan.data.entity.CreditType
import com.norrivan.data.entity.adapter.CreditAdapter
import com.norrivan.data.repository.MetricsDataRepository
import com.norrivan.data.repository.SessionDataRepository
import com.norrivan.data.repository.SharedPreferencesDataRepository
import com.norrivan.data.source.SessionDataSource
import com.norrivan.domain.Device
import com.norrivan.domain.SchedulerProvider
import com.norrivan.domain.interactor.ChangeMetricsUser
import com.norrivan.domain.interactor.ChangeMetricsUserInteractor
import com.norrivan.domain.interactor.GetSession
import com.norrivan.domain.interactor.GetSessionInteractor
import com.norrivan.domain.repository.MetricsRepository
import com.norrivan.domain.repository.SessionRepository
import com.norrivan.domain.repository.SharedPreferencesRepository
import com.google.gson.FieldNamingPolicy
import com.google.gson.GsonBuilder
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response
import org.koin.android.ext.koin.androidContext
import org.koin.dsl.module
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory
import type.CustomType
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone

val dataModule = module {
    single<ApolloQueryCall.Factory> {

        // The value is joined straight onto "graphql" and "v2/", so it must end with a slash.
        val url = getProperty("DOMAIN_URL")

        // Maps the ISO8601DATETIME scalar to Date in UTC, with a literal 'Z' and no fractional
        // seconds. A new SimpleDateFormat is made per call because that class is not thread-safe.
        val customAdapter = object : CustomTypeAdapter<Date> {
            override fun decode(value: CustomTypeValue<*>): Date {
                val utc = TimeZone.getTimeZone("UTC")

                val sdf = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.US)

                sdf.timeZone = utc

                // A string that does not match the pattern throws ParseException. The elvis only
                // replaces a null result, and then yields the current time.
                return sdf.parse(value.value.toString()) ?: Date()
            }

            override fun encode(value: Date): CustomTypeValue<*> {
                val sdf = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.US)
                sdf.timeZone = TimeZone.getTimeZone("UTC")
                return CustomTypeValue.GraphQLString(
                    sdf.format(value)
                )
            }
        }

        ApolloClient.builder()
            .addCustomTypeAdapter(CustomType.ISO8601DATETIME, customAdapter)
            .serverUrl("${url}graphql")
            .okHttpClient(get())
            .build()
    }

    single {
        OkHttpClient.Builder()
            .addInterceptor(object : Interceptor {
                // Adds the session token to GraphQL requests only
                override fun intercept(chain: Interceptor.Chain): Response {
                    val original: Request = chain.request()
                    val url = original.url().toString()

                    // Retrofit requests under v2/ pass through without a token, as long as
                    // DOMAIN_URL itself does not contain "graphql". This includes the session
                    // request that produces the token, so fetching the token never waits on
                    // itself.
                    if (!url.contains("graphql")) {
                        return chain.proceed(original)
                    }

                    // Blocks the OkHttp thread until the session observable emits. If it errors,
                    // blockingFirst rethrows and the GraphQL call fails.
                    val token = get<Observable<String>>().blockingFirst()

                    val request: Request = original.newBuilder()
                        .header("X-Session-Token", token)
                        .build()

                    return chain.proceed(request)
                }

            })
            .build()
    }

    single {
        val url = getProperty("DOMAIN_URL")

        val okHttpClient = get<OkHttpClient>()

        val builder = GsonBuilder()
        builder.registerTypeAdapter(CreditType::class.java, CreditAdapter())
        // Maps Kotlin field names to snake_case JSON keys, for example sessionToken to
        // session_token.
        builder.setFieldNamingStrategy(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES)


        Retrofit.Builder()
            .baseUrl("${url}v2/")
            .addConverterFactory(GsonConverterFactory.create(builder.create()))
            .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
            .client(okHttpClient)
            .build()
    }

    single {
        // When the schema version changes without a migration, the database is dropped and
        // rebuilt, and all cached rows are lost.
        Room.databaseBuilder(androidContext(), DataDb::class.java, "data.db")
            .fallbackToDestructiveMigration()
            .build()
    }

    // Use cases do their work on the IO pool and deliver results on the Android main thread.
    single<SchedulerProvider> {
        object : SchedulerProvider {
            override val executionScheduler = Schedulers.io()
            override val postExecutionScheduler = AndroidSchedulers.mainThread()
        }
    }

    // The session token: GetSession creates the device session once and caches it; each subscription emits the
    // token and completes.
    single<Observable<String>> { get<GetSessionInteractor>().execute(Unit).map { it.sessionToken } }
    single<GetSessionInteractor> { GetSession(get(), API_KEY, get(), get(), get(), get()) }
    single {
        val context = androidContext()
        val metrics = context.resources.displayMetrics
        // The guid is read by blocking on GetGuid when Device is first resolved. The file access
        // happens on whichever thread triggers that resolution. A null versionName becomes an
        // empty string.
        Device(guid = GetGuid(context, get()).execute(Unit).blockingFirst(), model = Build.MODEL,
            osVersion = Build.VERSION.RELEASE, manufacturer = Build.MANUFACTURER,
            appVersion = context.packageManager.getPackageInfo(context.packageName, 0).versionName ?: "",
            displayWidth = metrics.widthPixels, displayHeight = metrics.heightPixels, dpi = metrics.densityDpi)
    }
    single<ChangeMetricsUserInteractor> { ChangeMetricsUser(get(), get()) }
    single<MetricsRepository> { MetricsDataRepository(androidContext()) }
    // Retrofit generates the SessionDataSource implementation, so session calls use the shared
    // OkHttpClient and snake_case Gson.
    single<SessionRepository> { SessionDataRepository(get<Retrofit>().create(SessionDataSource::class.java)) }
    single<SharedPreferencesRepository> { SharedPreferencesDataRepository(androidContext()) }
}

/**
 * The API key sent with POST sessions. A placeholder: the real key is not part of the code.
 */
private const val API_KEY = "EPIX_API_KEY_PLACEHOLDER"
