/*
 * Adapter that shows a list of image files as slider cards, one card per file in list order. Each
 * card loads its file into its image view with Glide, and an optional shared click listener is set
 * on every card's root. On a holder's first bind, loading waits for the card's first layout and
 * records the measured width and height.
 */
package com.mivera.mpkstudio.cards;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.mivera.mpkstudio.R;
import com.mivera.mpkstudio.utils.DecodeBitmapTask;

import java.io.File;
import java.util.ArrayList;

public class CardsAdapter extends RecyclerView.Adapter<CardsAdapter.CardsHolder> {


    private View.OnClickListener listener;
    /**
     * The constructor replaces this empty list with the caller's list, so later changes to that
     * list show up after the adapter is notified.
     */
    private ArrayList<File> imageFiles= new ArrayList<>();
    private Context context;

    public CardsAdapter(Context context, View.OnClickListener listener, ArrayList<File> imageFiles) {
        this.listener = listener;
        this.imageFiles = imageFiles;
        this.context=context;
    }


    @Override
    public CardsHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        final View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_slider_card, parent, false);
        // With a null listener, cards get no click handler from the adapter.
        if (listener != null) {
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onClick(v);
                }
            });
        }
        return new CardsHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull CardsHolder holder, int position) {
        holder.setContent(imageFiles.get(position));
    }

    @Override
    public void onViewRecycled(@NonNull CardsHolder holder) {
        super.onViewRecycled(holder);
    }

    @Override
    public int getItemCount() {
        return imageFiles.size();
    }

    public class CardsHolder extends RecyclerView.ViewHolder {
        /**
         * Zero means the card has not been measured yet. The first layout pass sets the real size.
         */
        private int viewWidth = 0;
        private int viewHeight = 0;
        /**
         * Set only by loadBitmap; clearContent cancels it if present.
         */
        private DecodeBitmapTask task;

        ImageView imageView;

        public CardsHolder(View itemView) {
            super(itemView);
            imageView=itemView.findViewById(R.id.image);
        }

        void setContent(final File file) {
            // On first bind the size is unknown, so loading waits for the global layout pass. The
            // listener removes itself so it fires once, records the size, then loads. Later binds
            // of the same holder load straight away.
            if (viewWidth == 0) {
                itemView.getViewTreeObserver().
                        addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                            @Override
                            public void onGlobalLayout() {
                                itemView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                                viewWidth = itemView.getWidth();
                                viewHeight = itemView.getHeight();
                                Glide.with(context).load(file).into(imageView);
                            }
                        });
            } else {
                Glide.with(context).load(file).into(imageView);
            }
        }

        void clearContent() {
            if (task != null) {
                task.cancel(true);
            }
        }

        private void loadBitmap(File file) {
            // Decodes at the recorded card size, so it is meaningful only after setContent has
            // measured the card.
            task = new DecodeBitmapTask(file, getAdapterPosition(), viewWidth, viewHeight) {
                @Override
                protected void onPostExecute(Bitmap bitmap) {
                    super.onPostExecute(bitmap);
                    imageView.setImageBitmap(bitmap);
                }
            };
            task.execute();
        }
    }
}
