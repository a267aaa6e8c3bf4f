/*
 * Tracks submitted actions by their toString value and forwards them to a loader, cancelling any
 * tracked action with the same key before the new one starts. invalidateAllActions detaches every
 * tracked callback without cancelling the running tasks, then forgets them all.
 */
package com.norrivan.epix.core.loading;

import com.norrivan.epix.core.loading.EpixLoaderManager.AsyncAction;
import com.norrivan.epix.support.ILoader;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class AsyncActionManager implements ILoader {
	private Map<String, AsyncAction<?>> actionMap;
	private EpixLoaderManager loader;

	public AsyncActionManager(EpixLoaderManager loader) {
		this.actionMap = new HashMap<String, EpixLoaderManager.AsyncAction<?>>();
		this.loader = loader;
	}

	@Override
	public void doAsync(AsyncAction<?> action) {
		// Keys come from toString, so actions that keep Object's identity-based toString never
		// replace one another.
		String key = action.toString();

		if (actionMap.containsKey(key)) {
			actionMap.get(key).cancel();
		}

		actionMap.put(key, action);

		loader.doAsync(action);
	}

	public void invalidateAllActions() {
		Set<String> keyset = actionMap.keySet();
		for (String key : keyset) {
			actionMap.get(key).invalidateCallback(false);
		}
		actionMap.clear();
	}
}
