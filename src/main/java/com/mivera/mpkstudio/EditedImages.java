/*
 * Fragment hosted by the Menu activity that shows the images from DCIM/MPK as a card slider with a
 * one-based "current / total" counter, or a dialog when there are none. Files are sorted by name
 * in descending order as in DetailsActivity, so the active card index can be passed there as a
 * page index. Tapping the active card opens DetailsActivity for a result, and onActivityResult
 * reloads the folder and restores the slider at the returned index. Two scroll listeners split the
 * work. One updates the counter and current file when scrolling stops. The other records the
 * scroll state that the back key checks before opening the side menu.
 */
package com.mivera.mpkstudio;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.Nullable;
import android.support.annotation.StyleRes;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextSwitcher;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.mivera.mpkstudio.cards.CardsAdapter;
import com.ramotion.cardslider.CardSliderLayoutManager;
import com.ramotion.cardslider.CardSnapHelper;
import com.special.ResideMenu.ResideMenu;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class EditedImages extends Fragment {
    private RecyclerView recyclerView;
    private CardSliderLayoutManager cardSliderLayoutManager;

    private Menu menu;
    private View view;
    private File imageDir;
    private ArrayList<File> imageFiles = new ArrayList<>();
    private ResideMenu resideMenu;
    /**
     * Index of the active card. onActiveCardChange compares against it to skip repeats and to pick
     * the animation direction.
     */
    private int currentPosition;
    /**
     * File under the active card, kept in step with currentPosition.
     */
    private File currentImage;
    private TextSwitcher imgPosition;
    private File[] mediaFiles;
    /**
     * Last scroll state recorded by the second scroll listener; the back key reads it.
     */
    private int scroll;

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The root view must be focusable in touch mode and hold focus to receive key events
        // through the listener set below.
        getView().setFocusableInTouchMode(true);
        getView().requestFocus();
        getView().setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Only the key-down of Back is handled; any other key returns false and is passed
                // on.
                if (event.getAction() == KeyEvent.ACTION_DOWN)
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        // Back opens the side menu unless the slider is settling. Back is consumed
                        // either way, so it never leaves this screen.
                        if(scroll!=RecyclerView.SCROLL_STATE_SETTLING)
                        resideMenu.openMenu(ResideMenu.DIRECTION_LEFT);
                        return true;
                    }
                return false;
            }
        });
    }


    /**
     * Runs once scrolling is idle. It does nothing if no card is active or the active card has not
     * changed.
     */
    private void onActiveCardChange() {
        final int pos = cardSliderLayoutManager.getActiveCardPosition();
        if (pos != RecyclerView.NO_POSITION && pos != currentPosition) {
            onActiveCardChange(pos);
        }
    }

    private void onActiveCardChange(int pos) {
        int[] animH = new int[]{R.anim.slide_in_right, R.anim.slide_out_left};
        int[] animV = new int[]{R.anim.slide_in_top, R.anim.slide_out_bottom};

        // Moving to a lower index, for example from 4 to 2, swaps the counter's animations to
        // slide in from the bottom and out at the top. Otherwise the top/bottom defaults stay.
        final boolean left2right = pos < currentPosition;

        if (left2right) {

            animH[0] = R.anim.slide_in_left;
            animH[1] = R.anim.slide_out_right;

            animV[0] = R.anim.slide_in_bottom;
            animV[1] = R.anim.slide_out_top;
        }


        imgPosition.setInAnimation(getContext(), animV[0]);
        imgPosition.setOutAnimation(getContext(), animV[1]);

        // The counter is one-based: index 2 of five files shows "3 / 5".
        imgPosition.setText(pos + 1 + " / " + imageFiles.size());

        // This is updated after the direction test, so that test saw the old index.
        currentPosition = pos;
        currentImage = imageFiles.get(currentPosition);

    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // view is stored before init, because init looks up the counter inside it.
        view = inflater.inflate(R.layout.fragment_gallery, container, false);
        init();
        imageDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "MPK"
        );

        if (imageDir.exists()) {
            mediaFiles = imageDir.listFiles();
            // listFiles can return null; that case is treated as an empty folder.
            for (File file : mediaFiles != null ? mediaFiles : new File[0]) {
                imageFiles.add(file);
            }
            Collections.sort(imageFiles, new SortFileName());
        }

        // With no files, no adapter or scroll listeners are set and a dialog is shown instead.
        if (imageDir.exists() && !imageFiles.isEmpty()) {

            CardsAdapter adapter = new CardsAdapter(getContext(), new OnCardClickListener(), imageFiles);
            recyclerView = view.findViewById(R.id.recycler_view);

            recyclerView.setAdapter(adapter);
            recyclerView.setHasFixedSize(true);
            recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                    // The active card is read only after scrolling stops.
                    if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                        onActiveCardChange();
                    }
                }
            });

            // The layout manager comes from the RecyclerView's layout, and the cast expects a card
            // slider manager there.
            cardSliderLayoutManager = (CardSliderLayoutManager) recyclerView.getLayoutManager();

            // The snap helper settles the slider on a single card after a fling.
            new CardSnapHelper().attachToRecyclerView(recyclerView);

            // The initial active card is read before any scroll, to seed the counter and current
            // file.
            currentPosition = cardSliderLayoutManager.getActiveCardPosition();

            // The factory must be set before setCurrentText, so the switcher has TextViews to
            // fill.
            imgPosition.setFactory(new TextViewFactory(R.style.CountTextView, true));
            imgPosition.setCurrentText(currentPosition + 1 + " / " + imageFiles.size());
            currentImage = imageFiles.get(currentPosition);

            // This listener is separate from the one added above and records every state change
            // for the back-key check.
            recyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                    super.onScrollStateChanged(recyclerView, newState);
                    Log.e("Scrolling State", newState + "");

                    scroll=newState;
                }


            });
        } else {
            SweetAlertDialog dialog = new SweetAlertDialog(getContext(), SweetAlertDialog.CUSTOM_IMAGE_TYPE);
            dialog.setCustomImage(R.drawable.face);
            dialog.setTitleText("Oops...");
            dialog.setContentText("No edited photos found!!");
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialogInterface) {
                    // Closing the dialog opens the side menu.
                    resideMenu.openMenu(ResideMenu.DIRECTION_LEFT);
                }
            });
            dialog.show();
        }

        return view;
    }

    private void init() {
        // getActivity is cast to Menu, so this fragment needs that activity as its host. Left
        // swipe is disabled for the side menu; this fragment opens it from the back key and the
        // empty-list dialog instead.
        menu = (Menu) getActivity();
        resideMenu = menu.getMenu();
        resideMenu.setSwipeDirectionDisable(ResideMenu.DIRECTION_LEFT);

        imgPosition = view.findViewById(R.id.imgPosition);
    }




    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The request code is not checked. A missing "deletedItem" extra yields -1, which means
        // nothing to do.
        if(data!=null) {
            int position=data.getIntExtra("deletedItem", -1);
            if(position!=-1) {
                // The list is rebuilt from disk because DetailsActivity may have deleted files.
                imageFiles.clear();
                if (imageDir.exists()) {
                    mediaFiles = imageDir.listFiles();
                    for (File file : mediaFiles != null ? mediaFiles : new File[0]) {
                        imageFiles.add(file);
                    }
                    Collections.sort(imageFiles, new SortFileName());
                }

                if (imageDir.exists() && !imageFiles.isEmpty()) {
                    // -2, or a page whose file is gone, falls back to the nearest card in the list.
                    position = Math.max(0, Math.min(position, imageFiles.size() - 1));
                    // A new adapter over the rebuilt list replaces the old one. The counter, index
                    // and current file are then set directly from the clamped position; for
                    // example, index 5 with three files left becomes 2.
                    CardsAdapter cardsAdapter = new CardsAdapter(getContext(), new OnCardClickListener(), imageFiles);
                    recyclerView.setAdapter(cardsAdapter);
                    recyclerView.scrollToPosition(position);
                    imgPosition.setCurrentText(position + 1 + " / " + imageFiles.size());
                    currentPosition = position;
                    currentImage = imageFiles.get(position);
                } else {
                    // With no files left, the slider and counter are hidden and the empty dialog
                    // is shown.
                    imgPosition.setVisibility(View.GONE);
                    recyclerView.setVisibility(View.GONE);
                    SweetAlertDialog dialog = new SweetAlertDialog(getContext(), SweetAlertDialog.CUSTOM_IMAGE_TYPE);
                    dialog.setCustomImage(R.drawable.face);
                    dialog.setTitleText("Oops...");
                    dialog.setContentText("No edited photos found!!");
                    dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialogInterface) {
                            resideMenu.openMenu(ResideMenu.DIRECTION_LEFT);
                        }
                    });
                    dialog.show();
                }
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Runtime.gc only requests a collection; the VM may ignore it.
        Runtime.getRuntime().gc();
    }

    /**
     * Same descending name order as DetailsActivity.SortFileName; the two must match for indices
     * to agree.
     */
    public class SortFileName implements Comparator<File> {
        @Override
        public int compare(File f1, File f2) {
            return f2.getName().compareTo(f1.getName());
        }
    }

    private class OnCardClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            // Clicks during a smooth scroll are ignored, as are clicks when no card is active.
            if (!cardSliderLayoutManager.isSmoothScrolling()) {
                final int activeCardPosition = cardSliderLayoutManager.getActiveCardPosition();

                if (activeCardPosition != RecyclerView.NO_POSITION) {
                    final int clickedPosition = recyclerView.getChildAdapterPosition(view);
                    // Tapping the active card opens DetailsActivity at currentPosition with
                    // request code 419, and the result arrives in onActivityResult. Tapping a card
                    // after the active one scrolls to it and updates the counter at once. Cards
                    // before the active one have no branch, so tapping them does nothing here.
                    if (clickedPosition == activeCardPosition) {
                        Intent intent = new Intent(getContext(), DetailsActivity.class);
                        intent.putExtra(DetailsActivity.BUNDLE_IMAGE_ID, currentPosition);
                        startActivityForResult(intent, 419);

                    } else if (clickedPosition > activeCardPosition) {
                        recyclerView.smoothScrollToPosition(clickedPosition);
                        onActiveCardChange(clickedPosition);
                    }
                }
            }
        }
    }

    /**
     * Creates the TextViews that the counter's TextSwitcher alternates between. makeView is called
     * once for each of its two children, with optional centring and the given text style.
     */
    private class TextViewFactory implements ViewSwitcher.ViewFactory {
        @StyleRes
        final int styleId;
        final boolean center;

        TextViewFactory(@StyleRes int styleId, boolean center) {
            this.styleId = styleId;
            this.center = center;
        }

        @SuppressWarnings("deprecation")
        @Override
        public View makeView() {
            final TextView textView = new TextView(getActivity());

            if (center) {
                textView.setGravity(Gravity.CENTER);
            }

            // Before API 23 only the overload that takes a context is available.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                textView.setTextAppearance(getActivity(), styleId);
            } else {
                textView.setTextAppearance(styleId);
            }

            return textView;
        }

    }
}
