/*
 * Turns plain view clicks on a RecyclerView's items into item clicks that carry an adapter
 * position. addTo hooks the list so every child gets one shared click listener as it attaches.
 * setOnItemClickListener sets or replaces the single receiver and returns this for chaining.
 * Clicks that arrive before a receiver is set are dropped.
 */
package ralrirex.app.goodmorninggif;

import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Reports a click on any item view of a RecyclerView with the item's adapter position.
 */
public class ItemClickSupportActivity {
    private final RecyclerView mRecyclerView;
    private OnItemClickListener mOnItemClickListener;
    private final View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (mOnItemClickListener != null) {
                // The position is read at click time, not bind time, so it follows inserts and
                // moves. It can be RecyclerView.NO_POSITION (-1) while a layout change is pending.
                int position = mRecyclerView.getChildViewHolder(v).getAdapterPosition();
                mOnItemClickListener.onItemClicked(mRecyclerView, position, v);
            }
        }
    };

    private ItemClickSupportActivity(RecyclerView recyclerView) {
        mRecyclerView = recyclerView;
        // Each item view gets the click listener as it is attached, including recycled ones.
        mRecyclerView.addOnChildAttachStateChangeListener(new RecyclerView.OnChildAttachStateChangeListener() {
            @Override
            public void onChildViewAttachedToWindow(View view) {
                view.setOnClickListener(mOnClickListener);
            }

            @Override
            public void onChildViewDetachedFromWindow(View view) {
            }
        });
    }

    public static ItemClickSupportActivity addTo(RecyclerView view) {
        return new ItemClickSupportActivity(view);
    }

    public ItemClickSupportActivity setOnItemClickListener(OnItemClickListener listener) {
        mOnItemClickListener = listener;
        return this;
    }

    public interface OnItemClickListener {
        void onItemClicked(RecyclerView recyclerView, int position, View v);
    }
}
