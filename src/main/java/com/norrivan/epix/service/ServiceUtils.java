package com.norrivan.epix.service;

import com.norrivan.epix.model.exceptions.EpixError;
import com.norrivan.epix.support.StringUtils;
import com.norrivan.epix.support.Tracer;
import com.norrivan.epix.support.XmlSupport;

import cz.msebera.android.httpclient.NameValuePair;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URI;
import java.net.URLEncoder;
import java.util.List;

import org.w3c.dom.Element;

public class ServiceUtils
{
    /** Returns URI object for the request path and URL GET query parameters */
    public static URI getUri(String urlPath, Params getParams)
    {
        URI uri = null;
        String parametrizedUrlPath = urlPath;
        try {
            if (getParams != null) {
                List<NameValuePair> paramList = getParams.allQuery();
                // This builds "path?a=1&b=2", with "?" before the first pair and "&" before the
                // rest. An empty or null Params leaves urlPath unchanged.
                for (int i = 0; i < paramList.size(); ++i) {
                    NameValuePair pair = paramList.get(i);
                    if (i == 0) {
                        parametrizedUrlPath += "?";
                    }
                    else {
                        parametrizedUrlPath += "&";
                    }
                    // Only values are encoded and names go in as given. For example, the value "a
                    // b" becomes "a+b".
                    parametrizedUrlPath += pair.getName() + "=" + URLEncoder.encode(pair.getValue(), "UTF-8");
                }
            }
            uri = new URI(parametrizedUrlPath);
        }
        catch (Exception e) {
            // Any failure here, such as a URISyntaxException from an unescaped character in
            // urlPath, goes to EpixError.trip. The verify below still rejects a null uri.
            EpixError.trip(e);
        }
        EpixError.verify(uri != null, "failed to create uri: url=" + urlPath + ", params=" + getParams);
        return uri;
    }

    // just trace warnings during stream closing process
    public static void close(InputStream stream)
    {
        if (stream != null) {
            try {
                stream.close();
            }
            catch (Exception e) {
                Tracer.w(e);
            }
        }
    }

    /** Checks whether the value of the named XML element is not empty/ null */
    public static boolean notEmpty(Element dataElement, String name)
    {
        return StringUtils.notEmpty(possibleValueOf(dataElement, name));
    }

    /** Checks whether the value of the named XML element is empty/ null */
    public static boolean isEmpty(Element dataElement, String name)
    {
        return StringUtils.isEmpty(possibleValueOf(dataElement, name));
    }

    /** Checks whether the value of the named XML element matches the provided string */
    public static boolean checkValue(Element dataElement, String name, String value)
    {
        return StringUtils.equals(possibleValueOf(dataElement, name), value);
    }

    /** Returns the value of the named XML element */
    public static String possibleValueOf(Element dataElement, String name)
    {
        Element element = XmlSupport.possibleChildOf(dataElement, name);
        // An absent child yields null rather than throwing.
        return (element == null ? null : XmlSupport.valueOf(element));
    }

    /** Prints the given input stream to standard output */
    public static void printStream(InputStream st)
    {
        BufferedReader br = null;
        String str;
        try {
            // Lines are read with the platform default charset. The stream is closed through the
            // reader when done.
            br = new BufferedReader(new InputStreamReader(st));
            while ((str = br.readLine()) != null) {
                System.out.println(str);
            }
        }
        catch (IOException e) {
            e.printStackTrace();
        }
        finally {
            if (br != null) {
                try {
                    br.close();
                }
                catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
