/*
 * Holds a shogi position and keeps several views of it in step: the 128-cell board, per-side piece
 * lists with a reverse index, hand counts, and two incremental hash values. Board changes go
 * through place and remove so the lists and index stay consistent. Susumeru records each move with
 * the hashes before it and Modosu pops that record, so moves must be undone newest first. Attack
 * counts come from scanning outward from a square. Move generation, legality and mate tests make
 * and unmake trial moves on this same object, so its state changes briefly during those calls.
 */
package jp.cytatia.search;

import java.util.Arrays;

/**
 * 盤面管理: 盤 (bann[pos], pos = 筋*10+段, 盤外は 0), 持ち駒, 駒の位置リスト, 利き, 指し手の進退と履歴, ハッシュ.
 * 駒: 1歩 2香 3桂 4銀 5角 6飛 7と 8成香 9成桂 10成銀 11馬 12龍 13金 14玉 (後手は負).
 * 指し手: from*128+to, +0x8000 成, from<11 は打つ (持ち駒番号 0..6 = 歩香桂銀金角飛), 0 はパス.
 * 玉の無い局面でも全メンバーが動く (王手・詰みは無し, komapos[14][0] は 0).
 */
public class BannData {
    /**
     * komapos[kind] holds the squares of that side's pieces of that kind in its first komanum
     * entries, in no fixed order; unused slots are 0.
     */
    public static class KomaIn { public int[][] komapos = new int[15][19]; }
    /**
     * Indexed directly by square; cells where ON is false stay 0, so scans may read them while
     * stepping past the edge.
     */
    public int[] bann = new int[128];
    /**
     * hashcodebann is the XOR of ZOB entries over occupied squares and hashcodemoti the signed
     * hand sum of motiHash; each move updates both through delta rather than recomputing them.
     */
    public long hashcodebann, hashcodemoti;
    public KomaIn[] komain = { new KomaIn(), new KomaIn() };

    /**
     * teban 1 (sente) maps to side index 0 and -1 to 1; RPOS gives the other side.
     */
    public static int POS(int teban) { return teban == 1 ? 0 : 1; }
    public static int RPOS(int teban) { return teban == 1 ? 1 : 0; }
    /**
     * OXY takes bits 7..14 and NXY bits 0..6; e.g. te 9932 = 77*128+76 gives OXY 77 and NXY 76.
     */
    public static int OXY(int te) { return (te & 0x7fff) >> 7; }
    public static int NXY(int te) { return te & 0x7f; }

    //  持ち駒番号→駒種, 駒種→持ち駒番号
    public static final int[] DROP_KIND = {1, 2, 3, 4, 13, 5, 6};
    /**
     * Inverse of DROP_KIND; promoted kinds reach the hand through unpromote, and the king has its
     * own weight in MW.
     */
    public static final int[] HAND_INDEX = {-1, 0, 1, 2, 3, 5, 6, -1, -1, -1, -1, -1, -1, 4, -1};
    //  方向 (先手から見て, 後手は符号反転)
    static final int[] DIRS = {-1, -11, 9, -10, 10, 1, -9, 11};
    //  駒種ごとの1マス移動 (STEP) と走り (SLIDE) の方向ビット (DIRS の添字)
    static final int[] STEP = {0, 0x01, 0, 0, 0xc7, 0, 0, 0x3f, 0x3f, 0x3f, 0x3f, 0x39, 0xc6, 0x3f, 0xff};
    /**
     * No kind uses a direction both ways; e.g. the horse (11) steps with 0x39, bits 0,3,4,5, the
     * orthogonal DIRS, and slides with 0xc6, the diagonals.
     */
    static final int[] SLIDE = {0, 0, 0x01, 0, 0, 0xc6, 0x39, 0, 0, 0, 0, 0xc6, 0x39, 0, 0};
    static final boolean[] ON = new boolean[128];
    static final long[][] ZOB = new long[29][128];
    static final long[] MW = new long[15];     // 持ち駒ハッシュの重み 64^持ち駒番号 (玉は 64^7)
    static {
        // Playable squares are 11..99 with last digit 1..9; 0..10, 20 and 100 are off board.
        for (int p = 11; p < 100; p++) ON[p] = p % 10 != 0;
        // A fixed seed is stepped and mixed per entry, so the table and every hash are the same on
        // each run; the row is piece+14, covering -14..14.
        long s = 0x2545F4914F6CDD1DL;
        for (int i = 0; i < 29; i++)
            for (int j = 0; j < 128; j++) {
                s += 0x9E3779B97F4A7C15L;
                long z = s;
                z = (z ^ (z >>> 30)) * 0xBF58476D1CE4E5B9L;
                z = (z ^ (z >>> 27)) * 0x94D049BB133111EBL;
                ZOB[i][j] = z ^ (z >>> 31);
            }
        // Each hand kind gets its own power of 64, so hashcodemoti packs the count differences in
        // base 64; the king, with no hand index, gets the next power.
        for (int k = 1; k < 15; k++)
            if (HAND_INDEX[k] >= 0) MW[k] = 1L << (6 * HAND_INDEX[k]);
        MW[14] = 1L << 42;
    }

    /**
     * Indexed by piece kind 1..14, not by hand index.
     */
    private final int[][] motidata = new int[2][16];
    private final int[][] komanum = new int[2][15];
    /**
     * kidx[pos] is the slot in komapos of the piece on pos, so remove finds it without a search.
     */
    private final int[] kidx = new int[128];
    //  履歴 (Modosu 用): 指し手, 手番, 動いた駒, 取った駒, 指す前のハッシュ
    private int hlen = 0;
    /**
     * Parallel history arrays, one entry per Susumeru.
     */
    private int[] hTe = new int[256], hTeban = new int[256], hKoma = new int[256], hTori = new int[256];
    private long[] hB = new long[256], hM = new long[256];
    //  利き更新検出用の盤の写し
    private final int[] snap = new int[128];
    //  利きを出す駒の位置 (getkikiplace 用)
    private final int[] kikiStep = new int[16], kikiSlide = new int[16];
    private int nStep, nSlide;
    private long deltaB, deltaM;
    /**
     * One move list per hasLegalMove depth, so a nested pawn-drop test does not overwrite a list
     * still being walked.
     */
    private final int[][] buf = new int[3][1024];

    public BannData() {
        BannSyoki(0);
    }

    //--------------------------------------------------------
    //  初期配置 (teai: 0 平手 1 香落ち 2 角落ち 3 飛車落ち 4 二枚 5 四枚 6 六枚 7 八枚 8 十枚落ち, 落とすのは後手=上手)
    public void BannSyoki(int teai) {
        // Ranks 1 and 3 get gote's back row and pawns, ranks 7 and 9 sente's; e.g. pos 59 gets 14,
        // the king.
        int[] b = new int[128];
        int[] back = {2, 3, 4, 13, 14, 13, 4, 3, 2};
        for (int f = 1; f <= 9; f++) {
            b[f * 10 + 1] = -back[f - 1];
            b[f * 10 + 3] = -1;
            b[f * 10 + 7] = 1;
            b[f * 10 + 9] = back[f - 1];
        }
        b[82] = -6; b[22] = -5; b[28] = 6; b[88] = 5;
        int[][] off = {{}, {11}, {22}, {82}, {22, 82}, {22, 82, 11, 91}, {22, 82, 11, 91, 21, 81},
                {22, 82, 11, 91, 21, 81, 31, 71}, {22, 82, 11, 91, 21, 81, 31, 71, 41, 61}};
        // A teai outside 1..8 removes nothing and gives the even setup.
        if (teai > 0 && teai < off.length)
            for (int p : off[teai]) b[p] = 0;
        SetBann(b, new int[2][16]);
    }

    //  局面を設定する (盤 128 要素, 持ち駒 [側][駒種]); 履歴は消える
    public void SetBann(int[] b, int[][] moti) {
        // bann is cleared before b is read, so without the clone the input would read as all
        // zeros.
        if (b == bann) b = b.clone();
        for (int s = 0; s < 2; s++) {
            Arrays.fill(komanum[s], 0);
            for (int[] a : komain[s].komapos) Arrays.fill(a, 0);
            // Shorter hand arrays are padded with zeros, longer ones cut at 16.
            for (int k = 0; k < 16; k++) motidata[s][k] = k < moti[s].length ? moti[s][k] : 0;
        }
        Arrays.fill(bann, 0);
        for (int p = 11; p < 100; p++)
            if (ON[p] && b[p] != 0) place(b[p], p);
        hashcodebann = boardHash();
        hashcodemoti = motiHash();
        hlen = 0;
        // The GetUpdateKiki snapshot starts equal to the new board.
        System.arraycopy(bann, 0, snap, 0, 128);
    }

    private void place(int piece, int pos) {
        int s = piece > 0 ? 0 : 1, k = piece > 0 ? piece : -piece;
        int i = komanum[s][k]++;
        komain[s].komapos[k][i] = pos;
        kidx[pos] = i;
        bann[pos] = piece;
    }

    private void remove(int pos) {
        int piece = bann[pos];
        int s = piece > 0 ? 0 : 1, k = piece > 0 ? piece : -piece;
        int[] list = komain[s].komapos[k];
        int last = --komanum[s][k];
        int lp = list[last];
        // Swap-remove: the last entry fills the freed slot and its kidx is updated, which keeps
        // removal constant-time but changes list order.
        list[kidx[pos]] = lp;
        kidx[lp] = kidx[pos];
        list[last] = 0;
        bann[pos] = 0;
    }

    private long boardHash() {
        long h = 0;
        for (int p = 11; p < 100; p++)
            if (bann[p] != 0) h ^= ZOB[bann[p] + 14][p];
        return h;
    }

    private long motiHash() {
        long h = 0;
        // e.g. sente holding one pawn and gote one silver gives 1*1 - 1*64^3.
        for (int k = 1; k < 15; k++) h += (motidata[0][k] - motidata[1][k]) * MW[k];
        return h;
    }

    //  te を指したときのハッシュの変化を deltaB (xor), deltaM (加算) に求める
    private void delta(int teban, int te, int koma, int tori) {
        deltaB = 0; deltaM = 0;
        if (te == 0) return;
        int to = te & 0x7f, from = (te & 0x7fff) >> 7;
        // A drop takes one from the mover's hand: sente's count falling lowers the sum and gote's
        // raises it, hence -teban.
        if (from < 11) {
            int kind = DROP_KIND[from];
            deltaB = ZOB[kind * teban + 14][to];
            deltaM = -teban * MW[kind];
            return;
        }
        // Promotion adds 6 to the kind with its sign, e.g. 1 to 7, 6 to 12.
        int np = (te & 0x8000) != 0 ? koma + (koma > 0 ? 6 : -6) : koma;
        deltaB = ZOB[koma + 14][from] ^ ZOB[np + 14][to];
        if (tori != 0) {
            deltaB ^= ZOB[tori + 14][to];
            // The captured piece enters the capturer's hand unpromoted, adding teban times its
            // weight.
            deltaM = teban * MW[unpromote(tori < 0 ? -tori : tori)];
        }
    }

    private static int unpromote(int k) { return k >= 7 && k <= 12 ? k - 6 : k; }

    //--------------------------------------------------------
    //  指し手を進める (te==0 はパス); Modosu で戻せる
    public void Susumeru(int teban, int te) {
        // All six arrays double together so their entries stay aligned.
        if (hlen == hTe.length) {
            int n = hlen * 2;
            hTe = Arrays.copyOf(hTe, n); hTeban = Arrays.copyOf(hTeban, n);
            hKoma = Arrays.copyOf(hKoma, n); hTori = Arrays.copyOf(hTori, n);
            hB = Arrays.copyOf(hB, n); hM = Arrays.copyOf(hM, n);
        }
        int to = te & 0x7f, from = (te & 0x7fff) >> 7;
        // For a drop, from is below 11, so bann[from] is an off-board 0.
        int koma = te == 0 ? 0 : bann[from], tori = te == 0 ? 0 : bann[to];
        hTe[hlen] = te; hTeban[hlen] = teban; hKoma[hlen] = koma; hTori[hlen] = tori;
        hB[hlen] = hashcodebann; hM[hlen] = hashcodemoti;
        hlen++;
        // A pass is recorded so Modosu can pop it, but changes nothing else.
        if (te == 0) return;
        delta(teban, te, koma, tori);
        hashcodebann ^= deltaB;
        hashcodemoti += deltaM;
        int s = POS(teban);
        if (from < 11) {
            int kind = DROP_KIND[from];
            motidata[s][kind]--;
            place(kind * teban, to);
            return;
        }
        // The mover and any captured piece are taken off before the new piece is placed, so to
        // never has two list entries.
        remove(from);
        if (tori != 0) {
            remove(to);
            motidata[s][unpromote(tori < 0 ? -tori : tori)]++;
        }
        place((te & 0x8000) != 0 ? koma + (koma > 0 ? 6 : -6) : koma, to);
    }

    //  1手戻す (履歴が無ければ何もしない)
    public void Modosu() {
        if (hlen == 0) return;
        hlen--;
        int te = hTe[hlen];
        hashcodebann = hB[hlen];
        hashcodemoti = hM[hlen];
        if (te == 0) return;
        int teban = hTeban[hlen], koma = hKoma[hlen], tori = hTori[hlen];
        int to = te & 0x7f, from = (te & 0x7fff) >> 7, s = POS(teban);
        // The piece on to is removed whether promoted or not, and the saved codes put the
        // unpromoted mover and the capture back.
        remove(to);
        if (from < 11) {
            motidata[s][DROP_KIND[from]]++;
            return;
        }
        if (tori != 0) {
            place(tori, to);
            motidata[s][unpromote(tori < 0 ? -tori : tori)]--;
        }
        place(koma, from);
    }

    //  n 手前の局面のハッシュ (履歴より前は最も古い局面)
    public void GetHashCodeBefore(int n, HashCode code) {
        if (n <= 0) {
            code.code = hashcodebann;
            code.codemoti = hashcodemoti;
            return;
        }
        // hB[hlen-1] is the hash before the last move, so n 1 is one ply back; e.g. hlen 5, n 2
        // reads hB[3]; a larger n clamps to hB[0].
        int i = Math.max(hlen - n, 0);
        code.code = hB[i];
        code.codemoti = hM[i];
    }

    //  code を te (動く駒 koma, 取る駒 tori; 打つ手の koma は無視) を指した後のハッシュにする
    public void ChangeHashCode(HashCode code, int teban, int te, int koma, int tori) {
        // Uses the given koma and tori, not the board, so a move can be hashed without making it.
        delta(teban, te, koma, tori);
        code.code ^= deltaB;
        code.codemoti += deltaM;
    }

    //--------------------------------------------------------
    //  利き
    //  side (符号 sg) の駒で pos に利くものを数える。record なら位置を kikiStep/kikiSlide に入れる
    private int kikiScan(int[] b, int sg, int pos, boolean record) {
        int ns = 0, nl = 0;
        if (pos < 0 || pos >= 128 || !ON[pos]) {
            nStep = nSlide = 0;
            return 0;
        }
        for (int i = 0; i < 8; i++) {
            // q is the square from which a piece moving by d lands on pos; p is positive only for
            // a piece of side sg.
            int d = sg * DIRS[i], q = pos - d, p = b[q] * sg;
            // An adjacent own piece counts as step or slide and blocks pieces behind it; e.g. a
            // lance directly behind counts as a slide.
            if (p > 0) {
                if ((STEP[p] >> i & 1) != 0) {
                    if (record) kikiStep[ns] = q;
                    ns++;
                } else if ((SLIDE[p] >> i & 1) != 0) {
                    if (record) kikiSlide[nl] = q;
                    nl++;
                }
                continue;
            }
            // An enemy piece or the edge blocks; otherwise walk over empty squares and count the
            // first piece if it slides this way.
            if (p < 0 || !ON[q]) continue;
            do q -= d; while (ON[q] && b[q] == 0);
            if (ON[q] && b[q] * sg > 0 && (SLIDE[b[q] * sg] >> i & 1) != 0) {
                if (record) kikiSlide[nl] = q;
                nl++;
            }
        }
        // For sente, knights on pos-8 and pos+12 reach pos; e.g. 37 is reached from 29 and 49.
        int q1 = pos - sg * 8, q2 = pos + sg * 12;
        if (q1 >= 0 && ON[q1] && b[q1] * sg == 3) { if (record) kikiStep[ns] = q1; ns++; }
        if (q2 >= 0 && ON[q2] && b[q2] * sg == 3) { if (record) kikiStep[ns] = q2; ns++; }
        nStep = ns;
        nSlide = nl;
        return ns + nl;
    }

    private static int sign(int side) { return side == 0 ? 1 : -1; }

    //  side (0 先手, 1 後手) の駒で pos に利く数: 全部 / 1マス (隣接と桂) / 走り (香角飛と馬龍の走り)
    public int getallkikinum(int side, int pos) { return kikiScan(bann, sign(side), pos, false); }
    /**
     * Each call reruns the scan; nStep and nSlide hold only the last scan's results.
     */
    public int getkikinum(int side, int pos) { kikiScan(bann, sign(side), pos, false); return nStep; }
    public int getkikinum2(int side, int pos) { kikiScan(bann, sign(side), pos, false); return nSlide; }
    //  n 番目に利いている駒の位置 (無ければ 0)
    public int getkikiplace(int side, int pos, int n) {
        kikiScan(bann, sign(side), pos, true);
        return n < nStep ? kikiStep[n] : 0;
    }
    public int getkikiplace2(int side, int pos, int n) {
        kikiScan(bann, sign(side), pos, true);
        return n < nSlide ? kikiSlide[n] : 0;
    }

    //  利き更新検出: Reset 時の盤と比べ, 先手の利き数が変われば 1, 後手のみなら -1, 変化なし(盤外)は 0
    public void ResetUpdateKiki() {
        System.arraycopy(bann, 0, snap, 0, 128);
    }

    public int GetUpdateKiki(int pos) {
        // Only counts are compared, so one attacker replaced by another reads as no change.
        if (kikiScan(bann, 1, pos, false) != kikiScan(snap, 1, pos, false)) return 1;
        if (kikiScan(bann, -1, pos, false) != kikiScan(snap, -1, pos, false)) return -1;
        return 0;
    }

    //--------------------------------------------------------
    //  王手・詰み
    public boolean IsOute(int teban) {
        int s = POS(teban);
        // A side without a king is never in check, so IsTumi is false too.
        if (komanum[s][14] == 0) return false;
        return kikiScan(bann, -teban, komain[s].komapos[14][0], false) > 0;
    }

    //  teban が王手を掛けられていて, 合法な応手が無い
    public boolean IsTumi(int teban) {
        return IsOute(teban) && !hasLegalMove(teban, 0);
    }

    private boolean hasLegalMove(int teban, int depth) {
        int[] out = buf[depth];
        int n = GenerateMoves(teban, out);
        for (int i = 0; i < n; i++) {
            Susumeru(teban, out[i]);
            // At depth 2 the pawn-drop test is skipped, which bounds the recursion.
            boolean ok = !IsOute(teban) && !(depth < 2 && isUtifu(teban, out[i], depth));
            Modosu();
            if (ok) return true;
        }
        return false;
    }

    //  (指した後の局面で) te が打ち歩詰めか
    private boolean isUtifu(int teban, int te, int depth) {
        int s = POS(-teban);
        // Only a pawn drop (from 0) with the enemy king directly ahead qualifies; for sente, ahead
        // of to is to-1.
        if (OXY(te) != 0 || komanum[s][14] == 0 || komain[s].komapos[14][0] != NXY(te) - teban) return false;
        // Mate holds if the opponent, now to move, has no legal reply.
        return !hasLegalMove(-teban, depth + 1);
    }

    //--------------------------------------------------------
    //  指し手生成: 駒の動き, 成り (成/不成の両方, 行き所の無い不成は除く), 打つ手 (二歩と行き所の無い打ちは除く)。
    //  自玉への王手放置と打ち歩詰めは除かない (疑似合法手)。out は 1024 以上。戻り値は手の数
    public int GenerateMoves(int teban, int[] out) {
        int n = 0, s = POS(teban);
        for (int k = 1; k <= 14; k++) {
            int[] list = komain[s].komapos[k];
            for (int j = 0; j < komanum[s][k]; j++) {
                int from = list[j];
                for (int i = 0; i < 8; i++) {
                    int d = teban * DIRS[i];
                    if ((STEP[k] >> i & 1) != 0) {
                        int to = from + d;
                        if (ON[to] && bann[to] * teban <= 0) n = add(out, n, k, teban, from, to);
                    } else if ((SLIDE[k] >> i & 1) != 0) {
                        for (int to = from + d; ON[to] && bann[to] * teban <= 0; to += d) {
                            n = add(out, n, k, teban, from, to);
                            if (bann[to] != 0) break;
                        }
                    }
                }
                if (k == 3) {
                    // For sente from 29, t1 is 37 and t2 17: two ranks forward, one file aside.
                    int t1 = from + teban * 8, t2 = from - teban * 12;
                    if (t1 >= 0 && ON[t1] && bann[t1] * teban <= 0) n = add(out, n, k, teban, from, t1);
                    if (t2 >= 0 && ON[t2] && bann[t2] * teban <= 0) n = add(out, n, k, teban, from, t2);
                }
            }
        }
        int fu = 0;
        // Bit f marks file f holding an own unpromoted pawn, barring a second pawn drop there.
        for (int j = 0; j < komanum[s][1]; j++) fu |= 1 << (komain[s].komapos[1][j] / 10);
        for (int h = 0; h < 7; h++) {
            int k = DROP_KIND[h];
            if (motidata[s][k] == 0) continue;
            // Drops are coded as hand index*128 + to.
            for (int to = 11; to < 100; to++)
                if (ON[to] && bann[to] == 0 && !isDead(k, teban, to) && !(k == 1 && (fu >> (to / 10) & 1) != 0))
                    out[n++] = h * 128 + to;
        }
        return n;
    }

    private int add(int[] out, int n, int k, int teban, int from, int to) {
        int te = from * 128 + to;
        // The promoting move is added whenever allowed; the plain one only if the piece could
        // still move.
        if (k <= 6 && (inZone(teban, from) || inZone(teban, to))) {
            out[n++] = te | 0x8000;
            if (!isDead(k, teban, to)) out[n++] = te;
        } else {
            out[n++] = te;
        }
        return n;
    }

    private static boolean inZone(int teban, int pos) {
        int r = pos % 10;
        // Sente's camp is ranks 1..3, gote's 7..9.
        return teban == 1 ? r <= 3 : r >= 7;
    }

    //  行き所の無い駒になるか (歩香は最奥段, 桂は奥の2段)
    private static boolean isDead(int k, int teban, int pos) {
        // r counts ranks from the mover's far edge; e.g. a gote pawn on rank 9 has r 1.
        int r = teban == 1 ? pos % 10 : 10 - pos % 10;
        return (k == 1 || k == 2) && r == 1 || k == 3 && r <= 2;
    }

    //  te が teban の指し手として指せるか。flag なら自玉の王手放置と打ち歩詰めも禁止 (パスは王手されていなければ可)
    public boolean IsEnable(int teban, int te, boolean flag) {
        if (te == 0) return !flag || !IsOute(teban);
        // Any bit at 16 or above makes the code invalid.
        if ((te & ~0xffff) != 0) return false;
        int to = te & 0x7f, from = (te & 0x7fff) >> 7, s = POS(teban);
        boolean nari = (te & 0x8000) != 0;
        if (!ON[to]) return false;
        if (from < 11) {
            if (from > 6 || nari || bann[to] != 0) return false;
            int k = DROP_KIND[from];
            if (motidata[s][k] == 0 || isDead(k, teban, to)) return false;
            if (k == 1)
                for (int j = 0; j < komanum[s][1]; j++)
                    if (komain[s].komapos[1][j] / 10 == to / 10) return false;
        } else {
            if (from >= 128 || !ON[from]) return false;
            int p = bann[from] * teban;
            if (p <= 0 || bann[to] * teban > 0 || !canReach(p, teban, from, to, from)) return false;
            // With the promote flag the kind must be 1..6 and from or to in the camp; without it
            // the piece must keep a move.
            if (nari ? p > 6 || !inZone(teban, from) && !inZone(teban, to) : isDead(p, teban, to)) return false;
        }
        if (!flag) return true;
        // The trial move is made and undone so the tests see the position after it.
        Susumeru(teban, te);
        boolean ok = !IsOute(teban) && !isUtifu(teban, te, 0);
        Modosu();
        return ok;
    }

    //  from の k (teban 側) が to に利くか。skip の升は空きとみなす (これから動く駒の升)
    boolean canReach(int k, int teban, int from, int to, int skip) {
        // Knights are handled first since their jump is not in DIRS.
        if (k == 3) return to == from + teban * 8 || to == from - teban * 12;
        for (int i = 0; i < 8; i++) {
            int d = teban * DIRS[i];
            if ((STEP[k] >> i & 1) != 0) {
                if (from + d == to) return true;
            } else if ((SLIDE[k] >> i & 1) != 0) {
                for (int q = from + d; ON[q]; q += d) {
                    if (q == to) return true;
                    if (bann[q] != 0 && q != skip) break;
                }
            }
        }
        return false;
    }

    //--------------------------------------------------------
    //  盤を180度回して先後を入れ替える (履歴も回すので Modosu はそのまま使える)
    public void ReverseBann() {
        int[] b = new int[128];
        // Square p maps to 110-p and pieces change sign; e.g. sente's rook on 28 becomes gote's on
        // 82.
        for (int p = 11; p < 100; p++) if (ON[p]) b[110 - p] = -bann[p];
        int[][] m = {motidata[1].clone(), motidata[0].clone()};
        int n = hlen;
        int[] sn = new int[128];
        for (int p = 11; p < 100; p++) if (ON[p]) sn[110 - p] = -snap[p];
        // SetBann clears history and snapshot, so both are put back after it.
        SetBann(b, m);
        System.arraycopy(sn, 0, snap, 0, 128);
        hlen = n;
        long hb = hashcodebann, hm = hashcodemoti;
        // Works from the newest move back: each record is rotated and its delta undone from the
        // running hash, so hB[i] becomes the rotated hash before move i.
        for (int i = n - 1; i >= 0; i--) {
            hTe[i] = ReverseSasite(hTe[i]);
            hTeban[i] = -hTeban[i];
            hKoma[i] = -hKoma[i];
            hTori[i] = -hTori[i];
            delta(hTeban[i], hTe[i], hKoma[i], hTori[i]);
            hb ^= deltaB;
            hm -= deltaM;
            hB[i] = hb;
            hM[i] = hm;
        }
    }

    //  回した盤での同じ手 (打つ手の持ち駒番号, パス 0 はそのまま)
    public int ReverseSasite(int te) {
        if (te == 0) return 0;
        int to = te & 0x7f, from = (te & 0x7fff) >> 7;
        if (from >= 11) from = 110 - from;
        // e.g. 77*128+76 becomes 33*128+34; the promote bit is kept.
        return (te & ~0x7fff) | from << 7 | (110 - to);
    }

    //--------------------------------------------------------
    public int getbann(int pos) { return bann[pos]; }
    public int getmotidata(int side, int kind) { return motidata[side][kind]; }
    public int getkomanum(int side, int kind) { return komanum[side][kind]; }
    public int getkomap(int side, int kind, int n) { return komain[side].komapos[kind][n]; }
    /**
     * File and rank digits of pos.
     */
    public int getbannx(int pos) { return pos / 10; }
    public int getbanny(int pos) { return pos % 10; }
    //  盤内なら true (名前に反して)
    public boolean isbangai(int pos) { return pos >= 0 && pos < 128 && ON[pos]; }
}
