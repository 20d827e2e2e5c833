/*
 * Stores strings and Terminal lists in the private "HighPref" shared preferences of the given
 * context. Lists are turned into bytes with Java object serialization, Base64-encoded and kept as
 * strings, and loadList reverses those steps. Every method fetches the preferences again before
 * using them, so no call order is required beyond passing a context to the constructor.
 */
package ru.cylavik.forwardup.files;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;
import android.util.Log;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutput;
import java.io.ObjectOutputStream;
import java.util.ArrayList;

import ru.cylavik.forwardup.settings.Terminal;

public class HighPreferences {
    /**
     * Reassigned at the start of each method, so it only caches the latest lookup.
     */
    SharedPreferences highPref;
    String prefName = "HighPref";
    Context context;

    public HighPreferences(Context _context) {
        context = _context;
    }

    /**
     * commit writes synchronously, so the value is stored when this returns.
     */
    public void savePref (String title, String preference) {
        highPref = context.getSharedPreferences(prefName, Context.MODE_PRIVATE);
        SharedPreferences.Editor ed = highPref.edit();
        ed.putString(title, preference);
        ed.commit();
    }

    public String loadPref(String title)
    {
        // "false" is returned only if an exception occurs before getString; a missing key gives an
        // empty string instead.
        String savedText = "false";
        try {
            highPref = context.getSharedPreferences(prefName, Context.MODE_PRIVATE);
            savedText = highPref.getString(title, "");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return savedText;
    }

    public void removePref(String title) {
        highPref = context.getSharedPreferences(prefName, Context.MODE_PRIVATE);
        SharedPreferences.Editor ed = highPref.edit();
        ed.remove(title);
        ed.commit();
    }

    /**
     * Each element must be serializable; otherwise serializeObject logs the IOException and
     * returns null.
     */
    public void addList(String listName,ArrayList<Terminal> list) {
        highPref = context.getSharedPreferences(prefName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = highPref.edit();
        String saveThis = Base64.encodeToString(serializeObject(list), Base64.DEFAULT);
        editor.putString(listName, saveThis);
        editor.commit();
    }

    /**
     * For a missing key, getString gives "", which decodes to an empty byte array.
     * ObjectInputStream then fails with an IOException, so deserializeObject returns null and the
     * caller gets null, not an empty list.
     */
    public ArrayList<Terminal> loadList(String listName) {
        ArrayList<Terminal> list = null;
        highPref = context.getSharedPreferences(prefName, Context.MODE_PRIVATE);
        try {
            byte[] array = Base64.decode(highPref.getString(listName, ""), Base64.DEFAULT);
            list = (ArrayList<Terminal>)deserializeObject(array);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return list;
    }

    /**
     * Closing the stream before toByteArray flushes the bytes ObjectOutputStream has buffered;
     * reading the array first could lose the end of the data.
     */
    public static byte[] serializeObject(Object o)
    {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        try
        {
            ObjectOutput out = new ObjectOutputStream(bos);
            out.writeObject(o);
            out.close();

            return bos.toByteArray();

        }
        catch (IOException ioe)
        {
            Log.e("serializeObject", "error", ioe);
            return null;
        }
    }

    /**
     * Returns null when the bytes are not a valid serialized stream or name a class that cannot be
     * found, so callers must check for null.
     */
    public static Object deserializeObject(byte[] b)
    {
        try
        {
            ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(b));
            Object object = in.readObject();
            in.close();

            return object;
        }
        catch (ClassNotFoundException cnfe)
        {
            Log.e("deserializeObject", "class not found error", cnfe);

            return null;
        }
        catch (IOException ioe)
        {
            Log.e("deserializeObject", "io error", ioe);

            return null;
        }
    }
}
