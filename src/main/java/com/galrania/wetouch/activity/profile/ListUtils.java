/*
 * Packs eight values of one type into an Object array and returns the List produced by Arrays.asList.
 */
package com.galrania.wetouch.activity.profile;

import java.util.Arrays;

import java.util.List;

public abstract class ListUtils {
	public static <T> List<T> listOf(T data1, T data2, T data3, T data4,
			T data5, T data6, T data7, T data8) {
		return (List<T>) Arrays.asList(new Object[] { data1, data2, data3, data4, data5, data6, data7, data8 });
	}
}
