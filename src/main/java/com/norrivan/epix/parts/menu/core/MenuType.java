/*
 * Names each menu type and builds its view. stringOf and enumOf convert to and from the constant
 * name and pass null through.
 */
package com.norrivan.epix.parts.menu.core;

import android.view.View;

import com.norrivan.epix.EpixActivity;
import com.norrivan.epix.parts.menu.HomeMenu;

public enum MenuType
{
    HOME,

    ;

    public View getView(EpixActivity context)
    {
        View view = null;
        // HOME builds a HomeMenu; any constant without a case returns null.
        switch (this)
        {
            case HOME:
                view = new HomeMenu(context);
                break;
        }
        return view;
    }

    public static String stringOf(MenuType type)
    {
        return type == null ? null : type.toString();
    }

    public static MenuType enumOf(String name)
    {
        // valueOf throws IllegalArgumentException for a name that matches no constant.
        return name == null ? null : MenuType.valueOf(name);
    }
}
