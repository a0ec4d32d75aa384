/*
 * Build modes; Logger's tag-based methods print only under DEBUG or SUPER.
 */
package com.mellario.free.account.core;

/**
 * 环境信息；RELEASE与DEVELOP下不输出调试日志
 * 
 */
public enum BuildMode {

	RELEASE,
	DEBUG,
	DEVELOP,
	SUPER;

}
