/*
 * Menu entry whose click runs code that each subclass supplies. NavigationMenu calls onClick when
 * the row is tapped, at either group or child level.
 */
package com.norrivan.epix.parts.menu.core;

public abstract class DynamicMenuItem implements IMenuItem
{
    public String label;

    public DynamicMenuItem(String label)
    {
        this.label = label;
    }

    @Override
    public String getLabel()
    {
        return label;
    }

    public abstract void onClick();
}
