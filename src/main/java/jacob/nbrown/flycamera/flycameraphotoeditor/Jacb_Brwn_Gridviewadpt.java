/*
 * Adapter that fills a grid with saved images from a list of file paths, one cell per path. Each
 * cell decodes its file into an image view and wires three taps. Tapping the image calls setImg on
 * the host activity, which must be a Jacb_Brwn_Mywork, and the share icon sends the file with a
 * download text through a chooser. The delete icon asks for confirmation, then deletes the file
 * and its media store entry, drops it from the list and restarts Jacb_Brwn_Mywork. The list is the
 * caller's own ArrayList object, so removals change the caller's list too.
 */
package jacob.nbrown.flycamera.flycameraphotoeditor;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.Toast;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

public class Jacb_Brwn_Gridviewadpt extends BaseAdapter {
    private Activity activity;
    /**
     * Static, so every adapter instance shares one inflater and each constructor overwrites it.
     */
    private static LayoutInflater inflater = null;
    private ArrayList<String> filepath;
    private String[] filename;

    public Jacb_Brwn_Gridviewadpt(Activity a, ArrayList<String> fpath) {
        this.activity = a;
        this.filepath = fpath;
        this.inflater = (LayoutInflater) activity
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

    }

    public int getCount() {
        return filepath.size();
    }

    /**
     * Returns the position itself, not the path.
     */
    public Object getItem(int position) {
        return position;
    }

    public long getItemId(int position) {
        return position;
    }

    void remove(int pos) {
        filepath.remove(pos);

    }

    public View getView(final int position, View convertView, ViewGroup parent) {
        View vi = convertView;
        // Inflates only when no recycled view is offered. The listeners below are set again on
        // every call, so a reused view acts on its current position.
        if (convertView == null)
            vi = inflater.inflate(R.layout.jacb_brwn_gallerylist, null);

        ImageView shr = (ImageView) vi.findViewById(R.id.imgShare);
        ImageView del = (ImageView) vi.findViewById(R.id.imgDelete);
        ImageView img = (ImageView) vi.findViewById(R.id.imgIcon);
        // Decodes the full file on each bind, on the UI thread. A file that fails to decode gives
        // a null bitmap, which leaves the cell empty.
        img.setImageBitmap(BitmapFactory.decodeFile((filepath.get(position))));
        img.setOnClickListener(new View.OnClickListener() {
            // The cast throws ClassCastException if the adapter's activity is not a
            // Jacb_Brwn_Mywork.
            @Override
            public void onClick(View v) {
                ((Jacb_Brwn_Mywork) activity).setImg(position);
            }
        });

        shr.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String url = activity.getResources().getString(R.string.my_url);
                String app = activity.getResources()
                        .getString(R.string.app_name);
                String text = "Download:-" + app + "From This Link:-" + url
                        + activity.getPackageName();
                Intent sharingIntent = new Intent(
                        android.content.Intent.ACTION_SEND);
                // Shares a file URI built from the stored path.
                Uri screenshotUri = Uri.fromFile(new File(filepath.get(position)));
                sharingIntent.putExtra(Intent.EXTRA_TEXT, text);
                // The type is set twice and only the last value, image/jpeg, stays on the intent;
                // EXTRA_TEXT is still attached.
                sharingIntent.setType("text/plain");
                sharingIntent.setType("image/jpeg");
                sharingIntent.putExtra(android.content.Intent.EXTRA_STREAM,
                        screenshotUri);
                activity.startActivity(Intent.createChooser(sharingIntent,
                        "Share image using"));

            }
        });
        del.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final Dialog dialog = new Dialog(activity);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.setContentView(R.layout.jacb_brwn_deletedialog);
                dialog.getWindow().setBackgroundDrawable(
                        new ColorDrawable(Color.TRANSPARENT));
                ImageButton no = (ImageButton) dialog.findViewById(R.id.btnno);
                ImageButton ok = (ImageButton) dialog.findViewById(R.id.btnyes);
                ok.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {


                        // After the delete, the host activity is finished and a fresh
                        // Jacb_Brwn_Mywork is started, so the grid is rebuilt from the start.
                        deleteImage(position);
                        dialog.dismiss();
                        activity.finish();
                        activity.startActivity(new Intent(activity,
                                Jacb_Brwn_Mywork.class));
                    }
                });

                no.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        dialog.cancel();
                    }
                });
                dialog.show();

            }
        });

        return vi;
    }

    /**
     * Deletes the file at pos. Only if the file existed does it clear the media store entry,
     * remove the path and refresh the grid; the toast shows in every case, even when f.delete()
     * returns false.
     */
    public void deleteImage(int pos) {
        activity.getResources().getString(R.string.app_name);
        String filePaths = filepath.get(pos);
        File f = new File(filePaths);
        if (f.exists()) {
            f.delete();
            deleteFileFromMediaStore(activity.getContentResolver(), f);
            remove(pos);
            notifyDataSetChanged();
        }
        Toast.makeText(activity, "Delete Successfully..", Toast.LENGTH_SHORT).show();


    }

    /**
     * Removes the media store row whose DATA column equals the file's path, trying the canonical
     * path first. If getCanonicalPath throws, both attempts use the absolute path, so the second
     * delete is skipped because the two paths are equal.
     */
    public static void deleteFileFromMediaStore(final ContentResolver contentResolver, final File file) {
        String canonicalPath;
        try {
            canonicalPath = file.getCanonicalPath();
        } catch (IOException e) {
            canonicalPath = file.getAbsolutePath();
        }
        // The external Files URI covers every media type, so a single delete reaches the image's
        // row.
        final Uri uri = MediaStore.Files.getContentUri("external");
        final int result = contentResolver.delete(uri,
                MediaStore.Files.FileColumns.DATA + "=?", new String[]{canonicalPath});
        // Fall back to the absolute path when the canonical one isn't indexed
        if (result == 0) {
            final String absolutePath = file.getAbsolutePath();
            if (!absolutePath.equals(canonicalPath)) {
                contentResolver.delete(uri,
                        MediaStore.Files.FileColumns.DATA + "=?", new String[]{absolutePath});
            }
        }
    }

}
