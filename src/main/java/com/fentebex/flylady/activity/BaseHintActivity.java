/*
 * Base activity that sets up the action bar with a tiled striped background and builds the options
 * menu from a list of actions. onCreate sets up the action bar before subclasses call
 * setContentView, because a window feature can only be requested before content is set.
 * onCreateOptionsMenu takes the subclass toolbar actions, may append a reorder toggle and a help
 * action, and records each one in actionHolder by title so onOptionsItemSelected can route taps
 * back to it. Subclasses call setupComponents to find the list view, which notifyDatasetChanged
 * then refreshes while keeping the scroll position.
 */
package com.fentebex.flylady.activity;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.actionbarsherlock.view.SubMenu;
import com.fentebex.android.ui.activity.BaseActivity;
import com.fentebex.android.ui.menu.Action;
import com.fentebex.android.ui.menu.BaseAction;
import com.fentebex.flylady.R;

import java.util.HashMap;
import java.util.Map;

/**
 * Common class for all activities.
 *
 */
public abstract class BaseHintActivity extends SherlockFragmentActivity {

    /**
     * Set by setupComponents and null until then, so notifyDatasetChanged needs setupComponents to
     * have run first.
     */
    protected ListView list;
    /**
     * Keyed by menu title. Filled in onCreateOptionsMenu and read in onOptionsItemSelected, so two
     * actions with the same title share one key and the later one wins.
     */
    protected Map<CharSequence, Action> actionHolder = new HashMap<CharSequence, Action>();
    public static final int VOICE_RECOGNITION_REQUEST_CODE = 1232;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setupActionBar();
    }

    // Header
    /**
     * @return Title of header
     */
    public CharSequence getHeaderTitle() {
        return getTitle();
    }

    /**
     * @return Icon of header
     */
    public Drawable getHeaderIcon() {
        return getResources().getDrawable(R.drawable.toolbar_help);
    }

    /**
     * @return HelpAction or null if the action hasn't provided
     */
    public HelpAction getHelpAction() {
        // Subclasses return an action here to add a help entry as the last menu item; null leaves
        // it out.
        return null;
    }

    // End Header

    /**
     * Initializes ui components.
     */
    protected void setupComponents() {
        // Looks up the standard list id, which is null when the current layout has no such view.
        list = (ListView) findViewById(android.R.id.list);
    }

    protected long getActionBarFeatures() {
        return Window.FEATURE_ACTION_BAR;
    }

    protected void setupActionBar() {
        // This must come before any setContentView, which is why subclasses call super.onCreate
        // first.
        requestWindowFeature(getActionBarFeatures());

        // Both the up arrow and the tappable home icon follow isHomeButtonEnabled; a home tap
        // finishes the activity in onOptionsItemSelected.
        getSupportActionBar().setDisplayHomeAsUpEnabled(isHomeButtonEnabled());
        getSupportActionBar().setHomeButtonEnabled(isHomeButtonEnabled());

        // Action bar background
        BitmapDrawable bg = (BitmapDrawable) getResources().getDrawable(
                R.drawable.bg_striped_split_img);
        // REPEAT on both axes tiles the bitmap across the bar instead of stretching it.
        bg.setTileModeXY(Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
        getSupportActionBar().setBackgroundDrawable(bg);
        // Action bar split background
        bg = (BitmapDrawable) getResources().getDrawable(
                R.drawable.bg_striped_split_img);
        bg.setTileModeXY(Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
        // The split bar gets its own drawable, loaded from the same image and tiled the same way.
        getSupportActionBar().setSplitBackgroundDrawable(bg);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Home closes the screen, but the method still goes on to the title lookup below.
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                break;
            default:
                break;
        }

        // Tapped items are matched back to their actions only by title text.
        CharSequence title = item.getTitle();
        Action action = actionHolder.get(title);
        if (action != null) {
            action.actionPerformed();
        }

        // Returns false even after an action has run, so the selection is not reported as
        // consumed.
        return false;
    }

    protected boolean isHomeButtonEnabled() {
        return true;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The base array may be empty; each extra entry is added by copying into a new array that
        // is one element longer.
        Action[] actions = getToolbarActions();
        if (isReorderingSupported()) {
            Action[] newArray = new Action[actions.length + 1];
            System.arraycopy(actions, 0, newArray, 0, actions.length);
            // The reorder toggle flips the stored flag, which defaults to true, and then calls
            // onResume so the subclass can redraw with the new setting.
            newArray[actions.length] = new BaseAction(getString(R.string.toolbar_reorder), getResources().getDrawable(R.drawable.ic_menu_reorder)) {
                @Override
                public void actionPerformed() {
                    final SharedPreferences prefs = PreferenceManager
                            .getDefaultSharedPreferences(BaseHintActivity.this.getBaseContext());
                    boolean reordering = prefs.getBoolean(
                            "preference.reordering.allowed", true);

                    prefs.edit()
                            .putBoolean("preference.reordering.allowed",
                                    !reordering).commit();
                    // onResume is called directly here, not through the activity lifecycle.
                    BaseHintActivity.this.onResume();
                }
            };
            actions = newArray;
        }
        // Help is appended after the reorder entry, if that entry is present, so it is always the
        // last action.
        HelpAction helpAction = getHelpAction();
        if (helpAction != null) {
            Action[] newArray = new Action[actions.length + 1];
            System.arraycopy(actions, 0, newArray, 0, actions.length);
            newArray[actions.length] = helpAction;

            // Title, icon and context are set here. This gives a HelpAction built with the
            // one-argument constructor the context that actionPerformed needs.
            helpAction.setTitle(getString(R.string.toolbar_help));
            helpAction.setIcon(getResources().getDrawable(
                    R.drawable.ic_action_help));
            helpAction.setContext(this);

            actions = newArray;
        }
        // With more than two actions, only the first is shown as an icon and the rest go into an
        // overflow submenu. For example, 3 actions give one icon plus a submenu of 2, while 2
        // actions are both shown as icons.
        if (actions.length > 2) {
            Action firstAction = actions[0];
            MenuItem menuItem = menu.add(firstAction.getTitle());
            menuItem.setIcon(firstAction.getIcon());
            menuItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
            actionHolder.put(firstAction.getTitle(), firstAction);


            // The submenu has an empty title and is shown only by its overflow icon.
            SubMenu subMenu = menu.addSubMenu("");
            subMenu.getItem()
                    .setIcon(R.drawable.abs__ic_menu_moreoverflow_normal_holo_dark)
                    .setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);

            // Starts at 1 because the first action is already on the bar.
            for (int idx = 1; idx < actions.length; ++idx) {
                Action action = actions[idx];
                menuItem = subMenu.add(action.getTitle());
                menuItem.setIcon(action.getIcon());
                actionHolder.put(action.getTitle(), action);
            }
        } else {
            for (Action action : actions) {
                MenuItem menuItem = menu.add(action.getTitle());
                menuItem.setIcon(action.getIcon());
                menuItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
                actionHolder.put(action.getTitle(), action);
            }
        }

        return true;
    }

    protected Action[] getToolbarActions() {
        return new Action[0];
    }

    /**
     * Updates list of items, saving user's view position.
     */
    protected void notifyDatasetChanged() {
        // Saves the first visible row and its pixel offset, refreshes, then restores both so the
        // list does not jump. For example, row 12 scrolled 30 px up gives top -30 and is restored
        // with setSelectionFromTop(12, -30).
        ListAdapter adapter = list.getAdapter();
        if (adapter != null) {
            int idx = list.getFirstVisiblePosition();
            View v = list.getChildAt(0);
            // When there are no child views, the offset defaults to 0.
            int top = (v == null) ? 0 : v.getTop();
            // Only BaseAdapter offers notifyDataSetChanged; other adapters just get their position
            // restored.
            if (adapter instanceof BaseAdapter) {
                ((BaseAdapter) adapter).notifyDataSetChanged();
            }
            list.setSelectionFromTop(idx, top);
        }
    }

    /**
     * Subclasses return true to get the reorder toggle in their menu.
     */
    protected boolean isReorderingSupported() {
        return false;
    }

    protected boolean isReorderingAllowed() {
        return isReorderingAllowed(getBaseContext());
    }

    /**
     * Returns the stored flag, or true when it is unset; any exception while reading preferences
     * gives false instead.
     */
    public static boolean isReorderingAllowed(Context context) {
        boolean value = false;
        try {
            value = PreferenceManager.getDefaultSharedPreferences(context)
                    .getBoolean("preference.reordering.allowed", true);
        } catch (Exception e) {
            // Ignore
        }

        return value;
    }

    public boolean isVoiceInputSupported() {
        return BaseActivity.isVoiceInputSupported(getBaseContext());
    }

    protected void hideSoftInput() {
        // Any exception while hiding the keyboard is swallowed, so this call never fails its
        // caller.
        try {
            InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(findViewById(android.R.id.content)
                    .getWindowToken(), 0);
        } catch (Exception e) {
            // Ignore any errors
        }
    }
}
