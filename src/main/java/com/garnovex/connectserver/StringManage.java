package com.garnovex.connectserver;

import android.content.Context;

public class StringManage {
	private static StringManage mStringManage = null;

	public static StringManage GetInstance(Context context) {
		if (mStringManage == null) {
			mStringManage = new StringManage();
		}
		return mStringManage;
	}

	/**
	 * What the original cleared is not in the tree; this instance holds no strings, so there is
	 * nothing to clear.
	 */
	public void Clear() {
	}
}
