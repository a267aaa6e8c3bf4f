/*
 * Describes a movie kept for offline download and tracks its transfer state. It copies the movie's
 * metadata and works out where each file lives, taking the movie, audio and MPD file names from
 * the MPD. Progress and pause changes are pushed synchronously to registered listeners. Expiry is
 * computed from a stored date and the asset's license window. createFromMovie fills a new item and
 * then calls the private setupDirectory. Items read back from XML are built with the no-argument
 * constructor, and afterwards only the public setupDirectory runs. delete and deleteVideoFiles
 * remove whatever files have been resolved.
 */
package com.norrivan.epix.model;

import android.webkit.URLUtil;

import com.norrivan.epix.support.DateUtils;
import com.norrivan.epix.support.FileUtils;
import com.norrivan.epix.support.StringUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

/*
 * Class to hold movie for downloading
 */
public class DownloadMediaItem extends MediaItemPointer implements IPlayable{

    /**
     * Callbacks run on the thread that reports the change, in registration order.
     */
    public static interface IListener {
        public void onDownloadProgress(long downloadedBytes, long totalBytes);
        public void onDownloadPause(boolean isPaused);
    }

    public static final String MOVIE_FORMAT = ".wvm";

    public double durationSecond;
    public String rating;
    public String synopsis;
    public String title;
    public String shortName;
    public String posterUrl;
    public int releaseYear;
    public boolean isMovieFileExternal;
    public Date expires;
    public String genres;

    public OVXAsset ovxAsset;

    /**
     * The movie, audio and MPD files may sit in a separate movie directory, while the poster,
     * captions and prerolls always resolve under directory.
     */
    private File movieFile;
    private File captionFile;
    private File audioFile;
    private transient File directory;
    private List<File> prerollFiles = new ArrayList<File>();
    private File mpdFile;
    public MPD mpd;

    private transient List<IListener> listeners = new ArrayList<IListener>();

    /**
     * Recomputed from the movie file's length whenever a setupDirectory variant runs, so partial
     * downloads resume from the bytes already on disk.
     */
    public transient long downloadedBytes;
    public long totalBytes;
    public transient boolean isDownloading;
    private transient boolean isDownloadPaused;
    private transient Throwable downloadPauseError;

    public DownloadMediaItem() {
        super(null);
    }

    public DownloadMediaItem(String id) {
        super(id);
    }

     /*
      Static method to create a new DownloadMediaItem from a movie
       */
    static public DownloadMediaItem createFromMovie(Movie movie, String posterUrl,
                                                    OVXAsset assets, File parentDirectory,
                                                    File parentMovieDirectory, MPD mpd) {
        // The MPD must be assigned before setupDirectory, which reads the file names from
        // getMpd().
        DownloadMediaItem downloadMovie = new DownloadMediaItem(movie.id);
        downloadMovie.shortName = movie.shortname;
        downloadMovie.title = movie.title;
        downloadMovie.synopsis = movie.synopsis;
        downloadMovie.rating = movie.mpaaRating;
        downloadMovie.releaseYear = movie.releaseyear;
        downloadMovie.durationSecond = movie.duration;
        // Genres are joined with commas; getGenres splits them back on the same separator.
        downloadMovie.genres = StringUtils.join(movie.genres, ",");
        downloadMovie.posterUrl = posterUrl;
        downloadMovie.posterThumb = movie.getPoster(IMedia.PosterSize.THUMB);
        downloadMovie.posterSmall = movie.getPoster(IMedia.PosterSize.SMALL);
        downloadMovie.posterMedium = movie.getPoster(IMedia.PosterSize.MEDIUM);
        downloadMovie.posterLarge = movie.getPoster(IMedia.PosterSize.LARGE);

        downloadMovie.ovxAsset = assets;

        downloadMovie.expires = assets.getExpiresAt();

        downloadMovie.mpd = mpd;

        downloadMovie.setupDirectory(parentDirectory, parentMovieDirectory);

        return downloadMovie;
    }

    /**
     * Stores the counts first, so listeners reading this item see the new values.
     */
    public void updateDownloadProgress(long downloadedBytes, long totalBytes) {
        this.downloadedBytes = downloadedBytes;
        this.totalBytes = totalBytes;

        for(IListener listener : listeners) {
            listener.onDownloadProgress(downloadedBytes, totalBytes);
        }
    }

    public int getDownloadProgress() {
        int progress = 0;
        if(0 < totalBytes && 0 < downloadedBytes) {
            // Multiplying before dividing keeps integer precision, so 512 of 2048 bytes gives 25.
            // The result is 0 while either count is zero.
            progress = (int)((downloadedBytes * 100) / totalBytes);
        }
        return progress;
    }

    public void setDownloadPaused(boolean value) {
        setDownloadPaused(value, null);
    }

    public void setDownloadPaused(boolean value, Throwable throwable) {
        this.isDownloadPaused = value;
        // Passing no throwable clears any earlier error, so unpausing also ends
        // isDownloadPausedByError.
        this.downloadPauseError = throwable;

        for(IListener listener : listeners) {
            listener.onDownloadPause(isDownloadPaused);
        }
    }

    public boolean isDownloadPaused() {
        return this.isDownloadPaused;
    }

    public boolean isDownloadPausedByError() {
        return (isDownloadPaused && null != downloadPauseError); 
    }

    public boolean isExpired() {
        // With no expiry date the item never counts as expired.
        return expires != null && expires.before(DateUtils.currentDateUTC());
    }

    public void setDaysExpiresIn(int days) {
        this.expires = DateUtils.addDaysFromNowUTC(days);
    }

    public int getDaysExpiresIn() {
        return DateUtils.daysBetween(expires, DateUtils.currentDateUTC());
    }

    public int getHoursExpiresIn() {
        return DateUtils.hoursBetween(expires, DateUtils.currentDateUTC());
    }

    public int getMinutesExpiresIn() {
        return DateUtils.minutesBetween(expires, DateUtils.currentDateUTC());
    }

    public void updateDaysExpiresIn(int updateDays) {
        Date licenseWindow = getOVXAsset().getExpiresAt();

        // Get the days the license expires in
        int licenseWindowExpireDays = DateUtils.daysBetween(licenseWindow, DateUtils.currentDateUTC());
        // Add one day for any remaining hours
        licenseWindowExpireDays += 1;

        // If the license gives 3 days (4 after the added day) and updateDays is 7, expiry is set
        // to 4 days from now.
        int expireDate = Math.min(licenseWindowExpireDays, updateDays); //Take minimum of the days
        setDaysExpiresIn(expireDate);
    }

    public boolean isDownloaded() {
        // True only once a positive total is known and the downloaded count has reached it.
        return 0 < totalBytes && downloadedBytes >= totalBytes;
    }

    /**
     * Sets the various files in this item
     */
    private void setupDirectory(File parentDirectory, File parentMovieDirectory) {
        // Each item gets its own folder named by its id under the parent directory; a null movie
        // directory puts the media files in that folder too.
        directory = new File(parentDirectory, this.id);
        if (parentMovieDirectory == null)
            parentMovieDirectory = directory;

        mpdFile = new File(parentMovieDirectory, getMpd().getMpdFilename());

        movieFile = new File(parentMovieDirectory, getMpd().getVideoFilename());
        audioFile = new File(parentMovieDirectory, getMpd().getAudioFilename());

        //Update for current progress
        downloadedBytes = getMovieFile().length();

        //Generate prerolls
        setPrerollFiles();
    }
    
    /**
     * Used for items read back from XML. movieFile must already be non-null here, and the movie,
     * audio and MPD paths and the preroll list are not rebuilt.
     */
    public void setupDirectory(File parentDirectory) {
        directory = new File(parentDirectory, this.id);

        //Update for current progress
        downloadedBytes = getMovieFile().length();
    }

    public File getMovieFile() {
        return this.movieFile;
    }

    public OVXAsset getOVXAsset() {
        return ovxAsset;
    }

    public File getPosterFile() {
        // The file name is guessed from the URL, so the poster keeps its remote name inside
        // directory.
        String filename = URLUtil.guessFileName(this.posterUrl, null, null);
        return new File(this.directory, filename);
    }

    public File getCaptionFile() {
        String filename = URLUtil.guessFileName(this.ovxAsset.getCaptionPath(), null, null);
        // This is the only place captionFile is assigned, so deleteVideoFiles removes the caption
        // only after this method has run.
        this.captionFile = new File(this.directory, filename);
        return this.captionFile;
    }

    public File getAudioFile() {
        return this.audioFile;
    }

    public File getMpdFile() {
        return this.mpdFile;
    }

    public List<File> getPrerollFiles() {
        // Rebuilt lazily when the list is absent, which needs ovxAsset and directory to be set.
        if (prerollFiles == null) {
            setPrerollFiles();
        }
        return this.prerollFiles;
    }

    public void setPrerollFiles() {
        // Replaces any previous list with one file per preroll URL, in URL order, all under
        // directory; a null URL list yields an empty list.
        this.prerollFiles = new  ArrayList<File>();
        List<String> prerolls = this.ovxAsset.getPrerolls();
        if (prerolls != null) {
            for (int i=0; i<prerolls.size(); i++) {
                String filename = URLUtil.guessFileName(prerolls.get(i), null, null);
                File file = new File(this.directory, filename);
                prerollFiles.add(file);
            }
        }
    }

    public void removePrerollFromList(File file) {
        for (int i=0; i<this.prerollFiles.size(); i++) {
            // Files match by File.equals, which compares paths.
            if (prerollFiles.get(i).equals(file)) {
                prerollFiles.remove(i);
            }
        }
    }

    public String getMovieUrl() {
        return this.getMpd() != null ? this.getMpd().getBaseURL() : null;
    }

    public int minutes() {
        // Rounds to the nearest minute: 5430 seconds is 90.5 minutes and becomes 91.
        return (int) Math.round(durationSecond / 60);
    }

    public void createDirectory() {
        // mkdirs also creates missing parent folders; an existing folder is left alone.
        if (!this.directory.exists()) {
            this.directory.mkdirs();
        }
    }

    public void delete() {
        // The individual files are deleted after the folder because they may live in a separate
        // movie directory outside it.
        FileUtils.deleteDirectory(this.directory);
        deleteVideoFiles();
    }

    public void deleteVideoFiles() {
        if (this.movieFile != null && this.movieFile.exists()) {
            this.movieFile.delete();
        }
        if (this.captionFile != null && this.captionFile.exists()) {
            this.captionFile.delete();
        }
        if (this.mpdFile != null && this.mpdFile.exists()) {
            this.mpdFile.delete();
        }
        if (this.audioFile != null && this.audioFile.exists()) {
            this.audioFile.delete();
        }
        if (prerollFiles != null && !prerollFiles.isEmpty()) {
            for (File aFile : prerollFiles) {
                if (aFile.exists())  {
                    aFile.delete();
                }
            }
        }
    }

    public void addListener(IListener listener) {
        this.listeners.add(listener);
    }

    public void removeListener(IListener listener) {
        this.listeners.remove(listener);
    }

    @Override
    public MediaItemPointer getMediaItemPointer() {
        // The item acts as its own media pointer, and its id doubles as the media hint.
        return this;
    }

    @Override
    public String getMediaId() {
        return this.id;
    }

    @Override
    public String getAssetId() {
        return null;
    }

    @Override
    public String getMediaHint() {
        return getMediaId();
    }

    @Override
    public String getTitle() {
        return this.title;
    }

    @Override
    public String getShareSubtitle() {
        return "";
    }

    @Override
    public String getVideoType() {
        return Movie.VIDEO_TYPE;
    }

    @Override
    public List<String> getGenres() {
        return Arrays.asList(genres.split(","));
    }

    @Override
    public boolean requiresAuthentication() {
        return true;
    }

    @Override
    public boolean shouldShowCaptions() {
        return true;
    }

    @Override
    public long getDurationMillis() {
        // Fractions of a millisecond are truncated, so 5430.5 seconds gives 5430500.
        return (long)(this.durationSecond * 1000);
    }

    @Override
    public boolean hasSavedPosition() {
        return true;

    }

    public MPD getMpd() {
        return this.mpd;
    }

    public void setMpd(MPD mpd) {
        this.mpd = mpd;
    }
}
