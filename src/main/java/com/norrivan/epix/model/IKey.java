/*
 * Lets an object give one string key that identifies it.
 */
package com.norrivan.epix.model;

/**
 * An object that names itself with a string key.
 */
public interface IKey {
    public String key();
}
