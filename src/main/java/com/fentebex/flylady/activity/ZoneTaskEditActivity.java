/*
 * Edits or creates the text of a ZoneTask. The URI host is the task id; if the DAO finds no task,
 * the "area" query parameter supplies the area id for a new one. Save refuses text that
 * StringUtil.isEmpty rejects and shows a toast; otherwise it stores the text, saves it through the
 * DAO and closes.
 */
package com.fentebex.flylady.activity;

import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.fentebex.core.dao.Dao;
import com.fentebex.core.util.StringUtil;
import com.fentebex.flylady.R;
import com.fentebex.flylady.dao.db.DatabaseDaoFactory;
import com.fentebex.flylady.model.ZoneTask;

public class ZoneTaskEditActivity extends BaseHintActivity {
    private Dao<ZoneTask> dao;
    private TextView title;
    private ZoneTask task;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        setContentView(R.layout.zonetask_edit);
        
        Uri uri = getIntent().getData();
        // Unlike the zone and area editors, parsing is not wrapped in a try, so a non-numeric host
        // throws NumberFormatException from onCreate.
        long id = Long.parseLong(uri.getHost());
        dao = DatabaseDaoFactory.getInstance(this).getDao(ZoneTask.class);
        task = dao.find(id);
        
        if(task == null) {
            // The "area" parameter is read only when no task was found, so it is required for new
            // tasks only; a missing or non-numeric value makes parseLong throw.
            long areaId = Long.parseLong(uri.getQueryParameter("area"));
            task = new ZoneTask("", areaId);
            setTitle(R.string.new_item);
        } else {
            setTitle(R.string.edit_item);
        }
        
        setupComponents();

        // Must follow setupComponents, which assigns the title view that initVisual fills.
        initVisual();
    }

    private void initVisual() {
        title.setText(task.getValue());
    }
    
    @Override
    protected void setupComponents() {
        super.setupComponents();
        title = (TextView) findViewById(R.id.title);
        
        findViewById(R.id.save).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                String text = title.getText().toString();
                if(StringUtil.isEmpty(text)) {
                    Toast.makeText(ZoneTaskEditActivity.this,
                            R.string.error_task_title_empty, Toast.LENGTH_SHORT).show();
                } else {
                    // The text is stored exactly as typed, with no trimming, unlike the zone and
                    // area editors.
                    task.setValue(text);
                    dao.save(task);
                    finish();
                }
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
        return task.getId() == -1L ? getString(R.string.task_new)
                : getString(R.string.task_edit);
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
