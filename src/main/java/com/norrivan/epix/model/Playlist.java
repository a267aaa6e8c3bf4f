/*
 * Holds the playback URLs for one title: HLS stream, MP4 file, captions and a list of extra video
 * URLs.
 */
package com.norrivan.epix.model;

import java.util.ArrayList;
import java.util.List;

public class Playlist {
	public String playUrlHLS;
	public String playUrlMp4;
	public String captionsUrl;
	public List<String> videos = new ArrayList<>();

	public Playlist() {
	}

	public Playlist(String url, String mp4, String subtitle) {
		this.playUrlHLS = url;
		this.playUrlMp4 = mp4;
		this.captionsUrl = subtitle;
	}

	/**
	 * Puts the extra videos first and the HLS URL last; a null HLS URL is still added.
	 */
	public List<String> playUrls(){
		ArrayList<String> urls = new ArrayList<>();
		urls.addAll(this.videos);
		urls.add(this.playUrlHLS);
		return urls;
	}

	@Override
	public String toString() {
		// Shows HLS, or MP4 when HLS is null.
		return "" + (playUrlHLS != null ? playUrlHLS : playUrlMp4) + ", " + captionsUrl;
	}
}
