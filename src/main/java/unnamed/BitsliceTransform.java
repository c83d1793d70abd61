/*
 * Evaluates one fixed, straight-line Boolean circuit over the fields of a shared state object each
 * time transform runs. An instance only holds the state reference given to its constructor, and
 * all the work happens in transform. Every step is a bitwise AND, OR, XOR or AND-NOT on whole
 * fields, so each bit position acts as an independent copy of the circuit, with all copies running
 * side by side. Some fields are accumulators, updated as their old value XOR a freshly computed
 * term, so information carries from one call to the next. Other fields are scratch registers that
 * are overwritten many times within one call. Each call starts from whatever the previous call
 * left in the state, so both the order of statements and the number of calls matter.
 */
package unnamed;

import com.google.android.gms.internal.zzf;

// CHECKSTYLE:OFF

public final class BitsliceTransform implements BlockTransform {

    /**
     * Shared by reference: the same object is both the circuit's input and output and its scratch
     * space, so any other holder of it sees every write that transform makes.
     */
    final zzf state;
    /**
     * Stores the reference without checking it; a null state is only noticed in transform, which
     * then throws a NullPointerException on its first field read.
     */
    private BitsliceTransform(zzf state) {
        this.state = state;
    }

    /**
     * Delegates to the private constructor, so the instance holds only the state reference passed
     * here.
     */
    public BitsliceTransform(zzf state, CipherConfig config) {
        this(state);
    }

    /**
     * Reads and rewrites fields of state in place, from top to bottom, and its result is whatever
     * those fields hold afterwards. Because the operators are bitwise, bit i of every result
     * depends only on bit i of the fields it reads. Many fields are reused as temporaries. Moving
     * a statement can therefore make a later step read a newer or older value than the circuit
     * expects, even when the line looks independent.
     */
    @Override
    public void transform(byte[] input, byte[] output) {

        // bo is scratch here: it holds D & ~T only long enough to be folded into bT, and the next
        // assignment replaces it. Example on four lanes: D=1100 and T=1010 give bo=0100.
        this.state.bo = this.state.D & ~this.state.T;
        this.state.bT = this.state.bo ^ this.state.bT;

        this.state.bo = this.state.ab | this.state.T;
        this.state.bo = this.state.aZ ^ this.state.bo;

        // aK, the XOR of T and D, is read several times below: once combined with ab and, much
        // later, combined with L and bz before feeding w.
        this.state.aK = this.state.T ^ this.state.D;

        this.state.bL = this.state.aK ^ this.state.ab;

        this.state.az = this.state.aK & ~this.state.ab;

        this.state.bJ = this.state.T & this.state.D;

        // Together these two lines reduce to bJ & ab, because XOR with bJ & ~ab clears exactly the
        // lanes where ab is 0. Example: bJ=1100 and ab=1010 give bJ & ~ab=0100, and XOR with bJ
        // leaves 1000.
        this.state.bK = this.state.bJ & ~this.state.ab;
        this.state.bK = this.state.bJ ^ this.state.bK;

        // cd and bi both start as ab | bJ. cd is immediately mixed with aZ, while bi keeps the
        // plain OR until it is combined with L further down.
        this.state.cd = this.state.ab | this.state.bJ;
        this.state.cd = this.state.aZ ^ this.state.cd;

        this.state.bi = this.state.ab | this.state.bJ;

        this.state.ba = this.state.D & ~this.state.bJ;

        this.state.ap = this.state.ab | this.state.ba;
        this.state.ap = this.state.aZ ^ this.state.ap;

        // ci and bz share the term bJ & ~ab but XOR it with T and D respectively, so each ends up
        // as a different word.
        this.state.ci = this.state.bJ & ~this.state.ab;
        this.state.ci = this.state.T ^ this.state.ci;

        this.state.bz = this.state.bJ & ~this.state.ab;
        this.state.bz = this.state.D ^ this.state.bz;

        // aE and au each read their own previous values from the state, so what these lines
        // produce depends on what the last call left there.
        this.state.aE = this.state.aE & ~this.state.I;
        this.state.aE = this.state.aV ^ this.state.aE;

        this.state.au = this.state.I | this.state.au;
        this.state.au = this.state.aW ^ this.state.au;

        this.state.au = this.state.Y & ~this.state.au;
        this.state.au = this.state.aE ^ this.state.au;

        // This is the first accumulator update: h becomes its previous value XOR the freshly built
        // au, and it is read again after L has been updated.
        this.state.h = this.state.au ^ this.state.h;

        // au is free for reuse at this point, because its previous value has already been folded
        // into h.
        this.state.au = this.state.A & this.state.I;
        this.state.au = this.state.c ^ this.state.au;

        // This chain folds each new value into the next field: z ends as old z ^ old aH ^ old av ^
        // old bD ^ au. Every field along the way keeps its intermediate sum for later reads.
        this.state.bD = this.state.au ^ this.state.bD;

        this.state.av = this.state.bD ^ this.state.av;

        this.state.aH = this.state.av ^ this.state.aH;

        this.state.z = this.state.aH ^ this.state.z;

        // r and z are combined here in several ways, and each combination is held in its own field
        // until b is known much later.
        this.state.aH = this.state.r & ~this.state.z;

        this.state.av = this.state.z | this.state.r;

        // Overall, bD becomes H & z & ~r & ~j, because (z | r) ^ r keeps only the lanes where z is
        // set and r is clear. Example: z=1100 and r=1010 give z|r=1110, then ^r=0100.
        this.state.bD = this.state.z | this.state.r;
        this.state.bD = this.state.r ^ this.state.bD;
        this.state.bD = this.state.H & ~this.state.bD;
        this.state.bD = this.state.bD & ~this.state.j;

        this.state.bc = this.state.z | this.state.bc;

        this.state.bn = this.state.bn & ~this.state.I;
        this.state.bn = this.state.bZ ^ this.state.bn;

        this.state.bC = this.state.bn ^ this.state.bC;

        this.state.af = this.state.bC ^ this.state.af;

        // bC, which is af & P, is the basis of several terms below, including bR, bn and, later,
        // bZ.
        this.state.bC = this.state.af & this.state.P;

        this.state.bR = this.state.bC ^ this.state.bR;
        this.state.bR = this.state.bR | this.state.d;
        this.state.bR = this.state.af ^ this.state.bR;

        // (H & bC) ^ bC equals bC & ~H, so bn keeps the lanes of bC that lie outside H.
        this.state.bn = this.state.H & this.state.bC;
        this.state.bn = this.state.bC ^ this.state.bn;

        this.state.aY = this.state.bn ^ this.state.aY;

        this.state.aY = this.state.z | this.state.aY;

        // Since bC is af & P, P & ~bC simplifies to P & ~af. bZ and au both start from H & ~bn,
        // and then diverge: au is also masked by d.
        this.state.bn = this.state.P & ~this.state.bC;

        this.state.bZ = this.state.H & ~this.state.bn;

        this.state.au = this.state.H & ~this.state.bn;
        this.state.au = this.state.d & ~this.state.au;

        this.state.aE = this.state.bn ^ this.state.H;

        // aW ends as H & P & ~af and is read twice: to build aV, and again near the end of the bu
        // chain that feeds o.
        this.state.aW = this.state.P & ~this.state.af;
        this.state.aW = this.state.H & this.state.aW;

        this.state.aV = this.state.d & ~this.state.aW;

        // bp is XORed with af and consumed by the aw chain before being overwritten with H & af,
        // so these lines must keep their order.
        this.state.bp = this.state.af ^ this.state.bp;

        this.state.aw = this.state.bp | this.state.d;
        this.state.aw = this.state.z | this.state.aw;
        this.state.aw = this.state.bp ^ this.state.aw;
        this.state.aw = this.state.X | this.state.aw;

        this.state.bp = this.state.H & this.state.af;

        this.state.ae = this.state.bp & ~this.state.d;

        // bu, bI and ao hold the AND-NOT, OR and XOR of af and P respectively. Together with bC
        // (the AND), these four words serve as the basic af/P terms for the rest of this block.
        this.state.bu = this.state.af & ~this.state.P;

        this.state.bY = this.state.bu ^ this.state.bY;

        this.state.bu = this.state.d & this.state.bY;
        this.state.bu = this.state.z | this.state.bu;

        this.state.bI = this.state.af | this.state.P;

        this.state.ao = this.state.bI ^ this.state.ao;

        this.state.au = this.state.ao ^ this.state.au;

        this.state.aY = this.state.au ^ this.state.aY;

        this.state.aV = this.state.bI ^ this.state.aV;

        this.state.aV = this.state.aV & ~this.state.z;

        this.state.au = this.state.d & ~this.state.af;

        this.state.ao = this.state.af ^ this.state.P;

        // A nested chain that alternately masks with H, d and z and then XORs in earlier terms.
        // Its final value is both folded into bb and kept in aD.
        this.state.aD = this.state.H & this.state.ao;
        this.state.aD = this.state.bn ^ this.state.aD;
        this.state.aD = this.state.d & ~this.state.aD;
        this.state.aD = this.state.bp ^ this.state.aD;
        this.state.aD = this.state.aD & ~this.state.z;
        this.state.aD = this.state.ae ^ this.state.aD;
        this.state.aD = this.state.X | this.state.aD;
        this.state.aD = this.state.aY ^ this.state.aD;

        this.state.bb = this.state.aD ^ this.state.bb;

        this.state.bN = this.state.ao ^ this.state.bN;
        this.state.bN = this.state.bN ^ this.state.d;

        // bZ still holds H & ~bn from above at this point; it is XORed with ao, masked off by d
        // and mixed with aE before it is added to bc.
        this.state.bZ = this.state.ao ^ this.state.bZ;

        this.state.bZ = this.state.bZ & ~this.state.d;
        this.state.bZ = this.state.aE ^ this.state.bZ;

        this.state.bc = this.state.bZ ^ this.state.bc;

        this.state.bZ = this.state.d & this.state.ao;
        this.state.bZ = this.state.aE ^ this.state.bZ;

        this.state.aV = this.state.bZ ^ this.state.aV;

        // bZ is rebuilt from scratch and then passed through the bu chain, whose result is folded
        // into the accumulator a.
        this.state.bZ = this.state.H & this.state.ao;
        this.state.bZ = this.state.bC ^ this.state.bZ;
        this.state.bZ = this.state.bZ | this.state.d;
        this.state.bZ = this.state.bY ^ this.state.bZ;
        this.state.bu = this.state.bZ ^ this.state.bu;
        this.state.bu = this.state.bu & ~this.state.X;
        this.state.bu = this.state.bc ^ this.state.bu;
        this.state.a = this.state.bu ^ this.state.a;

        // bu is rebuilt once more from the af/P terms, combined with the aw value prepared
        // earlier, and the result accumulates into o.
        this.state.bu = this.state.H & ~this.state.ao;
        this.state.bu = this.state.bI ^ this.state.bu;
        this.state.bu = this.state.bu | this.state.d;
        this.state.bu = this.state.aW ^ this.state.bu;
        this.state.bu = this.state.bu & ~this.state.z;
        this.state.bu = this.state.bN ^ this.state.bu;
        this.state.aw = this.state.bu ^ this.state.aw;

        this.state.o = this.state.aw ^ this.state.o;

        // bO and au are combined with bR, z, X and aV, and the result accumulates into K, which
        // the g/K terms below depend on.
        this.state.bO = this.state.ao ^ this.state.bO;

        this.state.au = this.state.bO ^ this.state.au;
        this.state.au = this.state.z | this.state.au;
        this.state.au = this.state.bR ^ this.state.au;
        this.state.au = this.state.au | this.state.X;
        this.state.au = this.state.aV ^ this.state.au;

        this.state.K = this.state.au ^ this.state.K;

        // au = g | K must survive until the point after S is updated, where it is XORed with ah
        // and later masked by ai. No step in between writes au.
        this.state.au = this.state.g | this.state.K;

        // W picks up s and the previous ah here. Its new value gates the as, bU, bB and aP terms
        // that follow.
        this.state.ah = this.state.bA | this.state.ah;
        this.state.ah = this.state.s ^ this.state.ah;

        this.state.W = this.state.ah ^ this.state.W;

        this.state.as = this.state.as & this.state.W;
        this.state.as = this.state.bt ^ this.state.as;

        // bU reads its own prior value under ~W, and the result is masked by aI before it is
        // finally combined with bh to update p.
        this.state.bU = this.state.W & ~this.state.bU;
        this.state.bU = this.state.bs ^ this.state.bU;
        this.state.bU = this.state.bU & ~this.state.aI;

        this.state.bB = this.state.W & ~this.state.bB;
        this.state.bB = this.state.bX ^ this.state.bB;

        // This aP chain folds as in and then updates the accumulator L. The L-dependent terms
        // below must wait for this update.
        this.state.aP = this.state.W & ~this.state.aP;
        this.state.aP = this.state.bk ^ this.state.aP;
        this.state.aP = this.state.aI | this.state.aP;
        this.state.aP = this.state.as ^ this.state.aP;

        this.state.L = this.state.aP ^ this.state.L;

        // aP is scratch again here: it is rebuilt from L and aZ, then gated by h, before being
        // combined with cc and aj.
        this.state.aP = this.state.L | this.state.aZ;
        this.state.aP = this.state.cb ^ this.state.aP;
        this.state.aP = this.state.h & ~this.state.aP;

        // bL was T ^ D ^ ab and now also includes L.
        this.state.bL = this.state.bL ^ this.state.L;

        this.state.cb = this.state.L & ~this.state.bQ;
        this.state.cb = this.state.bK ^ this.state.cb;

        this.state.as = this.state.cb & this.state.h;
        this.state.as = this.state.cb ^ this.state.as;
        this.state.as = this.state.aj & ~this.state.as;

        // bi still holds ab | bJ from above; it is widened by L, mixed with az and gated by h.
        this.state.bi = this.state.L | this.state.bi;
        this.state.bi = this.state.az ^ this.state.bi;

        this.state.bi = this.state.h & this.state.bi;

        this.state.cd = this.state.cd & ~this.state.L;
        this.state.cd = this.state.aL ^ this.state.cd;

        this.state.cd = this.state.h & ~this.state.cd;

        this.state.bo = this.state.L & ~this.state.bo;
        this.state.bo = this.state.bQ ^ this.state.bo;

        this.state.cd = this.state.bo ^ this.state.cd;

        // cc reads its own stored value under ~L, so this step depends on what the previous call
        // left in cc.
        this.state.cc = this.state.cc & ~this.state.L;
        this.state.cc = this.state.ab ^ this.state.cc;

        this.state.aP = this.state.cc ^ this.state.aP;

        this.state.aP = this.state.aj & this.state.aP;

        // bK held bJ & ab. Masking it by ~L and XORing with bJ leaves bJ & ~(ab & ~L) before it is
        // gated by h.
        this.state.bK = this.state.bK & ~this.state.L;
        this.state.bK = this.state.bJ ^ this.state.bK;

        this.state.bK = this.state.h & ~this.state.bK;
        this.state.bK = this.state.bL ^ this.state.bK;

        this.state.aP = this.state.bK ^ this.state.aP;

        // c accumulates the combined aP term, and every c/bF combination below uses this new c.
        this.state.c = this.state.aP ^ this.state.c;

        // aP, bK and cc all receive the same word, bF | c, because each is later changed in a
        // different way: aP has cd XORed in, bK has y XORed in, and cc becomes bT & ~cc.
        this.state.aP = this.state.bF | this.state.c;

        this.state.bK = this.state.bF | this.state.c;

        this.state.bL = this.state.bF & ~this.state.c;

        this.state.cc = this.state.bF | this.state.c;

        // (c | bF) ^ bF leaves c & ~bF. Example: c=1100 and bF=1010 give c|bF=1110, then ^bF=0100.
        this.state.bo = this.state.c | this.state.bF;
        this.state.bo = this.state.bF ^ this.state.bo;

        // aZ is overwritten here, so the earlier steps that read the incoming aZ must come before
        // this point.
        this.state.aZ = this.state.L | this.state.aZ;
        this.state.aZ = this.state.bT ^ this.state.aZ;

        this.state.ap = this.state.L | this.state.ap;
        this.state.ap = this.state.bQ ^ this.state.ap;
        this.state.bi = this.state.ap ^ this.state.bi;

        this.state.ap = this.state.v & ~this.state.L;

        this.state.bQ = this.state.bQ & ~this.state.L;
        this.state.bQ = this.state.ci ^ this.state.bQ;

        // ci is first L | f. bT and aL both copy v & ci before ci is narrowed to (L | f) & ~f,
        // which is L & ~f.
        this.state.ci = this.state.L | this.state.f;

        this.state.bT = this.state.v & this.state.ci;
        this.state.aL = this.state.v & this.state.ci;
        this.state.ci = this.state.ci & ~this.state.f;

        this.state.bT = this.state.ci ^ this.state.bT;
        this.state.bT = this.state.D & ~this.state.bT;

        // ci is overwritten with v & ~L. Its previous value was already used by bT.
        this.state.ci = this.state.v & ~this.state.L;

        this.state.cb = this.state.v & this.state.L;
        this.state.bk = this.state.f & ~this.state.L;
        this.state.aL = this.state.bk ^ this.state.aL;

        this.state.aX = this.state.aL ^ this.state.aX;
        this.state.aX = this.state.aG & this.state.aX;

        // bk held f & ~L, so these two lines give f ^ (v & f & ~L), which is f & (~v | L).
        // Example: f=1111, v=1100 and L=1010 give bk=0100 before the XOR and 1011 after it.
        this.state.bk = this.state.v & this.state.bk;
        this.state.bk = this.state.f ^ this.state.bk;

        this.state.aL = this.state.L & this.state.f;
        this.state.cb = this.state.aL ^ this.state.cb;
        this.state.cb = this.state.D & ~this.state.cb;
        this.state.cb = this.state.bk ^ this.state.cb;

        this.state.bX = this.state.v & this.state.aL;
        this.state.bX = this.state.D & ~this.state.bX;
        this.state.bX = this.state.bq ^ this.state.bX;
        this.state.aX = this.state.bX ^ this.state.aX;

        // The OR with br must be taken before aX is narrowed to br & aX on the next line. Swapping
        // the two lines would feed bX the narrowed value.
        this.state.bX = this.state.aX | this.state.br;
        this.state.aX = this.state.br & this.state.aX;

        this.state.bq = this.state.v & ~this.state.aL;
        this.state.bq = this.state.D & ~this.state.bq;

        this.state.bs = this.state.v & ~this.state.aL;
        this.state.bs = this.state.L ^ this.state.bs;
        this.state.aS = this.state.bs ^ this.state.aS;
        this.state.aS = this.state.aG & ~this.state.aS;

        // aL is L & f at this point, so ci becomes (L & f) ^ (v & ~L). bs then uses D & ci before
        // ci itself is narrowed by D.
        this.state.ci = this.state.aL ^ this.state.ci;

        this.state.bs = this.state.D & this.state.ci;
        this.state.bs = this.state.bk ^ this.state.bs;
        this.state.bs = this.state.aG & ~this.state.bs;

        this.state.ci = this.state.D & this.state.ci;

        // f & ~(L & f) simplifies to f & ~L. aL's earlier value, L & f, is no longer needed after
        // this line.
        this.state.aL = this.state.f & ~this.state.aL;

        this.state.ap = this.state.aL ^ this.state.ap;
        this.state.ci = this.state.ap ^ this.state.ci;
        this.state.ci = this.state.aG & ~this.state.ci;
        this.state.ci = this.state.cb ^ this.state.ci;

        this.state.aL = this.state.v & ~this.state.aL;
        this.state.aL = this.state.L ^ this.state.aL;
        this.state.bT = this.state.aL ^ this.state.bT;
        this.state.aS = this.state.bT ^ this.state.aS;
        this.state.bT = this.state.aS | this.state.br;
        this.state.bT = this.state.ci ^ this.state.bT;
        this.state.bT = this.state.bT ^ this.state.W;

        this.state.cc = this.state.bT & ~this.state.cc;

        // aS is narrowed only after bT has read it. The result updates the accumulator I, and many
        // later terms are gated by I.
        this.state.aS = this.state.br & this.state.aS;
        this.state.aS = this.state.ci ^ this.state.aS;

        this.state.I = this.state.aS ^ this.state.I;

        // bo holds c & ~bF at this point, so aS becomes c & ~bF & ~I.
        this.state.aS = this.state.bo & ~this.state.I;

        this.state.bq = this.state.aL ^ this.state.bq;

        // bq, bs and aX are combined in turn, and the last of these terms accumulates into aa.
        this.state.bs = this.state.bq ^ this.state.bs;
        this.state.aX = this.state.bs ^ this.state.aX;
        this.state.aa = this.state.aX ^ this.state.aa;

        // After ak is updated, (ak & ~a) ^ a equals ak | a, and bs takes ak & a. Example: ak=1100
        // and a=1010 give bX=1110 and bs=1000.
        this.state.bX = this.state.bs ^ this.state.bX;
        this.state.ak = this.state.bX ^ this.state.ak;
        this.state.bX = this.state.ak & ~this.state.a;
        this.state.bX = this.state.a ^ this.state.bX;
        this.state.bs = this.state.ak & this.state.a;

        // aK, which is T ^ D, is widened by L, mixed with bz, gated by h and XORed with bQ. The
        // result joins as and accumulates into w.
        this.state.aK = this.state.L | this.state.aK;
        this.state.aK = this.state.bz ^ this.state.aK;
        this.state.aK = this.state.h & ~this.state.aK;
        this.state.aK = this.state.bQ ^ this.state.aK;

        this.state.as = this.state.aK ^ this.state.as;

        this.state.w = this.state.as ^ this.state.w;

        // aU reads its own stored value under L. The chain then folds in bi and accumulates into
        // e.
        this.state.aU = this.state.L | this.state.aU;
        this.state.aU = this.state.az ^ this.state.aU;
        this.state.aU = this.state.h & ~this.state.aU;
        this.state.aU = this.state.ba ^ this.state.aU;
        this.state.aU = this.state.aj & ~this.state.aU;
        this.state.aU = this.state.bi ^ this.state.aU;
        this.state.e = this.state.aU ^ this.state.e;

        // Every two-input combination of e and u is precomputed here. Example: e=1100 and u=1010
        // give aU=1000, bi=0010, ba=0100, as=0010, bQ=0110, bz=1110, and aX ends as e & ~u, which
        // is 0100.
        this.state.aU = this.state.e & this.state.u;

        this.state.bi = this.state.u & ~this.state.aU;

        this.state.ba = this.state.e & ~this.state.u;

        this.state.az = this.state.ba & ~this.state.K;

        this.state.as = this.state.u & ~this.state.e;

        this.state.aK = this.state.K & this.state.as;

        this.state.bQ = this.state.e ^ this.state.u;

        this.state.bz = this.state.u | this.state.e;
        this.state.aX = this.state.bz & ~this.state.u;

        // bJ is widened by L, mixed with bj, gated by h and aj, and then accumulates into q. q is
        // later paired with G.
        this.state.bJ = this.state.L | this.state.bJ;
        this.state.bJ = this.state.bj ^ this.state.bJ;
        this.state.bJ = this.state.bJ & this.state.h;
        this.state.bJ = this.state.aZ ^ this.state.bJ;
        this.state.bJ = this.state.bJ & this.state.aj;
        this.state.bJ = this.state.cd ^ this.state.bJ;
        this.state.q = this.state.bJ ^ this.state.q;

        this.state.bd = this.state.W & ~this.state.bd;
        this.state.bd = this.state.n ^ this.state.bd;
        this.state.bd = this.state.aI | this.state.bd;

        // bh accumulates bg under W. It is combined with bU, and the result accumulates into p,
        // which drives the next block.
        this.state.bh = this.state.W & this.state.bh;
        this.state.bh = this.state.bg ^ this.state.bh;
        this.state.bU = this.state.bh ^ this.state.bU;

        this.state.p = this.state.bU ^ this.state.p;

        // bU holds p ^ N. Gated by F and mixed with bV, it accumulates into at, which is read
        // again in the ai block.
        this.state.bU = this.state.p ^ this.state.N;

        this.state.bh = this.state.bU & this.state.F;

        this.state.bh = this.state.bV ^ this.state.bh;

        this.state.at = this.state.bh ^ this.state.at;

        // bh is p & ~aj. bV, bg and n are all derived from it before bh itself is widened by N.
        this.state.bh = this.state.p & ~this.state.aj;

        this.state.bV = this.state.aj | this.state.bh;
        this.state.bV = this.state.bV & ~this.state.N;

        // (bh & ~N) ^ bh leaves bh & N, and gating by F makes bg equal to bh & N & F.
        this.state.bg = this.state.bh & ~this.state.N;
        this.state.bg = this.state.bh ^ this.state.bg;
        this.state.bg = this.state.bg & this.state.F;

        this.state.n = this.state.bh ^ this.state.N;
        this.state.n = this.state.F & this.state.n;
        this.state.bh = this.state.N | this.state.bh;
        // bJ = p ^ aj is shared by three later reads: the bG update, the cd chain and the bU
        // chain.
        this.state.bJ = this.state.p ^ this.state.aj;

        this.state.bG = this.state.bJ ^ this.state.bG;

        this.state.cd = this.state.p & ~this.state.N;
        this.state.aq = this.state.cd ^ this.state.aq;
        this.state.aq = this.state.aq & ~this.state.x;

        this.state.cd = this.state.p & ~this.state.N;

        this.state.cd = this.state.bJ ^ this.state.cd;
        this.state.cd = this.state.cd & this.state.F;

        this.state.cd = this.state.bV ^ this.state.cd;
        this.state.cd = this.state.x | this.state.cd;

        // bV is p | aj here. aZ takes F & ~bV, is mixed with p ^ N and accumulates into aB.
        this.state.bV = this.state.p | this.state.aj;
        this.state.aZ = this.state.F & ~this.state.bV;
        this.state.aZ = this.state.bU ^ this.state.aZ;
        this.state.aB = this.state.aZ ^ this.state.aB;

        this.state.bV = this.state.N | this.state.bV;
        this.state.bV = this.state.p ^ this.state.bV;

        // aZ is aj & ~p, so aj & ~aZ simplifies to aj & p.
        this.state.aZ = this.state.aj & ~this.state.p;
        this.state.bU = this.state.aj & ~this.state.aZ;

        this.state.bU = this.state.N | this.state.bU;
        this.state.bU = this.state.aZ ^ this.state.bU;
        this.state.bU = this.state.F & this.state.bU;

        this.state.bU = this.state.bJ ^ this.state.bU;

        this.state.ce = this.state.bU ^ this.state.ce;

        // ay reads its own stored value. After masking by x and h, the result accumulates into G,
        // which is paired with q in the lines that follow.
        this.state.ay = this.state.aZ ^ this.state.ay;
        this.state.ay = this.state.ay & ~this.state.x;
        this.state.ay = this.state.bg ^ this.state.ay;
        this.state.ay = this.state.h & ~this.state.ay;
        this.state.ay = this.state.aB ^ this.state.ay;

        this.state.G = this.state.ay ^ this.state.G;

        // This block precomputes G/q terms. ay is G & ~q, aB simplifies to G & q, bq is q & ~G,
        // and aL, which is bq | G, equals q | G. Example: G=1100 and q=1010 give ay=0100, aB=1000,
        // bq=0010 and ci=0110.
        this.state.ay = this.state.G & ~this.state.q;
        this.state.aB = this.state.G & ~this.state.ay;

        this.state.bg = this.state.a | this.state.G;

        this.state.bU = this.state.G & this.state.q;
        this.state.bJ = this.state.bU & this.state.a;

        this.state.bj = this.state.q | this.state.G;
        this.state.bq = this.state.q & ~this.state.G;
        this.state.aL = this.state.bq | this.state.G;
        this.state.ci = this.state.q ^ this.state.G;
        this.state.cb = this.state.a | this.state.ci;

        // aZ is widened by N and XORed into n, then into bM. The result is gated by h and
        // accumulates into Y.
        this.state.aZ = this.state.N | this.state.aZ;
        this.state.n = this.state.aZ ^ this.state.n;
        this.state.bM = this.state.n ^ this.state.bM;
        this.state.bM = this.state.h & this.state.bM;
        this.state.bM = this.state.ce ^ this.state.bM;

        this.state.Y = this.state.bM ^ this.state.Y;

        // The bM and bh chains update C, and the C/g/K terms that follow depend on this new C.
        this.state.bM = this.state.p & this.state.aj;
        this.state.bh = this.state.bM ^ this.state.bh;
        this.state.bh = this.state.F | this.state.bh;
        this.state.bh = this.state.by ^ this.state.bh;
        this.state.aQ = this.state.bh ^ this.state.aQ;
        this.state.aQ = this.state.aQ & this.state.h;
        this.state.aQ = this.state.at ^ this.state.aQ;

        this.state.C = this.state.aQ ^ this.state.C;

        this.state.aQ = this.state.C | this.state.g;
        this.state.aQ = this.state.K & ~this.state.aQ;

        this.state.at = this.state.C | this.state.K;

        this.state.bh = this.state.C | this.state.g;

        // ce and by both get g & ~C & ~K. They are separate fields because ce is later XORed with
        // n, while by is later XORed with bw.
        this.state.by = this.state.g & ~this.state.C;
        this.state.ce = this.state.by & ~this.state.K;
        this.state.by = this.state.by & ~this.state.K;

        this.state.n = this.state.g & ~this.state.C;

        // bM is narrowed by ~N before it is used twice: once under F as aZ, and once under F &
        // ~bM.
        this.state.bM = this.state.bM & ~this.state.N;
        this.state.aZ = this.state.bM & this.state.F;

        this.state.aZ = this.state.bG ^ this.state.aZ;
        this.state.aq = this.state.aZ ^ this.state.aq;
        this.state.aq = this.state.h & ~this.state.aq;
        this.state.bM = this.state.F & ~this.state.bM;

        this.state.bM = this.state.bV ^ this.state.bM;

        this.state.cd = this.state.bM ^ this.state.cd;
        this.state.aq = this.state.cd ^ this.state.aq;
        // ac accumulates the combined aq term. aq is then reused to keep ac & ~a, which stays in
        // the state after the call.
        this.state.ac = this.state.aq ^ this.state.ac;

        this.state.aq = this.state.ac & ~this.state.a;

        // bl and bd are folded together and accumulate into t. The long block that follows is all
        // built on this t.
        this.state.bl = this.state.W & ~this.state.bl;
        this.state.bl = this.state.aR ^ this.state.bl;
        this.state.bd = this.state.bl ^ this.state.bd;
        this.state.t = this.state.bd ^ this.state.t;

        // bd is rebuilt from d, t and bE, masked by l, and later combined with aZ, af and bM.
        // After further steps it becomes part of M.
        this.state.bd = this.state.d & ~this.state.t;
        this.state.bd = this.state.bE ^ this.state.bd;
        this.state.bd = this.state.bd & ~this.state.l;

        this.state.cg = this.state.t | this.state.cg;
        this.state.cg = this.state.aN ^ this.state.cg;
        this.state.cg = this.state.cg ^ this.state.l;

        this.state.bl = this.state.aO & ~this.state.t;
        this.state.bl = this.state.bm ^ this.state.bl;

        // aR is first d ^ (t | aN), and this is folded into be before aR is reused for the J/aO
        // term.
        this.state.aR = this.state.t | this.state.aN;
        this.state.aR = this.state.d ^ this.state.aR;
        this.state.be = this.state.aR ^ this.state.be;

        this.state.aR = this.state.J & ~this.state.t;
        this.state.aR = this.state.aO ^ this.state.aR;
        this.state.aR = this.state.aR & this.state.l;

        this.state.cd = this.state.t | this.state.J;
        this.state.cd = this.state.aN ^ this.state.cd;
        this.state.cd = this.state.l | this.state.cd;

        this.state.bM = this.state.t | this.state.J;
        this.state.bV = this.state.bm ^ this.state.t;
        this.state.bV = this.state.l & ~this.state.bV;
        this.state.bV = this.state.bM ^ this.state.bV;
        this.state.bV = this.state.af | this.state.bV;

        this.state.bM = this.state.d & ~this.state.t;
        this.state.bM = this.state.l | this.state.bM;

        // (bE & ~t) ^ bE equals bE & t. Example: bE=1100 and t=1010 give bE & ~t=0100, then
        // ^bE=1000.
        this.state.aZ = this.state.bE & ~this.state.t;
        this.state.aZ = this.state.bE ^ this.state.aZ;

        this.state.bw = this.state.aZ ^ this.state.bw;
        this.state.bw = this.state.af | this.state.bw;

        this.state.bd = this.state.aZ ^ this.state.bd;
        this.state.bd = this.state.af | this.state.bd;

        this.state.aR = this.state.aZ ^ this.state.aR;
        this.state.aR = this.state.aR & ~this.state.af;
        this.state.aR = this.state.t ^ this.state.aR;
        this.state.aR = this.state.B & ~this.state.aR;

        this.state.cf = this.state.aZ ^ this.state.cf;

        // aZ is reused again, now holding l | t, and is folded into bV before it is rebuilt from
        // bm and J.
        this.state.aZ = this.state.l | this.state.t;
        this.state.bV = this.state.aZ ^ this.state.bV;
        this.state.bV = this.state.B & ~this.state.bV;

        this.state.aZ = this.state.bm & ~this.state.t;
        this.state.aZ = this.state.J ^ this.state.aZ;
        this.state.aZ = this.state.aZ & this.state.l;
        this.state.aZ = this.state.J ^ this.state.aZ;
        this.state.aZ = this.state.af | this.state.aZ;

        this.state.bG = this.state.t | this.state.aN;

        // bE is narrowed by ~t only after every earlier step that needed its original value has
        // run.
        this.state.bE = this.state.bE & ~this.state.t;
        this.state.bE = this.state.aO ^ this.state.bE;
        this.state.ax = this.state.bE ^ this.state.ax;
        this.state.ax = this.state.ax & ~this.state.af;
        this.state.ax = this.state.cg ^ this.state.ax;

        this.state.cg = this.state.bv & ~this.state.t;
        this.state.cg = this.state.d ^ this.state.cg;
        this.state.cg = this.state.cg & this.state.l;
        this.state.cg = this.state.bG ^ this.state.cg;
        this.state.bw = this.state.cg ^ this.state.bw;

        // bm is updated before aN is overwritten, because the new aN is built as l & ~bm. This
        // order also lets bm read the old aN first.
        this.state.bm = this.state.bm & ~this.state.t;
        this.state.bm = this.state.aN ^ this.state.bm;
        this.state.aN = this.state.l & ~this.state.bm;
        this.state.aN = this.state.bl ^ this.state.aN;
        this.state.aZ = this.state.aN ^ this.state.aZ;
        this.state.bV = this.state.aZ ^ this.state.bV;
        // Q accumulates the bV term, and M accumulates the aR term a few lines later. Both are
        // read further down: Q in the ag/A block and M in the ai block.
        this.state.Q = this.state.bV ^ this.state.Q;

        this.state.bM = this.state.bm ^ this.state.bM;
        this.state.bd = this.state.bM ^ this.state.bd;
        this.state.aR = this.state.bd ^ this.state.aR;
        this.state.M = this.state.aR ^ this.state.M;
        // ch reads its own stored value under t. The cd chain then folds ch, cf, B and bw
        // together, and the result accumulates into y.
        this.state.ch = this.state.t | this.state.ch;
        this.state.ch = this.state.bv ^ this.state.ch;
        this.state.cd = this.state.ch ^ this.state.cd;
        this.state.cd = this.state.cd & ~this.state.af;
        this.state.cd = this.state.cf ^ this.state.cd;
        this.state.cd = this.state.B & ~this.state.cd;
        this.state.cd = this.state.bw ^ this.state.cd;

        this.state.y = this.state.cd ^ this.state.y;

        // cd is first c | y. It is folded into aP, then widened by bF and bT for a later use. cc
        // becomes G & ~(aP ^ cc).
        this.state.cd = this.state.c | this.state.y;
        this.state.aP = this.state.cd ^ this.state.aP;
        this.state.cc = this.state.aP ^ this.state.cc;
        this.state.cc = this.state.G & ~this.state.cc;

        this.state.cd = this.state.bF | this.state.cd;
        this.state.cd = this.state.bT | this.state.cd;

        this.state.aL = this.state.y & this.state.aL;
        this.state.aL = this.state.G ^ this.state.aL;

        this.state.bw = this.state.bF | this.state.y;

        this.state.cf = this.state.y & this.state.bq;

        // bv = c ^ y is the base for bd, bM and bm below. aR takes bT | bv.
        this.state.bv = this.state.c ^ this.state.y;
        this.state.aR = this.state.bT | this.state.bv;

        this.state.bd = this.state.bv & ~this.state.bF;
        this.state.bd = this.state.c ^ this.state.bd;
        this.state.bM = this.state.bv ^ this.state.bF;
        this.state.bm = this.state.bv & ~this.state.bF;
        this.state.bV = this.state.y & this.state.G;
        this.state.bV = this.state.a | this.state.bV;
        this.state.bV = this.state.aL ^ this.state.bV;

        // aL is c & ~y. It is shared by aZ, cd, aN and a later aL chain, and each of these copies
        // it before aL is rewritten.
        this.state.aL = this.state.c & ~this.state.y;
        this.state.aZ = this.state.aL & ~this.state.bF;
        this.state.aZ = this.state.aZ & ~this.state.bT;
        this.state.cd = this.state.aL ^ this.state.cd;
        this.state.cd = this.state.G & ~this.state.cd;

        this.state.aN = this.state.aL | this.state.y;

        this.state.bl = this.state.aN ^ this.state.bF;
        this.state.aZ = this.state.bl ^ this.state.aZ;
        this.state.aL = this.state.aL & ~this.state.bT;
        this.state.aL = this.state.aP ^ this.state.aL;
        this.state.aL = this.state.G & this.state.aL;
        this.state.aL = this.state.aZ ^ this.state.aL;

        // aZ is y & c. bl then simplifies to aZ & bF, because (aZ & ~bF) ^ aZ keeps only the lanes
        // where bF is set.
        this.state.aZ = this.state.y & this.state.c;
        this.state.aP = this.state.aZ & ~this.state.bT;
        this.state.aP = this.state.bd ^ this.state.aP;
        this.state.aP = this.state.G & ~this.state.aP;

        this.state.bl = this.state.aZ & ~this.state.bF;
        this.state.bl = this.state.aZ ^ this.state.bl;
        this.state.aR = this.state.bl ^ this.state.aR;
        this.state.aR = this.state.G & ~this.state.aR;

        this.state.bl = this.state.bl & ~this.state.bT;
        this.state.bl = this.state.bw ^ this.state.bl;
        this.state.aP = this.state.bl ^ this.state.aP;

        this.state.aZ = this.state.bT | this.state.aZ;

        this.state.aZ = this.state.bM ^ this.state.aZ;

        this.state.cd = this.state.aZ ^ this.state.cd;

        // ci still holds q ^ G, so aZ becomes q ^ G ^ y and is reused by bM and bU further down.
        this.state.aZ = this.state.ci ^ this.state.y;
        this.state.bM = this.state.y & ~this.state.bq;
        this.state.bM = this.state.bU ^ this.state.bM;
        this.state.bl = this.state.y & this.state.bU;
        this.state.cb = this.state.bl ^ this.state.cb;
        this.state.bl = this.state.y & ~this.state.bF;

        // bK, which held bF | c, gets y XORed in. bw is then bT & ~bK.
        this.state.bK = this.state.y ^ this.state.bK;
        this.state.bw = this.state.bT & ~this.state.bK;
        this.state.bw = this.state.bd ^ this.state.bw;
        this.state.aR = this.state.bw ^ this.state.aR;

        // (y & ~ci) ^ ci equals y | ci. Example: y=1100 and ci=1010 give y & ~ci=0100, then
        // ^ci=1110.
        this.state.bw = this.state.y & ~this.state.ci;
        this.state.bw = this.state.ci ^ this.state.bw;
        this.state.bj = this.state.y & ~this.state.bj;
        this.state.bj = this.state.bq ^ this.state.bj;
        // bd is y & ~c, and cg then simplifies to y & c.
        this.state.bd = this.state.y & ~this.state.c;
        this.state.cg = this.state.y & ~this.state.bd;
        this.state.bG = this.state.bF | this.state.cg;

        this.state.bG = this.state.bv ^ this.state.bG;
        this.state.bG = this.state.bG & ~this.state.bT;
        this.state.bG = this.state.bK ^ this.state.bG;

        this.state.cc = this.state.bG ^ this.state.cc;

        this.state.bm = this.state.cg ^ this.state.bm;

        this.state.bl = this.state.cg ^ this.state.bl;
        // cg becomes y & ~c & bF. bK then becomes (bF | bd) ^ bd, which simplifies to bF & ~bd.
        this.state.cg = this.state.bd & ~this.state.bF;
        this.state.cg = this.state.bd ^ this.state.cg;
        this.state.bG = this.state.G & ~this.state.cg;
        this.state.bK = this.state.bF | this.state.bd;

        this.state.bK = this.state.bd ^ this.state.bK;
        this.state.bK = this.state.bT & ~this.state.bK;
        this.state.bK = this.state.bv ^ this.state.bK;
        this.state.bG = this.state.bK ^ this.state.bG;
        this.state.bK = this.state.bT | this.state.bd;

        this.state.bK = this.state.bl ^ this.state.bK;
        this.state.bK = this.state.G & this.state.bK;
        this.state.bK = this.state.cg ^ this.state.bK;

        this.state.bd = this.state.bF | this.state.bd;
        this.state.bd = this.state.aN ^ this.state.bd;

        this.state.bd = this.state.bT | this.state.bd;
        this.state.bd = this.state.bm ^ this.state.bd;

        // bd gets G XORed in and is kept, because bd is read again after O is updated, where O
        // gates aR.
        this.state.bd = this.state.bd ^ this.state.G;

        // ay still holds G & ~q, so bm starts as y & ~G & ~q (wait: as y & ~ay) before the XOR
        // with aB, which is G & q.
        this.state.bm = this.state.y & ~this.state.ay;

        this.state.bm = this.state.aB ^ this.state.bm;

        this.state.aN = this.state.a | this.state.bm;
        this.state.aN = this.state.bj ^ this.state.aN;

        this.state.bm = this.state.a | this.state.bm;
        this.state.bm = this.state.ay ^ this.state.bm;

        this.state.bj = this.state.y & ~this.state.G;
        this.state.bj = this.state.bq ^ this.state.bj;
        this.state.bj = this.state.a | this.state.bj;
        this.state.bj = this.state.bM ^ this.state.bj;

        this.state.aB = this.state.y & ~this.state.aB;
        this.state.aB = this.state.ci ^ this.state.aB;
        this.state.aB = this.state.a | this.state.aB;
        this.state.aB = this.state.cf ^ this.state.aB;

        // (y & ~G) ^ G equals y | G. ci and cf are then derived from it under a.
        this.state.cf = this.state.y & ~this.state.G;
        this.state.cf = this.state.G ^ this.state.cf;
        this.state.ci = this.state.cf & ~this.state.a;
        this.state.ci = this.state.y ^ this.state.ci;

        this.state.cf = this.state.a | this.state.cf;

        // ay is narrowed by y and XORed with G, then folded into cf and bM. These terms are later
        // gated by i.
        this.state.ay = this.state.y & this.state.ay;
        this.state.ay = this.state.G ^ this.state.ay;
        this.state.cf = this.state.ay ^ this.state.cf;

        this.state.bM = this.state.a | this.state.ay;

        this.state.bM = this.state.aZ ^ this.state.bM;

        this.state.bq = this.state.y & ~this.state.G;

        this.state.bq = this.state.a | this.state.bq;
        this.state.bq = this.state.bw ^ this.state.bq;
        this.state.bU = this.state.y & this.state.bU;
        this.state.bU = this.state.q ^ this.state.bU;
        this.state.bU = this.state.a & this.state.bU;
        this.state.bU = this.state.aZ ^ this.state.bU;

        // The aJ chain combines ch, af, be, B and ax, and its result accumulates into S, which is
        // paired with g, C and K below.
        this.state.aJ = this.state.ch ^ this.state.aJ;
        this.state.aJ = this.state.af | this.state.aJ;
        this.state.aJ = this.state.be ^ this.state.aJ;
        this.state.aJ = this.state.aJ & this.state.B;
        this.state.aJ = this.state.ax ^ this.state.aJ;

        this.state.S = this.state.aJ ^ this.state.S;

        // Precomputes the S/g terms: aJ=S & ~g, ax=g & ~S, aZ=S ^ g and cg=S & g. Example: S=1100
        // and g=1010 give aJ=0100, ax=0010, aZ=0110 and cg=1000.
        this.state.aJ = this.state.S & ~this.state.g;
        this.state.ax = this.state.g & ~this.state.S;
        // (ax & ~C) ^ ax equals ax & C, and be is then masked by ~K.
        this.state.be = this.state.ax & ~this.state.C;
        this.state.be = this.state.ax ^ this.state.be;

        this.state.be = this.state.be & ~this.state.K;
        this.state.ax = this.state.ax & ~this.state.C;

        this.state.ax = this.state.aJ ^ this.state.ax;
        this.state.ch = this.state.ax & ~this.state.K;
        this.state.ax = this.state.ax & ~this.state.K;

        this.state.aZ = this.state.S ^ this.state.g;
        this.state.bw = this.state.aZ & ~this.state.C;

        this.state.cg = this.state.S & this.state.g;

        // cg is S & g, so bl simplifies to g & ~S.
        this.state.bl = this.state.g & ~this.state.cg;
        this.state.at = this.state.bl ^ this.state.at;
        this.state.bv = this.state.C | this.state.bl;
        this.state.bv = this.state.aJ ^ this.state.bv;
        this.state.bv = this.state.bv ^ this.state.K;
        this.state.bh = this.state.bl ^ this.state.bh;

        this.state.bE = this.state.bh & ~this.state.K;
        this.state.ax = this.state.bh ^ this.state.ax;
        this.state.n = this.state.cg ^ this.state.n;
        this.state.ce = this.state.n ^ this.state.ce;

        this.state.aO = this.state.cg & ~this.state.C;
        this.state.aO = this.state.aO & ~this.state.K;
        this.state.aO = this.state.bl ^ this.state.aO;

        this.state.bl = this.state.C | this.state.cg;
        // ap is g | S. (C | ap) ^ ap then leaves C & ~ap, which is XORed with K to form bt.
        this.state.ap = this.state.g | this.state.S;
        this.state.bk = this.state.ap & ~this.state.C;
        this.state.bt = this.state.C | this.state.ap;
        this.state.bt = this.state.ap ^ this.state.bt;
        this.state.bt = this.state.bt ^ this.state.K;
        this.state.ah = this.state.C | this.state.ap;
        this.state.ah = this.state.aJ ^ this.state.ah;

        // au has held g | K since K was updated. It now receives ah and is masked by ai later on.
        this.state.au = this.state.ah ^ this.state.au;

        this.state.ah = this.state.ap & ~this.state.C;
        this.state.ah = this.state.cg ^ this.state.ah;
        this.state.ah = this.state.ah & ~this.state.K;
        this.state.aJ = this.state.ap & ~this.state.g;
        this.state.ch = this.state.aJ ^ this.state.ch;

        this.state.bw = this.state.aJ ^ this.state.bw;
        this.state.by = this.state.bw ^ this.state.by;
        this.state.bw = this.state.K & ~this.state.bw;

        this.state.bw = this.state.bh ^ this.state.bw;
        this.state.bh = this.state.C | this.state.aJ;
        this.state.bh = this.state.cg ^ this.state.bh;

        this.state.bE = this.state.bh ^ this.state.bE;

        this.state.bk = this.state.aJ ^ this.state.bk;
        this.state.bk = this.state.K | this.state.bk;
        this.state.bk = this.state.n ^ this.state.bk;

        this.state.ap = this.state.C | this.state.ap;
        this.state.ap = this.state.aZ ^ this.state.ap;
        this.state.ah = this.state.ap ^ this.state.ah;

        // W reads aA and ar under its own current value, then passes through aI, and the result
        // accumulates into b. Everything in the r/z/H block below depends on this b.
        this.state.W = this.state.aA & this.state.W;
        this.state.W = this.state.ar ^ this.state.W;

        this.state.aI = this.state.W | this.state.aI;
        this.state.aI = this.state.bB ^ this.state.aI;

        this.state.b = this.state.aI ^ this.state.b;

        // aI is r & b, so bB starts as r & ~b before it is widened by z and gated by H.
        this.state.aI = this.state.r & this.state.b;

        this.state.bB = this.state.r & ~this.state.aI;
        this.state.bB = this.state.z | this.state.bB;
        this.state.bB = this.state.H & this.state.bB;
        this.state.av = this.state.aI ^ this.state.av;
        this.state.av = this.state.H & ~this.state.av;
        this.state.bD = this.state.av ^ this.state.bD;
        this.state.bD = this.state.al | this.state.bD;
        // (aI & ~z) ^ aI leaves aI & z. H then splits this into aI (H &) and av (H & ~).
        this.state.av = this.state.aI & ~this.state.z;
        this.state.av = this.state.aI ^ this.state.av;
        this.state.aI = this.state.H & this.state.av;

        this.state.av = this.state.H & ~this.state.av;

        // W becomes b ^ r. ar and aA both start as z | W, and aA is reduced to z & ~W by the XOR.
        this.state.W = this.state.b ^ this.state.r;
        this.state.ar = this.state.z | this.state.W;

        this.state.aA = this.state.z | this.state.W;
        this.state.aA = this.state.W ^ this.state.aA;
        this.state.aA = this.state.H & ~this.state.aA;
        // (W & ~z) ^ W equals W & z. This ap feeds aI, bB and aH.
        this.state.ap = this.state.W & ~this.state.z;
        this.state.ap = this.state.W ^ this.state.ap;
        this.state.aI = this.state.ap ^ this.state.aI;
        this.state.bB = this.state.ap ^ this.state.bB;
        this.state.aH = this.state.W ^ this.state.aH;
        this.state.aA = this.state.aH ^ this.state.aA;
        this.state.aA = this.state.j | this.state.aA;
        this.state.aA = this.state.bB ^ this.state.aA;
        this.state.aA = this.state.al | this.state.aA;

        this.state.bB = this.state.H & this.state.aH;
        this.state.aH = this.state.aH & ~this.state.H;

        this.state.W = this.state.z | this.state.W;
        this.state.W = this.state.b ^ this.state.W;

        this.state.ap = this.state.b & ~this.state.r;
        this.state.ap = this.state.ap ^ this.state.z;
        this.state.aH = this.state.ap ^ this.state.aH;

        this.state.aZ = this.state.z | this.state.b;
        this.state.aZ = this.state.H & ~this.state.aZ;
        this.state.aZ = this.state.W ^ this.state.aZ;
        this.state.aZ = this.state.aZ & ~this.state.j;

        this.state.W = this.state.b | this.state.r;
        this.state.n = this.state.H & this.state.W;
        this.state.n = this.state.ap ^ this.state.n;
        this.state.aZ = this.state.n ^ this.state.aZ;

        this.state.W = this.state.W & ~this.state.r;
        this.state.bB = this.state.W ^ this.state.bB;
        this.state.bB = this.state.j | this.state.bB;
        this.state.bB = this.state.aI ^ this.state.bB;
        this.state.bB = this.state.al & this.state.bB;

        // an reads its own stored value under b, and the result accumulates into ai. an is then
        // reused to hold M | ai.
        this.state.an = this.state.b | this.state.an;
        this.state.an = this.state.aT ^ this.state.an;
        this.state.ai = this.state.an ^ this.state.ai;
        this.state.an = this.state.M | this.state.ai;

        this.state.by = this.state.ai & ~this.state.by;
        this.state.by = this.state.ax ^ this.state.by;

        // at and bl read the combined C/K/g terms prepared in the S block. Each is gated by ai and
        // masked or widened by aa before it joins d or the bl chain.
        this.state.at = this.state.ai & this.state.at;
        this.state.at = this.state.be ^ this.state.at;
        this.state.at = this.state.at | this.state.aa;

        this.state.be = this.state.ai & ~this.state.w;
        this.state.ax = this.state.w | this.state.be;

        this.state.aQ = this.state.ai & ~this.state.aQ;
        this.state.aQ = this.state.bE ^ this.state.aQ;

        this.state.bl = this.state.ai & ~this.state.bl;
        this.state.bl = this.state.ch ^ this.state.bl;
        this.state.bl = this.state.aa | this.state.bl;

        this.state.ch = this.state.w | this.state.ai;

        this.state.aO = this.state.ai & this.state.aO;
        this.state.aO = this.state.bv ^ this.state.aO;
        this.state.at = this.state.aO ^ this.state.at;
        // d accumulates the combined at term here. Earlier steps read the older d, so any step
        // that needs the updated d must stay below this line.
        this.state.d = this.state.at ^ this.state.d;

        this.state.ah = this.state.ai & ~this.state.ah;
        this.state.ah = this.state.bw ^ this.state.ah;
        this.state.bl = this.state.ah ^ this.state.bl;
        this.state.bl = this.state.bl ^ this.state.r;

        // ah, bw and aO hold ai & w, w & ~ai and w & ai respectively, because w & ~(w & ~ai)
        // simplifies to w & ai.
        this.state.ah = this.state.ai & this.state.w;
        this.state.bw = this.state.w & ~this.state.ai;

        this.state.at = this.state.M & ~this.state.bw;

        this.state.aO = this.state.w & ~this.state.bw;

        this.state.au = this.state.ai & this.state.au;
        this.state.au = this.state.bt ^ this.state.au;
        this.state.au = this.state.aa | this.state.au;
        this.state.au = this.state.aQ ^ this.state.au;

        // x and f accumulate the au and ce chains. Both feed the blocks below: x gates p, and f is
        // paired with B, L and v.
        this.state.x = this.state.au ^ this.state.x;

        this.state.ce = this.state.ai & this.state.ce;
        this.state.ce = this.state.bk ^ this.state.ce;
        this.state.ce = this.state.ce & ~this.state.aa;
        this.state.ce = this.state.by ^ this.state.ce;

        this.state.f = this.state.ce ^ this.state.f;

        this.state.ce = this.state.ai ^ this.state.w;
        // bx reads its own stored value under b, and the result accumulates into k. bx is then
        // reused for r and z terms.
        this.state.bx = this.state.b | this.state.bx;
        this.state.bx = this.state.aC ^ this.state.bx;

        this.state.k = this.state.bx ^ this.state.k;

        this.state.bx = this.state.b & ~this.state.z;
        this.state.bx = this.state.r ^ this.state.bx;

        this.state.av = this.state.bx ^ this.state.av;

        // (z | b) ^ b equals z & ~b. Example: z=1100 and b=1010 give 1110, then ^b=0100.
        this.state.bx = this.state.z | this.state.b;
        this.state.bx = this.state.b ^ this.state.bx;

        this.state.aC = this.state.H & ~this.state.bx;
        this.state.aC = this.state.ar ^ this.state.aC;

        this.state.aC = this.state.j | this.state.aC;

        // bH reads its own stored value under b, and the result accumulates into i. The next
        // several terms are each gated by i.
        this.state.bH = this.state.b | this.state.bH;
        this.state.bH = this.state.bW ^ this.state.bH;
        this.state.i = this.state.bH ^ this.state.i;

        this.state.bV = this.state.i & this.state.bV;
        this.state.bV = this.state.bm ^ this.state.bV;

        this.state.bV = this.state.ak & this.state.bV;

        this.state.cb = this.state.i & this.state.cb;
        this.state.cb = this.state.aB ^ this.state.cb;
        this.state.cb = this.state.cb | this.state.ak;

        this.state.ay = this.state.i & this.state.ay;
        this.state.ay = this.state.bJ ^ this.state.ay;
        this.state.ay = this.state.ak | this.state.ay;

        this.state.bq = this.state.i & this.state.bq;
        this.state.bq = this.state.aN ^ this.state.bq;
        this.state.bq = this.state.bq & ~this.state.ak;

        this.state.cf = this.state.i & this.state.cf;
        this.state.cf = this.state.bj ^ this.state.cf;
        this.state.ay = this.state.cf ^ this.state.ay;
        // P, B and F are updated from the i-gated terms, so af/P terms computed afterwards use the
        // new P.
        this.state.P = this.state.ay ^ this.state.P;

        this.state.ci = this.state.i & ~this.state.ci;
        this.state.ci = this.state.bM ^ this.state.ci;
        this.state.cb = this.state.ci ^ this.state.cb;
        this.state.B = this.state.cb ^ this.state.B;

        // (f & ~B) ^ f equals f & B. bM, ay and cf then cover the OR, XOR and AND-NOT of f and B.
        this.state.cb = this.state.f & ~this.state.B;
        this.state.cb = this.state.f ^ this.state.cb;

        this.state.bM = this.state.B | this.state.f;
        this.state.ay = this.state.f ^ this.state.B;

        this.state.cf = this.state.f & ~this.state.B;
        this.state.bV = this.state.ci ^ this.state.bV;
        this.state.F = this.state.bV ^ this.state.F;

        this.state.bg = this.state.i & this.state.bg;
        this.state.bg = this.state.bU ^ this.state.bg;
        this.state.bq = this.state.bg ^ this.state.bq;

        // aG accumulates the bq chain, and its new value gates several of the v/L/f terms further
        // down.
        this.state.aG = this.state.bq ^ this.state.aG;

        this.state.bq = this.state.f | this.state.aG;

        this.state.bg = this.state.f & ~this.state.aG;
        // am reads its own stored value under ~b, and the result accumulates into ag. Many I/ag/Q
        // terms are then derived from it.
        this.state.am = this.state.am & ~this.state.b;
        this.state.am = this.state.bP ^ this.state.am;
        this.state.ag = this.state.am ^ this.state.ag;
        this.state.am = this.state.Q & this.state.ag;

        this.state.bP = this.state.I ^ this.state.ag;
        this.state.bU = this.state.Q & this.state.bP;

        this.state.bV = this.state.I & ~this.state.ag;
        this.state.ci = this.state.ag | this.state.bV;

        this.state.bj = this.state.I | this.state.ag;

        // aN is ag & ~I, so bJ = ag & ~aN simplifies to ag & I.
        this.state.aN = this.state.ag & ~this.state.I;
        this.state.bJ = this.state.ag & ~this.state.aN;
        this.state.aB = this.state.Y & ~this.state.aN;
        this.state.bm = this.state.b & ~this.state.z;
        this.state.bH = this.state.bm & ~this.state.H;
        this.state.bH = this.state.j | this.state.bH;
        this.state.bH = this.state.aH ^ this.state.bH;
        this.state.bD = this.state.bH ^ this.state.bD;

        // O accumulates the bD chain. bK, aL, aR and aP are then gated by O before they update p,
        // L and t a second time in this call.
        this.state.O = this.state.bD ^ this.state.O;

        this.state.bK = this.state.O & ~this.state.bK;
        this.state.bK = this.state.bG ^ this.state.bK;

        this.state.p = this.state.bK ^ this.state.p;

        this.state.bK = this.state.p & ~this.state.x;

        this.state.bG = this.state.F | this.state.p;
        this.state.bD = this.state.p & this.state.x;

        this.state.aL = this.state.O & ~this.state.aL;
        this.state.aL = this.state.cc ^ this.state.aL;

        this.state.aL = this.state.aL ^ this.state.b;
        this.state.cc = this.state.aL & this.state.bl;

        this.state.aR = this.state.O & ~this.state.aR;
        this.state.aR = this.state.bd ^ this.state.aR;
        this.state.L = this.state.aR ^ this.state.L;

        this.state.aR = this.state.L & ~this.state.f;
        this.state.bd = this.state.f | this.state.L;

        this.state.aP = this.state.O & this.state.aP;
        this.state.aP = this.state.cd ^ this.state.aP;

        this.state.t = this.state.aP ^ this.state.t;

        this.state.aP = this.state.t & ~this.state.B;

        this.state.cd = this.state.B | this.state.t;
        this.state.bm = this.state.H & this.state.bm;

        this.state.bm = this.state.bx ^ this.state.bm;

        this.state.bm = this.state.j | this.state.bm;
        this.state.bm = this.state.av ^ this.state.bm;
        this.state.bB = this.state.bm ^ this.state.bB;

        // A accumulates the bm/bB term. The long block that follows combines A with I, ag, Q, bF
        // and c.
        this.state.A = this.state.bB ^ this.state.A;

        this.state.bB = this.state.A & ~this.state.bj;
        this.state.bB = this.state.Q & this.state.bB;
        this.state.av = this.state.A & ~this.state.ag;
        this.state.av = this.state.Q | this.state.av;
        this.state.bj = this.state.bj ^ this.state.A;
        this.state.bB = this.state.bj ^ this.state.bB;

        this.state.bx = this.state.A & this.state.I;
        this.state.bx = this.state.ag ^ this.state.bx;
        this.state.bx = this.state.Q & this.state.bx;
        this.state.bH = this.state.A & ~this.state.aN;
        this.state.bH = this.state.bV ^ this.state.bH;
        this.state.aH = this.state.Q & this.state.bH;
        this.state.aH = this.state.bJ ^ this.state.aH;

        this.state.bW = this.state.A & this.state.ci;
        this.state.bW = this.state.I ^ this.state.bW;
        this.state.am = this.state.bW ^ this.state.am;
        this.state.am = this.state.Y & this.state.am;

        this.state.bW = this.state.bF | this.state.A;
        this.state.ar = this.state.c | this.state.bW;

        this.state.bW = this.state.c | this.state.bW;
        this.state.bW = this.state.A ^ this.state.bW;
        this.state.by = this.state.A & ~this.state.I;

        this.state.by = this.state.bP ^ this.state.by;

        this.state.bk = this.state.Q & this.state.by;
        this.state.by = this.state.by & ~this.state.Q;
        this.state.au = this.state.A & ~this.state.bJ;
        this.state.au = this.state.ag ^ this.state.au;
        this.state.aQ = this.state.A & this.state.bF;

        this.state.bt = this.state.aQ & ~this.state.I;
        this.state.bt = this.state.bo ^ this.state.bt;
        this.state.bt = this.state.bt & ~this.state.bb;

        this.state.bv = this.state.aQ & ~this.state.c;

        this.state.bE = this.state.aQ ^ this.state.c;
        this.state.bE = this.state.bE | this.state.I;
        this.state.bE = this.state.aQ ^ this.state.bE;
        this.state.bE = this.state.bb | this.state.bE;
        // (A & ~aN) ^ aN equals A | aN, and (A & aN) ^ aN in the n chain equals aN & ~A.
        this.state.aT = this.state.A & ~this.state.aN;
        this.state.aT = this.state.aN ^ this.state.aT;
        this.state.aT = this.state.aT & ~this.state.Q;
        this.state.aT = this.state.bH ^ this.state.aT;
        this.state.aB = this.state.aT ^ this.state.aB;

        this.state.aT = this.state.bF ^ this.state.A;
        this.state.ar = this.state.aT ^ this.state.ar;

        this.state.bH = this.state.I & this.state.ar;
        this.state.bH = this.state.bb | this.state.bH;
        this.state.ar = this.state.I & ~this.state.ar;

        this.state.aI = this.state.c | this.state.aT;
        this.state.W = this.state.aI | this.state.I;
        this.state.W = this.state.bW ^ this.state.W;
        this.state.bE = this.state.W ^ this.state.bE;
        this.state.bE = this.state.k & this.state.bE;

        this.state.aI = this.state.aI & ~this.state.I;

        this.state.W = this.state.A & ~this.state.bF;
        this.state.aS = this.state.W ^ this.state.aS;
        this.state.aS = this.state.aS & ~this.state.bb;

        this.state.bW = this.state.W ^ this.state.c;

        this.state.W = this.state.A & ~this.state.W;

        this.state.W = this.state.c | this.state.W;
        this.state.W = this.state.aQ ^ this.state.W;
        this.state.W = this.state.I & ~this.state.W;
        this.state.W = this.state.aT ^ this.state.W;

        this.state.n = this.state.A & this.state.aN;
        this.state.n = this.state.aN ^ this.state.n;
        this.state.n = this.state.Q & ~this.state.n;
        this.state.n = this.state.bj ^ this.state.n;
        this.state.am = this.state.n ^ this.state.am;
        this.state.n = this.state.A & ~this.state.I;
        this.state.n = this.state.ag ^ this.state.n;
        this.state.by = this.state.n ^ this.state.by;
        this.state.by = this.state.Y & ~this.state.by;
        this.state.bj = this.state.Q & ~this.state.n;
        this.state.bj = this.state.au ^ this.state.bj;
        this.state.bj = this.state.Y & this.state.bj;

        // (A & ~bP) ^ bP equals A | bP, because the two parts never share a set lane.
        this.state.au = this.state.A & ~this.state.bP;
        this.state.au = this.state.bP ^ this.state.au;

        this.state.bU = this.state.au ^ this.state.bU;
        this.state.bU = this.state.Y & ~this.state.bU;
        this.state.bU = this.state.aH ^ this.state.bU;
        this.state.bU = this.state.e | this.state.bU;

        this.state.au = this.state.Q & ~this.state.au;
        this.state.aH = this.state.A & ~this.state.bV;
        this.state.aH = this.state.bP ^ this.state.aH;
        this.state.aH = this.state.Q | this.state.aH;
        this.state.aH = this.state.n ^ this.state.aH;
        this.state.bj = this.state.aH ^ this.state.bj;
        this.state.bU = this.state.bj ^ this.state.bU;
        // h receives its second update in this call. bG is then gated by the new h.
        this.state.h = this.state.bU ^ this.state.h;

        this.state.bG = this.state.h & this.state.bG;

        this.state.bU = this.state.A & ~this.state.I;
        this.state.bU = this.state.bJ ^ this.state.bU;
        // (Q & ~bU) ^ bU equals Q | bU.
        this.state.bJ = this.state.Q & ~this.state.bU;
        this.state.bJ = this.state.bU ^ this.state.bJ;
        this.state.bU = this.state.A & this.state.ag;
        this.state.bU = this.state.bP ^ this.state.bU;
        this.state.bP = this.state.Q & this.state.bU;
        this.state.bP = this.state.I ^ this.state.bP;
        this.state.bP = this.state.Y & this.state.bP;
        this.state.bP = this.state.bx ^ this.state.bP;
        this.state.bP = this.state.e | this.state.bP;
        this.state.av = this.state.bU ^ this.state.av;
        this.state.by = this.state.av ^ this.state.by;
        this.state.bP = this.state.by ^ this.state.bP;
        // v accumulates the bP chain, completing the inputs for the v/L/f/aG terms below.
        this.state.v = this.state.bP ^ this.state.v;

        // bP is L & ~v, so L & ~bP simplifies to L & v. Example: L=1100 and v=1010 give bP=0100
        // and by=1000.
        this.state.bP = this.state.L & ~this.state.v;

        this.state.by = this.state.L & ~this.state.bP;
        this.state.bd = this.state.bP ^ this.state.bd;
        this.state.bd = this.state.bd & ~this.state.aG;
        this.state.bd = this.state.v ^ this.state.bd;
        this.state.av = this.state.f | this.state.bP;
        this.state.av = this.state.L ^ this.state.av;
        this.state.av = this.state.aG | this.state.av;

        this.state.bU = this.state.f | this.state.bP;
        this.state.bx = this.state.bP & ~this.state.f;
        this.state.bj = this.state.v & ~this.state.L;
        this.state.aH = this.state.f | this.state.bj;
        this.state.n = this.state.f | this.state.bj;
        this.state.n = this.state.by ^ this.state.n;

        this.state.by = this.state.L | this.state.bj;
        this.state.aH = this.state.by ^ this.state.aH;
        this.state.aH = this.state.aG | this.state.aH;
        this.state.by = this.state.by & ~this.state.f;
        this.state.by = this.state.v ^ this.state.by;
        this.state.aH = this.state.by ^ this.state.aH;
        this.state.bj = this.state.bj & ~this.state.f;
        this.state.bj = this.state.bP ^ this.state.bj;
        this.state.bg = this.state.bj ^ this.state.bg;

        this.state.bj = this.state.L | this.state.v;
        this.state.aR = this.state.bj ^ this.state.aR;

        this.state.bj = this.state.aG & ~this.state.aR;
        this.state.bj = this.state.v ^ this.state.bj;
        this.state.av = this.state.aR ^ this.state.av;

        this.state.aR = this.state.v ^ this.state.f;
        this.state.bP = this.state.aR | this.state.aG;
        this.state.bP = this.state.bx ^ this.state.bP;
        this.state.aR = this.state.aR | this.state.aG;
        this.state.aR = this.state.n ^ this.state.aR;
        this.state.n = this.state.v ^ this.state.L;
        this.state.bU = this.state.n ^ this.state.bU;
        this.state.bq = this.state.bU ^ this.state.bq;

        this.state.bU = this.state.A & this.state.ci;

        this.state.au = this.state.bU ^ this.state.au;
        this.state.au = this.state.Y & this.state.au;
        this.state.au = this.state.bB ^ this.state.au;
        this.state.au = this.state.au & ~this.state.e;
        this.state.au = this.state.aB ^ this.state.au;
        // af receives its second update in this call. au and aB both take af & ~P, and bB, bU and
        // by all take af & P.
        this.state.af = this.state.au ^ this.state.af;

        this.state.au = this.state.af & ~this.state.P;
        this.state.aB = this.state.af & ~this.state.P;

        this.state.bB = this.state.af & this.state.P;

        this.state.bU = this.state.af & this.state.P;
        this.state.n = this.state.af & this.state.d;
        this.state.bx = this.state.P ^ this.state.af;
        this.state.bx = this.state.d & this.state.bx;
        this.state.by = this.state.af & this.state.P;

        this.state.ci = this.state.A & this.state.ci;
        this.state.ci = this.state.bV ^ this.state.ci;
        this.state.bk = this.state.ci ^ this.state.bk;
        this.state.bk = this.state.Y & ~this.state.bk;
        this.state.bk = this.state.bJ ^ this.state.bk;
        this.state.bk = this.state.bk & ~this.state.e;
        this.state.bk = this.state.am ^ this.state.bk;

        // V accumulates the combined bk term. bk is then reused to hold bF & ~A.
        this.state.V = this.state.bk ^ this.state.V;

        this.state.bk = this.state.bF & ~this.state.A;
        // bk is bF & ~A, so bk | A simplifies to bF | A.
        this.state.am = this.state.bk | this.state.A;

        this.state.bJ = this.state.am & ~this.state.c;
        this.state.bJ = this.state.bF ^ this.state.bJ;
        this.state.aI = this.state.bJ ^ this.state.aI;
        this.state.bH = this.state.aI ^ this.state.bH;
        this.state.bE = this.state.bH ^ this.state.bE;

        // bE gets z XORed in. bH and ci then both hold bl | bE, while aI and bV both hold bE &
        // ~bl.
        this.state.bE = this.state.bE ^ this.state.z;
        this.state.bH = this.state.bl | this.state.bE;
        this.state.aI = this.state.bE & ~this.state.bl;
        this.state.ci = this.state.bl | this.state.bE;
        this.state.bV = this.state.bE & ~this.state.bl;

        this.state.ar = this.state.bJ ^ this.state.ar;
        this.state.am = this.state.am & ~this.state.c;
        this.state.am = this.state.am & ~this.state.I;
        this.state.am = this.state.bv ^ this.state.am;
        this.state.am = this.state.k & ~this.state.am;
        this.state.bL = this.state.bk ^ this.state.bL;
        this.state.bL = this.state.bL | this.state.I;
        this.state.bL = this.state.c ^ this.state.bL;
        this.state.bL = this.state.bb | this.state.bL;
        this.state.bv = this.state.c | this.state.bk;
        this.state.bv = this.state.bF ^ this.state.bv;
        this.state.aN = this.state.I & this.state.bv;
        this.state.aN = this.state.bW ^ this.state.aN;
        this.state.aN = this.state.aN & ~this.state.bb;
        this.state.aN = this.state.W ^ this.state.aN;
        this.state.bv = this.state.bv & ~this.state.I;

        this.state.bv = this.state.aT ^ this.state.bv;
        this.state.bL = this.state.bv ^ this.state.bL;
        this.state.bv = this.state.bk & ~this.state.c;
        this.state.bv = this.state.bk ^ this.state.bv;
        this.state.bv = this.state.I & this.state.bv;
        this.state.bv = this.state.bo ^ this.state.bv;
        this.state.bt = this.state.bv ^ this.state.bt;
        this.state.bt = this.state.k & ~this.state.bt;
        this.state.bt = this.state.aN ^ this.state.bt;
        // N accumulates the bt chain. The lines that follow leave N/F combinations in bt, aN, bv,
        // bo and W.
        this.state.N = this.state.bt ^ this.state.N;
        this.state.bt = this.state.N & ~this.state.F;
        this.state.aN = this.state.F ^ this.state.N;
        this.state.bv = this.state.N & ~this.state.F;
        this.state.bo = this.state.N & this.state.F;
        this.state.W = this.state.N & this.state.F;
        // ap is rebuilt as aT ^ (c | bk) and stays in the state when the method returns.
        this.state.ap = this.state.c | this.state.bk;
        this.state.ap = this.state.aT ^ this.state.ap;

    }
}
