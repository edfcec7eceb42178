/*
 * Shows a vertical list of cards in a RecyclerView. prepareData pairs up fixed text and
 * image-address arrays entry by entry into Imagedetailes objects, which ImageDislayAdapter then
 * renders.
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

public class CustomerComplaint extends Fragment {
    /**
     * The three arrays are read by the same index, and the loop runs to this array's length, so
     * the other two need at least four entries each.
     */
    private final String[] android_version_names = {"Donut","Eclair","Froyo","Gingerbread"};
    private final String[] android_version_names1 = {"aaaaa","bbbbb","ccccc","ddddd"};

    private final String[] android_image_urls = {"https://www.simplifiedcoding.net/wp-content/uploads/2015/10/advertise.png","https://www.simplifiedcoding.net/wp-content/uploads/2015/10/android-app-development-tutorial-120x120.jpg","https://www.simplifiedcoding.net/wp-content/uploads/2015/10/advance-system-settings-150x150.png","https://www.simplifiedcoding.net/wp-content/uploads/2015/10/android-app-development-tutorial1.jpg"};

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.customer_complaint, container, false);

        RecyclerView recyclerView = (RecyclerView) rootView.findViewById(R.id.card_recycler_view);
        // Tells the RecyclerView that adapter content changes do not change its own size, so it
        // can skip re-measuring itself on updates.
        recyclerView.setHasFixedSize(true);

        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);


        ArrayList androidVersions =  prepareData();
        ImageDislayAdapter adapter = new ImageDislayAdapter(getActivity(),androidVersions);
        recyclerView.setAdapter(adapter);
        return rootView;
    }
    /**
     * Builds one Imagedetailes per index, taking the first name, image address and second name
     * from the same position in each array.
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
