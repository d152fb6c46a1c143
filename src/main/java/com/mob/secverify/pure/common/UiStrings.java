/*
 * Holds UI text constants, each resolved once when the class is first loaded. Some come from
 * LocalizedStrings with an English fallback text. Others are string resources found by name
 * through ResHelper using MobSDK's context and then passed through TextFormatter.format.
 */
package com.mob.secverify.pure.common;

import com.mob.MobSDK;
import com.mob.secverify.stats.TextFormatter;
import com.mob.tools.utils.ResHelper;

public class UiStrings {
	public static final String agreementCmccText = LocalizedStrings.getString("agreement_tv_cmcc", "agreement cmcc");
	/**
	 * Resolved in a static initializer, so MobSDK's context must be available before this class is
	 * first touched.
	 */
	public static final String serviceAndPrivacy = TextFormatter.format(ResHelper.getStringRes(MobSDK.getContext(), "sec_verify_service_and_privacy"));
	public static final String agreementTitleCtcc    = TextFormatter.format(ResHelper.getStringRes(MobSDK.getContext(), "sec_verify_page_agreement_title_ctcc"));
	public static final String sloganCmcc =LocalizedStrings.getString("hint_service_applier_cmcc", "cmcc slogan");
	public static final String serviceName = TextFormatter.format(ResHelper.getStringRes(MobSDK.getContext(), "service_name"));
	public static final String sloganCtcc = LocalizedStrings.getString("hint_service_applier", "ctcc slogan ");
	public static final String cuccVersionName = LocalizedStrings.getString("cucc_version_name", "cucc version name");

}
