/*
 * Keeps a shopping cart as a JSON string of nested maps keyed by integer. Key 0 is a header whose
 * "qt" map holds the item count as a string and, when set, the userid, email and coupon; keys 1 to
 * the count hold item maps. Most methods parse the string with stringtohash, change the header or
 * items and return fresh JSON from hashtostring; deleteitem instead takes a map that is already
 * parsed.
 */
package com.fenbero.sportsatlantis;

import android.content.SharedPreferences;
import android.graphics.Bitmap;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public class sharedpref {
    SharedPreferences settings;
    Gson gson = new Gson();
    private static sharedpref INSTANCE = null;
    private HashMap<Integer, HashMap> myMap;
    private HashMap<String, Bitmap> bitmapMap = new HashMap<>();



    public String hashtostring(HashMap ourmap) {

        // The TypeToken keeps the full generic type, so Gson writes the integer keys as JSON names
        // such as "0" and reads them back as Integer keys with string-map values.
        Type type = new TypeToken<HashMap<Integer, HashMap<String, HashMap<String, String>>>>() {
        }.getType();
        return gson.toJson(ourmap, type);
    }

    public HashMap stringtohash(String ourstring) {

        Type type = new TypeToken<HashMap<Integer, HashMap<String, HashMap<String, String>>>>() {
        }.getType();
        return gson.fromJson(ourstring, type);
    }

    /**
     * Returns the header count. A missing header or "qt" entry throws NullPointerException, and a
     * non-numeric count throws NumberFormatException. Example: a header count of "2" returns 2.
     */
    public Integer getqt(String mystring) {
        HashMap<Integer, HashMap<String, HashMap<String, String>>> themap;
        themap = stringtohash(mystring);
        HashMap<String, HashMap<String, String>> headmap = themap.get(0);
        HashMap<String, String> qtmap = headmap.get("qt");
        String quantity = qtmap.get("qt");

        return Integer.valueOf(quantity);

    }

    /**
     * Appends newmap as the next item and returns the updated JSON. newmap must hold a "data"
     * string map, which receives the image path in place. Example: a count of "2" becomes "3" and
     * newmap is stored under key 3, which assumes the items occupy keys 1 to the count.
     */
    public String processqtimage(String themap, String imagepath, HashMap newmap) {

        HashMap<Integer, HashMap<String, HashMap<String, String>>> mymap;
        mymap = stringtohash(themap);
        Integer qt, items;


        HashMap<String, HashMap<String, String>> qthead = mymap.get(0);
        HashMap<String, String> qtmap = qthead.get("qt");
        String quantity = qtmap.get("qt");
        System.out.println("alphabget=" + quantity);
        items = Integer.parseInt(quantity);
        qt = items + 1;
        // the count changes in the stored header, which keeps its user id, email and coupon
        qtmap.put("qt", qt.toString());
        qthead.put("qt", qtmap);
        mymap.put(0, qthead);


        HashMap<String, String> imageslot = (HashMap<String, String>) newmap.get("data");

        imageslot.put("image", imagepath);
        newmap.put("data", imageslot);

        // the new item goes into the slot after the last one
        mymap.put(qt, newmap);

        return hashtostring(mymap);

    }

    /**
     * Removes the item at value from mymap itself, then copies the remaining items into a new map
     * numbered from 1 in iteration order. The rebuilt header holds only the new count and the
     * given userid. Example: removing 2 from items 1, 2 and 3 leaves two items keyed 1 and 2 with
     * count "2".
     */
    public String deleteitem(HashMap mymap, int value, String userid) {
        HashMap<Integer, HashMap<String, HashMap<String, String>>> display = new HashMap<>();
        mymap.remove(value);

        Set set = mymap.entrySet();
        //get a iterator.
        Iterator iterator = set.iterator();
        Integer k = 1;
        //Check if has next key:value pair
        while (iterator.hasNext()) {
            Map.Entry mentry = (Map.Entry) iterator.next();
            //get the key.
            Integer pos = (Integer) mentry.getKey();

            if (pos == 0)
                continue;
            display.put(k, (HashMap) mymap.get(pos));
            k++;
        }

        HashMap<String, HashMap<String, String>> mydisplay = new HashMap<>();
        HashMap<String, String> qts = new HashMap<>();
        // The count is taken before the header is added, so it equals the number of items.
        qts.put("qt", (Integer.valueOf(display.size())).toString());
        qts.put("userid",userid);
        mydisplay.put("qt", qts);

        display.put(0, mydisplay);


        return hashtostring(display);
    }


    /**
     * Sets or replaces the header's userid and leaves the count and items unchanged.
     */
    public String adduserid(String themap, String userid) {
        HashMap<Integer, HashMap<String, HashMap<String, String>>> mymap;
        mymap = stringtohash(themap);


        HashMap<String, HashMap<String, String>> qthead = mymap.get(0);
        HashMap<String, String> qtmap = qthead.get("qt");
        qtmap.put("userid", userid);
        qthead.put("qt", qtmap);
        mymap.put(0, qthead);

        return hashtostring(mymap);

    }

    public String addemailid(String themap, String email) {
        HashMap<Integer, HashMap<String, HashMap<String, String>>> mymap;
        mymap = stringtohash(themap);


        HashMap<String, HashMap<String, String>> qthead = mymap.get(0);
        HashMap<String, String> qtmap = qthead.get("qt");
        qtmap.put("email", email);
        qthead.put("qt", qtmap);
        mymap.put(0, qthead);

        return hashtostring(mymap);

    }
    /**
     * Sets or replaces both userid and coupon in the header with a single parse.
     */
    public String adduserid_coupon(String themap, String userid,String coupon) {
        HashMap<Integer, HashMap<String, HashMap<String, String>>> mymap;
        mymap = stringtohash(themap);


        HashMap<String, HashMap<String, String>> qthead = mymap.get(0);
        HashMap<String, String> qtmap = qthead.get("qt");
        qtmap.put("userid", userid);
        qtmap.put("coupon",coupon);
        qthead.put("qt", qtmap);
        mymap.put(0, qthead);

        return hashtostring(mymap);

    }
    /**
     * Returns a cart with only the header: its count becomes "0", its other entries such as userid
     * are kept, and every item is dropped.
     */
    public String emptycart(String themap) {
        HashMap<Integer, HashMap<String, HashMap<String, String>>> mymap,newmap;
        mymap = stringtohash(themap);

        newmap = new HashMap<>();

        HashMap<String, HashMap<String, String>> qthead = mymap.get(0);
        HashMap<String, String> qtmap = qthead.get("qt");
        qtmap.put("qt", "0");
        qthead.put("qt", qtmap);
        newmap.put(0, qthead);

        return hashtostring(newmap);

    }


}
