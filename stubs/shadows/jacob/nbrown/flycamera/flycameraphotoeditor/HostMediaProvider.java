// The phone's media store, as it serves an app of target SDK 22 (legacy storage), for the host: Robolectric's
// own fake plays the scoped-storage one, which refuses the _data column and can't scan a file. Rows live in
// memory, one table as on a phone; a test installs it under the "media" authority.
package jacob.nbrown.flycamera.flycameraphotoeditor;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.List;

public class HostMediaProvider extends ContentProvider {
    private final List<ContentValues> rows = new ArrayList<ContentValues>();
    private long nextId = 1;

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        ContentValues row = new ContentValues(values);
        row.put(MediaStore.MediaColumns._ID, nextId++);
        rows.add(row);
        return ContentUris.withAppendedId(uri, row.getAsLong(MediaStore.MediaColumns._ID));
    }

    /** Selections of the form "column=?" (or none: the Uri's row, or all). */
    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
        // The sortOrder argument is ignored here, so rows come back in insertion order, whereas
        // the platform's media provider sorts by it.
        List<ContentValues> found = select(uri, selection, args);
        String[] columns = projection != null ? projection
                : found.isEmpty() ? new String[]{MediaStore.MediaColumns._ID}
                : found.get(0).keySet().toArray(new String[0]);
        MatrixCursor cursor = new MatrixCursor(columns);
        for (ContentValues row : found) {
            Object[] values = new Object[columns.length];
            for (int i = 0; i < columns.length; i++) {
                values[i] = row.get(columns[i]);
            }
            cursor.addRow(values);
        }
        return cursor;
    }

    @Override
    public int delete(Uri uri, String selection, String[] args) {
        List<ContentValues> found = select(uri, selection, args);
        rows.removeAll(found);
        return found.size();
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] args) {
        // Unlike the platform's media provider, which updates the rows that match, this stub
        // rejects every update.
        throw new UnsupportedOperationException("update");
    }

    /** MediaStore.scanFile: the file's row, added if it has none, handed back as a content Uri. */
    @Override
    public Bundle call(String method, String path, Bundle extras) {
        if (!"scan_file".equals(method)) {
            return super.call(method, path, extras);
        }
        Uri files = MediaStore.Files.getContentUri("external");
        List<ContentValues> found = select(files, MediaStore.MediaColumns.DATA + "=?", new String[]{path});
        Uri uri;
        if (found.isEmpty()) {
            ContentValues row = new ContentValues();
            row.put(MediaStore.MediaColumns.DATA, path);
            uri = insert(files, row);
        } else {
            uri = ContentUris.withAppendedId(files, found.get(0).getAsLong(MediaStore.MediaColumns._ID));
        }
        Bundle out = new Bundle();
        out.putParcelable(Intent.EXTRA_STREAM, uri);
        return out;
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        List<ContentValues> found = select(uri, null, null);
        if (found.isEmpty()) {
            throw new FileNotFoundException(uri.toString());
        }
        return ParcelFileDescriptor.open(new File(found.get(0).getAsString(MediaStore.MediaColumns.DATA)),
                ParcelFileDescriptor.parseMode(mode));
    }

    @Override
    public String getType(Uri uri) {
        // Always null here, where the platform's media provider reports a MIME type for media
        // Uris.
        return null;
    }

    private List<ContentValues> select(Uri uri, String selection, String[] args) {
        List<ContentValues> found = new ArrayList<ContentValues>();
        long id = uri.getLastPathSegment().matches("\\d+") ? ContentUris.parseId(uri) : -1;
        String column = selection == null ? null : selection.substring(0, selection.indexOf('=')).trim();
        for (ContentValues row : rows) {
            if ((id < 0 || row.getAsLong(MediaStore.MediaColumns._ID) == id)
                    && (column == null || String.valueOf(row.get(column)).equals(args[0]))) {
                found.add(row);
            }
        }
        return found;
    }
}
