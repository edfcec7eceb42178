/*
 * Fragment that shows a vertical RecyclerView of cards built from three parallel arrays held in
 * code. prepareData walks the arrays by index and wraps each position's name, second label and
 * image address in an Imagedetailes object, and ImageDislayAdapter renders that list.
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

public class Productlaunch extends Fragment {

    /**
     * The three arrays are read at the same index, so they must stay the same length, and the loop
     * takes its bound from this first array.
     */
    private final String android_version_names[] = {
            "Donut",
            "Eclair",
            "Froyo",
            "Gingerbread",
    };

    private final String android_version_names1[] = {
            "aaaaa",
            "bbbbb",
            "ccccc",
            "ddddd",
    };

    private final String android_image_urls[] = {

            "http://203.0.113.10:8080/dms-mobile-test/images/company_logo.jpg",

            "file:///D:/DmsClientApp/target/DmsClientApp-1.0-SNAPSHOT/images/person.jpg",

            "https://www.simplifiedcoding.net/wp-content/uploads/2015/10/advance-system-settings-150x150.png",
            "https://www.simplifiedcoding.net/wp-content/uploads/2015/10/android-app-development-tutorial1.jpg"

    };

    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.productlaunch, container, false);

        RecyclerView recyclerView = (RecyclerView) rootView.findViewById(R.id.card_recycler_view);
        // Tells RecyclerView that changes to the items will not change its own size, so it can
        // skip re-measuring.
        recyclerView.setHasFixedSize(true);

        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);


        ArrayList androidVersions = prepareData();
        ImageDislayAdapter adapter = new ImageDislayAdapter(getActivity(), androidVersions);
        recyclerView.setAdapter(adapter);

        return rootView;
    }

    /**
     * Returns one Imagedetailes per index 0 to 3, so four cards in all, pairing each name with the
     * label and image address at the same position.
     */
    private ArrayList prepareData() {

        ArrayList android_version = new ArrayList<>();
        for (int i = 0; i < android_version_names.length; i++) {
            Imagedetailes androidVersion1 = new Imagedetailes();
            androidVersion1.setAndroid_version_name(android_version_names[i]);
            androidVersion1.setAndroid_version_name1(android_version_names1[i]);
            androidVersion1.setAndroid_image_url(android_image_urls[i]);
            android_version.add(androidVersion1);
        }
        return android_version;
    }
}
