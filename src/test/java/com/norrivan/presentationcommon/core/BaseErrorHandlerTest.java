/*
 * Tests how BaseErrorHandler routes errors. Unauthorized errors log out and relaunch startup,
 * network errors start the InternetObserver and show one no-network dialog, and composite errors
 * are split into their parts. All other errors are logged, and only retriable ones show a retry
 * dialog. Every collaborator is a recording lambda or anonymous class, log is overridden to
 * collect errors, and both schedulers are one TestScheduler, so nothing the handler schedules runs
 * until settle advances its clock.
 */
package com.norrivan.presentationcommon.core;

import android.app.Activity;
import com.apollographql.apollo.exception.ApolloNetworkException;
import com.norrivan.domain.ApiError;
import com.norrivan.domain.NetworkError;
import com.norrivan.domain.Result;
import com.norrivan.domain.SchedulerProvider;
import com.norrivan.domain.UnauthorizedError;
import com.norrivan.domain.interactor.LogoutInteractor;
import com.norrivan.presentationcommon.R;
import io.reactivex.Observable;
import io.reactivex.Scheduler;
import io.reactivex.exceptions.CompositeException;
import io.reactivex.schedulers.TestScheduler;
import io.reactivex.subjects.BehaviorSubject;
import java.net.ConnectException;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

@RunWith(RobolectricTestRunner.class)
public class BaseErrorHandlerTest {

    /**
     * Serves as both the execution and the post-execution scheduler, so all of the handler's work
     * waits on this virtual clock.
     */
    private final TestScheduler scheduler = new TestScheduler();
    private final List<Throwable> logged = new ArrayList<>();
    private final List<Function0<Unit>> dialogs = new ArrayList<>();
    /**
     * watches, logouts and startups count calls to the observer's start, the logout interactor and
     * the startup lambda.
     */
    private int watches;
    private int logouts;
    private int startups;
    /**
     * This is what the logout interactor returns. A test may replace it with an error before
     * invoking the handler.
     */
    private Observable<Result<? extends Unit>> logoutAnswer = Observable.just(new Result.Success<>(Unit.INSTANCE));
    /**
     * A real ActivityLifecycleCallbacks instance. Resuming the activity in setUp makes it the
     * current activity that dialogs are built on, and setting it to null stops dialogs from
     * appearing.
     */
    private final ActivityLifecycleCallbacks lifecycle = new ActivityLifecycleCallbacks();
    private Activity activity;
    private List<Object> dialogArgs;
    private BaseErrorHandler handler;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).get();
        lifecycle.onActivityResumed(activity);
        InternetObserver observer = new InternetObserver() {
            public BehaviorSubject<Boolean> getObservable() { return BehaviorSubject.create(); }
            public void start() { watches++; }
        };
        LogoutInteractor logout = params -> { logouts++; return logoutAnswer; };
        // The arguments are recorded in call order, and the retry callback goes into dialogs so a
        // test can check which callback a dialog received.
        DialogBuilder builder = (messageId, titleId, styleId, context, retry, retryId) -> {
            dialogArgs = Arrays.asList(messageId, titleId, styleId, context, retryId);
            dialogs.add(retry);
        };
        SchedulerProvider schedulers = new SchedulerProvider() {
            public Scheduler getExecutionScheduler() { return scheduler; }
            public Scheduler getPostExecutionScheduler() { return scheduler; }
        };
        // Crashlytics needs a started Firebase app: the test keeps what would be recorded.
        handler = new BaseErrorHandler(observer, logout, builder, lifecycle, () -> { startups++; return Unit.INSTANCE; }, schedulers) {
            @Override
            public void log(Throwable error) { logged.add(error); }
        };
    }

    private void settle() {
        // Runs, in time order, everything scheduled within the next second of TestScheduler time.
        scheduler.advanceTimeBy(1, TimeUnit.SECONDS);
    }

    @Test
    public void unauthorizedLogsOutThenRelaunchesStartupEvenWhenLogoutFails() {
        handler.getOnError().invoke(new UnauthorizedError(Collections.emptyList(), Collections.emptyList()));
        settle();
        // Logout runs once, and startup relaunches after it succeeds.
        assertEquals(1, logouts);
        assertEquals(1, startups);

        RuntimeException failure = new RuntimeException("offline");
        // In the second round logout fails. Startup still relaunches, the failure is logged, and
        // no dialog is shown.
        logoutAnswer = Observable.error(failure);
        handler.getOnError().invoke(new UnauthorizedError(Collections.emptyList(), Collections.emptyList()));
        settle();
        assertEquals(2, startups);
        // Only the logout failure is logged; the UnauthorizedError itself never is.
        assertEquals(Collections.singletonList(failure), logged);
        assertEquals(0, dialogs.size());
    }

    @Test
    public void networkErrorsWatchTheConnectionAndShowOneDialog() {
        handler.getOnError().invoke(new NetworkError());
        handler.getOnError().invoke(new UnknownHostException());
        handler.getOnError().invoke(new ConnectException());
        handler.getOnError().invoke(new ApolloNetworkException("down"));
        settle();
        // Each of the four network error types starts watching the connection, yet together they
        // produce only one dialog.
        assertEquals(4, watches);
        assertEquals(1, dialogs.size());
        // The network dialog's retry callback is the shared EMPTY_FUNCTION, so its button runs no
        // retry.
        assertSame(BaseErrorHandler.Companion.getEMPTY_FUNCTION(), dialogs.get(0));
        // The order follows the builder lambda: message, title, style, context, retry label. The
        // context is the activity resumed in setUp.
        assertEquals(Arrays.<Object>asList(R.string.error_checkNetwork, R.string.error_noNetworkConnection,
                R.style.MessageDialog, activity, R.string.error_retryButton), dialogArgs);
        assertEquals(0, logged.size());
    }

    @Test
    public void compositeErrorsActOnEachKindInside() {
        // One network error and one unauthorized error inside a CompositeException each trigger
        // their own path once, and neither is logged.
        handler.getOnError().invoke(new CompositeException(new NetworkError(),
                new UnauthorizedError(Collections.emptyList(), Collections.emptyList())));
        settle();
        assertEquals(1, watches);
        assertEquals(1, logouts);
        assertEquals(0, logged.size());
    }

    @Test
    public void otherErrorsAreLoggedAndOnlyRetriableOnesAskToRetry() {
        ApiError apiError = new ApiError(Collections.singletonList("not found"), Collections.emptyList());
        DrmServerException drmError = new DrmServerException(DrmServerExceptionEnum.OTHER);
        handler.getOnError().invoke(apiError);
        handler.getOnError().invoke(drmError);
        settle();
        // Through onError these kinds never show a dialog; they are only logged.
        assertEquals(0, dialogs.size());

        Function0<Unit> first = () -> Unit.INSTANCE;
        Function0<Unit> last = () -> Unit.INSTANCE;
        handler.getOnRetriableError().invoke(apiError, first);
        handler.getOnRetriableError().invoke(apiError, last);
        settle();
        // Two retriable errors within one settle show a single dialog, and it carries the later
        // retry callback.
        assertEquals(Collections.singletonList(last), dialogs);
        // There are four logs: the two onError calls and the two onRetriableError calls.
        assertEquals(4, logged.size());

        // With no current activity, this retriable error builds no dialog, so the count stays at
        // one.
        lifecycle.setCurrentActivity(null);
        handler.getOnRetriableError().invoke(apiError, first);
        settle();
        assertEquals(1, dialogs.size());
        // None of these errors touched the connection watcher or logout.
        assertEquals(0, watches + logouts);
    }
}
