/*
 * Declares a class with no fields or methods.
 */
package com.norrivan.epix.parts.downloads;

public class DownloadStatus {

}
