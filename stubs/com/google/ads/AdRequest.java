package com.google.ads;

import java.util.Set;

/**
 * Stand-in for the legacy AdMob SDK's com.google.ads.AdRequest, which is not available here. It
 * only keeps the targeting that the game sets.
 */
public class AdRequest {

	/**
	 * Only MALE here; the SDK's Gender also has FEMALE and UNKNOWN.
	 */
	public enum Gender {
		MALE
	}

	private Gender gender;
	private Set<String> keywords;

	public AdRequest setGender(Gender gender) {
		this.gender = gender;
		return this;
	}

	public AdRequest setKeywords(Set<String> keywords) {
		this.keywords = keywords;
		return this;
	}
}
