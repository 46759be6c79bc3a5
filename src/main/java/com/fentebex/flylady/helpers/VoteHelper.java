/*
 * Decides in an AsyncAction whether it is time to ask the user to rate the app, using one
 * timestamp kept in the default SharedPreferences. When the prompt is due, the callback shows a
 * dialog. Rate stores -1 and opens the store page, which stops all later prompts. Cancel moves the
 * next prompt 14 days past the time captured in help(). On the first run no prompt appears;
 * instead the first one is scheduled 7 days ahead.
 */
package com.fentebex.flylady.helpers;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.fentebex.android.intent.Intents;
import com.fentebex.android.ui.action.ActionCallback;
import com.fentebex.android.ui.action.AsyncAction;
import com.fentebex.core.time.TimeUnit;
import com.fentebex.flylady.R;
import com.fentebex.flylady.ui.LicTest;

public class VoteHelper implements Helper{
/**
 * The stored value is 0 when nothing is saved, -1 once the user chose to rate, and otherwise the
 * time in milliseconds when the next prompt is due.
 */
private static final String KEY = VoteHelper.class.toString() +  "lastVoteShown";
private Context context;

public VoteHelper(Context context) {
	this.context = context;
}

@Override
public void help() {
	final SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
	
	// Captured once, so the background check and the cancel handler both measure from the same
	// moment.
	final long current = System.currentTimeMillis();
	
	ActionCallback<Boolean> callback = new ActionCallback<Boolean>() {
		@Override
		public void actionPerformed(Boolean aBoolean) {
			if (aBoolean) {
				AlertDialog dialog = new AlertDialog.Builder(context)
				.setMessage(R.string.ask_to_vote)
				.setPositiveButton(R.string.rate, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialogInterface, int i) {
						// With -1 stored, getResults returns false on every later call.
						preferences.edit().putLong(KEY, -1) .commit();
						String packageName = "com.fentebex.flylady";
						// The package whose store page opens depends on what LicTest.test(context)
						// returns.
						boolean wasLicensed = LicTest.test(context);
						if (wasLicensed) {
							packageName = "com.fentebex.flylady.license";
						}
						context.startActivity(Intents.openPlayMarket(packageName));
					}
				})
				.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialogInterface, int i) {
						// Adds 1,209,600,000 ms (14 days) to the captured time, so getResults
						// returns false until then.
						preferences.edit().putLong(KEY, current + TimeUnit.DAYS.toMillis(14)).commit();
					}
				}).create();
				
				dialog.show();
			}
		}
	};
	
	// getResults makes the decision away from the dialog code, and callback shows the dialog only
	// when the result is true.
	new AsyncAction<Boolean>(context, callback ) {
				@Override
				protected Boolean getResults(Object... input) throws Exception {
					// -1 means already rated; 0 means never scheduled
					long newTime = preferences.getLong(KEY, 0);
					
					if (newTime == -1) {
						return false;
					}
					// Due only after a stored time has passed; for example, a stored value of 1000
					// with current at 2000 gives true.
					if (newTime != 0 && newTime < current) {
						return true;
					}
					else {
						// When there is no date yet, the first prompt is set to current plus
						// 604,800,000 ms (7 days); a date still ahead is kept.
						if (newTime == 0) {
							preferences.edit().putLong(KEY, current + TimeUnit.DAYS.toMillis(7)).commit();
						}
						return false;
					}
				}

				@Override
				protected CharSequence getActionDescription() {
					return "";
				}
			}.setShowDialog(false).performAction();
}
}
