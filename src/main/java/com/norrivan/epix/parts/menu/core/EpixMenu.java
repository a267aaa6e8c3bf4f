/*
 * Query fragment whose loaded result is a list of menu items.
 */
package com.norrivan.epix.parts.menu.core;

import com.norrivan.epix.core.ui.QueryFragment;

import java.util.List;

public abstract class EpixMenu extends QueryFragment<List<IMenuItem>>
{
}
