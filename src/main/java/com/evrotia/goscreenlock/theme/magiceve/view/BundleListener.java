/*
 * Receives custom data bundles that ThemeContentView's dispatch forwards on monitor updates.
 */
package com.evrotia.goscreenlock.theme.magiceve.view;

import android.os.Bundle;

/**
 * 自定义数据监听者
 */
public interface BundleListener {

	void receive(Bundle bundle);
		
}
