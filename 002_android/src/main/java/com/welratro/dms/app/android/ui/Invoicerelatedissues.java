/*
 * Fills a vertical RecyclerView with four fixed cards, each built from a name, a second text and
 * an image URL held in constant arrays and handed to ImageDislayAdapter. onCreateView inflates the
 * layout, sets up the list, and calls prepareData to turn the arrays into Imagedetailes objects
 * before attaching the adapter.
 */
package com.welratro.dms.app.android.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.welratro.dms.app.android.R;
import com.welratro.dms.app.android.adapters.ImageDislayAdapter;
import com.welratro.dms.app.android.dmsutils.Imagedetailes;

import java.util.ArrayList;

public class Invoicerelatedissues extends Fragment {
    /**
     * The three arrays are read in parallel by index, so entry i of each belongs to the same card.
     * prepareData bounds its loop by this array alone, so the other two must be at least as long
     * or the loop throws ArrayIndexOutOfBoundsException.
     */
    private final String android_version_names[] = {"Donut","Eclair","Froyo","Gingerbread"};
    private final String android_version_names1[] = {"aaaaa","bbbbb","ccccc","ddddd"};
    private final String android_image_urls[] = {
            "https://www.simplifiedcoding.net/wp-content/uploads/2015/10/advertise.png",
            "https://www.simplifiedcoding.net/wp-content/uploads/2015/10/android-app-development-tutorial-120x120.jpg",
            "https://www.simplifiedcoding.net/wp-content/uploads/2015/10/advance-system-settings-150x150.png",
            "https://www.simplifiedcoding.net/wp-content/uploads/2015/10/android-app-development-tutorial1.jpg",
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.invoice_related_issues, container, false);
        RecyclerView recyclerView = (RecyclerView) rootView.findViewById(R.id.card_recycler_view);
        // Tells RecyclerView that item changes will not alter its own size, which lets it skip
        // relayout of the whole view on updates.
        recyclerView.setHasFixedSize(true);
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);

        ArrayList androidVersions = prepareData();
        ImageDislayAdapter adapter = new ImageDislayAdapter(getActivity(),androidVersions);
        recyclerView.setAdapter(adapter);
        return  rootView;

    }

    /**
     * Builds one Imagedetailes per index from 0 to 3, in array order, and that is also the order
     * the cards appear on screen.
     */
    private ArrayList prepareData(){

        ArrayList android_version = new ArrayList<>();
        for(int i=0;i<android_version_names.length;i++){
            Imagedetailes androidVersion = new Imagedetailes();
            androidVersion.setAndroid_version_name(android_version_names[i]);
            androidVersion.setAndroid_image_url(android_image_urls[i]);
            androidVersion.setAndroid_version_name1(android_version_names1[i]);
            android_version.add(androidVersion);
        }
        return android_version;
    }
}
