/*
 * Picks a gateway at start (the one passed in, else one found through StorageHelper) and shows its
 * cloud state together with the family's cloud ID. refreshView draws both rows; the ID is read
 * again from StorageHelper.readGatewayDidToken on every call, so refreshView runs after start and
 * after each sync. The sync button runs DataUploadHelper's cloud upload on FULL_TASK_EXECUTOR,
 * then reads the stored did again on that worker and reports a failure when it is still empty.
 */
package com.norvidor.ble.fastcon.light.ui.me;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.norvidor.ble.fastcon.light.EBaseApplication;
import com.norvidor.ble.fastcon.light.R;
import com.norvidor.ble.fastcon.light.db.data.DeviceInfo;
import com.norvidor.ble.fastcon.light.helper.CloudShareHelper;
import com.norvidor.ble.fastcon.light.helper.DataUploadHelper;
import com.norvidor.ble.fastcon.light.helper.StorageHelper;
import com.norvidor.ble.fastcon.light.ui.base.ETitleActivity;
import com.norvidor.ble.fastcon.light.util.EActivityStartHelper;
import com.norvidor.ble.fastcon.light.util.EToastUtils;
import com.norvidor.ble.fastcon.light.view.BLProgressDialog;
import com.norvidor.ble.fastcon.light.view.OnSingleClickListener;

import java.util.List;

/**
 * Third-party voice services: voice assistants reach the family through the cloud copy that a
 * gateway keeps (DataUploadHelper uploads it; its did/token is the family's cloud ID). Shows the
 * gateway used, the family's cloud ID (tap to copy, for linking in the assistant's app) and
 * syncs the family to the cloud on demand. Opened for one gateway (TAG_IS_GATEWAY with the
 * gateway in FLAG_DATA) it shows that gateway, under the gateway's name.
 */
public class MeVoiceServiceActivity extends ETitleActivity {
    /**
     * Extra keys read by initData.
     */
    public static final String TAG_IS_GATEWAY = "TAG_IS_GATEWAY";
    public static final String FLAG_DATA      = "FLAG_DATA";

    /**
     * mIsGateway only decides the title; mGateway is the gateway shown, null when the family has
     * none.
     */
    private boolean    mIsGateway;
    private DeviceInfo mGateway;

    private TextView mTvGateway;
    private TextView mTvFamilyId;
    private BLProgressDialog mProgressDialog;

    @Override
    protected int provideLayout() {
        return R.layout.activity_me_voice_service;
    }

    @Override
    protected void initData() {
        mIsGateway = getIntent().getBooleanExtra(TAG_IS_GATEWAY, false);
        mGateway = getIntent().getParcelableExtra(FLAG_DATA);
        // With no gateway passed in, the first gateway that has a token wins; e.g. of gateways A
        // (no token) and B (token), B is chosen.
        if (mGateway == null) {
            // The family's first gateway that is on the cloud, else its first gateway.
            List<DeviceInfo> gatewayList = StorageHelper.devQueryGatewayList();
            for (DeviceInfo gateway : gatewayList) {
                if (!TextUtils.isEmpty(gateway.token)) {
                    mGateway = gateway;
                    break;
                }
            }
            // When no gateway has a token, the first one is used so the row can still say it is
            // not on the cloud; with no gateways it stays null.
            if (mGateway == null && !gatewayList.isEmpty()) {
                mGateway = gatewayList.get(0);
            }
        }
    }

    @Override
    protected void initView() {
        mTvGateway = findViewById(R.id.tv_gateway);
        mTvFamilyId = findViewById(R.id.tv_family_id);
        mProgressDialog = BLProgressDialog.createDialog(mActivity, R.string.gateway_set_sync);
        // The gateway's name is used as the title only when a gateway screen asked for it and a
        // gateway was found; otherwise the generic title shows.
        if (mIsGateway && mGateway != null) {
            setTitle(mGateway.name);
        } else {
            setTitle(R.string.user_third_third_title);
        }
        refreshView();
    }

    /**
     * Three states for the gateway row: none found, found without a token (named, with the
     * not-on-cloud text), found with a token (name only).
     */
    private void refreshView() {
        if (mGateway == null) {
            mTvGateway.setText(R.string.voice_no_gateway);
        } else if (TextUtils.isEmpty(mGateway.token)) {
            mTvGateway.setText(getString(R.string.voice_gateway_no_cloud, mGateway.name));
        } else {
            mTvGateway.setText(mGateway.name);
        }
        String did = StorageHelper.readGatewayDidToken().did;
        // An empty did means the family has not been synced yet, and the not-synced text replaces
        // it.
        mTvFamilyId.setText(TextUtils.isEmpty(did) ? getString(R.string.voice_not_synced) : did);
    }

    @Override
    protected void setListener() {
        findViewById(R.id.ll_family_id).setOnClickListener(new OnSingleClickListener() {
            @Override
            public void doOnClick(View v) {
                String did = StorageHelper.readGatewayDidToken().did;
                // Nothing is copied, and no toast shows, while there is no did.
                if (!TextUtils.isEmpty(did)) {
                    ClipboardManager cm = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                    cm.setPrimaryClip(ClipData.newPlainText(getString(R.string.voice_family_id), did));
                    EToastUtils.show(R.string.common_copy_success);
                }
            }
        });
        findViewById(R.id.ll_sync).setOnClickListener(new OnSingleClickListener() {
            @Override
            public void doOnClick(View v) {
                mProgressDialog.show();
                EBaseApplication.FULL_TASK_EXECUTOR.execute(new Runnable() {
                    @Override
                    public void run() {
                        // The upload runs to its end on this worker; success is judged afterwards
                        // only by whether a did is now stored.
                        DataUploadHelper.getInstance().uploadToCloud();
                        final CloudShareHelper.DidTokenBean bean = StorageHelper.readGatewayDidToken();
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // The screen may have closed during the upload; its dialog and
                                // views are then left alone.
                                if (isDestroyed()) {
                                    return;
                                }
                                mProgressDialog.dismiss();
                                if (TextUtils.isEmpty(bean.did)) {
                                    EToastUtils.showFail();
                                }
                                // Redraws in both cases, so a did that arrived is shown and a
                                // failed sync keeps the earlier state.
                                refreshView();
                            }
                        });
                    }
                });
            }
        });
    }
}
