/*
 * Builds a browser-style Accept-Language value from a Locale, replacing old Java language codes
 * and adding en-US at q=0.8 as a fallback.
 */
package jp.gr.java_conf.yamato.utils.net;

import java.util.Locale;

/**
 * ブラウザが返すAccept-Languageヘッダの値を作ります。
 *
 */
public class AcceptLanguageHeader {
	public static String getAcceptLanguage(Locale loc) {
		String lang = loc.getLanguage();
		String country = loc.getCountry();

		// JavaのLocaleが返す旧コードなどを置き換える
		if (lang != null && !lang.isEmpty()) {
			switch (lang) {
			case "tl":
				lang = "fil";
				break;
			case "iw":
				lang = "he";
				break;
			case "in":
				lang = "id";
				break;
			}

			// Example: Locale("iw", "IL") gives "he-IL,en-US;q=0.8", and the same language with no
			// country gives "he,en-US;q=0.8".
			return (country == null || country.isEmpty()) ? lang + ",en-US;q=0.8" : lang + "-" + country + ",en-US;q=0.8";
		}

		return "en-US";
	}
}
