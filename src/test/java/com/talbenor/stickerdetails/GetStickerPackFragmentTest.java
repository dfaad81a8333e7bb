/*
 * Robolectric tests of the pack list that GetPackActivity shows. Packs are written to the
 * sticker_pack Firestore collection. The device location is planted through the LocationManager
 * shadow and turned into a place by the GujaratGeocoder shadow. Titles are then read by binding
 * every adapter position. The order inside open matters: permission and last known location are
 * set before the activity is built, a denial is delivered after setup, and then the main looper is
 * idled. The static helpers pack, open and listedPacks are reused by
 * StickerPackDetailsFragmentTest.
 */
package com.talbenor.stickerdetails;

import static com.talbenor.app_root.activities.FreeHandCroppingActivityTest.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.firestore.FirebaseFirestore;
import com.talbenor.R;
import com.talbenor.app_root.activities.GetPackActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = GetStickerPackFragmentTest.GujaratGeocoder.class)
public class GetStickerPackFragmentTest {

    /** A geocoder that places every location north of the equator in Gujarat, India, and has no address at sea. */
    @Implements(Geocoder.class)
    public static class GujaratGeocoder {
        /**
         * Becomes true if any lookup ran on the main looper and then stays true, so the assertion
         * that it is false covers every lookup made so far.
         */
        static boolean askedOnMainThread;

        @Implementation
        protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
            askedOnMainThread |= Looper.myLooper() == Looper.getMainLooper();
            // Latitudes at or below the equator get no address; the -10.0 case in the
            // denied-location test lands here.
            if (latitude <= 0) {
                return Collections.emptyList();
            }
            Address address = new Address(Locale.US);
            address.setAdminArea("Gujarat");
            address.setCountryName("India");
            return Collections.singletonList(address);
        }
    }

    /**
     * Writes the map from pack into the collection the list reads.
     */
    static void addPack(String id, String country, String state, long downloads, long createdDate) {
        FirebaseFirestore.getInstance().collection("sticker_pack").add(pack(id, country, state, downloads, createdDate));
    }

    /**
     * Builds one pack document with country and state nested under location; empty strings for
     * both stand for a pack with no place. download and created_date are stored as longs.
     */
    static Map<String, Object> pack(String id, String country, String state, long downloads, long createdDate) {
        Map<String, Object> location = new HashMap<>();
        location.put("country", country);
        location.put("state", state);
        Map<String, Object> pack = new HashMap<>();
        pack.put("identifier", id);
        pack.put("name", "Pack " + id);
        pack.put("publisher", "Ann");
        pack.put("download", downloads);
        pack.put("created_date", createdDate);
        pack.put("location", location);
        return pack;
    }

    /**
     * Latitude 23.0 is north of the equator, so GujaratGeocoder answers Gujarat, India.
     */
    static GetPackActivity open(boolean locationGranted) throws InterruptedException {
        return open(locationGranted, 23.0);
    }

    /** Opens the list; with the location granted, the device stands at the latitude and the list waits for its packs. */
    static GetPackActivity open(boolean locationGranted, double latitude) throws InterruptedException {
        // Permission and last known location are set before the activity is built, so they are
        // already in place when it looks them up.
        if (locationGranted) {
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
            Location location = new Location(LocationManager.GPS_PROVIDER);
            location.setLatitude(latitude);
            location.setLongitude(72.5);
            location.setTime(1000);
            shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE))
                    .setLastKnownLocation(LocationManager.GPS_PROVIDER, location);
        }
        GetPackActivity activity = Robolectric.buildActivity(GetPackActivity.class).setup().get();
        // Without the location, the test hands the activity a denial as if the user had refused
        // the request; code 99 is passed as it stands.
        if (!locationGranted) {
            activity.onRequestPermissionsResult(99, new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                    new int[]{PackageManager.PERMISSION_DENIED});
        }
        // Runs the work posted to the main thread, including the answers delivered there.
        shadowOf(Looper.getMainLooper()).idle();
        if (locationGranted) {
            View empty = activity.findViewById(R.id.no_stickerspacks_icon);
            RecyclerView list = activity.findViewById(R.id.rvSticker);
            // With a location, the Firestore answer and the geocoding arrive off the main thread,
            // so this polls until either the list fills or the empty icon shows.
            waitUntil(() -> empty.getVisibility() == View.VISIBLE || list.getAdapter().getItemCount() > 0);
        }
        return activity;
    }

    /**
     * Creates and binds a fresh holder for each position instead of reading laid-out children, so
     * every item is read even if it would be off screen.
     */
    static List<String> listedPacks(View view) {
        RecyclerView list = view.findViewById(R.id.rvSticker);
        RecyclerView.Adapter adapter = list.getAdapter();
        List<String> names = new ArrayList<>();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            RecyclerView.ViewHolder holder = adapter.createViewHolder(list, 0);
            adapter.bindViewHolder(holder, i);
            names.add(((TextView) holder.itemView.findViewById(R.id.tvTitle)).getText().toString());
        }
        return names;
    }

    @Test
    public void listsCountryThenStateThenNoPlacePacksOnceAndSavesPlace() throws Exception {
        addPack("noPlace", "", "", 0, 1);
        addPack("stateOnly", "India", "Gujarat", 20, 2);
        addPack("countryAndState", "India", "Gujarat", 150, 3);
        addPack("country", "India", "Kerala", 300, 4);
        addPack("countryAt100", "India", "Kerala", 100, 5);
        addPack("elsewhere", "France", "Bretagne", 500, 6);

        View view = open(true).findViewById(R.id.constraintLayout);

        // The device is in Gujarat, India. countryAndState matches both the country and the state
        // yet is listed once. The India pack with 300 downloads is kept, while countryAt100 in the
        // same country and the French pack are left out. The pack with no place comes last.
        assertEquals(List.of("Pack countryAndState", "Pack country", "Pack stateOnly", "Pack noPlace"), listedPacks(view));
        // Geocoding must stay off the main thread.
        assertFalse(GujaratGeocoder.askedOnMainThread);
        assertEquals(View.GONE, view.findViewById(R.id.no_stickerspacks_icon).getVisibility());
        // The place that was found is stored in the preferences file under the keys state and
        // country.
        SharedPreferences preferences =
                RuntimeEnvironment.getApplication().getSharedPreferences("preferences", 0);
        assertEquals("Gujarat", preferences.getString("state", null));
        assertEquals("India", preferences.getString("country", null));
    }

    @Test
    public void deniedLocationOrAPlaceWithNoAddressListsOnlyPacksWithNoPlace() throws Exception {
        addPack("noPlace", "", "", 0, 1);
        addPack("country", "India", "Kerala", 300, 2);

        assertEquals(List.of("Pack noPlace"), listedPacks(open(false).findViewById(R.id.constraintLayout)));
        // Latitude -10.0 makes GujaratGeocoder return no address.
        assertEquals(List.of("Pack noPlace"), listedPacks(open(true, -10.0).findViewById(R.id.constraintLayout)));
    }

    /** The list's view goes (the fragment is detached) before the packs arrive. */
    @Test
    public void packsArrivingAfterTheViewIsGoneAreDropped() {
        addPack("noPlace", "", "", 0, 1);
        GetPackActivity activity = Robolectric.buildActivity(GetPackActivity.class).setup().get();
        activity.onRequestPermissionsResult(99, new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                new int[]{PackageManager.PERMISSION_DENIED});
        FragmentManager manager = activity.getSupportFragmentManager();
        // The fragment is found by its simple class name tag and detached at once, so its view is
        // gone before the idle delivers the pending answer. The test has no assertion and passes
        // by not throwing.
        manager.beginTransaction().detach(manager.findFragmentByTag(GetStickerPackFragment.class.getSimpleName())).commitNow();
        shadowOf(Looper.getMainLooper()).idle(); // an answer that reached for the gone view would throw here
    }

    @Test
    public void noPacksShowsTheEmptyIcon() throws Exception {
        // No pack is added in this test before the list is opened with location denied.
        View view = open(false).findViewById(R.id.constraintLayout);

        assertEquals(0, listedPacks(view).size());
        assertEquals(View.VISIBLE, view.findViewById(R.id.no_stickerspacks_icon).getVisibility());
    }
}
