package com.norvidor.ble.fastcon.light.ui.group;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.norvidor.ble.fastcon.light.R;
import com.norvidor.ble.fastcon.light.db.data.FixedGroupInfo;
import com.norvidor.ble.fastcon.light.helper.NewFixedGroupHelper;
import com.norvidor.ble.fastcon.light.helper.StorageHelper;
import com.norvidor.ble.fastcon.light.ui.base.ETitleActivity;
import com.norvidor.ble.fastcon.light.util.EActivityStartHelper;
import com.norvidor.ble.fastcon.light.util.EAlertUtils;
import com.norvidor.ble.fastcon.light.util.EToastUtils;
import com.norvidor.ble.fastcon.light.view.OnSingleClickListener;

/**
 * Names a new light group in the current room. The group takes a free fixed id, is stored
 * without members, and GroupDetailActivity opens to pick them.
 */
public class GroupEditNameActivity extends ETitleActivity {

    private EditText mEtName;

    @Override
    protected int provideLayout() {
        return R.layout.activity_dev_edit_name;
    }

    @Override
    protected void initData() {
    }

    @Override
    protected void initView() {
        setTitle(R.string.group_add_title);
        mEtName = findViewById(R.id.et_name);
    }

    @Override
    protected void setListener() {
        setRightOnClickListener(R.string.common_save, new OnSingleClickListener() {
            @Override
            public void doOnClick(View v) {
                save(mEtName.getText().toString().trim());
            }
        });
    }

    private void save(String name) {
        if (TextUtils.isEmpty(name)) {
            EToastUtils.show(getString(R.string.toast_name_null));
            return;
        }
        for (FixedGroupInfo group : StorageHelper.groupQueryAll()) {
            if (name.equalsIgnoreCase(group.name)) {
                EAlertUtils.showSimpleDialog(getString(R.string.alert_room_name_conflict), null);
                return;
            }
        }
        FixedGroupInfo group = NewFixedGroupHelper.applyNewGroup(name);
        if (group == null) {
            EToastUtils.show(R.string.group_add_full);
            return;
        }
        StorageHelper.groupCreateOrUpdate(group);
        EActivityStartHelper.build(mActivity, GroupDetailActivity.class)
                .withParcelable(GroupDetailActivity.FLAG_DATA, group)
                .withString(GroupDetailActivity.FLAG_FROM, GroupEditNameActivity.class.getSimpleName())
                .navigation();
        back();
    }
}
