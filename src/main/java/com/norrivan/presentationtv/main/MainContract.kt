/*
 * Names the TV main-screen contracts, which inherit the base ones without adding members.
 */
package com.norrivan.presentationtv.main

interface MainContract {
    interface ViewModel: BaseMainContract.ViewModel
    interface Activity: BaseMainContract.BaseActivity
}
