/*
 * Shows a stack of swipeable cards filled with five fixed strings and ties the drag to two side
 * icons. onCreate binds the views first and then configures the stack, its adapter and a listener.
 * While the top card is dragged, both icons fade with the horizontal distance. When a card is
 * discarded, one icon plays a short shake animation and both icons return to full opacity. The
 * options menu changes stack settings at runtime: gravity, looping, rotation, visible count and
 * margin, plus reset and undo.
 */
package xin.banghua.beiyuan0.MainBranch;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import cn.valsarex.base_library.utils.CommonUtil;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.wenchao.cardstack.CardStack;

import xin.banghua.beiyuan0.R;

public class SwipeCardActivity extends AppCompatActivity {
    AppCompatActivity mContext;
    private ImageView iv_back;
    private ImageView ignore_img;
    private ImageView like_img;

    private static final String TAG = "SwipeCardActivity";

    private CardStack mCardStack;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_swipe_card);
        mContext = this;
        //设置状态栏与内容同色
        getWindow().setStatusBarColor(getResources().getColor(R.color.bgColor, null));
        //设置状态栏图标为深色
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);

        // Must run before initListener, because initListener dereferences iv_back, ignore_img,
        // like_img and mCardStack; in the other order those fields are still null and the setup
        // throws a NullPointerException.
        initView();

        initListener();

    }

    private void initListener() {
        iv_back.setOnClickListener(v -> finish());
        // CardsDataAdapter.getView looks up R.id.content inside the view it is handed, so the card
        // layout set here has to provide that id.
        mCardStack.setContentResource(R.layout.card_content);
        mCardStack.setStackMargin(20);

        // The resource id 0 is never used for rendering, because getView is overridden and fills
        // the text itself.
        CardsDataAdapter adapter = new CardsDataAdapter(getApplicationContext(), 0);
        adapter.add("test1");
        adapter.add("test2");
        adapter.add("test3");
        adapter.add("test4");
        adapter.add("test5");

        mCardStack.setAdapter(adapter);
        mCardStack.setListener(new CardStack.CardEventListener() {
            @Override
            public boolean swipeEnd(int section, float distance) {
                Log.d(TAG, "swipeEnd: " + section + "|" + distance);
                return true;
            }

            @Override
            public boolean swipeStart(int section, float distance) {
                Log.d(TAG, "swipeStart: " + section + "|" + distance);
                return true;
            }

            @Override
            public boolean swipeContinue(int section, float distanceX, float distanceY) {
                // 按横向滑动距离占屏宽的比例淡出两侧图标
                float percentage = distanceX / Float.valueOf(CommonUtil.getInstance().screen_width);

                Log.d(TAG, "swipeContinue: |" + section + "|" + distanceX + "|" + distanceY);
                ignore_img.setAlpha(1f - percentage);
                like_img.setAlpha(1f - percentage);
                return true;
            }

            @Override
            public void discarded(int mIndex, int direction) {
                // Directions 0 and 2 animate the ignore icon; any other direction value animates
                // the like icon.
                if ((direction == 0) || (direction == 2)) {
                    YoYo.with(Techniques.Tada)
                            .duration(500)
                            .repeat(0)
                            .playOn(ignore_img);
                } else {
                    YoYo.with(Techniques.Tada)
                            .duration(500)
                            .repeat(0)
                            .playOn(like_img);
                }
                // Both icons are restored to full opacity after a discard, because swipeContinue
                // may have left them partly faded.
                ignore_img.setAlpha(1f);
                like_img.setAlpha(1f);

                Log.d(TAG, "discarded: " + mIndex + "|" + direction);
            }

            @Override
            public void topCardTapped() {
                Log.d(TAG, "topCardTapped: ");
            }
        });
    }

    private void initView() {
        iv_back=findViewById(R.id.iv_back);
        ignore_img=findViewById(R.id.ignore_img);
        like_img=findViewById(R.id.like_img);
        mCardStack = findViewById(R.id.container);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.my, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        int id = item.getItemId();
        if (id == R.id.action_reset) {
            mCardStack.reset(true);
            return true;
        }

        if (id == R.id.action_bottom) {
            // Flips between TOP and BOTTOM; any gravity other than TOP becomes TOP. The stack is
            // then reset so the new gravity takes effect.
            mCardStack.setStackGravity(mCardStack.getStackGravity() == Gravity.TOP ? Gravity.BOTTOM : Gravity.TOP);
            mCardStack.reset(true);
            return true;
        }

        // This branch and the ones below it do not return early, so execution falls through the
        // remaining checks and ends with the result of super.onOptionsItemSelected.
        if (id == R.id.action_loop) {
            mCardStack.setEnableLoop(!mCardStack.isEnableLoop());
            mCardStack.reset(true);
        }

        if (id == R.id.action_rotation) {
            mCardStack.setEnableRotation(!mCardStack.isEnableRotation());
            mCardStack.reset(true);
        }

        if (id == R.id.action_visibly_size) {
            // Each selection adds one more visible card; no upper limit is applied here.
            mCardStack.setVisibleCardNum(mCardStack.getVisibleCardNum() + 1);
        }

        if (id == R.id.action_span) {
            // Each selection widens the margin by 10, starting from the 20 set in initListener, so
            // it goes 30, 40, and so on.
            mCardStack.setStackMargin(mCardStack.getStackMargin() + 10);
        }

        if (id == R.id.action_settings) {
            mCardStack.undo();
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * An inner, non-static class, so every instance keeps a reference to the enclosing activity.
     */
    public class CardsDataAdapter extends ArrayAdapter<String> {
        public CardsDataAdapter(Context mContext, int textViewResourceId) {
            super(mContext, textViewResourceId);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Uses the convertView passed in rather than inflating a new view, then writes the
            // string at this position into its content TextView.
            TextView contentText = convertView.findViewById(R.id.content);
            contentText.setText(getItem(position));
            return convertView;
        }
    }
}
