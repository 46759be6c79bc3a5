/*
 * Menu action that shows a help text in a dialog with an OK button and records in the default
 * shared preferences that help was opened. actionPerformed needs a context. The one-argument
 * constructor leaves it null until setContext is called, which BaseHintActivity does when it adds
 * the action to its menu.
 */
package com.fentebex.flylady.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.preference.PreferenceManager;
import android.view.View;

import com.fentebex.android.ui.menu.BaseAction;
import com.fentebex.flylady.R;

public class HelpAction extends BaseAction implements View.OnClickListener {

    private Context context;
    private String text;

    public HelpAction(String text, Context context) {
        super(context.getString(R.string.toolbar_help), context.getResources()
                .getDrawable(R.drawable.ic_action_help));

        this.text = text;
        this.context = context;
    }

    public HelpAction(String text) {
        // Placeholder title with no icon; BaseHintActivity replaces both with setTitle and
        // setIcon.
        super("help", null);
        this.text = text;
    }

    @Override
    public void onClick(View v) {
    }

    @Override
    public void actionPerformed() {
        // The flag is committed synchronously before the dialog is built.
        PreferenceManager.getDefaultSharedPreferences(context).edit()
                .putBoolean("help_button_clicked", true).commit();
        new AlertDialog.Builder(context).setMessage(text).setPositiveButton(
                android.R.string.ok, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).create().show();
    }

    /**
     * Must be called before actionPerformed when the one-argument constructor was used.
     */
    public void setContext(Context context) {
        this.context = context;
    }
}
