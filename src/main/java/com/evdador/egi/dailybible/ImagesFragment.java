/*
 * Shows every file in the public Pictures/dailybible folder as a thumbnail grid and, on a tap,
 * shows that image enlarged in an overlay with a close button. File names are read once, when the
 * view is created. The adapter decodes each image from disk each time a cell is bound, and the
 * cell's click handler reuses that bitmap. Closing hides the overlay and clears its image.
 */
package com.evdador.egi.dailybible;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.io.File;
import java.util.ArrayList;

/**
 * Fragment containing all saved images
 */
public class ImagesFragment extends android.support.v4.app.Fragment {
    private ImageView displayImage;
    private ImageView closeButton;
    private ArrayList<String> fileNames;
    private ImageAdapter adapter;
    private GridView gridView;
    private LinearLayout displayLayout;

    private void loadFileNames() {
        fileNames = new ArrayList<String>();
        File file = new File(Environment.getExternalStoragePublicDirectory(
                Environment.DIRECTORY_PICTURES), "dailybible");
        // When the folder does not exist, files is null and the loop throws; onCreateView catches
        // this, fileNames stays the empty list created above, and the grid shows nothing.
        String[] files = file.exists() ? file.list() : null;
        for(int i = 0; i < files.length;++i) fileNames.add(files[i]);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
               Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View v = inflater.inflate(R.layout.fragment_images, container, false);
        try {
            loadFileNames();
        } catch (Exception e) {
            e.printStackTrace();
        }
        gridView = v.findViewById(R.id.gridView);
        adapter = new ImageAdapter(getContext(),fileNames);
        gridView.setAdapter(adapter);


        displayLayout = v.findViewById(R.id.displayLayout);
        displayImage = v.findViewById(R.id.display);
        closeButton = v.findViewById(R.id.close);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(displayLayout.getVisibility() == LinearLayout.VISIBLE) {
                    // GONE takes the overlay out of the layout; the close button stays INVISIBLE
                    // until the next cell tap shows it again.
                    displayLayout.setVisibility(LinearLayout.GONE);
                    displayImage.setImageBitmap(null);
                    closeButton.setVisibility(View.INVISIBLE);
                }
            }

        });

        return v;



    }

    public class ImageAdapter extends ArrayAdapter<String> {
        public ImageAdapter(Context c, ArrayList<String> files) {
            // Resource id 0 is never used, because getView always inflates its own item layout.
            super(c,0,files);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            final String file = getItem(position);
            if (convertView == null) {
                convertView = LayoutInflater.from(getContext()).inflate(R.layout.item_grid, parent, false);
            }
            ImageView imageView = convertView.findViewById(R.id.imageView);
            File imgFile = new File(Environment.getExternalStoragePublicDirectory(
                    Environment.DIRECTORY_PICTURES), "dailybible");
            // The full file is decoded on every bind, including when a recycled cell is bound
            // again; a file that cannot be decoded gives a null bitmap and an empty cell.
            final Bitmap bitmap = BitmapFactory.decodeFile(imgFile.getPath() + "/" + file);
            imageView.setImageBitmap(bitmap);

            // The listener captures this bind's bitmap, so a recycled cell always opens the image
            // it currently shows.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    displayLayout.setAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.fade_in_pic));
                    displayLayout.setVisibility(LinearLayout.VISIBLE);
                    displayImage.setImageBitmap(bitmap);
                    closeButton.setVisibility(View.VISIBLE);
                }
            });



            return convertView;
        }
    }
}
