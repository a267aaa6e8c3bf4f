/*
 * Boolean property used only as a signal: post() toggles it through toggle(true), and reading its
 * value is flagged as an error.
 */
package com.norrivan.epix.core.posture;

import com.norrivan.epix.model.exceptions.EpixError;

public class NotifyProperty extends TrackedProperty<Boolean> {

    public NotifyProperty(Posture posture) {
        super(posture, false, false);
    }

    public Posture post() {
        return toggle(true);
    }

    @Override
    public Boolean get() {
        EpixError.trip("NotifyProperty's get() method returns a meaningless value, do not use it");
        return super.get();
    }

}
