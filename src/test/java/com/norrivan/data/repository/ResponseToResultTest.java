/*
 * Checks how retrofitResponseToResult turns an Observable's value or failure into a Result stream.
 * A value becomes Result.Success. An HttpException's status and JSON body choose an ApiError kind
 * wrapped in Result.Error, and a ConnectException becomes a NetworkError. A 401 and unmapped
 * failures do not become a Result; they reach the subscriber as errors. errorOf and thrownBy are
 * the two probes: the first expects the stream to complete with one Result.Error, the second
 * expects it to fail.
 */
package com.norrivan.data.repository;

import com.norrivan.domain.AccountMissmatchError;
import com.norrivan.domain.ApiError;
import com.norrivan.domain.ConflictError;
import com.norrivan.domain.Error;
import com.norrivan.domain.NetworkError;
import com.norrivan.domain.Result;
import com.norrivan.domain.UnauthorizedError;
import io.reactivex.Observable;
import io.reactivex.exceptions.CompositeException;
import java.net.ConnectException;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import okhttp3.MediaType;
import okhttp3.ResponseBody;
import org.junit.Test;
import retrofit2.HttpException;
import retrofit2.Response;

import static com.norrivan.data.repository.Response_to_resultKt.retrofitResponseToResult;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class ResponseToResultTest {

    /**
     * One JSON error body shared by every HttpException built here; MESSAGES and ERRORS are what
     * parsing it must yield.
     */
    private static final String BODY = "{\"messages\":[\"Email taken\"],\"errors\":[{\"source\":\"email\",\"details\":[\"taken\"]}]}";
    private static final List<String> MESSAGES = Collections.singletonList("Email taken");
    private static final List<Error> ERRORS = Collections.singletonList(new Error("email", Collections.singletonList("taken")));

    private static HttpException httpError(int code) {
        return new HttpException(Response.error(code, ResponseBody.create(MediaType.parse("application/json"), BODY)));
    }

    private static ApiError errorOf(Throwable failure) {
        // assertComplete shows the failure was absorbed into a value. The first value is cast to
        // Result.Error, so a Success at this point fails with ClassCastException.
        Result<String> result = retrofitResponseToResult(Observable.<String>error(failure)).test().assertComplete().values().get(0);
        return ((Result.Error<String>) result).getError();
    }

    @Test
    public void answerBecomesSuccess() {
        retrofitResponseToResult(Observable.just("ok")).test().assertValue(new Result.Success<>("ok"));
    }

    /** What onErrorReturn throws reaches subscribers inside a CompositeException, after the cause. */
    private static Throwable thrownBy(Throwable failure) {
        Throwable error = retrofitResponseToResult(Observable.<String>error(failure)).test()
                .assertError(CompositeException.class).errors().get(0);
        List<Throwable> exceptions = ((CompositeException) error).getExceptions();
        // The last exception is the handler's; the failure passed in sits before it.
        return exceptions.get(exceptions.size() - 1);
    }

    @Test
    public void unauthorizedIsThrownWithTheServerMessages() {
        UnauthorizedError error = (UnauthorizedError) thrownBy(httpError(401));
        assertEquals(MESSAGES, error.getMessages());
        assertEquals(ERRORS, error.getErrors());
    }

    @Test
    public void clientErrorsKeepTheirKindAndMessages() {
        ApiError conflict = errorOf(httpError(409));
        assertTrue(conflict instanceof ConflictError);
        assertEquals(MESSAGES, conflict.getMessages());

        ApiError mismatch = errorOf(httpError(422));
        assertTrue(mismatch instanceof AccountMissmatchError);
        assertEquals(MESSAGES, mismatch.getMessages());

        ApiError other = errorOf(httpError(404));
        assertEquals(ApiError.class, other.getClass());
        assertEquals(MESSAGES, other.getMessages());
        assertEquals(ERRORS, other.getErrors());
    }

    @Test
    public void serverErrorsReadAsNotFound() {
        // 429 and 500 carry the same JSON body as the other codes, yet the expected messages are
        // the fixed "not found" list, so for these codes the body is not what decides the message.
        for (int code : new int[] {429, 500}) {
            ApiError error = errorOf(httpError(code));
            assertEquals(ApiError.class, error.getClass());
            assertEquals(Arrays.asList("not found"), error.getMessages());
        }
        // A 502 whose body is HTML rather than JSON must still produce the fixed message instead
        // of a parse failure.
        ApiError page = errorOf(new HttpException(Response.error(502, ResponseBody.create(MediaType.parse("text/html"), "<html>Bad gateway</html>"))));
        assertEquals(Arrays.asList("not found"), page.getMessages());
    }

    @Test
    public void networkFailureBecomesNetworkErrorAndOthersPassThrough() {
        assertTrue(errorOf(new ConnectException("refused")) instanceof NetworkError);
        // An IllegalStateException has no mapping, so it is checked through thrownBy as an error
        // that passes through.
        assertTrue(thrownBy(new IllegalStateException()) instanceof IllegalStateException);
    }
}
