/*
 * Keeps a per-movie key set id as raw bytes in a file named movieId plus ".keysetid", inside the
 * external movie directory given by DownloadPreferences. There are calls to write, read and delete
 * it; I/O errors are printed, not thrown.
 */
package com.norrivan.epix.parts.player.epixPlayer.players.ovx;

import android.content.Context;

import com.norrivan.epix.parts.downloads.DownloadPreferences;

import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class OvxFileUtils {

    /**
     * The buffer is sized from the file length. A missing file gives length 0 and then a
     * FileNotFoundException, so the caller receives null.
     */
    public static byte[] readKeySetId(Context ctx, String movieId, DownloadPreferences dlPrefs) {
        try {
            File file = new File(getExternalMovieFileDirectory(ctx, dlPrefs),
                    movieId + ".keysetid");

            byte[] bytes = new byte[(int) file.length()];
            DataInputStream in = new DataInputStream(new FileInputStream(file));
            in.readFully(bytes);
            in.close();
            return bytes;
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * Any existing file is deleted first and then the whole array is written; a failure only
     * prints a stack trace, so the caller cannot tell whether the write succeeded.
     */
    public static void writeKeySetId(Context ctx, String movieId, byte[] bytes,
            DownloadPreferences dlPrefs) {
        File file = new File(getExternalMovieFileDirectory(ctx, dlPrefs), movieId + ".keysetid");

        file.delete();

        try {
            BufferedOutputStream out = new BufferedOutputStream(new FileOutputStream(file));
            out.write(bytes);
            out.flush();
            out.close();

        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public static void deleteKeySetId(Context ctx, String movieId, DownloadPreferences dlPrefs) {
        File file = new File(getExternalMovieFileDirectory(ctx, dlPrefs), movieId + ".keysetid");
        // Does nothing when no file exists for this movie.
        if (file.exists()) {
            file.delete();
        }
    }

    /**
     * Delegates to DownloadPreferences, so all three calls use the directory it currently reports.
     */
    public static File getExternalMovieFileDirectory(Context context, DownloadPreferences dlPrefs) {
        return dlPrefs.getExternalMovieFileDirectory(context);
    }
}
