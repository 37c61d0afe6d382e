/*
 * Binds a RecyclerView whose cells are video cards or native ad cells. Each card's flag picks
 * where its thumbnail is loaded from. It also decides whether the card offers a download button or
 * edit and play controls, which appear once the file is found under the app's folder on external
 * storage. Taps hand the position and the topics and thumbvideo paths to SWI_ImageActivity through
 * setPic, popup_asset or popup. A download tap records its holder in pendingHolder, which
 * setchangeprogress and setVisible then update, so those two need a download tap first.
 */
package com.calvitia.lyricalvm.adapter;

import android.content.Context;
import android.graphics.PorterDuff;
import android.net.Uri;
import android.os.Environment;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.formats.NativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;
import com.squareup.picasso.Picasso;
import com.calvitia.lyricalvm.R;
import com.calvitia.lyricalvm.activity.SWI_ImageActivity;
import com.calvitia.lyricalvm.activity.UnifiedNativeAdViewHolder;
import com.calvitia.lyricalvm.model.SWI_Model_online;

import java.io.File;
import java.util.ArrayList;

/**
 * Shows video cards and native ad cells. The thumb, thumbvideo and itemsWithAds lists are read at
 * the same position as topics, so they must be at least as long as topics and in the same order.
 */
public class SWI_Image_Adapter_asset extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public static int rowindex;
    private LayoutInflater inflater = null;

    /**
     * thumbvideo supplies the second path passed to the activity on every tap, and thumb supplies
     * the card's thumbnail; both are replaced by the constructor's arguments before use.
     */
    ArrayList<SWI_Model_online> thumbvideo = new ArrayList<>();
    ArrayList<SWI_Model_online> topics = new ArrayList<>();
    ArrayList<SWI_Model_online> thumb = new ArrayList<>();
    File myDir;
    /**
     * Pixel size of the default display, read once in the constructor; each MyViewHolder derives
     * its thumbnail and cell size from it.
     */
    int ScreenHeight,ScreenWidth;
    private Context activity;
    private ArrayList<Object> itemsWithAds = new ArrayList<>();
    /**
     * Holder of the card whose download was last started; null until the first download tap, and
     * replaced by each later one.
     */
    MyViewHolder pendingHolder;

    /**
     * topics is copied into the adapter's own list, so later changes to the caller's list don't
     * change the item count. thumb, thumbvideo and itemsWithAds are kept by reference, so changes to
     * them are seen.
     */
    public SWI_Image_Adapter_asset(Context activity, ArrayList<SWI_Model_online> topics, ArrayList<SWI_Model_online> thumbvideo, ArrayList<SWI_Model_online> thumb, ArrayList<Object> itemsWithAds) {

        this.activity = activity;
        this.thumb = thumb;
        this.thumbvideo = thumbvideo;

        this.topics.addAll(topics);
        this.itemsWithAds = itemsWithAds;

        inflater = (LayoutInflater) this.activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        DisplayMetrics displayMetrics = new DisplayMetrics();
        WindowManager windowmanager = (WindowManager) this.activity.getSystemService(Context.WINDOW_SERVICE);
        windowmanager.getDefaultDisplay().getMetrics(displayMetrics);
        // remembering the screen size for sizing the cells
        ScreenHeight = displayMetrics.heightPixels;
        ScreenWidth = displayMetrics.widthPixels;


    }

    /**
     * Pushes a progress value to the spinner of the card recorded by the last download tap; always
     * returns true.
     */
    public boolean setchangeprogress(final int progress) {
        pendingHolder.circularProgressBar1.setProgress(progress);
        return true;
    }
    /**
     * Ends a download on the recorded card: the spinner is filled to 100 and hidden, and the edit
     * button takes its place.
     */
    public boolean setVisible() {
        pendingHolder.circularProgressBar1.setProgress(100);
        pendingHolder.circularProgressBar1.setVisibility(View.GONE);
        pendingHolder.edit.setVisibility(View.VISIBLE);
        return true;
    }

    /**
     * Cells whose topics entry is a UnifiedNativeAd get type 1, all others type 0, matching the
     * two constants below.
     */
    @Override
    public int getItemViewType(int position) {
            if (topics.get(position) instanceof UnifiedNativeAd) {
                return UNIFIED_NATIVE_AD_VIEW_TYPE;
            }
        return MENU_ITEM_VIEW_TYPE;

    }
    /**
     * Rebinds every cell, and binding checks each downloadable file on disk again, so a file that
     * now exists switches its card to play and edit; the count still comes from the constructor's
     * copy of topics.
     */
    public void updateResults() {
        notifyDataSetChanged();
    }
    private static final int MENU_ITEM_VIEW_TYPE = 0;
    private static final int UNIFIED_NATIVE_AD_VIEW_TYPE = 1;
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Any view type other than the ad type gets a video card, so only type 1 produces an ad
        // cell.
        if (viewType!=UNIFIED_NATIVE_AD_VIEW_TYPE){
            LayoutInflater vi = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View rowview = vi.inflate(R.layout.swi_card_video_asset, parent, false);
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.swi_card_video_asset, parent, false);

            return new MyViewHolder(v);

        }
        View unifiedNativeLayoutView = LayoutInflater.from(parent.getContext()).inflate(R.layout.ad_unified, parent, false);

        return new UnifiedNativeAdViewHolder(unifiedNativeLayoutView);
    }


    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holders, final int position) {

        // Card cells are bound from topics, thumb and thumbvideo at this position; listeners are
        // set again on each bind, so a recycled holder acts for its new position.
        if (getItemViewType(position) != UNIFIED_NATIVE_AD_VIEW_TYPE) {

            final MyViewHolder holder = (MyViewHolder) holders;
            try {
                // getting the cell view and setting click listener for the image
                final View Image_View = holder.itemView;
                // The file name is the last path segment, e.g. "videos/set/clip.mp4" gives
                // "clip.mp4"; split drops trailing empty parts, so "videos/set/" gives "set".
                String segments[] = topics.get(position).getStrpath().split("/");
                String fileName = segments[segments.length - 1];
                String strpath = segments[segments.length - 1];
                String url =  topics.get(position).getStrpath().toString();
                // thumb must have an entry at this position; if it does not, the exception is
                // caught below and the card keeps whatever it showed before.
                String thumbPath = thumb.get(position).getStrpath();


                // A true flag marks a video that is downloaded before use; a false flag marks one
                // bundled in the app's assets, which can be edited at once.
                if (topics.get(position).getflag()) {

                    holder.download.setVisibility(View.VISIBLE);
                    holder.edit.setVisibility(View.GONE);

                    // The local copy is looked up at external storage, then the app_name string,
                    // ".downloadvideo1", the activity's current title and the file name, e.g.
                    // ".../AppName/.downloadvideo1/Love/clip.mp4".
                    final String fpath = Environment.getExternalStorageDirectory() + File.separator + activity.getResources().getString(R.string.app_name) + "/.downloadvideo1/" + SWI_ImageActivity.title + "/" + fileName;
                    File f = new File(fpath);

                    // An existing local copy swaps the download button for play and edit,
                    // overriding the defaults set just above.
                    if (f.exists()) {
                        holder.play_view.setVisibility(View.VISIBLE);
                        holder.edit.setVisibility(View.VISIBLE);
                        holder.download.setVisibility(View.GONE);
                    } else {
                        holder.download.setVisibility(View.VISIBLE);
                        holder.edit.setVisibility(View.GONE);
                    }
                    Picasso.get().load(thumbPath).into(holder.videoThumb);
                } else {
                    holder.edit.setVisibility(View.VISIBLE);
                    holder.download.setVisibility(View.GONE);

                    Picasso.get().load(Uri.parse("file:///android_asset/" + thumbPath)).into(holder.videoThumb);
                }
                // Edit opens a downloaded video with setPic and a bundled one with popup_asset; it
                // is only shown when the video is ready, so no file check is made here.
                holder.edit.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        if (topics.get(position).getflag()){
                            final String fpath = Environment.getExternalStorageDirectory() + File.separator + activity.getResources().getString(R.string.app_name) + "/.downloadvideo1/" + SWI_ImageActivity.title + "/" + fileName;
                            File f = new File(fpath);
                            ((SWI_ImageActivity) activity).setPic(position, topics.get(position).getStrpath(), thumbvideo.get(position).getStrpath(), topics.get(position).getflag());
                        }else {
                            ((SWI_ImageActivity) activity).popup_asset(position, topics.get(position).getStrpath(), thumbvideo.get(position).getStrpath(), topics.get(position).getflag());

                        }
                    }
                });
                // Unlike edit, play checks the disk again for downloadable videos and shows a
                // toast instead of opening when the file is absent.
                holder.play_view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (topics.get(position).getflag()){
                            final String fpath = Environment.getExternalStorageDirectory() + File.separator + activity.getResources().getString(R.string.app_name) + "/.downloadvideo1/" + SWI_ImageActivity.title + "/" + fileName;
                            File f = new File(fpath);

                            if (f.exists()) {
                                ((SWI_ImageActivity) activity).setPic(position, topics.get(position).getStrpath(), thumbvideo.get(position).getStrpath(), topics.get(position).getflag());
                            }else {
                                Toast.makeText(activity,"Please Download Video first",Toast.LENGTH_SHORT).show();
                            }
                        }else {
                            ((SWI_ImageActivity) activity).popup_asset(position, topics.get(position).getStrpath(), thumbvideo.get(position).getStrpath(), topics.get(position).getflag());

                        }                    }
                });
                // Tints the spinner's indeterminate drawable white with SRC_IN, so only its shape
                // keeps its own alpha.
                holder.circularProgressBar1.getIndeterminateDrawable().setColorFilter(activity.getResources().getColor(R.color.colorWhite), PorterDuff.Mode.SRC_IN);


                // SWI_ImageActivity.down must be true to start; while it is false, every card's
                // download tap only shows the toast.
                holder.download.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (SWI_ImageActivity.down) {




                            holder.download.setVisibility(View.GONE);
                            holder.play_view.setVisibility(View.GONE);
                            holder.play_view.setVisibility(View.GONE);
                            holder.circularProgressBar1.setVisibility(View.VISIBLE);
                            // The holder is stored before popup is called, so setchangeprogress
                            // and setVisible already target this card when the download begins
                            // reporting.
                            pendingHolder=holder;
                            ((SWI_ImageActivity) activity).popup(position, topics.get(position).getStrpath(), thumbvideo.get(position).getStrpath(), topics.get(position).getflag());
                        } else {
                            Toast.makeText(activity, "Status downloading already in progress..", Toast.LENGTH_SHORT).show();
                        }
                    }
                });
                // Tapping the thumbnail uses the edit button's visibility as the ready test, so it
                // follows the same download and asset rules as the edit button.
                holder.rl_imagethumb.setOnClickListener(new View.OnClickListener() {
                    // opening the video when it is available for editing
                    @Override
                    public void onClick(View view) {
                        if (holder.edit.getVisibility() == View.VISIBLE) {
                            if (topics.get(position).getflag()){
                                final String fpath = Environment.getExternalStorageDirectory() + File.separator + activity.getResources().getString(R.string.app_name) + "/.downloadvideo1/" + SWI_ImageActivity.title + "/" + fileName;
                                File f = new File(fpath);
                                ((SWI_ImageActivity) activity).setPic(position, topics.get(position).getStrpath(), thumbvideo.get(position).getStrpath(), topics.get(position).getflag());
                            }else {
                                ((SWI_ImageActivity) activity).popup_asset(position, topics.get(position).getStrpath(), thumbvideo.get(position).getStrpath(), topics.get(position).getflag());

                            }
                        } else {
                            Toast.makeText(activity, "Please Download Video first", Toast.LENGTH_SHORT).show();
                        }
                    }
                });

            } catch (Exception e) {

            }
        } else
        {
            // The ad comes from itemsWithAds at the same position, not from topics.
            populateNativeAdView((UnifiedNativeAd) itemsWithAds.get(position),
                    ((UnifiedNativeAdViewHolder) holders).getAdView());
        }

    }

    /**
     * The count is the size of the copied topics list; thumb, thumbvideo and itemsWithAds must
     * cover every index below it.
     */
    @Override
    public int getItemCount() {
        return topics.size();
    }
    /**
     * The id is just the position, so ids shift whenever items move.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }
    /**
     * Fills an ad cell: headline, body and call to action are set without a null check, while
     * icon, star rating and advertiser are each shown or hidden by whether the ad has them.
     */
    private void populateNativeAdView(UnifiedNativeAd nativeAd, UnifiedNativeAdView adView) {
        TextView headlineView = (TextView) adView.getHeadlineView();
        headlineView.setText(nativeAd.getHeadline());
        ((TextView) adView.getBodyView()).setText(nativeAd.getBody());

        ((Button) adView.getCallToActionView()).setText(nativeAd.getCallToAction());

        NativeAd.Image icon = nativeAd.getIcon();

        // INVISIBLE rather than GONE keeps the empty slot's space, so the ad layout does not shift
        // between ads with and without an icon.
        if (icon == null) {
            adView.getIconView().setVisibility(View.INVISIBLE);
        } else {
            ((ImageView) adView.getIconView()).setImageDrawable(icon.getDrawable());
            adView.getIconView().setVisibility(View.VISIBLE);
        }

        if (nativeAd.getStarRating() == null) {
            adView.getStarRatingView().setVisibility(View.INVISIBLE);
        } else {

            ((RatingBar) adView.getStarRatingView())
                    .setRating(nativeAd.getStarRating().floatValue());
            adView.getStarRatingView().setVisibility(View.VISIBLE);
        }

        if (nativeAd.getAdvertiser() == null) {
            adView.getAdvertiserView().setVisibility(View.INVISIBLE);
        } else {
            ((TextView) adView.getAdvertiserView()).setText(nativeAd.getAdvertiser());
            adView.getAdvertiserView().setVisibility(View.VISIBLE);
        }

        // The ad is attached only after every asset view is filled, so the view is registered with
        // its final content.
        adView.setNativeAd(nativeAd);

    }


    /**
     * Finds the card's views and sizes them once, at creation, from the screen metrics; binding
     * later only changes visibility and content.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {// holder class
        ImageView videoThumb;
        ImageView playThumb;

        RelativeLayout rl_imagethumb, bottom;
        ProgressBar circularProgressBar1;
        ImageView edit, play_view, download;

        public MyViewHolder(View view) {
            super(view);

            rl_imagethumb = (RelativeLayout) view.findViewById(R.id.rl_imagethumb);
            videoThumb = (ImageView) view.findViewById(R.id.ivVideoThumb);
            play_view = (ImageView) view.findViewById(R.id.play_view);
            playThumb = (ImageView) view.findViewById(R.id.imageViewPlayThumb);
            edit = (ImageView) view.findViewById(R.id.edit);
            download = (ImageView) view.findViewById(R.id.download);
            bottom = (RelativeLayout) view.findViewById(R.id.bottom);
            circularProgressBar1 = (ProgressBar) view.findViewById(R.id.circularProgress);
            // thumbnail size
            RelativeLayout.LayoutParams thumbParams = new RelativeLayout.LayoutParams(ScreenWidth - 50, ScreenHeight / 3 - 50);
            thumbParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
            videoThumb.setLayoutParams(thumbParams);
            playThumb.setLayoutParams(thumbParams);

            // cell size
            RelativeLayout.LayoutParams layoutparams = new RelativeLayout.LayoutParams(ScreenWidth - 50, ScreenHeight / 3 - 50);
            // The cell gets the same 1030x590 size as the thumbnail, plus a 15 pixel margin on
            // every side.
            layoutparams.setMargins(15, 15, 15, 15);
            layoutparams.addRule(RelativeLayout.CENTER_HORIZONTAL);
            rl_imagethumb.setLayoutParams(layoutparams);
            // resetting the size of the play button which will be inside the video thumbnail
            int iconWidth = activity.getResources().getDisplayMetrics().widthPixels * 1 * 122 / 1080;
            int iconHeight = activity.getResources().getDisplayMetrics().heightPixels * 1 * 122 / 1920;
            RelativeLayout.LayoutParams playParams = new RelativeLayout.LayoutParams(iconWidth, iconHeight);
            playParams.addRule(RelativeLayout.CENTER_IN_PARENT);
            play_view.setLayoutParams(playParams);
            // resetting the size of the edit button, centered in the cell
            iconWidth = activity.getResources().getDisplayMetrics().widthPixels * 1 * 169 / 1080;
            iconHeight = activity.getResources().getDisplayMetrics().heightPixels * 1 * 71 / 1920;
            RelativeLayout.LayoutParams editParams = new RelativeLayout.LayoutParams(iconWidth, iconHeight);
           editParams.addRule(RelativeLayout.CENTER_IN_PARENT);
            edit.setLayoutParams(editParams);
            // The download button gets the play icon's size and is centered in the same way, so
            // the two fill one spot in turn.
            iconWidth = activity.getResources().getDisplayMetrics().widthPixels * 1 * 122 / 1080;
            iconHeight = activity.getResources().getDisplayMetrics().heightPixels * 1 * 122 / 1920;
            RelativeLayout.LayoutParams downloadParams = new RelativeLayout.LayoutParams(iconWidth, iconHeight);
            downloadParams.addRule(RelativeLayout.CENTER_IN_PARENT);
            download.setLayoutParams(downloadParams);

        }


    }
}
