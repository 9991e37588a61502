/*
 * Shows a paged list of user profiles whose source is picked by the first argument, mParam1:
 * ranking lists ("all_money", "all_income", "tuijian", "vip", "fans", "supervisor"), location
 * lists ("map", "fujin"), and two Chinese-keyed types sent as the "type" of a generic request.
 * initData, reloadData, onResume and the distance spinner load page one and replace the shared
 * userInfoLists in place. The load-more listener raises pageIndex and appends the next page,
 * dropping users whose ids are already shown in most branches. The second argument, mParam2, goes
 * with every request as the gender selection, and the location types also send the spinner-driven
 * geohash string.
 */
package xin.banghua.beiyuan0.MainBranch;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.Spinner;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;

import cn.valsarex.base_library.list.UserInfoList;
import cn.valsarex.base_library.utils.CheckPermission;
import cn.valsarex.base_library.utils.CommonUtil;
import cn.valsarex.base_library.utils.OkHttpInstance;
import cn.valsarex.base_library.utils.OkHttpResponseCallBack;

import com.alibaba.fastjson.JSON;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import xin.banghua.beiyuan0.Adapter.UserInfoSliderAdapter;
import xin.banghua.beiyuan0.App;
import xin.banghua.beiyuan0.R;
import xin.banghua.beiyuan0.map.MapTencentActivity;
import xin.banghua.beiyuan0.utils.GpsUtil;
import cn.valsarex.base_library.utils.CusPullLoadMoreRecyclerView;

/**
 * A simple {@link Fragment} subclass.
 * Use the {@link WealthAndGlamourFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class WealthAndGlamourFragment extends Fragment {
    /**
     * Bundle keys written by newInstance and read back in onCreate, so the two arguments survive
     * the fragment being recreated by the framework.
     */
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    private static final String TAG = "WealthAndGlamourFragment";
    /**
     * Shown only for the "map" and "fujin" types; for every other type it is set to GONE at the
     * end of onViewCreated.
     */
    private Spinner spinner;
    /**
     * Spinner labels; a label's position, not its text, is what onItemSelected maps to a geohash
     * value, so reordering this array changes which value each label sends.
     */
    private String[] distance = {"80km 以内", "20km 以内", "2.5km 以内", "600m 以内"};
    private ArrayAdapter<String> adapter;
    /**
     * Header image whose picture and click behaviour depend on mParam1; initData sets it per type,
     * hides it for "map", and makes it open the map screen for "fujin".
     */
    private ImageView bar_img;
    /**
     * List type that selects the endpoint in every if-else chain; all methods except reloadData
     * call equals on it without a null check, so the fragment must be built through newInstance
     * with a non-null first argument.
     */
    private String mParam1;
    /**
     * Gender selection passed to every request; reloadData overwrites it, so later refreshes and
     * load-more calls use the new value.
     */
    private String mParam2;

    /**
     * Pull-to-refresh and load-more list; it also shows the wave loading animation and the
     * empty-data view chosen by the callbacks.
     */
    private CusPullLoadMoreRecyclerView pullLoadMoreRecyclerView;

    /**
     * Built over userInfoLists itself, so the callbacks mutate that list and then hand it back
     * through setUserInfoLists or swapData.
     */
    UserInfoSliderAdapter exampleFragmentAdapter;


    /**
     * Single backing list for the screen: first-page loads clear and refill it, load-more appends
     * to it, and the same object is always passed to the adapter.
     */
    List<UserInfoList> userInfoLists=new ArrayList<>();

    /**
     * Overlay shown only for "fujin" when the location permission check reports "false"; onResume
     * hides it first on every resume and then re-checks.
     */
    private ImageView non_location;

    /**
     * Page number kept as a decimal string; onLoadMore parses it and adds one ("1" becomes "2"),
     * and every first-page path resets it to "1".
     */
    String pageIndex="1";

    /**
     * Sent with "map" and "fujin" requests; the default "3" equals what spinner position 0 sets,
     * so the first load and the first spinner choice agree.
     */
    public String geohash="3";

    /**
     * The framework recreates fragments through this no-argument constructor, so arguments must
     * travel in the Bundle set by newInstance rather than through constructor parameters.
     */
    public WealthAndGlamourFragment() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param param1 Parameter 1.
     * @param param2 Parameter 2.
     * @return A new instance of fragment WealthAndGlamourFragment.
     */
    public static WealthAndGlamourFragment newInstance(String param1, String param2) {
        WealthAndGlamourFragment fragment = new WealthAndGlamourFragment();
        // Arguments go into the fragment's Bundle rather than fields, because the Bundle is what
        // the framework keeps when it recreates the fragment; onCreate copies them into mParam1
        // and mParam2.
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments both fields stay null; onViewCreated then needs mParam1 and would fail
        // on its first equals call, so only newInstance should create this fragment.
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_wealth_and_glamour, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Views are looked up here, after inflation, and kept in fields because the network
        // callbacks and onResume use them later.
        pullLoadMoreRecyclerView=view.findViewById(R.id.pullLoadMoreRecyclerView);
        bar_img=view.findViewById(R.id.bar_img);
        non_location=view.findViewById(R.id.non_location);

        spinner = view.findViewById(R.id.spinner);

        // The adapter receives the userInfoLists object, so it starts empty and is filled when the
        // first callback arrives.
        exampleFragmentAdapter = new UserInfoSliderAdapter(getActivity(), userInfoLists);
        pullLoadMoreRecyclerView.setAdapter(exampleFragmentAdapter);
        // The inner RecyclerView needs a layout manager before it can show rows; setLinearLayout
        // on the next line sets the wrapper's own linear mode.
        pullLoadMoreRecyclerView.getRecyclerView().setLayoutManager(new LinearLayoutManager(getActivity()));

        pullLoadMoreRecyclerView.setLinearLayout();//线性布局

        // Both callbacks share the fragment's fields: onRefresh reloads page one, onLoadMore
        // fetches the next page for the same mParam1 branch.
        pullLoadMoreRecyclerView.setOnPullLoadMoreListener(new CusPullLoadMoreRecyclerView.PullLoadMoreListener() {
            @Override
            public void onRefresh() {
               // Refresh always restarts from page one through initData; the spinner is released
               // after a fixed 1000 ms delay, whether or not the response has arrived.
               initData();
                pullLoadMoreRecyclerView.postDelayed(() -> {
                    pullLoadMoreRecyclerView.setPullLoadMoreCompleted();
                }, 1000);
            }

            @Override
            public void onLoadMore() {
                // Increment happens before the request, so the first load-more asks for page "2";
                // if a request returns "false" the counter still stays advanced.
                pageIndex=""+(Integer.parseInt(pageIndex)+1);

                // The two Chinese-keyed types build a parameter map and call the generic startHttp
                // with an endpoint name; the other types go through dedicated OkHttpInstance
                // helpers.
                if(mParam1.equals("听音")){
                    bar_img.setImageResource(R.mipmap.tuijian_vip);
                    bar_img.setClickable(false);

                    // Raw Map with keys the server reads: the list type, the user's own id from
                    // CommonUtil, the page, the gender selection and the coordinates held in
                    // CommonUtil.
                    Map map=new HashMap();
                    map.put("type",mParam1);
                    map.put("myid", CommonUtil.getInstance().getUserInfoList().getId());
                    map.put("pageindex",pageIndex);
                    map.put("selectedGender",mParam2);
                    map.put("latitude", CommonUtil.getInstance().latitude);
                    map.put("longitude", CommonUtil.getInstance().longitude);

                    // Same map shape as the next branch; only the endpoint name "userAudioList"
                    // differs from "userTagList".
                    OkHttpInstance.startHttp(map, "userAudioList", new OkHttpResponseCallBack() {
                        @Override
                        public void getResponseString(String responseString) {
                            // The literal text "false" is the server's end-of-list answer; any
                            // other text is parsed as a JSON array of users.
                            if(!responseString.equals("false")){
                                // userInfoLists1 is the fresh page; userInfoLists is what the
                                // adapter already shows.
                                List<UserInfoList> userInfoLists1 = JSON.parseArray(responseString, UserInfoList.class);

                                // indices of already shown users in the new page
                                List<Integer> list = new ArrayList<>();


                                // Each new user is compared with every shown user by id; the break
                                // records an index at most once, and because i only grows, the
                                // recorded indices are ascending, which the removal loop below
                                // depends on.
                                for(int i=0;i<userInfoLists1.size();i++){
                                    for(int j=0;j<userInfoLists.size();j++){
                                        if(userInfoLists.get(j).getId().equals(userInfoLists1.get(i).getId())){
                                            list.add(i);
                                            break;
                                        }
                                    }
                                }

                                // each removal shifts the later indices down by one
                                for(int i=0;i<list.size();i++){
                                    // The subtraction is an int, so remove(int) deletes by
                                    // position. Example: new ids [a,b,c,d] with a and c already
                                    // shown give indices [0,2]; step 0 removes index 0, leaving
                                    // [b,c,d]; step 1 removes 2-1=1, leaving [b,d].
                                    userInfoLists1.remove(list.get(i) - i);
                                }


                                // Only unseen users are appended, keeping the server's order after
                                // the existing rows.
                                userInfoLists.addAll(userInfoLists1);



                                // The whole list, old rows plus the new page, is handed back to
                                // the adapter.
                                exampleFragmentAdapter.swapData(userInfoLists);
                            }else{
                                // Tells the list view there are no further pages, so it stops
                                // offering load-more.
                                pullLoadMoreRecyclerView.setHasMore(false);
                            }
                        }
                    });

                }else if(mParam1.equals("本科+")){
                    // Same header image as in initData for this type; it is set again on every
                    // page load.
                    bar_img.setImageResource(R.mipmap.tuijian_vip);
                    bar_img.setClickable(false);

                    Map map=new HashMap();
                    map.put("type",mParam1);
                    map.put("myid", CommonUtil.getInstance().getUserInfoList().getId());
                    map.put("pageindex",pageIndex);
                    map.put("selectedGender",mParam2);
                    map.put("latitude", CommonUtil.getInstance().latitude);
                    map.put("longitude", CommonUtil.getInstance().longitude);


                    // Same flow as the "userAudioList" branch: dedupe by id, append, swap.
                    OkHttpInstance.startHttp(map, "userTagList", new OkHttpResponseCallBack() {
                        @Override
                        public void getResponseString(String responseString) {
                            if(!responseString.equals("false")){
                                List<UserInfoList> userInfoLists1 = JSON.parseArray(responseString, UserInfoList.class);

                                List<Integer> list = new ArrayList<>();


                                for(int i=0;i<userInfoLists1.size();i++){
                                    for(int j=0;j<userInfoLists.size();j++){
                                        if(userInfoLists.get(j).getId().equals(userInfoLists1.get(i).getId())){
                                            list.add(i);
                                            break;
                                        }
                                    }
                                }

                                // Same index shifting as above: the i-th removal is offset by the
                                // i removals already made.
                                for(int i=0;i<list.size();i++){
                                    userInfoLists1.remove(list.get(i) - i);
                                }


                                userInfoLists.addAll(userInfoLists1);



                                exampleFragmentAdapter.swapData(userInfoLists);
                            }else{
                                pullLoadMoreRecyclerView.setHasMore(false);
                            }
                        }
                    });
                }
                else if(mParam1.equals("all_money")||mParam1.equals("all_income")){
                    // Ranking request takes the type string itself, so "all_money" and
                    // "all_income" share one branch and differ only in the value sent.
                    OkHttpInstance.wealthAndGlamour(mParam1,pageIndex,mParam2,responseString -> {
                        if(!responseString.equals("false")){


                            List<UserInfoList> userInfoLists1 = JSON.parseArray(responseString, UserInfoList.class);




                            List<Integer> list = new ArrayList<>();


                            // Same id filter as the branches above, so a user who moved between
                            // pages is not shown twice.
                            for(int i=0;i<userInfoLists1.size();i++){
                                for(int j=0;j<userInfoLists.size();j++){
                                    if(userInfoLists.get(j).getId().equals(userInfoLists1.get(i).getId())){
                                        list.add(i);
                                        break;
                                    }
                                }
                            }

                            for(int i=0;i<list.size();i++){
                                userInfoLists1.remove(list.get(i) - i);
                            }


                            userInfoLists.addAll(userInfoLists1);



                            exampleFragmentAdapter.swapData(userInfoLists);
                        }else{
                            pullLoadMoreRecyclerView.setHasMore(false);
                        }
                    });
                }else if(mParam1.equals("tuijian")){
                    // Page and gender only; this request takes no type string or location.
                    OkHttpInstance.recommendLevelOrder(pageIndex, mParam2, new OkHttpResponseCallBack() {
                        @Override
                        public void getResponseString(String responseString) {
                            if(!responseString.equals("false")){
                                List<UserInfoList> userInfoLists1 = JSON.parseArray(responseString, UserInfoList.class);




                                List<Integer> list = new ArrayList<>();


                                for(int i=0;i<userInfoLists1.size();i++){
                                    for(int j=0;j<userInfoLists.size();j++){
                                        if(userInfoLists.get(j).getId().equals(userInfoLists1.get(i).getId())){
                                            list.add(i);
                                            break;
                                        }
                                    }
                                }

                                for(int i=0;i<list.size();i++){
                                    userInfoLists1.remove(list.get(i) - i);
                                }


                                userInfoLists.addAll(userInfoLists1);



                                exampleFragmentAdapter.swapData(userInfoLists);
                            }else{
                                pullLoadMoreRecyclerView.setHasMore(false);
                            }
                        }
                    });
                }else if(mParam1.equals("map")){
                    // Uses the current geohash, so load-more stays on the distance last picked in
                    // the spinner.
                    OkHttpInstance.mapSearch(pageIndex, mParam2, geohash, new OkHttpResponseCallBack() {
                        @Override
                        public void getResponseString(String responseString) {
                            if(!responseString.equals("false")){
                                List<UserInfoList> userInfoLists1 = JSON.parseArray(responseString, UserInfoList.class);




                                List<Integer> list = new ArrayList<>();


                                for(int i=0;i<userInfoLists1.size();i++){
                                    for(int j=0;j<userInfoLists.size();j++){
                                        if(userInfoLists.get(j).getId().equals(userInfoLists1.get(i).getId())){
                                            list.add(i);
                                            break;
                                        }
                                    }
                                }

                                for(int i=0;i<list.size();i++){
                                    userInfoLists1.remove(list.get(i) - i);
                                }


                                userInfoLists.addAll(userInfoLists1);



                                exampleFragmentAdapter.swapData(userInfoLists);
                            }else{
                                pullLoadMoreRecyclerView.setHasMore(false);
                            }
                        }
                    });
                }else if(mParam1.equals("fujin")){
                    // Like "map", this request carries the spinner's geohash with the page and
                    // gender.
                    OkHttpInstance.fujin0(pageIndex, mParam2, geohash, new OkHttpResponseCallBack() {
                        @Override
                        public void getResponseString(String responseString) {
                            if(!responseString.equals("false")){
                                List<UserInfoList> userInfoLists1 = JSON.parseArray(responseString, UserInfoList.class);




                                List<Integer> list = new ArrayList<>();


                                for(int i=0;i<userInfoLists1.size();i++){
                                    for(int j=0;j<userInfoLists.size();j++){
                                        if(userInfoLists.get(j).getId().equals(userInfoLists1.get(i).getId())){
                                            list.add(i);
                                            break;
                                        }
                                    }
                                }

                                for(int i=0;i<list.size();i++){
                                    userInfoLists1.remove(list.get(i) - i);
                                }


                                userInfoLists.addAll(userInfoLists1);



                                exampleFragmentAdapter.swapData(userInfoLists);
                            }else{
                                pullLoadMoreRecyclerView.setHasMore(false);
                            }
                        }
                    });
                }else if(mParam1.equals("vip")){
                    // Same dedupe-and-append flow, against the vip ordering.
                    OkHttpInstance.vipLevelOrder(pageIndex, mParam2, new OkHttpResponseCallBack() {
                        @Override
                        public void getResponseString(String responseString) {
                            if(!responseString.equals("false")){
                                List<UserInfoList> userInfoLists1 = JSON.parseArray(responseString, UserInfoList.class);




                                List<Integer> list = new ArrayList<>();


                                for(int i=0;i<userInfoLists1.size();i++){
                                    for(int j=0;j<userInfoLists.size();j++){
                                        if(userInfoLists.get(j).getId().equals(userInfoLists1.get(i).getId())){
                                            list.add(i);
                                            break;
                                        }
                                    }
                                }

                                for(int i=0;i<list.size();i++){
                                    userInfoLists1.remove(list.get(i) - i);
                                }


                                userInfoLists.addAll(userInfoLists1);



                                exampleFragmentAdapter.swapData(userInfoLists);
                            }else{
                                pullLoadMoreRecyclerView.setHasMore(false);
                            }
                        }
                    });
                }else if(mParam1.equals("fans")){
                    // This branch appends the parsed page as is, without the id filter used by the
                    // other branches.
                    OkHttpInstance.fansLevelOrder(pageIndex, mParam2, new OkHttpResponseCallBack() {
                        @Override
                        public void getResponseString(String responseString) {
                            if(!responseString.equals("false")){
                                // The parsed rows go straight into the shared list, then the
                                // adapter gets the whole list.
                                userInfoLists.addAll(JSON.parseArray(responseString,UserInfoList.class));
                                exampleFragmentAdapter.swapData(userInfoLists);
                            }else{
                                pullLoadMoreRecyclerView.setHasMore(false);
                            }
                        }
                    });
                }else if(mParam1.equals("supervisor")){
                    // Same flow as the other ranking branches, against the supervisor ordering.
                    OkHttpInstance.supervisorLevelOrder(pageIndex, mParam2, new OkHttpResponseCallBack() {
                        @Override
                        public void getResponseString(String responseString) {
                            if(!responseString.equals("false")){
                                List<UserInfoList> userInfoLists1 = JSON.parseArray(responseString, UserInfoList.class);




                                List<Integer> list = new ArrayList<>();


                                for(int i=0;i<userInfoLists1.size();i++){
                                    for(int j=0;j<userInfoLists.size();j++){
                                        if(userInfoLists.get(j).getId().equals(userInfoLists1.get(i).getId())){
                                            list.add(i);
                                            break;
                                        }
                                    }
                                }

                                for(int i=0;i<list.size();i++){
                                    userInfoLists1.remove(list.get(i) - i);
                                }

                                if(userInfoLists1==null){
                                    return;
                                }


                                // New users go to the end of the shared list, as in the branches
                                // above.
                                userInfoLists.addAll(userInfoLists1);



                                exampleFragmentAdapter.swapData(userInfoLists);
                            }else{
                                pullLoadMoreRecyclerView.setHasMore(false);
                            }
                        }
                    });
                }


                // Runs for every branch and for any unknown mParam1; the indicator is released
                // after 1000 ms regardless of the network result.
                pullLoadMoreRecyclerView.postDelayed(() -> {
                    pullLoadMoreRecyclerView.setPullLoadMoreCompleted();
                }, 1000);
            }
        });


        //开始加载显示
        pullLoadMoreRecyclerView.startWaveLoadingShow();

        //第一次进入页面，获取数据
        initData();

        // Only the two location types check GPS and get the distance spinner; the data request for
        // them has already been started by initData above.
        if(mParam1.equals("fujin")||mParam1.equals("map")){
            // GpsUtil decides whether location is switched on; if not, openGPS asks the user to go
            // to the system settings.
            boolean oPen = GpsUtil.isOPen(getActivity());
            if (!oPen) {//如果gps未开启
                openGPS();
            }

            //spinner

            spinner.setVisibility(View.VISIBLE);
            // Standard platform item layouts show the distance labels; the dropdown layout is set
            // separately for the open list.
            adapter = new ArrayAdapter<>(getActivity(), android.R.layout.simple_spinner_item, distance);
            adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            spinner.setAdapter(adapter);
            // Changing distance reloads page one with the new geohash and replaces the list rather
            // than appending to it.
            spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    Log.d(TAG, "onItemSelected: ");

                    // Position maps to geohash as position + 3: 0 gives "3", 1 gives "4", 2 gives
                    // "5", 3 gives "6"; any other position leaves geohash unchanged.
                    switch (position){
                        case 0:
                            geohash="3";
                            break;
                        case 1:
                            geohash="4";
                            break;
                        case 2:
                            geohash="5";
                            break;
                        case 3:
                            geohash="6";
                            break;
                        default:
                            break;
                    }

                    // Resetting the page means the next load-more asks for page "2" at the new
                    // distance instead of continuing the old count.
                    pageIndex="1";
                    // The listener is only attached when mParam1 is "map" or "fujin", so these two
                    // branches cover every case that reaches here.
                    if(mParam1.equals("map")){
                        OkHttpInstance.mapSearch(pageIndex, mParam2, geohash, new OkHttpResponseCallBack() {
                            @Override
                            public void getResponseString(String responseString) {
                                if(!responseString.equals("false")){
                                    // clear plus addAll keeps the same list object the adapter
                                    // holds, then setUserInfoLists redraws it.
                                    userInfoLists.clear();

                                    userInfoLists.addAll(JSON.parseArray(responseString,UserInfoList.class));
                                    exampleFragmentAdapter.setUserInfoLists(userInfoLists);
                                    pullLoadMoreRecyclerView.stopWaveLoadingShow();
                                }else{
                                    // "false" at page one means nothing within this distance, so
                                    // the empty-data view replaces the list.
                                    pullLoadMoreRecyclerView.noDataShow();
                                }
                            }
                        });

                    }else if(mParam1.equals("fujin")){
                        // Same replacement flow as the "map" branch, through fujin0.
                        OkHttpInstance.fujin0(pageIndex, mParam2, geohash, new OkHttpResponseCallBack() {
                            @Override
                            public void getResponseString(String responseString) {
                                if(!responseString.equals("false")){
                                    userInfoLists.clear();
                                    userInfoLists.addAll(JSON.parseArray(responseString,UserInfoList.class));
                                    exampleFragmentAdapter.setUserInfoLists(userInfoLists);
                                    pullLoadMoreRecyclerView.stopWaveLoadingShow();
                                }else{
                                    pullLoadMoreRecyclerView.noDataShow();
                                }
                            }
                        });
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {

                }
            });

        }else{
            // Ranking and other types have no distance filter, so the spinner is removed from the
            // layout.
            spinner.setVisibility(View.GONE);
        }
    }

    /**
     * Loads page one for the current mParam1, replaces userInfoLists in place and sets the header
     * image; runs on first view creation and on every pull-to-refresh.
     */
    public void initData(){
        // Resetting here makes a refresh also restart paging, so the next load-more requests page
        // "2".
        pageIndex="1";
        if(mParam1.equals("听音")){
            bar_img.setImageResource(R.mipmap.tuijian_vip);
            bar_img.setClickable(false);

            // Same parameter map as in onLoadMore, but with pageindex "1".
            Map map=new HashMap();
            map.put("type",mParam1);
            map.put("myid", CommonUtil.getInstance().getUserInfoList().getId());
            map.put("pageindex",pageIndex);
            map.put("selectedGender",mParam2);
            map.put("latitude", CommonUtil.getInstance().latitude);
            map.put("longitude", CommonUtil.getInstance().longitude);

            OkHttpInstance.startHttp(map, "userAudioList", new OkHttpResponseCallBack() {
                @Override
                public void getResponseString(String responseString) {
                    if(!responseString.equals("false")){
                        // The list is emptied only once a non-"false" answer arrives, so on
                        // "false" the old rows stay behind the empty-data view.
                        userInfoLists.clear();
                        userInfoLists.addAll(JSON.parseArray(responseString,UserInfoList.class));
                        // stopWaveLoadingShow ends the loading animation started in onViewCreated
                        // once the first page is in.
                        exampleFragmentAdapter.setUserInfoLists(userInfoLists);
                        pullLoadMoreRecyclerView.stopWaveLoadingShow();
                    }else{
                        // "false" at page one switches the list to its empty-data view.
                        pullLoadMoreRecyclerView.noDataShow();
                    }
                }
            });
        }else if(mParam1.equals("本科+")){
            bar_img.setImageResource(R.mipmap.tuijian_vip);
            bar_img.setClickable(false);

            Map map=new HashMap();
            map.put("type",mParam1);
            map.put("myid", CommonUtil.getInstance().getUserInfoList().getId());
            map.put("pageindex",pageIndex);
            map.put("selectedGender",mParam2);
            map.put("latitude", CommonUtil.getInstance().latitude);
            map.put("longitude", CommonUtil.getInstance().longitude);


            OkHttpInstance.startHttp(map, "userTagList", new OkHttpResponseCallBack() {
                @Override
                public void getResponseString(String responseString) {
                    if(!responseString.equals("false")){
                        userInfoLists.clear();
                        userInfoLists.addAll(JSON.parseArray(responseString,UserInfoList.class));
                        exampleFragmentAdapter.setUserInfoLists(userInfoLists);
                        pullLoadMoreRecyclerView.stopWaveLoadingShow();
                    }else{
                        pullLoadMoreRecyclerView.noDataShow();
                    }
                }
            });
        }
        else if(mParam1.equals("all_money")||mParam1.equals("all_income")){
            // The header image tells the two ranking types apart; the request below takes the same
            // type string.
            if(mParam1.equals("all_money")){
                bar_img.setImageResource(R.mipmap.all_money_bar);
            }else if(mParam1.equals("all_income")){
                bar_img.setImageResource(R.mipmap.all_income_bar);
            }
            bar_img.setClickable(false);


            // Ranking request keyed by the type string, page "1" and the gender selection.
            OkHttpInstance.wealthAndGlamour(mParam1,pageIndex,mParam2,responseString -> {
                if(!responseString.equals("false")){
                    userInfoLists.clear();
                    userInfoLists.addAll(JSON.parseArray(responseString,UserInfoList.class));
                    exampleFragmentAdapter.setUserInfoLists(userInfoLists);
                    pullLoadMoreRecyclerView.stopWaveLoadingShow();
                }else{
                    pullLoadMoreRecyclerView.noDataShow();
                }
            });
        }else if(mParam1.equals("vip")){
                // Page-one load against the vip ordering; only a non-"false" answer is acted on
                // here.
                OkHttpInstance.vipLevelOrder(pageIndex, mParam2, new OkHttpResponseCallBack() {
                    @Override
                    public void getResponseString(String responseString) {
                        if(!responseString.equals("false")){
                            userInfoLists.clear();
                            userInfoLists.addAll(JSON.parseArray(responseString,UserInfoList.class));
                            exampleFragmentAdapter.setUserInfoLists(userInfoLists);
                            pullLoadMoreRecyclerView.stopWaveLoadingShow();
                        }
                    }
                });
        }else if(mParam1.equals("fans")){
            // Page-one load against the fans ordering; only a non-"false" answer is acted on here.
            OkHttpInstance.fansLevelOrder(pageIndex, mParam2, new OkHttpResponseCallBack() {
                @Override
                public void getResponseString(String responseString) {
                    if(!responseString.equals("false")){
                        userInfoLists.clear();
                        userInfoLists.addAll(JSON.parseArray(responseString,UserInfoList.class));
                        exampleFragmentAdapter.setUserInfoLists(userInfoLists);
                        pullLoadMoreRecyclerView.stopWaveLoadingShow();
                    }
                }
            });
        }else if(mParam1.equals("tuijian")){
            // Page-one recommend load; the header image is set after the request call, in the
            // lines below.
            OkHttpInstance.recommendLevelOrder(pageIndex, mParam2, new OkHttpResponseCallBack() {
                @Override
                public void getResponseString(String responseString) {
                    if(!responseString.equals("false")){
                        userInfoLists.clear();
                        userInfoLists.addAll(JSON.parseArray(responseString,UserInfoList.class));
                        exampleFragmentAdapter.setUserInfoLists(userInfoLists);
                        pullLoadMoreRecyclerView.stopWaveLoadingShow();
                    }else{
                        pullLoadMoreRecyclerView.noDataShow();
                    }
                }
            });

            bar_img.setImageResource(R.mipmap.tuijian_vip);
            bar_img.setClickable(false);
        }else if(mParam1.equals("map")){


            // Uses geohash, which is "3" until the spinner changes it.
            OkHttpInstance.mapSearch(pageIndex, mParam2, geohash, new OkHttpResponseCallBack() {
                @Override
                public void getResponseString(String responseString) {
                    if(!responseString.equals("false")){
                        userInfoLists.clear();
                        userInfoLists.addAll(JSON.parseArray(responseString,UserInfoList.class));
                        exampleFragmentAdapter.setUserInfoLists(userInfoLists);
                        pullLoadMoreRecyclerView.stopWaveLoadingShow();
                    }else{
                        pullLoadMoreRecyclerView.noDataShow();
                    }
                }
            });

            // The "map" type shows no header image at all.
            bar_img.setVisibility(View.GONE);
        }
        else if(mParam1.equals("fujin")){
            // Nearby search with the current geohash; its header image below doubles as a button.
            OkHttpInstance.fujin0(pageIndex, mParam2, geohash, new OkHttpResponseCallBack() {
                @Override
                public void getResponseString(String responseString) {
                    if(!responseString.equals("false")){
                        userInfoLists.clear();
                        userInfoLists.addAll(JSON.parseArray(responseString,UserInfoList.class));
                        exampleFragmentAdapter.setUserInfoLists(userInfoLists);
                        pullLoadMoreRecyclerView.stopWaveLoadingShow();
                    }else{
                        pullLoadMoreRecyclerView.noDataShow();
                    }
                }
            });

            // Setting a click listener makes the image clickable even though other branches turned
            // clickability off.
            bar_img.setImageResource(R.mipmap.local_search);
            bar_img.setOnClickListener(view -> {
                // Permission result arrives as the text "false" when location is not granted; then
                // the permission is requested again instead of opening the map.
                CheckPermission.verifyPermissionLocationCallBack(getActivity(), new OkHttpResponseCallBack() {
                    @Override
                    public void getResponseString(String responseString) {
                        Log.d(TAG, "dingwei+getResponseString: 3333");
                        if(responseString.equals("false")){
                            CheckPermission.verifyPermissionLocation(getActivity());
                        }else{
                            // Started from the application context, which is not an Activity, so
                            // FLAG_ACTIVITY_NEW_TASK is required for startActivity to succeed.
                            Intent intent=new Intent(App.getApplication(), MapTencentActivity.class);
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            App.getApplication().startActivity(intent);
                        }
                    }
                });

            });
        }else if(mParam1.equals("supervisor")){
            // Page-one load against the supervisor ordering.
            OkHttpInstance.supervisorLevelOrder(pageIndex, mParam2, new OkHttpResponseCallBack() {
                @Override
                public void getResponseString(String responseString) {
                    if(!responseString.equals("false")){
                        userInfoLists.clear();
                        userInfoLists.addAll(JSON.parseArray(responseString,UserInfoList.class));
                        exampleFragmentAdapter.setUserInfoLists(userInfoLists);
                        pullLoadMoreRecyclerView.stopWaveLoadingShow();
                    }else{
                        pullLoadMoreRecyclerView.noDataShow();
                    }
                }
            });
            // Supervisor type has its own header image, set not clickable.
            bar_img.setImageResource(R.mipmap.tuijian_supervisor);
            bar_img.setClickable(false);
        }
    }

    /**
     * Asks the user to enable location; "取消" just closes the dialog because its listener is null.
     */
    private void openGPS() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity())
                .setIcon(android.R.drawable.ic_dialog_info)
                .setTitle("提示")
                .setMessage("检测到您还没有开启GPS定位")
                .setNegativeButton("取消", null)
                .setPositiveButton("开启定位", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Opens the system location settings screen; the request code 887 is
                        // passed with startActivityForResult.
                        Intent i = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                        startActivityForResult(i, 887);//打开GPS设置页面
                        dialog.dismiss();
                    }
                });
        // show builds and displays the dialog in one step.
        builder.show();
    }

    /**
     * Each resume hides the permission overlay, re-checks location permission for "fujin", and may
     * reload nearby users.
     */
    @Override
    public void onResume() {
        super.onResume();
        // Hidden first so that other types never show it and "fujin" shows it only when the check
        // below reports "false".
        non_location.setVisibility(View.GONE);

        if(mParam1.equals("fujin")){//需要重新检测权限
            // Checked on every resume because the user may have changed the permission in system
            // settings while away.
            CheckPermission.verifyPermissionLocationCallBack(getActivity(), new OkHttpResponseCallBack() {
                @Override
                public void getResponseString(String responseString) {
                    if(responseString.equals("false")){
                        non_location.setVisibility(View.VISIBLE);
                        // Tapping the overlay requests location permission again through
                        // CheckPermission.
                        non_location.setOnClickListener(view -> {
                            CheckPermission.verifyPermissionLocation(getActivity());
                        });
                    }else{
                        non_location.setVisibility(View.GONE);
                    }
                }
            });
        }

        // Runs only for "fujin" while CommonUtil's isMap flag is true; it is not cleared here, so
        // every resume reloads page one while the flag stays set.
        if(mParam1.equals("fujin")&&CommonUtil.getInstance().isMap){
            pageIndex="1";

            // Logs the coordinates CommonUtil holds at this moment, before the nearby request is
            // sent.
            Log.d(TAG, "onResume: 重新附近搜索"+CommonUtil.getInstance().latitude+"|"+CommonUtil.getInstance().longitude);
            // Replaces the list with page one for the current geohash and gender, like initData's
            // "fujin" branch.
            OkHttpInstance.fujin0(pageIndex, mParam2, geohash, new OkHttpResponseCallBack() {
                @Override
                public void getResponseString(String responseString) {
                    if(!responseString.equals("false")){
                        userInfoLists.clear();
                        userInfoLists.addAll(JSON.parseArray(responseString,UserInfoList.class));
                        exampleFragmentAdapter.setUserInfoLists(userInfoLists);
                        pullLoadMoreRecyclerView.stopWaveLoadingShow();
                    }else{
                        pullLoadMoreRecyclerView.noDataShow();
                    }
                }
            });
        }

    }

    //进入重新刷新数据
    public void reloadData(String sex){
        // mParam2 is stored before the null check, so later refreshes and load-more calls use the
        // new value too. pageIndex is reset to "1", so the list is replaced by page one.
        mParam2=sex;
        pageIndex="1";

        // With a null mParam1 nothing is requested, but the new gender and page "1" are still
        // stored for later calls.
        if(mParam1!=null){
            // Each branch mirrors initData but sends sex directly; it matches mParam2 since that
            // was just assigned.
            if(mParam1.equals("听音")){
                bar_img.setImageResource(R.mipmap.tuijian_vip);
                bar_img.setClickable(false);

                Map map=new HashMap();
                map.put("type",mParam1);
                map.put("myid", CommonUtil.getInstance().getUserInfoList().getId());
                map.put("pageindex",pageIndex);
                // The new gender is what the server receives here as selectedGender.
                map.put("selectedGender",sex);
                map.put("latitude", CommonUtil.getInstance().latitude);
                map.put("longitude", CommonUtil.getInstance().longitude);

                OkHttpInstance.startHttp(map, "userAudioList", new OkHttpResponseCallBack() {
                    @Override
                    public void getResponseString(String responseString) {
                        if(!responseString.equals("false")){
                            userInfoLists.clear();
                            userInfoLists.addAll(JSON.parseArray(responseString,UserInfoList.class));
                            exampleFragmentAdapter.setUserInfoLists(userInfoLists);
                            pullLoadMoreRecyclerView.stopWaveLoadingShow();
                        }else{
                            pullLoadMoreRecyclerView.noDataShow();
                        }
                    }
                });
            }else if(mParam1.equals("本科+")){
                bar_img.setImageResource(R.mipmap.tuijian_vip);
                bar_img.setClickable(false);

                Map map=new HashMap();
                map.put("type",mParam1);
                map.put("myid", CommonUtil.getInstance().getUserInfoList().getId());
                map.put("pageindex",pageIndex);
                map.put("selectedGender",sex);
                map.put("latitude", CommonUtil.getInstance().latitude);
                map.put("longitude", CommonUtil.getInstance().longitude);


                OkHttpInstance.startHttp(map, "userTagList", new OkHttpResponseCallBack() {
                    @Override
                    public void getResponseString(String responseString) {
                        if(!responseString.equals("false")){
                            userInfoLists.clear();
                            userInfoLists.addAll(JSON.parseArray(responseString,UserInfoList.class));
                            exampleFragmentAdapter.setUserInfoLists(userInfoLists);
                            pullLoadMoreRecyclerView.stopWaveLoadingShow();
                        }else{
                            pullLoadMoreRecyclerView.noDataShow();
                        }
                    }
                });
            }else if(mParam1.equals("all_money")||mParam1.equals("all_income")){


                // Replaces the ranking list with page one for the new gender; the header image
                // keeps whatever initData set.
                OkHttpInstance.wealthAndGlamour(mParam1,pageIndex,sex,responseString -> {
                    if(!responseString.equals("false")){
                        userInfoLists.clear();
                        userInfoLists.addAll(JSON.parseArray(responseString,UserInfoList.class));
                        exampleFragmentAdapter.setUserInfoLists(userInfoLists);
                        pullLoadMoreRecyclerView.stopWaveLoadingShow();
                    }else{
                        pullLoadMoreRecyclerView.noDataShow();
                    }
                });
            }else if(mParam1.equals("tuijian")){
                // Recommend ordering reloaded with the new gender only.
                OkHttpInstance.recommendLevelOrder(pageIndex, sex, new OkHttpResponseCallBack() {
                    @Override
                    public void getResponseString(String responseString) {
                        if(!responseString.equals("false")){
                            userInfoLists.clear();
                            userInfoLists.addAll(JSON.parseArray(responseString,UserInfoList.class));
                            exampleFragmentAdapter.setUserInfoLists(userInfoLists);
                            pullLoadMoreRecyclerView.stopWaveLoadingShow();
                        }else{
                            pullLoadMoreRecyclerView.noDataShow();
                        }
                    }
                });
            }
            else if(mParam1.equals("map")){


                // Keeps the current geohash, so a gender change does not reset the chosen
                // distance.
                OkHttpInstance.mapSearch(pageIndex, sex, geohash, new OkHttpResponseCallBack() {
                    @Override
                    public void getResponseString(String responseString) {
                        if(!responseString.equals("false")){
                            userInfoLists.clear();
                            userInfoLists.addAll(JSON.parseArray(responseString,UserInfoList.class));
                            exampleFragmentAdapter.setUserInfoLists(userInfoLists);
                            pullLoadMoreRecyclerView.stopWaveLoadingShow();
                        }else{
                            pullLoadMoreRecyclerView.noDataShow();
                        }
                    }
                });
            }
            else if(mParam1.equals("fujin")){
                // Nearby reload with the new gender and the current geohash.
                OkHttpInstance.fujin0(pageIndex, sex, geohash, new OkHttpResponseCallBack() {
                    @Override
                    public void getResponseString(String responseString) {
                        if(!responseString.equals("false")){
                            userInfoLists.clear();
                            userInfoLists.addAll(JSON.parseArray(responseString,UserInfoList.class));
                            exampleFragmentAdapter.setUserInfoLists(userInfoLists);
                            pullLoadMoreRecyclerView.stopWaveLoadingShow();
                        }else{
                            pullLoadMoreRecyclerView.noDataShow();
                        }
                    }
                });
            }else if(mParam1.equals("vip")){
                // Only "vip" among the level orderings is reloaded here; for "fans" and
                // "supervisor" no branch matches, so the call only updates mParam2 and pageIndex.
                OkHttpInstance.vipLevelOrder(pageIndex, sex, new OkHttpResponseCallBack() {
                    @Override
                    public void getResponseString(String responseString) {
                        if(!responseString.equals("false")){
                            userInfoLists.clear();
                            userInfoLists.addAll(JSON.parseArray(responseString,UserInfoList.class));
                            exampleFragmentAdapter.setUserInfoLists(userInfoLists);
                            pullLoadMoreRecyclerView.stopWaveLoadingShow();
                        }else{
                            pullLoadMoreRecyclerView.noDataShow();
                        }
                    }
                });
            }
        }
    }
}
