/*
 * Shows a vertical, one-post-per-swipe pager over the post list left in CommonUtil. A
 * LinearLayoutManager lays the posts out top to bottom, and PagerSnapHelper settles each fling on
 * a single item. An inline adapter binds each post's category name and first picture. Once the
 * adapter is set, the list jumps to CommonUtil's currentLuntanPosition, so both shared fields must
 * hold matching values before this screen starts.
 */
package xin.banghua.beiyuan0.Main4Branch;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import java.util.List;

import cn.valsarex.base_library.list.LuntanList;
import cn.valsarex.base_library.utils.CommonUtil;
import xin.banghua.beiyuan0.R;

/**
 * The posts of a feed one a page, swiped up and down: CommonUtil's currentLuntanList from
 * currentLuntanPosition, as PictureAdapter leaves them before it opens this screen.
 */
public class DouyinActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_douyin);
        findViewById(R.id.iv_back).setOnClickListener(v -> finish());
        // The adapter reads positions from this list reference for as long as the screen lives;
        // getItemCount is simply its size.
        List<LuntanList> posts = CommonUtil.getInstance().currentLuntanList;
        RecyclerView recyclerView = findViewById(R.id.douyin_rv);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // After every fling the list snaps to the nearest whole item instead of stopping between
        // two posts.
        new PagerSnapHelper().attachToRecyclerView(recyclerView);
        recyclerView.setAdapter(new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @NonNull
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
                // RecyclerView.ViewHolder is abstract, so an empty anonymous subclass wraps the
                // inflated row. The views inside are looked up again on every bind.
                return new RecyclerView.ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_douyin, parent, false)) {};
            }

            @Override
            public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
                LuntanList post = posts.get(position);
                ((TextView) holder.itemView.findViewById(R.id.platename)).setText(post.getPlatename());
                ImageView picture = holder.itemView.findViewById(R.id.picture_img);
                // postpicture holds comma-separated picture keys, and only the first is loaded,
                // turned into a full address by getOssResourceUrl. For example, "a.jpg,b.jpg"
                // loads "a.jpg".
                Glide.with(DouyinActivity.this).load(CommonUtil.getInstance().getOssResourceUrl(post.getPostpicture().split(",")[0])).into(picture);
            }

            @Override
            public int getItemCount() {
                return posts.size();
            }
        });
        // Starts on the post that was tapped rather than at the top; the jump is immediate, not a
        // smooth scroll.
        recyclerView.scrollToPosition(CommonUtil.getInstance().currentLuntanPosition);
    }
}
