/*
 * Performs HTTP requests for the service layer and turns their responses into XML elements, JSON
 * objects or nothing. Each public entry point builds a URI from a path and query Params through
 * ServiceUtils.getUri and goes through the private invoke method. invoke checks connectivity, sets
 * headers and cookies, sends any body, and maps failures onto the service's exception types. Only
 * the XML path can read and fill the optional in-memory ServiceCache, and it also turns a
 * non-empty errorcode element into an exception. The constructor also installs the platform HTTP
 * response cache under the context's cache directory, which applies process-wide.
 */
package com.norrivan.epix.service;

import android.net.http.HttpResponseCache;
import android.webkit.CookieManager;

import com.norrivan.epix.model.exceptions.EpixServiceException;
import com.norrivan.epix.model.exceptions.generic.BadNetworkException;
import com.norrivan.epix.model.exceptions.generic.NoNetworkException;
import com.norrivan.epix.model.exceptions.generic.NoResultException;
import com.norrivan.epix.support.Tracer;
import com.norrivan.epix.support.XmlData;
import com.norrivan.epix.support.XmlSupport;

import java.io.BufferedInputStream;
import java.io.EOFException;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InterruptedIOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.SocketException;
import java.net.URI;
import java.net.URL;
import java.net.UnknownHostException;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

/** The InternalService is the lowest level of the communication with the Epix service. */
public class InternalService
{
    /**
     * Null when caching was not requested; haveCache guards every use of it.
     */
    private ServiceCache serviceCache;
    private IServiceContext context;
    /**
     * Incremented once per invoke call, including calls rejected for lack of network, and read
     * again by the result log lines afterwards, so those lines tag the most recent request made
     * through this instance.
     */
    private int requestId = 0;

    public InternalService(boolean doCache, IServiceContext context)
    {
        this.context = context;

        if (doCache) {
            serviceCache = new ServiceCache(context.getCacheResultLifetime(), context.getCacheSizeLimit());
        }

        // install the platform HTTP response cache
        try {
            File cacheDir = new File(context.getCacheDir(), "http");
            // An IOException here is only traced, so construction still succeeds and requests
            // simply run without the platform response cache.
            HttpResponseCache.install(cacheDir, context.getCacheSize());
        }
        catch (IOException e) {
            Tracer.e(e);
        }
    }

    private boolean haveCache()
    {
        return (serviceCache != null);
    }

    /**
     * Returns the root element of the XML response. With fetchCache true, a live cached element
     * for the same URI is returned without any request, and a fresh result is stored afterwards.
     * POST is chosen only when postParams is non-null; its body is the URL-encoded form of those
     * params, and a null content type is passed on.
     */
    public Element xmlInvokeUrl(final String urlPath, final Params getParams, final Params postParams, boolean fetchCache)
        throws Exception
    {
        Element resultXml = null;
        URI uri = ServiceUtils.getUri(urlPath, getParams);
        if (haveCache() && fetchCache) {
            resultXml = serviceCache.getCached(uri);
        }

        if (resultXml != null) {
            Tracer.v("using cache for request: " + uri.toString(), Tracer.TT.HTTP);
        }
        else {
            String method = (postParams == null ? "GET" : "POST");
            byte[] resultBytes = invoke(uri, method, null, null, (postParams != null ? postParams.toString() : null));

            Document doc = XmlSupport.parse(resultBytes);
            resultXml = doc.getDocumentElement();
            Tracer.v("request " + requestId + ": result:\n" + XmlSupport.outputOf(resultXml));

            // A non-empty errorcode element counts as a failure even when HTTP succeeded; it is
            // thrown with response code -1, and the throw comes before the cache step, so such
            // results are never cached.
            if (ServiceUtils.notEmpty(resultXml, "errorcode")) {
                String errorCode = XmlData.readString(resultXml, "errorcode");
                String errorMessage = XmlData.readString(resultXml, "message");
                ServiceUtils.notEmpty(resultXml, "userid");
                throw new EpixServiceException(new Exception(errorCode + ": " + errorMessage), uri.toString(), errorMessage, -1, errorCode);
            }

            // A missing or different success value is only logged; the element is still returned
            // and, if requested, cached.
            if (!ServiceUtils.checkValue(resultXml, "success", "1")) {
                Tracer.w("request " + requestId + ": did not have success 1", Tracer.TT.HTTP);
            }

            if (haveCache() && fetchCache) {
                serviceCache.cache(uri, resultXml);
            }
        }

        return resultXml;
    }

    /**
     * Sends the request with a JSON content type and an optional session token, then parses the
     * whole body as one JSON object; postObject's toString becomes the body, and the cache is
     * never consulted.
     */
    public JSONObject jsonInvokeUrl(final String urlPath,
        final Params getParams,
        final String method,
        final String sessionToken,
        final Object postObject,
        final boolean fetchCache)
        throws Exception
    {
        JSONObject resultJson;
        URI uri = ServiceUtils.getUri(urlPath, getParams);

        byte[] resultBytes = invoke(uri, method, "application/json", sessionToken, (postObject != null ? postObject.toString() : null));
        resultJson = new JSONObject(new String(resultBytes));
        Tracer.v("........<<Request " + requestId + ": JSON Result:\n" + resultJson.toString(), Tracer.TT.HTTP);
        return resultJson;
    }

    public void invokeUrl(final String urlPath,
        final Params getParams,
        final String method,
        final String sessionToken,
        final Object postObject,
        final boolean fetchCache)
        throws Exception
    {
        // Defaults the content type to JSON; the response body is read by invoke but discarded.
        invokeUrl(urlPath, getParams, method, "application/json", sessionToken, postObject, fetchCache);
    }

    public void invokeUrl(final String urlPath,
        final Params getParams,
        final String method,
        String contentType,
        final String sessionToken,
        final Object postObject,
        final boolean fetchCache)
        throws Exception
    {
        URI uri = ServiceUtils.getUri(urlPath, getParams);

        invoke(uri, method, contentType, sessionToken, (postObject != null ? postObject.toString() : null));
    }

    /**
     * Returns the raw response body, or null when a 204 response makes reading the body fail.
     * Every other failure is rethrown as a service exception carrying the URI, the status code and
     * message, and any error-stream text read so far.
     */
    private byte[] invoke(final URI uri, final String method, String contentType,
        String sessionToken, String postData)
        throws Exception
    {
        InputStream in = null;
        InputStream err = null;
        HttpURLConnection conn = null;
        String errorString = null;
        byte[] resultBytes = null;
        int responseCode = -1;
        String responseMessage = null;

        ++requestId;
        // Checked before any connection is opened, so no timeouts are spent when the device is
        // offline.
        if (!context.hasConnection()) {
            throw new NoNetworkException(uri.toString());
        }

        Tracer.d(">>HTTP Request " + requestId + ": " + method + " --> " + uri.toString(), Tracer.TT.HTTP);
        if (postData != null) {
            Tracer.v("....>>POSTDATA: " + postData, Tracer.TT.HTTP);
        }
        try {
            URL url = uri.toURL();
            conn = (HttpURLConnection) url.openConnection();

            conn.setRequestMethod(method);
            conn.setRequestProperty("Content-Type", contentType);
            conn.setRequestProperty("Accept", "*/*");
            if (sessionToken != null) {
                conn.setRequestProperty("X-Session-Token", sessionToken);
            }
            conn.setConnectTimeout(context.getConnectionTimeout());
            conn.setReadTimeout(context.getReadTimeout());

            // determine whether input/output is performed
            conn.setDoInput(true);
            conn.setDoOutput(postData != null);  // only used for POST

            // check for inserting cookies in the connection request
            CookieManager cookieMgr = CookieManager.getInstance();
            // Cookies stored for this URL, including those saved from earlier responses below, are
            // sent with the request.
            String outCookieStr = cookieMgr.getCookie(url.toString());
            if (outCookieStr != null) {
                conn.setRequestProperty("Cookie", outCookieStr);
            }

            if (postData != null) {
                // The body is written before connect; obtaining the output stream already opens
                // the connection, so the later connect call has no further effect.
                OutputStream out = conn.getOutputStream();
                out.write(postData.getBytes());
                out.flush();
            }

            conn.connect();

            // put whatever cookies we received into the cookie manager
            Map<String, List<String>> headers = conn.getHeaderFields();
            if (headers != null) {
                List<String> cookies = headers.get("Set-Cookie");
                if (cookies != null) {
                    for (String cookie : cookies) {
                        // log only the cookie name, never its value
                        int eq = cookie.indexOf('=');
                        Tracer.d("--Set-Cookie: " + (eq >= 0 ? cookie.substring(0, eq) : cookie), Tracer.TT.HTTP);
                        cookieMgr.setCookie(url.toString(), cookie);
                    }
                }
            }

            responseCode = conn.getResponseCode();
            responseMessage = conn.getResponseMessage();

            // A failure to open the body stream is held back until the error stream has been read,
            // so the thrown exception can carry the server's error text in errorString.
            Exception pendingException = null;
            try {
                in = conn.getInputStream();
            }
            catch (Exception e) {
                pendingException = e;
            }
            try {
                if ((err = conn.getErrorStream()) != null) {
                    byte[] errorBytes = XmlSupport.getBytesOf(new BufferedInputStream(err));
                    errorString = new String(errorBytes);
                    Tracer.w("........<<ErrorBytes: (" + errorBytes.length + ") " + errorString, Tracer.TT.HTTP);
                }
            }
            catch (Exception e) {
                Tracer.w("........<<ErrorBytes: " + e.getMessage(), Tracer.TT.HTTP);
            }
            // Rethrown inside the try, so the catch clauses below classify it like any other
            // failure.
            if (pendingException != null) {
                throw pendingException;
            }

            resultBytes = XmlSupport.getBytesOf(in);

            Tracer.v("....<<HTTP Response " + requestId + ": " + responseCode + " " + responseMessage + " (" + (resultBytes != null ? resultBytes.length : -1) + "b) <-- " + method + " " + uri.toString(), Tracer.TT.HTTP);
        }
        catch (SocketException | UnknownHostException | InterruptedIOException e) {
            // Connection-level problems, including timeouts, which are InterruptedIOException
            // subclasses.
            throw new BadNetworkException(e, uri.toString(), responseMessage, responseCode, errorString);
        }
        catch (FileNotFoundException | EOFException e) {
            // A missing body or a truncated stream is reported as no result rather than as a
            // network fault.
            throw new NoResultException(e, uri.toString(), responseMessage, responseCode, errorString);
        }
        catch (Exception e) {
            // if it is a 204 response (no content), just return null without error
            if (responseCode != 204) {
                // For a 204 the exception is swallowed, and resultBytes stays null, which becomes
                // the return value.
                throw new EpixServiceException(e, uri.toString(), responseMessage, responseCode, errorString);
            }
        }
        finally {
            // Runs on success and failure alike; close tolerates null streams, and disconnect
            // releases the connection.
            ServiceUtils.close(in);
            ServiceUtils.close(err);
            if (conn != null) {
                conn.disconnect();
            }
        }
        return resultBytes;
    }
}
