package com.torbedor.iReader.JNI.ui;

/**
 * The engine takes these as ordinals, so the order is part of its interface.
 */
public class JNIEnum {
	public enum ReadStatus {
		Read, HandScroll, AutoScroll, Select
	}

	public enum KeyAction {
		KeyAction_Unknow, KeyAction_Down, KeyAction_Up
	}

	public enum KeyCode {
		KeyCode_Unknow, KeyCode_Volume_Down, KeyCode_Volume_Up, KeyCode_Menu, Keycode_Back, KeyCode_Search
	}
}
