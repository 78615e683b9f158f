/*
 * A serializable holder for remote ad settings. RemoteSettingsFetcher fills its public fields with
 * Gson by matching JSON keys to field names, and toString writes every field into one line for
 * logging.
 */
package com.dratavik.remote;

import java.io.Serializable;

public class RemoteSettings implements Serializable {

	private static final long serialVersionUID = -3011547733296596806L;

    /**
     * RemoteSettingsFetcher assigns this when the JSON has no "remaining" value.
     */
    public final static String REMAINING_USE_DEFAULT="chartboost";

	public final static String REMAINING_USE_CHARTBOOST="chartboost";
    public final static String REMAINING_USE_ADMOB="admob";
    public final static String REMAINING_USE_FACEBOOK="facebook";
    public final static String REMAINING_USE_SELF="self";

    public boolean is_important_holiday;
    public int admob_percent;
    public int facebook_percent;
    public int unityad_percent;
    public boolean always_show_bar_ad;
    
    public String remaining;
    
    /**
     * These ids replace the ADConfig ids only when each one has the same length as the id it
     * replaces.
     */
    public String admob_banner_id;
    public String admob_inter_id;

    public String toString() {
        return "is_important_holiday:" + is_important_holiday + " ,admob_percent:" + admob_percent + " ,facebook_percent:" + facebook_percent +
         " ,unityad_percent:" + unityad_percent + " ,always_show_bar_ad:" + always_show_bar_ad +
         " ,remaining:" + remaining +
         " ,admob_banner_id:" + admob_banner_id +
         " ,admob_inter_id:" + admob_inter_id;
    }
}
