/*
 * Menu action that shows an upgrade dialog whose header includes the remaining trial days. The
 * expired flag changes the header to a trial-expired text and makes confirming end the process.
 * The dialog is first shown as a fragment; if anything in that path throws, a plain non-cancelable
 * AlertDialog is shown instead. Its OK button opens the store listing, first through a market
 * intent and then through a web URL. Its Cancel button exits when expired and otherwise dismisses.
 */
package com.fentebex.flylady.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.fentebex.android.intent.Intents;
import com.fentebex.android.ui.action.ActionCallback;
import com.fentebex.android.ui.menu.BaseAction;
import com.fentebex.flylady.R;
import com.fentebex.flylady.ui.LicTest;
import com.fentebex.flylady.ui.UpgradeDialogFragment;

public class UpgradeAction extends BaseAction {
    private FragmentActivity activity;
    private boolean expired;

    public UpgradeAction(FragmentActivity activity, boolean expired) {
        super(activity.getString(R.string.toolbar_upgrade), null);
        this.activity = activity;
        this.expired = expired;
    }

    @Override
    public void actionPerformed() {
        try {
            FragmentManager ft = activity.getSupportFragmentManager();
            // Create and show the dialog.
            FragmentTransaction transaction = ft.beginTransaction();
            // Any dialog already under the "upgradeDialog" tag is removed in the same transaction,
            // so only one is shown, and adding to the back stack lets Back pop it.
            Fragment prev = ft.findFragmentByTag("upgradeDialog");
            if (prev != null) {
                transaction.remove(prev);
            }
            transaction.addToBackStack(null);
            UpgradeDialogFragment dfragment = UpgradeDialogFragment.newInstance(
                    expired ? activity.getString(R.string.dialog_trial_expired_header) : formatTrialString(activity),
                    expired ? new ActionCallback<Boolean>() {
                @Override
                public void actionPerformed(Boolean option) {
                    System.exit(0);
                }
            } : new ActionCallback<Boolean>() {
                @Override
                public void actionPerformed(Boolean option) {
                }
            });
            dfragment.show(transaction, "upgradeDialog");

        } catch (Exception e) {
            // The message is the trial string with the literal payment-method prompt removed, and
            // setCancelable(false) forces a button choice.
            new AlertDialog.Builder(activity)
                    .setMessage(formatTrialString(activity).replace("Please, select payment method:", ""))
                    .setCancelable(false)
                    .setPositiveButton(android.R.string.ok,
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    //get play market
                                    try {
                                        // If resolving or starting the market intent throws, the
                                        // same package's web page is opened instead.
                                        Intent intent = Intents.openPlayMarket("com.fentebex.flylady.license");
                                        activity.startActivity(intent);
                                    } catch (Exception e) {
                                        Intent intent = Intents.openUrl("https://play.google.com/store/apps/details?id=com.fentebex.flylady.license");
                                        activity.startActivity(intent);
                                    }
                                }
                            }).setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    // Cancel only dismisses during the trial; after expiry it ends the process.
                    if (expired) {
                        System.exit(0);
                    } else {
                        dialogInterface.dismiss();
                    }
                }
            }).create().show();
        }
    }

    /**
     * The header resource is used as a format pattern: with 3 days left its placeholder becomes "
     * (3 days left)"; if reading the days throws, the placeholder is filled with an empty string.
     */
    public String formatTrialString(Context context) {
        String toReturn =  context.getString(R.string.dialog_upgrade_header);
        try {
        int daysLeft = LicTest.getDaysLeft(context);
        toReturn = String.format(toReturn, " (" + daysLeft + " days left)");
        } catch (Exception e) {
            toReturn = String.format(toReturn , "");
        }
        return toReturn;
    }
}
