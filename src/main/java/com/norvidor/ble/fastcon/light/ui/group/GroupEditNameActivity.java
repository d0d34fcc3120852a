package com.norvidor.ble.fastcon.light.ui.group;

import com.norvidor.ble.fastcon.light.R;
import com.norvidor.ble.fastcon.light.db.data.FixedGroupInfo;
import com.norvidor.ble.fastcon.light.helper.NewFixedGroupHelper;
import com.norvidor.ble.fastcon.light.helper.StorageHelper;
import com.norvidor.ble.fastcon.light.ui.dev.DevEditNameActivity;
import com.norvidor.ble.fastcon.light.util.EActivityStartHelper;
import com.norvidor.ble.fastcon.light.util.EToastUtils;

/**
 * Names a new light group in the current room (a name no group has). The group takes a free fixed
 * id, is stored without members, and GroupDetailActivity opens to pick them.
 */
public class GroupEditNameActivity extends DevEditNameActivity {

    @Override
    protected void initView() {
        super.initView();
        setTitle(R.string.group_add_title);
    }

    @Override
    protected void saveGroup(String name) {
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
