/*
 * Holds one grid cell's icon and name views, looked up once when the cell is created, so rebinding
 * a recycled cell needs no further lookups.
 */
package ralrirex.app.goodmorninggif;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * One ad entry in a grid: its icon and its name.
 */
public class HolderView extends RecyclerView.ViewHolder {
    ImageView appicon;
    TextView appname;

    public HolderView(View itemView) {
        super(itemView);
        appicon = itemView.findViewById(R.id.appicon);
        appname = itemView.findViewById(R.id.appname);
    }
}
