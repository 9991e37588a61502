/*
 * Runs the drift-bottle screen, where three tappable areas open the user's own bottles, throw a
 * new bottle, or fish one out. Throwing and picking each play a scale-plus-rotate animation on
 * their icon. After a one-second delay they show a dialog inflated from the shared
 * dialog_foot_edittext layout, whose edit text, hint text and two buttons are reconfigured for
 * each use. Entered text is sent through OkHttpInstance.startHttp under a named action. Each
 * delayed step first checks that the activity is not finishing or destroyed, because posted work
 * can still run after the user has left the screen.
 */
package xin.banghua.beiyuan0.match.DraftBottle;

import android.animation.Animator;
import android.animation.AnimatorInflater;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import cn.valsarex.base_library.list.DraftBottleList;
import cn.valsarex.base_library.list.LeaveWordList;
import cn.valsarex.base_library.utils.OkHttpInstance;

import com.alibaba.fastjson.JSON;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import xin.banghua.beiyuan0.R;

/**
 * 漂流瓶：投掷、捞取和查看自己的漂流瓶。
 */
public class DraftBottleActivity extends AppCompatActivity {


    /**
     * The images serve as animation targets and the back arrow closes the screen; all of these
     * stay null until initView assigns them.
     */
    private ImageView iv_back, drift_bottle_pick_img, drift_bottle_throw_img, drift_bottle_mine_img;
    /**
     * These layouts are the tap targets; click listeners go on them rather than on the smaller
     * images inside.
     */
    private LinearLayout drift_bottle_pick_layout, drift_bottle_throw_layout, drift_bottle_mine_layout;

    /**
     * Order matters here: initView must follow setContentView because findViewById searches the
     * inflated layout, and listeners must follow initView or they would be set on null fields.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //透明沉侵式
        getWindow().getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        getWindow().setStatusBarColor(Color.TRANSPARENT);
        // setSystemUiVisibility replaces the whole flag set, so this second call overrides the
        // first; the flags in effect are fullscreen layout plus light status bar, drawing dark
        // icons over the transparent bar.
        getWindow().getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);

        setContentView(R.layout.activity_drift_bottle);

        initView();

        //返回
        iv_back.setOnClickListener(v -> onBackPressed());
        //我的漂流瓶
        drift_bottle_mine_layout.setOnClickListener(v -> startActivity(new Intent(DraftBottleActivity.this, MyDraftBottle.class)));
        //投掷一个瓶子
        drift_bottle_throw_layout.setOnClickListener(v -> ThrowADriftBottle());
        //捞一个瓶子
        drift_bottle_pick_layout.setOnClickListener(v -> startPickBottle());
    }
    /**
     * 投掷一个瓶子
     */
    private void ThrowADriftBottle() {
        //启动动画
        Animator animator1 = AnimatorInflater.loadAnimator(this, R.animator.scale_anim_throw_bottle);
        // The animator is loaded from a resource without a view, so its target must be set before
        // it starts.
        animator1.setTarget(drift_bottle_throw_img);
        // When the animation ends, scale and both translations go back to their resting values so
        // the icon is not left shrunk or displaced and the next throw starts from the same place.
        animator1.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                drift_bottle_throw_img.setScaleX(1);
                drift_bottle_throw_img.setScaleY(1);
                drift_bottle_throw_img.setTranslationY(0);
                drift_bottle_throw_img.setTranslationX(0);
            }
        });
        Animator animator2 = AnimatorInflater.loadAnimator(this, R.animator.rotate_anim);
        animator2.setTarget(drift_bottle_throw_img);
        AnimatorSet animatorSet = new AnimatorSet();
        // playTogether starts both animators at the same moment; the set finishes when the longer
        // of the two finishes.
        animatorSet.playTogether(animator1, animator2);
        animatorSet.start();
        // The dialog opens a fixed 1000 ms after the tap, whatever the animation lengths are, so
        // the animation may still be playing when it appears.
        drift_bottle_throw_img.postDelayed(() -> {
            if (isFinishing() || isDestroyed()) {
                return;
            }
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setIcon(R.mipmap.drift_bottle_pick);
            builder.setTitle("丢出漂流瓶");
            AlertDialog dialog = builder.create();
            // The layout is inflated with a null parent and handed to the dialog with setView,
            // which supplies its layout parameters.
            View otherView = View.inflate(this, R.layout.dialog_foot_edittext, null);
            //设置我们自己定义的布局文件作为弹出框的Content
            dialog.setView(otherView);
            dialog.show();
            final EditText editText = otherView.findViewById(R.id.editText);
            editText.setHint("善语结善缘~");
            final TextView dialog_hint = otherView.findViewById(R.id.dialog_hint);
            // Throwing has no existing message to show, so the hint line is hidden and only the
            // input box remains.
            dialog_hint.setVisibility(View.GONE);
            final Button cancel_btn = otherView.findViewById(R.id.cancel_btn);
            cancel_btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    dialog.dismiss();
                }
            });
            final Button confirm_btn = otherView.findViewById(R.id.confirm_btn);
            confirm_btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // On empty input the dialog closes after the toast, so the user must tap throw
                    // again, which replays the animation.
                    if (TextUtils.isEmpty(editText.getText().toString())) {
                        Toast.makeText(DraftBottleActivity.this, "不能为空", Toast.LENGTH_SHORT).show();
                        dialog.dismiss();
                        return;
                    }
                    Map<String, Object> map = new HashMap<>();
                    map.put("leave_word", editText.getText().toString());
                    // Only leave_word is sent, with no bottle id; the callback is empty, so the
                    // dialog closes the same way whatever the response is.
                    OkHttpInstance.startHttp(map, "AddDraftBottleLeaveWord", response -> {

                    });
                    dialog.dismiss();
                }
            });
        }, 1000);
    }

    /**
     * 捞取一个瓶子
     */
    private void startPickBottle() {
        //启动动画
        Animator animator1 = AnimatorInflater.loadAnimator(this, R.animator.scale_anim_pick_bottle);
        animator1.setTarget(drift_bottle_pick_img);
        animator1.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                drift_bottle_pick_img.setScaleX(1);
                drift_bottle_pick_img.setScaleY(1);
                drift_bottle_pick_img.setTranslationY(0);
            }
        });
        Animator animator2 = AnimatorInflater.loadAnimator(this, R.animator.rotate_anim);
        animator2.setTarget(drift_bottle_pick_img);
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(animator1, animator2);
        animatorSet.start();
        // Here the delay postpones the request itself, and the dialog appears only once the
        // response arrives, so the wait is at least one second. A null map means the request
        // carries no parameters.
        drift_bottle_pick_img.postDelayed(() -> OkHttpInstance.startHttp(null, "PickADraftBottle", response -> {
            if (isFinishing() || isDestroyed()) {
                return;
            }
            // The response decodes to a DraftBottleList whose leave_words_json field holds a JSON
            // array in string form, which is parsed a second time into LeaveWordList entries.
            final DraftBottleList draftBottleList = JSON.parseObject(response, DraftBottleList.class);
            List<LeaveWordList> leaveWordLists = JSON.parseArray(draftBottleList.getLeave_words_json(), LeaveWordList.class);
            // A null or empty message list ends the pick with a toast and no dialog.
            if (leaveWordLists == null || leaveWordLists.isEmpty()) {
                Toast.makeText(DraftBottleActivity.this, "没有可捞起的留言", Toast.LENGTH_SHORT).show();
                return;
            }

            //点击“捞起一个瓶子”事件
            AlertDialog.Builder builder = new AlertDialog.Builder(DraftBottleActivity.this);
            builder.setIcon(R.mipmap.drift_bottle_pick);
            builder.setTitle("捞起了一个瓶子");

            AlertDialog dialog = builder.create();
            View otherView = View.inflate(this, R.layout.dialog_foot_edittext, null);
            //设置我们自己定义的布局文件作为弹出框的Content
            dialog.setView(otherView);
            dialog.show();
            final EditText editText = otherView.findViewById(R.id.editText);
            // The pick dialog reuses the input layout only to display text, so the edit box is
            // hidden.
            editText.setVisibility(View.GONE);
            final TextView dialog_hint = otherView.findViewById(R.id.dialog_hint);
            // Only the entry at index 0 is shown; if a bottle holds three messages, the other two
            // do not appear here.
            dialog_hint.setText("瓶内留言：" + leaveWordLists.get(0).getLeave_word());
            final Button cancel_btn = otherView.findViewById(R.id.cancel_btn);
            // The cancel button is relabeled so that it sends the picked bottle's id under
            // ThrowADriftBottle before closing.
            cancel_btn.setText("丢回到海里");
            cancel_btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Map<String, Object> map = new HashMap<>();
                    map.put("id", draftBottleList.getId());
                    OkHttpInstance.startHttp(map, "ThrowADriftBottle", response13 -> {
                            }
                    );

                    dialog.dismiss();
                }
            });
            final Button confirm_btn = otherView.findViewById(R.id.confirm_btn);
            confirm_btn.setText("回复漂流瓶");
            confirm_btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // postDelayed returns at once, so the pick dialog is dismissed immediately and
                    // the reply dialog opens a second later; the lifecycle check is repeated
                    // because this second delay can outlive the screen.
                    drift_bottle_pick_img.postDelayed((() -> {
                        if (isFinishing() || isDestroyed()) {
                            return;
                        }
                        AlertDialog.Builder builder2 = new AlertDialog.Builder(DraftBottleActivity.this);
                        builder2.setIcon(R.mipmap.drift_bottle_pick);
                        builder2.setTitle("回复漂流瓶");
                        AlertDialog dialog2 = builder2.create();
                        View otherView2 = View.inflate(DraftBottleActivity.this, R.layout.dialog_foot_edittext, null);
                        //设置我们自己定义的布局文件作为弹出框的Content
                        dialog2.setView(otherView2);
                        dialog2.show();
                        final EditText editText2 = otherView2.findViewById(R.id.editText);
                        editText2.setHint("善语结善缘~");
                        final TextView dialog_hint2 = otherView2.findViewById(R.id.dialog_hint);
                        // The reply dialog repeats the same first message above the input, taken
                        // from the list captured by the enclosing lambda.
                        dialog_hint2.setText("回复：" + leaveWordLists.get(0).getLeave_word());
                        Button cancel_btn2 = otherView2.findViewById(R.id.cancel_btn);
                        cancel_btn2.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view2) {

                                dialog2.dismiss();
                            }
                        });
                        Button confirm_btn2 = otherView2.findViewById(R.id.confirm_btn);
                        confirm_btn2.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view2) {
                                if (TextUtils.isEmpty(editText2.getText().toString())) {
                                    Toast.makeText(DraftBottleActivity.this, "不能为空", Toast.LENGTH_SHORT).show();
                                    dialog2.dismiss();
                                    return;
                                }
                                // A reply goes to the same action as a new throw but adds the
                                // picked bottle's id alongside the text.
                                Map<String, Object> map2 = new HashMap<>();
                                map2.put("id", draftBottleList.getId());
                                map2.put("leave_word", editText2.getText().toString());
                                OkHttpInstance.startHttp(map2, "AddDraftBottleLeaveWord", response12 -> {

                                });
                                dialog2.dismiss();
                            }
                        });

                    }), 1000);
                    dialog.dismiss();
                }
            });
        }), 1000);
    }

    /**
     * Each id must exist in activity_drift_bottle; findViewById returns null for an id that is
     * missing, and the listener setup in onCreate would then throw.
     */
    private void initView() {
        drift_bottle_pick_layout = findViewById(R.id.drift_bottle_pick_layout);
        drift_bottle_throw_layout = findViewById(R.id.drift_bottle_throw_layout);
        drift_bottle_mine_layout = findViewById(R.id.drift_bottle_mine_layout);
        drift_bottle_pick_img = findViewById(R.id.drift_bottle_pick_img);
        drift_bottle_throw_img = findViewById(R.id.drift_bottle_throw_img);
        drift_bottle_mine_img = findViewById(R.id.drift_bottle_mine_img);
        iv_back = findViewById(R.id.iv_back);
    }
}
