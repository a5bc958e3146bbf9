/*
 * Keeps the user's favorite stamps in two JSON files: an array of file paths, and an object that
 * maps each path to an artwork ID. Each public call reads a whole file, changes it in memory and
 * writes it back. The first time a file is found missing, its data is moved over from the older
 * SharedPreferences format and those preferences are cleared. The files are placed in a
 * GirlsCamera folder on external storage when it is mounted, and in the app cache directory
 * otherwise. Most errors are sent to Crashlytics and swallowed.
 */
package jp.privilin.decoproject.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Environment;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.crashlytics.android.Crashlytics;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import jp.privilin.decoproject.jackson.Stamp;
import jp.privilin.decoproject.model.FavoriteStamp;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * お気に入りはPreferenceじゃなくファイルで保持
 */
public class MyFavorite {

    /**
     * お気に入り情報の旧保存フォーマット。
     */
    private static final String MY_FAVORITE_KEY = "UserFavorateDetails";
    private static final String MY_FAVORITE_PATH_KEY = "UserFavorateDetails";
    /**
     * Name of the old SharedPreferences file whose entries map paths to artwork IDs.
     */
    private static final String ARTWORK_ID_KEY = "artwork_ids";

    /**
     * Dot-prefixed names of the new files: a JSON object from path to ID, and a JSON array of
     * paths.
     */
    private static final String LOCAL_FILE_FAVORITE_ARTWORK_ID_LIST = ".favoriteArtworkIdList";
    private static final String LOCAL_FILE_FAVORITE_STAMPS = ".favoriteStamps";

    private static final String EMPTY_JSON_ARRAY = "[]";
    private static final String EMPTY_JSON_OBJECT = "{}";

    /**
     * Crashlytics key set to the number of favorites on every save.
     */
    private static final String FAVORITE_STAMP_COUNT = "favorite_stamp_count";

    /**
     * A JSON parse error is logged and counts as having no favorites.
     */
    public static boolean exists(Context context) {
        boolean exists = false;
        try {
            JSONArray array = drawFavorites(context);
            exists = array.length() != 0;
        } catch (JSONException e) {
            Crashlytics.logException(e);
        }
        return exists;
    }

    /**
     * Appends without looking for an existing entry, so registering a path twice stores it twice;
     * remove deletes every copy.
     */
    public static void regist(Context context, String filePath) throws JSONException {
        JSONArray array = drawFavorites(context);
        array.put(filePath);
        storeFavorites(context, array);
    }

    /**
     * The path is added even when stamp is null; only the ID mapping is skipped.
     */
    public static void regist(Context context, String filePath, Stamp stamp) throws JSONException {
        regist(context, filePath);
        if(stamp != null) {
            storeArtworkId(context, filePath, stamp);
        }
    }

    /**
     * Matches by exact string equality on the stored path.
     */
    public static boolean contains(Context context, String filePath) {
        try {
            JSONArray array = drawFavorites(context);
            for(int i=0;i < array.length();i++) {
                String path = array.getString(i);
                if(path.equals(filePath)) {
                    return true;
                }
            }
        } catch (JSONException e) {
            Crashlytics.logException(e);
        }
        return false;
    }

    /**
     * @return 作品ID。未登録の場合は null
     */
    @Nullable
    public static Integer drawArtworkId(Context context, String filePath) {

        //新フォーマットファイルが未存在の場合、旧フォーマットから読みこんで移行処理をする。
        if (!fileExists(context, LOCAL_FILE_FAVORITE_ARTWORK_ID_LIST)) {
            // Copies every preference entry into a JSON object, writes it, then clears the
            // preferences. With no entries nothing is written, but readFile below creates an empty
            // file, so this migration does not run again for the same storage location.
            try {
                SharedPreferences preferences = context.getSharedPreferences(ARTWORK_ID_KEY, Context.MODE_PRIVATE);
                @SuppressWarnings("unchecked")
                Map<String, Integer> artworkIdMap = (Map<String, Integer>) preferences.getAll();
                if (artworkIdMap.size() > 0) {
                    JSONObject jsonObject = new JSONObject();
                    for (Map.Entry<String, Integer> entry : artworkIdMap.entrySet()) {
                        jsonObject.put(entry.getKey(), entry.getValue());
                    }

                    writeFile(context, LOCAL_FILE_FAVORITE_ARTWORK_ID_LIST, jsonObject.toString());
                    preferences.edit().clear().apply();
                }
            } catch (Exception e) {
                Crashlytics.logException(e);
            }
        }
        // -1 means not found and becomes null on return; a path missing from the object makes get
        // throw JSONException, which is logged and also gives null.
        Integer artworkId = -1;
        String jsonString = readFile(context, LOCAL_FILE_FAVORITE_ARTWORK_ID_LIST);
        // An empty file (newly created or unreadable) skips parsing and returns null.
        if(jsonString.length() > 0) {
            try {
                JSONObject jsonObject = new JSONObject(jsonString);
                artworkId = (Integer) jsonObject.get(filePath);
            } catch (JSONException e) {
                Crashlytics.logException(e);
            }
        }

        return artworkId == -1 ? null : artworkId;
    }

    /**
     * お気に入りのパス一覧を返す
     */
    @NonNull
    public static JSONArray drawFavorites(Context context) throws JSONException {

        //新フォーマットファイルが未存在の場合、旧フォーマットから読みこんで移行処理をする。
        if (!fileExists(context, LOCAL_FILE_FAVORITE_STAMPS)) {
            // The old JSON string, or "[]" when absent, becomes the new file; the preferences are
            // cleared only after the write succeeds, so an IOException leaves them in place.
            SharedPreferences preferences = context.getSharedPreferences(MY_FAVORITE_KEY, Context.MODE_PRIVATE);
            String jsonString = preferences.getString(MY_FAVORITE_KEY, EMPTY_JSON_ARRAY);
            try {
                writeFile(context, LOCAL_FILE_FAVORITE_STAMPS, jsonString);
                preferences.edit().clear().apply();
            } catch (IOException e) {
                Crashlytics.logException(e);
            }
        }

        String resultJsonString = readFile(context, LOCAL_FILE_FAVORITE_STAMPS);
        // A newly created file is empty and reads as an empty array; invalid JSON throws
        // JSONException to the caller.
        if (resultJsonString.length() == 0) {
            resultJsonString = EMPTY_JSON_ARRAY;
        }
        return new JSONArray(resultJsonString);
    }

    /**
     * Makes one drawArtworkId call per path, and each call reads the ID file again; paths without
     * an ID get a null artworkId.
     */
    public static List<FavoriteStamp> getFavoriteStampList(Context context) throws JSONException {
        List<FavoriteStamp> favoriteStampList = new ArrayList<FavoriteStamp>();
        JSONArray array = MyFavorite.drawFavorites(context);
        for(int i=0;i < array.length();i++) {
            String filePath = array.getString(i);
            Integer artworkId = MyFavorite.drawArtworkId(context, filePath);
            FavoriteStamp temp = new FavoriteStamp(filePath, artworkId);
            favoriteStampList.add(temp);
        }
        return favoriteStampList;
    }

    /**
     * The counter is updated before the write, and write errors are only logged.
     */
    private static void storeFavorites(Context context, JSONArray jsonArray) {
        Crashlytics.setString(FAVORITE_STAMP_COUNT, String.valueOf(jsonArray.length()));
        try {
            writeFile(context, LOCAL_FILE_FAVORITE_STAMPS, jsonArray.toString());
        } catch (IOException e) {
            Crashlytics.logException(e);
        }
    }

    /**
     * The artwork ID is cast to int before storing; a later call for the same path replaces the
     * earlier ID.
     */
    private static void storeArtworkId(Context context, String filePath, Stamp stamp) {
        String jsonString = readFile(context, LOCAL_FILE_FAVORITE_ARTWORK_ID_LIST);
        if(jsonString.length() == 0) {
            jsonString = EMPTY_JSON_OBJECT;
        }
        try {
            JSONObject jsonObject = new JSONObject(jsonString);
            int artworkId = (int) stamp.getArtwork().getId();
            jsonObject.put(filePath, artworkId);
            writeFile(context, LOCAL_FILE_FAVORITE_ARTWORK_ID_LIST, jsonObject.toString());
        } catch (Exception e) {
            Crashlytics.logException(e);
        }
    }

    private static void removeArtworkId(Context context, String filePath) {
        String jsonString = readFile(context, LOCAL_FILE_FAVORITE_ARTWORK_ID_LIST);
        if(jsonString.length() == 0) {
            jsonString = EMPTY_JSON_OBJECT;
        }
        try {
            JSONObject jsonObject = new JSONObject(jsonString);
            jsonObject.remove(filePath);
            writeFile(context, LOCAL_FILE_FAVORITE_ARTWORK_ID_LIST, jsonObject.toString());
        } catch (Exception e) {
            Crashlytics.logException(e);
        }
    }

    /**
     * Rebuilds the array without any entry equal to filePath, so duplicates all go, then drops
     * that path's artwork ID; both files are rewritten even when nothing matched.
     */
    public static void remove(Context context, String filePath) {
        try {
            JSONArray array = MyFavorite.drawFavorites(context);
            JSONArray temp = new JSONArray();
            int cnt = array.length();
            for(int i=0;i<cnt;i++) {
                String path = array.getString(i);
                if(!filePath.equals(path)) {
                    temp.put(path);
                }
            }
            storeFavorites(context, temp);
            removeArtworkId(context, filePath);
        } catch (JSONException e) {
            Crashlytics.logException(e);
        }
    }

    /**
     * Replaces the whole file; getBytes uses the platform default charset, which FileReader in
     * readFile also uses.
     */
    private static void writeFile(Context context, String fileName, String jsonString) throws IOException {
        File file = file(context, fileName, true);
        OutputStream os = new FileOutputStream(file);
        try {
            os.write(jsonString.getBytes());
        } finally {
            os.close();
        }
    }

    /**
     * Creates the file if it is missing, then joins lines without newlines, which keeps the
     * single-line JSON this class writes intact. A read error is logged and the text read so far
     * is returned, an empty string if nothing was read.
     */
    private static String readFile(Context context, String fileName) {
        File file = file(context, fileName, true);
        StringBuilder json = new StringBuilder();
        BufferedReader br = null;
        try {
            br = new BufferedReader(new FileReader(file));
            String line;
            while ((line = br.readLine()) != null) {
                json.append(line);
            }
        } catch (Exception e) {
            Crashlytics.logException(e);
        } finally {
            if (br != null) {
                try {
                    br.close();
                } catch (IOException e) {
                    Crashlytics.logException(e);
                }
            }
        }
        return json.toString();
    }

    /**
     * The location depends on the storage state at each call, so the same name can point to a
     * different file if external storage is mounted or unmounted between calls. With create true,
     * a missing file is created empty; createNewFile does not make parent directories, so on
     * external storage the GirlsCamera directory must already exist.
     */
    private static File file(Context context, String fileName, boolean create) {
        File file;
        String state = Environment.getExternalStorageState();
        if (state.equals(Environment.MEDIA_MOUNTED)) {
            file = new File(Environment.getExternalStorageDirectory(), "GirlsCamera/" + fileName);
        } else {
            file = new File(context.getCacheDir(), fileName);
        }

        if (!file.exists() && create) {
            try {
                file.createNewFile();
            } catch (IOException e) {
                Crashlytics.logException(e);
            }
        }

        return file;
    }

    /**
     * Checks without creating the file, so the migration checks can see that it is missing.
     */
    private static boolean fileExists(Context context, String fileName) {
        return file(context, fileName, false).exists();
    }

}
