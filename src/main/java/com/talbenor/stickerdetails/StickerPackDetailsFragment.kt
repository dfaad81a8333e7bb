/*
 * Shows a sticker pack's detail screen, whose header image grows out of the list item that opened
 * it and shrinks back into it on close. newInstance puts that item's screen rectangle and the pack
 * into the arguments. onViewCreated reads them, fills the views and, just before the first draw,
 * works out the translation and scale that it keeps in fields so that animateClose can play the
 * motion in reverse. The download button first asks for storage write permission, then
 * downloadPack either starts a PackDownloader or, once stickerPack is set by onResume or by a
 * finished download, opens the pack's details activity.
 */
package com.talbenor.stickerdetails

import android.Manifest
import android.animation.Animator
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Bundle
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.view.animation.DecelerateInterpolator
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.cardview.widget.CardView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.transition.TransitionManager
import com.bumptech.glide.Glide
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdLoader
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.formats.NativeAdOptions
import com.google.android.gms.ads.formats.UnifiedNativeAdView
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.button.MaterialButton
import com.google.firebase.firestore.FieldValue
import com.google.firebase.firestore.FirebaseFirestore
import com.google.gson.Gson
import com.talbenor.R
import com.talbenor.ResourceIds
import com.talbenor.adapter.StickerAdapter
import com.talbenor.app_root.models.MyStickerPack
import com.talbenor.app_root.downloader.PackDownloader
import com.talbenor.sticker.util.StickerExporter
import com.talbenor.sticker.wa.StickerPack
import com.talbenor.sticker.wa.StickerPackDetailsActivity
import com.talbenor.utils.CommonUtils

class StickerPackDetailsFragment: Fragment() {

    /**
     * The pack from the arguments, set in onViewCreated; onResume and the click handlers read it
     * only after that point.
     */
    private lateinit var myStickerPack: MyStickerPack

    /**
     * Screen rectangle of the list item that opened this screen, copied from the arguments; left
     * and top are compared with getLocationOnScreen, so all four are in screen pixels.
     */
    private var width: Int = 0
    private var height: Int = 0
    private var left: Int =0
    private var top: Int = 0

    /**
     * Offset from the image's laid-out position back to the source rectangle, set on the first
     * pre-draw: opening starts from it and closing ends at it; e.g. left 40 with the image at x
     * 100 gives leftDelta -60.
     */
    var leftDelta = 0
    var topDelta = 0

    /**
     * Source size divided by the image's laid-out size; both stay 0 until the first pre-draw pass
     * sets them.
     */
    var scaleX: Float = 0.toFloat()
    var scaleY: Float = 0.toFloat()

    /**
     * The locally installed copy of the pack; it is set only by an identifier match in onResume or
     * by onComplete, and downloadPack checks isInitialized to choose between downloading and
     * opening.
     */
    private lateinit var stickerPack: StickerPack

    /*
     * ===============================================================================================
     * Inner classes Listeners
     * ===============================================================================================
     */

    private class AdLoadListener : AdListener() {
        override fun onAdFailedToLoad(errorCode: Int) {
            // nothing to do when the ad fails to load
        }
    }

    /*
     * ===============================================================================================
     * Android inherited methods
     * ===============================================================================================
     */

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_sticker_pack_details, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The cast fails if the host is not an AppCompatActivity; making the toolbar the support
        // action bar is what routes its close icon to onOptionsItemSelected.
        val activity = requireActivity() as AppCompatActivity
        activity.setSupportActionBar(requireView().findViewById<Toolbar>(ResourceIds.toolbar))
        // supportActionBar is non-null right after setSupportActionBar is given a toolbar.
        val actionBar = activity.supportActionBar!!
        actionBar.setDisplayHomeAsUpEnabled(true)
        actionBar.setHomeAsUpIndicator(R.drawable.ic_close_black_24dp)

        // getting arguments
        width = requireArguments().getInt("width")
        height = requireArguments().getInt("height")
        left = requireArguments().getInt("left")
        top = requireArguments().getInt("top")
        // The key is the class's simple name, the same key newInstance writes; getInt above gives
        // 0 for any missing rectangle key.
        myStickerPack = requireArguments().getSerializable(MyStickerPack::class.java.simpleName) as MyStickerPack

        // serializing sticker pack
        val gson = Gson()
        gson.toJson(myStickerPack)

        // settings
        val context = requireContext()

        val stickerList = myStickerPack.stickerImages
        // A pack with stickerImages [a, b] shows a; a null or empty list falls back to the tray
        // image file.
        val url = if (stickerList != null && stickerList.size > 0) stickerList[0] else myStickerPack.trayImageFile
        Glide.with(context).load(url).into(requireView().findViewById<ImageView>(ResourceIds.iv))

        val tvTitle = requireView().findViewById<TextView>(ResourceIds.tvTitle)
        tvTitle.text = myStickerPack.name

        val tvAuther = requireView().findViewById<TextView>(ResourceIds.tvAuther)
        tvAuther.text = myStickerPack.publisher

        val tvDownload = requireView().findViewById<TextView>(ResourceIds.tvDownload)
        // A downloads value of 12 shows "12 Downloads".
        tvDownload.text = "${myStickerPack.downloads} Downloads"


        // Pre-draw runs after layout, when the image has its final size and position but nothing
        // is drawn yet, so the start transform is applied before the first frame appears.
        requireView().findViewById<ImageView>(ResourceIds.iv).viewTreeObserver.addOnPreDrawListener(object : ViewTreeObserver.OnPreDrawListener {
            override fun onPreDraw(): Boolean {
                // Removed first so that only the first pre-draw sets up the animation; later
                // frames would otherwise reset the transform while it runs.
                requireView().findViewById<ImageView>(ResourceIds.iv).viewTreeObserver.removeOnPreDrawListener(this)
                val location = IntArray(2)
                requireView().findViewById<ImageView>(ResourceIds.iv).getLocationOnScreen(location)
                val xStart = location[0]
                val yStart = location[1]

                // Figure out how much we need to scale the item to make it be in the
                // correct place and size as the item originally in the list.
                leftDelta = left - xStart
                // E.g. top 300 with the image laid out at y 180 gives topDelta 120, so the image
                // starts 120 px lower.
                topDelta = top - yStart

                val viewWidth = requireView().findViewById<ImageView>(ResourceIds.iv).width
                val viewHeight = requireView().findViewById<ImageView>(ResourceIds.iv).height
                // Scaling is per axis: a 120x120 source and a 360x240 image give scaleX 0.333 and
                // scaleY 0.5.
                scaleX = width.toFloat() / viewWidth.toFloat()
                scaleY = height.toFloat() / viewHeight.toFloat()

                // Set pivot point to the top left corner of the object
                requireView().findViewById<ImageView>(ResourceIds.iv).pivotX = 0f
                // With the pivot at the top-left, scaling keeps that corner fixed, so translating
                // by the deltas lands it exactly on the source rectangle's corner.
                requireView().findViewById<ImageView>(ResourceIds.iv).pivotY = 0f

                // Initially set the scale of target item to the scale from the list item;
                // initially set the translation position to be right where the list item
                // originally started
                requireView().findViewById<ImageView>(ResourceIds.iv).scaleX = scaleX
                requireView().findViewById<ImageView>(ResourceIds.iv).scaleY = scaleY
                requireView().findViewById<ImageView>(ResourceIds.iv).translationX = leftDelta.toFloat()
                requireView().findViewById<ImageView>(ResourceIds.iv).translationY = topDelta.toFloat()

                // Now animate the scale to 1f (its natural size) as well as the translation,
                // which puts the target view in its correct, final onscreen location
                requireView().findViewById<ImageView>(ResourceIds.iv).animate().scaleX(1f).scaleY(1f).translationX(0f)
                        .translationY(0f).setInterpolator(DecelerateInterpolator())

                // The other views start fully transparent and fade in together with the image's
                // motion; each animator starts on the next frame without an explicit start call.
                requireView().findViewById<View>(ResourceIds.view_back).alpha = 0f
                requireView().findViewById<TextView>(ResourceIds.tvTitle).alpha = 0f
                requireView().findViewById<TextView>(ResourceIds.tvAuther).alpha = 0f
                requireView().findViewById<RecyclerView>(ResourceIds.rvSticker).alpha = 0f
                requireView().findViewById<MaterialButton>(ResourceIds.btnDownload).alpha = 0f
                requireView().findViewById<AppBarLayout>(ResourceIds.appbar).alpha = 0f
                requireView().findViewById<CardView>(ResourceIds.cvAd).alpha = 0f
                requireView().findViewById<View>(ResourceIds.viewShade).alpha = 0f

                requireView().findViewById<View>(ResourceIds.view_back).animate().alpha(1f).setInterpolator(DecelerateInterpolator())
                requireView().findViewById<TextView>(ResourceIds.tvTitle).animate().alpha(1f).setInterpolator(DecelerateInterpolator())
                requireView().findViewById<TextView>(ResourceIds.tvAuther).animate().alpha(1f).setInterpolator(DecelerateInterpolator())
                requireView().findViewById<RecyclerView>(ResourceIds.rvSticker).animate().alpha(1f).setInterpolator(DecelerateInterpolator())
                requireView().findViewById<MaterialButton>(ResourceIds.btnDownload).animate().alpha(1f).setInterpolator(DecelerateInterpolator())
                requireView().findViewById<AppBarLayout>(ResourceIds.appbar).animate().alpha(1f).setInterpolator(DecelerateInterpolator())
                requireView().findViewById<CardView>(ResourceIds.cvAd).animate().alpha(1f).setInterpolator(DecelerateInterpolator())
                requireView().findViewById<View>(ResourceIds.viewShade).animate().alpha(1f).setInterpolator(DecelerateInterpolator())

                // Returning true lets this frame draw with the start transform already applied.
                return true
            }
        })

        val stickerAdapter = StickerAdapter(context)
        val rvSticker = requireView().findViewById<RecyclerView>(ResourceIds.rvSticker)
        // Stickers are laid out three per row.
        rvSticker.layoutManager = GridLayoutManager(activity, 3)
        rvSticker.adapter = stickerAdapter

        // adding stickers
        myStickerPack.stickerImages?.let {
            // Stickers are added in the pack's order.
            for (i in it) {
                stickerAdapter.addSticker(i)
            }
        }

        requireView().findViewById<MaterialButton>(ResourceIds.btnDownload).setOnClickListener {
            // With no sticker images the button does nothing.
            if (myStickerPack.stickerImages != null) {
                // 1250 must match the code checked in onRequestPermissionsResult; when permission
                // is not yet granted, downloadPack runs from that callback instead of here.
                if (requestStoragePermission(1250)) {
                    downloadPack()
                }
            }
        }

        // back handling
        requireView().isFocusableInTouchMode = true
        // The root view needs focus for its key listener to receive the back key.
        requireView().requestFocus()
        requireView().setOnKeyListener(object : View.OnKeyListener {
            override fun onKey(v: View, keyCode: Int, event: KeyEvent): Boolean {
                // Only the key-up event acts, so one press closes once; down events return false.
                if (event.action == KeyEvent.ACTION_UP) {
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        animateClose()
                        // Consuming back keeps the default handling from removing the screen at
                        // once; the close animation's end pops the back stack instead.
                        return true
                    }
                }
                return false
            }
        })

        // ads
        val builder = AdLoader.Builder(
            requireContext(),
            "ca-app-pub-3940256099942544/2247696110"
        )
        // When a native ad arrives it is filled into the ad view found through this method's view
        // parameter.
        builder.forUnifiedNativeAd { unifiedNativeAd ->
            CommonUtils.populateNativeAdView(
                unifiedNativeAd,
                view.findViewById<UnifiedNativeAdView>(ResourceIds.ad_view)
            )
        }
        val adLoader = builder.withAdListener(AdLoadListener())
            .withNativeAdOptions(NativeAdOptions.Builder().build())
            .build()
        // Loading runs asynchronously; a failure reaches AdLoadListener, which does nothing.
        adLoader.loadAd(AdRequest.Builder().build())
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onResume() {
        super.onResume()

        // checking pack downloaded
        val listStickerPack = StickerExporter.loadStickerPacks(activity)
        for (i in listStickerPack) {
            val packId = i.identifier
            if (packId == myStickerPack.identifier) {
                // setting view
                val btnDownload = requireView().findViewById<MaterialButton>(ResourceIds.btnDownload)
                btnDownload.text = getString(R.string.view)
                stickerPack = i
            }
        }
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        if (requestCode == 1250) {
            // An empty result array comes from a cancelled request and counts as a denial, like a
            // refused permission.
            if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                downloadPack()
            } else {
                Toast.makeText(activity, "Required Gallery permission to complete this task", Toast.LENGTH_LONG).show()
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Needed so that the toolbar's home item reaches onOptionsItemSelected.
        setHasOptionsMenu(true)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            // The toolbar's close icon runs the same reverse animation as the back key.
            android.R.id.home -> {
                animateClose()
                true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }


    /**
     * Returns true only when the permission is already granted. Otherwise it starts a request and
     * returns false; the outcome arrives later in onRequestPermissionsResult under requestCode.
     */
    fun requestStoragePermission(requestCode: Int): Boolean {
        val activity = requireActivity()
        val result = ContextCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE)
        if (result != PackageManager.PERMISSION_GRANTED) {
            // This branch asks through the fragment, so the result comes back to this fragment's
            // onRequestPermissionsResult; the other branch asks through the activity, whose
            // callback gets it.
            if (ActivityCompat.shouldShowRequestPermissionRationale(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                requestPermissions(arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE), requestCode)
            } else {
                ActivityCompat.requestPermissions(activity, arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE), requestCode)
            }
            return false
        } else {

            return true
        }
    }

    /*
     * ===============================================================================================
     * Class methods
     * ===============================================================================================
     */

    fun downloadPack() {
        // Downloads only when no installed copy is known yet; otherwise it goes straight to the
        // details activity.
        if (!::stickerPack.isInitialized) {
            val context = requireContext()
            val downloadListener = object : PackDownloader.DownloadListener {
                override fun onStart() {
                    // The delayed transition animates the visibility changes below within the
                    // constraint layout: the button and grid hide while both progress bars show.
                    TransitionManager.beginDelayedTransition(requireView().findViewById<ConstraintLayout>(ResourceIds.constraintLayout))
                    requireView().findViewById<MaterialButton>(ResourceIds.btnDownload).visibility = View.GONE
                    requireView().findViewById<RecyclerView>(ResourceIds.rvSticker).visibility = View.GONE
                    requireView().findViewById<ProgressBar>(ResourceIds.progressBar).visibility = View.VISIBLE
                    requireView().findViewById<ProgressBar>(ResourceIds.progressbar).visibility = View.VISIBLE
                }

                // The fraction is dropped, so 42.9 shows as 42; a screen that has since closed has
                // no bar to update.
                override fun onProgress(percent: Float) {
                    // The fraction is truncated, e.g. 42.9 becomes 42. A closed screen has no bar left.
                    view?.findViewById<ProgressBar>(ResourceIds.progressbar)?.progress = percent.toInt()
                }

                override fun onComplete(pack: StickerPack) {


                    // The increment is applied on the Firestore server, so concurrent downloads
                    // each add one; no result listener is attached, and the count is sent even if
                    // the screen has closed.
                    FirebaseFirestore.getInstance().collection("sticker_pack")
                            .document(myStickerPack.documentId)
                            .update("download", FieldValue.increment(1L))

                    // The pack is saved and counted; a screen closed meanwhile has nothing to show.
                    if (view == null) {
                        return
                    }
                    TransitionManager.beginDelayedTransition(requireView().findViewById<ConstraintLayout>(ResourceIds.constraintLayout))

                    requireView().findViewById<MaterialButton>(ResourceIds.btnDownload).visibility = View.VISIBLE
                    requireView().findViewById<RecyclerView>(ResourceIds.rvSticker).visibility = View.VISIBLE
                    requireView().findViewById<ProgressBar>(ResourceIds.progressBar).visibility = View.GONE
                    requireView().findViewById<ProgressBar>(ResourceIds.progressbar).visibility = View.GONE
                    requireView().findViewById<MaterialButton>(ResourceIds.btnDownload).text = getString(R.string.view)

                    // From now on downloadPack opens the installed pack instead of downloading it
                    // again.
                    this@StickerPackDetailsFragment.stickerPack = pack

                    val rvSticker = requireView().findViewById<RecyclerView>(ResourceIds.rvSticker)
                    requireView().findViewById<LinearLayout>(ResourceIds.llBottom).removeViewAt(0)
                    requireView().findViewById<LinearLayout>(ResourceIds.llBottom).addView(rvSticker)

                    // The details activity opens as soon as a download completes.
                    openStickerPackDetails()
                }
            }
            PackDownloader(context, myStickerPack, downloadListener)
        } else {
            // stickerPack is initialized here, which openStickerPackDetails needs.
            openStickerPackDetails()
        }
    }

    /**
     * Plays the opening motion in reverse: the image goes back to its natural transform, then
     * animates to the stored scale and deltas while the other views fade out.
     */
    fun animateClose() {

        requireView().findViewById<ImageView>(ResourceIds.iv).pivotX = 0f
        requireView().findViewById<ImageView>(ResourceIds.iv).pivotY = 0f
        requireView().findViewById<ImageView>(ResourceIds.iv).scaleX = 1f
        requireView().findViewById<ImageView>(ResourceIds.iv).scaleY = 1f
        requireView().findViewById<ImageView>(ResourceIds.iv).translationX = 0f
        requireView().findViewById<ImageView>(ResourceIds.iv).translationY = 0f

        // The listener is attached to the image's animator, so the screen is removed only when the
        // image finishes shrinking.
        requireView().findViewById<ImageView>(ResourceIds.iv).animate().setListener(object : Animator.AnimatorListener {
            override fun onAnimationStart(animation: Animator) {

            }

            override fun onAnimationEnd(animation: Animator) {
                // The animation can end after the fragment has left its activity; with an empty
                // back stack nothing is popped and the screen stays.
                if (activity != null) {
                    if (requireActivity().supportFragmentManager.backStackEntryCount != 0) {
                        requireActivity().supportFragmentManager.popBackStack()
                    }
                }
            }

            override fun onAnimationCancel(animation: Animator) {

            }

            override fun onAnimationRepeat(animation: Animator) {

            }
        })
                .scaleX(scaleX).scaleY(scaleY).translationX(leftDelta.toFloat())
                .translationY(topDelta.toFloat()).setInterpolator(DecelerateInterpolator())

        // These fades mirror the fade-ins in onPreDraw and run over the same default duration.
        requireView().findViewById<View>(ResourceIds.view_back).animate().alpha(0f).setInterpolator(DecelerateInterpolator())
        requireView().findViewById<TextView>(ResourceIds.tvTitle).animate().alpha(0f).setInterpolator(DecelerateInterpolator())
        requireView().findViewById<TextView>(ResourceIds.tvAuther).animate().alpha(0f).setInterpolator(DecelerateInterpolator())
        requireView().findViewById<RecyclerView>(ResourceIds.rvSticker).animate().alpha(0f).setInterpolator(DecelerateInterpolator())
        requireView().findViewById<MaterialButton>(ResourceIds.btnDownload).animate().alpha(0f).setInterpolator(DecelerateInterpolator())
        requireView().findViewById<AppBarLayout>(ResourceIds.appbar).animate().alpha(0f).setInterpolator(DecelerateInterpolator())
        requireView().findViewById<CardView>(ResourceIds.cvAd).animate().alpha(0f).setInterpolator(DecelerateInterpolator())
        requireView().findViewById<View>(ResourceIds.viewShade).animate().alpha(0f).setInterpolator(DecelerateInterpolator())

    }

    /**
     * stickerPack must already be set because reading an uninitialized lateinit throws; both
     * callers call this only after checking or assigning it.
     */
    fun openStickerPackDetails() {
        // opening sticker details
        val intent = Intent(context, StickerPackDetailsActivity::class.java)
        intent.putExtra("show_up_button", false)
        // The details activity receives the installed pack with its up button turned off.
        intent.putExtra("sticker_pack", stickerPack)

        startActivity(intent)
    }


    /*
     * ===============================================================================================
     * Static members
     * ===============================================================================================
     */

    companion object {

        /**
         * Pass the source item's on-screen size and top-left corner in pixels; onViewCreated reads
         * them back under the same keys to build the opening animation.
         */
        fun newInstance(width: Int, height: Int, left: Int, top: Int, myStickerPack: MyStickerPack): StickerPackDetailsFragment {
            val stickerPackDetailsFragment = StickerPackDetailsFragment()
            val args = Bundle()
            args.putInt("width", width)
            args.putInt("height", height)
            args.putInt("left", left)
            args.putInt("top", top)
            args.putSerializable(MyStickerPack::class.java.simpleName, myStickerPack)
            stickerPackDetailsFragment.arguments = args
            return stickerPackDetailsFragment
        }
    }

}
