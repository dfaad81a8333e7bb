/*
 * Lets the user edit a sticker pack received in the intent: it fills the name and author fields,
 * shows the pack's stickers in a four-column grid through StickerEditAdapter, and adds images
 * picked from the gallery. Picked images come back through onActivityResult, either directly as a
 * batch (request 1950) or one at a time through a chain of gallery pick (1951), square crop (203)
 * and free-hand crop (1952). The save menu item first runs validateInputs. saveStickerPack then
 * works on a background thread: it updates the adapter's pack, swaps it into StickerExporter's
 * registry, writes the JSON and stores the pack through CommonUtils. Afterwards the activity
 * either returns the pack as its result or opens StickerPackDetailsActivity, depending on the
 * start_activity_result extra.
 */
package com.talbenor.app_root.activities

import android.app.Activity
import android.app.ProgressDialog
import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.transition.TransitionManager
import com.talbenor.R
import com.talbenor.ResourceIds
import com.talbenor.adapter.StickerEditAdapter
import com.talbenor.sticker.util.StickerExporter
import com.talbenor.sticker.wa.BaseActivity
import com.talbenor.sticker.wa.StickerPack
import com.talbenor.sticker.wa.StickerPackDetailsActivity
import com.talbenor.utils.CommonUtils
import com.talbenor.utils.picker.ImagePicker
import com.talbenor.utils.picker.source.image.gallery.GalleryImageSource
import com.theartofdev.edmodo.cropper.CropImage
import com.theartofdev.edmodo.cropper.CropImageView

/**
 * Edits an existing pack passed in as "sticker_pack". It adds stickers from the gallery, changes
 * the name and author, and saves the pack back into StickerExporter's registry and JSON. A
 * pack holds at most 30 stickers.
 */
class EditStickerPackActivity : BaseActivity() {
    /**
     * Set once in onCreate and then read with !! by the picker callbacks, onActivityResult,
     * validation and the save thread, so none of them may run before onCreate.
     */
    private var stickerAdapter: StickerEditAdapter? = null
    /**
     * The pack from the intent, handed to the adapter in onCreate; saving reads the adapter's
     * getStickerPack() rather than this field.
     */
    private var stickerPack: StickerPack? = null
    /**
     * Taken from the start_activity_result extra; at the end of saving it chooses between
     * setResult and opening the details screen.
     */
    private var startedForResult = false

    // Hides the pick/create actions once the pack holds 30 stickers
    class StickerCountListener(private val constraintLayout: ConstraintLayout, private val actionLayout: LinearLayout) :
        StickerEditAdapter.AdapterLengthListener {
        /**
         * length is the adapter's new item count. The limit of 30 here is the same one used for
         * the picker and in the validation message.
         */
        override fun onLengthChanged(length: Int) {
            // The row's show/hide is animated within the constraint layout. With 29 stickers the
            // row stays visible; at length 30 it is hidden.
            TransitionManager.beginDelayedTransition(this.constraintLayout)
            actionLayout.visibility = if (length >= 30) View.GONE else View.VISIBLE
        }
    }
    /**
     * Dispatches on request code: 1951 is the single pick from llCreate, 1950 the multi-pick from
     * llPickImage, 203 the cropper's result and 1952 the free-hand cropper's result. A result
     * other than RESULT_OK at any step ends that chain and adds nothing.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, intent: Intent?) {
        super.onActivityResult(requestCode, resultCode, intent)
        if (requestCode == 1951) {
            if (resultCode == Activity.RESULT_OK) {
                val arrayList = intent!!
                    .getParcelableArrayListExtra<Uri>("intent_path")
                // Only the first Uri is used, which matches the 1951 picker's limit of one image.
                // The crop is locked to 1:1 and its result returns under request code 203.
                val uriCropper = CropImage.activity(arrayList?.get(0) as Uri)
                uriCropper.setGuidelines(CropImageView.Guidelines.ON)
                uriCropper.setAspectRatio(1, 1)
                uriCropper.setActivityMenuIconColor(Color.BLACK)
                uriCropper.start(this)
                return
            }
            return
        }
        if (requestCode == 1950) {
            if (resultCode == Activity.RESULT_OK) {
                val arrayList = intent!!
                    .getParcelableArrayListExtra<Uri>("intent_path")
                // Batch-picked Uris go straight into the adapter with no cropping step.
                this.stickerAdapter!!.addUris(arrayList)
                return
            }
            return
        }
        if (requestCode == 203) {
            // On success the square-cropped Uri is passed to FreeHandCroppingActivity, whose
            // result comes back as 1952.
            val result = CropImage.getActivityResult(intent)
            if (resultCode == Activity.RESULT_OK) {
                val croppingIntent = Intent(applicationContext, FreeHandCroppingActivity::class.java)
                croppingIntent.data = result.getUri()
                startActivityForResult(croppingIntent, 1952)
                return
            }
            return
        }
        if (requestCode == 1952 && resultCode == Activity.RESULT_OK) {
            // Only this last step of the 1951 chain adds the sticker, using the Uri returned by
            // the free-hand cropper.
            stickerAdapter!!.addUri(intent?.data!!)
        }
    }

    override fun onCreate(bundle: Bundle?) {
        super.onCreate(bundle)
        // The navigation bar colour can only be set from API 21 on, so older devices keep the
        // default.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.navigationBarColor = ContextCompat.getColor(applicationContext, R.color.white_shade)
        }
        setContentView(R.layout.activity_edit_sticker_pack)
        setSupportActionBar(findViewById(ResourceIds.toolbar))
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        val constraintLayout = findViewById<ConstraintLayout>(R.id.constraintLayout)
        val linearLayout = findViewById<LinearLayout>(R.id.llAction)
        // The cast fails when the extra is missing, so callers must always pass a StickerPack
        // under sticker_pack.
        stickerPack = intent.getSerializableExtra("sticker_pack") as StickerPack
        startedForResult = intent.getBooleanExtra("start_activity_result", false)
        // The listener shows or hides the pick/create row as the adapter's length changes.
        this.stickerAdapter = StickerEditAdapter(applicationContext, StickerCountListener(constraintLayout, linearLayout))
        val recyclerView = findViewById<RecyclerView>(ResourceIds.rvSticker)
        recyclerView.layoutManager = GridLayoutManager(applicationContext, 4)
        recyclerView.adapter = this.stickerAdapter
        // Seeds the grid with the pack's existing stickers before the text fields are filled from
        // the same pack.
        this.stickerAdapter?.setStickerPack(stickerPack!!)
        (findViewById<View>(ResourceIds.stickerPackName) as EditText).setText(this.stickerPack?.name)
        (findViewById<View>(ResourceIds.stickerPackAuthor) as EditText).setText(this.stickerPack?.publisher)
        findViewById<LinearLayout>(ResourceIds.llCreate).setOnClickListener(View.OnClickListener {
            // Starts the one-image path: the picker returns under 1951, and onActivityResult
            // continues with the crop steps.
            val instance = ImagePicker.with(this@EditStickerPackActivity)
                .setImageSource(GalleryImageSource())
            instance.setMaxCount(1)
            instance.setCropEnabled(true)
            instance.setMinCount(1)
            instance.setRequestCode(1951)
            instance.setToolbarColors(Color.parseColor("#ffffff"), Color.parseColor("#ffffff"), true)
            instance.setOverlayColor(Color.parseColor("#b7000000"))
            instance.start()
        })
        findViewById<LinearLayout>(ResourceIds.llPickImage).setOnClickListener(View.OnClickListener {
            val withActivity = ImagePicker.with(this@EditStickerPackActivity)
                .setImageSource(GalleryImageSource())
            // Allows only the free slots. With 12 stickers in the grid, the picker accepts 1 to 18
            // images, which return under 1950.
            withActivity.setMaxCount(30 - getStickerAdapter()!!.itemCount)
            withActivity.setCropEnabled(true)
            withActivity.setMinCount(1)
            withActivity.setRequestCode(1950)
            withActivity.setToolbarColors(
                Color.parseColor("#ffffff"),
                Color.parseColor("#ffffff"),
                true
            )
            withActivity.setOverlayColor(Color.parseColor("#b7000000"))
            withActivity.start()
        })
    }

    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        menuInflater.inflate(R.menu.menu_new_sticker_pack, menu)
        return true
    }

    fun getStickerAdapter(): StickerEditAdapter? {
        return stickerAdapter
    }

    /**
     * Up and save both return true; any other item goes to the superclass.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        var handled = true
        if (item.itemId == android.R.id.home) {
            onBackPressed()
        } else if (item.itemId != R.id.save_sticker_pack) {
            handled = super.onOptionsItemSelected(item)
        } else {
            // validateInputs returns true on a problem, so saving happens only when it returns
            // false.
            if (!validateInputs()) {
                val selectedUris = this.stickerAdapter!!.selectedUris
                val name = (findViewById<View>(ResourceIds.stickerPackName) as EditText).text.toString()
                val author = (findViewById<View>(ResourceIds.stickerPackAuthor) as EditText).text.toString()
                saveStickerPack(
                    selectedUris,
                    name,
                    author
                )
            }
        }
        return handled
    }

    /**
     * The dialog is shown on the UI thread and made non-cancelable. Export, registry update and
     * file writes then run on a plain Thread.
     */
    private fun saveStickerPack(uris: ArrayList<Uri?>?, packName: String, author: String) {
        val progressDialog = ProgressDialog(this)
        progressDialog.setMessage("Wait a moment while we process your stickers...")
        progressDialog.setTitle("Processing images")
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER)
        progressDialog.show()
        progressDialog.setCancelable(false)
        object : Thread() {
            override fun run() {
                val adapter = getStickerAdapter()
                // Name and author are written into the adapter's pack object, so the typed values
                // replace the old ones there.
                val stickerPack = if (adapter != null) adapter.getStickerPack() else null
                if (stickerPack != null) {
                    stickerPack.name = packName
                }
                stickerPack?.publisher = author


                var identifier = stickerPack?.identifier
                // StickerExporter turns the picked Uris into stickers under the pack's identifier.
                // The returned list is appended to the existing stickers, or becomes the list when
                // the pack has none.
                var stickerList = StickerExporter.createStickerPack(
                    identifier,
                    uris, this@EditStickerPackActivity
                )
                if (stickerPack?.stickers == null) {
                    stickerPack?.stickers = stickerList
                } else if (stickerPack != null && stickerPack.stickers != null) {
                    stickerPack.stickers?.addAll(stickerList)
                }
                // The version is stored as an integer string and bumped on every save: "4" becomes
                // "5". A pack with no version gets "0", and toInt throws NumberFormatException on
                // a non-numeric value.
                if (stickerPack?.imageDataVersion != null) {
                    stickerPack.imageDataVersion = (stickerPack.imageDataVersion!!
                        .toInt() + 1).toString()
                } else if (stickerPack != null) {
                    stickerPack.imageDataVersion = "0"
                }
                var i = 0;
                // Every registry entry with a matching identifier is replaced, so the registry
                // holds the edited pack before the JSON is written.
                val length = StickerExporter.currentPackRegistry.getStickerPacks().size
                while (i < length) {
                    val registeredPack = StickerExporter.currentPackRegistry.getStickerPack(i)
                    if (registeredPack.identifier == stickerPack?.identifier) {
                        StickerExporter.currentPackRegistry.replaceStickerPack(i, stickerPack)
                    }
                    i++
                }
                // The registry must be updated first, then written to JSON, then the pack is
                // saved through CommonUtils.
                StickerExporter.writeContentsJson(StickerExporter.currentPackRegistry)
                CommonUtils.saveStickerPack(applicationContext, stickerPack)
                // A caller that asked for a result gets the edited pack back in the intent.
                // Otherwise the details screen opens with an up button.
                if (startedForResult) {
                    var intent = Intent()
                    intent.putExtra("sticker_pack", stickerPack)
                    setResult(Activity.RESULT_OK, intent)
                } else {
                    val intent = Intent(this@EditStickerPackActivity, StickerPackDetailsActivity::class.java)
                    intent.putExtra("show_up_button", true)
                    intent.putExtra("sticker_pack", stickerPack)
                    startActivity(intent)
                }
                // The activity finishes whether the pack was returned or the details screen was
                // opened.
                finish()
                progressDialog.dismiss()
            }
        }.start()
    }

    // Returns true when the input is invalid and a message was shown
    private fun validateInputs(): Boolean {
        val nameView = findViewById<View>(ResourceIds.stickerPackName) as EditText
        // Because of trim, a name made only of spaces counts as empty.
        if (TextUtils.isEmpty(nameView.text.toString().trim())) {
            CommonUtils.showMessage(
                findViewById<View>(ResourceIds.stickerPackName),
                "You have to fill all empty spaces"
            )
            return true
        }
        val authorView = findViewById<View>(ResourceIds.stickerPackAuthor) as EditText
        if (TextUtils.isEmpty(authorView.text.toString().trim())) {
            CommonUtils.showMessage(
                findViewById<View>(ResourceIds.stickerPackName),
                "You have to fill all empty spaces"
            )
            return true
        }
        // Fewer than 3 stickers is rejected. The upper bound of 30 is not checked here; it comes
        // from the picker limits and the hidden action row.
        if (stickerAdapter!!.getItemCount() < 3) {
            CommonUtils.showMessage(
                findViewById<View>(ResourceIds.stickerPackName),
                "Sticker count should be between 3 to 30 images"
            )
            return true
        }
        return false
    }
}
