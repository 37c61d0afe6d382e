/*
 * Shows a RecyclerView of video cards, each with a thumbnail and either a download or an edit
 * control, and forwards card taps to SWI_CategaryActivity, which the context must be or every tap
 * cast fails. The model's flag splits rows: flagged rows look for a downloaded file under external
 * storage and load their thumbnail path through Picasso as given, while unflagged rows load
 * thumbnails from the app's assets and are editable at once. A download tap records its holder so
 * the activity can later drive that card's spinner with setchangeprogress and finish it with
 * setVisible. Edit taps may first show an interstitial, which is recreated on every holder
 * creation and bind, and the activity call then waits until the ad closes. Rows whose topics entry
 * is a UnifiedNativeAd are bound as native ads from the separate itemsWithAds list.
 */
package com.calvitia.lyricalvm.adapter;

import android.content.Context;
import android.graphics.PorterDuff;
import android.net.Uri;
import android.os.Environment;
import android.util.DisplayMetrics;
import android.view.Display;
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

import com.ayoubfletcher.consentsdk.ConsentSDK;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.formats.NativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;
import com.squareup.picasso.Picasso;
import com.calvitia.lyricalvm.R;
import com.calvitia.lyricalvm.activity.SWI_CategaryActivity;
import com.calvitia.lyricalvm.activity.SWI_Splash;
import com.calvitia.lyricalvm.activity.UnifiedNativeAdViewHolder;
import com.calvitia.lyricalvm.model.SWI_Model_online;

import java.io.File;
import java.util.ArrayList;

/**
 * Rows are indexed by position into topics, thumb and thumbvideo in parallel, so those lists must
 * be at least as long as topics for every menu row to bind and react fully.
 */
public class SWI_Image_Adapter_asset2 extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static LayoutInflater inflater = null;
    public static int rowindex;
    private Context activity;
    /**
     * Holder of the card whose download was last started; null until the first download tap, and
     * overwritten, not queued, when another card starts one.
     */
    MyViewHolder downloadingHolder;
    /**
     * Replaced with a new instance by loadInterstitial on every holder creation and bind, so a
     * click listener uses whichever instance is current when it is tapped, not the one from its
     * own bind.
     */
    InterstitialAd interstitialAd;
    /**
     * Supplies the second path passed to every activity call, at the same index as the tapped row.
     */
    ArrayList<SWI_Model_online> thumbvideo = new ArrayList<>();
    /**
     * Row source: its size is the item count, and each entry's flag decides download versus asset
     * handling.
     */
    ArrayList<SWI_Model_online> topics = new ArrayList<>();
    ArrayList<SWI_Model_online> thumb = new ArrayList<>();
    File myDir;
    /**
     * Default display size in pixels; MyViewHolder sizes every thumbnail from these.
     */
    int ScreenHeight, ScreenWidth;
    private static final int MENU_ITEM_VIEW_TYPE = 0;
    private static final int UNIFIED_NATIVE_AD_VIEW_TYPE = 1;

    /**
     * Read only for ad rows, at the same position the row has in topics.
     */
    private ArrayList<Object> itemsWithAds = new ArrayList<>();

    /**
     * topics gets a copy of the given items, while thumb, thumbvideo and itemsWithAds keep the
     * caller's lists. Screen size is read once here in pixels and later sizes every card.
     */
    public SWI_Image_Adapter_asset2(Context context, ArrayList<SWI_Model_online> addMenuItems, ArrayList<SWI_Model_online> thumbvideo, ArrayList<SWI_Model_online> thumb, ArrayList<Object> withAds) {

        this.activity = context;
        this.thumb=thumb;
        this.thumbvideo = thumbvideo;
        topics.addAll(addMenuItems);
        itemsWithAds = withAds;
        inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Metrics are read once here, so a rotation after construction leaves ScreenWidth and
        // ScreenHeight at the old values for holders created later.
        DisplayMetrics metrics = new DisplayMetrics();
        WindowManager windowmanager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = windowmanager.getDefaultDisplay();
        display.getMetrics(metrics);
        ScreenHeight = metrics.heightPixels;
        ScreenWidth = metrics.widthPixels;
    }

    @Override
    public int getItemViewType(int position) {
        // Based on the position and type of item in the List, it allows to
        // decide which layout has to be used for the item.
        if (topics.get(position) instanceof UnifiedNativeAd) {
            // Ad rows get the ad_unified layout in onCreateViewHolder and are filled by
            // populateNativeAdView.
            return UNIFIED_NATIVE_AD_VIEW_TYPE;
        } else {
            return MENU_ITEM_VIEW_TYPE;
        }
    }


    /**
     * Redraws every row from the current lists; topics is the constructor's copy, so items added
     * to the caller's list afterwards are not counted, while changes to thumb, thumbvideo and
     * itemsWithAds are seen because those references are shared.
     */
    public void updateResults() {
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType != UNIFIED_NATIVE_AD_VIEW_TYPE) {
            View convertView = ((LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.swi_card_video_asset, parent, false);
            // Each new card holder also starts a fresh interstitial request.
            loadInterstitial();
            final View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.swi_card_video_asset, parent, false);
            return new MyViewHolder(itemView);
        }
        View viewunified = LayoutInflater.from(parent.getContext()).inflate(R.layout.ad_unified, parent, false);
        return new UnifiedNativeAdViewHolder(viewunified);
    }


    /**
     * Binds a card by choosing its controls and thumbnail from the flag and file presence, tinting
     * its spinner, and attaching tap handlers on edit, play, download and the thumbnail that
     * forward to SWI_CategaryActivity; ad rows skip all of this.
     */
    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holderrecycle, final int position) {
        // Every bind discards the previous interstitial and builds a new one.
        loadInterstitial();
        final int adapterPosition;
        adapterPosition = position;
        int viewType = getItemViewType(position);
        if (viewType != UNIFIED_NATIVE_AD_VIEW_TYPE) {
            final MyViewHolder holder = (MyViewHolder) holderrecycle;
            // Any exception while binding, such as thumb being shorter than topics, is caught
            // silently and the card keeps whatever state was set before it.
            try {
                View view = holder.itemView;

                // The video file name is the last path segment: for a strpath of a/b/song.mp4,
                // splitting on / gives [a, b, song.mp4] and lastOne is song.mp4.
                String stringPath = topics.get(adapterPosition).getStrpath();
                String[] split = stringPath.split("/");
                final String lastOne = split[split.length - 1];

                String strPath = topics.get(adapterPosition).getStrpath();
                String[] SplitPath = strPath.split("/");
                final String DownloadVideoname = SplitPath[SplitPath.length - 1];

                String videoPath = topics.get(adapterPosition).getStrpath().toString();
                String thumbPath = thumb.get(adapterPosition).getStrpath().toString();

                // Flagged rows start with download shown and edit hidden, then switch to edit and
                // play when the file already sits in the download folder.
                if (topics.get(adapterPosition).getflag()) {

                    holder.download.setVisibility(View.VISIBLE);
                    holder.edit.setVisibility(View.GONE);
                    // Download target is external storage, then the app_name string, then
                    // .downloadvideo1, then the activity's static title, then lastOne; for title
                    // Love and lastOne song.mp4 it ends in .downloadvideo1/Love/song.mp4.
                    String DownloadPathVideo = Environment.getExternalStorageDirectory() + File.separator
                            + (activity.getResources().getString(R.string.app_name))
                            + "/.downloadvideo1/" + SWI_CategaryActivity.title + "/" + lastOne;


                    File checkfile = new File(DownloadPathVideo);
                    if (checkfile.exists()) {
                        // if the file is there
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
                    // Unflagged rows are treated as bundled assets, so edit is usable at once and
                    // no download control is shown.
                    Picasso.get().load(Uri.parse("file:///android_asset/" + thumbPath)).into(holder.videoThumb);
                }

                // When an interstitial has finished loading, the activity call is deferred to
                // onAdClosed and runs only after the ad is dismissed; otherwise it runs at once.
                // Flagged rows go to setPic and others to popup_asset, both with the row's strpath
                // and thumbvideo path.
                holder.edit.setOnClickListener(new View.OnClickListener() {

                    public void onClick(View v) {

                        if (interstitialAd.isLoaded()) {
                            interstitialAd.setAdListener(new AdListener() {
                                @Override
                                public void onAdClosed() {
                                    if (topics.get(adapterPosition).getflag()) {
                                        String DownloadPathVideo = Environment.getExternalStorageDirectory() + File.separator
                                                + (activity.getResources().getString(R.string.app_name))
                                                + "/.downloadvideo1/" + SWI_CategaryActivity.title + "/" + lastOne;
                                        File checkfile = new File(DownloadPathVideo);
                                        ((SWI_CategaryActivity) activity).setPic(adapterPosition, topics.get(adapterPosition).getStrpath(), thumbvideo.get(adapterPosition).getStrpath(), topics.get(adapterPosition).getflag());
                                    } else {
                                        ((SWI_CategaryActivity) activity).popup_asset(adapterPosition, topics.get(adapterPosition).getStrpath(), thumbvideo.get(adapterPosition).getStrpath(), topics.get(adapterPosition).getflag());

                                    }
                                }
                            });
                            interstitialAd.show();
                        } else {

                            if (topics.get(adapterPosition).getflag()) {
                                String DownloadPathVideo = Environment.getExternalStorageDirectory() + File.separator
                                        + (activity.getResources().getString(R.string.app_name))
                                        + "/.downloadvideo1/" + SWI_CategaryActivity.title + "/" + lastOne;
                                File checkfile = new File(DownloadPathVideo);
                                ((SWI_CategaryActivity) activity).setPic(adapterPosition, topics.get(adapterPosition).getStrpath(), thumbvideo.get(adapterPosition).getStrpath(), topics.get(adapterPosition).getflag());
                            } else {
                                ((SWI_CategaryActivity) activity).popup_asset(adapterPosition, topics.get(adapterPosition).getStrpath(), thumbvideo.get(adapterPosition).getStrpath(), topics.get(adapterPosition).getflag());

                            }
                        }
                    }
                });


                // Flagged rows reach setPic only if the downloaded file exists at tap time,
                // otherwise a toast asks for the download first; unflagged rows go straight to
                // popup_asset.
                holder.play_view.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {

                        if (topics.get(position).getflag()) {
                            String DownloadPathVideo = Environment.getExternalStorageDirectory() + File.separator
                                    + (activity.getResources().getString(R.string.app_name))
                                    + "/.downloadvideo1/" + SWI_CategaryActivity.title + "/" + lastOne;
                            File checkfile = new File(DownloadPathVideo);

                            if (checkfile.exists()) {
                                // if the file is there
                                ((SWI_CategaryActivity) activity).setPic(adapterPosition, topics.get(adapterPosition).getStrpath(), thumbvideo.get(adapterPosition).getStrpath(), topics.get(adapterPosition).getflag());
                            } else {
                                Toast.makeText(activity, "Please Download Video first", Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            ((SWI_CategaryActivity) activity).popup_asset(adapterPosition, topics.get(position).getStrpath(), thumbvideo.get(position).getStrpath(), topics.get(position).getflag());
                        }
                    }
                });

                // Tints the spinner white with SRC_IN, so only its drawn pixels take the color.
                holder.circularProgressBar1.getIndeterminateDrawable().setColorFilter(
                        activity.getResources().getColor(R.color.colorWhite), PorterDuff.Mode.SRC_IN);
                holder.download.setOnClickListener(new View.OnClickListener() {

                    public void onClick(View v) {

                        // down set to true lets a new download start. The holder is kept in
                        // downloadingHolder so setchangeprogress and setVisible update this card.
                        if (SWI_CategaryActivity.down) {
                            // Swaps the tapped card's controls for its spinner before asking the
                            // activity to start the download.
                            holder.download.setVisibility(View.GONE);
                            holder.play_view.setVisibility(View.GONE);
                            holder.play_view.setVisibility(View.GONE);
                            holder.circularProgressBar1.setVisibility(View.VISIBLE);
                            downloadingHolder = holder;
                            ((SWI_CategaryActivity) activity).popup(adapterPosition, topics.get(adapterPosition).getStrpath(), thumbvideo.get(adapterPosition).getStrpath(), topics.get(adapterPosition).getflag());
                        } else {
                            // While down is false another download is running, and this card is
                            // left unchanged.
                            Toast.makeText(activity,
                                    "Status downloading already in progress..", Toast.LENGTH_SHORT)
                                    .show();
                        }
                    }
                });

                // This tap is gated on edit being visible, not on the file existing, so it follows
                // the visibility set during bind or later by setVisible.
                holder.rl_imagethumb.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(final View v) {

                                if (holder.edit.getVisibility() == View.VISIBLE) {
                                    if (topics.get(adapterPosition).getflag()) {
                                        String DownloadPathVideo = Environment.getExternalStorageDirectory() + File.separator
                                                + (activity.getResources().getString(R.string.app_name))
                                                + "/.downloadvideo1/" + SWI_CategaryActivity.title + "/" + lastOne;
                                        File checkfile = new File(DownloadPathVideo);

                                        ((SWI_CategaryActivity) activity).setPic(adapterPosition, topics.get(adapterPosition).getStrpath(), thumbvideo.get(adapterPosition).getStrpath(), topics.get(adapterPosition).getflag());
                                    } else {
                                        ((SWI_CategaryActivity) activity).popup_asset(adapterPosition, topics.get(adapterPosition).getStrpath(), thumbvideo.get(adapterPosition).getStrpath(), topics.get(adapterPosition).getflag());

                                    }
                                } else {
                                    Toast.makeText(activity, "Please Download Video first", Toast.LENGTH_SHORT).show();

                                }
                            }
                        }

                );
            } catch (Exception e) {
            }
        } else {
            // Ad rows are bound from itemsWithAds, not topics. itemsWithAds must hold a
            // UnifiedNativeAd at every ad position, or the cast throws.
            populateNativeAdView((UnifiedNativeAd) itemsWithAds.get(position),
                    ((UnifiedNativeAdViewHolder) holderrecycle)
                            .getAdView());
        }


    }

    /**
     * The parameter is a progress value for the tracked card; ProgressBar clamps it to 0..max.
     * Calling this before any download click throws, since downloadingHolder is still null.
     */
    public boolean setchangeprogress(int progress) {
        downloadingHolder.circularProgressBar1.setProgress(progress);
        return true;
    }

    /**
     * Ends the tracked card's download state by filling the bar to 100, hiding it and showing
     * edit; play_view stays hidden as the download tap left it. Like setchangeprogress, it needs a
     * prior download tap.
     */
    public boolean setVisible() {
        downloadingHolder.circularProgressBar1.setProgress(100);
        downloadingHolder.circularProgressBar1.setVisibility(View.GONE);
        downloadingHolder.edit.setVisibility(View.VISIBLE);
        return true;
    }

    /**
     * Ad rows are counted only as entries of topics; itemsWithAds never changes the count.
     */
    @Override
    public int getItemCount() {
        return topics.size();
    }

    /**
     * The id is the position itself, so ids shift whenever rows are inserted or removed.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }


    /**
     * Inner class, so it reads the adapter's screen size and context; all card view sizes are
     * fixed once here at creation rather than on each bind.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {

        ImageView videoThumb, playThumb, play_view, edit,
                download;
        RelativeLayout bottom, rl_imagethumb;
        ProgressBar circularProgressBar1;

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



            // Thumbnail box is the full width less 50 px by a third of the screen height; on a
            // 1080 x 1920 screen that is 1030 x 640. videoThumb and playThumb share this one
            // params object.
            RelativeLayout.LayoutParams relativeParams = new RelativeLayout.LayoutParams((ScreenWidth - 50), ((ScreenHeight / 3)));
            relativeParams.addRule(RelativeLayout.CENTER_HORIZONTAL);

            videoThumb.setLayoutParams(relativeParams);


            playThumb.setLayoutParams(relativeParams);
            RelativeLayout.LayoutParams relativeParams2 = new RelativeLayout.LayoutParams((ScreenWidth - 50), ((ScreenHeight / 3)));
            // The thumbnail container gets the same size plus 15 px margins on every side.
            relativeParams2.setMargins(15, 15, 15, 15);
            relativeParams2.addRule(RelativeLayout.CENTER_HORIZONTAL);
            rl_imagethumb.setLayoutParams(relativeParams2);


            // Icon sizes scale pixel values laid out for a 1080 x 1920 screen, using resource
            // display metrics rather than ScreenWidth and ScreenHeight; multiplying before integer
            // division means on 720 x 1280 the play icon is 720*122/1080 = 81 by 1280*122/1920 =
            // 81.
            relativeParams = new RelativeLayout.LayoutParams((((activity.getResources().getDisplayMetrics().widthPixels) * 122 / 1080)), (((activity.getResources().getDisplayMetrics().heightPixels) * 122 / 1920)));
            relativeParams.addRule(RelativeLayout.CENTER_IN_PARENT);
            play_view.setLayoutParams(relativeParams);

            // The edit button is 169 x 71 at the reference size; on 720 x 1280 it becomes 112 x 47
            // after truncation.
            relativeParams = new RelativeLayout.LayoutParams((((activity.getResources().getDisplayMetrics().widthPixels) * 169 / 1080)), (((activity.getResources().getDisplayMetrics().heightPixels) * 71 / 1920)));
            relativeParams.addRule(RelativeLayout.CENTER_IN_PARENT);
            edit.setLayoutParams(relativeParams);

            // The download icon matches the play icon's size and centring, so both sit in the same
            // spot.
            relativeParams = new RelativeLayout.LayoutParams((((activity.getResources().getDisplayMetrics().widthPixels) * 122 / 1080)), (((activity.getResources().getDisplayMetrics().heightPixels) * 122 / 1920)));
            relativeParams.addRule(RelativeLayout.CENTER_IN_PARENT);
            download.setLayoutParams(relativeParams);
        }

    }

    /**
     * Populates a {@link UnifiedNativeAdView} object with data from a given
     * {@link UnifiedNativeAd}.
     *
     * @param nativeAd the object containing the ad's assets
     * @param adView   the view to be populated
     */
    private void populateNativeAdView(UnifiedNativeAd nativeAd,
                                      UnifiedNativeAdView adView) {


        ((TextView) adView.getHeadlineView()).setText(nativeAd.getHeadline());
        ((TextView) adView.getBodyView()).setText(nativeAd.getBody());
        ((Button) adView.getCallToActionView()).setText(nativeAd.getCallToAction());

        // Headline, body and call to action are set without checks; the three optional assets
        // below are hidden with INVISIBLE when absent, which keeps their layout space so the ad
        // card does not change size.
        NativeAd.Image icon = nativeAd.getIcon();


        if (icon == null) {
            adView.getIconView().setVisibility(View.INVISIBLE);
        } else {
            ((ImageView) adView.getIconView()).setImageDrawable(
                    icon.getDrawable());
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


        // Registers the ad with its view only after every asset has been filled in.
        adView.setNativeAd(nativeAd);
    }

    /**
     * Builds a new InterstitialAd with the unit id from resources, but requests an ad, built by
     * ConsentSDK, only when SWI_Splash.isFromPlayStore is set; otherwise isLoaded stays false and
     * edit taps call the activity directly.
     */
    private void loadInterstitial() {
        interstitialAd = new InterstitialAd(activity);
        interstitialAd.setAdUnitId(activity.getString(R.string.beat_setdownloadimage_intertial));
        if (SWI_Splash.isFromPlayStore) {
            interstitialAd.loadAd(ConsentSDK.getAdRequest(activity));
        }
    }
}
