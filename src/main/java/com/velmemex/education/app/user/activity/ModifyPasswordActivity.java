/*
 * Lets the logged-in user set a new password. The user re-enters their phone number and types the
 * new password twice, and a tap on the finish button checks these inputs, sends the change to the
 * server, and closes the screen once the server answers.
 */
package com.velmemex.education.app.user.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.talsalin.education.R;
import com.velmemex.education.common.Cache;
import com.velmemex.education.common.activity.BackBaseNativeActivity;
import com.velmemex.education.common.api.API;
import com.velmemex.education.utils.MCallback;
import com.velmemex.education.utils.MToast;
import com.velmemex.education.utils.MUtils;
import com.velmemex.education.utils.PreferenceManager;
import com.velmemex.education.vo.UpdateUser;

public class ModifyPasswordActivity extends BackBaseNativeActivity {
	EditText et_phone, et_origin, et_new_password;
	/**
	 * A single request object is reused for every attempt; only the password and user id are set
	 * on it.
	 */
	private UpdateUser user = new UpdateUser();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_modify_password);
		et_phone = getView(R.id.et_phone);
		et_origin = getView(R.id.et_origin);
		et_new_password = getView(R.id.et_new_password);
		
		setHeaderTitle("修改密码");
		findViewById(R.id.bt_finish).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				updatePsw();
			}
		});
	}
	/**
	 * All three fields are required, and the phone must equal the logged-in user's phone, ignoring
	 * case. The second password field acts as a confirmation: it must equal the first exactly.
	 */
	private void updatePsw() {
		String phone = et_phone.getText().toString();
		String origin = et_origin.getText().toString();
		String newPassword = et_new_password.getText().toString();
		if (TextUtils.isEmpty(phone) || TextUtils.isEmpty(origin)
				|| TextUtils.isEmpty(newPassword)) {
			MToast.t("信息不能为空");
			return;
		}
		/**
		 * 验证手机号码
		 */
		if (!phone.equalsIgnoreCase(Cache.user.getPhone())){
			MToast.t("请输入当前登录手机号码");
			return;
		}
		/**
		 * 验证密码一致
		 */
		if(!origin.equals(newPassword)){
			MToast.t("密码不一致");
			return;
		}
		
		// The password is passed through MUtils.getPassword before being sent, and that same
		// converted value is what gets stored locally afterwards.
		user.setPassword(MUtils.getPassword(newPassword));

		user.setUserId(API.getUserId());

		API.updateUser(user, new MCallback<Integer>() {
			@Override
			public void callback(Integer integer) {
				// Runs only in the server callback, so the local copy under "psw_m5" is written
				// before back(null) closes the screen.
				PreferenceManager.getInstance().setString("psw_m5", user.getPassword());
				back(null);
			}
		});
	}
}
