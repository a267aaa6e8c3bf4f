/*
 * TV main screen: BaseMainActivity, also typed as MainContract.Activity.
 */
package com.norrivan.presentationtv.main

class MainActivity: BaseMainActivity(), MainContract.Activity {

}
