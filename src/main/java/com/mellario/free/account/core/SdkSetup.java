/*
 * Obtains the MID from the FreeSky basic SDK, caches a positive value and reports it to an
 * observer. It also fixes the build mode that Logger reads, and forwards one key/value pair from
 * an asset file to FreeSkySdk as a data point.
 */
package com.mellario.free.account.core;

import android.app.Activity;
import android.content.res.AssetManager;

import com.mellario.freesky.FreeSkySdk;
import com.mellario.freesky.basic.FsSdkBasic;

import java.util.Observer;

/**
 * SDK安装程序
 * 
 */
public final class SdkSetup {

	/** 已获取的MID */
	private static int mid = 0;
	/** onReceiveMid接收状态 */
	static boolean midReady;

	/**
	 * 获取MID配置
	 * 
	 * @param ob
	 * @return
	 */
	public static int requestMid(Observer ob) {

		if (mid > 0) {
			if (null != ob) {
				ob.update(null, mid);
			}
			return mid;
		}

		// 从FsSdkBasic获取Mid
		midReady = false;
		mid = FsSdkBasic.getInstance().getMID(new MidCallback(ob));
		if (mid > 0 && !midReady) {
			midReady = true;
			if (null != ob) {
				ob.update(null, mid);
			}
			return mid;
		}

		// Zero means the id is not known yet here; MidCallback may still report it to the observer
		// later.
		return 0;
	}

	public static BuildMode getBuildMode() {

		return BuildMode.DEVELOP;
	}

	/**
	 * @function:数据点
	 * @param act
	 */
	public static void setupDataPoint(Activity act) {

		AssetManager am = act.getAssets();
		String pcsuite = BitmapLoader.getInstance().readAsset(am, "mellario_a");
		if (null == pcsuite) {
			Logger.logInfo("SdkTool", "read asserts/mellario_a file fail as not exist file");
			return;
		}

		String[] array = new String[] { "MpPcSuite", pcsuite };
		if (array == null || array.length == 0)
			return;

		// first is key, second is value
		String[] arg = new String[] { "", "", "", "" };
		for (int i = 0; i < array.length; i++) {
			arg[i] = array[i];
		}

		try {
			FreeSkySdk.getInstance().setDataPoint(act, arg[0], arg[1], arg[2], arg[3]);
			Logger.logDebug("SdkTool", "setDataPoint(" + arg[0] + "," + arg[1] + "," + arg[2] + "," + arg[3] + ")");
		} catch (Exception e) {
			Logger.logError("SdkTool", "freesky set data point fail as " + e.getMessage());
		}

		Logger.logInfo("SdkTool", "read asserts/mellario_a file success");
	}
}
