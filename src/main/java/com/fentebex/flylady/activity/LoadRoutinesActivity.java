/*
 * Loads the routines page from the parser's URL into a WebView, reads its markup back through a
 * JavaScript bridge and shows the zone the parser finds there in the subheader. Two flags steer
 * this: loading, an AtomicBoolean, admits one load at a time and hides the refresh action while it
 * runs, and loaded stops onResume from loading a page that already finished. Refresh clears loaded
 * and calls reload; cancelDialog ends a load on success or error.
 */
package com.fentebex.flylady.activity;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.Window;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.view.Menu;
import com.fentebex.android.ui.menu.Action;
import com.fentebex.android.ui.menu.BaseAction;
import com.fentebex.flylady.R;
import com.fentebex.flylady.activity.parsers.RoutinesParser;
import com.fentebex.flylady.activity.parsers.RoutinesParserEn;

import java.util.concurrent.atomic.AtomicBoolean;

public class LoadRoutinesActivity extends BaseHintActivity {
    /**
     * Set when the parser recognises a finished URL as its page; only the refresh action clears
     * it, so onResume does not load again after success.
     */
    private boolean loaded;
    private String pageHtml;

    private TextView subheader;
    private AtomicBoolean loading = new AtomicBoolean(false);
    private WebView webView;
    private RoutinesParser parser;

    @Override
    protected void onCreate(Bundle icicle) {
        super.onCreate(icicle);

        setContentView(R.layout.day_load);
        try {
            parser = new RoutinesParserEn();
        } catch (Exception e) {
            Toast.makeText(this, e.getMessage(), Toast.LENGTH_SHORT).show();
            finish();
        }

        setupComponents();
    }

    @Override
    protected long getActionBarFeatures() {
        // The indeterminate progress feature is requested so reload and cancelDialog can show and
        // hide the spinner.
        return Window.FEATURE_INDETERMINATE_PROGRESS | Window.FEATURE_NO_TITLE;
    }

    @Override
    protected void setupComponents() {
        super.setupComponents();

        subheader = (TextView) findViewById(R.id.sub_header);
        subheader.setText(getString(R.string.current_zone) + " " + getString(R.string.not_available));

        webView = (WebView) findViewById(R.id.webview);
        // JavaScript has to be on for the bridge, and the name "HTMLOUT" must match window.HTMLOUT
        // in the script injected when a page finishes.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.addJavascriptInterface(new MyJavaScriptInterface(), "HTMLOUT");

        WebViewClient webViewClient = new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                // The script sends the html element's inner markup, wrapped in head tags, to
                // processHTML; it runs for every finished URL, not only the parser's page.
                webView.loadUrl("javascript:window.HTMLOUT.processHTML('<head>'+document.getElementsByTagName('html')[0].innerHTML+'</head>');");
                // Only the parser's own page ends the load; other finished URLs leave the
                // indicator running. Its zone is shown once processHTML delivers its markup.
                if (parser.isLoaded(url)) {
                    loaded = true;
                    cancelDialog();
                }
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                // Ends the load without setting loaded, so the next onResume or refresh tries
                // again.
                cancelDialog();
                super.onReceivedError(view, errorCode, description, failingUrl);
            }
        };

        webView.getSettings().setBuiltInZoomControls(true);
        webView.getSettings().setDefaultZoom(WebSettings.ZoomDensity.FAR);
        webView.setWebViewClient(webViewClient);
    }

    private void cancelDialog() {
        loading.set(false);
        setSupportProgressBarIndeterminateVisibility(false);
        // Rebuilding the menu lets onCreateOptionsMenu add the refresh entry back now that loading
        // is false.
        invalidateOptionsMenu();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        if (!loading.get()) {
            // getToolbarActions also checks loading and returns its one-entry array here; only
            // that entry's title is added to the menu.
            Action loadAction = getToolbarActions()[0];
            menu.add(loadAction.getTitle());
        }

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    protected void onResume() {
        super.onResume();

        reload();
    }

    public void reload() {
        // compareAndSet lets only one caller start a load while another runs; when loaded is
        // already true the flag is not touched.
        if (!loaded && loading.compareAndSet(false, true)) {
            invalidateOptionsMenu();

            setSupportProgressBarIndeterminateVisibility(true);
            webView.loadUrl(parser.getUrl());
        }
    }

    @Override
    protected Action[] getToolbarActions() {
        // BaseHintActivity adds these too, so refresh is given only while no load runs.
        return loading.get() ? new Action[0] : new Action[] {
                new BaseAction(getString(R.string.toolbar_refresh), getResources().getDrawable(R.drawable.ic_navigation_refresh)) {
                    @Override
                    public void actionPerformed() {
                        // Clearing loaded lets reload start a new load even after a successful
                        // one.
                        loaded = false;
                        reload();
                    }
                }
        };
    }

    @Override
    public CharSequence getHeaderTitle() {
        return getString(R.string.day_plan);
    }

    @Override
    public Drawable getHeaderIcon() {
        return getResources().getDrawable(R.drawable.toolbar_help);
    }

    @Override
    public HelpAction getHelpAction() {
        return new HelpAction(getString(R.string.hint_day_plan));
    }

    class MyJavaScriptInterface {
        /**
         * Called only by name from JavaScript, hence the unused warning. It runs on the bridge's
         * thread, so the markup is stored and parsed on the UI thread.
         */
        @SuppressWarnings("unused")
        public void processHTML(final String html) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    pageHtml = html;
                    // Markup that arrives while loaded is false is stored but not parsed; a null
                    // zone shows the not-available text instead.
                    if (loaded) {
                        String zone = parser.parseZone(pageHtml);
                        subheader.setText(getString(R.string.current_zone) + " " + (zone == null ? getString(R.string.not_available) : zone));
                    }
                }
            });
        }
    }
}
