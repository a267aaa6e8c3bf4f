/*
 * An Extra subtype that declares no members of its own.
 */
package com.norrivan.epix.model;

public class PosterExtra extends Extra {
}
