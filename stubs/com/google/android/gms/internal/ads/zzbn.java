/*
 * Stand-in for an internal class of the ads SDK, which is not rebuilt: a plain holder of the
 * long fields that unnamed.BitslicePermutation reads and writes.
 */
package com.google.android.gms.internal.ads;

public class zzbn {
    public long a, b, c, d, e, f, g, h, i, j;
    public long k, l, n, o, p, q, r, s, t, u;
    public long v, w, x, y, z, A, B, C, D, F;
    public long G, H, I, J, K, L, M, N, O, P;
    public long Q, S, T, V, W, X, Y, aa, ab, ac;
    public long ae, af, ag, ah, ai, aj, ak, al, am, an;
    public long ao, ap, aq, ar, as, at, au, av, aw, ax;
    public long ay, az, aA, aB, aC, aD, aE, aG, aH, aI;
    public long aJ, aK, aL, aN, aO, aP, aQ, aR, aS, aT;
    public long aU, aV, aW, aX, aY, aZ, ba, bb, bc, bd;
    public long be, bg, bh, bi, bj, bk, bl, bm, bn, bo;
    public long bp, bq, br, bs, bt, bu, bv, bw, bx, by;
    public long bz, bA, bB, bC, bD, bE, bF, bG, bH, bI;
    public long bJ, bK, bL, bM, bN, bO, bP, bQ, bR, bT;
    public long bU, bV, bW, bX, bY, bZ, cb, cc, cd, ce;
    public long cf, cg, ch, ci;
}
