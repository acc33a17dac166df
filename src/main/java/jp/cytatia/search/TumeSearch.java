/*
 * Finds mates by depth-first proof-number search with a two-way transposition table, for both the
 * game search and the mate-problem and hint commands. Each entry point first sets a node and time
 * budget with limits. solve or prove then runs mid, which returns its numbers through rPn, rDn and
 * rX, while gen fills the per-ply move arrays that solve and pvLine read back. The attacker field,
 * the running nodes counter and the board are shared by all calls, so every Susumeru is undone
 * before returning. Found lines go into a ring of 255 logs, and the log number travels in the flag
 * word.
 */
package jp.cytatia.search;

import java.util.Arrays;

/**
 * 詰み探索: 王手の連続で詰ます手順を df-pn (証明数・反証数, 置換表つき) で探す。
 * 攻め方の手は全て王手, 玉方は合駒 (打つ手) を含む全ての応手, 打ち歩詰めは詰みにならない。
 * 手数の上限 (深さ) を付けて探し, 反証は「その残り手数まで有効」として置換表に残す。
 * 探索 (Search) の各局面では下の詰みフラグで結果をやり取りする。
 */
public class TumeSearch {
    //--------------------------------------------------------
    //  詰みフラグ (best.tumi[ply], hash.tumi[slot]); s は側 (0 先手, 1 後手)
    //  下位8ビットは局面ごとのフラグ (子局面には引き継がない。ハッシュからは「この局面で済み」として合流する)
    //    0x01 詰み探索済 / 0x02 自玉の詰み探索済 / 0x04 ログ以外の詰み探索をする / 0x08 自玉の詰み探索をする
    //  上位は保存される結果
    //    0x100<<s  s 側が詰ませられる (s の手番の局面で確かめた詰み)
    //    0x400<<s  s 側の詰み手順の記録 (ログ) がある
    //    ビット 12+8s から 8 ビット: そのログの番号 (1..255)
    //--------------------------------------------------------
    static final int SEARCHED = 0x01, SEARCHED_MYKING = 0x02, NONLOG = 0x04, SEARCH_MYKING = 0x08;

    public static boolean GetFlagIsTumi(int s, int f) { return (f & 0x100 << s) != 0; }
    public static int AddFlagTumi(int s, int f) { return f | 0x100 << s; }
    public static boolean GetFlagLogSearch(int s, int f) { return (f & 0x400 << s) != 0; }
    /**
     * By Java precedence the shift is 12 + 8*s, so s = 0 reads bits 12-19 and s = 1 reads bits
     * 20-27.
     */
    public static int GetFlagTumeIndex(int s, int f) { return f >>> 12 + 8 * s & 0xff; }
    public static int AddFlagNonLogSearch(int f) { return f | NONLOG; }
    public static int RemoveFlagNonLogSearch(int f) { return f & ~NONLOG; }
    public static int AddFlagSearchMyKing(int f) { return f | SEARCH_MYKING; }
    public static int RemoveFlagSearchMyKing(int f) { return f & ~SEARCH_MYKING; }
    public static boolean GetFlagSearchedMyKing(int f) { return (f & SEARCHED_MYKING) != 0; }
    public static int RemoveFlagSearchedMyKing(int f) { return f & ~SEARCHED_MYKING; }
    public static boolean GetFlagSearched(int f) { return (f & SEARCHED) != 0; }
    public static int RemoveFlagSearched(int f) { return f & ~SEARCHED; }
    //  s 側のログ番号を書き込む
    static int SetFlagLog(int s, int f, int idx) {
        int sh = 12 + 8 * s;
        // The old 8-bit index is cleared before the new one is written. Example: s = 1, idx = 3
        // gives f & ~0xff00000 | 0x800 | 0x300000. idx must lie in 1..255, which newLog ensures.
        return f & ~(0xff << sh) | 0x400 << s | idx << sh;
    }

    //--------------------------------------------------------
    static final int INF = 100000000, MAXPLY = 32, LOGLEN = 16;
    //  TumeSearchMain / TumeSearchCom の limit 1 あたりの局面数 (limit はおよそミリ秒。局面数で切るので結果は機械によらず,
    //  ただし遅い機械では 2*limit ms で打ち切る)
    static final int NODES_PER_LIMIT = 30;
    static final int ROOT_DEPTH = 15, INSIDE_DEPTH = 7, THREAT_DEPTH = 5;

    public long sumtime, maxsumtime;        //  探索中の詰み探索に使った時間と上限 (ms)
    public int tumekyokumen;                //  詰み探索で調べた局面数

    private final BannData bann;
    private final Search search;
    private final int tumeNode;
    private int node;                       //  探索中の詰み探索 1 回の局面数
    private boolean off;                    //  サイズ 1 以下: 探索中の詰み探索をしない
    //  置換表 (2-way): 局面キー, 証明数, 反証数, 情報 (x<<8 | 残り手数)。x は証明なら詰みの手数, 反証なら有効な残り手数
    private final long[] tkey;
    private final int[] tpn, tdn, tinfo;
    /**
     * Always one below a power of two, so slot can mask with &; it is cap - 1, or smaller after
     * setParam.
     */
    private int mask;
    //  手数ごとの子局面: 指し手, キー, 証明数, 反証数, x
    private final int[][] mv = new int[MAXPLY][1024], cpn = new int[MAXPLY][1024],
            cdn = new int[MAXPLY][1024], cx = new int[MAXPLY][1024];
    private final long[][] ck = new long[MAXPLY][1024];
    /**
     * Keys of the positions on the current line, with path[0] the root, used for repetition
     * checks. It has MAXPLY+1 entries because mid writes path[ply+1].
     */
    private final long[] path = new long[MAXPLY + 1];
    /**
     * Per-square scratch for gen. An entry is valid only where mark equals the current stamp, so
     * neither array is ever cleared.
     */
    private final int[] mark = new int[128], dropBits = new int[128];
    private int stamp;
    private final HashCode hc = new HashCode();
    private int attacker;
    /**
     * nodes is never reset; limits sets nodeLimit relative to it, so each budget counts from the
     * moment limits is called.
     */
    private long nodes, nodeLimit, deadline, sumNs, t0;
    private boolean abort;
    /**
     * rPn, rDn and rX hold the last mid result, and lp, ld and lx the last lookup result. Callers
     * must read them straight after the call, before the next call overwrites them.
     */
    private int rPn, rDn, rX, lp, ld, lx;
    //  詰み手順の記録 (ログ): 番号 1..255
    private final int[][] logLine = new int[256][LOGLEN];
    private int logNext;
    /**
     * TumeSearchCom buffers: the legal replies, the shortest mate length found for each (-1 for
     * none), and the attacker's first move against each.
     */
    private final int[] com = new int[1024], comLen = new int[1024], comFirst = new int[1024];

    public TumeSearch(BannData bann, Debug debug, Search search, int tume_size, int tume_node) {
        this.bann = bann;
        this.search = search;
        // tume_size is clamped to 1024..2^20 and rounded down to a power of two; e.g. 3000 gives
        // 2048.
        int cap = Integer.highestOneBit(Math.max(1024, Math.min(tume_size, 1 << 20)));
        tkey = new long[cap];
        tpn = new int[cap];
        tdn = new int[cap];
        tinfo = new int[cap];
        mask = cap - 1;
        tumeNode = tume_node > 0 ? tume_node : 1000;
        node = tumeNode;
        Init();
    }

    //  size: 置換表の大きさの上限 (1 以下なら探索中の詰み探索を止める), node: 探索中の詰み探索 1 回の局面数 (0 は既定値)
    public void setParam(long size, long node) {
        off = size <= 1;
        // Clamping to tkey.length lets setParam shrink the table but never grow it; e.g. size 5000
        // with 2048 slots keeps mask 2047. Entries left in old slots match only on the full key.
        mask = (int) Long.highestOneBit(Math.max(1024, Math.min(tkey.length, size))) - 1;
        this.node = node > 0 ? (int) node : tumeNode;
    }

    public void Init() {
        // tinfo is not cleared because it is read only after a key match.
        Arrays.fill(tkey, 0);
        Arrays.fill(tpn, 0);
        Arrays.fill(tdn, 0);
        // The next log will be number 1.
        logNext = 0;
        sumtime = sumNs = 0;
        maxsumtime = search != null ? search.thinklimit / 10 : 1000;
        tumekyokumen = 0;
    }

    //--------------------------------------------------------
    //  探索 (Search) から使う処理
    //--------------------------------------------------------
    //  ルート: teban の詰みがあれば best.te[0] に初手を入れて 1, 王手されていて応手が1つだけならその手で 2, 他は 0
    public int TumeSearchRoot(int teban, BestData best) {
        if (off) return 0;
        // Root searches get node*10 nodes and all of maxsumtime as their time limit. They are not
        // added to sumtime, because start and stop are not called here.
        limits((long) node * 10, maxsumtime);
        // Depths 1, 3, ..., 15 are tried in turn, so the shortest mate is found first.
        int te = solve(teban, 1, ROOT_DEPTH);
        if (te != 0) {
            best.te[0] = te;
            return 1;
        }
        // gen at ply 0 without the attacker flag lists teban's legal evasions. Exactly one evasion
        // means the move is forced, and its first entry is returned.
        if (bann.IsOute(teban) && gen(0, teban, false) == 1) {
            best.te[0] = mv[0][0];
            return 2;
        }
        return 0;
    }

    //  mode 0: teban がパスしたら相手が詰ませられるか (詰めろ) を調べ, あれば相手側のログに残す。
    //  mode 1: teban が今詰ませられるか。true ならその局面は勝ちで best.te[ply] は詰みの初手。
    //  それぞれ済みのフラグを立てる。探索を頼むフラグ (SetTumeFlag) が無いときは mode 0 は何もせず, mode 1 は1手詰めだけ見る。
    public boolean TumeSyougiInside(BestData best, int teban, int ply, int mode) {
        int f = best.tumi[ply], s = BannData.POS(teban);
        // The searched bit is set before the early returns, so the position is marked even when no
        // search runs.
        best.tumi[ply] = f | (mode == 0 ? SEARCHED_MYKING : SEARCHED);
        if (off || sumtime >= maxsumtime || mode == 0 && (f & SEARCH_MYKING) == 0) return false;
        start();
        int te;
        if (mode == 0) {
            // Move 0 is played as a pass, so the opponent moves twice. record must run before
            // Modosu, because pvLine reads the position on the board.
            bann.Susumeru(teban, 0);
            limits(node, 1000);
            te = solve(-teban, THREAT_DEPTH, THREAT_DEPTH);
            if (te != 0) best.tumi[ply] = SetFlagLog(1 - s, best.tumi[ply], record(-teban));
            bann.Modosu();
        } else {
            boolean deep = (f & NONLOG) != 0;
            // Without NONLOG, only a mate in 1 is tried with 100 nodes. With it, a single pass at
            // depth 7 runs on the node budget.
            limits(deep ? node : 100, 1000);
            te = deep ? solve(teban, INSIDE_DEPTH, INSIDE_DEPTH) : solve(teban, 1, 1);
            if (te != 0) {
                best.te[ply] = te;
                best.tumi[ply] = AddFlagTumi(s, SetFlagLog(s, best.tumi[ply], record(teban)));
            }
        }
        stop();
        return te != 0;
    }

    //  teban の詰み (フラグ) がこの局面でもまだ成り立つか確かめ直す。成り立たなければフラグを外す
    public boolean TumeReSearch(int teban, BestData best, BestData route, int ply) {
        int s = BannData.POS(teban);
        // Log moves are tried first; a fresh depth-7 search runs only when none of them still
        // mates.
        if (TumeSearchUseLog(best, teban, ply)) return true;
        if (!off && sumtime < maxsumtime) {
            start();
            limits(node, 1000);
            int te = solve(teban, INSIDE_DEPTH, INSIDE_DEPTH);
            if (te != 0) {
                best.te[ply] = te;
                best.tumi[ply] = SetFlagLog(s, best.tumi[ply], record(teban));
            }
            stop();
            if (te != 0) return true;
        }
        // Only teban's mate bit is cleared on failure; the log bit and index stay. On success the
        // mate bit is left as it was.
        best.tumi[ply] &= ~(0x100 << s);
        return false;
    }

    //  子局面 (相手の手番) で相手の詰みが見つかった: そのログをこの局面に写し, 次の兄弟で先に試させる
    public void AdjustTumeLog(int teban, BestData best, int ply) {
        int o = BannData.POS(-teban), cf = best.tumi[ply + 1];
        // The child's log number is reused, so parent and child point at the same log line.
        int idx = GetFlagLogSearch(o, cf) ? GetFlagTumeIndex(o, cf) : 0;
        if (idx == 0) {
            if (best.te[ply + 1] == 0) return;
            // When the child has no log, a new log holding only the child's best move is made;
            // nothing is written when that move is 0.
            idx = newLog();
            logLine[idx][0] = best.te[ply + 1];
        }
        best.tumi[ply] = SetFlagLog(o, best.tumi[ply], idx);
    }

    //  teban のログの攻め手 (初手, 3手目, ...) のどれかでこの局面から詰むなら best.te[ply] に入れて true
    public boolean TumeSearchUseLog(BestData best, int teban, int ply) {
        int s = BannData.POS(teban), f = best.tumi[ply], idx = GetFlagTumeIndex(s, f);
        if (off || !GetFlagLogSearch(s, f) || idx == 0 || sumtime >= maxsumtime) return false;
        start();
        boolean found = false;
        int[] line = logLine[idx];
        // Even entries are the attacker's moves (1st, 3rd, ...), and a 0 ends the line. Each try
        // gets its own budget of node/4+1 nodes, e.g. 251 for node 1000.
        for (int j = 0; j < LOGLEN && line[j] != 0 && !found; j += 2) {
            if (!bann.IsEnable(teban, line[j], true)) continue;
            limits(node / 4 + 1, 1000);
            found = prove(teban, line[j], INSIDE_DEPTH);
            if (found) best.te[ply] = line[j];
        }
        stop();
        return found;
    }

    //  MakeOute.MakeTumi に渡す値: 相手 (-teban) の玉の隣の升のうち, 盤内で玉方の駒が無く teban の利きも無い升のビット。
    //  ビット i は方向 {-1,-11,9,-10,10,1,-9,11} (Search.move と同じ, 盤の座標のまま) の i 番目。玉が無ければ 0
    public int GetEscapeAngle(int teban, int ply) {
        // Example: if only the neighbours in directions 0 and 2 qualify, the result is 5.
        int k = king(-teban), r = 0;
        if (k == 0) return 0;
        for (int i = 0; i < 8; i++) {
            int q = k + BannData.DIRS[i];
            if (BannData.ON[q] && bann.bann[q] * teban >= 0 && bann.getallkikinum(BannData.POS(teban), q) == 0)
                r |= 1 << i;
        }
        return r;
    }

    //--------------------------------------------------------
    //  詰将棋・ヒント
    //--------------------------------------------------------
    //  teban が王手の連続で詰ます手順の初手 (無い/見つからなければ 0)。limit は探索量 (NODES_PER_LIMIT 局面, およそ ms),
    //  depth は最大手数。shortest なら 1,3,5.. 手と深めて最短の詰みを返す。line があれば詰み手順を入れる (後ろは 0)。
    //  unused は使わない (呼び出し側は false)
    public int TumeSearchMain(int teban, int limit, int depth, boolean shortest, boolean unused, int[] line) {
        // Example: limit 100 gives 3000 nodes and 200 ms.
        limits((long) limit * NODES_PER_LIMIT, limit * 2L);
        // The depth is capped at MAXPLY-1 = 31, so mid stays inside the per-ply arrays and path.
        int d = Math.min(depth, MAXPLY - 1);
        // With shortest, depths 1, 3, ... up to d are tried; otherwise there is one pass at depth
        // d.
        int te = solve(teban, shortest ? 1 : d, d);
        // redo lets pvLine search again for an attacker step whose proof was overwritten in the
        // table.
        if (te != 0 && line != null) pvLine(teban, line, line.length, true);
        return te;
    }

    //  詰将棋で玉方 (teban) が指す: 応手のうち攻め方の最短の詰みが最も長くなる手を fetch.te に入れる。
    //  取られるだけの合駒 (打った升を次に取られる) は2手短く数え, 同じ長さなら打たない手を選ぶ。
    //  depth は最大手数, a は使わない。戻り値はその手の後も詰むか (探索量内で見つからなければ false)。
    //  応手が無ければ fetch.te = 0 で, 王手されていれば true
    public boolean TumeSearchCom(int teban, Fetch fetch, int depth, boolean a) {
        fetch.te = 0;
        if (king(teban) == 0) return false;
        int n = bann.GenerateMoves(teban, com), k = 0;
        for (int i = 0; i < n; i++) {
            bann.Susumeru(teban, com[i]);
            // Only replies that leave teban's own king out of check are kept, compacted in place
            // in com.
            if (!bann.IsOute(teban)) com[k++] = com[i];
            bann.Modosu();
        }
        n = k;
        // With no legal reply, the result is true when in check (mated) and false otherwise.
        if (n == 0) return bann.IsOute(teban);
        Arrays.fill(comLen, 0, n, -1);
        // The budget is set once, so all the solves below share 120000 nodes and 8 seconds.
        limits(4000L * NODES_PER_LIMIT, 8000);
        int dmax = Math.min(depth, MAXPLY - 1);
        // Deepening by 2 makes the first depth at which a reply is mated its shortest mate, and
        // replies already mated are not searched again.
        for (int d = 1; d <= dmax && !abort; d += 2) {
            int alive = 0;
            for (int i = 0; i < n && !abort; i++) {
                if (comLen[i] >= 0) continue;
                bann.Susumeru(teban, com[i]);
                int te = solve(-teban, d, d);
                bann.Modosu();
                if (te != 0) {
                    comLen[i] = d;
                    comFirst[i] = te;
                } else alive++;
            }
            if (alive == 0) break;
        }
        int b = 0, bv = Integer.MIN_VALUE;
        for (int i = 0; i < n; i++) {
            boolean drop = (com[i] & 0x7fff) >> 7 < 11;
            // A reply scores 1000 when no mate was found, else its mate length, minus 2 when it is
            // a drop that the mate's first move captures. Doubling and adding 1 for board moves
            // breaks ties toward not dropping. Example: a drop mated in 5 but captured at once
            // scores 3*2 = 6, while a board move mated in 3 scores 7 and is chosen.
            int v = comLen[i] < 0 ? 1000 : comLen[i] - (drop && (comFirst[i] & 0x7f) == (com[i] & 0x7f) ? 2 : 0);
            v = v * 2 + (drop ? 0 : 1);
            if (v > bv) {
                bv = v;
                b = i;
            }
        }
        fetch.te = com[b];
        return comLen[b] >= 0;
    }

    //  詰めろ探索用: teban の depth 手以内の詰みの初手 (局面数 nodes まで)
    int Mate(int teban, int depth, int nodes) {
        limits(nodes, 1000);
        return solve(teban, depth, depth);
    }

    //--------------------------------------------------------
    //  df-pn 本体
    //--------------------------------------------------------
    private void limits(long n, long ms) {
        // nodeLimit is relative to the running nodes counter, while deadline is wall-clock time.
        nodeLimit = nodes + n;
        deadline = System.currentTimeMillis() + ms;
        abort = false;
    }

    private void start() { t0 = System.nanoTime(); }

    private void stop() {
        sumNs += System.nanoTime() - t0;
        // sumtime totals all start/stop pairs since Init, in ms. Once it reaches maxsumtime, the
        // in-search mate calls stop searching.
        sumtime = sumNs / 1000000;
    }

    private int king(int teban) {
        int s = BannData.POS(teban);
        return bann.getkomanum(s, 14) > 0 ? bann.komain[s].komapos[14][0] : 0;
    }

    //  局面キー: 盤と持ち駒, 手番, 攻め方
    private long key(long code, long moti, int mover) {
        // The hand hash is multiplied before mixing, and the mover and the attacker each flip the
        // key, so the same board with a different mover or attacker gets its own table entry.
        long k = code ^ moti * 0x9E3779B97F4A7C15L;
        if (mover == 1) k ^= 0x6A09E667F3BCC909L;
        if (attacker == 1) k ^= 0x3C6EF372FE94F82BL;
        return k;
    }

    //  att の詰みを深さ from, from+2, .. to で探し, 見つかればルートの初手 (詰みの短いもの)
    private int solve(int att, int from, int to) {
        // With no defender king there is nothing to mate.
        if (king(-att) == 0) return 0;
        // attacker is shared state that mid and key read, so it must be set before any key is
        // built.
        attacker = att;
        long k = key(bann.hashcodebann, bann.hashcodemoti, att);
        for (int d = from; d <= to; d += 2) {
            path[0] = k;
            mid(0, true, d, k, 0, INF, INF);
            if (rPn == 0) {
                int b = -1;
                // Among the proven root moves, the one with the smallest cx (the mate length after
                // it) wins; e.g. the first move of a mate in 3 has cx 2.
                for (int i = 0; i < 1024 && mv[0][i] != 0; i++)
                    if (cpn[0][i] == 0 && (b < 0 || cx[0][i] < cx[0][b])) b = i;
                return mv[0][b];
            }
            // Deepening stops once the root disproof holds for at least to remaining plies.
            // Example: a position with no check at all gives rX 127 and ends after the first pass.
            if (abort || rX >= to) break;
        }
        return 0;
    }

    //  att の王手 te で depth 手以内に詰むか
    private boolean prove(int att, int te, int depth) {
        attacker = att;
        bann.Susumeru(att, te);
        // The move must give check without leaving the attacker's own king in check. mid then
        // starts at the defender's node with one ply already used.
        boolean ok = bann.IsOute(-att) && !bann.IsOute(att);
        if (ok) {
            long k = key(bann.hashcodebann, bann.hashcodemoti, -att);
            path[0] = k;
            // te is passed as last, so mid can refuse a mate delivered by a drop from hand index
            // 0.
            mid(0, false, depth - 1, k, te, INF, INF);
            ok = rPn == 0;
        }
        bann.Modosu();
        return ok;
    }

    private void mid(int ply, boolean or, int rem, long key, int last, int thPn, int thDn) {
        nodes++;
        tumekyokumen++;
        // The clock is read only every 256 nodes. An abort does not unwind at once: each node
        // breaks out of its loop, and its unresolved numbers are stored on the way up.
        if (nodes >= nodeLimit || (nodes & 255) == 0 && System.currentTimeMillis() > deadline) abort = true;
        int turn = or ? attacker : -attacker;
        // An attacker node with no plies left generates no moves, so it falls into the n == 0 case
        // as a depth cut.
        int n = or && rem <= 0 ? 0 : gen(ply, turn, or);
        int[] m = mv[ply], ap = cpn[ply], ad = cdn[ply], ax = cx[ply];
        // A 0 after the last move lets solve scan mv[0] without knowing n.
        if (n < 1024) m[n] = 0;
        int p, d, x;
        if (n == 0) {
            //  王手が無い・手数切れ・打ち歩詰めは不詰, 応手が無ければ詰み
            if (or || last > 0 && last < 128) {
                p = INF; d = 0; x = or && rem <= 0 ? 0 : 127;
            } else {
                p = 0; d = INF; x = 0;
            }
            store(key, p, d, rem, x);
            rPn = p; rDn = d; rX = x;
            return;
        }
        // A defender that still has replies with no plies left is disproved for 0 remaining plies;
        // e.g. a check played at rem 1 leads here unless it mates at once.
        if (!or && rem <= 0) {
            store(key, INF, 0, rem, 0);
            rPn = INF; rDn = 0; rX = 0;
            return;
        }
        long[] kk = ck[ply];
        for (int i = 0; i < n; i++) {
            int te = m[i], to = te & 0x7f, from = (te & 0x7fff) >> 7;
            hc.code = bann.hashcodebann;
            hc.codemoti = bann.hashcodemoti;
            // Child keys come from ChangeHashCode applied to a copy in hc, so no move is played
            // just to look them up.
            bann.ChangeHashCode(hc, turn, te, bann.bann[from], bann.bann[to]);
            long c = kk[i] = key(hc.code, hc.codemoti, -turn);
            boolean rep = false;
            // Repetition is checked only against the current line path[0..ply]; a repeating child
            // counts as disproved with x 0.
            for (int j = 0; j <= ply && !rep; j++) rep = path[j] == c;
            if (rep) {      //  同一局面の繰り返しは不詰扱い (置換表には残さない)
                ap[i] = INF; ad[i] = 0; ax[i] = 0;
            } else {
                // Children are looked up with rem-1, and entries that don't fit that depth come
                // back as 1/1.
                lookup(c, rem - 1);
                ap[i] = lp; ad[i] = ld; ax[i] = lx;
            }
        }
        while (true) {
            int b = 0, second = INF;
            p = or ? INF : 0;
            d = or ? 0 : INF;
            x = or ? 1000 : -1;
            for (int i = 0; i < n; i++) {
                int a1 = or ? ap[i] : ad[i], a2 = or ? ad[i] : ap[i];
                // At an attacker node the child with the least pn is chosen and dn sums the
                // children's dn; at a defender node the roles swap. Sums saturate at INF. second
                // keeps the next best value for the child's threshold.
                if (a1 < (or ? p : d)) {
                    second = or ? p : d;
                    b = i;
                    if (or) p = a1; else d = a1;
                } else if (a1 < second) second = a1;
                if (or) d = Math.min(INF, d + a2); else p = Math.min(INF, p + a2);
            }
            //  x: 証明なら詰みの手数, 反証なら有効な残り手数 (攻め方は短い方/全部の最小, 玉方は長い方)
            for (int i = 0; i < n; i++)
                if (p == 0 ? ap[i] == 0 : d == 0 && ad[i] == 0) x = or ? Math.min(x, ax[i]) : Math.max(x, ax[i]);
            // Example: a defender with no reply has x 0 and its attacker parent x 1. A defender
            // whose every reply is mated in 1 has x 2, and the root of a mate in 3 has x 3.
            // Unresolved nodes end with 127 or 0, which lookup never reads.
            x = Math.min(127, x + 1);
            // A node returns when its numbers reach a threshold or the search aborts; under INF
            // thresholds only a proof or a disproof ends it.
            if (p >= thPn || d >= thDn || abort) break;
            int cthPn, cthDn;
            if (or) {
                // df-pn thresholds: the chosen child may run until it passes the second best
                // (second+1). The summed number gets whatever slack the other children leave; e.g.
                // thDn 10, d 6 and ad[b] 2 give cthDn 6.
                cthPn = Math.min(thPn, second + 1);
                cthDn = thDn >= INF ? INF : thDn - d + ad[b];
            } else {
                cthDn = Math.min(thDn, second + 1);
                cthPn = thPn >= INF ? INF : thPn - p + ap[b];
            }
            // path[ply+1] is set before the call, so the child's repetition check covers its own
            // position.
            bann.Susumeru(turn, m[b]);
            path[ply + 1] = kk[b];
            mid(ply + 1, !or, rem - 1, kk[b], m[b], cthPn, cthDn);
            bann.Modosu();
            // The child result is copied at once, before the next mid call overwrites rPn, rDn and
            // rX.
            ap[b] = rPn; ad[b] = rDn; ax[b] = rX;
        }
        store(key, p, d, rem, x);
        rPn = p; rDn = d; rX = x;
    }

    //  攻め方 (or) は王手になる合法手, 玉方は王手を外す合法手を mv[ply] に入れて数を返す
    private int gen(int ply, int turn, boolean or) {
        int[] m = mv[ply];
        // At attacker nodes ks is the defender's king; at defender nodes it is the mover's own
        // king.
        int ks = king(or ? -turn : turn);
        if (or && ks == 0) return 0;
        boolean check = !or && bann.IsOute(turn);
        if (check) markEvasion(turn, ks);
        if (or) markDrop(turn, ks);
        int n = bann.GenerateMoves(turn, m), k = 0;
        for (int i = 0; i < n; i++) {
            int te = m[i], to = te & 0x7f, from = (te & 0x7fff) >> 7;
            // These tests only prune. Attacker drops must hit a square and hand index marked by
            // markDrop, and attacker board moves must pass mayCheck. A defender in check may only
            // move its king or land on a square markEvasion marked. Every survivor is then played
            // to confirm it.
            if (or ? from < 11 ? mark[to] != stamp || (dropBits[to] >> from & 1) == 0 : !mayCheck(turn, te, from, to, ks)
                    : check && from != ks && mark[to] != stamp) continue;
            bann.Susumeru(turn, te);
            // A move is kept only if it leaves the mover's own king out of check and, for the
            // attacker, gives check.
            boolean ok = !bann.IsOute(turn) && (!or || bann.IsOute(-turn));
            bann.Modosu();
            if (ok) m[k++] = te;
        }
        return k;
    }

    //  玉 ks に王手している駒の升と, 走り駒との間の升に印を付ける
    private void markEvasion(int turn, int ks) {
        int s = BannData.POS(-turn);
        stamp++;
        // getkikiplace lists the squares attacking ks, with 0 ending the list; for each square
        // from getkikiplace2 the path to the king is marked too, so blocking moves pass.
        for (int i = 0, q; (q = bann.getkikiplace(s, ks, i)) != 0; i++) mark[q] = stamp;
        for (int i = 0, q; (q = bann.getkikiplace2(s, ks, i)) != 0; i++) {
            // The step comes from the tens and units digits; e.g. a king on 55 and an attacker on
            // 52 give step -1 and mark 54, 53 and 52.
            int dx = Integer.signum(q / 10 - ks / 10), dy = Integer.signum(q % 10 - ks % 10);
            for (int r = ks + dx * 10 + dy; r != q; r += dx * 10 + dy) mark[r] = stamp;
            mark[q] = stamp;
        }
    }

    //  玉 ks に王手になる駒打ちの升: dropBits[升] のビット h = 持ち駒番号 h の駒を打てば王手 (mark が今の stamp の升だけ有効)
    private void markDrop(int turn, int ks) {
        stamp++;
        // A piece dropped at ks-dd reaches the king if it moves in direction dd, so each step or
        // slide direction is walked back from the king. Multiplying by turn mirrors the directions
        // for the other side.
        for (int h = 0; h < 7; h++) {
            int k = BannData.DROP_KIND[h];
            // Kind 3 also gets the two fixed offsets below, which none of the eight directions
            // cover.
            if (k == 3) {
                dropAt(ks - turn * 8, h);
                dropAt(ks + turn * 12, h);
            }
            for (int i = 0; i < 8; i++) {
                int dd = turn * BannData.DIRS[i];
                if ((BannData.STEP[k] >> i & 1) != 0) dropAt(ks - dd, h);
                else if ((BannData.SLIDE[k] >> i & 1) != 0)
                    for (int q = ks - dd; BannData.ON[q]; q -= dd) {
                        dropAt(q, h);
                        // A slide stops at the first occupied square, after that square has been
                        // marked.
                        if (bann.bann[q] != 0) break;
                    }
            }
        }
    }

    private void dropAt(int q, int h) {
        // Offsets near the edge can fall outside 0..127, so the range is checked before ON is
        // read.
        if (q < 0 || q >= 128 || !BannData.ON[q]) return;
        // The first touch of a square under this stamp resets its bits, so dropBits never needs
        // clearing.
        if (mark[q] != stamp) {
            mark[q] = stamp;
            dropBits[q] = 0;
        }
        dropBits[q] |= 1 << h;
    }

    //  王手になりうる盤上の駒の手か (直接の利き, または動く駒が玉と同じ線上にいて開き王手の可能性)
    private boolean mayCheck(int turn, int te, int from, int to, int ks) {
        int k = Math.abs(bann.bann[from]) + ((te & 0x8000) != 0 ? 6 : 0);
        if (bann.canReach(k, turn, to, ks, from)) return true;
        int dx = from / 10 - ks / 10, dy = from % 10 - ks % 10;
        // A move from a square on the same column, row or diagonal as the king may uncover a
        // check; e.g. from 37 with the king on 55 gives dx -2 and dy 2.
        return dx == 0 || dy == 0 || dx == dy || dx == -dy;
    }

    //  置換表
    private int slot(long k) { return (int) (k ^ k >>> 29) & mask; }

    private void lookup(long k, int r) {
        lp = 1; ld = 1; lx = 0;
        // slot folds the high bits into the low ones before masking, and the pair i and i^1 forms
        // the two ways.
        int i = slot(k);
        if (tkey[i] != k) i ^= 1;
        if (tkey[i] != k) return;
        int p = tpn[i], d = tdn[i], x = tinfo[i] >> 8;
        // A proof is used when its mate length x fits in r, and a disproof when it held for at
        // least r plies. An unresolved entry is used only at exactly the same r. E.g. a disproof
        // with x 3 read at r 5 is ignored, since a deeper search might still mate.
        if (p == 0) {
            if (x <= r) { lp = 0; ld = INF; lx = x; }
        } else if (d == 0) {
            if (x >= r) { lp = INF; ld = 0; lx = x; }
        } else if ((tinfo[i] & 0xff) == r) {
            lp = p; ld = d;
        }
    }

    private void store(long k, int p, int d, int r, int x) {
        int i = slot(k), j = i ^ 1;
        // A slot already holding k is overwritten. Otherwise the other way is taken if it holds k
        // or ranks lower, so proofs outlast disproofs and unresolved entries.
        if (tkey[i] != k && (tkey[j] == k || rank(j) < rank(i))) i = j;
        tkey[i] = k;
        tpn[i] = p;
        tdn[i] = d;
        tinfo[i] = x << 8 | Math.max(r, 0);
    }

    //  置き換えで残す順: 証明 > 反証 > 途中の値 > 空き
    private int rank(int i) { return tkey[i] == 0 ? -1 : tpn[i] == 0 ? 2 : tdn[i] == 0 ? 1 : 0; }

    //  置換表の証明をたどって詰み手順を line に入れる (攻め方は短い方, 玉方は長い方)。redo なら消えた証明を読み直す
    private int pvLine(int att, int[] line, int max, boolean redo) {
        attacker = att;
        int len = 0, turn = att;
        // The walk stops at max or at MAXPLY-1 plies, and every move played is undone after the
        // loop.
        while (len < max && len < MAXPLY - 1) {
            boolean or = turn == att;
            int n = gen(len, turn, or), b = -1, bx = 0;
            for (int i = 0; i < n; i++) {
                int te = mv[len][i], to = te & 0x7f, from = (te & 0x7fff) >> 7;
                hc.code = bann.hashcodebann;
                hc.codemoti = bann.hashcodemoti;
                bann.ChangeHashCode(hc, turn, te, bann.bann[from], bann.bann[to]);
                long c = key(hc.code, hc.codemoti, -turn);
                int j = slot(c);
                if (tkey[j] != c) j ^= 1;
                if (tkey[j] != c || tpn[j] != 0) continue;
                int x = tinfo[j] >> 8;
                // The attacker takes the proven child with the shortest mate and the defender the
                // longest, so the line follows the best play on both sides.
                if (b < 0 || (or ? x < bx : x > bx)) {
                    b = i;
                    bx = x;
                }
            }
            // The line ends at a defender node with no proven reply, which includes mate itself.
            // When redo is false it also ends at an attacker node with no proven move.
            if (b < 0 && (!or || !redo)) break;
            if (b < 0) {        //  攻め方の証明が置換表から消えていれば読み直す
                limits(5000, 1000);
                // solve overwrites mv and path, which does no harm here because gen refills
                // mv[len] on the next pass.
                line[len] = solve(att, 1, MAXPLY - 1 - len);
                if (line[len] == 0) break;
            } else line[len] = mv[len][b];
            bann.Susumeru(turn, line[len++]);
            turn = -turn;
        }
        for (int i = 0; i < len; i++) bann.Modosu();
        // A 0 marks the end only when the line is shorter than max.
        if (len < max) line[len] = 0;
        return len;
    }

    //  ログ
    private int newLog() {
        // Numbers cycle through 1..255, so 0 stays free to mean no log; e.g. after 255 comes 1,
        // which overwrites the oldest line.
        logNext = logNext % 255 + 1;
        Arrays.fill(logLine[logNext], 0);
        return logNext;
    }

    //  今見つけた att の詰み手順をログに残して番号を返す
    private int record(int att) {
        int idx = newLog();
        // Only the first 16 plies are kept, and since redo is false, a proof missing from the
        // table cuts the line short.
        pvLine(att, logLine[idx], LOGLEN, false);
        return idx;
    }
}
