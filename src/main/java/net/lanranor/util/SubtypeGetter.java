package net.lanranor.util;

import java.util.ArrayList;
import java.util.List;

import net.lanranor.model.Person;

/**
 * Expands a subtype mask into every person.premium value that holds at least one of its bits.
 * The values are the combinations of the known subtype bits, e.g. mask 2 gives 2, 3, 6, 7, ...
 */
public class SubtypeGetter {

	private static final int ALL = Person.PARTICIPANT_SUBTYPE_ACCREDITED | Person.PARTICIPANT_SUBTYPE_DELEGATE
			| Person.PARTICIPANT_SUBTYPE_PREMIUM | Person.PARTICIPANT_SUBTYPE_SUPER_USER
			| Person.PARTICIPANT_SUBTYPE_LANRANOR_USER;

	public static List<Integer> getAll(int mask) {
		List<Integer> values = new ArrayList<Integer>();
		for (int value = 1; value <= ALL; value++)
			if ((value & ~ALL) == 0 && (value & mask) != 0)
				values.add(value);
		return values;
	}
}
