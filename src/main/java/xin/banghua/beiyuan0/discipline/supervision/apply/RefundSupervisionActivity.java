/*
 * Screen for requesting a supervision refund: the user picks causes from a grid, types a reason
 * and attaches up to nine images. The item id comes from the intent extra "id". On send, the
 * selected causes are prefixed to the text and the request goes through
 * OkHttpInstance.refundSupervisionApply; the screen then shows a toast and closes without waiting
 * for a reply. Images come from ImageSelector under request code 1011 and collect in the
 * activity's pictures list, which PictureAdapter reads and writes through the activity field.
 */
package xin.banghua.beiyuan0.discipline.supervision.apply;

import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.valsarex.base_library.custom_ui.NiceZoomImageView;
import cn.valsarex.base_library.utils.CheckPermission;
import cn.valsarex.base_library.utils.OkHttpInstance;

import com.bumptech.glide.Glide;
import com.donkingliang.imageselector.utils.ImageSelector;

import java.util.ArrayList;
import java.util.List;

import xin.banghua.beiyuan0.R;
import xin.banghua.beiyuan0.custom_ui.report.ReportAdapter;
import xin.banghua.beiyuan0.custom_ui.report.ReportCause;
import xin.banghua.beiyuan0.me.StatusBarUtil;
import xin.banghua.beiyuan0.me.base.BaseActivity;

public class RefundSupervisionActivity extends BaseActivity {
    private RefundSupervisionActivity mContext ;
    private ImageView add_img;
    private RecyclerView recyclerview;
    private TextView tv_report_send;
    private EditText report_reason;
    private RecyclerView rlv_report_cause;
    private static final String TAG = "RefundSupervisionActivi";

    /**
     * Per instance, so each screen holds the id it was created with.
     */
    private String itemid="";
    private String img_path="";
    /** The causes shown in the grid; the picked one leads the reason that is sent. */
    private final List<ReportCause> causes = getData();

    @Override
    public void initViews() {
        mContext=this;
        recyclerview = (RecyclerView) findViewById(R.id.recyclerview);
        tv_report_send=(TextView)findViewById(R.id.tv_report_send);
        rlv_report_cause=(RecyclerView)findViewById(R.id.rlv_report_cause);
        add_img = (ImageView)findViewById(R.id.add_img);
        report_reason = (EditText)findViewById(R.id.report_reason);
        itemid =getIntent().getStringExtra("id");

        LinearLayout llt_main=(LinearLayout)findViewById(R.id.llt_main);
        llt_main.setPadding(0, StatusBarUtil.getStatusBarHeight(mContext),0,0);

        // Picture grid with three columns, backed by the activity's pictures list.
        adapter = new PictureAdapter(pictures);
        recyclerview.setAdapter(adapter);
        GridLayoutManager linearLayoutManager = new GridLayoutManager(mContext,3);
        recyclerview.setLayoutManager(linearLayoutManager);
    }
    /**
     * Builds a new list on each call, with six causes all unselected; it runs in the field
     * initializer.
     */
    public static List<ReportCause> getData() {//初始化数据，一个集合，泛型实体类
        List<ReportCause> data=new ArrayList<>();
        data.add(new ReportCause("不想要了",false));
        data.add(new ReportCause("服务不好",false));
        data.add(new ReportCause("选择错了",false));
        data.add(new ReportCause("想换一个",false));
        data.add(new ReportCause("无理由",false));
        data.add(new ReportCause("其它",false));
        return data;
    }
    //图片选择状态
    int imageView_state;
    @Override
    public void initEvents() {
        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        tv_report_send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String reason = report_reason.getText().toString();
                // Each selected cause is put in front of the text, as cause + "：" + text, so "其它"
                // with "abc" gives "其它：abc"; with two selected, the later one in the list comes
                // first.
                for (ReportCause cause : causes) if (cause.select) reason = cause.content + "：" + reason;
                // The request is sent and the screen closes at once; the first argument is a fixed
                // string.
                OkHttpInstance.refundSupervisionApply("找ZB",itemid,reason,pictures);
                Toast.makeText(mContext,"已申请退款",Toast.LENGTH_LONG).show();
                finish();
            }
        });
        // Five-column cause grid; the send handler reads the select flags from this same causes
        // list.
        rlv_report_cause.setLayoutManager(new GridLayoutManager(mContext,5,RecyclerView.VERTICAL,false));

        ReportAdapter mAdapter = new ReportAdapter(causes);
        rlv_report_cause.setAdapter(mAdapter);

        add_img.setOnClickListener(v->{
            // Does nothing once nine pictures are held; otherwise opens a single-image picker with
            // the camera enabled and no cropping.
            if (pictures.size() >= 9) {
                return;
            }
            ImageSelector.builder()
                    .useCamera(true)
                    .setCrop(false)
                    .setSingle(true)
                    .setViewImage(true)
                    .start(mContext,1011);
        });

    }


    private PictureAdapter adapter;
    private List<String> pictures = new ArrayList<>();
    @Override
    public int onLayoutResId() {
        return R.layout.activity_refund_supervision;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Null data or an empty selection shows the "取消设置" toast; otherwise each path is previewed
        // on add_img, appended to pictures, and the grid is refreshed and made visible.
        if(requestCode==1011){
            if(data!= null){
                //选中图片的路径
                ArrayList<String> images = data.getStringArrayListExtra("select_result");
                Log.d("isCameraImage", "是否是拍照图片：" + data.getBooleanExtra("is_camera_image", false));
                if (images == null || images.size() <= 0) {
                    Toast.makeText(mContext,"取消设置",Toast.LENGTH_SHORT).show();
                    return;
                }
                for (String path:images) {
                    add_img.setImageURI(Uri.parse(path));
                    img_path=path;

                    pictures.add(path);
                    adapter.setPictures(pictures);
                    recyclerview.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    /**
     * Keeps an inner pictures field, but every method reads and writes mContext.pictures, and the
     * constructor stores the list it is given into that activity field.
     */
    public class PictureAdapter extends RecyclerView.Adapter<ViewHolder> {

        List<String> pictures = new ArrayList<>();

        public PictureAdapter(List<String> pictures) {
            mContext.pictures = pictures;

        }

        @NonNull
        @Override
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.picture_item0, parent, false);
            ViewHolder holder = new ViewHolder(v);
            return holder;
        }

        /**
         * Replaces the activity's list and rebinds every tile.
         */
        public void setPictures(List<String> pictures) {
            mContext.pictures = pictures;
            notifyDataSetChanged();
        }

        /**
         * Signals insertion from the old list size for as many items as the new list holds; for
         * example, an old size of 2 and a new list of 5 gives the range (2, 5).
         */
        public void swapData(List<String> pictures) {
            int startPosition = mContext.pictures.size();
            int itemCount = pictures.size();
            mContext.pictures = pictures;
            notifyItemRangeInserted(startPosition, itemCount);
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, final int position) {
            Log.d(TAG, "onBindViewHolder: 刷新");
            // The position one past the last picture is the trailing add tile, which has no delete
            // button.
            if (mContext.pictures.size() == position) {
                holder.delete_img.setVisibility(View.GONE);
                Glide.with(mContext)
                        .load(R.mipmap.icon_add_gray)
                        .into(holder.picture_img);
                holder.picture_img.setOnClickListener(view -> {

                    //验证摄像头是否拥有权限
                    CheckPermission.verifyPermissionCameraAndStorage(mContext);
                    int max = 9-mContext.pictures.size();
                    if(imageView_state==1){
                        ImageSelector.builder()
                                .useCamera(true)
                                .setSingle(false)
                                .setMaxSelectCount(max)
                                .setViewImage(true)
                                .start(mContext, 1011);
                    }else {
                        ImageSelector.builder()
                                .useCamera(true)
                                .setSingle(false)
                                .setMaxSelectCount(max)
                                .setViewImage(true)
                                .start(mContext, 1011);
                        imageView_state=1;
                    }



                });
            } else {

                // Every other position shows its stored image with a visible delete button.
                String current = mContext.pictures.get(position);
                // Glide 方式
                Glide.with(mContext)
                        .load(current)//加载路径中的图片
                        .into(holder.picture_img);//加载到布局中的picture_img视图中

                holder.delete_img.setVisibility(View.VISIBLE);

                holder.delete_img.setOnClickListener(view -> {
                    // Removes the picture at the bound position and rebinds the whole grid, so
                    // later tiles get fresh positions and handlers.
                    mContext.pictures.remove(position);
                    notifyDataSetChanged();
                });

                // Picture tiles ignore taps; only the add tile opens the picker.
                holder.picture_img.setClickable(false);
            }
        }

        @Override
        public int getItemCount() {
            // Adds one slot for the add tile until nine pictures are held, then shows exactly
            // nine.
            if (mContext.pictures.size() == 9) {
                return mContext.pictures.size();
            }
            return mContext.pictures.size() + 1;
        }
    }

    /**
     * Holds the zoomable picture view and the delete button from picture_item0.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        NiceZoomImageView picture_img;
        ImageView delete_img;

        public ViewHolder(View itemView) {
            super(itemView);
             picture_img = itemView.findViewById(R.id.picture_img);
            delete_img = itemView.findViewById(R.id.delete_img);
        }
    }
}
