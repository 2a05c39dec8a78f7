package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import com.google.android.gms.internal.ads.zzbn;

import org.junit.Test;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Random;

public class BitslicePermutationTest {

    private static final Field[] FIELDS = zzbn.class.getFields();

    @Test
    public void everyInstanceOverOneStateContinuesFromTheLastCallAndReadsNoArray() throws Exception {
        zzbn state = new zzbn();
        state.D = 0x0123456789ABCDEFL;
        state.T = 0xFEDCBA9876543210L;
        state.ab = 0x0F0F0F0F0F0F0F0FL;
        state.aZ = 0x3333333333333333L;
        state.I = 0x5555555555555555L;
        state.h = 0x00FF00FF00FF00FFL;
        state.z = 0x0000FFFF0000FFFFL;
        state.A = 0x7777000077770000L;

        new BitslicePermutation(state, new ConstructionToken()).permute(null, null);
        assertEquals(0x686a6c6e60626466L, state.h);
        assertEquals(0x165ddbc50fcb4763L, digest(state));

        byte[] input = new byte[16];
        byte[] output = new byte[16];
        BlockTransform second = new BitslicePermutation(state, new ConstructionToken());
        second.permute(input, output);
        assertEquals(0x3db63b9abdbebb12L, state.h);
        assertEquals(0x067434167607a334L, digest(state));
        assertArrayEquals(new byte[16], output);
    }

    @Test
    public void eachBitLaneRunsTheSameCircuitOnItsOwn() throws Exception {
        Random random = new Random(7);
        zzbn all = new zzbn();
        for (Field field : FIELDS) {
            field.setLong(all, random.nextLong());
        }
        int[] lanes = {0, 31, 63};
        zzbn[] single = new zzbn[lanes.length];
        for (int i = 0; i < lanes.length; i++) {
            // Every lane of this state holds what the chosen lane of the other holds.
            single[i] = new zzbn();
            for (Field field : FIELDS) {
                field.setLong(single[i], -((field.getLong(all) >>> lanes[i]) & 1));
            }
            new BitslicePermutation(single[i], new ConstructionToken()).permute(null, null);
        }
        new BitslicePermutation(all, new ConstructionToken()).permute(null, null);

        for (int i = 0; i < lanes.length; i++) {
            for (Field field : FIELDS) {
                assertEquals(field.getName() + " in lane " + lanes[i],
                        -((field.getLong(all) >>> lanes[i]) & 1), field.getLong(single[i]));
            }
        }
    }

    // Folds every field of the state, in the order of their names, into one number.
    private static long digest(zzbn state) throws IllegalAccessException {
        Field[] fields = FIELDS.clone();
        Arrays.sort(fields, Comparator.comparing(Field::getName));
        long digest = 0;
        for (Field field : fields) {
            digest = digest * 31 + field.getLong(state);
        }
        return digest;
    }
}
