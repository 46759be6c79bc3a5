/*
 * Builds the app's home screen and the toolbar actions that hang off it. onCreate inflates the
 * layout, wires six navigation buttons, runs the licence dialog check and starts the heartbeat
 * service. Each onResume cancels pending alarms, runs the vote helper, checks for a new version
 * and news, and offers the upgrade once on an unlicensed first launch. The toolbar holds settings,
 * backup, restore, feedback, translation and a developer-page link, with an upgrade action put
 * first when the content-provider licence test fails. The inner action classes call getString and
 * getResources on the enclosing activity, so they must be created while it is alive.
 */
package com.fentebex.flylady.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.fentebex.android.intent.Intents;
import com.fentebex.android.ui.action.ActionCallback;
import com.fentebex.android.ui.action.AsyncAction;
import com.fentebex.android.ui.action.BaseShowMenuAction;
import com.fentebex.android.ui.menu.Action;
import com.fentebex.android.ui.menu.BaseAction;
import com.fentebex.android.ui.tasks.CheckNewsTask;
import com.fentebex.android.ui.tasks.CheckVersionTask;
import com.fentebex.android.ui.util.ShareUtil;
import com.fentebex.flylady.R;
import com.fentebex.flylady.broadcast.AlarmHelper;
import com.fentebex.flylady.helpers.VoteHelper;
import com.fentebex.flylady.service.HeartBeatService;
import com.fentebex.flylady.ui.LicTest;
import com.fentebex.flylady.util.BackupProcessor;
import com.fentebex.flylady.util.EnvironmentUtils;

import java.io.File;
import java.io.IOException;

public class MainActivity extends BaseHintActivity {

    /**
     * Four buttons are kept as fields; the timer and meal buttons live only as locals inside
     * setupComponents.
     */
    private Button zonesButton;
    private Button dailyButton;
    private Button routineButton;
    private Button journalButton;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before setupComponents, because every findViewById there looks up
        // views from it.
        setContentView(R.layout.main);
        setupComponents();
        // The licence check and its dialog run on each creation, so a rotation that recreates the
        // activity runs them again.
        LicTest.testAndShowDialog(this);
        // The heartbeat service is started on every onCreate; a start request for a service that
        // is already running does not create a second instance.
        startService(new Intent(this, HeartBeatService.class));
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Every time the home screen comes to the front, all alarms kept by AlarmHelper are
        // cancelled.
        AlarmHelper.cancelAll(this);
        new VoteHelper(this).help();
        // The version and news checks run on every resume, and both send the device ID and SDK
        // level as query parameters.
        new CheckVersionTask(this) {
            @Override
            protected String getUrl() {
                return String.format("https://vendor.example/home_organizer.ver?id=%s&sdk=%d",
                        EnvironmentUtils.getAndroidDeviceID(),
                        EnvironmentUtils.getSDK());
            }
        }.execute();

        new CheckNewsTask(this) {
            @Override
            protected String getUrl() {
                return String.format("https://vendor.example/home_organizer.news?id=%s&sdk=%d",
                        EnvironmentUtils.getAndroidDeviceID(),
                        EnvironmentUtils.getSDK());
            }
        }.execute();


        // on the first launch of an unlicensed copy, offer the upgrade once
        new AsyncAction<Boolean>(this, new ActionCallback<Boolean>() {
            // The first-launch flag is cleared only after the upgrade action returns without
            // throwing. If it throws, the flag stays true and the offer appears again on the next
            // resume.
            public void actionPerformed(Boolean actionObject) {
                if (actionObject) {
                    try {
                        new UpgradeAction(MainActivity.this, false).actionPerformed();
                        final SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(MainActivity.this);
                        preferences.edit().putBoolean("first.time.app.launch", false).commit();
                    } catch (Exception ignore) {
                    }
                }
            }
        }) {
            protected Boolean getResults(Object... params) throws Exception {
                boolean result = false;
                try {
                    final SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(MainActivity.this);
                    // A fresh install has no stored flag, so the default true applies. The result
                    // is true only when the licence test fails and the flag is still set. Any
                    // exception leaves it false, so no offer is made.
                    result = !LicTest.test(getBaseContext()) && preferences.getBoolean("first.time.app.launch", true);
                } catch (Exception ignore) {
                }
                return result;
            }

            @Override
            protected CharSequence getActionDescription() {
                return null;
            }
        }.setShowDialog(false).performAction();
    }

    @Override
    protected void setupComponents() {
        super.setupComponents();

        // These four button IDs are looked up first because they are also stored in the fields
        // above.
        journalButton = (Button) findViewById(R.id.journal);
        routineButton = (Button) findViewById(R.id.routine);
        zonesButton = (Button) findViewById(R.id.zones);
        dailyButton = (Button) findViewById(R.id.day_plan);

        final Button timerButton = (Button) findViewById(R.id.timer);
        timerButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(MainActivity.this, TimerActivity.class));
            }
        });

        final Button mealButton = (Button) findViewById(R.id.meal);


        // Each button loads the same asset typeface by name through EnvironmentUtils, one call per
        // button.
        journalButton.setTypeface(EnvironmentUtils.getTypeface(getBaseContext(), "font-awesome.ttf"));
        routineButton.setTypeface(EnvironmentUtils.getTypeface(getBaseContext(), "font-awesome.ttf"));
        dailyButton.setTypeface(EnvironmentUtils.getTypeface(getBaseContext(), "font-awesome.ttf"));
        zonesButton.setTypeface(EnvironmentUtils.getTypeface(getBaseContext(), "font-awesome.ttf"));
        timerButton.setTypeface(EnvironmentUtils.getTypeface(getBaseContext(), "font-awesome.ttf"));
        mealButton.setTypeface(EnvironmentUtils.getTypeface(getBaseContext(), "font-awesome.ttf"));


        journalButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                startActivity(new Intent(MainActivity.this, JournalActivity.class));
            }
        });

        routineButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // The routine menu is rebuilt from the RoutineActions instance's action list on
                // every click instead of being cached here.
                BaseShowMenuAction.show(MainActivity.this, RoutineActions.getInstance(MainActivity.this).getActions());
            }
        });


        zonesButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                startActivity(new Intent(MainActivity.this, ZoneActivity.class));
            }
        });

        dailyButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                startActivity(new Intent(MainActivity.this, LoadRoutinesActivity.class));
            }
        });


        mealButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(MainActivity.this, MealActivity.class));
            }
        });


    }

    @Override
    protected Action[] getToolbarActions() {
        // The array order is the order the toolbar shows its actions. The last entry is an
        // anonymous action that opens the developer's store page.
        Action[] actions = new Action[]{
                new ConfigurationAction(),
                new BackupAction(),
                new RestoreAction(),
                new FeedbackAction(),
                new TranslateAction(),
                new BaseAction("More", getResources().getDrawable(R.drawable.ic_action_more)) {
                    @Override
                    public void actionPerformed() {
                        startActivity(Intents.openUrl("https://play.google.com/store/apps/developer?id=Example+Developer"));
                    }
                }
        };

        // unlicensed copies get the upgrade action in front
        if (!LicTest.testContentProvider(this)) {
            // Example: the six base actions are copied into a new seven-slot array at offsets 1 to
            // 6, and slot 0 takes the upgrade action.
            final Action[] newActions = new Action[actions.length + 1];
            newActions[0] = new UpgradeAction(this, false);
            System.arraycopy(actions, 0, newActions, 1, actions.length);
            actions = newActions;
        }

        return actions;
    }

    @Override
    public CharSequence getHeaderTitle() {
        return getString(R.string.header_main);
    }

    @Override
    public Drawable getHeaderIcon() {
        return getResources().getDrawable(R.drawable.ic_action_help);
    }

    @Override
    public HelpAction getHelpAction() {
        return new HelpAction(getString(R.string.hint_main));
    }

    class RestoreAction extends BaseAction {

        /**
         * The label and icon are read from the enclosing activity's resources when the action is
         * constructed.
         */
        public RestoreAction() {
            super(getString(R.string.toolbar_restore),
                    getResources().getDrawable(R.drawable.toolbar_restore));
        }

        @Override
        public void actionPerformed() {
            try {
                final BackupProcessor processor = new BackupProcessor();
                // The restore dialog hands the chosen file to this callback. An IOException thrown
                // while setting up the dialog is only shown as a toast below.
                processor.showRestoreDialog(MainActivity.this, new ActionCallback<File>() {


                    public void actionPerformed(final File file) {
                        // Restoring runs as an AsyncAction that shows the loading text, so a large
                        // backup file does not block the click handler.
                        new AsyncAction<Boolean>(MainActivity.this,
                                new ActionCallback<Boolean>() {

                                    public void actionPerformed(Boolean actionObject) {
                                        if (actionObject) {
                                            Toast.makeText(MainActivity.this, getString(R.string.restore_completed), Toast.LENGTH_SHORT).show();
                                        }
                                    }
                                }) {
                            protected Boolean getResults(Object... params) throws Exception {
                                // Only an IOException turns the result false; other exceptions
                                // leave getResults uncaught. The completion toast appears only for
                                // a true result. This runs off the UI thread, so the failure's
                                // toast is posted to the UI thread.
                                boolean res = true;
                                try {
                                    processor.restoreFromFile(getBaseContext(), file);
                                } catch (final IOException e) {
                                    res = false;
                                    runOnUiThread(new Runnable() {
                                        public void run() {
                                            Toast.makeText(MainActivity.this, e.getMessage(), Toast.LENGTH_SHORT).show();
                                        }
                                    });
                                }
                                return res;
                            }

                            @Override
                            protected CharSequence getActionDescription() {
                                return getString(R.string.loading);
                            }
                        }.performAction();
                    }
                });
            } catch (IOException e) {
                Toast.makeText(MainActivity.this, e.getMessage(), Toast.LENGTH_SHORT).show();
            }
        }
    }

    class BackupAction extends BaseAction {

        public BackupAction() {
            super(getString(R.string.toolbar_backup),
                    getResources().getDrawable(R.drawable.toolbar_backup));
        }

        @Override
        public void actionPerformed() {
            // Backup runs as an AsyncAction showing the loading description. Its callback toasts
            // "completed" for whatever result arrives.
            new AsyncAction<Boolean>(MainActivity.this,
                    new ActionCallback<Boolean>() {

                        public void actionPerformed(Boolean actionObject) {
                            Toast.makeText(MainActivity.this, getString(R.string.backup_completed), Toast.LENGTH_SHORT).show();

                        }
                    }) {
                protected Boolean getResults(Object... params) throws Exception {
                    // The result is true only once doBackup has returned. An exception from it
                    // propagates out of getResults instead of producing false.
                    new BackupProcessor().doBackup(MainActivity.this);
                    return true;
                }

                @Override
                protected CharSequence getActionDescription() {
                    return getString(R.string.loading);
                }
            }.performAction();
        }
    }

    class TranslateAction extends BaseAction {


        public TranslateAction() {
            super(getString(R.string.toolbar_translate),
                    getResources().getDrawable(R.drawable.toolbar_translate));
        }

        @Override
        public void actionPerformed() {
            // Opens the project's public translation page through an intent built by
            // Intents.openUrl.
            startActivity(Intents.openUrl("https://www.transifex.net/projects/p/fly_organizer/resources/"));
        }
    }

    class ConfigurationAction extends BaseAction {


        public ConfigurationAction() {
            super(getString(R.string.toolbar_config),
                    getResources().getDrawable(R.drawable.toolbar_configure));
        }

        @Override
        public void actionPerformed() {
            startActivity(new Intent(MainActivity.this, SettingsActivity.class));
        }
    }


    class FeedbackAction extends BaseAction {


        public FeedbackAction() {
            super(getString(R.string.feedback),
                    getResources().getDrawable(R.drawable.toolbar_message));
        }


        @Override
        public void actionPerformed() {
            // Feedback shows a small menu built from the action type in the android.ui.action
            // package. The menu and toolbar packages each define a BaseAction, so this code uses
            // fully qualified names.
            new BaseShowMenuAction(MainActivity.this) {

                protected com.fentebex.android.ui.action.Action[] getActions() {
                    return new com.fentebex.android.ui.action.Action[]{
                            new com.fentebex.android.ui.action.BaseAction() {

                                public CharSequence getName() {
                                    return getString(R.string.rate);
                                }

                                public void performAction(Object... params) {
                                    Intent intent =
                                            Intents.openPlayMarket("com.fentebex.flylady");
                                    startActivity(intent);
                                }
                            },
                            new com.fentebex.android.ui.action.BaseAction() {

                                public CharSequence getName() {
                                    return getString(R.string.support_request);
                                }

                                public void performAction(Object... params) {
                                    // The support and bug entries differ only in the subject
                                    // prefix. Both add the running package name to the subject and
                                    // send an empty body.
                                    ShareUtil.sendBugReport(MainActivity.this, "support@vendor.example", "Support: " + getPackageName(), "");
                                }
                            },
                            new com.fentebex.android.ui.action.BaseAction() {

                                public CharSequence getName() {
                                    return getString(R.string.bug_report);
                                }

                                public void performAction(Object... params) {
                                    ShareUtil.sendBugReport(MainActivity.this, "support@vendor.example", "Bug: " + getPackageName(), "");
                                }
                            },

                    };
                }
            }.performAction();
        }
    }
}
