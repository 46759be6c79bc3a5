package com.fentebex.flylady.activity;

import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.fentebex.flylady.R;
import com.fentebex.flylady.dao.db.DatabaseDaoFactory;
import com.fentebex.flylady.model.Zone;

public class ZoneEditActivity extends BaseHintActivity {
    public static final String ZONE_COUNT = "zone_count";
    private EditText title;
    private TextView codePicker;
    private Zone zone;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        setContentView(R.layout.zone_edit);
        // getExtras() is called without a null check, so the launching intent must carry extras;
        // both launchers in ZoneActivity put ZONE_COUNT.
        int zoneCount = getIntent().getExtras().getInt(ZONE_COUNT);
        try {
            Uri uri = getIntent().getData();
            long id = Long.parseLong(uri.getHost());
            zone = DatabaseDaoFactory.getInstance(this)
                    .getDao(Zone.class)
                    .find(id);
        } catch(NumberFormatException nfe) {
        }

        if(zone == null) {
            // For example, with 4 zones listed the new zone gets number 5 and an empty title.
            zone = new Zone("", zoneCount+1);
        }
        
        setupComponents();
    }
    
    @Override
    protected void setupComponents() {
        super.setupComponents();
        title = (EditText) findViewById(R.id.title);
        title.setText(zone.getTitle());

        findViewById(R.id.save).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                zone.setTitle(title.getText().toString().trim());
                try {
                    // If the code field holds an empty or non-numeric value, the zone keeps its
                    // previous number, which for a new zone is zoneCount+1.
                    zone.setNumber(Integer.parseInt(codePicker.getText().toString()));
                } catch(NumberFormatException nfe) {
                    // default value is set
                }
                DatabaseDaoFactory.getInstance(ZoneEditActivity.this)
                        .getDao(Zone.class)
                            .save(zone);

                finish();
            }
        });
        
        findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                finish();
            }
        });

        // codePicker is assigned after the save listener is registered; this works because the
        // listener reads it only when clicked, after this method has returned.
        codePicker = (TextView) findViewById(R.id.code);
        codePicker.setText(String.valueOf(zone.getNumber()));
    }

    @Override
    public CharSequence getHeaderTitle() {
        // An id of -1 selects the "add" header; any other id selects the edit header.
        return zone.getId() == -1L ? getString(R.string.menu_add)
                : getString(R.string.menu_edit);
    }

    @Override
    public Drawable getHeaderIcon() {
        return getResources().getDrawable(R.drawable.toolbar_help);
    }

    @Override
    public HelpAction getHelpAction() {
        return new HelpAction(getString(R.string.hint_task_edit));
    }

}
