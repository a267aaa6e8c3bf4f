/*
 * Empty marker interfaces that add only a type for the main screen's parts.
 */
package com.norrivan.presentationtv.main

interface BaseMainContract {
    interface ViewModel
    interface BaseActivity
    interface EpixWebInterface
}
