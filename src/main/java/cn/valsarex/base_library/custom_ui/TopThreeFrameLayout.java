/*
 * Inflates top_three_layout into itself and fills its three podium slots from a ranked user list.
 * Each slot gets a Glide-loaded portrait, a frame set from the user, a nickname and the
 * room-contribution text. Tapping a portrait opens the "/app/personage" route with that user's id.
 * The constructors only inflate; initShow does the view lookups and the binding, so it must be
 * called with data before any slot shows content.
 */
package cn.valsarex.base_library.custom_ui;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;

import cn.valsarex.base_library.R;
import cn.valsarex.base_library.list.UserInfoList;

import com.alibaba.android.arouter.launcher.ARouter;
import com.bumptech.glide.Glide;

import java.util.List;

import cn.valsarex.base_library.custom_ui.NiceImageView;

public class TopThreeFrameLayout extends FrameLayout {

private Context mContext;
private View mView;
NiceImageView one_portrait;
NiceImageView two_portrait;
NiceImageView three_portrait;
private static final String TAG = "FrameLayoutExample";
PortraitFrameView one_portraitframe;
PortraitFrameView two_portaitframe;
PortraitFrameView three_portraitframe;
TextView one_name;
TextView two_name;
TextView three_name;
TextView tv_yuanbao_one;
TextView tv_yuanbao_two;
TextView tv_yuanbao_three;

public TopThreeFrameLayout(@NonNull Context context) {
   super(context);
   init(context, null);
}

public TopThreeFrameLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
   super(context, attrs);
   init(context, attrs);
}

public TopThreeFrameLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
   super(context, attrs, defStyleAttr);
   init(context, attrs);
}

@RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
public TopThreeFrameLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
   super(context, attrs, defStyleAttr, defStyleRes);
   init(context, attrs);
}
private void init(Context context, @Nullable AttributeSet attrs) {
   mContext = context;
   // With attachToRoot set to true, inflate returns this layout itself, so mView and this are the
   // same view; the children are looked up from it later in initShow.
   mView = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.top_three_layout, this, true);
}

public   void initShow(List<UserInfoList> rankedUsers){
   // These lookups run again on every call and depend on the ids defined in top_three_layout.
   one_portrait = mView.findViewById(R.id.one_portrait);
   two_portrait = mView.findViewById(R.id.two_portrait);
   three_portrait = mView.findViewById(R.id.three_portrait);
   one_portraitframe = mView.findViewById(R.id.one_portraitframe);
   two_portaitframe = mView.findViewById(R.id.two_portaitframe);
   three_portraitframe = mView.findViewById(R.id.three_portraitframe);
   one_name = mView.findViewById(R.id.one_name);
   two_name = mView.findViewById(R.id.two_name);
   three_name = mView.findViewById(R.id.three_name);
   tv_yuanbao_one = mView.findViewById(R.id.tv_yuanbao_one);
   tv_yuanbao_two = mView.findViewById(R.id.tv_yuanbao_two);
   tv_yuanbao_three = mView.findViewById(R.id.tv_yuanbao_three);
   // Only indices 0 to 2 are bound: a list of five fills three slots and ignores the rest, a list
   // of two leaves the third slot as it was, and an empty list changes nothing.
   for (int i = 0; i <rankedUsers.size() ; i++) {
      // Effectively final copy of i so the click lambdas can capture it.
      int index = i;
      if(i==0){
         Glide.with(mContext).load(rankedUsers.get(i).getPortrait()).into(one_portrait);
         one_portrait.setOnClickListener(v->{
            // The list is read when the tap happens, not now, so changing rankedUsers afterwards
            // changes which user opens.
            ARouter.getInstance().build("/app/personage").withString("userID",rankedUsers.get(index).getId()).navigation();
         });
         one_portraitframe.setPortraitFrame(rankedUsers.get(i));
         one_name.setText(rankedUsers.get(i).getNickname());
         tv_yuanbao_one.setText(rankedUsers.get(i).getRoom_contribution());
      }
      else if(i==1){
         // The second and third slots repeat the first slot's binding on their own views.
         Glide.with(mContext).load(rankedUsers.get(i).getPortrait()).into(two_portrait);
         two_portrait.setOnClickListener(v->{
            ARouter.getInstance().build("/app/personage").withString("userID",rankedUsers.get(index).getId()).navigation();
         });
         two_portaitframe.setPortraitFrame(rankedUsers.get(i));
         two_name.setText(rankedUsers.get(i).getNickname());
         tv_yuanbao_two.setText(rankedUsers.get(i).getRoom_contribution());
      }
      else if(i==2){
         Glide.with(mContext).load(rankedUsers.get(i).getPortrait()).into(three_portrait);
         three_portrait.setOnClickListener(v->{
            ARouter.getInstance().build("/app/personage").withString("userID",rankedUsers.get(index).getId()).navigation();
         });
         three_portraitframe.setPortraitFrame(rankedUsers.get(i));
         three_name.setText(rankedUsers.get(i).getNickname());
         tv_yuanbao_three.setText(rankedUsers.get(i).getRoom_contribution());

      }

   }
}

}
