package net.lanranor.util;

import java.text.Normalizer;
import java.util.Locale;

/**
 * Folds text for the search_ascii columns: accents dropped, lower case ("Éxpo Ñu" -> "expo nu").
 */
public class StringNormalizer {

	public static String normalize(String text) {
		if (text == null) return "";
		return Normalizer.normalize(text, Normalizer.Form.NFD).replaceAll("\\p{M}", "").toLowerCase(Locale.ROOT);
	}
}
