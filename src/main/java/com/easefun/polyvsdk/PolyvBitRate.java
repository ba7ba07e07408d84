/*
 * Maps each bit-rate constant to a number from 0 to 3 and back again.
 */
package com.easefun.polyvsdk;

/**
 * 码率(清晰度)，ziDong(自动)代表所有码率
 */
public enum PolyvBitRate {
	ziDong(0), liuChang(1), gaoQing(2), chaoQing(3);

	private final int num;

	PolyvBitRate(int num) {
		this.num = num;
	}

	public int getNum() {
		return num;
	}

	/**
	 * @return 码率数值对应的码率，不存在时为null
	 */
	public static PolyvBitRate getBitRate(int num) {
		for (PolyvBitRate bitRate : values()) {
			if (bitRate.num == num) {
				return bitRate;
			}
		}
		// A number with no constant, such as 7, gives null, so callers must check for it.
		return null;
	}

	public static PolyvBitRate getMinBitRate() {
		// The minimum and maximum skip ziDong (0) and cover only 1 to 3.
		return liuChang;
	}

	public static PolyvBitRate getMaxBitRate() {
		return chaoQing;
	}
}
