/*
 * Shows the splash screen, records each newly seen day value in shared preferences, and sends
 * launch stats to Firestore only when that record is made for the first time. If
 * write-external-storage permission is already granted, the splash screen goes straight to
 * HomeNavigationActivity. Otherwise the button requests the permission under code 111, and
 * onRequestPermissionsResult opens the home screen once it is granted.
 */
package com.talbenor.app_root.activities

import android.Manifest
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Build
import android.os.Bundle
import android.telephony.TelephonyManager
import android.text.TextUtils
import android.view.View
import android.widget.Button
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import com.google.firebase.firestore.FieldValue
import com.google.firebase.firestore.FirebaseFirestore
import com.talbenor.R
import com.talbenor.utils.CommonUtils
import com.talbenor.utils.Prefs
import java.util.HashMap
import java.util.Locale

class SplashActivity : AppCompatActivity() {
    override fun onCreate(bundle: Bundle?) {
        super.onCreate(bundle)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.navigationBarColor = ContextCompat.getColor(applicationContext, R.color.colorPrimaryDark)
        }
        setContentView(R.layout.activity_splash)
        Prefs.init(this)
        val sharedPreferences = getSharedPreferences("preferences", Context.MODE_PRIVATE)
        // Compared with the stored string, so the counter rises at most once for each new value
        // CommonUtils.getDay returns.
        val day = CommonUtils.getDay()
        if (sharedPreferences.getString("last_opened_day", "") != day) {
            val edit = sharedPreferences.edit()
            edit.putString("last_opened_day", day)
            // Example: on the first recorded day the stored count is 0, it is saved as 1, and
            // stats are sent. On a later new day it reads 1 or more, so nothing is sent.
            val openedCount = sharedPreferences.getInt("app_opened_count", 0)
            edit.putInt("app_opened_count", openedCount + 1)
            edit.apply()
            edit.commit()
            // openedCount is the count before the increment, so stats are sent only on the first
            // recorded day.
            if (openedCount == 0) {
                saveDailyOpenStats()
            }
        }
        findViewById<Button>(R.id.btnPermission).setOnClickListener(View.OnClickListener {
            if (requestStoragePermission(111)) {
                openHomeScreen()
            }
        })
        // When the permission is already held, the splash screen moves on at once and the button
        // is never used.
        if (packageManager
                .checkPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE, packageName) == PackageManager.PERMISSION_GRANTED
        ) {
            openHomeScreen()
        }
    }
    /**
     * Finishing keeps the splash screen out of the back stack.
     */
    fun openHomeScreen() {
        startActivity(Intent(applicationContext, HomeNavigationActivity::class.java))
        finish()
    }
    /**
     * Returns true only when the permission is already held. Otherwise it requests it under
     * requestCode and returns false, and the answer arrives in onRequestPermissionsResult.
     */
    fun requestStoragePermission(requestCode: Int): Boolean {
        if (ContextCompat.checkSelfPermission(
                applicationContext,
                Manifest.permission.WRITE_EXTERNAL_STORAGE
            ) == PackageManager.PERMISSION_GRANTED
        ) {
            return true
        }
        if (ActivityCompat.shouldShowRequestPermissionRationale(
                this,
                Manifest.permission.WRITE_EXTERNAL_STORAGE
            )
        ) {
            ActivityCompat.requestPermissions(
                this,
                arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE), requestCode
            )
            return false
        }
        ActivityCompat.requestPermissions(
            this,
            arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE), requestCode
        )
        return false
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        // Only answers to the request made with code 111 are handled. An empty grantResults, as
        // for an interrupted request, counts as a denial.
        if (requestCode != 111) {
            return
        }
        if (grantResults.size <= 0 || grantResults[0] != PackageManager.PERMISSION_GRANTED) {
            Toast.makeText(
                applicationContext,
                "Required camera permission to complete this task",
                Toast.LENGTH_LONG
            ).show()
        } else {
            openHomeScreen()
        }
    }

    // Records the first launch (day and country) in Firestore and bumps the install counter
    private fun saveDailyOpenStats() {
        val hashMap = HashMap<String, String>()
        val day = CommonUtils.getDay()
        hashMap["date"] = day
        // Uses the mobile network's country code and falls back to the default locale's country
        // when the network reports none.
        var networkCountryIso = (getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager).networkCountryIso
        if (TextUtils.isEmpty(networkCountryIso)) {
            networkCountryIso = Locale.getDefault().country
        }
        hashMap["country"] = networkCountryIso
        val firestore = FirebaseFirestore.getInstance()
        // Adds one document per first launch under settings/install/users, and increments the
        // install field of settings/install atomically on the server.
        firestore.collection("settings").document("install").collection("users").add(hashMap)
        firestore.collection("settings").document("install").update("install", FieldValue.increment(1L))
    }
}
