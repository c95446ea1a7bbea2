package com.evrotia.goscreenlock.theme.magiceve.view;

/**
 * 启动监听标记
 */
public interface StartMarker {
}
