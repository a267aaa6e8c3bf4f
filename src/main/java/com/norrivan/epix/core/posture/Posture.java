package com.norrivan.epix.core.posture;

import android.os.Looper;

import com.norrivan.epix.EpixActivity;
import com.norrivan.epix.EpixApp;
import com.norrivan.epix.core.ui.EpixDialogFragment;
import com.norrivan.epix.model.DownloadMediaItem;
import com.norrivan.epix.model.IPlayable;
import com.norrivan.epix.model.ImageExtra;
import com.norrivan.epix.model.MediaItemPointer;
import com.norrivan.epix.model.Movie;
import com.norrivan.epix.model.SeriesPointer;
import com.norrivan.epix.model.VideoExtra;
import com.norrivan.epix.model.exceptions.EpixError;
import com.norrivan.epix.parts.detail.DetailPane;
import com.norrivan.epix.parts.detail.SliderModel;
import com.norrivan.epix.parts.media.QueueSortMethod;
import com.norrivan.epix.parts.menu.core.MenuType;
import com.norrivan.epix.parts.menu.core.PagePointer;
import com.norrivan.epix.parts.modals.ModalPageType;
import com.norrivan.epix.support.LayoutUtils;
import com.norrivan.epix.support.Tracer;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Stack;

/**
 * The Posture of EpixApp is a set of TrackedProperties which represent the app's states, all stored in one place.
 * Each property runs its onSet() event when changed, and watchers are notified on commit.
 */
public class Posture {

    private static final int FIRST_LEVEL_INDEX = 0;
    private static final int SECOND_LEVEL_INDEX = 1;

    /**
     * NONE_SELECTED is a sentinel for no nav drawer position. Real positions are zero or above.
     */
    public static final int NONE_SELECTED = -1;

    // The numerical value of the default position in the nav drawer
    private static final int DEFAULT_HOME_VALUE = 0;

	public TrackedProperty<MediaItemPointer> activeMediaItem = new TrackedProperty<MediaItemPointer>(this, null, null) {
		@Override public void onSet(MediaItemPointer pendingValue) {
			Tracer.v("onSet() activeMediaItem: " + pendingValue, Tracer.TT.POSTURE);
            if(isPendingClear()) {
                EpixApp.instance().detailPaneSlider().minimize();
            } else {
                EpixApp.instance().detailPaneSlider().show();
            }
			activePrimaryNav.clear();	// Clear nav selection whenever an media item is activated or de-activated
			isPlaying.clear();			// Always stop playback when movie changes
            selectAll.clear();          // De-select edit mode
            // Reset the user's tab choice before smartSet(), so a new item does not inherit the
            // tab picked for the previous one.
            DetailPane.AssetTab.userChoice = null;
            activeDetailPaneAssetTab.setDefault();
            activeDetailPaneAssetTab.smartSet();
		}
	};

    public TrackedProperty<SeriesPointer> activeSeries = new TrackedProperty<SeriesPointer>(this, null, null) {
        @Override public void onSet(SeriesPointer pendingValue) {
            Tracer.v("onSet() activeSeries: " + pendingValue, Tracer.TT.POSTURE);
        }
    };

    /**
     * Field initializers run in textual order, so a property passed as the fourth constructor
     * argument must be declared above this field. Otherwise it would still be null when passed in.
     */
    public TrackedProperty<Movie> activeFullMovie = new TrackedProperty<Movie>(this, null, null, activeMediaItem) {
        @Override public void onSet(Movie pendingValue) {
            Tracer.v("onSet() activeFullMovie: " + pendingValue, Tracer.TT.POSTURE);
        }
    };

    public TrackedProperty<MediaItemPointer> activeDownloadMovie = new TrackedProperty<MediaItemPointer>(this, null, null) {
        @Override public void onSet(MediaItemPointer pendingValue) {
            Tracer.v("onSet() activeDownloadMovie: " + pendingValue, Tracer.TT.POSTURE);
        }
    };

    /**
     * These are plain fields, not tracked properties, so setting them notifies no watcher.
     */
    public MediaItemPointer authExceptionQueuedMovie = null;
    public IPlayable authExceptionPlayable = null;

    public TrackedProperty<IPlayable> activePlayable = new TrackedProperty<IPlayable>(this, null, null, activeFullMovie) {
        @Override public void onSet(IPlayable pendingValue) {
            Tracer.v("onSet() activePlayable: " + pendingValue, Tracer.TT.POSTURE);
            if(isPendingClear()) {
                if(EpixApp.instance().hasActiveActivity()) {
                    // Leaving fullscreen is skipped when no activity is showing.
                    isFullscreen.set(false);
                }
                // Ensure that the detail pane returns to its pre-playing state
                if (!activeMediaItem.isClear()) {
                    EpixApp.instance().detailPaneSlider().setLowestState(SliderModel.SlideState.HIDDEN);
                    if(!EpixApp.instance().detailPaneSlider().isMaximized())
                        EpixApp.instance().detailPaneSlider().minimize();
                }
                // Force the activePage to be updated
                if(activePage.isPendingClear() || activePage.isClear()) {
                    // Starting playback clears activePage, so when playback ends the last filled
                    // page is restored.
                    activePage.setLastFilled();
                }
            } else {
                // Continue playback on chromecast
                if(EpixApp.instance().castManager().isConnected() || activeCastPlayable.isFilled()) {
                    // Playback is forwarded to the cast device when one is connected or something
                    // is already being cast.
                    activeCastPlayable.set(pendingValue);
                }
                // Set playing to true
                isPlaying.set(true);
                // A new playable replaces any still being viewed.
                activeStill.clear();

                // Minimize the detail pane so the player is shown
                EpixApp.instance().detailPaneSlider().minimize();

                // Remove any pages that are not capable of displaying a player
                activePage.clear();
            }
        }
    };

    public TrackedProperty<IPlayable> activeCastPlayable = new TrackedProperty<IPlayable>(this, null, null) {
        @Override public void onSet(IPlayable pendingValue) {
            Tracer.v("onSet() activeCastPlayable: " + pendingValue, Tracer.TT.POSTURE);
            if (isPendingClear()) {
                // Ending the cast also ends local playback.
                activePlayable.clear();
            } else {
                if (activePlayable.isFilled()) {
                    // Casting the item already playing locally is recorded, so it can be told
                    // apart from starting a new item on the cast device.
                    if (activePlayable.get().equals(pendingValue)) {
                        startedCastingFromLocalPlayback.set(true);
                    }
                    activeMediaItem.set(pendingValue.getMediaItemPointer());
                    activePlayable.set(pendingValue, true);  // set silently to keep player pane open
                    EpixApp.instance().detailPaneSlider().hide();
                }
            }
        }
    };

    public TrackedProperty<Boolean> startedCastingFromLocalPlayback = new TrackedProperty<Boolean>(
            this, false, false, activeCastPlayable) {
        @Override public void onSet(Boolean pendingValue) {
            Tracer.v("onSet() startedCastingFromLocalPlayback: " + pendingValue, Tracer.TT.POSTURE);
        }
    };

    public TrackedProperty<Boolean> isDoingCastLoadMedia = new TrackedProperty<Boolean>(
            this, false, false, activeCastPlayable) {
        @Override public void onSet(Boolean pendingValue) {
            Tracer.v("onSet() isDoingCastLoadMedia: " + pendingValue, Tracer.TT.POSTURE);
        }
    };

    public TrackedProperty<Long> startingPlaybackStartMillis = new TrackedProperty<Long>(
            this, 0L, 0L, activePlayable) {

        @Override
        public void onSet(Long pendingValue) {
            Tracer.v("onSet() startingPlaybackStartMillis: " + pendingValue, Tracer.TT.POSTURE);
        }
    };

    public TrackedProperty<VideoExtra> activeExtra = new TrackedProperty<VideoExtra>(this, null, null) {
        @Override public void onSet(VideoExtra pendingValue) {
            Tracer.v("onSet() activeExtra: " + pendingValue, Tracer.TT.POSTURE);
        }
    };
    
    public TrackedProperty<Boolean> isPlaying = new TrackedProperty<Boolean>(this, false, false, activePlayable) {
    	@Override public void onSet(Boolean pendingValue) {
            Tracer.v("onSet() isPlaying: " + pendingValue, Tracer.TT.POSTURE);
        	// The value is unboxed here, so isPlaying must never be set to null.
        	if (pendingValue) // Fail-safe to ensure playback remains exclusive of nav mode
        		activePrimaryNav.clear(); 
    	}
    };
    
    public TrackedProperty<Boolean> isFullscreen = new TrackedProperty<Boolean>(this, false, false) {
    	@Override public void onSet(Boolean pendingValue) {
    	    Tracer.v("onSet() isFullscreen: " + pendingValue, Tracer.TT.POSTURE);
        }
    };
    
    public TrackedProperty<ImageExtra> activeStill = new TrackedProperty<ImageExtra>(this, null, null, activeMediaItem) {
    	@Override public void onSet(ImageExtra pendingValue) {
            Tracer.v("onSet() activeStill: " + pendingValue, Tracer.TT.POSTURE);
        }
    }; 
    
    public TrackedProperty<PagePointer> activePage = new TrackedProperty<PagePointer>(this, null, null) {
    	@Override public void onSet(PagePointer pendingValue) {
            Tracer.v("onSet() activePage: " + pendingValue, Tracer.TT.POSTURE);

            // Any page change, clearing included, drops the active extra.
            activeExtra.clear();
            // Upon entering a new activePage, clear all specific model-driven state
            if(isPendingClear()) {
                // A cleared page keeps the page stack and focus as they are. Only the extra above
                // is dropped.
                return;
            }

            // Clear these states only on dismiss of player pane (don't mess w/ actual page change)
            boolean isClosingPlayerPane = !activePlayable.isClear() && activePlayable.isPendingClear();
            if (isClosingPlayerPane) {
                activePrimaryNav.clear();
                isPlaying.clear();
            } else {
                // The same landscape and portrait types mean a move within the same row. Only the
                // nav selection is dropped, and the media item and page stack stay untouched.
                boolean isChangingActiveRow = !isClear() && !isPendingClear()
                    && get().landscapeType == pendingValue.landscapeType && get().portraitType == pendingValue.portraitType;
                
                if (isChangingActiveRow) {
                	// If staying within same row type, only clear the nav selection
                    activePrimaryNav.clear();                	
                } else {
                	// If new row type selected, deselect all items and the nav (everything changes, so there's no real reason to show a button as still selected)
                    internalClearFocus();
                    
                    // When changing activePage,  always clear the activeMediaItem no matter
                    //  what is set on the new page.
                    if (!isClear()) {
                        activeMediaItem.clear();
                    } else {
                        // With no current page there is no item to drop, so any playback is
                        // stopped instead.
                        isPlaying.clear();
                        activePlayable.clear();
                    }
                    // Unique behavior settings for specific pages
                    if (pendingValue.activeType(EpixApp.instance()) == PagePointer.PageType.SEARCH) {
                        clearPreviousPages();
                        setNavPosSearch();
                        activePrimaryNav.touch();  // Allow nav to re-select if Search pressed directly
                        // Set activePrimaryNav to be clear, since search box is visible.
                        activePrimaryNav.clear().commit();
                    }
                    if (pendingValue.activeType(EpixApp.instance()) == PagePointer.PageType.DETAIL) {
                        // Ensure an item is selected on change to detail page
                        if (!activeMediaItem.isFilled()) {
                            activeMediaItem.setLastFilled();
                        }
                    }
                    // Keep track of the correct page stack
                    if(isLoadingPreviousPage) {
                        if(!pendingValue.activeType(EpixApp.instance()).requiredBackNav) {
                            clearPreviousPages();
                        }
                        isLoadingPreviousPage = false;
                    } else {
                        if(pendingValue.activeType(EpixApp.instance()).requiredBackNav) {
                            // get() still holds the page being left at this point, so that is the
                            // page pushed onto the stack.
                            addPreviousPage();
                        } else {
                            clearPreviousPages();
                        }
                    }
                }
            }
        }
    };
    
    private List<ModalPageType> pendingModals = new ArrayList<ModalPageType>();
    public TrackedProperty<ModalPageType> activeModalPage = new TrackedProperty<ModalPageType>(this, null, null) {
    	@Override public void onSet(ModalPageType pendingValue) {
            Tracer.v("onSet() modalPage: " + pendingValue, Tracer.TT.POSTURE);
        }
    };
    
    public TrackedProperty<MenuType> activePrimaryNav = new TrackedProperty<MenuType>(this) {
        @Override public void onSet(MenuType pendingValue) {
            Tracer.v("onSet() activePrimaryNav: " + pendingValue, Tracer.TT.POSTURE);
        }
    };
    
    public TrackedProperty<String> searchTerm = new TrackedProperty<String>(this, "", "") {
    	@Override public void onSet(String pendingValue) {
            Tracer.v("onSet() searchTerm: " + pendingValue, Tracer.TT.POSTURE);
    		// Any change to the search term, including a clear, drops the active media item.
    		activeMediaItem.clear();
        }
    };

    public TrackedProperty<QueueSortMethod> queueSortMethod = new TrackedProperty<QueueSortMethod>(
            this, QueueSortMethod.CHRONOLOGICAL, QueueSortMethod.CHRONOLOGICAL) {
        @Override public void onSet(QueueSortMethod pendingValue) {
            Tracer.v("onSet() queueSortMethod: " + pendingValue, Tracer.TT.POSTURE);
        }
    };

    public TrackedProperty<EpixDialogFragment.DialogArgs> activeDialog = new TrackedProperty<EpixDialogFragment.DialogArgs>(this) {
        @Override public void onSet(EpixDialogFragment.DialogArgs pendingValue) {
            Tracer.v("onSet() activeDialog: " + pendingValue, Tracer.TT.POSTURE);
        }
    };

    public TrackedProperty<Boolean> selectAll = new TrackedProperty<Boolean>(this, false) {
        @Override public void onSet(Boolean pendingValue) {
            Tracer.v("onSet() selectAll: " + pendingValue, Tracer.TT.POSTURE);
            // Turning select-all on hides the detail pane. Turning it off leaves the pane as it
            // is.
            if(!isPendingClear()) EpixApp.instance().detailPaneSlider().hide();
        }
    };

    public TrackedProperty<Boolean> showCaptions = new TrackedProperty<Boolean>(this, false) {
        @Override public void onSet(Boolean pendingValue) {
            Tracer.v("onSet() showCaptions: " + pendingValue, Tracer.TT.POSTURE);
        }
    };

    public TrackedProperty<DetailPane.AssetTab> activeDetailPaneAssetTab = new TrackedProperty<DetailPane.AssetTab>(this, DetailPane.AssetTab.VIDEOS) {
        @Override public void onSet(DetailPane.AssetTab pendingValue) {
            Tracer.v("onSet() activeDetailPaneAssetTab: " + pendingValue, Tracer.TT.POSTURE);
        }

        // Portrait never stays on SYNOPSIS. Landscape moves from VIDEOS to SYNOPSIS unless the
        // user explicitly picked VIDEOS. With no active activity the tab is left unchanged.
        @Override public Posture smartSet() {
            DetailPane.AssetTab targetTab = null;
            if(EpixApp.instance().hasActiveActivity()) {
                boolean isPortrait = LayoutUtils.isPortrait(EpixApp.instance().activeActivity());
                DetailPane.AssetTab activeTab = get();
                if(isPortrait && activeTab == DetailPane.AssetTab.SYNOPSIS) {
                    targetTab = DetailPane.AssetTab.VIDEOS;
                } else if(!isPortrait && activeTab == DetailPane.AssetTab.VIDEOS && DetailPane.AssetTab.userChoice != DetailPane.AssetTab.VIDEOS) {
                    targetTab = DetailPane.AssetTab.SYNOPSIS;
                }
            }
            if(targetTab != null) set(targetTab);
            return Posture.this;
        }
    };
    
    public NotifyProperty notifyAuthenticationChange = new NotifyProperty(this) {
    	@Override public void onSet(Boolean pendingValue) {
            Tracer.v("onSet() notifyAuthenticationChange: " + pendingValue, Tracer.TT.POSTURE);
        }
    };
    
    public NotifyProperty notifyQueueChange = new NotifyProperty(this) {
    	@Override public void onSet(Boolean pendingValue) {
            Tracer.v("onSet() notifyQueueChange: " + pendingValue, Tracer.TT.POSTURE);
        }
    };

    public NotifyProperty notifyHistoryChange = new NotifyProperty(this) {
        @Override public void onSet(Boolean pendingValue) {
            Tracer.v("onSet() notifyHistoryChange: " + pendingValue, Tracer.TT.POSTURE);
        }
    };

    public NotifyProperty notifyRestartPlayable = new NotifyProperty(this) {
        @Override public void onSet(Boolean pendingValue) {
            Tracer.v("onSet() notifyRestartPlayable: " + pendingValue, Tracer.TT.POSTURE);
        }
    };

    public TrackedProperty<Boolean> isActionBarOverflowOpen = new TrackedProperty<Boolean>(this, false, false) {
        @Override public void onSet(Boolean pendingValue) {
            Tracer.v("onSet() isActionBarOverflowOpen: " + pendingValue, Tracer.TT.POSTURE);
        }
    };

    public NotifyProperty notifyRouteAdded = new NotifyProperty(this) {
        @Override public void onSet(Boolean pendingValue) {
            Tracer.v("onSet() notifyRouteAdded: " + pendingValue, Tracer.TT.POSTURE);
        }
    };

    public NotifyProperty notifyActiveActivityChange = new NotifyProperty(this) {
        @Override public void onSet(Boolean pendingValue) {
            Tracer.v("onSet() notifyActiveActivityChange: " + pendingValue, Tracer.TT.POSTURE);
        }
    };

    public NotifyProperty notifyDownloadsChange = new NotifyProperty(this) {
        @Override public void onSet(Boolean pendingValue) {
            Tracer.v("onSet() notifyDownloadsChange: " + pendingValue, Tracer.TT.POSTURE);
        }
    };

    public NotifyProperty notifyOnlineChange = new NotifyProperty(this) {
        @Override public void onSet(Boolean pendingValue) {
            Tracer.v("onSet() notifyOnlineChange: " + pendingValue, Tracer.TT.POSTURE);
        }
    };

    public TrackedProperty<Boolean> useExternalMemoryForDownloads = new TrackedProperty<Boolean>(this, false) {
        @Override public void onSet(Boolean pendingValue) {
            Tracer.v("onSet() useExternalMemoryForDownloads: " + pendingValue, Tracer.TT.POSTURE);
        }
    };

    public TrackedProperty<Boolean> useMobileDataForDownloads = new TrackedProperty<Boolean>(this, false) {
        @Override public void onSet(Boolean pendingValue) {
            Tracer.v("onSet() useMobileDataForDownloads: " + pendingValue, Tracer.TT.POSTURE);
        }
    };

    public TrackedProperty<Boolean> useHDVersionForDownloads = new TrackedProperty<Boolean>(this, false) {
        @Override public void onSet(Boolean pendingValue) {
            Tracer.v("onSet() useHDVersionForDownloads: " + pendingValue, Tracer.TT.POSTURE);
        }
    };

    private List<PostureWatcher> watchers = new ArrayList<PostureWatcher>();
    private List<PostureWatcher> pendingWatchers = new ArrayList<PostureWatcher>();

    /**
     * Filled once by init() in the constructor, and never changed after that.
     */
    private final List<TrackedProperty<?>> trackedProps = new ArrayList<TrackedProperty<?>>();

    // This is a sub-nav position set. It indicates the position of a drawer header item and, its selected child, if applicable.
    // There can be up to two values in the list at any given time. If it is expected to have exactly two (e.g. drawer group header
    // with a selected child), use FIRST_LEVEL_INDEX and SECOND_LEVEL_INDEX to reference them.
    private ArrayList<Integer> navDrawerPos = new ArrayList<Integer>(Arrays.asList(DEFAULT_HOME_VALUE));
    
    // Supports the ability for view controllers to request to move to the previous state with EpixApp.posture().rollback()
    private Stack<PagePointer> previousPageStack = new Stack<PagePointer>();
    /**
     * This is true only between loadPreviousPage() and the activePage.onSet() that consumes it.
     */
    private boolean isLoadingPreviousPage = false;
	
	public Posture() {
		this.init();
	}
	
	/**
	 * Reflect the Posture class and store references to every tracked property (TrackedProperty)
	 */
	private void init() {
		try {
			// getDeclaredFields() returns fields in no guaranteed order, so the order in which
			// commit() commits properties is not the declaration order and must not be relied on.
			// Only fields whose current value is a TrackedProperty are collected. Plain fields and
			// lists are skipped, and their changes never reach watchers.
			for (Field field: this.getClass().getDeclaredFields()) {
				Object fieldValue = field.get(this);
				if(fieldValue instanceof TrackedProperty) {
					trackedProps.add((TrackedProperty<?>)fieldValue);
				}
			}
		} catch (IllegalAccessException e) {
			EpixError.trip(e.getMessage());
		}
	}

    /**
     * Queues a modal page. Modal pages are displayed one at a time, in queue order.
     *
     * This function de-dupes any modals that are already in the queue.
     *
     * @param modalPageType The type of modal page to queue
     */
    public void queueNextModalPage(ModalPageType modalPageType) {
        Tracer.v("queueNextModalPage(): " + modalPageType + ", pendingModals=" + pendingModals, Tracer.TT.MODALS);
        if (!pendingModals.contains(modalPageType)) {
            pendingModals.add(modalPageType);

            // Show the first in the queue, making it active
            if (pendingModals.size() == 1) {
                // The head of pendingModals is always the active modal. A new one becomes active
                // only when the queue was empty before it.
                activeModalPage.set(modalPageType).commit();
            }
        }
    }

    /**
     * Remove the first in the queue of modals, if there is another, make it active
     */
    public void cycleModalPage() {
        Tracer.v("cycleModalPage(): pendingModals=" + pendingModals, Tracer.TT.MODALS);
        // Removes the finished head, then activates the next one or clears the active modal when
        // the queue is empty.
        if (pendingModals.size() != 0) {  // Failsafe
            // The modal that just finished is first in list, so remove it
            pendingModals.remove(FIRST_LEVEL_INDEX);

            // Set the new first in the list
            if (pendingModals.size() > 0) {
                activeModalPage.set(pendingModals.get(FIRST_LEVEL_INDEX)).commit();
            } else {
                activeModalPage.clear().commit();
            }
        }
    }

    /**
     * Check if tutorial is pending
     */
    public boolean isTutorialPending() {
        boolean tutorialPending = false;
        // This scans the whole queue, including the modal currently shown.
        for(ModalPageType m : pendingModals) {
            if(m.isTutorial) {
                tutorialPending = true;
                break;
            }
        }
        return tutorialPending;
    }
	
	public void clearFocus() {
		internalClearFocus();
		commit();
	}
	
	private void internalClearFocus() {
		// The media item is kept while something is playing, since the player belongs to it.
		if (activePlayable.isClear())
			activeMediaItem.clear();
        activePrimaryNav.clear();
        isActionBarOverflowOpen.clear();
	}
	
	public void minorClearFocus() {
		activePrimaryNav.clear();
        isActionBarOverflowOpen.clear();
		commit();
	}
	
	public boolean hasActivePageOfType(PagePointer.PageType type) {
		// This is always false while no activity is active.
		return EpixApp.instance().hasActiveActivity()
			? activePage.isFilled() && activePage.get().activeType(EpixApp.instance().activeActivity()) == type
			: false;		
	}
	
	public synchronized void watch(PostureWatcher watcher) {
        watch(watcher, false);
	}
	
	public synchronized void watch(PostureWatcher watcher, boolean doImmediateCallback) {
        if(watcher.isInvalid()) {
            Tracer.w("watching invalid watcher, setting valid", Tracer.TT.POSTURE);
            watcher.setValid();
        }

        // A watcher marked invalid but not yet purged is still found here. It is revalidated above
        // rather than added twice.
        if(watchers.contains(watcher) || pendingWatchers.contains(watcher)) {
            Tracer.w("watching was already being watched", Tracer.TT.POSTURE);
        } else {
            // New watchers wait in pendingWatchers until the next invokeWatchers(), so a watch()
            // made from inside a watcher callback never changes the list being iterated. Such a
            // watcher is first called on the following commit, unless doImmediateCallback is set.
            pendingWatchers.add(watcher);
            if(doImmediateCallback) watcher.invokeWrap(this, true);
        }
	}

    public void unwatch(PostureWatcher watcher) {
        // This only marks the watcher. It is removed from the list on the next invokeWatchers(),
        // so it is safe to call during a callback.
        watcher.invalidate();
    }
	
	public synchronized void commit() {
        commit(null);
    }

    public synchronized void commit(final Runnable runAfterCommits) {
        Tracer.d("commit(), watcherSize=" + watchers.size() + ", pendingWatchersSize=" + pendingWatchers.size(), Tracer.TT.POSTURE);

        // The commit happens later on the UI thread. The lock covers only the posting, and each
        // posted run commits every tracked property before any watcher is called, then runs
        // runAfterCommits last.
        EpixApp.instance().safeRunOnUiThreadDelayed(new Runnable() {
            @Override public void run() {
                for(TrackedProperty<?> prop : trackedProps) {
                    prop.commit();
                }

                invokeWatchers();
                
                if (runAfterCommits != null) {
                    runAfterCommits.run();
                }            
            }
        });
    }
	
	private synchronized void invokeWatchers() {
        // Process list of invalidated watchers
        for(int i = 0; i < watchers.size(); i++) {
            // Step i back after a removal so the element that shifted into slot i is not skipped.
            if(watchers.get(i).isInvalid()) watchers.remove(i--);
        }

        // Add all valid pending watchers to the main list
        for(PostureWatcher w : pendingWatchers) {
            if(!w.isInvalid()) watchers.add(w);
        }
        pendingWatchers.clear();

        // Call onPostureWatch on all valid watchers
        for(PostureWatcher w : watchers) {
            if(!w.isInvalid()) w.invokeWrap(this, false);
        }
	}
	
	/**
	 * Back handling, undone one layer at a time: dialog, nav, still, playback, page stack, then
	 * home. Returns false when nothing is left, so the caller can fall back to its default back
	 * action.
	 */
	public boolean rollback(EpixActivity context) {
		// Set home nav rendering if going back to home
		if (isPageStackEmpty() && EpixApp.instance() != null && EpixApp.instance().hasActiveActivity()) {
            // This runs before any branch, even when only a dialog is closed.
            EpixApp.instance().activeActivity().setNavAsHome(true);
        }
		
		if (activeDialog.isFilled()) {
			activeDialog.clear().commit();
			return true;
		} else if (activePrimaryNav.isFilled()) {
			activePrimaryNav.clear().commit();
			return true;
		} else if (activeStill.isFilled()) {
			activeStill.clear().commit();
			return true;
		} else if (activePlayable.isFilled()) {
            // In landscape with the detail pane showing, back first shrinks or hides the pane.
            // Playback is stopped only when the pane is not in the way.
            if (LayoutUtils.isLandscape(context) && EpixApp.instance().detailPaneSlider().isShowing()) {
                if (EpixApp.instance().detailPaneSlider().isMaximized()) {
                    EpixApp.instance().detailPaneSlider().minimize();
                } else {
                    EpixApp.instance().detailPaneSlider().hide();
                }
            } else if (EpixApp.instance().detailPaneSlider().isMaximized()) {
                EpixApp.instance().detailPaneSlider().minimize();
            } else {
                activePlayable.clear().commit();
            }
			return true;
		} else if (!isPageStackEmpty()) {
			loadPreviousPage();
			return true;
		} else if (activePage != null && activePage.get() != null 
				&& activePage.getDefault() != null && EpixApp.instance() != null 
				&& activePage.get().activeType(EpixApp.instance()) != activePage.getDefault().activeType(EpixApp.instance())) {
			// Resets to home view if all other rollbacks are exhausted
			setNavPosHome();
			// Reset the nav to home only when the current page type differs from the default page
			// type.
			activePrimaryNav.touch();
            activePage.setDefaultThenCommit();
			return true;
		} else {
			// Nothing left to roll back
			return false;
		}
	}
	
	/**
	 * Returns the first, top or parent nav drawer position.
	 * @return The integer representing the currently selected top-level position in the navigation drawer, or NONE_SELECTED.
	 */
	public int getFirstNavPos() {
		// navDrawerPos holds at most two entries, parent then child. An empty list reads as
		// NONE_SELECTED.
		return navDrawerPos.size() > 0 ? navDrawerPos.get(FIRST_LEVEL_INDEX) : NONE_SELECTED;
	}
    
    /**
     * Returns the second, bottom or child nav drawer position.
     * @return The integer representing the currently selected child position in the navigation drawer, or NONE_SELECTED.
     */
	public int getSecondNavPos() {
        return navDrawerPos.size() > 1 ? navDrawerPos.get(SECOND_LEVEL_INDEX) : NONE_SELECTED;
    }

    public void setNavPos(int first, int second) {
        clearNavPos();
        // A child position is ignored when no parent is given, so the list never holds a child
        // without a parent.
        if(first != NONE_SELECTED) {
            navDrawerPos.add(first);
            if(second != NONE_SELECTED) navDrawerPos.add(second);
        }
    }

	public void setNavPosHome() {
		clearNavPos();
        setNavPos(DEFAULT_HOME_VALUE, NONE_SELECTED);
	}
	
	private void setNavPosSearch() {
		clearNavPos();
        if(EpixApp.instance().stash().hasUser()) {
            // Search sits one drawer slot lower when a user is signed in. The sign-in and sign-out
            // shifts below keep the other positions in step.
            setNavPos(5, NONE_SELECTED);
        } else {
            setNavPos(4, NONE_SELECTED);
        }
	}

	public void setSignOutNavPos() {
		int currentPos = getFirstNavPos();
		// Signing out maps slot 2 to home and moves slots above it down by one, e.g. 5 becomes 4.
		// Slots 0 and 1, and any child entry, are left unchanged.
		if (currentPos != NONE_SELECTED && currentPos == 2){
			setNavPosHome();
		} else if (currentPos != NONE_SELECTED && currentPos > 1) {
			navDrawerPos.set(FIRST_LEVEL_INDEX, currentPos-1);
		}
	}

	public void setSignInNavPos() {
		int currentPos = getFirstNavPos();
		// Signing in moves slots above 1 up by one, e.g. 4 becomes 5.
		if (currentPos != NONE_SELECTED && currentPos > 1) {
			navDrawerPos.set(FIRST_LEVEL_INDEX, currentPos+1);
		}
	}
    
    public void clearNavPos() {
        navDrawerPos.clear();
    }
	
	// Page Navigation Stack Methods.  This page stack can be pushed, popped, and cleared. 

	private void addPreviousPage() {
		if (activePage.isFilled()) {
			// Only a filled page is pushed, so the stack never holds null.
			previousPageStack.push(activePage.get());
		}
		
		if (EpixApp.instance().hasActiveActivity()) {
            EpixApp.instance().activeActivity().setNavAsHome(false);
        }
	}
	
	private void loadPreviousPage() {
		isLoadingPreviousPage = true;
		
		if(!isPageStackEmpty()) {
			PagePointer pageToNavigate = previousPageStack.peek();
			// A full back step pops the top page. An empty stack falls back to the default page.
			previousPageStack.pop();
			activePage.set(pageToNavigate, true).commit();
		} else {
			activePage.setDefaultThenCommit();
		}
		
		if (isPageStackEmpty() && EpixApp.instance().hasActiveActivity())
			EpixApp.instance().activeActivity().setNavAsHome(true);
	}
		
	private boolean isPageStackEmpty() {
		return previousPageStack.empty();
	}
	
	private void clearPreviousPages() {
		// The stack is cleared on any thread, but the Up item is only updated when running on the
		// main looper.
		previousPageStack.clear();
		
		// Clearing the previous page stack equates to this being a fresh session, make sure
		// to grey the Up nav item
		if(Looper.myLooper() == Looper.getMainLooper() && EpixApp.instance().hasActiveActivity())
			EpixApp.instance().activeActivity().setNavAsHome(true);
	}

    public void playOfflineMovie(DownloadMediaItem aMovie) {
        // The download is set before the page change, and both are delivered by the same commit.
        activeDownloadMovie.set(aMovie);
        // Navigate to the offline playback page
        activePage.set(new PagePointer(PagePointer.PageType.OVX)).commit();
    }
	
}
