/*
 * Shows sticker packs in a two-column grid, chosen by where the device is. Once the view exists,
 * it checks the fine-location permission. When the permission is held, it reads the last known
 * location, turns it into a state and country on a background thread, saves both values and runs
 * three Firestore queries on sticker_pack. Without permission, location or address, the queries
 * run with empty strings. Results are joined in query order, repeated document ids are dropped,
 * and tapping a pack opens the details fragment on top with the tapped image's size and screen
 * position.
 */
package com.talbenor.stickerdetails

import android.Manifest
import android.content.pm.PackageManager
import android.location.Address
import android.location.Geocoder
import android.location.Location
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.transition.TransitionManager
import android.util.Log
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.gms.location.LocationServices
import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.OnSuccessListener
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import com.google.firebase.firestore.DocumentSnapshot
import com.google.firebase.firestore.FirebaseFirestore
import com.google.firebase.firestore.Query
import com.google.firebase.firestore.QuerySnapshot
import com.talbenor.R
import com.talbenor.ResourceIds
import com.talbenor.adapter.StickerPackAdapter
import com.talbenor.app_root.models.MyStickerPack
import com.talbenor.utils.CommonUtils
import java.util.Locale

class GetStickerPackFragment : Fragment() {
    /**
     * Assigned in onViewCreated before any query starts, so the query success listener always
     * finds it set.
     */
    lateinit var stickerPackAdapter: StickerPackAdapter

    /**
     * Set only from the location callback, just before reverseGeocode reads it with !!, so it is
     * non-null whenever the geocode runs.
     */
    private var lastLocation: Location? = null
    /**
     * Sent with every permission request and matched in onRequestPermissionsResult, where other
     * codes are ignored.
     */
    private val LOCATION_PERMISSION_REQUEST_CODE = 99

    override fun onDestroyView() {
        super.onDestroyView()
    }
    override fun onCreateView(
            inflater: LayoutInflater, container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_get_sticker_pack, container, false)
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        when (requestCode) {
            LOCATION_PERMISSION_REQUEST_CODE -> {
                // If request is cancelled, the result arrays are empty.
                if ((grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED)) {
                    // This compares GRANTED with a fresh permission check, so the branch runs only
                    // if the check agrees. If the result says granted but the check does not,
                    // nothing is loaded.
                    when (PackageManager.PERMISSION_GRANTED) {
                        ContextCompat.checkSelfPermission(
                                activity!!,
                                Manifest.permission.ACCESS_FINE_LOCATION
                        ) -> {
                            // Permission is granted
                            fetchLocation(true)
                        }
                    }

                } else {
                    // A denial, or a cancelled request with empty arrays, still loads packs, but
                    // with empty state and country.
                    fetchLocation(false)
                }
                return
            }

            else -> {
                // Ignore all other requests.
            }
        }
    }

    fun setLastLocation(location: Location?) {
        this.lastLocation = location

    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {

        super.onViewCreated(view, savedInstanceState)
        (activity as AppCompatActivity).setSupportActionBar(view.findViewById(ResourceIds.toolbar))
        (activity as AppCompatActivity).supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        (activity as AppCompatActivity).supportActionBar!!.setHomeAsUpIndicator(R.drawable.ic_close_black_24dp)
        // The !! throws if the fragment has no context, so every later step can rely on the
        // adapter.
        stickerPackAdapter = context?.let { StickerPackAdapter(it) }!!

        val rvStickerPacks = view.findViewById<RecyclerView>(ResourceIds.rvSticker)
        rvStickerPacks.layoutManager = GridLayoutManager(rvStickerPacks.context, 2)
        rvStickerPacks.adapter = stickerPackAdapter


        // Records the image's size and its top-left corner on screen so the details fragment gets
        // where the tapped image sits.
        stickerPackAdapter.setSharedElementListener(object : StickerPackAdapter.OnPackClickListener {
            override fun onPackClick(item: MyStickerPack, image: ImageView) {
                val intArray = IntArray(2)
                image.getLocationOnScreen(intArray)

                val fullWidth = image.width
                val fullHeight = image.height

                val x = intArray[0]
                val y = intArray[1]

                val fragmentManager = activity!!.supportFragmentManager
                // Pops back through the last entry named after the details fragment, so tapping
                // another pack does not stack a second details entry on the first.
                fragmentManager.popBackStack(StickerPackDetailsFragment::class.java.simpleName, FragmentManager.POP_BACK_STACK_INCLUSIVE)
                fragmentManager.beginTransaction()
                        .add(R.id.container, StickerPackDetailsFragment.newInstance(fullWidth, fullHeight, x, y, item), StickerPackDetailsFragment::class.java.simpleName)
                        .addToBackStack(StickerPackDetailsFragment::class.java.simpleName)
                        .commit()
            }
        })

        // Starts the location flow; the returned boolean is not used here.
        checkLocationPermission()

    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // handle arrow click here
        if (item.itemId == android.R.id.home) {
            // The arrow is handed to the activity's back handling only when the fragment back
            // stack is empty; with a details entry open it falls through to super.
            if (activity!!.supportFragmentManager.backStackEntryCount == 0) {
                activity!!.onBackPressed() // call activity
                return true
            }
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Needed so the toolbar's home arrow reaches onOptionsItemSelected.
        setHasOptionsMenu(true)
    }


    /**
     * Returns false after asking for the permission, and true when the permission is already held,
     * in which case the location fetch has already begun. Both branches ask with the same array
     * and request code.
     */
    fun checkLocationPermission(): Boolean {

        if (ContextCompat.checkSelfPermission(context!!,
                        Manifest.permission.ACCESS_FINE_LOCATION)
                != PackageManager.PERMISSION_GRANTED) {

            // Should we show an explanation?
            if (ActivityCompat.shouldShowRequestPermissionRationale(activity!!,
                            Manifest.permission.ACCESS_FINE_LOCATION)) {

                ActivityCompat.requestPermissions(activity!!,
                        arrayOf(Manifest.permission.ACCESS_FINE_LOCATION),
                        LOCATION_PERMISSION_REQUEST_CODE)
            } else {

                // No explanation needed; request the permission
                ActivityCompat.requestPermissions(activity!!,
                        arrayOf(Manifest.permission.ACCESS_FINE_LOCATION), LOCATION_PERMISSION_REQUEST_CODE )
            }
            return false
        }

        else{
            fetchLocation(true)
        }

        // Permission has already been granted
        return true

    }


    /**
     * With permission, asks the fused provider for its cached last location. If that comes back
     * null, or permission is missing, packs are queried with empty state and country.
     */
    private fun fetchLocation(isLocationEnabled: Boolean) {
        if (isLocationEnabled) {
            val fusedLocationClient = LocationServices.getFusedLocationProviderClient(context!!)
            fusedLocationClient.lastLocation
                    .addOnSuccessListener { location: Location? ->
                        if (location != null) {
                            setLastLocation(location)
                            this.reverseGeocode()
                        } else {
                            queryStickerPacks("", "")
                        }
                    }
        } else {
            queryStickerPacks("", "")
        }
    }



    private fun queryStickerPacks(state: String, country: String) {

        // Shown on every call and hidden again only in the success listener, so a failed query
        // leaves it visible. A location answer that comes after the view is gone queries nothing.
        val progressBar = (view ?: return).findViewById<ProgressBar>(ResourceIds.progressBar)
        progressBar.visibility = View.VISIBLE
        // The country query keeps only packs with download above 100. The state and no-place
        // queries sort by created_date, oldest first.
        val db = FirebaseFirestore.getInstance()

        //Country
        val countryQuery = db.collection("sticker_pack")
                .whereEqualTo("location.country", country)
                .whereGreaterThan("download", 100)

        //State
        val stateQuery = db.collection("sticker_pack")
                .whereEqualTo("location.state", state)
                .orderBy("created_date", Query.Direction.ASCENDING)

        // Matches packs stored with empty country and state. When empty strings are passed in, the
        // other two queries can match the same documents, and the loop below drops those repeats.
        val noPlaceQuery = db.collection("sticker_pack")
                .whereEqualTo("location.country", "")
                .whereEqualTo("location.state", "")
                .orderBy("created_date", Query.Direction.ASCENDING)

        // All three requests start together; none waits for another.
        val countryTask = countryQuery.get()
        val stateTask = stateQuery.get()
        val noPlaceTask = noPlaceQuery.get()
        // whenAllSuccess succeeds only if all three tasks succeed, and its list keeps the order
        // the tasks were passed in: country, state, no place. If any task fails,
        // LogFailureListener logs it and the success listener never runs.
        Tasks.whenAllSuccess<Any>(countryTask, stateTask, noPlaceTask).addOnCompleteListener(LogFailureListener).addOnSuccessListener(object: OnSuccessListener<List<Any>> {
            override fun onSuccess(result: List<Any>) {

                //it may crash if top query nearby is being queried and this fragment's view has been destroyed
                if(view == null){
                    return
                }



                // Hides the spinner that queryStickerPacks showed; the delayed transition animates
                // the layout changes made next in this listener.
                requireView().findViewById<ProgressBar>(ResourceIds.progressBar).visibility = View.GONE
                TransitionManager.beginDelayedTransition(requireView().findViewById<ConstraintLayout>(ResourceIds.constraintLayout))


                val allSnapshots: MutableList<DocumentSnapshot> = java.util.ArrayList()
                for (obj in result) {
                    // Each result is a QuerySnapshot; its documents are appended in task order.
                    allSnapshots.addAll((obj as QuerySnapshot).documents)
                }


                // drop documents already collected by an earlier query
                val snapshots = java.util.ArrayList<DocumentSnapshot>()
                // Keeps the first copy of each id. For example, country A,B, state B,C and no
                // place C,D give A,B,C,D. Each document is compared with every kept one, so cost
                // grows with the square of the count.
                for (snapshot in allSnapshots) {

                    // Takes the very first document directly; the else branch would reach the same
                    // outcome on an empty list.
                    if (snapshots.size == 0) {
                        snapshots.add(snapshot)
                    } else {
                        var isExists = false
                        for (newSnapshot in snapshots) {
                            if (snapshot.id == newSnapshot.id) {

                                isExists = true
                            }
                        }
                        if (!isExists) {
                            snapshots.add(snapshot)
                        }
                    }
                }



                for (snapshot in snapshots) {
                    // Packs are appended to whatever the adapter already holds; each query call
                    // adds its own set.
                    stickerPackAdapter.addPack(MyStickerPack.getMyStickerPack(snapshot))
                }

                // Checks the adapter's count after adding and shows the empty-state icon only when
                // it is zero.
                if (stickerPackAdapter.itemCount == 0) {
                    requireView().findViewById<LinearLayout>(ResourceIds.no_stickerspacks_icon).visibility = View.VISIBLE
                }
                else{
                    requireView().findViewById<LinearLayout>(ResourceIds.no_stickerspacks_icon).visibility = View.GONE
                }

            }
        })
    }



    private fun reverseGeocode() {
        // Geocoder uses the device's default locale, so the state and country names come in that
        // language.
        val gcd = Geocoder(context, Locale.getDefault())
        val main = Handler(Looper.getMainLooper())
        // The lookup may wait on the network, so it runs off the main thread; what uses its answer
        // runs on the main thread again, and only while the view is there.
        Thread {
            val list: List<Address>
            try {
                // Asks for at most one address. If none comes back, list[0] throws, the catch prints
                // the trace, and the packs are queried with no place, as with no location.
                list = gcd.getFromLocation(
                        this.lastLocation!!.latitude, this.lastLocation!!.longitude, 1)
                val state = list[0].adminArea
                val country = list[0].countryName
                // Posted to the main thread because the toast, the saved values and the query
                // touch the UI. If the view is gone by then, nothing happens.
                main.post {
                    if (view != null) {
                        Toast.makeText(context, "$state  $country", Toast.LENGTH_SHORT).show()

                        //save the value locally
                        CommonUtils.saveValue(context, "state", state)
                        CommonUtils.saveValue(context, "country",country)
                        queryStickerPacks(state, country)
                    }
                }


            } catch (e: Exception) {
                e.printStackTrace()
                // Any failure still loads packs with no place. This post checks no view, but
                // queryStickerPacks returns early when the view is gone.
                main.post { queryStickerPacks("", "") }
            }
        }.start()

    }


    /**
     * Attached before the success listener. It only logs, and only when the combined task fails.
     */
    private object LogFailureListener : OnCompleteListener<List<Any>> {

        override fun onComplete(task: Task<List<Any>>) {
            if (!task.isSuccessful) {
                val e = task.exception
                // Logs the exception's text under the tag "XXX"; a null exception prints as
                // "null".
                Log.e("XXX", "$e")
            }
        }
    }

}
