/*
 * Keeps pictures as PNG files in a folder on external storage, plus an index from caller keys to
 * file names that is saved as a serialized map in ".cache". The constructor loads that index and
 * falls back to an empty index, a created folder and a ".nomedia" marker whenever loading fails or
 * the folder is missing. saveCacheFile writes one picture, records it in the index and in memory,
 * and rewrites the whole index file. getCacheFile serves pictures from memory first and otherwise
 * decodes a file in the folder.
 */
package com.fenbero.sportsatlantis;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.util.Log;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.ObjectStreamClass;
import java.io.StreamCorruptedException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;

public class CacheStore {
   private static final String CACHE_FILENAME = ".cache";
   private static final String cacheDir = "/Android/data/com.example.root.sports_atlantis/cache/";
   private static CacheStore INSTANCE = null;

   private HashMap<String, String> cacheMap = new HashMap<String, String>();
   private HashMap<String,Bitmap> bitmapMap = new HashMap<String, Bitmap>();

   public CacheStore() {
      File dir = new File(Environment.getExternalStorageDirectory().toString(), cacheDir);

      if (dir.exists()) {
         try {
            // Object streams can build any serializable class, so resolveClass only lets HashMap
            // and String through; any other class raises InvalidClassException, an IOException,
            // which is caught below and resets the cache.
            ObjectInputStream ois = new ObjectInputStream(new BufferedInputStream(new FileInputStream(new File(dir.toString(), CACHE_FILENAME)))) {
               @Override
               protected Class<?> resolveClass(ObjectStreamClass desc) throws IOException, ClassNotFoundException {
                  String name = desc.getName();
                  if (!name.equals(HashMap.class.getName()) && !name.equals(String.class.getName())) {
                     throw new InvalidClassException(name, "Unexpected class in cache index");
                  }
                  return super.resolveClass(desc);
               }
            };
            try {
               cacheMap = (HashMap<String, String>) ois.readObject();
            } finally {
               ois.close();
            }
         } catch (StreamCorruptedException e) {
            Log.i("CACHE", "Corrupted stream");
            // Any load failure leaves an empty index rather than a partial one, so keys saved
            // before the failure are no longer found through cacheMap.
            cleanCacheStart();
         } catch (FileNotFoundException e) {
            Log.i("CACHE", "File not found");
            cleanCacheStart();
         } catch (IOException e) {
            Log.i("CACHE", "Input/Output error");
            cleanCacheStart();
         } catch (ClassNotFoundException e) {
            Log.i("CACHE", "Class not found");
            cleanCacheStart();
         }
      } else {
         Log.i("CACHE", "Directory doesn't exist");
         cleanCacheStart();
      }
   }


   /**
    * Resets the in-memory index and makes sure the folder exists; the empty ".nomedia" file keeps
    * media scanners from listing the cached pictures.
    */
   private void cleanCacheStart() {
      cacheMap = new HashMap<String, String>();

      File dir = new File(Environment.getExternalStorageDirectory().toString(), cacheDir);

      dir.mkdirs();

      try {
         File nomedia = new File(dir.toString(), ".nomedia");
         nomedia.createNewFile();
      } catch (IOException e) {
         e.printStackTrace();
      }
   }

   public String saveCacheFile(String key, Bitmap myBitmap) {// key=timestamp, value=filename
      File dir = new File(Environment.getExternalStorageDirectory().toString(), cacheDir);
      // The file name comes from the current time as day, month, two-digit year, 12-hour hour with
      // no AM/PM marker, minutes, seconds and milliseconds, followed by ".PNG".
      String fileName = new SimpleDateFormat("ddMMyyhhmmssSSS").format(new Date())+".PNG";
      try {
         FileOutputStream fo = new FileOutputStream(new File(dir.toString(), fileName));
         try {
            try {
               myBitmap.compress(Bitmap.CompressFormat.PNG,100,fo);
               fo.flush();
            } finally {
               fo.close();
            }
            // The index entry and the in-memory picture are added only after the PNG has been
            // written and closed; the whole map is then written over ".cache".
            cacheMap.put(key, fileName);
            bitmapMap.put(key,myBitmap);

            ObjectOutputStream oos = new ObjectOutputStream(new BufferedOutputStream(new FileOutputStream(new File(dir.toString(), CACHE_FILENAME))));
            try {
               oos.writeObject(cacheMap);
            } finally {
               oos.close();
            }
            return fileName;
         } catch (FileNotFoundException e) {
            Log.i("CACHE", "Error: File " + key + " was not found!");
            e.printStackTrace();
         } catch (IOException e) {
            Log.i("CACHE", "Error: File could not be stuffed!");
            e.printStackTrace();
         }
      } catch (FileNotFoundException e) {
         Log.i("CACHE", "Error: File " + key + " was not found!");
         e.printStackTrace();
      }
      // The generated name is returned even when writing failed, so callers get a name whether or
      // not a file exists.
      return fileName;
   }

   /**
    * A key that is not in memory is treated as a file name inside the cache folder; a missing file
    * returns null, and a decoded picture is kept in memory.
    */
   public Bitmap getCacheFile(String key) {
      if (bitmapMap.containsKey(key))
         return bitmapMap.get(key);
      File saveDir = new File(Environment.getExternalStorageDirectory().toString(), cacheDir);
      File f = new File(saveDir.toString(), key);
      if (!f.exists()) {
         return null;
      }
      Bitmap b = BitmapFactory.decodeFile(f.toString());
      bitmapMap.put(key,b);
      return b;
   }
}
