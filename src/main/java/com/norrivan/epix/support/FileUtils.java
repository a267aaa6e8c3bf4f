/*
 * Removes a directory tree depth first, children before their parent, since only an empty
 * directory can be deleted.
 */
package com.norrivan.epix.support;

import java.io.File;

public final class FileUtils {

    /**
     * Deletes the directory and everything under it; true when it is gone.
     */
    public static boolean deleteDirectory(File directory) {
        File[] children = directory.listFiles();
        if (children != null) {
            for (File child : children) {
                if (child.isDirectory()) {
                    deleteDirectory(child);
                } else {
                    child.delete();
                }
            }
        }
        // Also true when nothing existed at the path.
        return directory.delete() || !directory.exists();
    }
}
