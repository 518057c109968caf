package host;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Stand-in for the device's MediaStore images provider (authority "media"), which Robolectric
 * lacks. Register it with Robolectric.setupContentProvider(MediaStoreProvider.class, "media").
 * It indexes the image files under Environment.getExternalStorageDirectory() recursively when
 * created and again on each query. Like the real index, a row stays once seen, even after its
 * file is deleted. Rows carry
 * _id, _data (path), _display_name, bucket_display_name (the file's folder name) and date_added
 * (the file's modification time in seconds). The selection may be "column =?" with one argument;
 * rows are sorted by one column, ascending.
 */
public class MediaStoreProvider extends ContentProvider {
    private static final String[] COLUMNS = {MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA,
            MediaStore.Images.Media.DISPLAY_NAME, MediaStore.Images.Media.BUCKET_DISPLAY_NAME,
            MediaStore.Images.Media.DATE_ADDED};

    private final Map<String, Object[]> rows = new LinkedHashMap<>();

    @Override
    public boolean onCreate() {
        scan(Environment.getExternalStorageDirectory());
        return true;
    }

    private void scan(File dir) {
        File[] files = dir.listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            String name = file.getName();
            if (file.isDirectory()) {
                scan(file);
            } else if (!rows.containsKey(file.getPath())
                    && name.toLowerCase(Locale.ROOT).matches(".*\\.(jpe?g|png|gif|bmp|webp)")) {
                rows.put(file.getPath(), new Object[]{(long) rows.size() + 1, file.getPath(), name,
                        dir.getName(), file.lastModified() / 1000});
            }
        }
    }

    private static int column(String name) {
        for (int i = 0; i < COLUMNS.length; i++) {
            if (COLUMNS[i].equalsIgnoreCase(name)) {
                return i;
            }
        }
        throw new IllegalArgumentException("no such column: " + name);
    }

    /**
     * The uri is ignored, so every URI lists the same rows, unlike the real provider, which tells
     * item and volume URIs apart.
     */
    @Override
    public synchronized Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
                                     String sortOrder) {
        scan(Environment.getExternalStorageDirectory());
        List<Object[]> result = new ArrayList<>(rows.values());

        if (selection != null) {
            // Only the text before the first '=' is read and matched against selectionArgs[0],
            // while the real provider takes any SQL WHERE clause.
            int index = column(selection.substring(0, selection.indexOf('=')).trim());
            result.removeIf(row -> !selectionArgs[0].equals(String.valueOf(row[index])));
        }

        if (sortOrder != null) {
            // A trailing ASC or DESC makes column() throw IllegalArgumentException here, while the
            // real provider accepts any SQL ORDER BY.
            int index = column(sortOrder.trim());
            result.sort((a, b) -> a[index] instanceof Long
                    ? Long.compare((Long) a[index], (Long) b[index])
                    : String.valueOf(a[index]).compareTo(String.valueOf(b[index])));
        }

        String[] names = projection != null ? projection : COLUMNS;
        MatrixCursor cursor = new MatrixCursor(names);
        for (Object[] row : result) {
            Object[] values = new Object[names.length];
            for (int i = 0; i < names.length; i++) {
                values[i] = row[column(names[i])];
            }
            cursor.addRow(values);
        }
        return cursor;
    }

    @Override
    public String getType(Uri uri) {
        return "vnd.android.cursor.dir/image";
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        throw new UnsupportedOperationException();
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException();
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException();
    }
}
