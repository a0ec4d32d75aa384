/*
 * Process-wide singleton that keeps text typed into edit boxes and owns the account UI's progress
 * and auto-login dialogs. The watchers it creates write each change into entries, keyed first by a
 * type and then by a slot code, and other code reads them back with getEntry. labelFor separately
 * turns numeric UI event keys into label strings. Both dialogs are kept in fields so the matching
 * dismiss call can close them; nothing here is synchronized.
 */
package com.mellario.free.account.ui;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.text.TextWatcher;
import android.widget.EditText;

import com.mellario.free.account.login.AccountState;
import com.mellario.free.account.login.LoginManager;
import com.mellario.free.account.ui2.AutoLoginDialog;

import java.util.HashMap;
import java.util.Map;

/**
 * @functon:添加控件维护记录
 */
@SuppressLint("UseSparseArrays")
public final class InputHintManager {

	/**
	 * 缓存键值为(type -> TextSlots(code -> value))
	 */
	private Map<Integer, TextSlots> entries;

	public int mode;
	private ProgressDialog progressDialog;
	private AutoLoginDialog dialog;

	/**
	 * Created eagerly at class load, so getInstance never returns null and all callers share one
	 * entries map.
	 */
	private static InputHintManager instance = new InputHintManager();

	private InputHintManager() {

		entries = new HashMap<Integer, TextSlots>();
	}

	/**
	 * 获取输入管理器实例
	 * 
	 * @return
	 */
	public static InputHintManager getInstance() {

		return instance;
	}

	/**
	 * 分析数据标签
	 * 
	 * @param key
	 * @return 未知的key返回null
	 */
	public static String labelFor(int key) {

		// Keys 0 and 1 read AccountState.autoLogin on each call, so key 0 gives Land_Auto_S when
		// it is set and Land_S otherwise. Gaps such as 2, 7 or 130 fall through to null, so
		// callers must handle a null label.
		String result = null;
		switch (key) {
		case 0:
			result = AccountState.autoLogin ? "Land_Auto_S" : "Land_S";
			break;
		case 1:
			result = AccountState.autoLogin ? "Land_Auto_L" : "Land_L";
			break;
		case 3:
			result = "Reg_s";
			break;
		case 4:
			result = "Reg_s_l";
			break;
		case 5:
			result = "Reg_1s_s";
			break;
		case 6:
			result = "Reg_1s_l";
			break;
			
			// 登录界面
		case 10:
			result = "Land_bake";
			break;
		case 11:
			result = "Land_R";
			break;
		case 12:
			result = "Land_R_1s";
			break;
		case 13:
			result = "Land_touch";
			break;
		case 14:
			result = "Land_other";
			break;
		case 15:
			result = "Land_forgot"; // 忘记密码
			break;
			
		case 20:
			result = "Land_other_bake";
			break;
		case 21:
			result = "Land_other_R";
			break;
		case 22:
			result = "Land_other_type";
			break;
		case 23:
			result = "Land_other_go_1s";
			break;
			
		case 30:
			result = "Land_Direct_bake";
			break;
		case 31:
			result = "Land_Direct_R";
			break;
		case 32:
			result = "Land_Direct_touch";
			break;
			
			// 注册界面
		case 40:
			result = "Reg_back";
			break;
		case 41:
			result = "Reg";
			break;
		case 50:
			result = "Reg_1s_back";
			break;
		case 51:
			result = "Reg_1s";
			break;
		case 52:
			result = "Reg_1s_go_reg";
			break;
		case 53:
			result = "Reg_1s_go_login";
			break;
		case 60:
			result = "Reg_land";
			break;
		case 70:
			result = "FgtPwd_back";
			break;
		case 71:
			result = "FgtPwd_btn_code";
			break;
			
			// 忘记密码下一步
		case 72:
			result = "FgtPwd_btn_next";
			break;
		case 80:
			result = "RstPwd_back";
			break;
		case 81:
			result = "RstPwd_btn_reset";
			break;
		case 90:
			result = "RstPwd_s_back";
			break;
		case 91:
			result = "RstPwd_s_land";
			break;
		case 100:
			result = "Sec_back";
			break;
		case 101:
			result = "Sec_btn_mobile";
			break;
		case 102:
			result = "Sec_btn_paykey";
			break;
		case 103:
			result = "Sec_btn_email";
			break;
			
		case 110:
			result = "HkMob_back";
			break;
			
		case 111:
			result = "HkMob_btn_code";
			break;
		case 112:
			result = "HkMob_btn_hook";
			break;
		case 120:
			result = "HkMob_s_back";
			break;
		case 121:
			result = "HkMob_s_land";
			break;
		case 131:
			result = "PaySet_btn_set";
			break;
		case 140:
			result = "PaySet_s_back";
			break;
		case 141:
			result = "PaySet_s_land";
			break;
		case 400:
			result = "Land_Direct";
			break;
		case 401:
			result = "Land_First";
			break;

		case 402:
			result = "req_code_suc"; // 请求验证码成功
			break;
		case 403:
			result = "req_code_fail"; // 请求验证码失败
			break;

		case 404:
			result = "check_code_suc"; // 检查验证码成功
			break;
		case 405:
			result = "check_code_fail"; // 检查验证码失败
			break;

		case 406:
			result = "reset_pwd_suc"; // 重置密码成功
			break;
		case 407:
			result = "reset_pwd_fail"; // 重置密码失败
			break;

		case 408:
			result = "bind_mobile_suc"; // 绑定手机成功
			break;
		case 409:
			result = "bind_mobile_fail"; // 绑定手机失败
			break;

		case 1000:
			result = "pay_set_suc"; // 支付设置成功
			break;
		case 1001:
			result = "pay_set_fail"; // 支付设置失败
			break;

		case 1002:
			result = "PaySet_back";
			break;
		}
		return result;
	}

	/**
	 * 创建输入框监听器
	 * 
	 * @param type
	 * @param code
	 * @return
	 */
	public final TextWatcher createWatcher(int type, int code) {

		// The watcher records under the given type and code; the value stays after its edit box is
		// gone until it is overwritten or clearEntries runs.
		return new InputWatcher(this, type, code);
	}

	/**
	 * 创建居中、靠左变换监听器；记录时固定使用类型8194，不使用传入的type
	 * 
	 * @param type
	 *            类型
	 * @param code
	 *            区分
	 * @param view
	 * @return
	 */
	public final TextWatcher createGravityWatcher(int type, int code, EditText view) {

		// All gravity watchers share type 8194, so two of them with the same code overwrite each
		// other's slot.
		return new GravityTextWatcher(this, 8194, code, view);
	}

	/**
	 * 显示
	 * 
	 * @param act
	 * @param l
	 */
	public final void showDialog(Context act, LoginManager l) {

		// A second call replaces the stored reference without closing the earlier dialog, so
		// dismissDialog reaches only the latest one.
		dialog = new AutoLoginDialog(act, l);
		dialog.setCancelable(false);
		dialog.show();
	}

	/**
	 * 展示状态
	 * 
	 * @param act
	 * @param msg
	 */
	public final void showProgress(Context act, String msg) {

		// Same rule as showDialog: an earlier progress dialog is not dismissed here, only its
		// reference is replaced.
		progressDialog = new ProgressDialog(act);
		progressDialog.setCancelable(false);
		progressDialog.setMessage(msg);
		progressDialog.show();
	}

	/**
	 * 记录文本值@see getEntry(int,int)
	 * 
	 * @param type
	 *            区分类型
	 * @param code
	 *            卡槽序号
	 * @param value
	 */
	public final boolean setEntry(int type, int code, String value) {

		// Codes above 3 are rejected with false; code 3 passes this check but slots hold only
		// indexes 0 to 2, so it returns true without storing anything.
		if (code > 3)
			return false;

		if (!entries.containsKey(type)) {
			// Holders are created lazily with three slots, on the first write for a type even when
			// value is null.
			TextSlots slots = new TextSlots(this, 3);
			entries.put(type, slots);
		}

		// 记录到卡槽中
		TextSlots slots = entries.get(type);
		// A null value leaves the slot unchanged rather than clearing it. Example: setEntry(8194,
		// 1, "abc") followed by getEntry(8194, 1) gives abc.
		if (null != value) {
			if (code < slots.slots.length) {
				slots.slots[code] = value;
			}
		}

		return true;
	}

	/**
	 * 获取记录文本
	 * 
	 * @param type
	 *            区分类型
	 * @param code
	 *            卡槽序号
	 * @return
	 */
	public final String getEntry(int type, int code) {

		String value = null;
		// Mirrors setEntry's bounds: unknown types, code 3 and codes above it all give null, as
		// does a slot that was never written.
		if (code > 3)
			return value;

		if (entries.containsKey(type)) {
			TextSlots slots = entries.get(type);
			if (slots.slots != null && code < slots.slots.length) {
				value = slots.slots[code];
			}
		}

		return value;
	}

	/**
	 * 清除所有缓存对象
	 */
	public final void clearEntries() {

		if (entries != null) {
			// Drops every type; later reads return null until watchers write again.
			entries.clear();
		}
	}

	/**
	 * 消除提示框
	 */
	public final void dismissProgress() {

		// Nulling the field makes a second call a no-op.
		if (progressDialog != null) {
			progressDialog.dismiss();
			progressDialog = null;
		}
	}

	/**
	 * 消除
	 */
	public final void dismissDialog() {

		if (null != dialog) {
			dialog.dismiss();
			dialog = null;
		}
	}
}
