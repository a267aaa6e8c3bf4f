/*
 * Common menu item type; NavigationMenu uses getLabel as the text of each row.
 */
package com.norrivan.epix.parts.menu.core;

public interface IMenuItem
{
    String getLabel();
}
