// Stand-in for PhotoPicker: the picker screen (me.iwf.photopicker.PhotoPickerActivity), views built in
// code. Register it in the manifest: <activity android:name="me.iwf.photopicker.PhotoPickerActivity" />
package me.iwf.photopicker;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import java.io.File;
import java.util.ArrayList;

/**
 * Lists the device's images (MediaStore, newest first) in a grid. A tap selects or deselects one,
 * up to the maximum count (with a maximum of one, a tap replaces the choice); "完成" answers
 * RESULT_OK with the chosen paths under SELECTED_PHOTOS, back answers RESULT_CANCELED.
 */
public class PhotoPickerActivity extends Activity {

    private final ArrayList<String> photos = new ArrayList<>();
    private final ArrayList<String> selectedPhotos = new ArrayList<>();
    private int maxCount;
    private Button doneButton;
    private BaseAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // When the activity is started without this extra, the limit is one photo here, while the
        // library's picker falls back to nine.
        maxCount = getIntent().getIntExtra(PhotoPicker.EXTRA_MAX_COUNT, 1);
        loadPhotos();

        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);

        doneButton = new Button(this);
        doneButton.setOnClickListener(v -> {
            setResult(RESULT_OK, new Intent().putStringArrayListExtra(
                    PhotoPicker.KEY_SELECTED_PHOTOS, selectedPhotos));
            finish();
        });
        root.addView(doneButton, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        TextView emptyView = new TextView(this);
        emptyView.setText("没有图片");
        emptyView.setGravity(Gravity.CENTER);
        root.addView(emptyView, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));

        final int cellSize = getResources().getDisplayMetrics().widthPixels / 3;
        GridView grid = new GridView(this);
        grid.setNumColumns(3);
        adapter = new BaseAdapter() {
            @Override
            public int getCount() {
                return photos.size();
            }

            @Override
            public Object getItem(int position) {
                return photos.get(position);
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                ImageView imageView = (ImageView) convertView;
                if (imageView == null) {
                    imageView = new ImageView(PhotoPickerActivity.this);
                    imageView.setLayoutParams(new AbsListView.LayoutParams(cellSize, cellSize));
                    imageView.setPadding(6, 6, 6, 6);
                }
                String path = photos.get(position);
                boolean selected = selectedPhotos.contains(path);
                imageView.setBackgroundColor(selected ? Color.parseColor("#339EF5") : Color.TRANSPARENT);
                imageView.setAlpha(selected ? 0.6f : 1f);
                Glide.with(PhotoPickerActivity.this).load(new File(path))
                        .apply(RequestOptions.centerCropTransform()).into(imageView);
                return imageView;
            }
        };
        grid.setAdapter(adapter);
        grid.setEmptyView(emptyView);
        // Here a tap only selects or deselects an image. By default the library's picker also puts
        // a camera cell first, lets the user switch between album folders, and opens a full-screen
        // preview when a photo is tapped.
        grid.setOnItemClickListener((parent, view, position, id) -> toggle(photos.get(position)));
        root.addView(grid, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));

        setContentView(root);
        updateDoneButton();
    }

    private void loadPhotos() {
        Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[] {MediaStore.Images.Media.DATA}, null, null,
                MediaStore.Images.Media.DATE_ADDED + " DESC");
        if (cursor == null) {
            return;
        }
        try {
            while (cursor.moveToNext()) {
                String path = cursor.getString(0);
                // MediaStore can still list files that were deleted.
                if (path != null && new File(path).exists()) {
                    photos.add(path);
                }
            }
        } finally {
            cursor.close();
        }
    }

    private void toggle(String path) {
        if (selectedPhotos.contains(path)) {
            selectedPhotos.remove(path);
        } else if (selectedPhotos.size() < maxCount) {
            selectedPhotos.add(path);
        } else if (maxCount == 1) {
            selectedPhotos.clear();
            selectedPhotos.add(path);
        } else {
            Toast.makeText(this, "最多只能选择" + maxCount + "张图片", Toast.LENGTH_SHORT).show();
            return;
        }
        adapter.notifyDataSetChanged();
        updateDoneButton();
    }

    private void updateDoneButton() {
        doneButton.setText("完成 (" + selectedPhotos.size() + "/" + maxCount + ")");
        doneButton.setEnabled(!selectedPhotos.isEmpty());
    }
}
