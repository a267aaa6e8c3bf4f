/*
 * Keeps the list of download items and saves it to an XML file. load must run first: it records
 * the file, whose parent folder becomes the base directory for every item. It then reads the list,
 * or starts an empty one when the file is missing. Items read from XML pass through
 * DownloadMovieFactory, which gives each one its directory. Lookups, filters and byte totals are
 * linear scans over the same list that save writes back.
 */
package com.norrivan.epix.model;

import com.norrivan.epix.support.XmlData;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Element;

public class DownloadMovieCollection extends XmlData implements IMediaCollection {

    private transient File file;
    private transient boolean isLoaded;
    private transient List<DownloadMediaItem> movies = new ArrayList<DownloadMediaItem>();

    @Override
    public void readFromXml(Element data) {
        super.readFromXml(data);
        // The factory calls getDirectory, so the file must be known before reading; load sets it
        // before readFromFile.
        this.movies = readChildren(data, "movies", new DownloadMovieFactory());
    }

    @Override
    public void writeToXml(Element data) {
        super.writeToXml(data);
        writeChildren(data, "movies", "movie", this.movies);
    }

    @Override
    public List<DownloadMediaItem> mediaContents() {
        return this.movies;
    }

    public void save() throws IOException {
        // Needs a prior load, which sets the target file; the root element is named "movies".
        writeToFile(this.file, "movies");
    }

    public void load(File file) throws IOException {
        this.file = file;
        if (file.exists()) {
            readFromFile(file);
        } else {
            this.movies = new ArrayList<DownloadMediaItem>();
        }
        // Marked loaded even when no file existed, with an empty list.
        this.isLoaded = true;
    }

    public boolean isLoaded() {
        return this.isLoaded;
    }

    public List<DownloadMediaItem> getAll() {
        return this.movies;
    }

    public List<DownloadMediaItem> getAllDownloading() {
        List<DownloadMediaItem> downloading = new ArrayList<DownloadMediaItem>();
        for (DownloadMediaItem movie : this.movies) {
            // Filters on the in-memory isDownloading flag.
            if (movie.isDownloading) {
                downloading.add(movie);
            }
        }

        return downloading;
    }

    public List<DownloadMediaItem> getAllIncompleteDownloads() {
        List<DownloadMediaItem> incomplete = new ArrayList<DownloadMediaItem>();

        for (DownloadMediaItem movie : this.movies) {
            // Also includes entries whose total size is still unknown, because isDownloaded needs
            // a positive total.
            if (!movie.isDownloaded()) {
                incomplete.add(movie);
            }
        }
        return incomplete;
    }

    public DownloadMediaItem create(Movie movie, String posterUrl, OVXAsset assets, File movieFileDirectory, MPD mpd) {
        return DownloadMediaItem.createFromMovie(movie, posterUrl, assets, getDirectory(), movieFileDirectory, mpd);
    }

    public boolean add(DownloadMediaItem movie) {
        // An entry already present by equals is rejected, and the call returns false.
        return (this.movies.contains(movie))? false: this.movies.add(movie);
    }

    public boolean remove(DownloadMediaItem movie) {
        return this.movies.remove(movie);
    }

    public boolean remove(MediaItemPointer pointer) {
        DownloadMediaItem movie = get(pointer);
        return (movie != null) ? remove(movie) : false;
    }

    /**
     * True for any entry with the pointer's id, whatever its progress.
     */
    public boolean isDownloadingOrDownloaded(MediaItemPointer pointer) {
        return (get(pointer) != null);
    }

    public boolean contains(DownloadMediaItem movie) {
        return this.movies.contains(movie);
    }

    public DownloadMediaItem get(String movieId) {
        for (DownloadMediaItem m : this.movies) {
            // Exact, case-sensitive id match; the first match wins.
            if (m.id.equals(movieId)) {
                return m;
            }
        }
        return null;
    }

    public DownloadMediaItem get(MediaItemPointer pointer) {
        if (pointer != null) {
            for (DownloadMediaItem m : this.movies) {
                if (pointer.id.equals(m.id)) {
                    return m;
                }
            }
        }
        return null;
    }

    public long getDownloadedBytes() {
        long downloadedBytes = 0;
        for (DownloadMediaItem movie : this.movies) {
            // Sums the per-item counts, so items at 300 and 500 bytes give 800.
            downloadedBytes += movie.downloadedBytes;
        }
        return downloadedBytes;
    }

    public long getTotalBytes() {
        long totalBytes = 0;
        for (DownloadMediaItem movie : this.movies) {
            totalBytes += movie.totalBytes;
        }
        return totalBytes;
    }

    private File getDirectory() {
        return this.file.getParentFile();
    }

    /**
     * Download Movie Factory Class that creates movies-to-download as they are read from XML Download Metadata file.
     */
    private class DownloadMovieFactory implements ValueFactory<DownloadMediaItem> {
        @Override
        public DownloadMediaItem createValue(Element data) {
            DownloadMediaItem movie = new DownloadMediaItem();
            if (data != null) {
                movie.readFromXml(data);
            }

            // Only the item folder and the current byte count are derived here; the movie, audio
            // and MPD paths are not set by this step.
            movie.setupDirectory(getDirectory());

            return movie;
        }
    }
}
