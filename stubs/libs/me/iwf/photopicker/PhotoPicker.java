// Stand-in for PhotoPicker: me.iwf.photopicker.PhotoPicker, with only the members the app calls.
// Its builder starts PhotoPickerActivity, which answers the chosen image paths under SELECTED_PHOTOS.
package me.iwf.photopicker;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;

public class PhotoPicker {

    /** Request code of start(Context, Fragment). */
    public static final int REQUEST_CODE = 233;
    /** Result extra: ArrayList<String> of the chosen image paths. */
    public static final String KEY_SELECTED_PHOTOS = "SELECTED_PHOTOS";
    static final String EXTRA_MAX_COUNT = "MAX_COUNT";

    public static PhotoPickerBuilder builder() {
        return new PhotoPickerBuilder();
    }

    public static class PhotoPickerBuilder {

        /**
         * When setPhotoCount is not called, the limit stays at one photo, whereas the library's
         * builder leaves it at nine.
         */
        private int photoCount = 1;

        /** At most this many photos can be chosen. */
        public PhotoPickerBuilder setPhotoCount(int photoCount) {
            this.photoCount = photoCount;
            return this;
        }

        public void start(Activity activity, int requestCode) {
            activity.startActivityForResult(getIntent(activity), requestCode);
        }

        /** The result comes to the fragment's onActivityResult with REQUEST_CODE. */
        public void start(Context context, Fragment fragment) {
            fragment.startActivityForResult(getIntent(context), REQUEST_CODE);
        }

        private Intent getIntent(Context context) {
            Intent intent = new Intent(context, PhotoPickerActivity.class);
            intent.putExtra(EXTRA_MAX_COUNT, photoCount);
            return intent;
        }
    }
}
