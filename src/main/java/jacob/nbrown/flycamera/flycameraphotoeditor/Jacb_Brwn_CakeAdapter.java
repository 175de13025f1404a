/*
 * Binds each scene file name to an ImageView cell that shows the picture decoded from the app's
 * Photo_suit assets. A tap on a cell hands that cell's position back to the background activity
 * through setBg.
 */
package jacob.nbrown.flycamera.flycameraphotoeditor;

import android.graphics.BitmapFactory;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.io.IOException;
import java.io.InputStream;

public class Jacb_Brwn_CakeAdapter extends RecyclerView.Adapter<Jacb_Brwn_CakeAdapter.ViewHolder> {
    private Jacb_Brwn_BackgroundActivity activity;
    private String[] scenes;

    public Jacb_Brwn_CakeAdapter(Jacb_Brwn_BackgroundActivity a, String[] scenes) {
        this.activity = a;
        this.scenes = scenes;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Cells are bare ImageViews with no inflated layout, and the view holder keeps the same
        // view as its img.
        ImageView img = new ImageView(activity);
        img.setAdjustViewBounds(true);
        return new ViewHolder(img);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        try {
            // Each name in scenes is looked up under the Photo_suit asset folder, so the array
            // must hold paths relative to that folder.
            InputStream is = activity.getAssets().open("Photo_suit/" + scenes[position]);
            holder.img.setImageBitmap(BitmapFactory.decodeStream(is));
            is.close();
        } catch (IOException e) {
            // When the asset cannot be opened, the trace is printed and binding goes on, so the
            // click listener below is still set.
            e.printStackTrace();
        }
        holder.img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // position is the adapter position at bind time. For a cell bound at position 3, a
                // tap calls setBg(3).
                activity.setBg(position);
            }
        });
    }

    @Override
    public int getItemCount() {
        return scenes.length;
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        ImageView img;

        ViewHolder(ImageView img) {
            super(img);
            this.img = img;
        }
    }
}
