/*
 * Group entry that holds child menu items. NavigationMenu shows it as an expandable group with
 * these children as its rows, and it has no click action of its own.
 */
package com.norrivan.epix.parts.menu.core;

import java.util.ArrayList;
import java.util.List;

public class MenuPointerMenuItem implements IMenuItem
{
    public String label;
    private List<IMenuItem> subMenuList = new ArrayList<>();

    public MenuPointerMenuItem(String label)
    {
        this.label = label;
    }

    @Override
    public String getLabel()
    {
        return label;
    }

    public void addSubMenuItem(IMenuItem item)
    {
        subMenuList.add(item);
    }

    public List<IMenuItem> getSubMenuList()
    {
        // Returns the live list, so changes made by callers show up in the menu.
        return subMenuList;
    }
}
