/*
 * Walks each nested class of R except styleable and attr, reads every public int field by
 * reflection and asks the app's Resources for the entry name of that number. Numbers Resources
 * doesn't know are skipped, each known one must map back to its field's name, and more than 300
 * must match.
 */
package com.ts.chineseisfun.view_2;

import android.content.res.Resources;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Every resource the packed app defines answers to the number R.java gives its name. */
@RunWith(RobolectricTestRunner.class)
public class ResourceNumbersTest {

	@Test
	public void packedResourcesKeepTheirNumbers() throws Exception {
		Resources resources = RuntimeEnvironment.getApplication().getResources();
		int found = 0;
		for (Class<?> type : R.class.getClasses()) {
			// Styleable holds int array fields as well as ints, so getInt would throw on them.
			if (type == R.styleable.class || type == R.attr.class) {
				continue;
			}
			for (Field field : type.getFields()) {
				int id = field.getInt(null);
				String name;
				try {
					name = resources.getResourceEntryName(id);
				} catch (Resources.NotFoundException absent) {
					continue;
				}
				// R field names carry underscores where resource names may carry dots. The failure
				// message gives the class and the hex id.
				assertEquals(type.getSimpleName() + " " + Integer.toHexString(id), field.getName(),
						name.replace('.', '_'));
				found++;
			}
		}
		assertTrue(found > 300);
	}
}
