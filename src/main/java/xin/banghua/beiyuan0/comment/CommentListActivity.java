/*
 * Lists a post's comments as plain text rows, loaded once in onCreate through the generated
 * Retrofit client. The ArrayAdapter wraps the rows list, so the callback appends to that list and
 * then notifies the adapter. Until then, and whenever no rows arrive, the ListView shows empty_tv.
 */
package xin.banghua.beiyuan0.comment;

import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import org.openapitools.client.apis.DefaultApi;
import org.openapitools.client.infrastructure.ApiClient;
import org.openapitools.client.models.ModelApiResponse;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import xin.banghua.beiyuan0.R;

/**
 * A post's comments (route /app/comment_list, extra "postId"): each as "nickname：content", oldest
 * first, from GET api/posts/{postId}/comments (DefaultApi.getComments; CommentVO's fields).
 */
public class CommentListActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_comment_list);
        findViewById(R.id.iv_back).setOnClickListener(v -> finish());
        ListView comment_list = findViewById(R.id.comment_list);
        TextView empty_tv = findViewById(R.id.empty_tv);
        comment_list.setEmptyView(empty_tv);
        List<String> rows = new ArrayList<>();
        ArrayAdapter<String> adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, rows);
        comment_list.setAdapter(adapter);
        // The extra must be present and numeric, or parseLong throws and the screen fails to open.
        long postId = Long.parseLong(getIntent().getStringExtra("postId"));
        new ApiClient(new String[0]).createService(DefaultApi.class).getComments(postId).enqueue(new Callback<ModelApiResponse>() {
            @Override
            public void onResponse(Call<ModelApiResponse> call, Response<ModelApiResponse> response) {
                // data comes back untyped. It is read only when it is a List, and each item is
                // taken as a map with the nickname nested under user.
                if (response.body() != null && response.body().getData() instanceof List) {
                    for (Object item : (List<?>) response.body().getData()) {
                        Map<?, ?> comment = (Map<?, ?>) item;
                        Object user = comment.get("user");
                        Object nickname = user instanceof Map ? ((Map<?, ?>) user).get("nickname") : null;
                        // A missing or non-map user gives the content alone. For example, content
                        // "hi" with nickname "x" reads "x：hi", and without a user it reads just
                        // "hi".
                        rows.add((nickname == null ? "" : nickname + "：") + comment.get("content"));
                    }
                }
                // Runs even when nothing was added, which leaves the empty view in place.
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onFailure(Call<ModelApiResponse> call, Throwable t) {
                // On a network failure the empty view stays up and its text becomes the
                // load-failed notice.
                empty_tv.setText("加载失败");
            }
        });
    }
}
