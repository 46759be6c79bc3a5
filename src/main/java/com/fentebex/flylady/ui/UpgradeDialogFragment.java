/*
 * Shows a non-cancelable list dialog of payment providers for buying an upgrade, and tapping a row
 * opens that provider's store page through an intent. newInstance builds an anonymous subclass
 * that supplies the title, the caller's header text and a cancel button. The outer class supplies
 * the list adapter and the click handling to ListDialogFragment. Rows come from loadProviders and
 * are drawn by PaymentProviderAdapter as two-line items, and the same PaymentProvider objects are
 * read back on click to get their url.
 */
package com.fentebex.flylady.ui;

import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.fentebex.android.intent.Intents;
import com.fentebex.android.ui.action.ActionCallback;
import com.fentebex.flylady.R;

import java.util.Arrays;
import java.util.List;

public class UpgradeDialogFragment extends ListDialogFragment {

    /**
     * headerText and negativeCallback are captured by the anonymous subclass, so they live as long
     * as this fragment instance; negativeCallback may be null.
     */
    public static UpgradeDialogFragment newInstance(final String headerText, final ActionCallback<Boolean> negativeCallback) {
        UpgradeDialogFragment frag = new UpgradeDialogFragment() {

            @Override
            protected CharSequence getTitle() {
                return getString(R.string.toolbar_upgrade);
            }

            @Override
            protected String getHeaderText() {
                return headerText;
            }

            @Override
            protected ButtonCallback getNegativeButton() {
                return new ButtonCallback() {
                    @Override
                    public String getName() {
                        return getString(android.R.string.cancel);
                    }

                    @Override
                    public void actionPerformed(DialogInterface dialogInterface) {
                        // The callback hears false before the dialog closes, so a caller can treat
                        // the cancel button as declining the upgrade.
                        if (negativeCallback != null) {
                            negativeCallback.actionPerformed(false);
                        }
                        // cancel() still closes the dialog from code; setCancelable(false) below
                        // only blocks back-key and outside-touch dismissal, so this button is the
                        // user's way out.
                        dialogInterface.cancel();
                    }
                };
            }
        };
        frag.setCancelable(false);
        return frag;
    }

    @Override
    protected ListAdapter getAdapter() {
        List<PaymentProvider> providers = loadProviders();
        return new PaymentProviderAdapter(getActivity(), providers);
    }

    @Override
    protected AdapterView.OnItemClickListener getItemClickListener() {
        return new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int index, long id) {
                // The adapter holds PaymentProvider items, so the item at the tapped index casts
                // back to the provider the user chose.
                UpgradeDialogFragment.PaymentProvider selected = (UpgradeDialogFragment.PaymentProvider) adapterView.getItemAtPosition(index);
                UpgradeDialogFragment.this.getActivity().startActivity(Intents.openUrl(selected.url));
            }
        };
    }

    private List<PaymentProvider> loadProviders() {
        // A fixed list of two providers, each with a display name, accepted-payment text and store
        // page url; Arrays.asList makes the list fixed-size.
        return Arrays.asList(
                new PaymentProvider("Google Play", "Accepts: Visa, MasterCard, American Express, Discover, Carrier Billings, Gift Cards, Visa Electron (non-USD), JCB (non-USD)",
                        "https://play.google.com/store/apps/details?id=com.fentebex.flylady.license"),
                new PaymentProvider("Android Pit", "Accepts: Pay via Paypal, Click-and-Buy or gift code",
                        "http://www.androidpit.com/en/android/market/apps/app/com.fentebex.flylady.license/FlyHelper-License-Key")
        );
    }

    /**
     * Fills each row with the provider's name on the first line and its accepted payment methods
     * on the second, reusing convertView when the list recycles a row.
     */
    class PaymentProviderAdapter extends ArrayAdapter<PaymentProvider> {
        public PaymentProviderAdapter(Context context, List<PaymentProvider> providers) {
            super(context, android.R.layout.activity_list_item, providers);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            PaymentProvider provider = getItem(position);
            if (convertView == null) {
                convertView = getActivity().getLayoutInflater().inflate(android.R.layout.simple_list_item_2, null);
            }
            TextView title = (TextView) convertView.findViewById(android.R.id.text1);
            title.setText(provider.name);
            TextView description = (TextView) convertView.findViewById(android.R.id.text2);
            description.setText(provider.accepts);
            return convertView;
        }
    }


    /**
     * Plain value holder: the adapter reads name and accepts, and the click listener reads url.
     */
    static class PaymentProvider {

        PaymentProvider(String name, String accepts, String url) {
            this.accepts = accepts;
            this.name = name;
            this.url = url;
        }

        protected String name;
        protected String accepts;
        protected String url;
    }

}
