package com.fentebex.flylady.activity;

import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.fentebex.flylady.R;
import com.fentebex.flylady.dao.db.DatabaseDaoFactory;
import com.fentebex.flylady.model.ZoneArea;

public class ZoneAreaEditActivity extends BaseHintActivity {
    private EditText title;
    private ZoneArea zoneArea;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        setContentView(R.layout.simple_edit);
        try {
            Uri uri = getIntent().getData();
            // The host is parsed before the scheme is checked, so a non-numeric host skips both
            // branches; the catch below then leaves zoneArea null.
            long id = Long.parseLong(uri.getHost());
            if(uri.getScheme().equals("area")) {
                zoneArea = DatabaseDaoFactory.getInstance(this)
                        .getDao(ZoneArea.class)
                        .find(id);
                setTitle(R.string.edit_item);
            } else {
                zoneArea = new ZoneArea("", id);
                setTitle(R.string.menu_add_area);
            }
        } catch(NumberFormatException nfe) {
        }

        // Returning here ensures setupComponents and the header methods never run with a null
        // area.
        if(zoneArea == null) {
            finish();
            return;
        }
        
        setupComponents();
    }
    
    @Override
    protected void setupComponents() {
        super.setupComponents();
        title = (EditText) findViewById(R.id.title);
        title.setText(zoneArea.getValue());

        findViewById(R.id.save).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // Only surrounding spaces are trimmed; an empty value is still saved.
                zoneArea.setValue(title.getText().toString().trim());
                
                DatabaseDaoFactory.getInstance(ZoneAreaEditActivity.this)
                        .getDao(ZoneArea.class)
                            .save(zoneArea);
                
                finish();
            }
        });
        
        findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                finish();
            }
        });
    }

    @Override
    public CharSequence getHeaderTitle() {
        // An id of -1 selects the "add area" header; any other id selects the edit header.
        return zoneArea.getId() == -1L ? getString(R.string.menu_add_area)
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
