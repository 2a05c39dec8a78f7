/*
 * Sets eight fields of a fresh state to fixed bit patterns, leaving every other field at zero. It
 * then prints five fields after each of two permute calls.
 */
package unnamed;

import com.google.android.gms.internal.ads.zzbn;

/**
 * Fills a state, then permutes it twice through BitslicePermutation: the second call starts from
 * the first call's results.
 */
public final class BitslicePermutationExample {

    public static void main(String[] args) {
        zzbn state = new zzbn();
        state.D = 0x0123456789ABCDEFL;
        state.T = 0xFEDCBA9876543210L;
        state.ab = 0x0F0F0F0F0F0F0F0FL;
        state.aZ = 0x3333333333333333L;
        state.I = 0x5555555555555555L;
        state.h = 0x00FF00FF00FF00FFL;
        state.z = 0x0000FFFF0000FFFFL;
        state.A = 0x7777000077770000L;
        BlockTransform permutation = new BitslicePermutation(state, new ConstructionToken());
        for (int call = 1; call <= 2; call++) {
            // Both arrays are null because the permutation works on the state's fields; the state
            // is not reset, so call 2 starts from call 1's values.
            permutation.permute(null, null);
            System.out.printf("call %d: bT=%016x h=%016x L=%016x N=%016x V=%016x%n",
                    call, state.bT, state.h, state.L, state.N, state.V);
        }
    }
}
