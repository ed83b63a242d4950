// Stand-in for the Phoenix picker (com.guoxiaoxing.phoenix, not served by any registry): lists the
// device's pictures (or videos) in Pictures, DCIM and Movies, newest first; a tap picks or unpicks
// one (up to the option's maximum); Done hands back the picked media, pictures compressed when the
// option asks for it.
package com.guoxiaoxing.phoenix.picker.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.guoxiaoxing.phoenix.compress.picture.PictureCompressProcessor;
import com.guoxiaoxing.phoenix.core.PhoenixOption;
import com.guoxiaoxing.phoenix.core.model.MediaEntity;
import com.guoxiaoxing.phoenix.core.model.MimeType;
import com.guoxiaoxing.phoenix.picker.Phoenix;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

public class PickerActivity extends Activity {
    private static final List<String> IMAGES = Arrays.asList("jpg", "jpeg", "png", "webp", "gif");
    private static final List<String> VIDEOS = Arrays.asList("mp4", "3gp", "mkv", "webm");
    private PhoenixOption option;
    private final List<File> files = new ArrayList<>();
    private final Set<String> picked = new LinkedHashSet<>();
    private Button done;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        option = (PhoenixOption) getIntent().getSerializableExtra(PhoenixOption.EXTRA);
        if (option == null) {
            option = new PhoenixOption();
        }
        for (MediaEntity media : option.getPickedMediaList()) {
            picked.add(media.getLocalPath());
        }
        // Only these three public folders are scanned, two folder levels deep and matched by file
        // extension, so media stored elsewhere on the device are not listed. Phoenix lists the
        // device's media library instead.
        for (String folder : new String[]{Environment.DIRECTORY_PICTURES, Environment.DIRECTORY_DCIM, Environment.DIRECTORY_MOVIES}) {
            collect(Environment.getExternalStoragePublicDirectory(folder), 2);
        }
        files.sort((a, b) -> Long.compare(b.lastModified(), a.lastModified()));

        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        ListView list = new ListView(this);
        list.setAdapter(new ArrayAdapter<File>(this, 0, files) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                LinearLayout row = new LinearLayout(PickerActivity.this);
                ImageView thumb = new ImageView(PickerActivity.this);
                row.addView(thumb, new LinearLayout.LayoutParams(160, 160));
                CheckBox check = new CheckBox(PickerActivity.this);
                File file = files.get(position);
                check.setText(file.getName());
                check.setChecked(picked.contains(file.getAbsolutePath()));
                check.setClickable(false);
                row.addView(check);
                if (Phoenix.config().getImageLoader() != null) {
                    Phoenix.config().getImageLoader().loadImage(PickerActivity.this, thumb, file.getAbsolutePath(), 0);
                }
                return row;
            }
        });
        list.setOnItemClickListener((parent, view, position, id) -> {
            String path = files.get(position).getAbsolutePath();
            if (!picked.remove(path) && picked.size() < option.getMaxPickNumber()) {
                picked.add(path);
            }
            ((ArrayAdapter<?>) parent.getAdapter()).notifyDataSetChanged();
            refresh();
        });
        root.addView(list, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        done = new Button(this);
        done.setOnClickListener(v -> finishWithPicked());
        root.addView(done);
        setContentView(root);
        refresh();
    }

    private void collect(File dir, int depth) {
        File[] children = dir.listFiles();
        if (children == null) {
            return;
        }
        List<String> wanted = option.getFileType() == MimeType.VIDEO ? VIDEOS : IMAGES;
        for (File child : children) {
            String name = child.getName().toLowerCase(Locale.US);
            if (child.isDirectory() && depth > 0) {
                collect(child, depth - 1);
            } else if (wanted.contains(name.substring(name.lastIndexOf('.') + 1))) {
                files.add(child);
            }
        }
    }

    private void refresh() {
        done.setText("Done (" + picked.size() + "/" + option.getMaxPickNumber() + ")");
        done.setEnabled(picked.size() >= option.getMinPickNumber());
    }

    private void finishWithPicked() {
        done.setEnabled(false);
        Handler main = new Handler(Looper.getMainLooper());
        new Thread(() -> {
            ArrayList<MediaEntity> result = new ArrayList<>();
            for (String path : picked) {
                MediaEntity media = new MediaEntity();
                media.setLocalPath(path);
                media.setFileType(option.getFileType());
                if (option.isEnableCompress() && option.getFileType() == MimeType.IMAGE) {
                    try {
                        File dir = option.getSavePath() != null ? new File(option.getSavePath()) : getCacheDir();
                        media.setCompressPath(PictureCompressProcessor.compress(path, dir, option.getCompressPictureFilterSize()));
                    } catch (IOException e) {
                        media.setCompressPath(path);
                    }
                }
                result.add(media);
            }
            main.post(() -> {
                setResult(RESULT_OK, new Intent().putExtra(Phoenix.RESULT, result));
                finish();
            });
        }, "picker-compress").start();
    }
}
