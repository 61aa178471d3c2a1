/*
 * Feeds a grid of square pictures whose web addresses come from the data list. Each element's
 * string form is parsed as JSON, and its "names" field is the address that Picasso loads into the
 * cell, showing a placeholder until the picture arrives. Cells are plain ImageViews that are
 * recycled when the grid offers one.
 */
package com.fenbero.sportsatlantis;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class ImageAdapter1 extends BaseAdapter {
    int imageTotal=7;
    public static String[] mThumbIds = {
            "https://s0.2mdn.net/4157372/CCPp_IND_LrCCLaunch_ST_FY17Q4_300x600.jpg",
            "https://s0.2mdn.net/4157372/CCPp_IND_LrCCLaunch_ST_FY17Q4_300x600.jpg",
            "https://s0.2mdn.net/4157372/CCPp_IND_LrCCLaunch_ST_FY17Q4_300x600.jpg",
            "https://s0.2mdn.net/4157372/CCPp_IND_LrCCLaunch_ST_FY17Q4_300x600.jpg",
            "https://s0.2mdn.net/4157372/CCPp_IND_LrCCLaunch_ST_FY17Q4_300x600.jpg",
            "https://s0.2mdn.net/4157372/CCPp_IND_LrCCLaunch_ST_FY17Q4_300x600.jpg",
            "https://s0.2mdn.net/4157372/CCPp_IND_LrCCLaunch_ST_FY17Q4_300x600.jpg",


    };
    private Context mContext;
    private ArrayList data;

    public ImageAdapter1(Context c, ArrayList d) {
        mContext = c;
        data = d;
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public String getItem(int position) {
        String name = "";
        try {
            System.out.println("ok"+data.get(position));
            // Elements can be any objects whose toString is a JSON object; a missing "names" field
            // or text that is not JSON is logged and gives an empty string.
            JSONObject temp=new JSONObject(data.get(position).toString());
            name =temp.getString("names");
        } catch (JSONException e) {
            Log.e("ContentValues", "Json parsing error: " + e.getMessage());
        }
        return  name;
    }

    @Override
    public long getItemId(int position) {
        // Every position reports id 0, so ids cannot tell rows apart.
        return 0;
    }

    // create a new ImageView for each item referenced by the Adapter

    public View getView(int position, View convertView, ViewGroup parent) {
        ImageView imageView;
        if (convertView == null) {
            // if it's not recycled, initialize some attributes
            imageView = new ImageView(mContext);
            // New cells are fixed at 480 by 480 pixels with 8 pixels of padding on each side;
            // recycled cells keep these settings.
            imageView.setLayoutParams(new AbsListView.LayoutParams(480, 480));
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            imageView.setPadding(8, 8, 8, 8);
        } else {
            imageView = (ImageView) convertView;
        }

        // fit and centerCrop size the download to the cell's bounds and crop it to fill them,
        // matching the cell's own CENTER_CROP.
        Picasso.with(mContext).load(getItem(position)).placeholder(R.drawable.googleg_standard_color_18).fit().centerCrop()
                .into(imageView);
        return imageView;

    }

    class ViewHolder {
        TextView text;
        Button nameb1;
        Button nameb2;
        Button nameb3;
        Button nameb4;
        ImageView icon;
    }
}
