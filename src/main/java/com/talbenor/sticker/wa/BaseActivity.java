package com.talbenor.sticker.wa;

import android.view.MenuItem;

import androidx.appcompat.app.AppCompatActivity;

/** The AppCompat base of the pack screens; the up button goes back. */
public abstract class BaseActivity extends AppCompatActivity {

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
