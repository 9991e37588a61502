/*
 * Acts as a menu for profile editing. The avatar, nickname and signature rows each open their own
 * activity, while the age, sex, attribute and area rows open selection dialogs from DialogManager.
 * This screen loads and saves nothing itself, and it receives nothing back from the screens or
 * dialogs it opens.
 */
package xin.banghua.beiyuan0.me.setting;

import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;

import xin.banghua.beiyuan0.R;
import xin.banghua.beiyuan0.me.DialogManager;
import xin.banghua.beiyuan0.me.StatusBarUtil;
import xin.banghua.beiyuan0.me.base.BaseActivity;

public class PersonalInfoEditActivity extends BaseActivity {

    @Override
    public int onLayoutResId() {
        return R.layout.activity_personal_info_edit;
    }

    @Override
    public void initViews() {
        LinearLayout llt_main = (LinearLayout) findViewById(R.id.llt_main);
        // The top padding uses the status bar height so the header sits below the status bar.
        llt_main.setPadding(0, StatusBarUtil.getStatusBarHeight(this), 0, 0);
    }

    @Override
    public void initEvents() {
        //返回按钮
        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        //编辑头像
        findViewById(R.id.llt_edit_avatar).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // startActivity is used rather than startActivityForResult, so no edit result
                // returns to this screen.
                startActivity(new Intent(PersonalInfoEditActivity.this, AvatarEditActivity.class));
            }
        });
        //编辑昵称
        findViewById(R.id.llt_edit_name).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // NicknameEditActivity queries the server on each of its own resumes, so every
                // visit reflects the latest change record.
                startActivity(new Intent(PersonalInfoEditActivity.this, NicknameEditActivity.class));
            }
        });
        //编辑年龄
        findViewById(R.id.llt_edit_age).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The age, sex, attribute and area dialogs are opened through static DialogManager
                // methods, with this activity as the host, and each takes its own listener type.
                DialogManager.showAgeSelectionDialog(PersonalInfoEditActivity.this, new DialogManager.OnAgeSelectionClickListener() {
                    @Override
                    public void onCancel() {

                    }

                    @Override
                    public void onConfirm() {

                    }
                });
            }
        });
        //编辑性别
        findViewById(R.id.llt_edit_sex).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogManager.showSexSelectionDialog(PersonalInfoEditActivity.this, new DialogManager.OnSexSelectionClickListener() {
                    @Override
                    public void onCancel() {

                    }

                    @Override
                    public void onConfirm() {

                    }
                });
            }
        });
        //编辑属性
        findViewById(R.id.llt_edit_attribute).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogManager.showAttributeSelectionDialog(PersonalInfoEditActivity.this, new DialogManager.OnAttributeSelectionClickListener() {
                    @Override
                    public void onCancel() {

                    }

                    @Override
                    public void onConfirm() {

                    }
                });
            }
        });
        //编辑所在地
        findViewById(R.id.llt_edit_area).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogManager.showAreaSelectionDialog(PersonalInfoEditActivity.this, new DialogManager.OnAreaSelectionClickListener() {
                    @Override
                    public void onCancel() {

                    }

                    @Override
                    public void onConfirm() {

                    }
                });
            }
        });
        //编辑签名
        findViewById(R.id.llt_edit_sign).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The signature row follows the same pattern as avatar and nickname: it opens a
                // separate activity and expects nothing back.
                startActivity(new Intent(PersonalInfoEditActivity.this, SignEditActivity.class));
            }
        });
    }

}
