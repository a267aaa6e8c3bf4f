/*
 * The constructor walks the Period, AdaptationSet and Representation elements under the manifest
 * root, carrying a base url down each level. Each Representation's BaseURL is therefore resolved
 * against all the BaseURLs above it. Only Representations with their own BaseURL count, and the
 * getters expose the chosen urls and file names guessed from them. The OVX asset is not read from
 * the manifest; the caller sets it.
 */
package com.norrivan.epix.model;

import android.webkit.URLUtil;

import com.norrivan.epix.support.XmlData;
import com.norrivan.epix.support.XmlSupport;

import java.net.URI;

import org.w3c.dom.Element;

/**
 * A DASH manifest (MPD) of one movie for download: the url of the video file (the video
 * Representation with the highest bandwidth), of the audio file, and of the manifest itself.
 * BaseURLs are resolved against the MPD, Period and AdaptationSet BaseURLs and the manifest url.
 */
public class MPD extends EpixData {

    private String mpdUrl;
    private String baseURL;
    private String audioUrl;
    private OVXAsset ovxAsset;

    public MPD() {
    }

    public MPD(Element root, String url) {
        this.mpdUrl = url;
        String base = resolve(url, root);
        // Starts at -1 so the first video Representation is taken even when its bandwidth is 0 or
        // missing.
        long videoBandwidth = -1;
        for (Element period : XmlSupport.childElementsOf(root)) {
            if (!"Period".equals(period.getNodeName())) {
                continue;
            }
            String periodBase = resolve(base, period);
            for (Element set : XmlSupport.childElementsOf(period)) {
                if (!"AdaptationSet".equals(set.getNodeName())) {
                    continue;
                }
                String setBase = resolve(periodBase, set);
                for (Element rep : XmlSupport.childElementsOf(set)) {
                    if (!"Representation".equals(rep.getNodeName()) || XmlData.childOf(rep, "BaseURL") == null) {
                        continue;
                    }
                    // The set and Representation attributes are joined, so either one may declare
                    // video or audio.
                    String type = contentType(set) + " " + contentType(rep);
                    // A non-numeric bandwidth throws NumberFormatException out of the constructor.
                    long bandwidth = rep.hasAttribute("bandwidth") ? Long.parseLong(rep.getAttribute("bandwidth")) : 0;
                    if (type.contains("video") && bandwidth > videoBandwidth) {
                        videoBandwidth = bandwidth;
                        baseURL = resolve(setBase, rep);
                    } else if (type.contains("audio") && audioUrl == null) {
                        audioUrl = resolve(setBase, rep);
                    }
                }
            }
        }
    }

    private static String contentType(Element e) {
        return e.getAttribute("mimeType") + " " + e.getAttribute("contentType");
    }

    /**
     * base with the element's own BaseURL child applied, if it has one.
     */
    private static String resolve(String base, Element e) {
        String href = XmlData.readString(e, "BaseURL");
        // A relative href replaces the last path segment of the base, and an absolute one replaces
        // the whole base. The text is trimmed because surrounding whitespace would otherwise
        // become part of the reference.
        return href == null ? base : URI.create(base).resolve(href.trim()).toString();
    }

    public String getBaseURL() {
        return baseURL;
    }

    public String getAudioUrl() {
        return audioUrl;
    }

    public String getMpdUrl() {
        return mpdUrl;
    }

    public String getMpdFilename() {
        // guessFileName takes the name from the last path segment of the url.
        return URLUtil.guessFileName(mpdUrl, null, null);
    }

    public String getVideoFilename() {
        return URLUtil.guessFileName(baseURL, null, null);
    }

    public String getAudioFilename() {
        return URLUtil.guessFileName(audioUrl, null, null);
    }

    public OVXAsset getOvxAsset() {
        return ovxAsset;
    }

    public void setOvxAsset(OVXAsset ovxAsset) {
        this.ovxAsset = ovxAsset;
    }
}
