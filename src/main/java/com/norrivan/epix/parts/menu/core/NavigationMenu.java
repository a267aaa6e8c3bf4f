/*
 * Base view for the side navigation. The constructor inflates the layout and then starts
 * doRequery, which runs the subclass's doQuery through the app loader. On success, onQuerySuccess
 * installs a MainLevelMenuItemAdapter that shows the item list as an expandable list. Top-level
 * items become groups, and MenuPointerMenuItem children become child rows. Tapping a page pointer
 * sets the active page in the shared posture and records the tapped row as the nav position. The
 * adapter reads that position back to highlight the row and to re-expand the group.
 */
package com.norrivan.epix.parts.menu.core;

import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norrivan.epix.EpixActivity;
import com.norrivan.epix.EpixApp;
import com.norrivan.epix.R;
import com.norrivan.epix.core.loading.EpixLoaderManager;
import com.norrivan.epix.core.loading.EpixStash;
import com.norrivan.epix.core.posture.Posture;

import java.util.List;

public abstract class NavigationMenu extends RelativeLayout
{
    /**
     * Field initializers run right after the super constructor call, so app is already set when
     * the constructor body uses it.
     */
    protected EpixApp app = EpixApp.instance();
    protected EpixActivity context;
    protected RelativeLayout rootView;

    protected EpixStash stash()
    {
        return app.stash();
    }

    public NavigationMenu(EpixActivity context)
    {
        super(context);
        this.context = context;

        // Passing this as root attaches the inflated layout to this view, and the call returns
        // this view cast to RelativeLayout.
        rootView = (RelativeLayout) LayoutInflater.from(context).inflate(R.layout.nav_menu, this);

        eListView = (ExpandableListView) rootView.findViewById(R.id.navMenu_expandableListView);
        // Removes the default group arrow, because getGroupView draws its own arrow for groups
        // with children.
        eListView.setGroupIndicator(null);
        // showVersionLabel is called from the constructor, so an override runs before the
        // subclass's own fields are initialized and must not depend on them.
        if (showVersionLabel())
        {
            TextView version = (TextView) rootView.findViewById(R.id.version);
            version.setVisibility(VISIBLE);
            version.setText(app.device.appVersionCode());
        }

        doRequery();
    }

    private ExpandableListView eListView;

    protected void doRequery()
    {
        // doQuery is run inside the loader's async action, and its result or exception is passed
        // to the callbacks below.
        app.loader().doAsync(new EpixLoaderManager.AsyncAction<List<IMenuItem>>()
        {
            @Override
            public List<IMenuItem> doAction() throws Exception
            {
                return doQuery();
            }

            @Override
            public void onActionSuccess(List<IMenuItem> result)
            {
                onQuerySuccess(result);
            }

            @Override
            public void onActionFail(Exception e)
            {
                // On failure the active primary nav is cleared and committed before the default
                // failure handling runs.
                app.posture().activePrimaryNav.clear().commit();
                super.onActionFail(e);
            }
        });
    }

    protected void onQuerySuccess(List<IMenuItem> result)
    {
        // A new adapter replaces the old one on every successful query.
        MainLevelMenuItemAdapter mainLevelMenuItemAdapter = new MainLevelMenuItemAdapter(result);
        eListView.setAdapter(mainLevelMenuItemAdapter);

        // A selected child means its group must be open for the highlight to show. For example,
        // nav position (2, 1) expands group 2.
        if (app.posture().getSecondNavPos() != Posture.NONE_SELECTED)
        {
            eListView.expandGroup(app.posture().getFirstNavPos());
        }

    }

    /**
     * Subclasses return true to show the app version code at the bottom of the menu.
     */
    protected boolean showVersionLabel()
    {
        return false;
    }

    protected abstract List<IMenuItem> doQuery() throws Exception;

    /*
                BaseExpandableListAdapter Section
     */
    public class MainLevelMenuItemAdapter extends BaseExpandableListAdapter
    {
        private List<IMenuItem> groupItems;

        public MainLevelMenuItemAdapter(List<IMenuItem> groupItems)
        {
            this.groupItems = groupItems;
        }

        @Override
        public Object getChild(int groupPosition, int childPosition)
        {
            // Only menu pointers have children; for any other group this returns null.
            return groupItems.get(groupPosition) instanceof MenuPointerMenuItem
                    ? ((MenuPointerMenuItem) groupItems.get(groupPosition)).getSubMenuList().get(childPosition)
                    : null;
        }

        @Override
        public long getChildId(int groupPosition, int childPosition)
        {
            // Ids are plain positions and hasStableIds returns false, so rows are not tracked
            // across data changes.
            return childPosition;
        }

        @Override
        public int getChildTypeCount()
        {
            return 2;
        }

        @Override
        public View getChildView(
                final int groupPosition,
                final int childPosition,
                boolean isLastChild,
                View convertView, // a new view typically starts off working on a view that has already been used, just not currently on screen. so we have to set the values on the new view.
                ViewGroup parent)
        {
            final IMenuItem subMenuItem = (IMenuItem) getChild(groupPosition, childPosition);
            TextView subMenuItemView = (TextView) convertView;
            // A recycled view is reused only if it already shows this exact item object, checked
            // by reference on the tag. Otherwise a fresh view is inflated with its own click
            // listener.
            if (subMenuItemView == null || subMenuItemView.getTag() != subMenuItem)
            {
                // nav_sub_menu_item is a TextView in an XML file we saved in our layout res folder, nothing special.
                subMenuItemView = (TextView) LayoutInflater.from(context).inflate(R.layout.nav_sub_menu_item, null);
                // The listener reads the item from the tag at click time, but the group and child
                // positions are the ones captured when the view was created.
                subMenuItemView.setOnClickListener(new OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        IMenuItem menuItem = (IMenuItem) v.getTag();
                        if (menuItem instanceof PagePointerMenuItem)
                        {
                            // The page is set, focus is cleared and the posture is committed
                            // before the nav position is replaced.
                            app.posture().activePage.set(((PagePointerMenuItem) menuItem).pagePointer, true);
                            app.posture().clearFocus();
                            app.posture().commit();
                            app.posture().clearNavPos();
                            // Records the tapped child as the selection that getChildView and
                            // onQuerySuccess read back. A DynamicMenuItem child leaves the nav
                            // position unchanged.
                            app.posture().setNavPos(groupPosition, childPosition);
                        }
                        else if (menuItem instanceof DynamicMenuItem)
                        {
                            ((DynamicMenuItem) menuItem).onClick();
                        }
                    }
                });
            }

            // The row is highlighted only when both stored nav positions match this child.
            if (groupPosition == app.posture().getFirstNavPos() && childPosition == app.posture().getSecondNavPos())
            {
                subMenuItemView.setBackground(ContextCompat.getDrawable(context, R.color.nav_menu_list_highlight));
                subMenuItemView.setTextColor(Color.WHITE);
            }

            subMenuItemView.setText(subMenuItem.getLabel());
            // The tag is set on every call because the click listener and the reuse check both
            // read it.
            subMenuItemView.setTag(subMenuItem);
            return subMenuItemView;
        }

        @Override
        public int getChildrenCount(int groupPosition)
        {
            // only menu pointers have children: their sub menu items
            return groupItems.get(groupPosition) instanceof MenuPointerMenuItem
                    ? ((MenuPointerMenuItem) groupItems.get(groupPosition)).getSubMenuList().size()
                    : 0;
        }

        @Override
        public Object getGroup(int groupPosition)
        {
            return groupItems.get(groupPosition);
        }

        @Override
        public int getGroupCount()
        {
            return groupItems.size();
        }

        @Override
        public long getGroupId(int groupPosition)
        {
            return groupPosition;
        }

        @Override
        public View getGroupView(
                final int groupPosition,
                boolean isExpanded,
                View convertView, // a new view typically starts off working on a view that has already been used, just not currently on screen. so we have to set the values on the new view.
                ViewGroup parent)
        {
            IMenuItem menuItem = (IMenuItem) getGroup(groupPosition);
            TextView menuItemView = (TextView) convertView;
            // Same reuse rule as child rows: a view is kept only when its tag is this exact item.
            if (menuItemView == null || menuItemView.getTag() != menuItem)
            {
                // nav_menu_item is a TextView in an XML file we saved in our layout res folder, nothing special.
                menuItemView = (TextView) LayoutInflater.from(context).inflate(R.layout.nav_menu_item, null);

                // Menu pointer groups get no listener, so a tap on them is left to the list's own
                // expand and collapse handling.
                if (!(menuItem instanceof MenuPointerMenuItem))
                {
                    menuItemView.setClickable(true);
                    menuItemView.setOnClickListener(new OnClickListener()
                    {
                        @Override
                        public void onClick(View v)
                        {
                            IMenuItem menuItem = (IMenuItem) v.getTag();
                            if (menuItem instanceof PagePointerMenuItem)
                            {
                                app.posture().activePage.set(((PagePointerMenuItem) menuItem).pagePointer, true);
                                app.posture().clearFocus();
                                app.posture().commit();
                                app.posture().clearNavPos();
                                // A top-level page sets its group position with NONE_SELECTED as
                                // the child, so getGroupView highlights it and onQuerySuccess
                                // expands nothing.
                                app.posture().setNavPos(groupPosition, Posture.NONE_SELECTED);
                            }
                            else if (menuItem instanceof DynamicMenuItem)
                            {
                                ((DynamicMenuItem) menuItem).onClick();
                                // Unlike dynamic child rows, a dynamic group item also takes over
                                // the nav position after its action runs.
                                app.posture().clearNavPos();
                                app.posture().setNavPos(groupPosition, Posture.NONE_SELECTED);
                            }
                        }
                    });
                }
            }

            if (getChildrenCount(groupPosition) > 0)
            {
                // if it has children then add an arrow for the group drop-down
                int expandableGroupResId = isExpanded ? R.drawable.ic_find_previous_mtrl_alpha : R.drawable.ic_find_next_mtrl_alpha;
                // Only the right-hand slot gets a drawable: the previous arrow when expanded and
                // the next arrow when collapsed.
                menuItemView.setCompoundDrawablesWithIntrinsicBounds(0, 0, expandableGroupResId, 0);
                Drawable[] cd = menuItemView.getCompoundDrawables();
                // The loop checks all four compound drawable slots, but only the non-null right
                // one is tinted with the header color.
                for (int i = 0; i < cd.length; i++)
                {
                    if (cd[i] != null)
                    {
                        cd[i].setColorFilter(ContextCompat.getColor(context, R.color.menu_header), PorterDuff.Mode.MULTIPLY);
                    }
                }
            }
            else if (groupPosition == app.posture().getFirstNavPos())
            {
                // Only groups without children can be highlighted, so a selected child never
                // highlights its parent row.
                menuItemView.setBackground(ContextCompat.getDrawable(context, R.color.nav_menu_list_highlight));
                menuItemView.setTextColor(Color.WHITE);
            }

            menuItemView.setText(menuItem.getLabel());
            menuItemView.setTag(menuItem);
            return menuItemView;
        }

        @Override
        public boolean hasStableIds()
        {
            // Matches the position-based ids in getGroupId and getChildId.
            return false;
        }

        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition)
        {
            // Every child row may be selected.
            return true;
        }
    }
}
