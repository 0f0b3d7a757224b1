/*
 * Base screen that, once onCreate has run, gives subclasses the application-wide preference,
 * database and resource helpers, plus short helpers to find a view and to show a dialog fragment.
 */
package io.tm.k.drama.base;

import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import io.tm.k.drama.BaseApplication;
import io.tm.k.drama.common.DBController;
import io.tm.k.drama.common.SPController;
import io.tm.k.drama.common.Util;

/**
 * Base of every screen: takes the shared controllers from BaseApplication in onCreate.
 */
public class BaseActivity extends AppCompatActivity {
    protected SPController sp;
    protected DBController db;
    protected BaseApplication.ResourceWrapper r;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The fields stay null until this runs, so subclasses must call super.onCreate before they
        // use sp, db or r.
        BaseApplication app = BaseApplication.getInstance();
        sp = app.getSPController();
        db = app.getDBController();
        r = app.getResourceWrapper();
    }

    public <T extends View> T fv(int id) {
        return findViewById(id);
    }

    public void sdf(BaseDialogFragment fragment) {
        Util.sdf(getSupportFragmentManager(), fragment);
    }
}
