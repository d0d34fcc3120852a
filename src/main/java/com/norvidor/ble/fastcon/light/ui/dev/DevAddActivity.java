/*
 * Runs a device-adding screen that discovers nearby BLE devices, answers each one with a discovery
 * reply and lists the pairing progress. The scan callback puts newly seen devices into mScanQueue,
 * and a one-second timer thread takes them out, sends replies through BLEControlHelper and moves
 * them into mSentList, which also backs the list adapter. A heartbeat callback marks the entry
 * with a matching addr as succeeded, reports it to BLEControlHelper and schedules a debounced UI
 * refresh on mHandler. onResume starts the receive service, the callbacks and the timer, and
 * onPause stops them; the mIsStop and mIsPause flags make the timer's sleep loops end a round
 * early.
 */
package com.norvidor.ble.fastcon.light.ui.dev;

import android.content.DialogInterface;
import android.os.Handler;
import android.os.SystemClock;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.com.broadlink.blelight.BLSBleLight;
import cn.com.broadlink.blelight.bean.BLEDeviceInfo;
import cn.com.broadlink.blelight.interfaces.OnDevHeartBeatCallback;
import cn.com.broadlink.blelight.interfaces.OnDevScanCallback;
import cn.com.broadlink.blelight.util.EConvertUtils;

import com.alibaba.fastjson.JSON;
import com.norvidor.ble.fastcon.light.R;
import com.norvidor.ble.fastcon.light.db.data.DeviceInfo;
import com.norvidor.ble.fastcon.light.helper.BLEControlHelper;
import com.norvidor.ble.fastcon.light.helper.DevConvertHelper;
import com.norvidor.ble.fastcon.light.ui.base.ETitleActivity;
import com.norvidor.ble.fastcon.light.ui.eventbus.EventDevChange;
import com.norvidor.ble.fastcon.light.util.BLSpanUtils;
import com.norvidor.ble.fastcon.light.util.EActivityStartHelper;
import com.norvidor.ble.fastcon.light.util.EAlertUtils;
import com.norvidor.ble.fastcon.light.util.ELogUtils;
import com.norvidor.ble.fastcon.light.view.OnSingleClickListener;
import com.norvidor.ble.fastcon.light.view.recyclerview.adapter.EBaseRecyclerAdapter;
import com.norvidor.ble.fastcon.light.view.recyclerview.adapter.EBaseViewHolder;
import com.norvidor.ble.fastcon.light.view.recyclerview.divideritemdecoration.EDividerUtil;

import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Queue;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.CopyOnWriteArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class DevAddActivity
        extends ETitleActivity {

    private RecyclerView mRvContent;
    private MyAdapter   mAdapter;
    private ProgressBar mProgressBar;
    private TextView    mBtDone;

    private LinearLayout mLlScan;
    private LinearLayout mLlTip;
    private TextView     mTvProgress;
    private TextView     mTvTip;
    private TextView     mTvHint;
    /**
     * Created in initData with the no-argument constructor, so it posts to the looper of the
     * thread that called initData; the refresh and resume runnables run through it.
     */
    private Handler      mHandler;
    /**
     * Replaced on every startTimer call and set to null by stopTimer.
     */
    private Timer        mTimer;

    /**
     * Devices that have had at least one discovery reply. The timer thread, the heartbeat threads
     * and the UI all read it, and the adapter uses it as its data, so a copy-on-write list lets
     * them iterate while another thread adds.
     */
    private final List<MyDevWrapperBean> mSentList  = new CopyOnWriteArrayList<>();
    /**
     * Discovered devices waiting for their first reply; the scan callback fills it and the timer
     * round drains it.
     */
    private final Queue<MyDevWrapperBean>    mScanQueue = new ConcurrentLinkedQueue<>();

    /**
     * mIsStop is set in onPause and onDestroy and cleared in onResume; mIsPause is true for 2 s
     * after an on/off tap. mySleep checks both.
     */
    private boolean mIsStop  = false;
    private boolean mIsPause = false;

    /**
     * Posted 2000 ms after an on/off tap to clear the pause; while paused, each timer round sends
     * at most one packet before its first mySleep returns.
     */
    private final Runnable mResumeAddDeviceRunnable = new Runnable() {
        @Override
        public void run() {
            pauseAddDevice(false);
        }
    };

    /**
     * Recounts succeeded entries and shows them against the total, e.g. 3 of 5 succeeded gives the
     * label followed by "3/5".
     */
    private final Runnable mNotifyRunnable = new Runnable() {
        @Override
        public void run() {
            ELogUtils.e("jyq_add", "mAdapter.notifyDataSetChanged()");
            mAdapter.notifyDataSetChanged();
            int succCnt = 0;
            for (MyDevWrapperBean bean : mSentList) {
                if (bean.state == MyDevWrapperBean.STATE_SUCC) {
                    succCnt++;
                }
            }
            mTvProgress.setText(String.format("%s%d/%d", getString(R.string.device_searching_rate), succCnt, mSentList.size()));
        }
    };

    /**
     * Used to drop repeat scans of a did still queued; once the timer has polled an entry, a new
     * scan of the same did is queued again and the timer answers it with the stored entry.
     */
    private boolean isContain(Collection<MyDevWrapperBean> queue, String did) {
        for (MyDevWrapperBean bean : queue) {
            if(bean.deviceInfo.did.equals(did)){
                return true;
            }
        }
        return false;
    }

    private boolean isAlreadyInFamily(Collection<DeviceInfo> queue, String did) {
        for (DeviceInfo deviceInfo : queue) {
            if(deviceInfo.did.equals(did)){
                return true;
            }
        }
        return false;
    }

    /**
     * Returns the first entry with the did, or null if none has it.
     */
    private MyDevWrapperBean queryExisted(Collection<MyDevWrapperBean> queue, String did) {
        for (MyDevWrapperBean bean : queue) {
            if(bean.deviceInfo.did.equals(did)){
                return bean;
            }
        }
        return null;
    }

    /**
     * Matches on addr and succeeded state only.
     */
    private boolean isSucceed(Collection<MyDevWrapperBean> queue, int addr, int productId) {
        for (MyDevWrapperBean bean : queue) {
            if(bean.deviceInfo.addr == addr && bean.state ==  MyDevWrapperBean.STATE_SUCC){
                return true;
            }
        }
        return false;
    }

    /**
     * Updates the first sent entry with this addr: stores the version, marks it succeeded, reports
     * it to BLEControlHelper and returns it. It returns null if no sent entry has the addr.
     * Removing the pending refresh before posting a 100 ms delayed one folds a burst of heartbeats
     * into one redraw.
     */
    private MyDevWrapperBean saveDev(Collection<MyDevWrapperBean> queue, int addr, String ver) {
        for (MyDevWrapperBean bean : queue) {
            if(bean.deviceInfo.addr == addr){
                bean.deviceInfo.version = ver;
                bean.state = MyDevWrapperBean.STATE_SUCC;

                mHandler.removeCallbacks(mNotifyRunnable);
                if (mSentList.isEmpty()) {
                    mHandler.post(mNotifyRunnable);
                } else {
                    mHandler.postDelayed(mNotifyRunnable, 100);
                }
                BLEControlHelper.getInstance().onAddSucc(bean.deviceInfo);
                return bean;
            }
        }
        return null;
    }

    /**
     * Registering here lets onEvent receive EventDevChange posts.
     */
    @Override
    protected void initData() {
        mHandler = new Handler();

        EventBus.getDefault().register(this);
    }

    /**
     * Called with true in onResume and false in onPause, so the SDK callbacks are only set while
     * the screen is in the foreground.
     */
    protected void initCallback(boolean isAdd) {
        if (isAdd) {
            BLSBleLight.setOnDevScanCallback(mOnDevScanCallback);
            BLSBleLight.setOnHeartBeatCallback(mHeartbeatCallback);
        } else {
            BLSBleLight.setOnDevScanCallback(null);
            BLSBleLight.setOnHeartBeatCallback(null);
        }
    }

    /**
     * Calling stopTimer first keeps a single timer. A round runs at once and then every 1000 ms. A
     * scan round sleeps 300 ms plus 150 ms per reply (300 + 4 × 150 = 900 ms), and a skip round
     * sleeps 6 × 150 = 900 ms.
     */
    private void startTimer() {
        stopTimer();

        ELogUtils.d("jyq_add", "startTimer ---> ");
        mTimer = new Timer();
        mTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                // Entries resent in this round, so that no pending device is resent twice in the
                // same round.
                final List<MyDevWrapperBean> beans = new LinkedList<>();

                int unSuccCnt = 0;
                for (MyDevWrapperBean bean : mSentList) {
                    if (bean.state != MyDevWrapperBean.STATE_SUCC) {
                        unSuccCnt++;
                    }
                }

                // Number of rounds in a row that skip the scan broadcast: 1 when 6 to 9 devices
                // are pending, otherwise 2. For example, exactly 5 pending gives 2 and 12 pending
                // gives 2.
                int unSentRoundCount = 2;
                if (unSuccCnt > 5 && unSuccCnt < 10) {
                    unSentRoundCount = 1;
                }

                // Replies sent this round: 4 after a scan broadcast, 6 in a skip round. With 7
                // pending the rounds alternate 6, 4, 6, 4; with 12 pending they go 6, 6, 4 and
                // repeat.
                int count = 4;
                // while many devices are pending, skip the scan broadcast for a few rounds and send more replies
                if (unSuccCnt >= 5 && unSendCnt < unSentRoundCount) {
                    count = 6;
                    unSendCnt++;
                } else {
                    unSendCnt = 0;

                    // Waits 300 ms after the broadcast and ends the round if the screen is stopped
                    // or paused in the meantime.
                    BLEControlHelper.getInstance().sendStartScan();
                    if (mySleep(30)) {
                        return;
                    }
                }

                for (int i = 0; i < count; i++) {
                    MyDevWrapperBean scanWrapper;
                    // Skips queued entries that the heartbeat callback has already marked
                    // succeeded.
                    do {
                        scanWrapper = mScanQueue.poll();
                    } while (scanWrapper != null && scanWrapper.state != MyDevWrapperBean.STATE_INIT);
                    if (scanWrapper == null) { // 已经没有新燈，再轮询没回应的灯进行发送
                        // Resends to the first pending entry not yet resent in this round, then
                        // breaks, so each loop step sends at most one packet. If none qualifies,
                        // the step sends nothing but still sleeps 150 ms.
                        for (MyDevWrapperBean sentBean : mSentList) {
                            MyDevWrapperBean queryExisted = queryExisted(beans, sentBean.deviceInfo.did);
                            // 尚未发送成功 && 本组未发送
                            if (sentBean.state == MyDevWrapperBean.STATE_INIT && queryExisted == null) {
                                BLEControlHelper.getInstance().sendDiscRes(sentBean.deviceInfo, true);

                                ELogUtils.w("jyq_add", String.format("resend: did[%s], addr[%d]", sentBean.deviceInfo.did, sentBean.deviceInfo.addr));
                                sentBean.reSendCnt = 0;
                                beans.add(sentBean);
                                break;
                            }
                        }
                    } else {
                        // A newly queued device; whether it was already answered decides between a
                        // first reply and a repeat reply.
                        DeviceInfo deviceInfo = scanWrapper.deviceInfo;
                        MyDevWrapperBean existed = queryExisted(mSentList, deviceInfo.did);
                        if (existed == null) {
                            BLEControlHelper.getInstance().sendDiscRes(deviceInfo, false);
                            // The entry is listed only when BLEControlHelper.isContain reports the
                            // did as unknown; the reply above is sent either way.
                            if(!BLEControlHelper.getInstance().isContain(deviceInfo.did)){
                                mSentList.add(scanWrapper);
                            }
                            ELogUtils.w("jyq_add", String.format("send new: did[%s], addr[%d], createTime[%s]", deviceInfo.did, deviceInfo.addr, deviceInfo.createTime));


                            mHandler.removeCallbacks(mNotifyRunnable);
                            if (mSentList.isEmpty()) {
                                mHandler.post(mNotifyRunnable);
                            } else {
                                mHandler.postDelayed(mNotifyRunnable, 100);
                            }
                        } else {
                            // The device was scanned again after its first reply, so the stored
                            // entry's deviceInfo is used for the repeat reply rather than the
                            // newly converted one.
                            DeviceInfo dev = existed.deviceInfo;
                            BLEControlHelper.getInstance().sendDiscRes(dev, true);
                            ELogUtils.w("jyq_add", String.format("send old : did[%s], addr[%d], createTime[%s]", dev.did, dev.addr, dev.createTime));
                        }
                    }

                    // Leaves 150 ms between replies and ends the round early on stop or pause.
                    if (mySleep(15)) {
                        return;
                    }
                }
            }
        }, 0, 1000);
    }

    /**
     * Cancelling stops later rounds; a round already running ends at its next mySleep check once
     * mIsStop is set.
     */
    private void stopTimer() {
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }
    }

    /**
     * Sleeps count × 10 ms in 10 ms steps, e.g. 30 gives 300 ms, and returns true as soon as
     * either flag is set so the caller can abandon the round.
     */
    private boolean mySleep(int count) {
        for (int i = 0; i < count; i++) {
            SystemClock.sleep(10);
            if (mIsStop || mIsPause) { // stop disc sending when stopped or paused
                return true;
            }
        }
        return false;
    }

    private void pauseAddDevice(boolean isPause) {
        mIsPause = isPause;
    }

    /**
     * Filters out, in order, dids ending case-insensitively in the given suffix, dids already
     * queued and dids in BLEControlHelper's device list, then converts and queues the rest in
     * STATE_INIT.
     */
    private final OnDevScanCallback mOnDevScanCallback = new OnDevScanCallback() {
        @Override
        public void onCallback(BLEDeviceInfo info) {
            if (info.did.toLowerCase().endsWith("ffffffffff")) {
                return;
            }
            if (isContain(mScanQueue, info.did)) {
                return;
            }

            if(isAlreadyInFamily(BLEControlHelper.getInstance().getDevList(), info.did)){
                return;
            }

            ELogUtils.d("jyq_add", "setOnDevScanCallback ---> " + info.did + ", mScanQueue.size=" + mScanQueue.size());
            DeviceInfo deviceInfo = DevConvertHelper.sdkDev2AppDev(info);
            MyDevWrapperBean scanWrapper = new MyDevWrapperBean(deviceInfo);
            mScanQueue.offer(scanWrapper);
        }
    };

    /**
     * Each heartbeat is handled on a new thread so the list scans and sends stay off the callback
     * thread. Returning early for an addr already succeeded keeps repeated heartbeats from
     * reporting onAddSucc again.
     */
    final OnDevHeartBeatCallback mHeartbeatCallback = new OnDevHeartBeatCallback() {
        @Override
        public void onCallback(int addr, int productId, String ver) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    if(isSucceed(mSentList, addr, productId)){
                        return;
                    }
                    ELogUtils.d("jyq_add", "setOnHeartBeatCallback ---> " + addr + ", " + productId +", " + ver);

                    saveDev(mSentList, addr, ver);

                    // Marking queued entries with the same addr lets the timer discard them when
                    // polling instead of replying.
                    for (MyDevWrapperBean bean : mScanQueue) {
                        if(bean.deviceInfo.addr == addr){
                            bean.state = MyDevWrapperBean.STATE_SUCC;
                        }
                    }
                }
            }).start();
        }
    };

    /**
     * Pairs a DeviceInfo with its add state; in this screen state only moves from STATE_INIT to
     * STATE_SUCC.
     */
    static public class MyDevWrapperBean implements Cloneable {
        public static final int STATE_INIT    = 0;
        public static final int STATE_SUCC    = 2;
        boolean pwrState = true;

        public DeviceInfo deviceInfo;

        public int state   = STATE_INIT;
        public int reSendCnt = 0;

        public MyDevWrapperBean(DeviceInfo deviceInfo) {
            this.deviceInfo = deviceInfo;
        }

        @Override
        protected MyDevWrapperBean clone() throws CloneNotSupportedException {
            return (MyDevWrapperBean) super.clone();
        }
    }

    /**
     * Starts the receive service before the callbacks are installed and the timer is scheduled,
     * then allows sending again.
     */
    @Override
    protected void onResume() {
        super.onResume();
        BLSBleLight.startBleReceiveService();
        initCallback(true);
        startTimer();
        mIsStop = false;
    }

    /**
     * mIsStop is set before the timer is cancelled so that a round in progress stops at its next
     * sleep step; the callbacks are cleared last.
     */
    @Override
    protected void onPause() {
        super.onPause();
        mIsStop = true;

        stopTimer();

        initCallback(false);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Posts an event with no device; this class's onEvent ignores it because mDevInfo is null.
        EventBus.getDefault().post(new EventDevChange(null));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mIsStop = true;
        BLSBleLight.stopBleReceiveServiceDelay();
    }

    @Override
    protected int provideLayout() {
        return R.layout.activity_add_dev;
    }

    /**
     * Binds the views, attaches the adapter over mSentList and builds the tip text with a
     * clickable FAQ link to DevGatewayHelpActivity.
     */
    @Override
    protected void initView() {
        mRvContent = findViewById(R.id.rv_content);
        mProgressBar = findViewById(R.id.progress_bar);
        mBtDone = findViewById(R.id.bt_done);
        mTvHint = findViewById(R.id.tv_hint);
        mLlScan = findViewById(R.id.ll_scan);
        mLlTip = findViewById(R.id.ll_tip);
        mTvProgress = findViewById(R.id.tv_progress);

        mAdapter = new MyAdapter();
        mRvContent.setLayoutManager(new LinearLayoutManager(this));
        mRvContent.addItemDecoration(EDividerUtil.getDefault(this, mSentList, true, 0, EConvertUtils.dip2px(mApplication, 10), 0, 0, 0));
        mRvContent.setAdapter(mAdapter);


        setTitle(R.string.device_add_device);

        // Shows "0/0" until the first refresh runs.
        mTvProgress.setText(String.format("%s0/0", getString(R.string.device_searching_rate)));

        mTvTip = findViewById(R.id.tv_tip);

        SpannableStringBuilder multipleSpan = new BLSpanUtils()
                .append(getString(R.string.tip_dev_pwr_off_on_when_not_found))
                .appendSpace(5)
                .append(getString(R.string.device_tip_add_faq))
                .setUnderline()
                .setBold()
                .setForegroundColor(getColor(R.color.text_xxx))
                .setClickSpan(new ClickableSpan() {
                    @Override
                    public void onClick(View widget) {
                        EActivityStartHelper.build(mActivity, DevGatewayHelpActivity.class)
                                .navigation();
                    }
                }).create();
        mTvTip.setText(multipleSpan);
        // LinkMovementMethod is what passes taps to the ClickableSpan, and the transparent
        // highlight hides the tap highlight.
        mTvTip.setMovementMethod(LinkMovementMethod.getInstance());
        mTvTip.setHighlightColor(getColor(android.R.color.transparent));
    }

    @Override
    protected void setListener() {
        mBtDone.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void doOnClick(View v) {
                back();
            }
        });
        // Opens the detail screen with the tapped entry's deviceInfo and this class's name as the
        // origin, then posts an event with no device.
        mAdapter.setOnItemClickListener(new EBaseRecyclerAdapter.OnClickListener() {
            @Override
            public void onClick(int pos, int action) {
                EActivityStartHelper.build(mActivity, DevDetailActivity.class)
                        .withParcelable("FLAG_DATA", mAdapter.getItem(pos).deviceInfo)
                        .withString("FLAG_FROM", DevAddActivity.class.getSimpleName())
                        .navigation();

                EventBus.getDefault().post(new EventDevChange(null));
            }
        });
    }

    /**
     * Copies roomId and name from the event into the first succeeded entry with the same did and
     * redraws only that row. Null events, events without a device and unmatched dids change
     * nothing.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(EventDevChange eventDevChange) {
        ELogUtils.w("jyq_add", "onEvent ---> " + JSON.toJSONString(eventDevChange));
        if (eventDevChange == null || eventDevChange.mDevInfo == null) {
            return;
        }

        for (int i = 0; i < mSentList.size(); i++) {
            MyDevWrapperBean item = mSentList.get(i);
            if (item.state == MyDevWrapperBean.STATE_SUCC && item.deviceInfo.did.equals(eventDevChange.mDevInfo.did)) {
                item.deviceInfo.roomId = eventDevChange.mDevInfo.roomId;
                item.deviceInfo.name = eventDevChange.mDevInfo.name;
                mAdapter.notifyItemChanged(i);
                ELogUtils.w("jyq_add", "notifyItemChanged ---> " + JSON.toJSONString(item));
                return;
            }
        }
    }

    /**
     * Asks for confirmation when any sent entry has not succeeded, and the dialog's confirm
     * finishes the screen. An empty list counts as all succeeded and goes straight back.
     */
    @Override
    protected void back() {
        boolean isAllSucc = true;
        for (MyDevWrapperBean bean : mSentList) {
            if (bean.state != MyDevWrapperBean.STATE_SUCC) {
                isAllSucc = false;
                break;
            }
        }
        if (!isAllSucc) {
            EAlertUtils.showSimpleCancelDialog(getString(R.string.alert_add_dev_not_completed), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    finish();
                }
            });
        } else {
            super.back();
        }
    }

    /**
     * Adapter over mSentList, so the refresh runnable's notifyDataSetChanged shows entries added
     * on the timer thread.
     */
    class MyAdapter
            extends EBaseRecyclerAdapter<MyDevWrapperBean> {
        public MyAdapter() {
            super(mSentList, R.layout.item_dev_scan);
        }

        @Override
        public void onBindViewHolder(EBaseViewHolder holder, int position) {
            super.onBindViewHolder(holder, position);

            DeviceInfo deviceInfo = mBeans.get(position).deviceInfo;
            holder.setText(R.id.tv_name, deviceInfo.name);
            holder.setImageResource(R.id.iv_type, deviceInfo.parseIcon());

            // Succeeded rows hide the spinner and pair label and show the on/off controls only for
            // light types; pending rows do the opposite.
            if (getItem(position).state == MyDevWrapperBean.STATE_SUCC) {
                holder.setVisible(R.id.progress_bar, false);
                holder.setVisible(R.id.tv_pair, false);

                if (BLEControlHelper.isLight(deviceInfo.type)) {
                    holder.setVisible(R.id.rl_light, true);
                } else {
                    holder.setVisible(R.id.rl_light, false);
                }
                // A roomId of 0 hides the room label. A failed room lookup is caught and logged,
                // and the label keeps whatever the recycled view last showed.
                if (getItem(position).deviceInfo.roomId != 0) {
                    try {
                        holder.setText(R.id.tv_room, BLEControlHelper.getInstance().getRoomById(getItem(position).deviceInfo.roomId).getName());
                        holder.setVisible(R.id.tv_room, true);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    holder.setVisible(R.id.tv_room, false);
                }

                holder.setOnClickListener(R.id.tv_on, new OnSingleClickListener() {
                    @Override
                    public void doOnClick(View v) {
                        // Pauses sending and restarts the 2 s resume countdown on every tap, so
                        // control packets go out without competing discovery replies.
                        pauseAddDevice(true);
                        mHandler.removeCallbacks(mResumeAddDeviceRunnable);
                        mHandler.postDelayed(mResumeAddDeviceRunnable, 2000);
                        BLEControlHelper.getInstance().controlLightSingle(getItem(position).deviceInfo, true);
                    }
                });
                holder.setOnClickListener(R.id.tv_off, new OnSingleClickListener() {
                    @Override
                    public void doOnClick(View v) {
                        pauseAddDevice(true);
                        mHandler.removeCallbacks(mResumeAddDeviceRunnable);
                        mHandler.postDelayed(mResumeAddDeviceRunnable, 2000);
                        BLEControlHelper.getInstance().controlLightSingle(getItem(position).deviceInfo, false);
                    }
                });
            } else {
                holder.setVisible(R.id.progress_bar, true);
                holder.setVisible(R.id.rl_light, false);

                holder.setVisible(R.id.tv_pair, true);
            }
        }
    }

    /**
     * Rounds in a row that skipped the scan broadcast; only the timer round reads and writes it.
     */
    private int unSendCnt = 0;

}
