package com.evrotia.goscreenlock.theme.magiceve.view;

/**
 * 自定义数据标识
 */
public interface BundleMarker {
}
