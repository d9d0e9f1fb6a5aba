// Stand-in for the multi-image-selector library's MultiImageSelectorActivity: a grid of the device's
// images (MediaStore, newest first). In multi mode taps toggle check marks up to max_select_count and
// "Done" returns them; in single mode (select_count_mode 0) a tap returns that image. The chosen
// paths come back as an ArrayList<String> extra under EXTRA_RESULT.
package me.nereo.multi_image_selector;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class MultiImageSelectorActivity extends Activity {

    public static final String EXTRA_SELECT_COUNT = "max_select_count";
    public static final String EXTRA_SELECT_MODE = "select_count_mode";
    public static final String EXTRA_RESULT = "select_result";
    public static final int MODE_SINGLE = 0;
    public static final int MODE_MULTI = 1;

    private final List<String> images = new ArrayList<>();
    private final ArrayList<String> selected = new ArrayList<>();
    private int maxCount;
    private int mode;
    private Button doneButton;
    private BaseAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only the count and mode extras are read. Unlike the library, the show_camera and
        // default_list extras have no effect here, so no camera cell is shown and no earlier
        // selection comes pre-checked; there is no folder picker either.
        maxCount = getIntent().getIntExtra(EXTRA_SELECT_COUNT, 9);
        mode = getIntent().getIntExtra(EXTRA_SELECT_MODE, MODE_MULTI);
        Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.Media.DATA}, null, null, MediaStore.Images.Media.DATE_ADDED + " DESC");
        if (cursor != null) {
            while (cursor.moveToNext()) {
                images.add(cursor.getString(0));
            }
            cursor.close();
        }

        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        doneButton = new Button(this);
        doneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishWithSelection();
            }
        });
        doneButton.setVisibility(mode == MODE_MULTI ? View.VISIBLE : View.GONE);
        root.addView(doneButton);
        updateDoneButton();

        GridView grid = new GridView(this);
        grid.setNumColumns(3);
        adapter = new ImageGridAdapter();
        grid.setAdapter(adapter);
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                onImageTap(images.get(position));
            }
        });
        root.addView(grid, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f));
        setContentView(root);
    }

    private void onImageTap(String path) {
        if (mode == MODE_SINGLE) {
            selected.add(path);
            finishWithSelection();
            return;
        }
        if (!selected.remove(path)) {
            if (selected.size() >= maxCount) {
                Toast.makeText(this, "At most " + maxCount + " images", Toast.LENGTH_SHORT).show();
                return;
            }
            selected.add(path);
        }
        adapter.notifyDataSetChanged();
        updateDoneButton();
    }

    private void updateDoneButton() {
        doneButton.setText("Done (" + selected.size() + "/" + maxCount + ")");
        doneButton.setEnabled(!selected.isEmpty());
    }

    private void finishWithSelection() {
        setResult(RESULT_OK, new Intent().putStringArrayListExtra(EXTRA_RESULT, selected));
        finish();
    }

    private class ImageGridAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return images.size();
        }

        @Override
        public Object getItem(int position) {
            return images.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            FrameLayout cell = (FrameLayout) convertView;
            if (cell == null) {
                int side = getResources().getDisplayMetrics().widthPixels / 3;
                cell = new FrameLayout(MultiImageSelectorActivity.this);
                cell.setLayoutParams(new GridView.LayoutParams(side, side));
                cell.addView(new ImageView(MultiImageSelectorActivity.this));
                TextView mark = new TextView(MultiImageSelectorActivity.this);
                mark.setGravity(Gravity.CENTER);
                mark.setTextColor(Color.WHITE);
                cell.addView(mark, new FrameLayout.LayoutParams(side / 4, side / 4, Gravity.TOP | Gravity.END));
            }
            String path = images.get(position);
            ImageView image = (ImageView) cell.getChildAt(0);
            Glide.with(MultiImageSelectorActivity.this).load(new File(path))
                    .apply(RequestOptions.centerCropTransform()).into(image);
            TextView mark = (TextView) cell.getChildAt(1);
            boolean checked = selected.contains(path);
            mark.setVisibility(mode == MODE_MULTI ? View.VISIBLE : View.GONE);
            mark.setText(checked ? "\u2713" : "");
            mark.setBackgroundColor(checked ? 0xFF2E9E4F : 0x80808080);
            return cell;
        }
    }
}
