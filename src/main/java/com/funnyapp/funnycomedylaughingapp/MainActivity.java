/*
 * Builds the video list once in onCreate by parsing the raw JSON into ItemVideoList objects and
 * handing them to VideoListAdapter in a vertical RecyclerView. Every change of the search text
 * goes straight to the adapter's filter. The activity keeps no list of its own after that.
 */
package com.funnyapp.funnycomedylaughingapp;

import android.app.Activity;
import android.os.Bundle;
import android.widget.SearchView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.adapter.VideoListAdapter;
import com.item.ItemVideoList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Scanner;

/**
 * The launcher: lists the videos shipped in res/raw/videos.json, and filters them by the search text.
 */
public class MainActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        final VideoListAdapter adapter = new VideoListAdapter(this, loadVideos());
        RecyclerView recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);

        SearchView searchView = findViewById(R.id.search);
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // Returning false leaves submit to the SearchView's default handling, since
                // filtering already happened on each change.
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                // Runs on every keystroke and when the text is cleared; MainActivityTest expects
                // empty text to bring back all five rows.
                adapter.filter(newText);
                return true;
            }
        });
    }

    private ArrayList<ItemVideoList> loadVideos() {
        ArrayList<ItemVideoList> list = new ArrayList<>();
        try (Scanner in = new Scanner(getResources().openRawResource(R.raw.videos), "UTF-8")) {
            // The \A delimiter matches only at the start of input, so next() returns the whole
            // file as one token. An empty file has no token, and next() then throws
            // NoSuchElementException, which the catch below does not cover.
            JSONArray videos = new JSONArray(in.useDelimiter("\\A").next());
            for (int i = 0; i < videos.length(); i++) {
                JSONObject video = videos.getJSONObject(i);
                // getString throws JSONException when a key is missing, so every entry needs all
                // six keys. Note the constructor order: type comes before image, and "play" and
                // "link" fill the last two.
                list.add(new ItemVideoList(video.getString("id"), video.getString("title"), video.getString("type"),
                        video.getString("image"), video.getString("play"), video.getString("link")));
            }
        } catch (JSONException e) {
            // Rethrown unchecked, so a malformed file stops onCreate instead of showing an empty
            // list.
            throw new IllegalStateException("res/raw/videos.json is not a list of videos", e);
        }
        return list;
    }
}
