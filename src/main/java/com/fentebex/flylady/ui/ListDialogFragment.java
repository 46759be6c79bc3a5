/*
 * Builds an AlertDialog around the list_dialog layout. onCreateDialog inflates it, puts the
 * subclass's header text above the list and gives the list the subclass's adapter and item click
 * listener. It then adds the title and, only when getNegativeButton returns a callback, a negative
 * button that forwards its click to that callback. Subclasses must supply the adapter and the
 * listener; the other hooks may be left at their null defaults.
 */
package com.fentebex.flylady.ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.fentebex.flylady.R;

/**
 * Dialog with a title, a header text above a list and a negative button; subclasses give each part
 * (title, header and button default to none).
 */
public abstract class ListDialogFragment extends DialogFragment {

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // No parent is passed because the AlertDialog attaches the view itself through setView
        // below.
        View view = getActivity().getLayoutInflater().inflate(R.layout.list_dialog, null);
        ((TextView) view.findViewById(R.id.header_text)).setText(getHeaderText());
        ListView list = (ListView) view.findViewById(android.R.id.list);
        list.setAdapter(getAdapter());
        // Item clicks reach only this listener, and nothing here dismisses the dialog on a click,
        // so a listener that should close it must do that itself.
        list.setOnItemClickListener(getItemClickListener());

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity())
                .setTitle(getTitle())
                .setView(view);
        // getNegativeButton is asked once per created dialog; the result is final so the anonymous
        // listener below can capture it.
        final ButtonCallback negative = getNegativeButton();
        if (negative != null) {
            builder.setNegativeButton(negative.getName(), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    // The DialogInterface is passed on so the callback can dismiss the dialog or
                    // act on it.
                    negative.actionPerformed(dialogInterface);
                }
            });
        }
        return builder.create();
    }

    protected CharSequence getTitle() {
        return null;
    }

    protected String getHeaderText() {
        return null;
    }

    protected abstract ListAdapter getAdapter();

    protected abstract AdapterView.OnItemClickListener getItemClickListener();

    /**
     * @return the negative button, or null for none
     */
    protected ButtonCallback getNegativeButton() {
        return null;
    }

    /**
     * getName is read once, when the dialog is built, as the button label.
     */
    public interface ButtonCallback {
        String getName();

        void actionPerformed(DialogInterface dialogInterface);
    }
}
