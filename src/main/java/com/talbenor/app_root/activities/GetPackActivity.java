/*
 * Shows GetStickerPackFragment in a container on a fresh start and passes permission results on to
 * whichever of two known fragments is present. Fragments are registered and looked up by their
 * classes' simple names, so the tags in onCreate and onRequestPermissionsResult must stay in the
 * same form.
 */
package com.talbenor.app_root.activities;

import android.os.Build;
import android.os.Bundle;
import android.view.Window;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.talbenor.R;
import com.talbenor.stickerdetails.GetStickerPackFragment;
import com.talbenor.stickerdetails.StickerPackDetailsFragment;

public final class GetPackActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.setNavigationBarColor(ContextCompat.getColor(getApplicationContext(), R.color.white_shade));
        }
        setContentView(R.layout.activity_get_pack);
        // After a recreation the fragment manager has restored the fragments under their tags.
        if (savedInstanceState != null) {
            return;
        }
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        // Skipped on a restored state, which keeps a second copy from being added on top of the
        // restored one.
        fragmentTransaction.add(R.id.container, new GetStickerPackFragment(), GetStickerPackFragment.class.getSimpleName());
        fragmentTransaction.commit();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The details fragment is not added here; it is found only if something else registered it
        // under its simple class name.
        Fragment stickerPackDetailsFragment = getSupportFragmentManager().findFragmentByTag(StickerPackDetailsFragment.class.getSimpleName());
        // Either lookup may return null, so each fragment gets the callback only if present; when
        // both exist, both receive the same result.
        if (stickerPackDetailsFragment != null) {
            stickerPackDetailsFragment.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }

        Fragment getStickerPackFragment = getSupportFragmentManager().findFragmentByTag(GetStickerPackFragment.class.getSimpleName());
        if (getStickerPackFragment != null) {
            getStickerPackFragment.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }
}
