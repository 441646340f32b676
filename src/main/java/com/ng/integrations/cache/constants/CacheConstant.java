/*
 * Defines two public string constants whose values are dlp-id-type and dlp-id-number.
 */
package com.ng.integrations.cache.constants;

public class CacheConstant {

	public static final String DLP_ID_TYPE = "dlp-id-type";
	public static final String DLP_ID_NUMBER = "dlp-id-number";
}
