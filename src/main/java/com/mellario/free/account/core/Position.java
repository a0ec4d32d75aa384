package com.mellario.free.account.core;

/**
 * Position markers: start point, end point, or no update.
 */
public enum Position {
	POS_BEGIN, // 起点
	POS_END, // 终点
	POS_NOTUPDATE; // 不更新

}
