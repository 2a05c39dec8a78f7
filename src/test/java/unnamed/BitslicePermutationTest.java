/*
 * Checks BitslicePermutation on zzbn states whose public long fields are filled from a seeded
 * Random in name order. One test pins a digest of the whole state after each of two calls, made by
 * two instances sharing one state, and shows that the arrays are left untouched. The other shows
 * that each bit position of the fields is computed on its own: a run over bits 0, 31 and 63, each
 * copied into every lane of its own state, must match the same bits of a full run.
 */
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

    // In the order of their names, which reflection does not promise.
    private static final Field[] FIELDS = zzbn.class.getFields();

    static {
        // Sorting fixes the order that randomState and digest walk the fields in, so the pinned
        // digests hold on any JVM.
        Arrays.sort(FIELDS, Comparator.comparing(Field::getName));
    }

    @Test
    public void everyInstanceOverOneStateContinuesFromTheLastCallAndReadsNoArray() throws Exception {
        zzbn state = randomState(1);

        new BitslicePermutation(state, new ConstructionToken()).permute(null, null);
        // The digests of the whole state after the first and the second call.
        assertEquals(0xc86cccacfa805322L, digest(state));

        byte[] input = new byte[16];
        byte[] output = new byte[16];
        // A new instance over the same state carries on from the first call, so the state alone
        // holds what a call builds on.
        BlockTransform second = new BitslicePermutation(state, new ConstructionToken());
        second.permute(input, output);
        assertEquals(0xdb142a59a8e8a7beL, digest(state));
        // The output array is still all zeros after the call.
        assertArrayEquals(new byte[16], output);
    }

    @Test
    public void eachBitLaneRunsTheSameCircuitOnItsOwn() throws Exception {
        zzbn all = randomState(7);
        int[] lanes = {0, 31, 63};
        zzbn[] single = new zzbn[lanes.length];
        for (int i = 0; i < lanes.length; i++) {
            // Every lane of this state holds what the chosen lane of the other holds.
            single[i] = new zzbn();
            for (Field field : FIELDS) {
                // The chosen bit is 0 or 1, and negating it gives 0 or -1, all 64 bits set, so
                // every lane holds that bit.
                field.setLong(single[i], -((field.getLong(all) >>> lanes[i]) & 1));
            }
            new BitslicePermutation(single[i], new ConstructionToken()).permute(null, null);
        }
        new BitslicePermutation(all, new ConstructionToken()).permute(null, null);

        for (int i = 0; i < lanes.length; i++) {
            for (Field field : FIELDS) {
                // After both runs, the chosen lane of the full state must hold the bit that the
                // single-lane state holds in every lane.
                assertEquals(field.getName() + " in lane " + lanes[i],
                        -((field.getLong(all) >>> lanes[i]) & 1), field.getLong(single[i]));
            }
        }
    }

    private static zzbn randomState(long seed) throws IllegalAccessException {
        // A fixed seed gives the same state on each run, which the pinned digests rely on.
        Random random = new Random(seed);
        zzbn state = new zzbn();
        for (Field field : FIELDS) {
            field.setLong(state, random.nextLong());
        }
        return state;
    }

    // Folds every field of the state into one number.
    private static long digest(zzbn state) throws IllegalAccessException {
        long digest = 0;
        for (Field field : FIELDS) {
            // Multiplying by 31 makes the result depend on field order; long overflow simply wraps
            // around.
            digest = digest * 31 + field.getLong(state);
        }
        return digest;
    }
}
