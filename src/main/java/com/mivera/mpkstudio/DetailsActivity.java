/*
 * Shows the images in the DCIM/MPK folder as a swipeable full-screen pager, opened at the index
 * given by BUNDLE_IMAGE_ID, with share, info and delete actions on the current page. The file list
 * is read once in onCreate and sorted by name in descending order, the same ordering EditedImages
 * uses. An index passed between the two screens therefore names the same file while the folder is
 * unchanged. A page listener keeps currentImage and currentPosition in step with the visible page,
 * and the menu actions read those two fields. Back returns the current index, and deleting the
 * last file returns -2, so the caller can rebuild its own list.
 */
package com.mivera.mpkstudio;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.bumptech.glide.Glide;
import com.mivera.mpkstudio.imagezoom.ImageViewTouch;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;

public class DetailsActivity extends AppCompatActivity {
    private ViewPager viewPager;
    /**
     * Backing list for the pager adapter. Deletions remove entries from it, so getCount and the
     * page lookups follow.
     */
    private ArrayList<File> imageFiles = new ArrayList<>();
    private File imageDir;
    private File[] mediaFiles;
    static final String BUNDLE_IMAGE_ID = "BUNDLE_IMAGE_ID";
    /**
     * File and index of the visible page. They are set at start and in onPageSelected, and share,
     * info and delete all act on them.
     */
    private File currentImage;
    private int currentPosition;

    private void init() {
        viewPager = findViewById(R.id.viewPager);
        imageDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "MPK"
        );
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_details);
        init();
        // If the folder is missing, the list stays empty and the pager has no pages.
        if (imageDir.exists()) {
            mediaFiles = imageDir.listFiles();
            for (File file : mediaFiles) {
                imageFiles.add(file);
            }
            // Sorting must happen before the adapter is attached, so that page indices match the
            // order EditedImages used when it chose the index.
            Collections.sort(imageFiles, new SortFileName());
        }

        viewPager.setAdapter(new GalleryPagerAdapter());
        // A value of -1 closes the screen at once. A missing extra falls back to the first page.
        int position = getIntent().getIntExtra(BUNDLE_IMAGE_ID, 0);
        if (position == -1) {
            finish();
        } else {
            viewPager.setCurrentItem(position, true);
            // The file is read from the pager's own current item rather than from the raw extra.
            currentImage = imageFiles.get(viewPager.getCurrentItem());
            currentPosition = viewPager.getCurrentItem();


            viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int i, float v, int i1) {

                }

                @Override
                public void onPageSelected(int i) {
                    // Fires on each page change, so the menu actions always see the page the user
                    // is on.
                    currentImage = imageFiles.get(i);
                    currentPosition = i;

                }

                @Override
                public void onPageScrollStateChanged(int i) {

                }
            });
        }

    }

    /**
     * Click handler for the menu icons, dispatched by view id.
     */
    public void menuClicks(View view) {
        switch (view.getId()) {
            case R.id.ic_share:
                if (!imageFiles.isEmpty()) {
                    Intent imgIntent = new Intent(Intent.ACTION_SEND);
                    imgIntent.setType("image/*");
                    Uri uri = Uri.fromFile(currentImage);
                    imgIntent.putExtra(Intent.EXTRA_STREAM, uri);
                    startActivity(Intent.createChooser(imgIntent, "Share Photo"));
                }
                break;
            case R.id.ic_info:
                View infoLayout = LayoutInflater.from(this).inflate(R.layout.info, null);
                TextView tvName = infoLayout.findViewById(R.id.tvName);
                TextView tvLocation = infoLayout.findViewById(R.id.tvLocation);
                TextView tvSize = infoLayout.findViewById(R.id.tvSize);
                TextView tvDate = infoLayout.findViewById(R.id.tvDate);
                TextView tvResolution = infoLayout.findViewById(R.id.tvResolution);
                // The full bitmap is decoded here only to read its width and height for the
                // resolution line.
                Bitmap bitmap = BitmapFactory.decodeFile(currentImage.getPath());
                Date d = new Date(currentImage.lastModified());

                // The name is cut at the first dot, so "photo.edit.png" shows as "photo".
                tvName.setText(currentImage.getName().substring(0, currentImage.getName().indexOf(".")));
                tvLocation.setText(imageDir.getPath() + "/");
                // Integer division rounds down: a 2560-byte file shows "2 KiB".
                tvSize.setText(currentImage.length() / 1024 + " KiB");
                // The date shows the abbreviated weekday and month, the day, the year and the
                // 24-hour time in parentheses.
                tvDate.setText(new SimpleDateFormat("E, MMM dd, yyyy (HH:mm)").format(d));
                tvResolution.setText(bitmap.getWidth() + " * " + bitmap.getHeight());
                AlertDialog.Builder dialog = new AlertDialog.Builder(this).setView(infoLayout);
                dialog.create();
                dialog.show();
                break;
            case R.id.ic_delete:
                // Confirming deletes the file and turns the same dialog into a success message.
                // The list and pager are updated only when that message is dismissed.
                if (currentImage != null) {
                    new SweetAlertDialog(this, SweetAlertDialog.WARNING_TYPE)
                            .setTitleText("Are you sure?")
                            .setContentText("Won't be able to recover this file!")
                            .setConfirmText("Yes,delete it!")
                            .setCancelText("Cancel")
                            .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                @Override
                                public void onClick(SweetAlertDialog sDialog) {
                                    if (currentImage.exists()) {
                                        boolean isDeleted = currentImage.delete();
                                        if (isDeleted) {
                                            // Removing by index keeps the list aligned with pager
                                            // positions; currentPosition is the index of the
                                            // deleted page.
                                            imageFiles.remove(currentPosition);
                                            sDialog.changeAlertType(SweetAlertDialog.SUCCESS_TYPE);
                                            sDialog.setTitleText("Success!");
                                            sDialog.setConfirmText("OK");
                                            sDialog.setContentText("Image Deleted!");
                                            // With the confirm and cancel listeners and the cancel
                                            // text cleared, the dialog keeps a single OK button.
                                            // That button now only closes the dialog, which runs
                                            // the dismiss listener below.
                                            sDialog.setConfirmClickListener(null);
                                            sDialog.setCancelClickListener(null);
                                            sDialog.setCancelText(null);
                                            sDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                                                @Override
                                                public void onDismiss(DialogInterface dialogInterface) {
                                                    // From KitKat only the single deleted file is
                                                    // rescanned. Older versions get a full-storage mount
                                                    // broadcast instead.
                                                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                                                        Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                                                        // At this point currentImage still points at the
                                                        // deleted file, so the scan covers that path.
                                                        Uri contentUri = Uri.fromFile(currentImage);
                                                        mediaScanIntent.setData(contentUri);
                                                        sendBroadcast(mediaScanIntent);
                                                    } else {
                                                        // Older versions: rescan the whole external storage
                                                        sendBroadcast(new Intent(Intent.ACTION_MEDIA_MOUNTED, Uri.parse("file://" +
                                                                Environment.getExternalStorageDirectory())));
                                                    }

                                                    // Because getItemPosition returns POSITION_NONE,
                                                    // this rebuilds every page from the shortened list.
                                                    viewPager.getAdapter().notifyDataSetChanged();

                                                    // -2 differs from the -1 default, so EditedImages
                                                    // still reloads its list and clamps the index
                                                    // itself.
                                                    if (imageFiles.isEmpty()) {
                                                        Intent i = new Intent(DetailsActivity.this, EditedImages.class);
                                                        i.putExtra("deletedItem", -2);
                                                        setResult(RESULT_OK, i);
                                                        finish();
                                                    } else {
                                                        viewPager.getAdapter().notifyDataSetChanged();

                                                        // The pager keeps its index clamped to the new size.
                                                        // currentImage follows the file now on that page,
                                                        // which is the next file, or the previous one when
                                                        // the last page was deleted.
                                                        currentImage = imageFiles.get(viewPager.getCurrentItem());
                                                    }
                                                }
                                            });


                                        }
                                    }
                                }
                            })
                            .show();
                }
                break;
        }


    }

    @Override
    public void onBackPressed() {

        // The current index travels back as "deletedItem". EditedImages reloads the folder and
        // scrolls its slider to that index.
        Intent i = new Intent(this, EditedImages.class);
        i.putExtra("deletedItem", viewPager.getCurrentItem());
        setResult(RESULT_OK, i);
        super.onBackPressed();
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Runtime.gc only requests a collection; the VM may ignore it.
        Runtime.getRuntime().gc();
    }


    /**
     * Sorts by name in descending order by comparing f2 against f1, so "b.png" comes before
     * "a.png".
     */
    public class SortFileName implements Comparator<File> {
        @Override
        public int compare(File f1, File f2) {
            return f2.getName().compareTo(f1.getName());
        }

    }

    /**
     * One page per file in imageFiles. Each page is a zoomable image view filled by Glide.
     */
    public class GalleryPagerAdapter extends PagerAdapter {

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View view = LayoutInflater.from(DetailsActivity.this).inflate(R.layout.list_items_gallery, container, false);
            ImageViewTouch imageView = view.findViewById(R.id.galleryImage);
            // Glide loads the file asynchronously, so the page appears before the image is drawn.
            Glide.with(DetailsActivity.this).load(imageFiles.get(position)).into(imageView);
            container.addView(view);
            return view;
        }

        @Override
        public int getCount() {
            return imageFiles.size();
        }

        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE makes notifyDataSetChanged discard and recreate every page. This is
            // needed after a deletion shifts the indices of later files.
            return POSITION_NONE;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // The page key is the inflated view itself, which is what instantiateItem returns.
            return view == object;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }
}
