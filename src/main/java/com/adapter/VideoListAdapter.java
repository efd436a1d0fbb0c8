/*
 * Binds a list of videos to RecyclerView rows, loading each row's thumbnail and wiring its
 * buttons. A video's type string, "server" or "youtube", decides where the thumbnail comes from
 * and which player activity a tap starts. Taps on the play icon advance a counter in Constant that
 * every adapter instance shares, and every ADS_CLICK-th tap shows an interstitial before the
 * player opens. Rows also toggle a favourite record through DatabaseHelper and share the title as
 * text. filter() rebuilds the shown list from a snapshot taken in the constructor.
 */
package com.adapter;

import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.favorite.DatabaseHelper;
import com.funnyapp.funnycomedylaughingapp.R;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.item.ItemVideoList;
import com.ixidev.gdpr.GDPRChecker;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;
import com.util.Constant;
import com.youtube.ServerVideoActivity;
import com.youtube.YoutubePlay;

import java.util.ArrayList;
import java.util.Locale;

/**
 * Holds the shown list and an unfiltered snapshot, plus the dialog and interstitial objects that
 * the play-click listeners create and reuse.
 */
public class VideoListAdapter extends RecyclerView.Adapter<VideoListAdapter.ItemRowHolder> {

    /**
     * Created by Loading_Dialog() and later dismissed from the ad listener, so it always refers to
     * the dialog from the most recent ad cycle.
     */
    ProgressDialog pDialog;
    private DatabaseHelper databaseHelper;
    /**
     * Replaced with a new instance on each ad cycle; the listener reads this field and not a local
     * variable.
     */
    InterstitialAd mInterstitial;
    /**
     * The caller's list itself, not a copy; filter() clears and refills it, so the caller sees the
     * filtered contents too.
     */
    private ArrayList<ItemVideoList> dataList;
    /**
     * Shallow snapshot of the items passed in at construction; filter() always searches this list,
     * so items added to the caller's list later are never found.
     */
    private ArrayList<ItemVideoList> mDataList;
    private Context mContext;

    /**
     * Takes the snapshot after storing dataList, so both lists start with the same items in the
     * same order.
     */
    public VideoListAdapter(Context context, ArrayList<ItemVideoList> dataList) {
        this.dataList = dataList;
        this.mContext = context;
        databaseHelper = new DatabaseHelper(mContext);
        mDataList = new ArrayList<>();
        mDataList.addAll(dataList);
    }

    @NonNull
    @Override
    public ItemRowHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Passes false for attachToRoot because RecyclerView attaches the row itself; the parent
        // is still used for layout params.
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_video_item, parent, false);
        return new ItemRowHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull final ItemRowHolder holder, int position) {

        // Marked final because every click listener below captures this item, so each listener
        // acts on the video bound at this time.
        final ItemVideoList itemVideoList = dataList.get(position);
        holder.text_video_title.setText(itemVideoList.getVideoName());

        // Any type other than "server" or "youtube" loads no image, leaves the progress bar
        // visible and makes both click handlers do nothing.
        if (itemVideoList.getVideoType().equals("server")) {

            // With no image file name, the app icon is loaded as both image and placeholder, and
            // either callback hides the spinner.
            if (itemVideoList.getVideoBigImage().isEmpty()) {
                Picasso.get()
                        .load(R.mipmap.app_icon)
                        .placeholder(R.mipmap.app_icon)
                        .into(holder.image_cat, new Callback() {
                            @Override
                            public void onSuccess() {
                                holder.progressBar.setVisibility(View.GONE);
                            }

                            @Override
                            public void onError(Exception e) {
                                holder.progressBar.setVisibility(View.GONE);
                            }
                        });
            } else {
                // Appends the stored file name to a fixed server folder; the spinner hides on both
                // success and error, so a failed load shows only the placeholder.
                Picasso.get()
                        .load("http://videos.example/Apps/funAppUpdate/video/image/" + itemVideoList.getVideoBigImage())
                        .placeholder(R.mipmap.app_icon)
                        .into(holder.image_cat, new Callback() {
                            @Override
                            public void onSuccess() {
                                holder.progressBar.setVisibility(View.GONE);
                            }

                            @Override
                            public void onError(Exception e) {
                                holder.progressBar.setVisibility(View.GONE);
                            }
                        });
            }
        } else if (itemVideoList.getVideoType().equals("youtube")) {

            // With no play id no thumbnail address can be built, so the app icon is shown instead.
            if (itemVideoList.getVideoPlayId().isEmpty()) {
                Picasso.get()
                        .load(R.mipmap.app_icon)
                        .placeholder(R.mipmap.app_icon)
                        .into(holder.image_cat, new Callback() {
                            @Override
                            public void onSuccess() {
                                holder.progressBar.setVisibility(View.GONE);
                            }

                            @Override
                            public void onError(Exception e) {
                                holder.progressBar.setVisibility(View.GONE);
                            }
                        });
            } else {
                // Fall back to the lower-resolution thumbnail if maxres is unavailable
                Picasso.get()
                        .load("https://img.youtube.com/vi/" + itemVideoList.getVideoPlayId() + "/maxresdefault.jpg")
                        .placeholder(R.mipmap.app_icon)
                        .into(holder.image_cat, new Callback() {
                            @Override
                            public void onSuccess() {
                                holder.progressBar.setVisibility(View.GONE);
                            }

                            @Override
                            public void onError(Exception e) {
                                holder.progressBar.setVisibility(View.GONE);
                                // This second request has no placeholder or callback, and the
                                // spinner was already hidden just above.
                                Picasso.get()
                                        .load("https://img.youtube.com/vi/" + itemVideoList.getVideoPlayId() + "/hqdefault.jpg")
                                        .into(holder.image_cat);
                            }
                        });
            }
        }

        // A row tap opens the player directly and never touches the ad counter; only the play icon
        // below does.
        holder.lyt_parent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (itemVideoList.getVideoType().equals("youtube")) {
                    Intent intent = new Intent(mContext, YoutubePlay.class);
                    intent.putExtra("id", itemVideoList.getVideoPlayId());
                    mContext.startActivity(intent);
                } else if (itemVideoList.getVideoType().equals("server")) {
                    Intent intent = new Intent();
                    intent.setClass(mContext, ServerVideoActivity.class);
                    // The player gets a full address built from a fixed server folder and the
                    // item's link, and it also gets the title.
                    intent.putExtra("id", "http://videos.example/Apps/funAppUpdate/video/" + itemVideoList.getVideoLink());
                    intent.putExtra("title", itemVideoList.getVideoName());
                    // Clears any activities above an existing ServerVideoActivity in the task, so
                    // it is reused and not stacked.
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    mContext.startActivity(intent);
                }
            }
        });

        holder.image_list_play.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The youtube and server branches share one counter and run the same ad steps;
                // they differ only in the intent built once the ad is done.
                if (itemVideoList.getVideoType().equals("youtube")) {
                    // Constant.AD_COUNT is static, so taps on any row in any list add to it; with
                    // ADS_CLICK = 3, taps 1 and 2 open the player at once and tap 3 resets it to 0
                    // and shows an ad.
                    Constant.AD_COUNT++;
                    if (Constant.AD_COUNT == Constant.ADS_CLICK) {
                        Constant.AD_COUNT = 0;
                        Loading_Dialog();
                        // The dialog is shown before the ad is built, so the user waits on a
                        // non-cancelable spinner until the listener dismisses it.
                        mInterstitial = new InterstitialAd(mContext);
                        mInterstitial.setAdUnitId(mContext.getResources().getString(R.string.admob_intertestial_id));
                        GDPRChecker.Request request = GDPRChecker.getRequest();
                        AdRequest.Builder adRequest = new AdRequest.Builder();
                        // When GDPRChecker reports non-personalised consent, the "npa" extra is
                        // attached to the AdMob request; otherwise a plain request is sent.
                        if(request == GDPRChecker.Request.NON_PERSONALIZED) {
                            Bundle extras = new Bundle();
                            extras.putString("npa", "1");
                            adRequest.addNetworkExtrasBundle(AdMobAdapter.class, extras);
                        }
                        mInterstitial.loadAd(adRequest.build());
                        mInterstitial.setAdListener(new AdListener() {
                            @Override
                            public void onAdLoaded() {
                                super.onAdLoaded();
                                // The dialog is dismissed before show(); navigation is deferred to
                                // onAdClosed, so the player starts only after the user closes the
                                // ad.
                                pDialog.dismiss();
                                if (mInterstitial.isLoaded()) {
                                    mInterstitial.show();
                                }
                            }

                            @Override
                            public void onAdClosed() {
                                // This is the only path to the player when the ad loads, so it
                                // opens only once the ad has been shown and closed.
                                Intent intent = new Intent(mContext, YoutubePlay.class);
                                intent.putExtra("id", itemVideoList.getVideoPlayId());
                                mContext.startActivity(intent);
                            }

                            @Override
                            public void onAdFailedToLoad(int errorCode) {
                                // A failed load must still dismiss the dialog and open the player,
                                // or the user stays stuck behind the non-cancelable spinner.
                                pDialog.dismiss();
                                Intent intent = new Intent(mContext, YoutubePlay.class);
                                intent.putExtra("id", itemVideoList.getVideoPlayId());
                                mContext.startActivity(intent);
                            }
                        });
                    } else {
                        Intent intent = new Intent(mContext, YoutubePlay.class);
                        intent.putExtra("id", itemVideoList.getVideoPlayId());
                        mContext.startActivity(intent);
                    }
                } else if (itemVideoList.getVideoType().equals("server")) {

                    // Same counter and reset as the youtube branch, so the two video types
                    // together decide when the next ad appears.
                    Constant.AD_COUNT++;
                    if (Constant.AD_COUNT == Constant.ADS_CLICK) {
                        Constant.AD_COUNT = 0;
                        Loading_Dialog();
                        mInterstitial = new InterstitialAd(mContext);
                        mInterstitial.setAdUnitId(mContext.getResources().getString(R.string.admob_intertestial_id));
                        GDPRChecker.Request request = GDPRChecker.getRequest();
                        AdRequest.Builder adRequest = new AdRequest.Builder();
                        if(request == GDPRChecker.Request.NON_PERSONALIZED) {
                            Bundle extras = new Bundle();
                            extras.putString("npa", "1");
                            adRequest.addNetworkExtrasBundle(AdMobAdapter.class, extras);
                        }
                        mInterstitial.loadAd(adRequest.build());
                        mInterstitial.setAdListener(new AdListener() {
                            @Override
                            public void onAdLoaded() {
                                super.onAdLoaded();
                                pDialog.dismiss();
                                if (mInterstitial.isLoaded()) {
                                    mInterstitial.show();
                                }
                            }

                            @Override
                            public void onAdClosed() {
                                // Builds the same server intent as the row tap, with the same
                                // folder address, title and CLEAR_TOP flag.
                                Intent intent = new Intent();
                                intent.setClass(mContext, ServerVideoActivity.class);
                                intent.putExtra("id", "http://videos.example/Apps/funAppUpdate/video/" + itemVideoList.getVideoLink());
                                intent.putExtra("title", itemVideoList.getVideoName());
                                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                mContext.startActivity(intent);
                            }

                            @Override
                            public void onAdFailedToLoad(int errorCode) {
                                pDialog.dismiss();
                                Intent intent = new Intent();
                                intent.setClass(mContext, ServerVideoActivity.class);
                                intent.putExtra("id", "http://videos.example/Apps/funAppUpdate/video/" + itemVideoList.getVideoLink());
                                intent.putExtra("title", itemVideoList.getVideoName());
                                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                mContext.startActivity(intent);
                            }
                        });
                    } else {
                        // Taps that do not reach the threshold go straight to the server player,
                        // with no dialog and no ad.
                        Intent intent = new Intent();
                        intent.setClass(mContext, ServerVideoActivity.class);
                        intent.putExtra("id", "http://videos.example/Apps/funAppUpdate/video/" + itemVideoList.getVideoLink());
                        intent.putExtra("title", itemVideoList.getVideoName());
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        mContext.startActivity(intent);
                    }
                }


            }
        });

        // DataBase
        if (databaseHelper.getFavouriteById(itemVideoList.getVideoId())) {
            // The icon is set from the database on every bind, because recycled holders would
            // otherwise keep the previous row's state.
            holder.image_list_fav.setImageResource(R.drawable.ic_favorite_hover);
        } else {
            holder.image_list_fav.setImageResource(R.drawable.ic_favorite_border);
        }
        holder.image_list_fav.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Filled only in the add branch; removing needs just the id.
                ContentValues values = new ContentValues();
                // Asks the database again instead of reading the icon, so the toggle follows
                // stored state even if another screen changed it.
                if (databaseHelper.getFavouriteById(itemVideoList.getVideoId())) {
                    databaseHelper.removeFavouriteById(itemVideoList.getVideoId());
                    holder.image_list_fav.setImageResource(R.drawable.ic_favorite_border);
                    Toast.makeText(mContext, mContext.getString(R.string.favourite_remove), Toast.LENGTH_SHORT).show();
                } else {
                    values.put("id", itemVideoList.getVideoId());
                    values.put("title", itemVideoList.getVideoName());
                    values.put("image", itemVideoList.getVideoBigImage());
                    values.put("type", itemVideoList.getVideoType());
                    values.put("play", itemVideoList.getVideoPlayId());
                    // The video link is stored under the "time" key, and the play id under "play".
                    values.put("time", itemVideoList.getVideoLink());
                    // Writes to the "favourite" table and passes null as the third argument; the
                    // icon and toast then switch to the added state.
                    databaseHelper.addFavourite("favourite", values, null);
                    holder.image_list_fav.setImageResource(R.drawable.ic_favorite_hover);
                    Toast.makeText(mContext, mContext.getString(R.string.favourite_add), Toast.LENGTH_SHORT).show();
                }
            }
        });

        // Share
        holder.image_list_share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent sharingIntent = new Intent();
                sharingIntent.setAction(Intent.ACTION_SEND);
                // The text is the video name, a share message and the store page address for this
                // app's own package name, on three lines.
                sharingIntent.putExtra(Intent.EXTRA_TEXT, itemVideoList.getVideoName() + "\n" + mContext.getString(R.string.share_message_video) + "\nhttps://play.google.com/store/apps/details?id=" + mContext.getPackageName());
                sharingIntent.setType("text/plain");
                mContext.startActivity(sharingIntent);
            }
        });

        holder.image_list_wapp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The same text is sent, but setPackage limits the intent to that one app; when it
                // is missing a toast is shown instead.
                if (appInstalledOrNot("com.whatsapp")) {
                    Intent sharingIntent = new Intent(Intent.ACTION_SEND);
                    sharingIntent.setType("text/plain");
                    sharingIntent.setPackage("com.whatsapp");
                    sharingIntent.putExtra(Intent.EXTRA_TEXT, itemVideoList.getVideoName() + "\n" + mContext.getString(R.string.share_message_video) + "\nhttps://play.google.com/store/apps/details?id=" + mContext.getPackageName());
                    mContext.startActivity(sharingIntent);
                } else {
                    Toast.makeText(mContext, mContext.getString(R.string.whats_error), Toast.LENGTH_SHORT).show();
                }
            }
        });

    }

    /**
     * NameNotFoundException is the only signal used for "not installed".
     */
    private boolean appInstalledOrNot(String packageName) {
        // Returns true as soon as getPackageInfo returns for the given name; the GET_ACTIVITIES
        // flag has no effect on the result.
        PackageManager pm = mContext.getPackageManager();
        try {
            pm.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    @Override
    public int getItemCount() {
        // A null list reports zero rows rather than throwing.
        return (null != dataList ? dataList.size() : 0);
    }

    /**
     * Looks up every row view once when a row is inflated, so binding only sets values and
     * listeners.
     */
    public class ItemRowHolder extends RecyclerView.ViewHolder {
        public ImageView image_cat;
        private TextView text_video_title;
        private LinearLayout lyt_parent;
        public ProgressBar progressBar;
        public ImageView image_list_fav, image_list_share, image_list_wapp, image_list_play;

        private ItemRowHolder(View itemView) {
            super(itemView);
            this.image_cat = itemView.findViewById(R.id.image_cat);
            this.text_video_title = itemView.findViewById(R.id.text_video_title);
            // lyt_parent is the row's root layout, the target of the row-wide tap handled in
            // onBindViewHolder.
            this.lyt_parent = itemView.findViewById(R.id.rootLayout);
            this.progressBar = itemView.findViewById(R.id.progressBar);
            this.image_list_fav = itemView.findViewById(R.id.image_list_fav);
            this.image_list_share = itemView.findViewById(R.id.image_list_share);
            this.image_list_wapp = itemView.findViewById(R.id.image_list_wapp);
            this.image_list_play = itemView.findViewById(R.id.image_list_play);
        }
    }

    /**
     * Replaces pDialog with a fresh dialog each time, so the ad listener dismisses the dialog from
     * its own cycle.
     */
    private void Loading_Dialog() {
        pDialog = new ProgressDialog(mContext);
        pDialog.setMessage(mContext.getResources().getString(R.string.loading_msg));
        // The user cannot back out of the dialog; only the ad listener's loaded or failed callback
        // dismisses it.
        pDialog.setCancelable(false);
        pDialog.show();
    }

    // Filter by video name
    public void filter(String charText) {
        // The query and each name are lowercased with the same default locale, so matching ignores
        // case.
        charText = charText.toLowerCase(Locale.getDefault());
        // Clears the shared list first, so both branches rebuild it from the snapshot rather than
        // narrowing earlier results.
        dataList.clear();
        if (charText.length() == 0) {
            // An empty query restores every snapshot item in its original order.
            dataList.addAll(mDataList);
        } else {
            for (ItemVideoList video : mDataList) {
                // Substring match anywhere in the name; for example "cat" matches "Funny Cats"
                // once both are lowercased.
                if (video.getVideoName().toLowerCase(Locale.getDefault()).contains(charText)) {
                    dataList.add(video);
                }
            }
        }
        // Refreshes every row, since the list was rebuilt as a whole.
        notifyDataSetChanged();
    }


}
