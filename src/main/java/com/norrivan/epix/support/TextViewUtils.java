/*
 * Sets up a TextView to scroll its text without showing a scrollbar or reacting to clicks.
 */
package com.norrivan.epix.support;

import android.text.method.ScrollingMovementMethod;
import android.widget.TextView;

public class TextViewUtils {
	public static void makeScrollable(TextView textView) {
	    // A null view is ignored.
	    if (textView != null) {
	        textView.setVerticalScrollBarEnabled(false);
	        textView.setMovementMethod(ScrollingMovementMethod.getInstance());  
	        textView.setSelected(false);
	        textView.setLongClickable(false);
	        textView.setClickable(false);
	    }		
	}
}
