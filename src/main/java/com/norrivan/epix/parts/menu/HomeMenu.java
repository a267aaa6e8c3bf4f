/*
 * Builds the app's main navigation menu and rebuilds it when sign-in or connectivity changes.
 * postureWatcher calls doRequery on those posture changes. The watcher is registered in the
 * constructor and removed in onDetachedFromWindow. doQuery returns the item list, shaped by
 * whether a user is signed in and by the feature switches read from stash().
 */
package com.norrivan.epix.parts.menu;

import com.norrivan.epix.EpixActivity;
import com.norrivan.epix.R;
import com.norrivan.epix.core.loading.EpixLoaderManager;
import com.norrivan.epix.core.posture.Posture;
import com.norrivan.epix.core.posture.PostureWatcher;
import com.norrivan.epix.model.exceptions.epix.AuthException;
import com.norrivan.epix.parts.menu.core.DynamicMenuItem;
import com.norrivan.epix.parts.menu.core.IMenuItem;
import com.norrivan.epix.parts.menu.core.MenuPointerMenuItem;
import com.norrivan.epix.parts.menu.core.NavigationMenu;
import com.norrivan.epix.parts.menu.core.PagePointer.PageType;
import com.norrivan.epix.parts.menu.core.PagePointerMenuItem;
import com.norrivan.epix.support.NetworkUtils;

import java.util.ArrayList;
import java.util.List;

public class HomeMenu extends NavigationMenu {

	private PostureWatcher postureWatcher = new PostureWatcher() {

		@Override protected void invoke(Posture posture) {
			// rebuild the menu when the authentication state changes
			if (posture.notifyAuthenticationChange.isDirty()) {
				doRequery();
			}

			// rebuild the menu when the online state changes and we are connected
			if (posture.notifyOnlineChange.isDirty() && NetworkUtils.isConnected(context)) {
				// If both flags are dirty in a single invocation, doRequery runs twice.
				doRequery();
			}

		}

	};

	public HomeMenu(EpixActivity context) {
		super(context);
		// Watching starts at construction, so the menu reacts to changes for as long as it stays
		// attached.
		app.posture().watch(postureWatcher, false);
	}

	@Override protected void onDetachedFromWindow() {
		app.posture().unwatch(postureWatcher);
		super.onDetachedFromWindow();
	}

	@Override protected List<IMenuItem> doQuery() throws Exception {
		List<IMenuItem> menuItems = new ArrayList<>();

		boolean hasUser = false;
		try {
			// An AuthException leaves hasUser false, so the signed-out menu is built. Any other
			// exception propagates out of doQuery.
			hasUser = stash().ensureHasUser();
        } catch (AuthException e) { // treated as not signed in
		}

		// Home points at the posture's default active page rather than a fixed page type.
		menuItems.add(new PagePointerMenuItem(context.getString(R.string.menu_home), app.posture().activePage.getDefault()));
		menuItems.add(new PagePointerMenuItem(context.getString(R.string.menu_browse), PageType.BROWSE));

		// Example: signed in with offline enabled gives 8 top-level items (Home, Browse, Me,
		// Downloads, Extras, Settings, Search, Collections). Signed out without a free trial gives
		// 6.
		if (hasUser) {
		    menuItems.add(new PagePointerMenuItem(context.getString(R.string.menu_me), PageType.ME));

			if (stash().enableOvx()) {
				menuItems.add(new PagePointerMenuItem(context.getString(R.string.menu_downloads), PageType.DOWNLOADS));
			}

		} else {

			if (stash().enableFreeTrial()) {
					menuItems.add(new PagePointerMenuItem(context.getString(R.string.menu_trial), PageType.FREE_TRIAL));
			}

		}

		menuItems.add(new PagePointerMenuItem(context.getString(R.string.menu_extras), PageType.TRAILERS_AND_EXTRAS));

		// this will come after "trailers & extras"
		menuItems.add(new MenuPointerMenuItem(context.getString(R.string.menu_settings)));
		((MenuPointerMenuItem)menuItems.get(menuItems.size() - 1)).addSubMenuItem(new PagePointerMenuItem(context.getString(R.string.menu_parental_control), PageType.PARENTAL_CONTROL));
		((MenuPointerMenuItem)menuItems.get(menuItems.size() - 1)).addSubMenuItem(new PagePointerMenuItem(context.getString(R.string.menu_closed_captioning), PageType.CLOSED_CAPTIONING));

		// Each get(size - 1) cast here targets the Settings item added just above. That only holds
		// while no other top-level item is appended before Search; otherwise the cast can fail or
		// sub-items attach to the wrong entry.
		if(stash().enableOvx()) {
			((MenuPointerMenuItem)menuItems.get(menuItems.size() - 1)).addSubMenuItem(new PagePointerMenuItem(context.getString(R.string.menu_offline_preferences), PageType.OFFLINE_PREFERENCES));
		}

		if (hasUser) {

			((MenuPointerMenuItem)menuItems.get(menuItems.size() - 1)).addSubMenuItem(new DynamicMenuItem(context.getString(R.string.menu_disassociate)) {

				@Override public void onClick() {

					// Sign-out runs through the loader's async action. The navigation position is
					// reset only after signOut returns without throwing.
					app.loader().doAsync(new EpixLoaderManager.SimpleAsyncAction() {

						@Override public void doThrowawayAction() throws Exception {
							stash().signOut();
							app.posture().setSignOutNavPos();
                        }

					});

				}

			});

		} else {

			((MenuPointerMenuItem)menuItems.get(menuItems.size() - 1)).addSubMenuItem(new DynamicMenuItem(context.getString(R.string.menu_signIn)) {

				@Override public void onClick() {
					// Sign-in is handed to the activity rather than handled by the menu.
					context.promptSignIn();
				}

			});

		}

		menuItems.add(new PagePointerMenuItem(context.getString(R.string.menu_search), PageType.SEARCH));
		menuItems.add(new PagePointerMenuItem(context.getString(R.string.menu_collections), PageType.COLLECTIONS));

		return menuItems;
	}

}
