/*
 * Checks the generated R tables of the gcodeinfo and gcodesimulator packages by reflecting over
 * their nested classes. The first test checks that ids in each gcodeinfo class, styleable aside,
 * share one upper half led by 0x7f, unique per class. The second checks that each gcodesimulator
 * field holds the same value under the same name in gcodeinfo. The third resolves each styleable
 * index to its array and attr; the type helper serves the last two.
 */
package de.velnelix;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.junit.Test;

public class ResourceTableTest {

    /**
     * Returns the nested class of r whose simple name matches, or null when none does.
     */
    private static Class<?> type(Class<?> r, String name) {
        for (Class<?> c : r.getDeclaredClasses()) {
            if (c.getSimpleName().equals(name)) {
                return c;
            }
        }
        return null;
    }

    @Test
    public void gcodeinfoGivesEachNameOneIdInItsTypeRange() throws Exception {
        assertEquals(0x7f0a0000, de.velnelix.gcodeinfo.R.layout.activity_info);
        assertEquals(0x7f0d015f, de.velnelix.gcodeinfo.R.string.zpos);
        Map<Integer, String> typeOfPrefix = new HashMap<>();
        for (Class<?> type : de.velnelix.gcodeinfo.R.class.getDeclaredClasses()) {
            if (type.getSimpleName().equals("styleable")) {
                continue;
            }
            Field[] fields = type.getFields();
            // The upper 16 bits hold the package and type bytes, e.g. 0x7f0a0000 >>> 16 is 0x7f0a,
            // whose top byte 0x7f is checked next; an empty class would throw here.
            int prefix = fields[0].getInt(null) >>> 16;
            assertEquals(type.getSimpleName(), 0x7f, prefix >>> 8);
            // Map.put returns the previous owner, so null means no earlier class claimed this type
            // byte.
            assertNull("type byte " + Integer.toHexString(prefix), typeOfPrefix.put(prefix, type.getSimpleName()));
            Set<Integer> ids = new HashSet<>();
            for (Field field : fields) {
                int id = field.getInt(null);
                assertEquals(type.getSimpleName() + "." + field.getName(), prefix, id >>> 16);
                // Set.add returns false on a repeat, catching two names sharing one id.
                assertTrue("repeated id " + type.getSimpleName() + "." + field.getName(), ids.add(id));
            }
        }
    }

    @Test
    public void gcodesimulatorNamesStandInGcodeinfoWithTheSameValue() throws Exception {
        assertEquals(0x7f0a0002, de.velnelix.gcodesimulator.R.layout.activity_simulator);
        assertEquals(de.velnelix.gcodesimulator.R.layout.activity_simulator, de.velnelix.gcodeinfo.R.layout.activity_simulator);
        for (Class<?> type : de.velnelix.gcodesimulator.R.class.getDeclaredClasses()) {
            Class<?> shared = type(de.velnelix.gcodeinfo.R.class, type.getSimpleName());
            assertNotNull(type.getSimpleName(), shared);
            for (Field field : type.getFields()) {
                String name = type.getSimpleName() + "." + field.getName();
                // A name absent from gcodeinfo throws NoSuchFieldException here.
                Object value = shared.getField(field.getName()).get(null);
                // int[] values need element comparison, since equals on arrays compares
                // references.
                if (field.getType() == int[].class) {
                    assertArrayEquals(name, (int[]) field.get(null), (int[]) value);
                } else {
                    assertEquals(name, field.get(null), value);
                }
            }
        }
    }

    @Test
    public void styleableIndexesPointAtTheirAttrs() throws Exception {
        assertEquals(de.velnelix.gcodeinfo.R.attr.adUnitId,
                de.velnelix.gcodeinfo.R.styleable.AdsAttrs[de.velnelix.gcodeinfo.R.styleable.AdsAttrs_adUnitId]);
        for (Class<?> r : new Class<?>[] {de.velnelix.gcodeinfo.R.class, de.velnelix.gcodesimulator.R.class}) {
            Class<?> styleable = type(r, "styleable");
            Class<?> attr = type(r, "attr");
            for (Field index : styleable.getFields()) {
                // Only int fields are indexes; int[] fields are the arrays they point into.
                if (index.getType() != int.class) {
                    continue;
                }
                String set = null;
                for (Field array : styleable.getFields()) {
                    String name = array.getName();
                    // The longest matching array name wins, so with arrays A and A_b the index
                    // A_b_c belongs to A_b.
                    if (array.getType() == int[].class && index.getName().startsWith(name + "_")
                            && (set == null || name.length() > set.length())) {
                        set = name;
                    }
                }
                assertNotNull(r.getName() + " " + index.getName(), set);
                int[] ids = (int[]) styleable.getField(set).get(null);
                // The attr name follows the array name and its underscore, e.g. AdsAttrs_adUnitId
                // gives adUnitId.
                int expected = attr.getField(index.getName().substring(set.length() + 1)).getInt(null);
                assertEquals(r.getName() + " " + index.getName(), expected, ids[index.getInt(null)]);
            }
        }
    }
}
