package com.norrivan.epix.core.posture;

import com.norrivan.epix.model.exceptions.EpixError;
import com.norrivan.epix.support.ObjectUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Values are staged by set and published by commit; get returns the last committed value. Clearing
 * this property clears every dependent.
 */
public class  TrackedProperty<T> {


    // pointer to parent

    private Posture posture;


    // dependencies

    /** this property depends on these properties */
    private List<TrackedProperty<?>> necessities = new ArrayList<>();

    /** properties depend on this one */
    private List<TrackedProperty<?>> dependents = new ArrayList<>();



    // values

    private T clearValue;
    private T defaultValue;
    private T lastFilledValue;
    private T curValue;
    private T pendingValue;

    /**
     * isDirty and wasSetThisCommit report true until the first commit.
     */
    private boolean isDirty = true;
    private boolean wasSet = false;
    private boolean wasSetThisCommit = true;

    public TrackedProperty(Posture par, T clearVal, T defVal, TrackedProperty<?>... necess) {
        posture = par;
        clearValue = clearVal;
        // All three start at defVal, so the property begins at its default, not at the clear
        // value.
        curValue = pendingValue = defaultValue = defVal;
        for (TrackedProperty<?> tp : necess) {
            necessities.add(tp);
            // Linked both ways so set can reach dependents when this property clears.
            tp.dependents.add(this);
        }
    }

    public TrackedProperty(Posture par) {
        this(par, null);
    }

    public TrackedProperty(Posture par, T clearVal) {
        // Clear and default are the same value, so a property built this way starts clear.
        this(par, clearVal, clearVal);
    }

    public T get() {
        return curValue;
    }

    public Posture clear() {
        return set(clearValue);
    }

    public Posture setDefault() {
        return set(defaultValue);
    }

    /**
     * lastFilledValue is null until a non-clear value has been committed.
     */
    public Posture setLastFilled() {
        return set(lastFilledValue);
    }

    /**
     * This will change the meaning of what is considered "default" for this property,
     * so that future calls to setDefault and isDefault will get and use this value,
     * instead of the one passed into this property when it was created.
     */
    public void overwriteDefault(T d) {
        defaultValue = d;
    }

    public T getDefault() {
        return defaultValue;
    }

    /**
     * Does a {@link #setDefault} followed immediately by a commit of the Posture.
     */
    public void setDefaultThenCommit() {
        setDefault().commit();
    }

    public Posture toggle(T val) {
        // Compares with the committed value, not the pending one: two toggles before a commit both
        // set val.
        return ObjectUtils.equals(curValue, val) ? clear() : set(val);
    }

    public Posture toggleClear(T val) {
        return isClear() ? set(val) : clear();
    }

    public Posture set(T val) {
        return set(val, false);
    }

    public Posture set(T val, boolean forceTouch) {
        // forceTouch skips the equality test so the property counts as set even when the value is
        // unchanged.
        if (forceTouch || ! ObjectUtils.equals(pendingValue, val)) {

            // set
            wasSet = true;
            pendingValue = val;

            boolean gonnaBeNull = isPendingClear();

            // all necessities must either have non-null values,
            // or they all must be null.

            for (TrackedProperty<?> necess : necessities) {
                if (necess.isPendingClear() && ! gonnaBeNull) {
                    // this is not null,
                    // this necessity is null,
                    // therefore will be invalid.
                    return posture;
                }
            }

            // not changing anything else,
            // just making sure the necessities
            // don't rule out this new value.

            // propagate unsetting
            if (gonnaBeNull) {
                // Cascades: each dependent clears, and its own dependents follow in turn.
                for (TrackedProperty<?> dep : dependents) {
                    dep.clear();
                }
            }

            onSet(pendingValue);
            return posture;
        } else {
            return posture;
        }
    }

    /**
     * Merely marks this Property as "set", for purposes of {@link #wasTouched()}, without changing the current value.
     */
    public Posture touch() {
        // Passes the committed value, so a staged but uncommitted value is replaced by it.
        return set(curValue, true);
    }

    /**
     * Invoked when a new pending value has been accepted.
     * Base class does nothing, occasionally useful in subclasses.
     */
    public void onSet(T val) {
    }

    protected void commit() {
        // Dirty means the value changed in this commit. Setting the same value again leaves it
        // clean but still touched.
        isDirty = ! ObjectUtils.equals(pendingValue, curValue);
        wasSetThisCommit = wasSet;
        wasSet = false;
        curValue = pendingValue;
        // Clear values never overwrite lastFilledValue, so setLastFilled restores the last
        // non-clear value.
        if(!isClear()) {
            lastFilledValue = curValue;
        }
    }

    public boolean isDirty() {
        return isDirty;
    }
    public boolean isClear() {
        return ObjectUtils.equals(curValue, clearValue);
    }
    public boolean isFilled(){
        return !isClear();
    }
    public boolean isDefault() {
        return ObjectUtils.equals(curValue, defaultValue);
    }
    public boolean wasTouched() {
        return wasSetThisCommit;
    }
    /**
     * True only while a clear is staged for a value that is currently non-clear.
     */
    protected boolean isBeingCleared() {
        return isPendingClear() && ! isClear();
    }
    protected boolean isPendingClear() {
        return ObjectUtils.equals(pendingValue, clearValue);
    }

    public Posture smartSet() {
        EpixError.trip("override this method before using it");
        return posture;
    }
}
