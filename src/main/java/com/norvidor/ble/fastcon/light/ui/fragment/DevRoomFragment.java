/*
 * Shows one room's devices and fixed groups as a single sectioned list, and routes taps and long
 * presses to control screens or rename dialogs. reloadData reads devices and groups for mRoomId
 * from StorageHelper, sorts them into typed buckets and refills mDevList with a header followed by
 * that section's groups and devices; MyAdapter then picks a layout by each entry's class. EventBus
 * device and group change events trigger a full reload, while gateway online-state events patch
 * one row in place. The fragment registers with EventBus in onCreate and unregisters in onDestroy,
 * so handlers can only run between those two calls.
 */
package com.norvidor.ble.fastcon.light.ui.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.com.broadlink.blelight.util.EConvertUtils;

import com.alibaba.fastjson.JSON;
import com.norvidor.ble.fastcon.light.R;
import com.norvidor.ble.fastcon.light.bean.NameValueBean;
import com.norvidor.ble.fastcon.light.bean.SimpleCallback;
import com.norvidor.ble.fastcon.light.db.data.DeviceInfo;
import com.norvidor.ble.fastcon.light.db.data.FixedGroupInfo;
import com.norvidor.ble.fastcon.light.db.data.RoomInfo;
import com.norvidor.ble.fastcon.light.helper.BLEControlHelper;
import com.norvidor.ble.fastcon.light.helper.BLECurtainHelper;
import com.norvidor.ble.fastcon.light.helper.FloorManageHelper;
import com.norvidor.ble.fastcon.light.helper.FlutterHelper;
import com.norvidor.ble.fastcon.light.helper.NewFixedGroupHelper;
import com.norvidor.ble.fastcon.light.helper.StorageHelper;
import com.norvidor.ble.fastcon.light.ui.dev.DevBatchCtrlSelectActivity;
import com.norvidor.ble.fastcon.light.ui.dev.DevCtrlActivity;
import com.norvidor.ble.fastcon.light.ui.eventbus.EventDevChange;
import com.norvidor.ble.fastcon.light.ui.eventbus.EventGatewayOnlineStateChange;
import com.norvidor.ble.fastcon.light.ui.eventbus.EventGroupChange;
import com.norvidor.ble.fastcon.light.ui.group.GroupDetailActivity;
import com.norvidor.ble.fastcon.light.ui.me.MeVoiceServiceActivity;
import com.norvidor.ble.fastcon.light.util.EActivityStartHelper;
import com.norvidor.ble.fastcon.light.util.EAlertUtils;
import com.norvidor.ble.fastcon.light.util.EAppUtils;
import com.norvidor.ble.fastcon.light.util.ELogUtils;
import com.norvidor.ble.fastcon.light.util.EToastUtils;
import com.norvidor.ble.fastcon.light.view.EEditAlert;
import com.norvidor.ble.fastcon.light.view.OnSingleClickListener;
import com.norvidor.ble.fastcon.light.view.recyclerview.adapter.EBaseRecyclerAdapter;
import com.norvidor.ble.fastcon.light.view.recyclerview.adapter.EBaseViewHolder;
import com.norvidor.ble.fastcon.light.view.recyclerview.divideritemdecoration.EDividerUtil;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class DevRoomFragment extends Fragment {

    /**
     * Holds both device and group rows; the two share one item layout, whose light and curtain
     * control panels are switched per row in onBindViewHolder.
     */
    private RecyclerView mRvContent;
    private RelativeLayout mRlContent;
    private ImageView mIvEmpty;

    /**
     * Mixed list of NameValueBean headers, FixedGroupInfo groups and DeviceInfo devices;
     * reloadData clears and refills this same instance instead of replacing it.
     */
    private ArrayList<Object> mDevList=new ArrayList<>();

    private MyAdapter mAdapter;

    private static final String ARG_ROOM_ID = "roomId";
    /**
     * Stays 0 when no arguments were given; in the binder, 0 selects the all-rooms subtitle format
     * that adds floor and room names.
     */
    private int mRoomId;

    /**
     * Puts the room id in the fragment arguments, which the framework keeps when it recreates the
     * fragment, so onCreate can read it back.
     */
    public static DevRoomFragment newInstance(int roomId) {
        DevRoomFragment fragment = new DevRoomFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_ROOM_ID, roomId);
        fragment.setArguments(args);
        return fragment;
    }

    public DevRoomFragment() {
        // Required empty public constructor
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // Read before registering with EventBus, so every event-driven reload queries the
            // right room.
            mRoomId = getArguments().getInt(ARG_ROOM_ID);
        }
        // Paired with the unregister call in onDestroy; the subscriber methods below guard with
        // isAdded because events can arrive while the fragment is not attached.
        EventBus.getDefault().register(this);
        ELogUtils.i("jyq","onCreate---> roomId=" + mRoomId);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view=inflater.inflate(R.layout.fragment_dev_room, container, false);
        initView(view);
        return view;
    }


    private void initView(View view){

        mRvContent=view.findViewById(R.id.rv_content);
        mRlContent=view.findViewById(R.id.rl_content);
        mIvEmpty=view.findViewById(R.id.iv_empty);

        // The adapter is built around mDevList; reloadData refills that list and then calls
        // notifyDataSetChanged on this adapter.
        mAdapter=new MyAdapter(mDevList);

        mRvContent.setLayoutManager(new LinearLayoutManager(getActivity()));

        // The divider decoration is also handed mDevList, with a 10dp value converted to pixels
        // for the current screen density.
        mRvContent.addItemDecoration(EDividerUtil.getDefault(EAppUtils.getApp(),mDevList, true, 0, EConvertUtils.dip2px(EAppUtils.getApp(),10.0F), 0,1,1));

        //item多类型的时候，设置设备和群组类型View的回收复用个数
        mRvContent.setAdapter(mAdapter);
        // A recycled-view maximum of zero means scrolled-off device and group views are dropped
        // instead of pooled, so each new row of these two types gets a freshly inflated view and
        // no visibility or listener set for one item is seen by another; header rows keep the
        // default pool.
        mRvContent.getRecycledViewPool().setMaxRecycledViews(MyAdapter.TYPE_DEV,0);
        mRvContent.getRecycledViewPool().setMaxRecycledViews(MyAdapter.TYPE_GROUP,0);

        // Filled only after the adapter is attached, so the first notifyDataSetChanged and
        // refreshEmptyView act on views that already exist.
        reloadData();

        mAdapter.setOnItemClickListener(new EBaseRecyclerAdapter.OnClickListener() {
            @Override
            public void onClick(int position, int viewType) {
                if(viewType==MyAdapter.TYPE_DEV){
                    //单灯
                    DeviceInfo dev= (DeviceInfo) mAdapter.getItem(position);
                    // Device taps branch three ways: lights open DevCtrlActivity with this room
                    // id, gateways open MeVoiceServiceActivity unless StorageHelper.isPhoneB() is
                    // true, and every other device, including gateways in that case, goes to the
                    // Flutter screen.
                    boolean isBleLight=BLEControlHelper.isLight(dev.type);
                    if(isBleLight){
                        EActivityStartHelper.build(getActivity(), DevCtrlActivity.class)
                                .withInt("FLAG_ROOM_ID",mRoomId)
                                .withParcelable("FLAG_DEVICE", dev)
                                .navigation();
                    }else if(BLEControlHelper.isGateway(dev.type) && !StorageHelper.isPhoneB()){
                        EActivityStartHelper.build(getActivity(), MeVoiceServiceActivity.class)
                                .withBoolean("TAG_IS_GATEWAY", true)
                                .withParcelable("FLAG_DATA", dev)
                                .navigation();
                    } else {
                        FlutterHelper.gotoFlutterActivity(getActivity(),dev);
                    }

                }
                else if (viewType==MyAdapter.TYPE_GROUP) {
                    //群组
                    FixedGroupInfo groupInfo = (FixedGroupInfo) mAdapter.getItem(position);
                    // A group with a null or empty member list opens its detail screen, with the
                    // host activity's simple class name passed as FLAG_FROM.
                    if (groupInfo.containDidList == null || groupInfo.containDidList.isEmpty()) {
                        EActivityStartHelper.build(getActivity(), GroupDetailActivity.class)
                                .withParcelable("FLAG_DATA", groupInfo)
                                .withString("FLAG_FROM",getActivity().getClass().getSimpleName())
                                .navigation();
                    }else {
                        // With members present, kind 1 opens DevCtrlActivity in group-control mode
                        // with the contained device list, passing the group's fixedId under
                        // FLAG_ROOM_ID; kind 2 goes to Flutter; any other kind does nothing.
                        if (groupInfo.kind==1) {
                            EActivityStartHelper.build(getActivity(), DevCtrlActivity.class)
                                    .withInt("FLAG_ROOM_ID",groupInfo.fixedId)
                                    .withParcelableArrayList("FLAG_BATCH_DEV_LIST", NewFixedGroupHelper.getContainDevList(groupInfo))
                                    .withBoolean("FLAG_IS_GROUP_CONTROL",true)
                                    .navigation();
                        }else if (groupInfo.kind==2){
                            // A DeviceInfo is built from the group's name and fixedId with the
                            // same value that the curtain section header carries, so Flutter
                            // receives the group in device form.
                            FlutterHelper.gotoFlutterActivity(getActivity(),new DeviceInfo(groupInfo.name,groupInfo.fixedId,43499));
                        }
                    }
                }
            }
        });

        mAdapter.setOnItemLongClickListener(new EBaseRecyclerAdapter.OnLongClickListener() {
            @Override
            public boolean onLongClick(int position, int viewType) {
                // Long-pressing a device or group row opens a rename dialog; header rows fall
                // through and the press is still reported as handled.
                if(viewType==MyAdapter.TYPE_DEV){
                    //修改灯名
                    DeviceInfo deviceInfo= (DeviceInfo) mAdapter.getItem(position);
                    EEditAlert.show(getActivity(), getString(R.string.common_change_name), deviceInfo.name, "", new SimpleCallback<String>() {
                        @Override
                        public boolean onCallback(String newName) {
                            // The callback's boolean is returned to EEditAlert: false for an empty
                            // or clashing name, true once the new name has been applied.
                            if(TextUtils.isEmpty(newName)){
                                EToastUtils.show(getString(R.string.toast_name_null));
                                return false;
                            }

                            //检查名字冲突
                            boolean hasConflict=false;
                            // Names are compared case-insensitively against every device known to
                            // BLEControlHelper, not only this room's; the device's own did is
                            // skipped so re-entering its current name in another case is allowed.
                            for (DeviceInfo dev:BLEControlHelper.getInstance().getDevList()){
                                if(!dev.did.equals(deviceInfo.did) && dev.name.equalsIgnoreCase(newName)){
                                    hasConflict=true;
                                }
                            }

                            if(hasConflict){
                                EAlertUtils.showSimpleDialog(getString(R.string.alert_device_name_conflict),null);
                                return false;
                            }

                            // The DeviceInfo held in mDevList is changed in place before
                            // StorageHelper.devUpdate persists it; the success toast depends on
                            // that call returning true, but the callback returns true either way.
                            deviceInfo.name=newName;
                            if(StorageHelper.devUpdate(deviceInfo,true)){
                                EToastUtils.showSuccess();
                            }
                            return true;
                        }
                    });
                }else if(viewType==MyAdapter.TYPE_GROUP){

                    //修改群组名称
                    FixedGroupInfo groupInfo= (FixedGroupInfo) mAdapter.getItem(position);
                    // Groups follow the same rename flow as devices, but conflicts are checked
                    // against StorageHelper.groupQueryAll and matched by fixedId instead of did.
                    EEditAlert.show(getActivity(), getString(R.string.common_change_name), groupInfo.name, "", new SimpleCallback<String>() {
                        @Override
                        public boolean onCallback(String newName) {
                            if(TextUtils.isEmpty(newName)){
                                EToastUtils.show(getString(R.string.toast_name_null));
                                return false;
                            }

                            //检查名字冲突
                            List<FixedGroupInfo> groupList=StorageHelper.groupQueryAll();
                            // The clash check scans every stored group, so a name used by a group
                            // in another room is also rejected.
                            boolean hasConflict=false;
                            for (FixedGroupInfo g:groupList){
                                if(g.fixedId!=groupInfo.fixedId && g.name.equalsIgnoreCase(newName)){
                                    hasConflict=true;
                                }
                            }

                            if(hasConflict){
                                EAlertUtils.showSimpleDialog(getString(R.string.alert_room_name_conflict),null);
                                return false;
                            }
                            groupInfo.name=newName;
                            // As with devices, the group object in the list is renamed first, and
                            // the success toast appears only when groupCreateOrUpdate returns
                            // true.
                            if(StorageHelper.groupCreateOrUpdate(groupInfo)){
                                EToastUtils.showSuccess();
                            }
                            return true;
                        }
                    });
                }

                // True marks every long press as consumed, including on header rows.
                return true;
            }
        });
    }


    /**
     * Called at the end of each reload; because headers are added only with content, an empty list
     * means no device or group fell into any section.
     */
    private void refreshEmptyView(){
        // 若数据为空，显示空视图。
        if(mDevList.isEmpty()){
            mIvEmpty.setVisibility(View.VISIBLE);
            mRlContent.setVisibility(View.GONE);
        }else {
            mIvEmpty.setVisibility(View.GONE);
            mRlContent.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Device changes rebuild the whole list, since a device may have been added, removed, renamed
     * or moved to another room.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(EventDevChange event) {
        // Returns without work when the fragment is not attached to an activity.
        if (!isAdded()) {
            return;
        }

        reloadData();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(EventGroupChange event) {
        if (!isAdded()) {
            return;
        }
        reloadData();
    }

    /**
     * Online-state changes avoid a full reload and update one row: the first DeviceInfo whose did
     * matches the event's device, ignoring case, gets the new state.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(EventGatewayOnlineStateChange event) {
        if (!isAdded()) {
            return;
        }
        for(int i=0;i<mDevList.size();i++){
            Object obj=mDevList.get(i);
            if(obj instanceof DeviceInfo){
                DeviceInfo dev= (DeviceInfo) obj;
                // A matching did stops the scan through the return below, so only the first such
                // row is updated and redrawn.
                if(dev.did.equalsIgnoreCase(event.mDevInfo.did)){
                    dev.gatewayOnlineState=event.state;
                    if(mAdapter!=null){
                        mAdapter.notifyItemChanged(i);
                    }
                    // Headers and groups are skipped by the instanceof check; if no device
                    // matches, nothing changes.
                    return;
                }
            }
        }
    }


    /**
     * 重新加载数据
     */
    private void reloadData(){

        // Builds the section order: lights (groups, then devices), scene panels, relay panels,
        // gateways, curtains (groups, then devices), then sensors (light sensors, then the other
        // sensor type).
        ELogUtils.i("jyq","reloadData---> roomId=" + mRoomId);
        ArrayList<DeviceInfo> devList =new ArrayList<>();
        // devQueryByRoom fills the list passed in, which is why an empty list is created first.
        StorageHelper.devQueryByRoom(mRoomId, devList);
        List<FixedGroupInfo> allGroupList=StorageHelper.groupQueryByRoomId(mRoomId);
        ELogUtils.i("jyq","allGroupList---> "  + JSON.toJSONString(allGroupList));

        // Cleared only after both queries finish, then filled again before notifyDataSetChanged,
        // so the adapter is told about the list once it is complete.
        mDevList.clear();

        ArrayList<DeviceInfo> lightList=new ArrayList<>();
        ArrayList<DeviceInfo> panelList=new ArrayList<>();
        ArrayList<DeviceInfo> relayPanelList=new ArrayList<>();
        ArrayList<DeviceInfo> curtainList=new ArrayList<>();
        ArrayList<DeviceInfo> gatewayList=new ArrayList<>();
        ArrayList<DeviceInfo> humiList=new ArrayList<>();
        ArrayList<DeviceInfo> lightSensorList=new ArrayList<>();

        // The if-else chain puts each device into the first matching bucket only; a type matching
        // none of the checks and neither of the two literal values is left out of the list.
        for (DeviceInfo dev:devList){
            if(BLEControlHelper.isLight(dev.type)){
                lightList.add(dev);
            }else if(BLEControlHelper.isPanel(dev.type)){
                panelList.add(dev);
            }else if(BLEControlHelper.isRelayPanel(dev.type)){
                relayPanelList.add(dev);
            }else if(BLEControlHelper.isCurtain(dev.type)){
                curtainList.add(dev);
            }else if (BLEControlHelper.isGateway(dev.type)){
                gatewayList.add(dev);
            }else if (dev.type == 43505 ){
                lightSensorList.add(dev);
            }else if (dev.type == 43516){
                humiList.add(dev);
            }
        }

        // Only groups of kind 1 and kind 2 are shown; any other kind is dropped.
        ArrayList<FixedGroupInfo> lightGroup=new ArrayList<>();
        ArrayList<FixedGroupInfo> curtainGroup=new ArrayList<>();
        for (FixedGroupInfo groupInfo:allGroupList){
            if(groupInfo.kind==1){
                lightGroup.add(groupInfo);
            }else if (groupInfo.kind==2){
                curtainGroup.add(groupInfo);
            }
        }
        //--需要控制的设备先排序
        //灯
        if (!lightList.isEmpty()||!lightGroup.isEmpty()){
            // The light section appears if either devices or groups exist, but the count in its
            // header is the number of light devices only; three lights and two light groups give
            // the header text followed by " 3".
            String desc=getString(R.string.dev_type_light);
            // Only this header and the curtain header carry a value; in the binder a non-null
            // value shows the all-control and batch-control buttons and decides where they lead.
            NameValueBean bean=new NameValueBean(desc + " " + lightList.size(),43050);
            mDevList.add(bean);
            // Groups are added unsorted in query order ahead of the sorted devices, so group rows
            // always come first within their section.
            mDevList.addAll(lightGroup);
            StorageHelper.sortDevAll(lightList);
            mDevList.addAll(lightList);
        }

        //面板
        if (!panelList.isEmpty()) {
            String desc=getString(R.string.dev_type_panel_scene);
            // No value is given to this header, so its row shows no all-control or batch-control
            // buttons.
            NameValueBean bean=new NameValueBean(desc + " " + panelList.size());
            mDevList.add(bean);
            StorageHelper.sortDevAll(panelList);
            mDevList.addAll(panelList);
        }

        if (!relayPanelList.isEmpty()) {
            String desc=getString(R.string.dev_type_panel_relay);
            NameValueBean bean=new NameValueBean(desc + " " + relayPanelList.size());
            mDevList.add(bean);
            StorageHelper.sortDevAll(relayPanelList);
            mDevList.addAll(relayPanelList);
        }

        if (!gatewayList.isEmpty()) {
            String desc=getString(R.string.device_type_name_gateway);
            NameValueBean bean=new NameValueBean(desc + " " + gatewayList.size());
            mDevList.add(bean);
            StorageHelper.sortDevAll(gatewayList);
            mDevList.addAll(gatewayList);
        }

        //窗帘
        if (!curtainList.isEmpty() || !curtainGroup.isEmpty()) {
            String desc=getString(R.string.device_type_name_curtain);
            // As with lights, the header count covers curtain devices only, and curtain groups are
            // listed before them.
            NameValueBean bean=new NameValueBean(desc + " " + curtainList.size(),43499);
            mDevList.add(bean);
            mDevList.addAll(curtainGroup);
            StorageHelper.sortDevAll(curtainList);
            mDevList.addAll(curtainList);
        }

        // The sensor header count adds both sensor lists: two light sensors and one of the other
        // type give " 3" after the label.
        if (!lightSensorList.isEmpty() ||!humiList.isEmpty() ) {
            String desc=getString(R.string.device_type_name_sensor);
            NameValueBean bean=new NameValueBean(desc + " " + (lightSensorList.size()+humiList.size()));
            mDevList.add(bean);
            StorageHelper.sortDevAll(lightSensorList);
            StorageHelper.sortDevAll(humiList);
            mDevList.addAll(lightSensorList);
            mDevList.addAll(humiList);
        }

        // A full refresh is used because sections may appear, vanish or change length between
        // reloads.
        mAdapter.notifyDataSetChanged();
        refreshEmptyView();
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Ends the registration made in onCreate, so no reload runs for a destroyed fragment.
        EventBus.getDefault().unregister(this);
    }



    // ---------------RV adapter---------------
    class MyAdapter extends EBaseRecyclerAdapter<Object> {

        //群组部分adapter instanceof FixedGroupInfo
        public static final int TYPE_GROUP  =0x03;

        //设备部分adapter instanceof DeviceInfo
        public static final int TYPE_DEV=0x01;

        //类型标题部分 instanceof NameValueBean
        public static final int TYPE_TITLE=0x02;

        /**
         * Chooses the row type by the entry's class, checked in the order header, device, group;
         * any other object yields 0.
         */
        @Override
        public int getItemViewType(int position) {
            if(getItem(position) instanceof NameValueBean){
                return TYPE_TITLE;
            }
            if(getItem(position) instanceof DeviceInfo){
                return TYPE_DEV;
            }
            if(getItem(position) instanceof FixedGroupInfo){
                return TYPE_GROUP;
            }

            return 0;
        }

        public MyAdapter(List<Object> arrayList) {
            super(arrayList);
        }

        /**
         * Device and group rows share one layout, so each branch below sets the name, icon,
         * subtitle and both control panels, and turns one panel on according to kind or type.
         */
        @Override
        public void onBindViewHolder(EBaseViewHolder baseViewHolder, int i) {
            super.onBindViewHolder(baseViewHolder, i);
            int type = getItemViewType(i);

            if(type==TYPE_GROUP){
                FixedGroupInfo groupInfo= (FixedGroupInfo) mBeans.get(i);
                baseViewHolder.setText(R.id.tv_name,groupInfo.name);
                baseViewHolder.setImageResource(R.id.iv_type,R.mipmap.icon_group);

                // Kind 1 groups show the light on/off panel and kind 2 groups the curtain panel;
                // other kinds show neither.
                baseViewHolder.setVisible(R.id.rl_light,groupInfo.kind==1);
                baseViewHolder.setVisible(R.id.rl_curtain,groupInfo.kind==2);

                // In the all-rooms list (mRoomId 0) a group placed in a room shows "floor | room"
                // when a floor is found whose id differs from the room's id, otherwise only the
                // room name; nothing is written when the room lookup fails.
                if (mRoomId == 0 && groupInfo.roomId != 0){
                    RoomInfo roomInfo = BLEControlHelper.getInstance().getRoomById(groupInfo.roomId);
                    if (roomInfo != null) {
                        RoomInfo floorInfo = FloorManageHelper.getFloorByRoomId(groupInfo.roomId);
                        if (floorInfo != null && roomInfo.getId() != floorInfo.getId()) {
                            baseViewHolder.setText(R.id.tv_room, String.format("%s | %s", floorInfo.getName(), roomInfo.getName()));
                        } else {
                            baseViewHolder.setText(R.id.tv_room, String.format("%s", roomInfo.getName()));
                        }
                    }
                } else if (mRoomId == StorageHelper.readCurrentFloorRoomId()){
                    // When this fragment shows the current floor's room id, only the room name is
                    // shown, without a floor prefix.
                    RoomInfo roomInfo=BLEControlHelper.getInstance().getRoomById(groupInfo.roomId);
                    if(roomInfo!=null){
                        baseViewHolder.setText(R.id.tv_room,String.format("%s",roomInfo.getName()));
                    }
                }else {
                    // In an ordinary room the room name would repeat the page, so the subtitle is
                    // hidden for groups.
                    baseViewHolder.setVisible(R.id.tv_room,false);
                }

                // Listeners are attached on every group row whatever its kind, but only the panel
                // made visible above can be tapped.
                baseViewHolder.setOnClickListener(R.id.tv_on, new OnSingleClickListener() {
                    @Override
                    public void doOnClick(View v) {
                        BLEControlHelper.getInstance().controlLightGroupPwr(groupInfo.fixedId,true);
                    }
                });

                baseViewHolder.setOnClickListener(R.id.tv_off, new OnSingleClickListener() {
                    @Override
                    public void doOnClick(View v) {
                        BLEControlHelper.getInstance().controlLightGroupPwr(groupInfo.fixedId,false);
                    }
                });

                baseViewHolder.setOnClickListener(R.id.tv_close, new OnSingleClickListener() {
                    @Override
                    public void doOnClick(View v) {
                        // Close, open and pause send BLECurtainHelper.genMotorCommand with 2, 1
                        // and 3 respectively, addressed to the group by fixedId and the type that
                        // NewFixedGroupHelper derives from its kind.
                        BLEControlHelper.getInstance().controlGroup(groupInfo.fixedId, NewFixedGroupHelper.getGroupKindType(groupInfo.kind), BLECurtainHelper.genMotorCommand(2));
                    }
                });

                baseViewHolder.setOnClickListener(R.id.tv_open, new OnSingleClickListener() {
                    @Override
                    public void doOnClick(View v) {
                        BLEControlHelper.getInstance().controlGroup(groupInfo.fixedId, NewFixedGroupHelper.getGroupKindType(groupInfo.kind), BLECurtainHelper.genMotorCommand(1));
                    }
                });

                baseViewHolder.setOnClickListener(R.id.tv_pause, new OnSingleClickListener() {
                    @Override
                    public void doOnClick(View v) {
                        BLEControlHelper.getInstance().controlGroup(groupInfo.fixedId, NewFixedGroupHelper.getGroupKindType(groupInfo.kind), BLECurtainHelper.genMotorCommand(3));
                    }
                });
            }

            if(type==TYPE_DEV){
                DeviceInfo dev= (DeviceInfo) mBeans.get(i);
                baseViewHolder.setText(R.id.tv_name, dev.name);
                baseViewHolder.setImageResource(R.id.iv_type, dev.parseIcon());
                // The selection icon reflects the base adapter's isSelected state for this
                // position.
                baseViewHolder.setImageResource(R.id.iv_select,isSelected(i)? R.mipmap.icon_selected:R.mipmap.icon_select_nor);

                // Lights show the on/off panel and curtains the motor panel; other devices show
                // neither.
                baseViewHolder.setVisible(R.id.rl_light,BLEControlHelper.isLight(dev.type));
                baseViewHolder.setVisible(R.id.rl_curtain, BLEControlHelper.isCurtain(dev.type));

                // Device subtitles start with the type name; in the all-rooms list a device in
                // room 5 on a different floor entry reads "type | floor | room", and one whose
                // floor lookup is null or has the room's own id reads "type | room".
                if (mRoomId == 0 && dev.roomId != 0){
                    //所有房间及楼层
                    RoomInfo roomInfo = BLEControlHelper.getInstance().getRoomById(dev.roomId);
                    if (roomInfo != null) {
                        RoomInfo floorInfo = FloorManageHelper.getFloorByRoomId(dev.roomId);
                        if (floorInfo != null && roomInfo.getId() != floorInfo.getId()) {
                            baseViewHolder.setText(R.id.tv_room, String.format("%s | %s | %s", BLEControlHelper.getTypeName(dev.type), floorInfo.getName(), roomInfo.getName()));
                        } else {
                            baseViewHolder.setText(R.id.tv_room, String.format("%s | %s", BLEControlHelper.getTypeName(dev.type), roomInfo.getName()));
                        }
                    }
                } else if (mRoomId == StorageHelper.readCurrentFloorRoomId()){
                    // The current-floor room shows "type | room" for each device and writes
                    // nothing when the room lookup returns null.
                    RoomInfo roomInfo=BLEControlHelper.getInstance().getRoomById(dev.roomId);
                    if(roomInfo!=null){
                        baseViewHolder.setText(R.id.tv_room,String.format("%s | %s",BLEControlHelper.getTypeName(dev.type),roomInfo.getName()));
                    }
                }else if(BLEControlHelper.isGateway(dev.type)){
                    // Inside an ordinary room, gateways show their online state instead of a room:
                    // -3 offline, -7 resetting and 0 online, matching the strings used; any other
                    // value hides the subtitle.
                    switch (dev.gatewayOnlineState) {
                        case -3 /*离线*/:
                            baseViewHolder.setText(R.id.tv_room, getString(R.string.device_state_offline));
                            break;

                        case -7 /*重置中*/:
                            baseViewHolder.setText(R.id.tv_room, getString(R.string.device_state_reset));
                            break;

                        case 0 /*在线*/:
                            baseViewHolder.setVisible(R.id.tv_room, true);
                            baseViewHolder.setText(R.id.tv_room, getString(R.string.device_state_online));
                            break;
                        // Covers any state not listed above, so gatewayOnlineState values other
                        // than -3, -7 and 0 leave the subtitle hidden.
                        default:
                            baseViewHolder.setVisible(R.id.tv_room,false);
                            break;
                    }
                }else {
                    baseViewHolder.setText(R.id.tv_room,BLEControlHelper.getTypeName(dev.type) );
                }


                // Light power goes through controlLightSingle with the whole DeviceInfo, while the
                // curtain buttons below send by dev.addr.
                baseViewHolder.setOnClickListener(R.id.tv_on, new OnSingleClickListener() {
                    @Override
                    public void doOnClick(View v) {
                        BLEControlHelper.getInstance().controlLightSingle(dev,true);
                    }
                });

                baseViewHolder.setOnClickListener(R.id.tv_off, new OnSingleClickListener() {
                    @Override
                    public void doOnClick(View v) {
                        BLEControlHelper.getInstance().controlLightSingle(dev,false);
                    }
                });

                baseViewHolder.setOnClickListener(R.id.tv_close, new OnSingleClickListener() {
                    @Override
                    public void doOnClick(View v) {
                        // Same open, close and pause values as the group row, 1, 2 and 3, sent to
                        // this device's address.
                        BLEControlHelper.getInstance().controlDevSingle(dev.addr, BLECurtainHelper.genMotorCommand(2));
                    }
                });

                baseViewHolder.setOnClickListener(R.id.tv_open, new OnSingleClickListener() {
                    @Override
                    public void doOnClick(View v) {
                        BLEControlHelper.getInstance().controlDevSingle(dev.addr, BLECurtainHelper.genMotorCommand(1));
                    }
                });

                baseViewHolder.setOnClickListener(R.id.tv_pause, new OnSingleClickListener() {
                    @Override
                    public void doOnClick(View v) {
                        BLEControlHelper.getInstance().controlDevSingle(dev.addr, BLECurtainHelper.genMotorCommand(3));
                    }
                });
            } else if(type==TYPE_TITLE){
                // Header rows show the section label with its count as built in reloadData.
                NameValueBean typeTitle= (NameValueBean) mBeans.get(i);
                baseViewHolder.setText(R.id.tv_title_device,typeTitle.name);
                // Only the light and curtain headers carry a value, so only they get the
                // all-control and batch-control buttons.
                if(typeTitle.val!=null){
                    baseViewHolder.setVisible(R.id.tv_all_ctrl,true);
                    baseViewHolder.setVisible(R.id.tv_batch_ctrl,true);

                    baseViewHolder.setOnClickListener(R.id.tv_all_ctrl, new OnSingleClickListener() {
                        @Override
                        public void doOnClick(View v) {
                            // The light header's value opens DevCtrlActivity in group-control mode
                            // for the whole room, passing mRoomId and no device list; any other
                            // value goes to Flutter.
                            if((Integer)typeTitle.val==43050){
                                EActivityStartHelper.build(getActivity(), DevCtrlActivity.class)
                                        .withInt("FLAG_ROOM_ID",mRoomId)
                                        .withBoolean("FLAG_IS_GROUP_CONTROL",true)
                                        .navigation();
                            }else {
                                // Builds a DeviceInfo named with the room-control string, using
                                // mRoomId as its id and the header's value as its type.
                                FlutterHelper.gotoFlutterActivity(getActivity(),new DeviceInfo(getString(R.string.device_room_control),mRoomId,(Integer)typeTitle.val));
                            }
                        }
                    });

                    baseViewHolder.setOnClickListener(R.id.tv_batch_ctrl, new OnSingleClickListener() {
                        @Override
                        public void doOnClick(View v) {
                            // Batch control passes the header value as FLAG_DATA so the selection
                            // screen knows which section was chosen.
                            EActivityStartHelper.build(getActivity(), DevBatchCtrlSelectActivity.class)
                                    .withInt("FLAG_DATA", (Integer) typeTitle.val)
                                    .navigation();
                        }
                    });
                }else {
                    // Explicitly hidden for headers without a value, since header rows still use
                    // the recycled-view pool.
                    baseViewHolder.setVisible(R.id.tv_all_ctrl,false);
                    baseViewHolder.setVisible(R.id.tv_batch_ctrl,false);
                }
            }

        }

        /**
         * Maps row types to layouts: device and group rows share the home device item and headers
         * use the title item.
         */
        @Override
        protected int layoutId(int viewType) {
            switch (viewType){
                case TYPE_DEV:
                case TYPE_GROUP:
                    return R.layout.item_dev_homepage;

                case TYPE_TITLE:
                    return R.layout.item_home_dev_list_title;
            }
            // Reached for any type other than the three constants, such as the 0 that
            // getItemViewType returns for an unrecognized object.
            return 0;
        }
    }

    /**
     * Returns false before initView has assigned mRvContent; afterwards it reports whether the
     * list can scroll further in the given direction, negative for up and positive for down.
     */
    public boolean canScrollVertically(int direction) {
        // 检查RecyclerView是否可以在给定的方向上滚动
        return mRvContent != null && mRvContent.canScrollVertically(direction);
    }
}
