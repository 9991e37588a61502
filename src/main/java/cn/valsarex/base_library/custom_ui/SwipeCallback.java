/*
 * Lets list items be swiped left or right but not dragged, and reports each swipe's adapter
 * position and direction to the listener given at construction. With a null listener,
 * ItemTouchHelper still animates the swipe but nothing is reported.
 */
package cn.valsarex.base_library.custom_ui;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

public   class SwipeCallback extends ItemTouchHelper.Callback {

   public interface SwipeListener {
       void onSwipe(int pos,int direction);
   }
   private SwipeListener mListener;
   public SwipeCallback(SwipeListener listener) {
       mListener = listener;
   }
   @Override
   public int getMovementFlags(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder) {
       // No drag directions; swiping is allowed both ways.
       return makeMovementFlags(0, ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT);
   }
   @Override
   public boolean onMove(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder, @NonNull RecyclerView.ViewHolder target) {
       return false;
   }
   @Override
   public void onSwiped(@NonNull RecyclerView.ViewHolder viewHolder, int direction) {
       if (mListener != null) {
           // The position can be RecyclerView.NO_POSITION (-1) if the item left the adapter before
           // the swipe finished.
           mListener.onSwipe(viewHolder.getAdapterPosition(), direction);
       }
   }
}
